/*
 * Lists the accounts that one device is shared with and lets the owner cancel a share or change
 * its permissions. The device id comes from the intent, and initPresenter creates a ShareManager
 * and asks it for the user list. onShareEvent branches on the response action: a list load fills
 * the adapter and the empty image, while cancel and permission updates show a toast and, on
 * success, reload the list. Editing opens ShareDevSetPermissionActivity with type 3 and remembers
 * selectedUser, and the chosen permissions come back as an EventBus event handled by
 * shareDevSetPermission. EventBus registration happens at setup and ends in onDestroy.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.AppDialogs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.share.ShareManager;

import app.share2.SharedUserAdapter;

import app.response.ShareResponse;

public class SharedUsersActivity extends BaseActivity implements
        ShareManager.ShareListener, SharedUserAdapter.SharedUserListener {

    public ShareManager presenter;
    public SharedUserAdapter adapter;
    public RecyclerView recyclerView;
    public List<MyShareUserInfoBean> users;
    public String devId;
    public MyShareUserInfoBean selectedUser;
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int id) {

    }

    /**
     * The list request is sent before the adapter exists, which is why onShareEvent checks adapter
     * for null before using it.
     */
    public final void initPresenter() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        devId = intent.getStringExtra("devId");

        // This loading indicator is dismissed by the list-load branch of onShareEvent or by a
        // failure branch.
        getHelper().showLoading();
        presenter = new ShareManager(this, this);
        presenter.getShareDevUserList(devId);

        adapter = new SharedUserAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);
        titleBar.setLeftClick(() -> {
            finish();
        });

        recyclerView = findViewById(R.id.rv_shared_user_list);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shared_users);
        initViews();
        initPresenter();

        // Registration lets the @Subscribe method shareDevSetPermission receive the permission
        // events; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDeleteUser(int position, MyShareUserInfoBean user) {
        // A null user shows the cancel-failure toast and dismisses loading, without showing any
        // dialog.
        if(user == null){
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getHelper().dismissLoading();
        }else{
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                    (child) -> {confirmCancelShare(user, child);},null);

        }
    }

    private void confirmCancelShare(MyShareUserInfoBean user, View v) {
        getHelper().showLoading();
        presenter.cancelShare(user.getShareId());
    }

    @Override
    public void onShareEvent(ShareResponse response) {
        if(response == null)
            return;

        // This compares response actions as references with ==, the same way in each branch.
        if(response.getAction() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST){
            getHelper().dismissLoading();
            // When data is null, users keeps its earlier value, so an earlier list stays on screen
            // instead of being cleared.
            if(response.getData() != null){
                users = JSON.parseArray(response.getData(), MyShareUserInfoBean.class);
            }
            if(users == null || users.isEmpty()){
                setViewVisibility2(R.id.iv_shared_user_list_empty, View.VISIBLE);
            }else{
                setViewVisibility2(R.id.iv_shared_user_list_empty, View.GONE);
            }

            if(adapter != null){
                adapter.setData(users);
                adapter.notifyDataSetChanged();
            }

        }else if(response.getAction() == ShareManager.ShareAction.CANCEL_SHARE){
            if(adapter != null){
                if(response.isSuccess()){
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
                    // On success, loading stays up while the list reloads, and the list-load
                    // branch dismisses it.
                    presenter.getShareDevUserList(devId);

                }else{
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                    getHelper().dismissLoading();
                }
                adapter.notifyDataSetChanged();
            }
        }else if(response.getAction() == ShareManager.ShareAction.SET_DEVICE_SHARE_PERMISSION){
            // On success, the list reloads with loading still shown; on failure, loading is
            // dismissed and the failure toast appears.
            if(response.isSuccess()){
                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();

                presenter.getShareDevUserList(devId);
            }else{
                getHelper().dismissLoading();
                Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onModifyPermission(int position, MyShareUserInfoBean user) {
        if(user != null){
            this.selectedUser = user;
            // 3 marks a permission change. ShareDevSetPermissionActivity uses it for its button
            // label, and shareDevSetPermission acts only on events carrying it.
            ShareDevSetPermissionActivity.start(this, devId, user.getDevPermissions(), 3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.unregister();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * An event is used only when its device id matches this screen's device, a user was picked
     * through onModifyPermission, and the share type is 3; every other event is ignored.
     */
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission event){

        if(event == null)
            return;

        if(devId.equals(event.getDevId())){
            if(selectedUser != null){
                if(event.getShareType() == 3){

                    String permission = event.getPermission();
                    // The comma-separated permission string from the picker is sent unchanged,
                    // together with the share id of the user picked earlier.
                    presenter.setSharePermission(selectedUser.getShareId(), permission);
                }
            }
        }

    }
}
