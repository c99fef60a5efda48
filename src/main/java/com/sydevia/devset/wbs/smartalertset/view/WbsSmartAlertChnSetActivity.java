/*
 * Edits one channel's smart alert settings on a device (on/off switch, alert duration, volume and
 * ringtone) and links to the alarm-bell and human-detection screens. initContent builds the views,
 * then reads the channel number from the launching intent and gives it to the
 * IntelliAlertPresenter. The screen asks for device wake-up, so the config is requested only once
 * onChannelState reports this device and channel. The presenter then calls back onStateLoaded and
 * the visibility setters. Edits go into the presenter as they happen, but nothing is sent until
 * confirm calls saveAlarmConfig, and onSaveResult closes the screen on success.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.errors.BaseActivity2;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import alertview.ChnSetView;
import device.alarm.IntelliAlertPresenter;
import permission.DeviceInfo;
import ui.selectlist.SelectListAdapter;

import java.io.Serializable;
import java.util.List;

public class WbsSmartAlertChnSetActivity extends BaseActivity2<IntelliAlertPresenter> implements ChnSetView {
    /**
     * Channel number read from the launching bundle's "chnId". It filters onChannelState reports
     * and is handed to the presenter.
     */
    public int channelId;
    public XTitleBar titleBar;
    public ListSelectItem switchItem;
    public ListSelectItem timeItem;
    public ListSelectItem lightItem;
    public ListSelectItem volumeItem;
    public ListSelectItem ringtoneItem;
    public ListSelectItem humanDetectionItem;
    public LinearLayout settingsLayout;
    public SeekBar volumeSeekBar;
    /**
     * Spinner labels; spinner position i shows label i, and the seconds are parsed back out of the
     * label text rather than taken from the spinner value.
     */
    public String[] durationOptions;
    public ExtraSpinner<Integer> durationSpinner;

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return true;
    }

    /**
     * Wake-up is requested, so the config request is issued from onChannelState rather than from
     * initContent.
     */
    @Override
    public boolean needWakeupDevice() {
        return true;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_chn_set);
        bindViews();
        loadChannelData();
    }

    @Override
    public IntelliAlertPresenter createViewModel() {
        return new IntelliAlertPresenter(this);
    }

    @Override
    public void setHumanDetectionVisible(boolean visible) {
        // This only ever shows the item; false leaves its current visibility unchanged.
        if (visible) {
            humanDetectionItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRingtoneName(String name) {
        // A null name leaves the ringtone row exactly as the layout set it.
        if (name != null) {
            ringtoneItem.setVisibility(View.VISIBLE);
            ringtoneItem.setRightText(name);
        }
    }

    @Override
    public void setVolumeVisible(boolean visible) {
        if (visible) {
            volumeItem.setVisibility(View.VISIBLE);
            // Seek bar and label are both seeded from the presenter's volume so they start in
            // step.
            volumeSeekBar.setProgress(viewModel.getVolume());
            volumeItem.setRightText(String.valueOf(viewModel.getVolume()));
        }
    }

    @Override
    public void onValueChanged(int value) {
    }

    public final void loadChannelData() {
        // The loading indicator is shown before the bundle check; onStateLoaded or onSaveResult
        // dismiss it.
        getHelper().show();
        Bundle data = getIntent().getBundleExtra("data");
        // Without the "data" bundle there is no channel to edit, so the screen closes straight
        // away.
        if (data == null) {
            finish();
            return;
        }
        channelId = data.getInt("chnId");
        DataCenter.getInstance().setLoginState(channelId);
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
        // If the device is not in DataCenter, the title keeps the layout's text.
        if (device != null) {
            titleBar.setTitleText(device.getChnName(channelId));
        }
        // Gives the presenter the channel before onChannelState can trigger requestAlarmConfig.
        viewModel.setChnId(channelId);
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.title_alarm_chn_set);
        switchItem = findViewById(R.id.lsi_alarm_switch);
        timeItem = findViewById(R.id.lsi_alarm_time);
        lightItem = findViewById(R.id.lsi_alarm_light);
        volumeItem = findViewById(R.id.lsi_alarm_volume);
        ringtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        humanDetectionItem = findViewById(R.id.lsi_human_detection_alarm);
        settingsLayout = findViewById(R.id.ll_alarm_set);
        // Both title-bar buttons first collapse an expanded item; see handleBack and
        // handleConfirm.
        titleBar.setLeftClick(this::handleBack);
        titleBar.setRightIvClick(this::handleConfirm);
        switchItem.setOnClickListener(this::onSwitchClicked);
        // Labels end in "s"; the number before it is the duration in seconds
        durationOptions = new String[]{"5s", "10s", "15s", "20s"};
        durationSpinner = timeItem.getExtraSpinner();
        // Values 0..3 are just positions; the duration itself comes from the label.
        durationSpinner.initDataAt(durationOptions,new Integer[]{0,1,2,3},R.layout.xm_ui_item_extraspinner_cz);
        timeItem.setOnClickListener(this::onTimeClicked);
        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, Object value) {
                if (viewModel != null) {
                    // Drops the trailing "s" from the label: position 2 gives "15s", then "15",
                    // then 15 seconds.
                    viewModel.setDuration(Integer.parseInt(durationOptions[position].substring(0, durationOptions[position].length() - 1)));
                }
                timeItem.setRightText(text);
                timeItem.setCollapsed(true);
            }
        });
        volumeSeekBar = volumeItem.getExtraSeekbar();
        if (volumeSeekBar != null) {
            // Range is 0..100, and onProgressChanged lifts 0 to 1.
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            volumeItem.setOnClickListener(this::onVolumeClicked);
        }
        ringtoneItem.setOnClickListener(this::onRingtoneClicked);
        humanDetectionItem.setOnClickListener(this::onHumanDetectionClicked);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            // Zero is rejected: setting progress to 1 fires this callback again with 1, which then
            // updates the label and presenter, so the stored volume stays within 1..100.
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            volumeItem.setRightText(String.valueOf(progress));
            viewModel.setVolume(progress);
        }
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
    public void onChannelState(String devId, int chnId, int optionType, boolean success) {
        // Only a report for this device, this channel and option type 4 triggers the config
        // request; every other report is ignored.
        if (StringUtils.contrast(devId, getDevId()) && chnId == channelId && optionType == 4) {
            viewModel.requestAlarmConfig();
            isWakeupSuccess = true;
        }
    }

    @Override
    public void onStateLoaded(boolean success) {
        getHelper().dismiss();
        if (success) {
            // Switch state 1 is on and 0 is off; the settings block is visible only while enabled.
            switchItem.setSwitchState(viewModel.isEnabled() ? 1 : 0);
            settingsLayout.setVisibility(viewModel.isEnabled() ? View.VISIBLE : View.GONE);
            // Finds the label whose seconds equal the stored duration, e.g. duration 10 matches
            // "10s" at index 1. If nothing matches, the spinner and label keep their defaults.
            for (int i = 0; i < durationOptions.length; i++) {
                if (Integer.parseInt(durationOptions[i].substring(0, durationOptions[i].length() - 1)) == viewModel.getDuration()) {
                    if (durationSpinner != null) {
                        durationSpinner.setValue(i);
                    }
                    if (timeItem != null) {
                        timeItem.setRightText(durationSpinner.getSelectedName());
                    }
                }
            }
        }
    }

    @Override
    public void onSaveResult(boolean success) {
        // On failure the loading is dismissed but the screen stays open.
        getHelper().dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void handleBack() {
        // Each press collapses at most one item whose left image is visible, duration first. Back
        // closes the screen only when neither is showing it.
        if (timeItem.isLeftImageVisible()) {
            timeItem.setCollapsed(true);
            return;
        }
        if (volumeItem.isLeftImageVisible()) {
            volumeItem.setCollapsed(true);
            return;
        }
        finish();
    }

    private void handleConfirm() {
        if (timeItem.isLeftImageVisible()) {
            timeItem.setCollapsed(true);
            return;
        }
        if (volumeItem.isLeftImageVisible()) {
            volumeItem.setCollapsed(true);
            return;
        }
        // Same collapse-first rule as handleBack; a save starts only when both items are
        // collapsed.
        showLoadingIfReady();
    }

    private void onSwitchClicked(View v) {
        // Flips between 1 and 0, then mirrors the result into the presenter and the settings
        // block's visibility.
        switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
        viewModel.setEnabled(switchItem.getSwitchState() == 1);
        settingsLayout.setVisibility(viewModel.isEnabled() ? View.VISIBLE : View.GONE);
    }

    private void onTimeClicked(View v) {
        timeItem.refreshCollapseState();
    }

    private void onVolumeClicked(View v) {
        volumeItem.refreshCollapseState();
    }

    private void onRingtoneClicked(View v) {
        if (viewModel != null) {
            // A null list gets a data-error toast instead of opening the picker.
            List<VoiceTipBean> voiceTips = viewModel.getVoiceTips2();
            if (voiceTips != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getDevId());
                intent.putExtra("selected", viewModel.getVoiceType());
                // Request code 100 is what onActivityResult matches.
                startActivityForResult(intent, 100);
                return;
            }
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    private void onHumanDetectionClicked(View v) {
        startPageWithDevId(HumanDetectionActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The returned type is applied only if it equals one of the presenter's tips. An
            // unmatched type, including the default 0 with no match, changes nothing.
            int voiceType = data.getIntExtra("voiceType", 0);
            if (viewModel != null) {
                for (VoiceTipBean voiceTip : viewModel.getVoiceTips2()) {
                    if (voiceTip.getVoiceEnum() == voiceType) {
                        viewModel.setVoiceType(voiceType);
                        ringtoneItem.setRightText(voiceTip.getVoiceText());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            // Releases the presenter after the base teardown.
            viewModel.release();
        }
    }

    public final void showLoadingIfReady() {
        // Loading is shown only when saveAlarmConfig returns true; onSaveResult dismisses it.
        if (viewModel != null && viewModel.saveAlarmConfig()) {
            getHelper().show();
        }
    }
}
