/*
 * Shows the devices the current user has shared with others, as a list driven by a presenter.
 * createContentView inflates the layout, binds the views and calls setupList, which builds the
 * adapter and presenter and then calls refresh. refresh shows the loading indicator and asks the
 * presenter to reset. When showShareUsers is called with the result, it hides the indicator,
 * switches the empty image and passes the list to the adapter. A tap arrives through showShareUser
 * and opens SharedUsersActivity for that device.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;

import app.AppContext;

import java.util.List;

import app.share2.SharedDevAdapter;

import app.share3.MyShareView;

import app.share4.MyShareListPresenter;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyShareDevListFragment extends BaseFragment implements MyShareView {
    public MyShareListPresenter presenter;

    public ImageView emptyView;
    public RecyclerView recyclerView;
    public SharedDevAdapter adapter;

    public final void initViews(){
        emptyView = contentView.findViewById(R.id.iv_my_shared_dev_list_empty);
        recyclerView = contentView.findViewById(R.id.rv_my_share_dev_list);
    }

    /**
     * Also called from ShareManagerActivity.onRestart. The loading indicator shown here is
     * dismissed only when showShareUsers is called.
     */
    public void refresh(){
        AppContext.showLoading();
        if(presenter != null)
            presenter.reset();
    }

    @Override
    public void showShareUser(int position, MyShareUserInfoBean user) {
        if(user != null){
            Intent intent = new Intent(getActivity(), SharedUsersActivity.class);
            // SharedUsersActivity.initPresenter reads this "devId" extra, so the key must change
            // in both places together.
            intent.putExtra("devId", user.getDevId());
            startActivity(intent);
        }
    }

    @Override
    public void showShareUsers(List<MyShareUserInfoBean> users) {
        AppContext.dismissLoading();
        // A null list and an empty list both show the empty image, and the adapter still receives
        // the list as given, even when it is null.
        if(users == null || users.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        adapter.setData(users);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null)
            presenter.release();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView must be assigned before initViews, because initViews looks its views up
        // inside it.
        contentView = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        initViews();
        setupList();
        return contentView;
    }

    /**
     * The adapter is created before the presenter and refresh, because showShareUsers calls
     * adapter.setData and would fail if the adapter did not exist yet.
     */
    public final void setupList() {
        adapter = new SharedDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        presenter = new MyShareListPresenter(this);
        refresh();
    }
}
