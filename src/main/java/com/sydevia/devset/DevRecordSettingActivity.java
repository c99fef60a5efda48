/*
 * Shows and edits a device's recording settings: the on/off switch, all-day versus alarm-only
 * mode, clip length, audio, video quality, and a tip shown when no storage is found. loadConfig
 * requests Simplify.Encode and StorageInfo. The Simplify.Encode reply triggers the Record request,
 * and the parsed Record reply calls refreshRecordUi. refreshRecordUi copies the first element of
 * each parsed list into encodeModel.mSimplifyInfo and mRecordInfo and enables the controls. Every
 * edit mutates those shared objects and writes them back through saveSimplifyEncode or
 * saveRecordConfig, and the replies to those saves arrive in the 5129 branch of OnFunSDKResult.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.model.DevEncodeSetModel;

import bytes.ByteUtils;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import common.DeviceUtils;
import app.errors.ErrorManager;
import app.util.ToastUtils;
import ui.selectlist.SelectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DevRecordSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public ViewGroup configLayout;
    public XTitleBar titleBar;
    public ListSelectItem switchItem, audioItem, clipItem, qualityItem;
    public ExtraSpinner<Integer> qualitySpinner;
    public SeekBar packetLengthBar;
    /**
     * Holds the parsed config lists and their selected first entries. It is created in loadConfig,
     * so every handler that reads it relies on initActivity having run loadConfig.
     */
    public DevEncodeSetModel encodeModel;
    public TextView noSdCardTips;
    public TextView allDayRecordText;
    public ImageView allDayRecordIcon;
    public TextView alarmRecordText;
    public ImageView alarmRecordIcon;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.devset_record);

        // Views must be found first, because loadConfig disables items and refreshRecordUi later
        // writes into them.
        initViews();
        loadConfig();
        bindListeners();
    }


    public final void initViews() {
        // 获取控件们
        switchItem = findViewById(R.id.ad_record_switch);
        audioItem = findViewById(R.id.ad_video_audio);
        titleBar = findViewById(R.id.record_set_title);
        clipItem = findViewById(R.id.lis_ad_video_clip);
        configLayout = findViewById(R.id.ll_record_config);
        qualityItem = findViewById(R.id.lis_ad_quality);
        noSdCardTips = findViewById(R.id.tv_no_sd_card_tips);
        allDayRecordText = findViewById(R.id.tvAllDayRecord);
        allDayRecordIcon = findViewById(R.id.ivAllDayRecord);
        alarmRecordText = findViewById(R.id.tvAlarmRecord);
        alarmRecordIcon = findViewById(R.id.ivAlarmRecord);
        initClipSeekBar();
        initQualitySpinner();
    }

    public final void initQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] qualityStr = new String[]
                {
                        FunSDK.TS("General"),
                        FunSDK.TS("Good"),
                        FunSDK.TS("Better")
                };
        // Labels and device quality values are paired by index: General is 1, Good is 4 and Better
        // is 6. refreshRecordUi rounds any other value reported by the device to one of these
        // three.
        Integer[] qualityInt = new Integer[]
                {
                        1,
                        4,
                        6
                };
        qualitySpinner.initDataAt(qualityStr, qualityInt, R.layout.xm_ui_item_extraspinner_cz);
        // Stays disabled until refreshRecordUi has read a MainFormat from the device.
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityItem.refreshCollapseState();
            }
        });
        // Every selection saves the encode config immediately; there is no separate confirm step.
        qualityItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer integer) {
                saveSimplifyEncode();
            }
        });
    }

    public final void initClipSeekBar() {
        clipItem.setEnable(false);
        packetLengthBar = clipItem.getExtraSeekbar();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) packetLengthBar.getLayoutParams();
        lp.bottomMargin = DeviceUtils.dip2px(this, 10.0F);
        lp.topMargin = DeviceUtils.dip2px(this, 10.0F);
        lp.leftMargin = DeviceUtils.dip2px(this, 9.0F);
        packetLengthBar.setLayoutParams(lp);
        // Progress 0 to 115 maps to clip lengths 5 to 120 through the +5 offset applied in
        // onProgressChanged and onStopTrackingTouch.
        packetLengthBar.setMax(115);
        packetLengthBar.setOnSeekBarChangeListener(this);
    }

    public final void loadConfig() {
        getHelper().show();
        getHelper().setCancelable(false);
        // Switch and audio stay disabled until the device data arrives and refreshRecordUi enables
        // them.
        switchItem.setEnable(false);
        audioItem.setEnable(false);
        encodeModel = new DevEncodeSetModel();
        encodeModel.mConfigData = new HandleConfigData<>();
        // Record is not requested here; it is chained from the Simplify.Encode reply, so the
        // encode list is always handled before refreshRecordUi runs.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        // 查询存储信息
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "StorageInfo", 1024, -1, 8000, 0);
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back arrow first collapses whichever of the clip or quality items is
                // expanded, and finishes only when neither is.
                if (clipItem.isLeftImageVisible()) {
                    clipItem.setCollapsed(true);
                } else if (qualityItem.isLeftImageVisible()) {
                    qualityItem.setCollapsed(true);
                } else {
                    finish();
                }
            }
        });

        clipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipItem.refreshCollapseState();
            }
        });

        switchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 1 means recording is on. Turning it off goes through a confirmation
                // dialog whose cancel button does nothing; turning it on happens directly.
                if (switchItem.getRightValue() == 1) {
                    AppDialogs.showCustomButtonsDialog(DevRecordSettingActivity.this, FunSDK.TS("TR_Setting_Record_Switch_Close_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleRecordSwitch();
                        }
                    });

                } else {
                    toggleRecordSwitch();
                }
            }
        });

        audioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped before saving, so saveSimplifyEncode reads the new state
                // from audioItem.
                int value = audioItem.getRightValue() == 0 ? 1 : 0;
                audioItem.setRightImage(value);
                saveSimplifyEncode();
            }
        });

        alarmRecordText.setOnClickListener(this::onAlarmRecordClick);
        allDayRecordText.setOnClickListener(this::onAllDayRecordClick);
    }

    private void onAlarmRecordClick(View v) {
        // Every record entry is changed, but saveRecordConfig sends only mRecordInfo. That is
        // element 0 of this same list, as set in refreshRecordUi.
        for (RecordParamBean record : encodeModel.mRecordParamBean) {
            record.RecordMode = "ConfigRecord";
            for (int k = 0; k < 7; k++) {
                // Only the first mask and time section of each of the 7 days is written, as mask
                // 0x06 with a whole-day section. refreshRecordUi reads 0x06 back as alarm-only.
                record.Mask[k][0] = ByteUtils.intToString(0x06);
                record.TimeSection[k][0] = "1 00:00:00-24:00:00";
            }
        }

        saveRecordConfig();
        // The mode highlight changes right after the request is sent, without waiting for the
        // device reply.
        switchRecordMode(false);
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_RECORD).report();
    }

    private void onAllDayRecordClick(View v) {
        for (RecordParamBean record : encodeModel.mRecordParamBean) {
            record.RecordMode = "ConfigRecord";
            for (int k = 0; k < 7; k++) {
                // Mask 0x07 is what refreshRecordUi reads back as all-day mode.
                record.Mask[k][0] = ByteUtils.intToString(0x07);
                record.TimeSection[k][0] = "1 00:00:00-24:00:00";
            }
        }
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALL_DAY_RECORD).report();


        saveRecordConfig();
        switchRecordMode(true);
    }

    /**
     * true 24小时录像
     * false 仅报警录像
     *
     * @param isAllDay
     */
    public void switchRecordMode(boolean isAllDay) {
        // Text selection and check icon are always toggled as a pair, so exactly one mode appears
        // chosen.
        if (isAllDay) {
            alarmRecordText.setSelected(false);
            alarmRecordIcon.setVisibility(View.GONE);
            allDayRecordText.setSelected(true);
            allDayRecordIcon.setVisibility(View.VISIBLE);
        } else {
            alarmRecordText.setSelected(true);
            alarmRecordIcon.setVisibility(View.VISIBLE);
            allDayRecordText.setSelected(false);
            allDayRecordIcon.setVisibility(View.GONE);
        }
    }

    public final void toggleRecordSwitch() {
        // Ignores clicks until the Record config has been parsed into mRecordInfo.
        if (encodeModel == null || encodeModel.mRecordInfo == null) {
            return;
        }
        // The layout visibility is derived from the value just set, so the record-mode options
        // hide as soon as recording is switched off.
        int value = switchItem.getRightValue() == 0 ? 1 : 0;
        switchItem.setRightImage(value);
        configLayout.setVisibility(switchItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);

        //关闭常录、配置
        if (switchItem.getRightValue() == 0) {
            // Switching off sets ClosedRecord and zeroes each day's first mask, leaving the time
            // sections as they were.
            encodeModel.mRecordInfo.RecordMode = "ClosedRecord";
            for (int k = 0; k < 7; k++) {
                if (encodeModel.mRecordInfo.Mask != null)
                    encodeModel.mRecordInfo.Mask[k][0] = ByteUtils.intToString(0);
            }
        } else {
            // Switching on always resets to all-day mode with whole-day sections, whatever mode
            // was active before recording was turned off.
            encodeModel.mRecordInfo.RecordMode = "ConfigRecord";
            switchRecordMode(true);
            for (int k = 0; k < 7; k++) {
                if (encodeModel.mRecordInfo.Mask != null)
                    encodeModel.mRecordInfo.Mask[k][0] = ByteUtils.intToString(0x07);
                if (encodeModel.mRecordInfo.TimeSection != null)
                    encodeModel.mRecordInfo.TimeSection[k][0] = "1 00:00:00-24:00:00";
            }

        }
        saveRecordConfig();
    }

    @Override
    public void onViewClick(int msgId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // The 5128 branch dispatches on the config name carried in msgContent.str. The loading
            // dialog is dismissed for every name, including StorageInfo.
            case 5128: {
                getHelper().dismiss();
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            String context = ByteUtils.bytesToString(msgContent.pData);
                            // getDataObj returns false when the text cannot be parsed, which leads
                            // to the request_data_error toast.
                            if (encodeModel.mConfigData.getDataObj(context, SimplifyEncodeBean.class)) {
                                encodeModel.mSimplifyEncodeBean = (List<SimplifyEncodeBean>) encodeModel.mConfigData.getObj();
                                if (encodeModel.mSimplifyEncodeBean != null) {
                                    audioItem.setVisibility(View.VISIBLE);
                                    qualityItem.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // 请求数据错误
                                getHelper().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Record is requested even after an error or a parse failure above, so the
                    // record part of the screen still loads.
                    FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Record", 1024, getChannelNumber(), 8000, 0);
                } else if ("Record".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        // 对错误码进行统一处理
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            String context = ByteUtils.bytesToString(msgContent.pData);
                            if (encodeModel.mConfigData.getDataObj(context, RecordParamBean.class)) {
                                // Record may parse as a list or as a single object. A single
                                // object is wrapped into mRecordParamBean, reusing the existing
                                // list, so refreshRecordUi can always take index 0.
                                if (encodeModel.mConfigData.getObj() instanceof List) {
                                    encodeModel.mRecordParamBean = (List<RecordParamBean>) encodeModel.mConfigData
                                            .getObj();
                                } else {
                                    if (encodeModel.mRecordParamBean == null)
                                        encodeModel.mRecordParamBean = new ArrayList<>();
                                    else
                                        encodeModel.mRecordParamBean.clear();
                                    encodeModel.mRecordParamBean.add((RecordParamBean) encodeModel.mConfigData
                                            .getObj());
                                }
                                if (encodeModel.mRecordParamBean != null) {
                                    switchItem.setVisibility(View.VISIBLE);
                                }
                                // By this point the encode list, if it parsed, is already set, so
                                // one refresh covers both configs.
                                refreshRecordUi();
                            } else {
                                // 请求数据错误
                                getHelper().dismiss();
                                Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if ("StorageInfo".equals(msgContent.str)) {
                    // The StorageInfo reply is not checked for an error code; the storage tip
                    // changes only if the payload parses.
                    HandleConfigData<List<StorageInfoBean>> storageInfoList = new HandleConfigData<>();
                    if (storageInfoList.getDataObj(ByteUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                        updateStorageState(storageInfoList.getObj());
                    }

                }

                break;
            }

            case 5129 : {
                // -11401 is handled before the generic negative check: it shows the reboot toast
                // and closes the screen.
                if (msg.arg1 == -11401) {
                    getHelper().dismiss();
                    // 设置成功，设备将重启，请稍后...
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }

                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // The save toast is shown only for the two names this screen writes.
                    if (StringUtils.contrast("Record", msgContent.str) || StringUtils.contrast("Simplify.Encode",
                            msgContent.str)) {
                        getHelper().dismiss();
                        // 保存成功
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
        return 0;
    }

    public final void updateStorageState(List<StorageInfoBean> list) {
        if (list != null) {
            long sdCap = 0;
            boolean anError = false;
            for (StorageInfoBean mPartition : list) {
                // Bounded by both PartNumber and the list size, so a count larger than the list
                // cannot index past its end.
                for (int i = 0; i < mPartition.PartNumber && i < mPartition.Partition.size(); i++) {
                    StorageInfoBean.Partition p = mPartition.Partition.get(i);
                    if (p == null) {
                        continue;
                    }
                    // A partition with a nonzero Status marks an error and adds no capacity.
                    // Healthy partitions add TotalSpace only for driver types 0, 4 and 5.
                    if (p.Status != 0) {
                        anError = true;
                    } else {
                        long type = p.DirverType;
                        long All = ByteUtils.toLong(p.TotalSpace);
                        if (type == 0 || type == 0x05 || type == 0x04) {
                            sdCap += All;
                        }
                    }
                }
            }
            // 无可用容量且有分区状态异常时不更新提示
            if (sdCap == 0 && anError) {
                return;
            }

            // Example: one healthy type-0 partition of 64 units hides the tip. No healthy
            // partitions and none in error shows it. A single errored partition leaves the tip as
            // it was, through the return above.
            if (sdCap == 0) {
                noSdCardTips.setVisibility(View.VISIBLE);
            } else {
                noSdCardTips.setVisibility(View.GONE);
            }
        }
    }

    public final void saveSimplifyEncode() {
        // Does nothing until refreshRecordUi sets mSimplifyInfo. Audio and quality are taken from
        // the current control state.
        if (encodeModel.mSimplifyInfo != null) {
            if (encodeModel.mSimplifyInfo.MainFormat != null) {
                encodeModel.mSimplifyInfo.MainFormat.AudioEnable = audioItem.getRightValue() == 1;
                encodeModel.mSimplifyInfo.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
            }

            if (encodeModel.mSimplifyInfo.ExtraFormat != null) {
                encodeModel.mSimplifyInfo.ExtraFormat.AudioEnable = audioItem.getRightValue() == 1;
                // The extra stream receives the main stream's quality, not its own selection.
                encodeModel.mSimplifyInfo.ExtraFormat.Video.Quality = encodeModel.mSimplifyInfo.MainFormat.Video.Quality;
            }

            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Simplify.Encode",
                    encodeModel.mConfigData.getSendData(BaseActivity.appendChannel("Simplify.Encode"),
                            encodeModel.mSimplifyInfo),
                    0, 8000, 0);
        }
    }

    public final void saveRecordConfig() {
        // Does nothing until refreshRecordUi sets mRecordInfo, so edits made before the Record
        // reply are not sent.
        if (encodeModel.mRecordInfo != null) {
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Record",
                    encodeModel.mConfigData.getSendData(BaseActivity.appendChannel("Record"),
                            encodeModel.mRecordInfo),
                    -1, 8000, 0);
        }
    }

    public final void refreshRecordUi() {
        if (encodeModel != null) {
            if (encodeModel.mSimplifyEncodeBean != null) {
                // Only the first channel entry is displayed and later saved.
                encodeModel.mSimplifyInfo = encodeModel.mSimplifyEncodeBean.get(0);
                if (encodeModel.mSimplifyInfo != null) {
                    if (encodeModel.mSimplifyInfo.MainFormat != null) {
                        if (encodeModel.mSimplifyInfo.MainFormat.Video != null) {
                            int quality = encodeModel.mSimplifyInfo.MainFormat.Video.Quality;
                            // Device quality is rounded to a spinner value: 2 or less becomes 1, 5
                            // or more becomes 6, and 3 or 4 becomes 4.
                            int temp = quality <= 2 ? 1 : quality >= 5 ? 6 : 4;
                            qualitySpinner.setValue(temp);
                        }

                        qualityItem.setRightText(qualitySpinner.getSelectedName());
                        audioItem.setRightImage(encodeModel.mSimplifyInfo.MainFormat.AudioEnable ? 1 : 0);
                        qualityItem.setEnable(true);
                        audioItem.setEnable(true);
                    }
                }
            }
            if (encodeModel.mRecordParamBean != null) {
                encodeModel.mRecordInfo = encodeModel.mRecordParamBean.get(0);
                if (encodeModel.mRecordInfo != null) {
                    if (encodeModel.mRecordInfo.RecordMode != null) {
                        if (encodeModel.mRecordInfo.RecordMode.equals("ConfigRecord")) {
                            if (encodeModel.mRecordInfo.Mask != null && encodeModel.mRecordInfo.Mask.length > 0) {
                                // The first day's first mask alone decides the displayed mode:
                                // 0x06 is alarm-only, 7 is all-day, and anything else shows
                                // recording as off.
                                int mask = ByteUtils.toInt(encodeModel.mRecordInfo.Mask[0][0]);

                                switch (mask) {
                                    case 0x06:
                                        switchItem.setRightImage(1);
                                        configLayout.setVisibility(View.VISIBLE);
                                        switchRecordMode(false);

                                        break;


                                    case 7:
                                        switchItem.setRightImage(1);
                                        configLayout.setVisibility(View.VISIBLE);
                                        switchRecordMode(true);

                                        break;
                                    default:
                                        switchItem.setRightImage(0);
                                        configLayout.setVisibility(View.GONE);
                                        break;
                                }

                            } else {
                                // A ConfigRecord without a mask counts as a bad config: the screen
                                // shows get_config_f and closes.
                                switchItem.setRightImage(0);
                                configLayout.setVisibility(View.GONE);

                                // 配置错误
                                ToastUtils.showShortToast(this, FunSDK.TS("get_config_f"), true);
                                finish();
                            }
                        } else if (encodeModel.mRecordInfo.RecordMode.equals("ManualRecord")) {
                            // ManualRecord is shown as recording on, with all-day mode selected.
                            switchItem.setRightImage(1);
                            configLayout.setVisibility(View.VISIBLE);
                            switchRecordMode(true);
                        } else {
                            switchItem.setRightImage(0);
                            configLayout.setVisibility(View.GONE);
                        }
                        switchItem.setEnable(true);
                        clipItem.setEnable(true);

                        // Example: PacketLength 30 sets progress 25 and the label "30" followed by
                        // the sMin text.
                        packetLengthBar.setProgress(encodeModel.mRecordInfo.PacketLength - 5);
                        clipItem.setRightText(encodeModel.mRecordInfo.PacketLength + FunSDK.TS("sMin"));
                    }
                }
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (packetLengthBar == seekBar) {
            // Updates only the label while dragging; the value is saved when the touch ends.
            clipItem.setRightText((progress + 5) + FunSDK.TS("sMin"));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (packetLengthBar == seekBar && encodeModel != null && encodeModel.mRecordInfo != null) {
            // Example: releasing at progress 25 stores a PacketLength of 30 and sends the Record
            // config.
            encodeModel.mRecordInfo.PacketLength = seekBar.getProgress() + 5;
            saveRecordConfig();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
