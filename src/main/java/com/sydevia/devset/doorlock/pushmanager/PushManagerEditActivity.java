/*
 * Edits one user's linked push setting. The user and lock id handed over by PushManagerActivity
 * become a MessagePushAuthBean held by the presenter, and the switch mirrors its enable flag.
 * Switch taps pass the new state to the presenter, and the title bar's right text saves it for the
 * current device. The presenter can also set the switch back through setPushSwitch.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.view.View;

import com.cz.czeye.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.dratelix.BaseMvpActivity;
import doorlock.PushManagePresenter;
import doorlock.PushManagePresenterImpl;
import doorlock.PushManageView;

//联动推送信息编辑
public class PushManagerEditActivity extends BaseMvpActivity<PushManagePresenter> implements PushManageView{
    public ListSelectItem messagePushSwitch;

    @Override
    public void onCreate(){
        super.onCreate();
        setContentView(R.layout.doorlock_push_manager_edit_act);
        // initViews must run first, since initUserInfo writes to messagePushSwitch, which
        // initViews looks up.
        initViews();
        initUserInfo();
    }

    @Override
    public PushManagePresenter createPresenter() {
        return new PushManagePresenterImpl(this, this);
    }

    public final void initUserInfo(){
        Intent intent = getIntent();
        if(intent != null){
            DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean) intent.getSerializableExtra("userInfo");
            String doorLockId = intent.getStringExtra("doorLockId");
            // Without a user extra no bean is handed to the presenter, and the switch keeps its
            // layout state.
            if(userBean != null) {
                MessagePushAuthBean bean = new MessagePushAuthBean();
                bean.setDoorLockID(doorLockId);
                bean.setDoorLockOpenType(userBean.getOpenDoorType());
                bean.setDoorLockUserId(userBean.Serial);
                bean.setDoorLockUserType(userBean.getDoorLockUserType());
                bean.setMessagePushEnable(userBean.MessagePushEnable);
                this.presenter.setPushAuth(bean);
                // The switch image uses 1 for enabled and 0 for disabled, the same encoding the
                // click handler reads back through getRightValue.
                messagePushSwitch.setRightImage(bean.isMessagePushEnable() ? 1 : 0);
            }
        }
    }

    public final void initViews(){
        XTitleBar titleBar = findViewById(R.id.doorlock_push_manager_edit_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Saving sends whatever the presenter holds, for this device id.
                presenter.savePush(getDevId());
            }
        });
        messagePushSwitch = (ListSelectItem)findViewById(R.id.doorlock_push_msg_switch);
        messagePushSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                presenter.setPushEnable(messagePushSwitch.getRightValue() == 1);
            }
        });
    }


    @Override
    public void setPushSwitch(boolean isPushEnable){
        // Called by the presenter; it uses the same 1/0 image encoding as initUserInfo.
        messagePushSwitch.setRightImage(isPushEnable ? 1 : 0);
    }

    @Override
    public void onDeviceChanged(boolean reloadDevice) {
    }
}
