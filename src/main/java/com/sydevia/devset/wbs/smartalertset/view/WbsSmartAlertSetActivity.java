/*
 * Edits a device's alarm settings: push subscription, smart alert switch, duration, volume,
 * ringtone, and local voice and light tips. A channel list opens WbsSmartAlertChnSetActivity for a
 * single channel. No wake-up is requested. initContent binds the views, then asks the
 * AlarmConfigPresenter for abilities when DataCenter knows the device (otherwise the screen
 * closes), then requests the alarm subscription status. The presenter fills the screen through
 * onAlarmConfigLoaded, showLocalTipSwitch, showVoiceTip and showVolume. Most edits are written
 * into the presenter and then pushed through refreshView to applyConfig at once; onConfigSaved
 * reports the outcome without closing the screen.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity2;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import app.channel3.ChannelListAdapter;
import app.reserve.wakeup.AlarmView;
import device.alarm.AlarmConfigPresenter;
import permission.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WbsSmartAlertSetActivity extends BaseActivity2<AlarmConfigPresenter> implements AlarmView {
    public XTitleBar titleBar;
    /**
     * Switch state 0 means push enabled and 1 disabled, both when loading and when toggling;
     * getSubscribeMode hands this raw state to the presenter.
     */
    public ListSelectItem pushSwitch;
    public ListSelectItem smartAlertSwitch;
    public ListSelectItem ringItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem alarmVoiceSwitch;
    public ListSelectItem alarmLightSwitch;
    public RecyclerView chnListView;
    public LinearLayout soundSetLayout;
    public LinearLayout smartAlertLayout;
    public LinearLayout smartAlarmLayout;
    public ItemSetLayout chnListLayout;
    /**
     * Volume bar. It is hidden while the duration spinner is expanded and shown again when it
     * collapses.
     */
    public XMSeekBar soundSeekBar;
    public View soundLine;
    public String[] durationOptions;
    public ExtraSpinner<Integer> durationSpinner;

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return false;
    }

    @Override
    public boolean needWakeupDevice() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_set);
        bindViews();
        loadDeviceData();
        viewModel.requestAlarmSubStatus();
    }

    @Override
    public AlarmConfigPresenter createViewModel() {
        return new AlarmConfigPresenter(this);
    }

    public final void loadDeviceData() {
        // Loading stays up until onAlarmConfigLoaded dismisses it.
        if (DataCenter.getInstance().getDeviceByMac(getDevId()) != null) {
            getHelper().show();
            viewModel.queryAbilities();
        } else {
            finish();
        }
    }

    @Override
    public void onAlarmConfigLoaded(boolean success) {
        getHelper().dismiss();
        // Set even when loading failed. Enabled shows state 0.
        pushSwitch.setSwitchState(viewModel.isEnabled() ? 0 : 1);
        if (success) {
            smartAlertLayout.setVisibility(View.VISIBLE);
            smartAlertSwitch.setSwitchState(viewModel.isIntelliAlertEnabled() ? 1 : 0);
            if (viewModel.isIntelliAlertEnabled()) {
                smartAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                smartAlarmLayout.setVisibility(View.GONE);
            }
            // Picks the label whose seconds equal the stored duration, e.g. 20 matches "20s" at
            // index 3; with no match the spinner keeps its default.
            for (int i = 0; i < durationOptions.length; i++) {
                if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == viewModel.getDuration()) {
                    if (durationSpinner != null) {
                        durationSpinner.setValue(i);
                    }
                    if (alarmTimeItem != null) {
                        alarmTimeItem.setRightText(durationSpinner.getSelectedName());
                    }
                }
            }
            return;
        }
        // On failure the whole smart alert block is hidden.
        smartAlertLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigSaved(boolean success) {
        getHelper().dismiss();
        // Unlike the channel screen, saving does not close this one.
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLocalTipSwitch(boolean voiceDisabled, boolean lightDisabled) {
        alarmVoiceSwitch.setVisibility(View.VISIBLE);
        alarmLightSwitch.setVisibility(View.VISIBLE);
        // The parameters mean disabled, so true maps to switch state 0. onVoiceSwitchClicked and
        // onLightSwitchClicked use the same mapping when writing back.
        alarmVoiceSwitch.setSwitchState(voiceDisabled ? 0 : 1);
        alarmLightSwitch.setSwitchState(lightDisabled ? 0 : 1);
    }

    @Override
    public void showVoiceTip(String name) {
        ringItem.setRightText(name);
    }

    @Override
    public void showVolume(int progress) {
        soundSetLayout.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        soundSeekBar.setProgress(progress);
    }

    @Override
    public int getSubscribeMode() {
        return pushSwitch.getSwitchState();
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.xb_wbs_smart_alert_set);
        pushSwitch = findViewById(R.id.lsi_push_switch);
        smartAlertSwitch = findViewById(R.id.lsi_smart_alert_switch);
        soundSetLayout = findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        ringItem = findViewById(R.id.lsi_smart_alert_ring);
        smartAlertLayout = findViewById(R.id.ll_smart_alert);
        chnListLayout = findViewById(R.id.il_chn_list);
        smartAlarmLayout = findViewById(R.id.ll_smart_alarm_set);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        // The RecyclerView sits inside the ItemSetLayout's main layout; if it is not found, no
        // channel list is set up.
        chnListView = chnListLayout.getMainLayout().findViewById(R.id.rv_chn_list);
        if (chnListView != null) {
            chnListView.setLayoutManager(new LinearLayoutManager(this));
            // The station's channels: a channel's row opens that channel's own smart alert settings.
            ChannelListAdapter chnAdapter = new ChannelListAdapter(chnListView);
            chnAdapter.hideState = true;
            chnAdapter.setListener(new ChannelListAdapter.ChannelListener() {
                @Override
                public void onDeleteClick(int pos) {
                }

                @Override
                public void onChannelSelected(int pos) {
                    // A selected and an unavailable channel open the same screen; the row position
                    // is passed as the channel number.
                    openChannelAlert(pos);
                }

                @Override
                public void onChannelUnavailable(int pos) {
                    openChannelAlert(pos);
                }
            });
            chnListView.setAdapter(chnAdapter);
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
            if (device != null) {
                // Channels are loaded from DataCenter once, at bind time; for an unknown device no
                // channels are set on the adapter.
                chnAdapter.setChannels((ArrayList<ChannelInfoBean>) device.getChnInfos());
            }
        }
        soundSeekBar = findViewById(R.id.xb_alarm_sound_set);
        alarmVoiceSwitch = findViewById(R.id.lsi_alarm_voice_switch);
        alarmLightSwitch = findViewById(R.id.lsi_alarm_light_switch);
        titleBar.setLeftClick(this::handleBack);
        titleBar.setRightTvClick(this::handleConfirm);
        pushSwitch.setOnClickListener(this::onPushClicked);
        smartAlertSwitch.setOnClickListener(this::onSmartAlertClicked);
        ringItem.setOnClickListener(this::onRingClicked);
        soundSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Zero is pushed back to 1, which fires this callback again. While dragging, only
                // the tip text follows the value; the presenter hears of it in
                // onStopTrackingTouch.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                } else {
                    soundSeekBar.getSeekBar().showTipText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar v) {
                soundSeekBar.getSeekBar().setTipColor(0, getResources().getColor(R.color.transparent));
            }

            @Override
            public void onStopTrackingTouch(SeekBar v) {
                if (viewModel != null) {
                    // Volume is committed once per drag, on release, and then applied through
                    // refreshView.
                    viewModel.setVolume(v.getProgress());
                }
                refreshView();
            }
        });
        // Runs on each layout pass, so the tip text follows visibility changes made anywhere on
        // the screen.
        soundSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(this::updateSoundBar);
        // Labels end in "s"; the number before it is the duration in seconds
        durationOptions = new String[]{"5s", "10s", "15s", "20s"};
        durationSpinner = alarmTimeItem.getExtraSpinner();
        // Values 0..3 are positions; onDurationSelected parses the seconds from the labels.
        durationSpinner.initDataAt(durationOptions, new Integer[]{0, 1, 2, 3}, R.layout.xm_ui_item_extraspinner_cz);
        alarmTimeItem.setOnClickListener(this::onTimeClicked);
        durationSpinner.setOnExtraSpinnerItemListener(this::onDurationSelected);
        // Without alarm-push permission the switch is hidden; onPushClicked checks the permission
        // again before toggling.
        if (DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            pushSwitch.setVisibility(View.VISIBLE);
        } else {
            pushSwitch.setVisibility(View.GONE);
        }
        alarmVoiceSwitch.setOnClickListener(this::onVoiceSwitchClicked);
        alarmLightSwitch.setOnClickListener(this::onLightSwitchClicked);
    }

    private void openChannelAlert(int chnId) {
        // The channel number travels in a nested "data" bundle under "chnId", the keys that
        // WbsSmartAlertChnSetActivity.loadChannelData reads.
        Intent intent = new Intent(this, WbsSmartAlertChnSetActivity.class);
        Bundle data = new Bundle();
        data.putInt("chnId", chnId);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 belongs to onRingClicked.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            int voiceType = data.getIntExtra("voiceType", 0);
            if (viewModel != null) {
                for (VoiceTipBean voiceTip : viewModel.getVoiceTips()) {
                    // Only a voice type found among the presenter's tips is stored. refreshView
                    // then runs for every OK result, matched or not.
                    if (voiceTip.getVoiceEnum() == voiceType) {
                        viewModel.setVoiceType(voiceType);
                        ringItem.setRightText(voiceTip.getVoiceText());
                        break;
                    }
                }
            }
            refreshView();
        }
    }

    @Override
    public void onChannelState(String devId, int chnId, int optionType, boolean success) {
    }

    public void onValueChanged(int value) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onPermissionGranted(DeviceInfo info) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo info) {
    }

    @Override
    public void onPermissionResult(boolean success, DeviceInfo info) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.release();
        }
    }

    private void handleBack() {
        // An expanded duration spinner is collapsed first and the volume bar restored. Back closes
        // the screen only when the spinner is collapsed.
        if (alarmTimeItem.isLeftImageVisible()) {
            alarmTimeItem.setCollapsed(true);
            soundSeekBar.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void handleConfirm() {
        // There is no separate save step: confirm collapses the spinner and reapplies the
        // presenter's current config.
        refreshView();
    }

    private void onPushClicked(View v) {
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
        } else {
            pushSwitch.setSwitchState(pushSwitch.getSwitchState() == 1 ? 0 : 1);
            // After toggling, state 0 means enabled. Unlike the other switches, this does not call
            // refreshView.
            viewModel.setEnabled(pushSwitch.getSwitchState() == 0);
        }
    }

    private void onSmartAlertClicked(View v) {
        smartAlertSwitch.setSwitchState(smartAlertSwitch.getSwitchState() == 1 ? 0 : 1);
        viewModel.setIntelliAlertEnabled(smartAlertSwitch.getSwitchState() == 1);
        // The volume bar's visibility follows the smart alert switch along with the detail block.
        if (viewModel.isIntelliAlertEnabled()) {
            smartAlarmLayout.setVisibility(View.VISIBLE);
            soundSeekBar.setVisibility(View.VISIBLE);
        } else {
            smartAlarmLayout.setVisibility(View.GONE);
            soundSeekBar.setVisibility(View.GONE);
        }
        refreshView();
    }

    private void onRingClicked(View v) {
        if (viewModel != null) {
            List<VoiceTipBean> voiceTips = viewModel.getVoiceTips();
            // A null list gets a data-error toast instead of opening the picker.
            if (voiceTips != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getDevId());
                intent.putExtra("selected", viewModel.getVoiceType());
                startActivityForResult(intent, 200);
                return;
            }
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateSoundBar() {
        // Shows the current progress as tip text only while the bar is visible; otherwise the tip
        // is hidden.
        if (soundSeekBar.getVisibility() == View.VISIBLE) {
            soundSeekBar.getSeekBar().setTipColor(0, getResources().getColor(R.color.transparent));
            soundSeekBar.getSeekBar().showTipText(soundSeekBar.getProgress() + "");
        } else {
            soundSeekBar.getSeekBar().hideTipText();
        }
    }

    public final void refreshView() {
        // Each apply first collapses an open duration spinner and restores the volume bar, so the
        // spinner never stays expanded after an edit or confirm.
        if (alarmTimeItem.isLeftImageVisible()) {
            alarmTimeItem.setCollapsed(true);
            soundSeekBar.setVisibility(View.VISIBLE);
        }
        if (viewModel != null) {
            viewModel.applyConfig();
        }
    }

    private void onTimeClicked(View v) {
        alarmTimeItem.refreshCollapseState();
        if (alarmTimeItem.isLeftImageVisible()) {
            soundSeekBar.setVisibility(View.GONE);
        } else {
            soundSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void onDurationSelected(int position, String text, Object value) {
        if (viewModel != null) {
            // Label to seconds: position 0 gives "5s", then "5", then 5.
            viewModel.setDuration(Integer.parseInt(durationOptions[position].substring(0, durationOptions[position].length() - 1)));
        }
        alarmTimeItem.setRightText(text);
        alarmTimeItem.setCollapsed(true);
        soundSeekBar.setVisibility(View.VISIBLE);
        refreshView();
    }

    private void onVoiceSwitchClicked(View v) {
        alarmVoiceSwitch.setSwitchState(alarmVoiceSwitch.getSwitchState() == 1 ? 0 : 1);
        // Switch state 0 (off) is passed as true, matching showLocalTipSwitch, where a disabled
        // tip shows 0.
        viewModel.setVoiceTip(alarmVoiceSwitch.getSwitchState() == 0);
        refreshView();
    }

    private void onLightSwitchClicked(View v) {
        alarmLightSwitch.setSwitchState(alarmLightSwitch.getSwitchState() == 1 ? 0 : 1);
        // Same 0-means-true mapping as the voice switch, followed by an immediate apply.
        viewModel.setLedTip(alarmLightSwitch.getSwitchState() == 0);
        refreshView();
    }
}
