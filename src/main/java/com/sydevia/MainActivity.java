package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;
import com.sydevia.data.MessageEvent;

import alarm.push.AlarmPushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen, opened after login: a bottom bar of tabs over the main fragments (the device
 * list, media, cloud service, local settings, the live square and the device preview list).
 * Tab 2 is the cloud service, which LocalSettingFragment opens through switchTab(2).
 */
public class MainActivity extends BaseActivity {
    private static final int[] TAB_IDS = {R.id.tab_device, R.id.tab_media, R.id.tab_cloud,
            R.id.tab_mine, R.id.tab_square, R.id.tab_preview};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private View bottomMenu;
    private int currentTab = -1;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        bottomMenu = findViewById(R.id.main_bottom_menu);
        for (int tabId : TAB_IDS) {
            findViewById(tabId).setOnClickListener(this);
        }
        switchTab(0);
        EventBus.getDefault().register(this);
    }

    /**
     * Logging out (MessageEvent 3, posted by the local settings, the password change and the
     * account cancellation): the push service stops, the account's devices, user info and current
     * device are dropped, and the login screen opens as coming back from here, with the last
     * account filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessageId() != MessageEvent.LOGOUT_RESULT) {
            return;
        }
        AlarmPushManager.stopPushService(this);
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearUserInfo();
        DataCenter.getInstance().setCurrentDeviceId(null);
        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.putExtra("fromActivity", MainActivity.class.getSimpleName());
        startActivity(intent);
        MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
        finish();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                switchTab(i);
                return;
            }
        }
        super.onClick(v);
    }

    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (index == 4 && fragments[4] != null) {
            // The Square tab plays the device current when it is shown: it is made anew each time.
            transaction.remove(fragments[4]);
            fragments[4] = null;
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        currentTab = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new MediaFragment();
            case 2:
                return new LocalCloudServerFragment();
            case 3:
                return new LocalSettingFragment();
            case 4:
                SquareLiveFragment square = new SquareLiveFragment();
                square.deviceId = DataCenter.getInstance().getCurrentDeviceId();
                if (square.deviceId == null && !DataCenter.getInstance().getDevices().isEmpty()) {
                    square.deviceId = DataCenter.getInstance().getDevices().get(0).getSN();
                }
                return square;
            case 5:
                return new XMDeviceListFragment();
            default:
                return new DeviceFragment();
        }
    }

    public void showBottomMenu() {
        bottomMenu.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenuIfNeeded() {
        bottomMenu.setVisibility(View.GONE);
    }

    @Override
    public void onPageEvent(int event) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
