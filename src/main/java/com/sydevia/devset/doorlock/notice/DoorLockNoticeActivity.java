/*
 * Edits a door lock's notification settings: alarm push, a second alarm switch, call ringtone,
 * call vibration, message statistics and push management. initView leaves the controls disabled.
 * onDeviceChanged enables them, fills them from local preferences and asks the presenter to load
 * page 0. Tapping any toggle sets dataChanged, so leaving the page asks for confirmation. The
 * title bar's right icon writes local preferences and passes the values to the presenter, and the
 * presenter's onSaveFinished clears the flag and closes the page. When the page was launched with
 * the sleep flag, onDestroy queues the device for sleep and posts its wake state on EventBus.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.IDRSelectRingFragment;

import app.media.RingtoneUtils;
import app.dratelix.BaseMvpActivity;
import app.devicesettings.SettingsPresenter;
import app.devicesettings.SettingsPresenterImpl;
import app.devicesettings.SettingsView;
import org.greenrobot.eventbus.EventBus;
import common.PreferenceHelper;
import app.store.PrefsStore;

import java.util.List;

public class DoorLockNoticeActivity extends BaseMvpActivity<SettingsPresenter> implements SettingsView {

    public ListSelectItem alarmSwitch;
    public ListSelectItem wxAlarmSwitch;
    public ListSelectItem ringItem;
    public ListSelectItem shockItem;
    public ListSelectItem msgStatisticsItem;
    public ListSelectItem pushManagerItem;

    /**
     * Set by rightClickListener on any toggle and cleared only in onSaveFinished. onBackPressed
     * reads it to decide whether to show the save prompt.
     */
    public boolean dataChanged = false;
    /** Reports the lock's wake state when the page closes. */
    public IDRModel wakeUpModel;



    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_set_notice_act);
        // Built here for the current device id so that onDestroy can read its wake state later.
        wakeUpModel = new IDRModel(this, 21, getDevId());
        initView();
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenterImpl(this, this);
    }

    @Override
    public void refreshLoading(boolean remote) {
        super.refreshLoading(remote);
    }

    public final void initView() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_notice_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        alarmSwitch = findViewById(R.id.notice_alarm);
        wxAlarmSwitch = findViewById(R.id.notice_wx_alarm);
        ringItem = findViewById(R.id.notice_ring);
        shockItem = findViewById(R.id.notice_shock);
        msgStatisticsItem = findViewById(R.id.msg_statistics);
        pushManagerItem = findViewById(R.id.push_manager);
        ringItem.setOnClickListener(this);
        pushManagerItem.setOnClickListener(this);

        alarmSwitch.setOnRightClick(rightClickListener);
        wxAlarmSwitch.setOnRightClick(rightClickListener);
        ringItem.setOnRightClick(rightClickListener);
        shockItem.setOnRightClick(rightClickListener);
        pushManagerItem.setOnRightClick(rightClickListener);

        // Every control stays disabled until onDeviceChanged. wxAlarmSwitch is not enabled there;
        // it is enabled only in onSaveResult.
        alarmSwitch.setEnabled(false);
        wxAlarmSwitch.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);
        msgStatisticsItem.setEnable(false);
        pushManagerItem.setEnable(false);
    }

    @Override
    public void onDeviceChanged(boolean enabled) {
        alarmSwitch.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        pushManagerItem.setEnable(true);
        msgStatisticsItem.setEnable(true);

        // Local preference values are put on the switches before the presenter request goes out.
        refreshSwitches();

        presenter.loadPage(getDevId(), 0);
    }

    @Override
    public void setMessageEnabled(boolean isEnabled) {
        // A right image value of 1 means on and 0 means off; isMessageEnabled reads back the same
        // encoding.
        msgStatisticsItem.setRightImage(isEnabled ? 1 : 0);
    }

    @Override
    public Boolean isMessageEnabled() {
        return msgStatisticsItem.getRightValue() == 1;
    }

    @Override
    public void onSaveResult(boolean isSuccess, boolean enabled) {
        wxAlarmSwitch.setEnabled(true);
        // When isSuccess is false, the second alarm switch is hidden. saveSettings later sends
        // that visibility to presenter.save together with the switch state.
        wxAlarmSwitch.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        wxAlarmSwitch.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void onSaveFinished() {
        dataChanged = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    public AlarmGuideDialog alarmGuideDialog;


    /**
     * All toggles share this listener. A tap on the right image marks the page dirty and calls
     * performClick, which fires the item's own click listener (this activity, for ringItem and
     * pushManagerItem).
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            dataChanged = true;
            listSelectItem.performClick();

            if (listSelectItem.getId() == R.id.notice_wx_alarm) {
                // After the click, if the second alarm switch reads 0, nothing more happens; any
                // other value goes on to show the guide dialog.
                if (listSelectItem.getRightValue() == 0) {
                    return;
                }

                // The guide dialog is created on first use and reused afterwards.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                // The isAdded check stops a repeat tap from showing the dialog fragment again
                // while it is already attached.
                if (!alarmGuideDialog.isAdded())
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
            }
        }
    };

    @Override
    public void onPageEvent(int eventId) {
        if (eventId == R.id.notice_ring) {
            // The ringtone picker is added over android.R.id.content and pushed onto the back
            // stack; onBackPressed detects it by looking for a fragment in that container.
            IDRSelectRingFragment ringFragment = new IDRSelectRingFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, ringFragment).addToBackStack(ringFragment.getClass().getSimpleName()).commit();
        } else if (eventId == R.id.push_manager) {

            startActivity(new Intent(DoorLockNoticeActivity.this, PushManagerActivity.class));

        }
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content container means the ringtone picker is open. The ring label is
        // refreshed to show the new choice, the picker is popped, and the unsaved-changes check is
        // skipped.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {

            refreshRingName();
            super.onBackPressed();
        } else {

            if (dataChanged) {
                // The listener passed here finishes the activity without saving. The other
                // listener argument is null.
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null);
            } else {

                super.onBackPressed();

            }
        }
    }


    /**
     * isActivityDestroySleepDev decides whether onDestroy puts the device back to sleep when this
     * page closes.
     */
    public static void start(Context context, boolean isActivityDestroySleepDev) {
        Intent intent = new Intent(context, DoorLockNoticeActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Runs only for launches that carry the sleep flag: it clears the device's tag, queues the
        // device for sleep, then posts its wake state. A state of 10000 is posted as 10003.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());

            int wakeState = wakeUpModel.getWeakUpState();
            if (wakeState == 10000) {
                wakeState = 10003;
            }

            EventBus.getDefault().post(new IDRStateResult(getDevId(), wakeState));
        }
        if (wakeUpModel != null) {
            wakeUpModel.onDestroy();
        }

        super.onDestroy();
    }


    public void refreshSwitches() {
        // The alarm switch mirrors the "device_push_<devId>" preference, which defaults to off;
        // saveSettings writes the same key.
        boolean alarmEnabled = PreferenceHelper.getInstance(DoorLockNoticeActivity.this).getBoolean("device_push_" + getDevId(), false);
        alarmSwitch.setRightImage(alarmEnabled ? 1 : 0);

        refreshRingName();

        shockItem.setRightImage(PrefsStore.isCallShock(this, getDevId()) ? 1 : 0);
    }

    public void refreshRingName() {
        List<RingtoneUtils.RingtoneItem> ringtones = RingtoneUtils.getRingtoneList(this);
        int ringId = PrefsStore.getCallRing(this, getDevId());
        // Linear search for the ringtone whose id equals the saved ring id. If no id matches, the
        // label keeps whatever text it already showed.
        for (int i = 0; i < ringtones.size(); i++) {
            if (ringtones.get(i).id == ringId) {
                ringItem.setRightText(ringtones.get(i).getTitle());
                break;
            }
        }
    }

    public final void saveSettings() {


        // The one switch writes two keys: a boolean, and a subscribe status of 2 for on or 1 for
        // off. For example, with the switch on, device_push_X becomes true and
        // device_subscribe_status_X becomes 2.
        PreferenceHelper.getInstance(DoorLockNoticeActivity.this).putBoolean("device_push_" + getDevId(), alarmSwitch.getRightValue() == 1);
        PreferenceHelper.getInstance(DoorLockNoticeActivity.this).putInt("device_subscribe_status_" + getDevId(), alarmSwitch.getRightValue() == 1 ? 2 : 1);

        PrefsStore.saveCallShock(this, getDevId(), shockItem.getRightValue() == 1);
        // Local preferences are written before the presenter call. Closing the page is left to
        // onSaveFinished.
        presenter.save(getDevId(), alarmSwitch.getRightValue() == 1, wxAlarmSwitch.getVisibility() == View.VISIBLE, wxAlarmSwitch.getRightValue() == 1);
    }



}
