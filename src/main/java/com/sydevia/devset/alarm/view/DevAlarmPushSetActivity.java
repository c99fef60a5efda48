/*
 * Drives a device's alarm and push settings screen. initViews inflates the layout, wires every row
 * and then logs in to the device. Only a successful login runs initDeviceSettings, which creates
 * the presenters and starts a subscription query behind the loading helper. The presenter reports
 * back through the AlarmSettingView methods, which dismiss the helper and copy presenter state
 * onto the switch rows. Most toggle methods flip a row's right image first and then send the new
 * state to the presenter. Results from launched screens come back in onActivityResult, which
 * routes them by request code to the dialogs or the presenter.
 */
package com.sydevia.devset.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import app.device.dialog.AlarmSetPresenter;
import app.device.dialog.AlarmTimePresenter;
import app.device.dialog.AlarmTypeDialog;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.BaseActivity2;
import common.DeviceUtils;
import common.PreferenceHelper;
import contract.AlarmSettingView;
import db.DevConfigStore;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import permission.DeviceInfo;
import loading.LoadingDialog;
import app.media.RingtoneUtils;
import app.alarm2.AlarmSettingPresenter;
import app.ringtone.RingtoneCatalog;
import app.ringtone.RingtonePlayer;
import ui.selectlist.SelectListAdapter;
import app.util.DeviceFeatures;
import app.util.PermissionUtils;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import java.util.Map;

/**
 * Implements AlarmSettingView so that the AlarmSettingPresenter built with this as its argument
 * can call back into the screen; each callback either refreshes rows from the presenter or changes
 * one row directly.
 */
public class DevAlarmPushSetActivity extends BaseActivity2 implements AlarmSettingView {

    // UI 控件
    public XTitleBar titleBar;
    public ListSelectItem alarmModeItem;
    public ListSelectItem alarmSwitch;
    /**
     * Not looked up from the layout: initSensitivitySpinner takes it from sensitivityItem, so it
     * stays null until findViews has run.
     */
    public ExtraSpinner sensitivitySpinner;
    public ListSelectItem sensitivityItem;
    public ListSelectItem advancedItem;
    public ListSelectItem noDisturbItem;
    public ListSelectItem devPushSwitch;
    public ListSelectItem alarmIntervalItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem pushNotifyItem;
    /**
     * Used below Android O, where the notification ring is picked inside the app instead of
     * through the system channel settings.
     */
    public ListSelectItem oldPushNotifyItem;
    public TextView tipText;
    public ListSelectItem humanRuleItem;
    public ListSelectItem trackItem;
    public ListSelectItem personDetectItem;
    public ListSelectItem remoteCallItem;
    public ListSelectItem wechatItem;
    public ListSelectItem lineItem;

    /**
     * These presenters are null until the device login succeeds; most click handlers check
     * presenter for null, and the helper presenters are reached only through those guarded
     * handlers.
     */
    public AlarmSetPresenter intervalPresenter;
    public AlarmTimePresenter timePresenter;
    public AlarmTypeDialog voicePresenter;
    public AlarmSettingPresenter presenter;
    /**
     * Created lazily on the first attempt to enable the WeChat row and then reused for later
     * attempts.
     */
    public AlarmGuideDialog guideDialog;

    // ========== 初始化 ==========

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be set before findViews, and findViews must run before
        // bindClickListeners, because the listeners are attached to the fields that findViews
        // fills.
        setContentView(R.layout.activity_dev_alarm_push_set);
        findViews();
        bindClickListeners();

