/*
 * Lists devices that other accounts have shared with the current user and lets the user answer or
 * cancel each share. setupList builds the adapter and presenter, shows the loading indicator and
 * asks the presenter for the list, which showOtherShareUsers puts on screen. A tapped entry goes
 * to showOtherShareUser, which opens a dialog chosen by the entry's share state, and each dialog
 * action shows loading and calls the presenter. Results come back through setRefreshing and
 * setEmptyState: each shows a toast, then either reloads the list or dismisses loading.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.AppDialogs;

import app.AppContext;

import java.util.List;

import app.share.ShareManager;

import app.share2.ShareDevListAdapter;

import app.share3.OtherShareView;

import app.share4.OtherShareListPresenter;

/**
 * A simple {@link Fragment} subclass.
 */
public class OtherShareDevListFragment extends BaseFragment implements OtherShareView {
    public OtherShareListPresenter presenter;

    public ImageView emptyView;
    public RecyclerView recyclerView;
    public ShareDevListAdapter adapter;

    public final void initViews(){
        emptyView = contentView.findViewById(R.id.iv_other_shared_dev_list_empty);
        recyclerView = contentView.findViewById(R.id.rv_other_share_dev_list);
    }

    /**
     * All three share handlers show loading first. It is cleared either by showOtherShareUsers
     * after a reload or by the failure branch of setRefreshing or setEmptyState.
     */
    private void acceptShare(OtherShareDevUserBean user, View v) {
        AppContext.showLoading();
        presenter.onShareClick(user);
    }

    private void rejectShare(OtherShareDevUserBean user, View v) {
        AppContext.showLoading();
        presenter.acceptInvite(user);
    }
    private void cancelShare(OtherShareDevUserBean user, View v) {
        AppContext.showLoading();
        presenter.onShareClick(user);
    }


    @Override
    public void showConfirm(boolean confirm, ShareManager.ShareError error) {

    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        // On true, the loading indicator stays up through refreshList and is dismissed when
        // showOtherShareUsers delivers the new list. On false, it is dismissed right here.
        if(isRefreshing){
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
            presenter.refreshList();
        }else{
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
            AppContext.dismissLoading();
        }


    }

    @Override
    public void showOtherShareUser(int position, OtherShareDevUserBean shareUser) {
        if(shareUser != null){
            // Only states 0 and 1 open a dialog; a tap on an entry in any other state does
            // nothing.
            if(shareUser.getShareState() == 0){
                // The TR_Is_Accpet_Or_Reject text is used as a format string with the sharer's
                // account filled in. The two lambdas follow the two button labels in the order
                // given.
                AppDialogs.showCustomButtonsDialog(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), shareUser.getAccount()),
                        FunSDK.TS("TR_Reject"),
                        FunSDK.TS("TR_Accpet"),
                        (view) -> acceptShare(shareUser, view),
                        (view) -> rejectShare(shareUser, view) );

            }else if(shareUser.getShareState() == 1){
                // null is passed for the cancel action, so dismissing this dialog triggers no
                // presenter call.
                AppDialogs.showConfirmCancelDismissDialog(getContext(),
                        FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), (view) -> cancelShare(shareUser, view), null);
            }
        }
    }

    @Override
    public void showOtherShareUsers(List<OtherShareDevUserBean> users) {
        AppContext.dismissLoading();
        // A null list and an empty list both show the empty image, and the adapter receives the
        // list either way.
        if(users == null || users.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        adapter.setData(users);
    }

    @Override
    public void setEmptyState(boolean isRefreshing) {
        // Follows the same pattern as setRefreshing, but uses the reject-share text keys: on
        // success it reloads the list with loading still shown, and on failure it dismisses
        // loading.
        if(isRefreshing){
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
            presenter.refreshList();
        }else{
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
            AppContext.dismissLoading();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null)
            presenter.release();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        initViews();
        setupList();
        return contentView;
    }

    public final void setupList() {
        adapter = new ShareDevListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Loading is shown before the request, and the adapter is already attached, so
        // showOtherShareUsers can call setData as soon as the list arrives.
        AppContext.showLoading();
        presenter = new OtherShareListPresenter(this);
        presenter.refreshList();
    }
}
