/*
 * Lists the door lock's users for linked push settings and opens an editor for the one tapped. The
 * adapter starts with the users of an empty DoorLockAuthManageBean. The presenter's loadUsers
 * fills it later through showUsers, which swaps the list and redraws it. A tap sends the chosen
 * user, its row position and the presenter's DoorLockID to PushManagerEditActivity. A RESULT_OK
 * reply, or a device change, reloads the users for deviceId.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.XTitleBar;

import app.dratelix.BaseMvpActivity;
import doorlock.UserAuthPresenter;
import doorlock.UserAuthPresenterImpl;
import doorlock.UserListAdapter;
import doorlock.UserListView;

import java.util.List;

//联动推送Activity
public class PushManagerActivity extends BaseMvpActivity<UserAuthPresenter> implements UserListView, AdapterView.OnItemClickListener{
    public ListView listView;
    public UserListAdapter userAdapter;
    public String deviceId;
    public DoorLockAuthManageBean doorLockAuthBean;//联动推送对象


    @Override
    public void onCreate(){
        super.onCreate();
        // The layout must be set before initViews looks up the title bar and list, and initViews
        // must run before initAdapter, which attaches the adapter to listView.
        setContentView(R.layout.doorlock_push_manager_act);
        initViews();
        initAdapter();
        // deviceId is read only later, by loadUsers, so taking it after the views are built is
        // enough.
        this.deviceId = getDevId();
    }

    @Override
    public UserAuthPresenter createPresenter() {
        return new UserAuthPresenterImpl(this);
    }

    public final void initAdapter(){
        doorLockAuthBean = new DoorLockAuthManageBean();

        userAdapter = new UserListAdapter(this, doorLockAuthBean.getAllUserInfo());
        listView.setAdapter(userAdapter);
    }

    public final void initViews(){
        XTitleBar titleBar = findViewById(R.id.doorlock_push_manager_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        listView = findViewById(R.id.doorlock_push_mananger_lv);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.presenter.loadUsers(deviceId);
        }
    }

    @Override
    public void onViewClick(int id) {

    }
    @Override
    public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users){
        if(userAdapter != null){
            userAdapter.setUsers(users);
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDeviceChanged(boolean reloadDevice) {
        this.presenter.loadUsers(deviceId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(userAdapter != null){
            DoorLockAuthManageBean.UserListBean.UserBean item = (DoorLockAuthManageBean.UserListBean.UserBean) userAdapter.getItem(position);

            Intent intent = new Intent(this, PushManagerEditActivity.class);
            intent.putExtra("userInfo", item);
            // DoorLockID is added only when the presenter already holds its bean, so the editor
            // may receive no lock id.
            DoorLockAuthManageBean bean = this.presenter.getBean();
            if(bean != null){
                intent.putExtra("doorLockId", bean.DoorLockID);
            }
            intent.putExtra("itemId", position);
            // Request code 0 is not checked in onActivityResult, so any RESULT_OK return reloads
            // the list.
            startActivityForResult(intent, 0);
        }
    }
}