        // 登录设备后初始化设置
        new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return DevAlarmPushSetActivity.this.getContext();
            }

            @Override
            public void showLoading(boolean show) {
                // The loading dialog is fetched through getInstance for this activity on both show
                // and dismiss.
                if (show) {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).show();
                } else {
                    LoadingDialog.getInstance(DevAlarmPushSetActivity.this).dismiss();
                }
            }

            @Override
            public void onLoginResult(String engineCode, boolean success, int errorCode) {
                if (success) {
                    initDeviceSettings();
                }
            }

            @Override
            public void onLoginCancelled() {
                // A cancelled login does not close the screen; the listener is handed to
                // LoginListenerHelper.attach instead of initialising settings.
                LoginListenerHelper.attach(this);
            }
        }).startLogin(getDevId(), true);
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_dev_alarm_push_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);
        personDetectItem = findViewById(R.id.lsi_detect_switch);
        devPushSwitch = findViewById(R.id.lsi_dev_push_switch);
        wechatItem = findViewById(R.id.lsi_push_wechat);
        lineItem = findViewById(R.id.lsi_push_line);
        noDisturbItem = findViewById(R.id.lsi_push_switch);
        advancedItem = findViewById(R.id.lsi_advanced);
        alarmModeItem = findViewById(R.id.lsi_alarm_mode);
        humanRuleItem = findViewById(R.id.lsi_human_detection_rule);
        alarmIntervalItem = findViewById(R.id.lsi_alarm_interval);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        sensitivityItem = findViewById(R.id.lsi_alarm_sensitivity);
        trackItem = findViewById(R.id.lsi_human_detection_track);
        tipText = findViewById(R.id.itv_alarm_set_tip);
        remoteCallItem = findViewById(R.id.remote_call_alarm_set);
        pushNotifyItem = findViewById(R.id.lsi_push_notify_set);
        oldPushNotifyItem = findViewById(R.id.lsi_old_push_notify_set);

        // Both calls depend on rows that were just found: the spinner belongs to sensitivityItem,
        // and the visibility rule uses both push notify rows.
        initSensitivitySpinner();
        initPushNotifyVisibility();
    }

    public final void initSensitivitySpinner() {
        // Labels pair with values by position: high with 6, middle with 3, low with 1.
        String[] levels = new String[]{
                FunSDK.TS("Intelligent_level_Height"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Low")
        };
        // The values are what setAlarmLevel receives; refreshSensitivity maps the device's level
        // back onto one of these three.
        Integer[] values = new Integer[]{6, 3, 1};

        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(levels, values, R.layout.xm_ui_item_extraspinner_cz);

        // The key is "turn_around_speed" followed by the device id. With no saved entry the
        // default 1 selects values[1] = 3 and the middle label.
        int savedValue = PreferenceHelper.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getDevId(), 1);
        // The stored value is used as an index into levels and values, which have three entries;
        // anything 3 or above is clamped to 0 so the lookups cannot go out of bounds, while the
        // default of 1 selects the middle label.
        if (savedValue >= 3) savedValue = 0;
        sensitivitySpinner.setValue(values[savedValue]);
        sensitivityItem.setRightText(levels[savedValue]);

        // A tap on the row only opens or closes the spinner list; nothing is sent to the device.
        sensitivityItem.setOnClickListener(v -> sensitivityItem.refreshCollapseState());
        // Keeps the list open after an item is picked, so handleBack collapses it.
        sensitivityItem.setExtraSpinnerItemClickNoClose(true);
        sensitivityItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer value) {
                // Sends the chosen value (6, 3 or 1) and shows its label; the preference read
                // above is not updated here.
                presenter.setAlarmLevel(value);
                sensitivityItem.setRightText(text);
            }
        });
    }

    public final void initPushNotifyVisibility() {
        // The push notify rows are made visible only when the alarm count is 1 or 2; for any other
        // count this method leaves their visibility as it is.
        int alarmCount = DataCenter.getInstance().getAlarmCount();
        if (alarmCount == 1 || alarmCount == 2) {
            // On Android O and later the system notification channel controls the sound, so the
            // newer row is shown; older versions get the in-app ringtone row with the current
            // title, or the "follow_system" text when there is no title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifyItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifyItem.setVisibility(View.VISIBLE);
                String title = RingtoneCatalog.getInstance(this).getRingtoneTitle(this);
                if (title != null) {
                    oldPushNotifyItem.setRightText(title);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    // ========== 点击事件 ==========

    public final void bindClickListeners() {
        // The left title button goes through handleBack so an open sensitivity list is collapsed
        // before the screen finishes.
        titleBar.setLeftClick(this::handleBack);
        titleBar.setRightTvClick(this::saveSettings);
        advancedItem.setOnClickListener(this::onAdvancedClick);
        noDisturbItem.setOnClickListener(this::onNoDisturbClick);
        alarmIntervalItem.setOnClickListener(this::onAlarmIntervalClick);
        alarmTimeItem.setOnClickListener(this::onAlarmTimeClick);
        alarmModeItem.setOnClickListener(this::onAlarmModeClick);
        alarmSwitch.setOnClickListener(this::onAlarmSwitchClick);
        devPushSwitch.setOnClickListener(this::onDevPushSwitchClick);
        humanRuleItem.setOnClickListener(this::onHumanRuleClick);
        personDetectItem.setOnClickListener(this::onPersonDetectClick);
        remoteCallItem.setOnClickListener(this::onRemoteCallClick);
        wechatItem.setOnClickListener(this::onWechatClick);
        lineItem.setOnClickListener(this::onLineClick);
        trackItem.setOnClickListener(this::onTrackClick);

        // Without push permission the user gets a toast; with permission, a click opens settings
        // only when the "AlarmPush" channel is disabled, and does nothing when the channel is
        // enabled.
        pushNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtils.isNotifyChannelEnabled("AlarmPush", getApplicationContext())) {
                    PermissionUtils.openSettings(getApplicationContext());
                }
            }
        });

        // The ringtone picker is laid over the content view and put on the back stack, so Back
        // returns here and onBackPressed refreshes the ring title.
        oldPushNotifyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                } else {
                    SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();
                    getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, fragment)
                            .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName())
                            .commit();
                }
            }
        });
    }

    /**
     * The advanced and alarm switch handlers skip the presenter check: the advanced toggle only
     * changes views, and toggleAlarmSwitch checks presenter itself.
     */
    private void onAdvancedClick(View v) { toggleAdvanced(); }
    private void onNoDisturbClick(View v) { if (presenter != null) toggleNoDisturb(); }
    private void onAlarmIntervalClick(View v) { if (presenter != null) toggleAlarmInterval(); }
    private void onAlarmTimeClick(View v) { if (presenter != null) toggleAlarmTime(); }
    private void onAlarmModeClick(View v) { if (presenter != null) toggleAlarmMode(); }
    private void onAlarmSwitchClick(View v) { toggleAlarmSwitch(); }
    private void onDevPushSwitchClick(View v) { if (presenter != null) toggleUpload(); }
    /**
     * Needs no presenter: it only opens the rule screen, and the result is checked against a null
     * presenter in onActivityResult.
     */
    private void onHumanRuleClick(View v) {
        Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
        intent.putExtra("is_only_show_rule", true);
        intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
        // Request code 4 is matched in onActivityResult, which passes the returned
        // HumanDetectionBean to the presenter.
        startActivityForResult(intent, 4);
    }
    private void onPersonDetectClick(View v) { if (presenter != null) togglePersonDetect(); }
    private void onRemoteCallClick(View v) { if (presenter != null) toggleRemoteCall(); }
    private void onWechatClick(View v) { if (presenter != null) toggleWechat(); }
    private void onLineClick(View v) { if (presenter != null) toggleLine(); }
    private void onTrackClick(View v) { if (presenter != null) toggleTrack(); }

    // ========== 视图模式实现 ==========

    @Override
    public void setShowAlarm(boolean enabled) {
        // The loading helper is dismissed on every call; only a true argument resyncs the alarm
        // switch, mode text, sensitivity, no-disturb and upload rows from the presenter.
        getHelper().dismiss();
        if (enabled) {
            boolean isAlarmEnabled = presenter.isAlarmEnabled();
            alarmSwitch.setRightImage(isAlarmEnabled ? 1 : 0);
            alarmModeItem.setRightText(presenter.getAlarmTypeText());
            refreshAlarmSwitch();
            refreshSensitivity();
            refreshNoDisturbItem();
            refreshUploadItem();
        }
    }

    @Override
    public void setSwitchChecked(boolean checked) {
        // Sets the Line push row's image to on (1) or off (0).
        lineItem.setRightImage(checked ? 1 : 0);
    }

    @Override
    public void setMotionEnabled(boolean enabled) {
        // Sets the WeChat push row's image to on (1) or off (0).
        wechatItem.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        // Gives the same answer as needWakeupDevice: both check the device type from DataCenter
        // with DeviceFeatures.isKnownCode.
        return DeviceFeatures.isKnownCode(DataCenter.getInstance().getDeviceType(getDevId()));
    }

    @Override
    public boolean needWakeupDevice() {
        int deviceType = DataCenter.getInstance().getDeviceType(getDevId());
        return DeviceFeatures.isKnownCode(deviceType);
    }

    /**
     * When shown, the remote call row is also synced from the presenter; when hidden, it is
     * removed from the layout with GONE.
     */
    @Override
    public void setRenraNiaEnabled(boolean visible) {
        if (visible) {
            remoteCallItem.setVisibility(View.VISIBLE);
            refreshRemoteCallItem();
        } else {
            remoteCallItem.setVisibility(View.GONE);
        }
    }

    /**
     * The row's image follows updateIcon, not enabled; the "not bound" dialog appears only when
     * updateIcon is true and enabled is false.
     */
    @Override
    public void setLinkedState(boolean enabled, boolean updateIcon) {
        getHelper().dismiss();
        lineItem.setRightImage(updateIcon ? 1 : 0);
        if (updateIcon && !enabled) {
            AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
        }
    }

    /**
     * The argument is ignored; a call always makes the Line row visible.
     */
    @Override
    public void setAlarmEnabled(boolean enabled) {
        lineItem.setVisibility(View.VISIBLE);
    }

    /**
     * The argument is ignored; a call always makes the WeChat row visible.
     */
    @Override
    public void setRecordEnabled(boolean enabled) {
        wechatItem.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes a save of the WeChat setting: it hides the loading helper, sets the row's image and
     * shows a success toast.
     */
    @Override
    public void setSoundEnabled(boolean enabled) {
        getHelper().dismiss();
        wechatItem.setRightImage(enabled ? 1 : 0);
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the alarm switch row's current state (0 or 1), not the spinner value.
     */
    @Override
    public int getSensitivity() {
        return alarmSwitch.getRightValue();
    }

    /**
     * Returns the no-disturb row's current state (0 or 1).
     */
    @Override
    public int getProgress() {
        return noDisturbItem.getRightValue();
    }

    /**
     * Showing the person detection row also syncs the rule and track rows; hiding it leaves those
     * rows as they are.
     */
    @Override
    public void setLightEnabled(boolean enabled) {
        if (enabled) {
            personDetectItem.setVisibility(View.VISIBLE);
            refreshPersonDetectItems();
            refreshTrackItem();
        } else {
            personDetectItem.setVisibility(View.GONE);
        }
    }

    /**
     * Person detection and alarm switch rows are refreshed only when the person detection row is
     * on screen.
     */
    @Override
    public void setPushEnabled(boolean enabled) {
        getHelper().dismiss();
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        if (personDetectItem.getVisibility() == View.VISIBLE) {
            refreshPersonDetectItems();
            refreshAlarmSwitch();
        }
    }

    // ========== 刷新方法 ==========

    public final void refreshSensitivity() {
        // Maps the device level onto the spinner's three values: 1–2 become 1, 3–4 become 3, 5–6
        // become 6. For example, level 4 gives 3 and the middle label. Levels above 6 leave the
        // spinner as it was.
        int level = presenter.getAlarmLevel();
        if (level <= 2) {
            sensitivitySpinner.setValue(1);
        } else if (level <= 4) {
            sensitivitySpinner.setValue(3);
        } else if (level <= 6) {
            sensitivitySpinner.setValue(6);
        }
        // The label comes from the spinner's selected item, so it always matches whichever value
        // was last set.
        sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
    }

    /**
     * Switching on always shows the alarm panel. Switching off hides it only when the row already
     * reads 0; if the row reads 1 while the presenter reports the alarm disabled, nothing changes.
     */
    public final void refreshAlarmSwitch() {
        if (presenter.isAlarmEnabled()) {
            setViewVisibility2(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitch.setRightImage(1);
        } else if (alarmSwitch.getRightValue() == 0) {
            setViewVisibility2(R.id.sv_alarm_push, View.GONE);
            alarmSwitch.setRightImage(0);
        }
    }

    public final void refreshUploadItem() {
        if (presenter.isMessageEnabled()) {
            devPushSwitch.setRightImage(1);
        } else {
            devPushSwitch.setRightImage(0);
        }
    }

    public final void refreshNoDisturbItem() {
        // The logic is inverted: when closePushIfSubscribed returns true the no-disturb row is
        // shown off (0), otherwise on (1).
        if (presenter.closePushIfSubscribed()) {
            noDisturbItem.setRightImage(0);
        } else {
            noDisturbItem.setRightImage(1);
        }
    }

    public final void refreshTrackItem() {
        if (presenter.isHumanShowTrack()) {
            trackItem.setRightImage(1);
        } else {
            trackItem.setRightImage(0);
        }
    }

    public final void refreshRemoteCallItem() {
        if (presenter.isRemoteCallEnabled()) {
            remoteCallItem.setRightImage(1);
        } else {
            remoteCallItem.setRightImage(0);
        }
    }

    public final void refreshPersonDetectItems() {
        // With human detection on, the rule row is shown, and the track row is shown only if the
        // presenter reports rule tracks shown; with it off, both rows are hidden.
        if (presenter.isHumanEnabled()) {
            personDetectItem.setRightImage(1);
            humanRuleItem.setVisibility(View.VISIBLE);
            int trackVisibility = presenter.isHumanRuleTrackShown() ? View.VISIBLE : View.GONE;
            trackItem.setVisibility(trackVisibility);
            // Builds titles in the form "label(Human_Detection label)" from the translated
            // strings.
            humanRuleItem.setTitle(String.format("%s(%s)", FunSDK.TS("TR_Rule_Setting"), FunSDK.TS("Human_Detection")));
            trackItem.setTitle(String.format("%s(%s)", FunSDK.TS("Show_traces"), FunSDK.TS("Human_Detection")));
        } else {
            personDetectItem.setRightImage(0);
            humanRuleItem.setVisibility(View.GONE);
            trackItem.setVisibility(View.GONE);
        }
    }

    // ========== 开关切换 ==========

    public final void toggleAdvanced() {
        // isActive is the state being switched to, read before the image flips; it is reported
        // first and then ll_advanced is shown or hidden to match.
        boolean isActive = advancedItem.getRightValue() == 0;
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_EX).put("isOpen", isActive).report();
        if (advancedItem.getRightValue() == 1) {
            setViewVisibility2(R.id.ll_advanced, View.GONE);
            advancedItem.setRightImage(0);
        } else if (advancedItem.getRightValue() == 0) {
            setViewVisibility2(R.id.ll_advanced, View.VISIBLE);
            advancedItem.setRightImage(1);
        }
    }

    public final void toggleAlarmTime() {
        // The picker receives the presenter's current alarm info; a second click while it is open
        // closes it.
        if (!timePresenter.isTimeShowing()) {
            timePresenter.showTimePicker(presenter.getAlarmInfo());
        } else {
            timePresenter.dismissTimePicker();
        }
    }

    public final void toggleAlarmInterval() {
        if (!intervalPresenter.isIntervalShowing()) {
            intervalPresenter.showIntervalPicker();
        } else {
            intervalPresenter.dismissIntervalPicker();
        }
    }

    public final void toggleUpload() {
        // The row's image changes at once and the presenter gets the new value; no loading helper
        // is shown.
        boolean isActive = devPushSwitch.getRightValue() == 0;
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_UPLOAD).put("isOpen", isActive).report();
        if (devPushSwitch.getRightValue() == 1) {
            devPushSwitch.setRightImage(0);
            presenter.setMessageEnable(false);
        } else {
            devPushSwitch.setRightImage(1);
            presenter.setMessageEnable(true);
        }
    }

    /**
     * Same flip-then-send pattern as toggleUpload, without analytics.
     */
    public final void toggleRemoteCall() {
        if (remoteCallItem.getRightValue() == 1) {
            remoteCallItem.setRightImage(0);
            presenter.setRemoteCallEnable(false);
        } else {
            remoteCallItem.setRightImage(1);
            presenter.setRemoteCallEnable(true);
        }
    }

    public final void toggleNoDisturb() {
        boolean isActive = noDisturbItem.getRightValue() == 0;
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB).put("isOpen", isActive).report();
        // The analytics event is sent before the permission check, so it is reported even when the
        // toggle is refused.
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Row on means pushes are blocked, so turning the row off calls setPushEnable(true) at
        // once. Turning it on needs confirmation because alarm messages stop; cancelling leaves
        // the row unchanged.
        if (noDisturbItem.getRightValue() == 1) {
            noDisturbItem.setRightImage(0);
            presenter.setPushEnable(true);
        } else {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noDisturbItem.setRightImage(1);
                            presenter.setPushEnable(false);
                        }
                    },
                    null);
        }
    }

    public final void toggleAlarmMode() {
        if (!voicePresenter.isDialogShowing()) {
            voicePresenter.showDialog(presenter.getAlarmInfo());
        } else {
            voicePresenter.dismissDialog();
        }
    }

    public final void toggleAlarmSwitch() {
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_OPEN).put("isOpen", alarmSwitch.getRightValue() == 0).report();
        // The analytics event is reported even when the presenter does not exist yet.
        if (presenter == null) return;
        if (presenter == null) return;
        // Turning off first queries the "xmc.service" ability. When vidState is 1, a dialog warns
        // about cloud video and waits for confirmation; otherwise the alarm is disabled at once. A
        // null capability map leaves everything unchanged.
        if (alarmSwitch.getRightValue() == 1) {
            AbilityManager.getInstance().queryAbility(this, presenter.getDeviceId(), false,
                    new AbilityCallback<Map<String, Object>>() {
                        @Override
                        public void onResult(Map<String, Object> capability) {
                            if (capability != null) {
                                int vidState = AbilityManager.getInstance().getVidState(capability);
                                if (vidState == 1) {
                                    // Dismisses the loading helper before the warning dialog
                                    // appears.
                                    getHelper().dismiss();
                                    AppDialogs.showTitleConfirmDialog(DevAlarmPushSetActivity.this,
                                            FunSDK.TS("tips"),
                                            FunSDK.TS("TR_Alarm_Close_No_Cloud_Video_Tips"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    setViewVisibility2(R.id.sv_alarm_push, View.GONE);
                                                    alarmSwitch.setRightImage(0);
                                                    // Both the image and the right value are set to 0 so
                                                    // that later getRightValue reads see the switch as
                                                    // off.
                                                    alarmSwitch.setRight(0);
                                                    presenter.setAlarmEnable(false);
                                                }
                                            });
                                } else {
                                    setViewVisibility2(R.id.sv_alarm_push, View.GONE);
                                    alarmSwitch.setRightImage(0);
                                    alarmSwitch.setRight(0);
                                    presenter.setAlarmEnable(false);
                                }
                            }
                        }
                    }, "xmc.service");
        } else if (alarmSwitch.getRightValue() == 0) {
            // Turning on needs no ability check or confirmation.
            setViewVisibility2(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitch.setRightImage(1);
            presenter.setAlarmEnable(true);
        }
    }

    public final void togglePersonDetect() {
        boolean isActive = personDetectItem.getRightValue() == 0;
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_PERSON_CHECK).put("isOpen", isActive).report();
        if (personDetectItem.getRightValue() == 1) {
            personDetectItem.setRightImage(0);
            presenter.setHumanEnable(false);
        } else if (presenter.isDetectTrackEnabled() && !presenter.isHumanRuleTrackShown()) {
            AppDialogs.showConfirmCancelDismissDialog(getContext(),
                    FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            personDetectItem.setRightImage(1);
                            presenter.setHumanEnable(true);
                        }
                    }, null);
        } else {
            personDetectItem.setRightImage(1);
            presenter.setHumanEnable(true);
        }
    }

    public final void toggleWechat() {
        // The WeChat row's image is not changed here; it changes only when the presenter calls
        // setSoundEnabled or setMotionEnabled.
        if (wechatItem.getRightValue() == 1) {
            presenter.closeWxAlarmListen();
        } else {
            if (guideDialog == null) {
                guideDialog = new AlarmGuideDialog();
                // Confirm and cancel both open WeChat alarm listening, so closing the guide with
                // either button still enables it.
                guideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.openWxAlarmListen();
                    }

                    @Override
                    public void onCancel() {
                        presenter.openWxAlarmListen();
                    }
                });
            }
            // The isAdded check keeps a second quick click from adding the same dialog fragment
            // twice.
            if (!guideDialog.isAdded()) {
                guideDialog.show(getSupportFragmentManager(), "guideDialog");
            }
        }
    }

    public final void toggleLine() {
        // As with WeChat, the Line row's image is left for the presenter callbacks
        // setSwitchChecked or setLinkedState.
        if (lineItem.getRightValue() == 1) {
            presenter.closeLineAlarmListen();
        } else {
            presenter.openLineAlarmListen();
        }
    }

    public final void toggleTrack() {
        if (trackItem.getRightValue() == 1) {
            trackItem.setRightImage(0);
            presenter.setHumanShowTrack(false);
        } else {
            trackItem.setRightImage(1);
            presenter.setHumanShowTrack(true);
        }
    }

    // ========== 其他操作 ==========

    private void saveSettings() {
        if (presenter == null) return;
        // The loading helper shown here is hidden by the view callbacks that call
        // getHelper().dismiss().
        getHelper().show();
        presenter.reset();
    }

    private void handleBack() {
        // A visible left image on the sensitivity row is taken to mean the list is expanded, so
        // the first Back collapses it and the next one finishes.
        if (sensitivityItem.isLeftImageVisible()) {
            sensitivityItem.setCollapsed(true);
        } else {
            finish();
        }
    }

    public final void initDeviceSettings() {
        String devId = getDevId();
        // Every presenter is created only after a successful device login, so clicks that reach
        // them before that are ignored while presenter is null.
        presenter = new AlarmSettingPresenter(this);
        presenter.setDeviceId(devId);
        presenter.setChannel(getChannelNumber());
        // The device id and channel are set before refreshAlarmConfig, and the alarm type dialog
        // is built from the presenter's device id afterwards.
        presenter.refreshAlarmConfig();
        voicePresenter = new AlarmTypeDialog(this, presenter.getDeviceId());
        // Picking a mode or an interval only updates the matching row's text; the value is not
        // sent from here.
        voicePresenter.setListener(mode -> DevAlarmPushSetActivity.this.onAlarmModeSelected(mode));
        intervalPresenter = new AlarmSetPresenter(this);
        intervalPresenter.setIntervalListener(interval -> DevAlarmPushSetActivity.this.setAlarmIntervalText(interval));
        timePresenter = new AlarmTimePresenter(this);

        // The title depends on whether the presenter reports that mode as supported.
        if (presenter.isPeaInHumanPedSupported()) {
            titleBar.setTitleText(FunSDK.TS("TR_Smart_Alarm"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_Normal_Alarm"));
        }

        // Advanced starts collapsed with its image at 0, which is the state toggleAdvanced reads
        // to decide whether to open it.
        advancedItem.setRightImage(0);
        setViewVisibility2(R.id.ll_advanced, View.GONE);
        // The helper stays up until a view callback dismisses it after the subscription query.
        getHelper().show();
        presenter.queryDevAlarmSubStatus();
    }

    private void setAlarmIntervalText(String interval) {
        alarmIntervalItem.setRightText(interval);
    }

    private void onAlarmModeSelected(String mode) {
        setAlarmModeText(mode);
    }

    public final void setAlarmModeText(String text) {
        alarmModeItem.setRightText(text);
    }

    /**
     * Returns 0 without acting on any SDK message.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int event) {}

    @Override
    public Context getContext() { return this; }

    /**
     * A data error ends the screen after a long toast.
     */
    @Override
    public void resetView() {
        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {}

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {}

    /**
     * Returns null as the view model.
     */
    @Override
    public DevConfigStore createViewModel() { return null; }

    @Override
    public void onPermissionResult(boolean grey, DeviceInfo deviceInfo) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra gives voice type 0.
                int voiceType = data.getIntExtra("voiceType", 0);
                voicePresenter.setVoiceType(voiceType);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                TimeItem timeItem = (TimeItem) data.getSerializableExtra("timeInfo");
                // The section index is one above the list position; for example, position 2 is
                // written to time section 3.
                int position = data.getIntExtra("mPosition", -1);
                timePresenter.updateTimeItem(position, timeItem);
                timeItem.setTimeSection(position + 1, timePresenter.alarmInfo.EventHandler.TimeSection);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                int lightTime = data.getIntExtra("alarmLightTime", 0);
                voicePresenter.setAlarmOutLatch(lightTime);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            HumanDetectionBean humanDetection = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
            if (humanDetection != null && presenter != null) {
                presenter.setHumanDetection(humanDetection);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs only while the older ringtone row is visible. It reloads the ring type stored under
        // "XM_NOTIFY_RING" (default -1), prepares that ringtone and refreshes the row title. Any
        // exception is printed and Back still goes ahead.
        if (oldPushNotifyItem.getVisibility() == View.VISIBLE) {
            try {
                int ringType = PreferenceHelper.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                Uri uri = RingtoneUtils.getRingtoneUri(this, ringType);
                RingtonePlayer.getInstance(this).createRingtone(uri);
                String title = RingtoneCatalog.getInstance(this).getRingtoneTitle(this);
                if (title != null) {
                    oldPushNotifyItem.setRightText(title);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always reached, so the ringtone fragment is popped from the back stack or, when none is
        // open, the activity finishes.
        super.onBackPressed();
    }
}
