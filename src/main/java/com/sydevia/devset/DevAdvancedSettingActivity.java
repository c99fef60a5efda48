/*
 * Lets the user view and change a device's advanced video and detection settings: main-stream
 * resolution, frame rate, quality, encoding mode, image enhancement, detect-track with
 * sensitivity, fisheye scene and IR-cut swap. requestConfigs starts a chain of reads in which each
 * parsed FunSDK result in OnFunSDKResult requests the next: Simplify.Encode, EncodeCapability,
 * SystemInfo, then AVEnc.SmartH264V2 or AVEnc.SmartH264. ConfigManager results arrive separately
 * in onConfigSuccess. All results land in shared fields that updateEncodeSettingViews reads to
 * fill the controls. saveSettings writes the controls back and sends them, and the Simplify.Encode
 * set result starts the smart-encoding save that closes the screen.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.devset.wificonnection.WifiConfigActivity;
import com.sydevia.model.DevEncodeSetModel;

import app.util.AccountInfo;
import callback.ConfigCallback;
import alarm.push.ConfigManager;
import bytes.ByteUtils;
import app.errors.ErrorManager;
import app.media.types.VideoRotateModes;
import ui.selectlist.SelectListAdapter;

import common.DeviceUtils;
import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConfigCallback so that results for configs requested through configManager reach
 * onConfigSuccess and onConfigFailed, while configs requested directly with
 * FunSDK.DevGetConfigByJson or DevSetConfigByJson reach OnFunSDKResult instead.
 */
public class DevAdvancedSettingActivity extends BaseActivity implements ConfigCallback {

    public XTitleBar titleBar;
    /**
     * Setting rows; each spinner and the seek bar below is taken from its row by the init methods,
     * not inflated separately.
     */
    public ListSelectItem sensitivityItem, detectTrackSwitch, imageEnhancementItem, resolutionItem, fpsItem, qualityItem, encode264Item;
    public ExtraSpinner<Integer> sensitivitySpinner, resolutionSpinner, qualitySpinner, encode264Spinner;
    public SeekBar fpsSeekBar;

    /**
     * First Camera.Param entry read from the device; while it is null the IR-cut row is never
     * shown and never saved.
     */
    public CameraParamBean cameraParam;
    /**
     * Mode indices parsed from the FishEyePlatform mask, in the same order as the names given to
     * the ad_model spinner.
     */
    public ArrayList<Integer> fishEyeModes;
    public ListSelectItem irCutItem;
    public ListSelectItem wifiConnectionItem;
    public ListSelectItem netCheckItem;

    /**
     * Tap counter for the hidden-function gesture on the root layout; lastClickTime below is its
     * time anchor.
     */
    public int clickCount = 0;
    public LinearLayout hideFunctionLayout;
    public RelativeLayout rootLayout;

    public long lastClickTime;
    public ConfigManager configManager;
    public DevEncodeSetModel encodeSetModel;
    /**
     * Sub-stream resolution index chosen by findLargestSubResolution; -1 means not yet computed,
     * and updateEncodeSettingViews computes it only in that state.
     */
    public int subResolutionIndex = -1;
    /**
     * Raw AVEnc.SmartH264 JSON, kept so saveSettings can edit one flag in place and send the whole
     * object back; null when that config was never read.
     */
    public JSONObject smartH264Json;
    /**
     * Raw AVEnc.SmartH264V2 JSON, edited in place by saveSettings; it is saved only when
     * encode264Ability is also non-null.
     */
    public JSONObject smartH264V2Json;
    /**
     * Null until the Encode264ability command succeeds; both the V2 display in
     * updateEncodeSettingViews and the V2 save need it.
     */
    public Encode264AbilityBean encode264Ability;

    /**
     * findViews must run first because requestConfigs disables imageEnhancementItem;
     * requestConfigs must precede initConfigViews because it creates configManager, which
     * initConfigViews calls at once.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.devset_advanced);
        findViews();
        requestConfigs();
        initClickListeners();
        initConfigViews();
    }

    /**
     * Binds the ad_model spinner to the Secene field of Camera.FishEye, then asks for
     * SystemFunction (its result decides whether Detect.DetectTrack is fetched) and for
     * HumanDetection on the current channel, which the detect-track switch reads later.
     */
    public final void initConfigViews() {
        configManager.addView(new ConfigView(this, R.id.ad_model, "Secene", "Camera.FishEye", CameraFishEyeBean.class));
        configManager.getConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        configManager.getConfig("Detect.HumanDetection", getChannelNumber(), HumanDetectionBean.class, true);
    }

    /**
     * Receives clicks for the views that registered this activity as their listener: image
     * enhancement, Wi-Fi connection and the root layout.
     */
    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.image_enhancement) {
            // Flips the row between 0 and 1 only on screen; saveSettings later writes value 1 as
            // SmartH264 false.
            imageEnhancementItem.setRightImage(imageEnhancementItem.getRightValue() == 1 ? 0 : 1);
        } else if (viewId == R.id.lis_wifi_connection) {
            // Opens the Wi-Fi setup screen for the account name and the current device id from
            // DataCenter.
            WifiConfigActivity.start(this, DeviceUtils.formatName(AccountInfo.getInstance(this).getName()), DataCenter.getInstance().getCurrentDeviceId());
        } else if (viewId == R.id.layoutRoot) {
            // 短时间内连续点击 10 次显示隐藏功能
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickCount++;
            } else {
                if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                    clickCount = 0;
                }
                lastClickTime = System.currentTimeMillis();
            }

            // The counter must reach exactly 10, so at least 11 taps are needed since the first
            // tap only sets the anchor; the IR-cut row appears only if Camera.Param was read, and
            // the reset makes another reveal need a new series.
            if (clickCount == 10) {
                hideFunctionLayout.setVisibility(View.VISIBLE);
                if (cameraParam != null) {
                    irCutItem.setVisibility(View.VISIBLE);
                }
                clickCount = 0;
                showOtherSettings();
            }
        }
    }

    /**
     * Opens NetWorkCheckActivity; it is the click handler of netCheckItem set in findViews.
     */
    private void openNetCheck(View v) {
        Intent intent = new Intent(this, NetWorkCheckActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the rows and decides the visibility of rows that depend only on device state or
     * capability; the resolution spinner is not set up here because it needs the Simplify.Encode
     * data that arrives later.
     */
    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.advanced_set_title);
        sensitivityItem = findViewById(R.id.lis_ad_detect_track_snsitivity);
        detectTrackSwitch = findViewById(R.id.ad_detect_track_switch);
        imageEnhancementItem = findViewById(R.id.image_enhancement);
        resolutionItem = findViewById(R.id.lis_ad_resolution);
        fpsItem = findViewById(R.id.lis_ad_fps);
        qualityItem = findViewById(R.id.lis_ad_quality);
        encode264Item = findViewById(R.id.lis_ad_264_encode);
        wifiConnectionItem = findViewById(R.id.lis_wifi_connection);
        irCutItem = findViewById(R.id.lsi_ir_cut);
        hideFunctionLayout = findViewById(R.id.hide_function);
        rootLayout = findViewById(R.id.layoutRoot);
        netCheckItem = findViewById(R.id.lis_net_check);
        // When DataCenter has no current device state the net-check row keeps its layout
        // visibility; it is shown only when status equals 2.
        DeviceInfo deviceInfo = DataCenter.getInstance().getCurrentDeviceState();
        if (null != deviceInfo) {
            Log.d(TAG, "SN=" + deviceInfo.name + ",NetConnectType=" + deviceInfo.status);
            if (deviceInfo.status == 2) {
                netCheckItem.setVisibility(View.VISIBLE);
            }
        }

        imageEnhancementItem.setOnClickListener(this);
        netCheckItem.setOnClickListener((View v) -> {
            openNetCheck(v);
        });
        // Image enhancement is offered only for devices that report SmartH264 but not SmartH264V2;
        // V2 devices get the encode264Item selector instead, so the two controls never appear
        // together from this check.
        if (FunSDK.GetPellaNia(getDevId(), "EncodeFunction/SmartH264") > 0 && FunSDK.GetPellaNia(getDevId(), "EncodeFunction/SmartH264V2") <= 0) {
            imageEnhancementItem.setVisibility(View.VISIBLE);
            showOtherSettings();
        } else {
            imageEnhancementItem.setVisibility(View.GONE);
        }
        // The sensitivity, quality and fps controls need no device data to build, so they are set
        // up here, before any result arrives.
        initSensitivitySpinner();
        initQualitySpinner();
        initFpsSeekBar();
    }

    /**
     * True when GetPellaNia reports a value above 0 for AlarmFunction/MotionHumanDection on this
     * device.
     */
    public boolean isHumanDetectionSupported() {
        return FunSDK.GetPellaNia(getDevId(), "AlarmFunction/MotionHumanDection") > 0;
    }

    /**
     * The values 0, 1 and 2 under the Low, Middle and High labels are the numbers stored as
     * DetectTrack sensitivity; if the row has no spinner, no list or click handler is set.
     */
    public final void initSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        if (sensitivitySpinner != null) {
            String[] dataArr = new String[]{
                    FunSDK.TS("Intelligent_level_Low"),
                    FunSDK.TS("Intelligent_level_Middle"),
                    FunSDK.TS("Intelligent_level_Height")
            };

            Integer[] dataValues = new Integer[]{
                    0,
                    1,
                    2
            };

            sensitivitySpinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
            sensitivityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sensitivityItem.refreshCollapseState();
                }
            });
        }
    }

    /**
     * Starts the spinner with a single entry, the current main resolution, using its
     * ResolutionInfo index as the value; the full allowed list is built only when the row is
     * opened. Callers must have set mSimplifyInfo, and every call resets the list to that one
     * entry and replaces both listeners.
     */
    public final void initResolutionSpinner() {

        String[] dataArr = new String[]{
                getResolutionName(ResolutionInfo.GetIndex(encodeSetModel.mSimplifyInfo.MainFormat.Video.Resolution))
        };

        Integer[] dataValues = new Integer[]{
                ResolutionInfo.GetIndex(encodeSetModel.mSimplifyInfo.MainFormat.Video.Resolution)
        };

        resolutionSpinner = resolutionItem.getExtraSpinner();
        resolutionSpinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());

        resolutionItem.setEnable(true);


        resolutionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the list only when isLeftImageVisible is false, which the title-bar
                // handlers treat as the collapsed state, and only after EncodeCapability was
                // parsed, so the list is rebuilt each time the row opens.
                if (!resolutionItem.isLeftImageVisible() && encodeSetModel.mEncodeCapabilityInfo != null) {
                    //限制分辨率的显示
                    int nMaxEncodePowerPerChannel = ByteUtils.toInt(encodeSetModel.mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);

                    //处理子码流
                    int nSubLastAbility = encodeSetModel.GetLastAbility(nMaxEncodePowerPerChannel, subResolutionIndex);
                    //处理主码流
                    long uRes = encodeSetModel.GetMainResMark();

                    //更新帧率，更新分辨率
                    int nMainMaxFps = fpsSeekBar.getProgress() + 1;
                    int nMainMaxRes = encodeSetModel.GetResMark(nSubLastAbility, nMainMaxFps, uRes);


                    //重设分辨率显示值
                    applyResolutionMask(nMainMaxRes);
                }

                resolutionItem.refreshCollapseState();
            }
        });

        // On selection the seek bar maximum becomes the highest rate minus one: a resolution whose
        // getMainMaxRate is 30 gives setMax(29), whose top position reads 30 fps. A lower max also
        // pulls a larger current progress down to it.
        resolutionSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer extra) {
                //获取该分辨率的最大帧率
                int nFpsMax = encodeSetModel.getMainMaxRate(extra);
                //重设帧率
                fpsSeekBar.setMax(nFpsMax - 1);

                resolutionItem.setRightText(s);
                resolutionItem.setCollapsed(true);
            }
        });
    }

    /**
     * Returns an empty name for indices outside 0 to 20, the same range applyResolutionMask scans;
     * otherwise it is the entry of DevEncodeSetModel.s_res_str_0.
     */
    public final String getResolutionName(int fi) {
        if (fi < 0 || fi > 20) {
            return "";
        }

        return DevEncodeSetModel.s_res_str_0[fi];
    }

    /**
     * Values 1 to 6 under the labels Poor to Best are written directly into
     * MainFormat.Video.Quality; the row stays disabled until updateEncodeSettingViews enables it
     * with device data.
     */
    public final void initQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String[] dataArr = new String[]{
                FunSDK.TS("Poor"),
                FunSDK.TS("Bad"),
                FunSDK.TS("General"),
                FunSDK.TS("Good"),
                FunSDK.TS("Better"),
                FunSDK.TS("Best")
        };

        Integer[] dataValues = new Integer[]{
                1,
                2,
                3,
                4,
                5,
                6
        };

        qualitySpinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        qualityItem.setEnable(false);

        qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityItem.refreshCollapseState();
            }
        });
    }

    /**
     * Every progress change, from the user or from setProgress and setMax, rewrites the row's
     * label as progress plus one followed by the translated "f" suffix.
     */
    public final void initFpsSeekBar() {
        fpsSeekBar = fpsItem.getExtraSeekbar();
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                fpsItem.setRightText((progress + 1) + FunSDK.TS("f"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar SeekBar) {

            }
        });

        fpsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fpsItem.refreshCollapseState();
            }
        });
    }

    /**
     * The back button closes only the first open row in the fixed order quality, encoding, fps,
     * resolution, sensitivity, so each press closes one row, and the screen finishes only when
     * none is open.
     */
    public final void initClickListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (qualityItem.isLeftImageVisible()) {
                    qualityItem.setCollapsed(true);

                } else if (encode264Item.isLeftImageVisible()) {
                    encode264Item.setCollapsed(true);

                } else if (fpsItem.isLeftImageVisible()) {
                    fpsItem.setCollapsed(true);

                } else if (resolutionItem.isLeftImageVisible()) {
                    resolutionItem.setCollapsed(true);

                } else if (sensitivityItem.isLeftImageVisible()) {
                    sensitivityItem.setCollapsed(true);

                } else {
                    finish();
                }
            }
        });

        // Unlike the back button, the right button closes every open row, then saves.
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (qualityItem.isLeftImageVisible()) {
                    qualityItem.setCollapsed(true);
                }
                if (encode264Item.isLeftImageVisible()) {
                    encode264Item.setCollapsed(true);
                }
                if (fpsItem.isLeftImageVisible()) {
                    fpsItem.setCollapsed(true);
                }
                if (resolutionItem.isLeftImageVisible()) {
                    resolutionItem.setCollapsed(true);
                }
                if (sensitivityItem.isLeftImageVisible()) {
                    sensitivityItem.setCollapsed(true);
                }
                saveSettings();
            }
        });

        wifiConnectionItem.setOnClickListener(this);
        // The switch is flipped first and its new value is tested. Turning it on while
        // HumanDetection is loaded and enabled but the device lacks MotionHumanDection asks for
        // confirmation: confirming shows the sensitivity row, cancelling sets the switch back to
        // 0. Without the HumanDetection config no dialog appears.
        detectTrackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detectTrackSwitch.setRightImage(detectTrackSwitch.getRightValue() == 0 ? 1 : 0);
                if (detectTrackSwitch.getRightValue() == 1) {
                    HumanDetectionBean renraNia = (HumanDetectionBean) configManager.getConfigValue("Detect.HumanDetection");
                    if (renraNia != null && renraNia.isEnable() && !isHumanDetectionSupported()) {
                        AppDialogs.showConfirmCancelDismissDialog(DevAdvancedSettingActivity.this,
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sensitivityItem.setVisibility(View.VISIBLE);
                                        showSettingsPage();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSwitch.setRightImage(0);
                                    }
                                });
                    } else {
                        sensitivityItem.setVisibility(View.VISIBLE);
                        showSettingsPage();
                    }
                } else {
                    sensitivityItem.setVisibility(View.GONE);
                }
            }
        });

        // The IR-cut change stays on screen; saveSettings sends it.
        irCutItem.setOnClickListener(v -> {
            toggleIrCutSwitch(v);
        });
    }

    /**
     * Any state other than 1 becomes 1, and 1 becomes 0.
     */
    private void toggleIrCutSwitch(View v) {
        int switchState = (irCutItem.getSwitchState() == 1) ? 0 : 1;
        irCutItem.setSwitchState(switchState);
    }

    /**
     * For every main resolution bit i set in GetMainResMark, scans every sub-resolution bit j of
     * GetSubResMark(i) and keeps the j whose GetResolutionSize is smallest; the first match is
     * taken while nMax is 0 and later ones replace it only when strictly smaller. The choice is
     * stored in subResolutionIndex, which stays -1 if no bit is set; the returned value is always
     * 0.
     */
    public final int findLargestSubResolution() {
        //处理主码流
        long uRes = encodeSetModel.GetMainResMark();
        int nMax = 0;
        for (int i = 0; i < DevEncodeSetModel.N_RESOLUTION_COUNT; i++) {
            if (0 != (uRes & (1 << i))) {
                //处理子码流
                long uSubRes = encodeSetModel.GetSubResMark(i);
                for (int j = 0; j < DevEncodeSetModel.N_RESOLUTION_COUNT; j++) {
                    // Example: sub bits 1 and 2 with sizes 100 and 50 leave nMax at 50 and
                    // subResolutionIndex at 2.
                    if (0 != (uSubRes & (1 << j)) && (nMax == 0 || nMax > encodeSetModel.GetResolutionSize(j))) {
                        nMax = encodeSetModel.GetResolutionSize(j);
                        subResolutionIndex = j;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Message 5128 carries read results and 5129 set results, as the existing comments say;
        // the config name is in msgContent.str and a negative arg1 is an error code.
        switch (msg.what) {
            // 回调 获取信息
            case 5128: {
                getHelper().dismiss();
                if (msg.arg1 < 0) {
                    // A failed Camera.Param read still reveals the hidden section, but with
                    // cameraParam null the IR-cut row stays hidden; other read errors go to
                    // ErrorManager.
                    if ("Camera.Param".equals(msgContent.str)) {
                        showCameraControls();
                        return 0;
                    }
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // A read without payload, for any config name, shows a failure message and closes
                // the screen.
                if (msgContent.pData != null) {
                    String json = ByteUtils.bytesToString(msgContent.pData);
                    // 简单编码
                    if ("Simplify.Encode".equals(msgContent.str)) {
                        // Parsing Simplify.Encode yields a list; only after it parses is
                        // EncodeCapability requested, which keeps the chain order that
                        // updateEncodeSettingViews depends on.
                        if (encodeSetModel.mConfigData.getDataObj(json, SimplifyEncodeBean.class)) {
                            encodeSetModel.mSimplifyEncodeBean = (List<SimplifyEncodeBean>) encodeSetModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "EncodeCapability", 1024, -1, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("EncodeCapability".equals(msgContent.str)) {
                        // EncodeCapability is needed by the resolution row's click handler; after
                        // it parses, SystemInfo is requested.
                        if (encodeSetModel.mConfigData.getDataObj(json, EncodeCapabilityBean.class)) {
                            encodeSetModel.mEncodeCapabilityInfo = (EncodeCapabilityBean) encodeSetModel.mConfigData.getObj();
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("NetWork.NetCommon".equals(msgContent.str)) {
                        if (encodeSetModel.mConfigData.getDataObj(json, NetCommon.class)) {
                            encodeSetModel.mNetCommon = (NetCommon) encodeSetModel.mConfigData.getObj();
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("SystemInfo".equals(msgContent.str)) {
                        // SystemInfo ends the basic chain: the views are filled first, then the V2
                        // smart-encoding config is requested when supported, or else the plain
                        // SmartH264 one.
                        if (encodeSetModel.mConfigData.getDataObj(json, SystemInfoBean.class)) {
                            encodeSetModel.mSystemInfoBean = (SystemInfoBean) encodeSetModel.mConfigData.getObj();
                            updateEncodeSettingViews();
                            if (FunSDK.GetPellaNia(getDevId(), "EncodeFunction/SmartH264V2") > 0) {
                                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.SmartH264V2", 4096, 0, 8000, 0);
                            } else if (FunSDK.GetPellaNia(getDevId(), "EncodeFunction/SmartH264") > 0) {
                                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.SmartH264", 4096, 0, 8000, 0);
                            }
                            getHelper().dismiss();
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("AVEnc.SmartH264V2".equals(msgContent.str)) {
                        // The V2 JSON is kept raw and the Encode264ability command is sent through
                        // configManager; its result arrives in onConfigSuccess, or on failure in
                        // onConfigFailed, which falls back to reading AVEnc.SmartH264.
                        smartH264V2Json = JSON.parseObject(json);
                        configManager.sendCommand("Encode264ability", 1360,
                                HandleConfigData.getSendData("Encode264ability", "0x01", null),
                                Encode264AbilityBean.class, false);
                        //增加H265X显示
                    } else if ("AVEnc.SmartH264".equals(msgContent.str)) {
                        // The views are refreshed again so the image-enhancement row reflects the
                        // SmartH264 flag that just arrived.
                        smartH264Json = JSON.parseObject(json);
                        updateEncodeSettingViews();
                        getHelper().dismiss();
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        // The device may answer with a list or a single object; a list gives its
                        // first element, and an empty list leaves cameraParam unchanged. IrcutSwap
                        // 1 turns the switch on and any other value turns it off.
                        HandleConfigData data = new HandleConfigData<>();
                        if (data.getDataObj(json, CameraParamBean.class)) {
                            if (data.getObj() instanceof List) {
                                List<CameraParamBean> list = (List<CameraParamBean>) data.getObj();
                                if (list != null && list.size() > 0) {
                                    cameraParam = list.get(0);
                                }
                            } else {
                                cameraParam = (CameraParamBean) data.getObj();
                            }
                            if (cameraParam != null) {
                                irCutItem.setSwitchState(cameraParam.IrcutSwap == 1 ? 1 : 0);
                            }
                            showCameraControls();
                        }
                    }
                } else {
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
            // 回调 设置信息
            case 5129:
                // This code is handled before the general error check and treated as a successful
                // save that needs a reboot, so the screen shows Configure_success_reboot and
                // closes.
                if (msg.arg1 == -11401) {
                    getHelper().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    return 0;
                }
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }

                // A saved Simplify.Encode continues the save chain: the V2 config is sent only
                // when both its JSON and encode264Ability exist, otherwise the plain SmartH264
                // JSON, and only when neither exists does the screen close here.
                if ("Simplify.Encode".equals(msgContent.str)) {
                    if (smartH264V2Json != null && encode264Ability != null) {
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.SmartH264V2", smartH264V2Json.toJSONString(), 0, 8000, 0);
                    } else if (smartH264Json != null) {
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.SmartH264", smartH264Json.toJSONString(), 0, 8000, 0);
                    } else {
                        getHelper().dismiss();
                        Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if ("NetWork.NetCommon".equals(msgContent.str)) {
                    // Unlike the other saves, a saved NetCommon does not close the screen.
                    getHelper().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

                } else if ("AVEnc.SmartH264".equals(msgContent.str)) {
                    getHelper().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    finish();
                } else if ("AVEnc.SmartH264V2".equals(msgContent.str)) {
                    getHelper().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                break;
        }

        return 0;
    }

    @Override
    public void onConfigSuccess(String msgName, int code) {
        // The mode spinner must have its options before Camera.FishEye is refreshed, so its bound
        // Secene value can be shown among them.
        if ("FishEyePlatform".equals(msgName)) {
            FishEyePlatformBean fishEyePlatformBean = (FishEyePlatformBean) configManager.getConfigValue(msgName);
            applyFishEyeModels(fishEyePlatformBean);
            configManager.refreshConfig("Camera.FishEye", -1, CameraFishEyeBean.class, true);

        } else if ("Camera.FishEye".equals(msgName)) {
            CameraFishEyeBean fishEyeBean = (CameraFishEyeBean) configManager.getConfigValue("Camera.FishEye");
            if (fishEyeBean != null) {
                // The model-style row is shown only when getIpValue is not 10, Secene is 10 or 12,
                // and the stored preference is_fish_hw for this device id and channel is true.
                if (DataCenter.getInstance().getIpValue() != 10) {
                    if ((fishEyeBean.Secene == 10 || fishEyeBean.Secene == 12)
                            && PreferenceHelper.getInstance(this).getBoolean("is_fish_hw" + getDevId() + getChannelNumber(), false)) {
                        findViewById(R.id.ll_model_style).setVisibility(View.VISIBLE);
                        showOtherSettings();
                    }
                }
            }
        } else if (StringUtils.contrast("SystemFunction", msgName)) {
            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configManager.getConfigValue(msgName);
            if (systemFunctionBean != null) {
                // When the device reports detect-track support the config is fetched; otherwise
                // the whole detect-track block is hidden.
                if (systemFunctionBean.OtherFunction.SupportDetectTrack) {
                    configManager.getConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true);
                } else {
                    setViewVisibility2(R.id.ad_detect_track_ll, View.GONE);
                }
            }
        } else if (StringUtils.contrast("Detect.DetectTrack", msgName)) {
            Object config = configManager.getConfigValue(msgName);
            // Loading the config reveals the block, copies enable and sensitivity into the switch
            // and spinner, and shows the sensitivity row only when enable is 1.
            if (config != null && config instanceof DetectTrackBean) {
                DetectTrackBean detectTrack = (DetectTrackBean) config;
                setViewVisibility2(R.id.ad_detect_track_ll, View.VISIBLE);
                detectTrackSwitch.setRightImage(detectTrack.getEnable());
                sensitivitySpinner.setValue(detectTrack.getSensitivity());
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                sensitivityItem.setVisibility(detectTrack.getEnable() == 1 ? View.VISIBLE : View.GONE);
                showSettingsPage();
            }

        } else if ("Encode264ability".equals(msgName)) {
            // The spinner must be built before updateEncodeSettingViews runs, because that method
            // selects an entry in it; a null result leaves both untouched.
            encode264Ability = (Encode264AbilityBean) configManager.getConfigValue("Encode264ability");
            if (encode264Ability == null) {
                return;
            }
            initEncode264Spinner();
            updateEncodeSettingViews();
            getHelper().dismiss();
        }
    }

    @Override
    public void onConfigFailed(String msgName, int code) {
        System.out.println("println---------->>>>onFailed 111 jsonName: " + msgName + "  configType: " + code);
        // Code 1 for Camera.FishEye shows the model-switch failure message; other codes are only
        // logged.
        if ("Camera.FishEye".equals(msgName)) {
            if (code == 1) {
                Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(msgName)) {
            // Without encode ability the plain SmartH264 config is read instead, so image
            // enhancement can still be shown.
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.SmartH264", 4096, 0, 8000, 0);
        }
    }


    /**
     * Converts the platform mask into mode indices and names from VideoRotateModes.rotateModes. An
     * index not below that array's length leaves a null name and 0 in that position: modes [1, 99]
     * with a five-entry array give names [rotateModes[1], null] and mask [1, 0].
     */
    public final void applyFishEyeModels(FishEyePlatformBean fishEyePlatformBean) {
        if (fishEyePlatformBean != null) {
            fishEyeModes = fishEyePlatformBean.getParseMask();
            String[] names = new String[fishEyeModes.size()];
            int[] fishModeMask = new int[fishEyeModes.size()];

            for (int i = 0; i < fishEyeModes.size(); i++) {
                int c = fishEyeModes.get(i);
                if (VideoRotateModes.rotateModes.length > c) {
                    names[i] = VideoRotateModes.rotateModes[c];
                    fishModeMask[i] = c;
                }
            }

            setSpinnerItemsById(R.id.ad_model, names, fishModeMask);
        }
    }

    /**
     * Reveals the other-settings block together with the settings page.
     */
    public final void showOtherSettings() {
        setViewVisibility2(R.id.rl_other_setting, View.VISIBLE);
        showSettingsPage();
    }

    /**
     * Once anything is revealed, the scroll view replaces the no-more-settings text and the right
     * title becomes finish, so saving becomes possible.
     */
    public final void showSettingsPage() {
        setViewVisibility2(R.id.sv_advanced, View.VISIBLE);
        setViewVisibility2(R.id.tv_have_no_more_settings, View.GONE);
        titleBar.setRightTitleText(FunSDK.TS("finish"));
    }

    //更新 界面
    public final void updateEncodeSettingViews() {
        try {

            encodeSetModel.mSimplifyInfo = encodeSetModel.mSimplifyEncodeBean.get(0);
            if (encodeSetModel.mSimplifyInfo != null) {

                initResolutionSpinner();
                encode264Item.setEnable(true);
                qualityItem.setEnable(true);
                imageEnhancementItem.setEnabled(true);
                fpsSeekBar.setEnabled(true);
                // The stored FPS maps to progress minus one: 25 fps gives progress 24.
                fpsSeekBar.setProgress(encodeSetModel.mSimplifyInfo.MainFormat.Video.FPS - 1);
                fpsItem.setVisibility(View.VISIBLE);
                fpsItem.setRightText(encodeSetModel.mSimplifyInfo.MainFormat.Video.FPS + FunSDK.TS("f"));
                qualitySpinner.setValue(encodeSetModel.mSimplifyInfo.MainFormat.Video.Quality);
                qualityItem.setRightText(qualitySpinner.getSelectedName());

                // The sub-resolution choice is computed once and then reused by the resolution
                // row's click handler.
                if (subResolutionIndex == -1) {
                    findLargestSubResolution();
                }

                // The seek bar range follows the selected main resolution, as it does when the
                // user picks a new one.
                int nMainMaxRateRes = resolutionSpinner.getSelectedValue();
                int nMainMaxRate = encodeSetModel.getMainMaxRate(nMainMaxRateRes);
                fpsSeekBar.setMax(nMainMaxRate - 1);
            }
            if (smartH264Json != null) {
                // The flag sits inside the object named by the top-level Name field; SmartH264
                // true shows 0 and false shows 1, the inverse that saveSettings applies when
                // writing.
                boolean enable = smartH264Json.getJSONObject(smartH264Json.getString("Name")).getBoolean("SmartH264");
                imageEnhancementItem.setRightImage(enable ? 0 : 1);
            }

            if (smartH264V2Json != null) {
                // V2 values are shown only once encode ability has arrived; the Encode264ability
                // success calls this method again.
                if (encode264Ability == null) {
                    return;
                }
                JSONObject encodeInfo = smartH264V2Json.getJSONObject(smartH264V2Json.getString("Name"));
                JSONArray jsonArray1 = encodeInfo.getJSONArray("Smart264PlusV2");
                int smartH264Plu = jsonArray1.getJSONObject(0).getIntValue("SmartH264Plus");

                JSONArray jsonArray2 = encodeInfo.getJSONArray("Smart264V2");
                boolean smartH264Support = jsonArray2.getJSONObject(0).getBoolean("SmartH264");
                // H265X (value 3) wins when SmartH264Plus is above 0 and the device supports it;
                // otherwise H264+ (value 2) when SmartH264 is true and supported; otherwise plain
                // H264 (value 1). These values match the spinner built by initEncode264Spinner.
                if (smartH264Plu > 0 && encode264Ability.getuIntel264PlusMain()) {//Smart264 PlusV2 字段SmartH264Plus>0 默认是H265X 优先级最高
                    encode264Spinner.setValue(3);
                } else if (smartH264Support && encode264Ability.getuIntel264Main()) {//Smart264 V2 字段SmartH264 为true 下拉选择H264+
                    encode264Spinner.setValue(2);
                } else {//其余情况 下拉选择H264
                    encode264Spinner.setValue(1);
                }
                encode264Item.setRightText(encode264Spinner.getSelectedName());
            }
        } catch (Exception e) {
            // Missing JSON keys or arrays throw here and skip the remaining steps.
            e.printStackTrace();
        }
    }


    /**
     * Needs mSimplifyInfo from a successful read; without it nothing is sent. The resolution index
     * from the spinner becomes its string form, frame rate is progress plus one, the sub stream
     * takes the main stream's quality, and bitrate comes from getNetRate for the chosen resolution
     * and quality.
     */
    public final void saveSettings() {
        try {
            if (encodeSetModel.mSimplifyInfo == null) {
                Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
                return;
            }

            //设置主码流 分辨率
            int nEncodeMainRes = resolutionSpinner.getSelectedValue();
            encodeSetModel.mSimplifyInfo.MainFormat.Video.Resolution = ResolutionInfo.GetString(nEncodeMainRes);
            encodeSetModel.mSimplifyInfo.MainFormat.Video.FPS = fpsSeekBar.getProgress() + 1;

            encodeSetModel.mSimplifyInfo.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();

            //设置子码流 画质
            encodeSetModel.mSimplifyInfo.ExtraFormat.Video.Quality = encodeSetModel.mSimplifyInfo.MainFormat.Video.Quality;
            encodeSetModel.mSimplifyInfo.MainFormat.Video.BitRate = encodeSetModel.getNetRate(nEncodeMainRes, qualitySpinner.getSelectedValue());

            if (smartH264Json != null) {
                boolean enable = imageEnhancementItem.getRightValue() == 1;
                // Inverted on purpose to match updateEncodeSettingViews: row value 1 stores
                // SmartH264 false.
                smartH264Json.getJSONObject(smartH264Json.getString("Name")).put("SmartH264", !enable);
            }

            if (smartH264V2Json != null && encode264Ability != null) {
                JSONObject jsObj = smartH264V2Json.getJSONObject(smartH264V2Json.getString("Name"));
                int encode264Selected = encode264Spinner.getSelectedValue();
                // 1 clears both flags, 2 sets only SmartH264, 3 sets both; any other value leaves
                // the JSON unchanged.
                switch (encode264Selected) {
                    case 1://选择H264
                        jsObj.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                        jsObj.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", false);
                        break;
                    case 2://选择H264+
                        jsObj.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                        jsObj.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);
                        break;
                    case 3://选择H265X
                        jsObj.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 1);
                        jsObj.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);
                        break;
                }
            }

            // checkSubResRate fills six slots for the chosen main resolution; when it returns
            // true, slot 4 holds the sub-stream resolution index and slot 5 its frame rate.
            int[] subDivideBitRate = new int[6];
            boolean bEqualToMain = encodeSetModel.checkSubResRate(subDivideBitRate, nEncodeMainRes);


            if (bEqualToMain) {
                //设置子码流 分辨率 相同
                encodeSetModel.mSimplifyInfo.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(subDivideBitRate[4]);
                encodeSetModel.mSimplifyInfo.ExtraFormat.Video.FPS = subDivideBitRate[5];
            }

            // The loader shown here is dismissed by the set results in OnFunSDKResult.
            getHelper().show();

            // Detect-track is saved only when its block is visible, which onConfigSuccess allows
            // only after the config loaded.
            if (getViewVisibility(R.id.ad_detect_track_ll) == View.VISIBLE) {
                Object config = configManager.getConfigValue("Detect.DetectTrack");
                if (config instanceof DetectTrackBean) {
                    DetectTrackBean detectTrack = (DetectTrackBean) config;
                    detectTrack.setEnable(detectTrackSwitch.getRightValue());
                    detectTrack.setSensitivity(sensitivitySpinner.getSelectedValue());
                    configManager.saveConfig("Detect.DetectTrack", -1, false);
                }
            }

            // Sends go out in the order detect-track, fisheye, Simplify.Encode, Camera.Param; only
            // the Simplify.Encode result drives the rest of the save and the closing of the
            // screen.
            configManager.saveConfig("Camera.FishEye", -1, true);
            String sendStr = encodeSetModel.mConfigData.getSendData(BaseActivity.appendChannel("Simplify.Encode"), encodeSetModel.mSimplifyInfo);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Simplify.Encode", sendStr, 0, 8000, 0);

            // The IR-cut swap is sent only when its row is visible and Camera.Param was read,
            // writing 1 for switch state 1 and 0 otherwise.
            if ((irCutItem.getVisibility() == View.VISIBLE) && cameraParam != null ){
                cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", HandleConfigData.getSendData(appendChannel("Camera.Param"), "0x1", cameraParam), getChannelNumber(), 8000, 0);

            }

        } catch (Exception e) {
            // An exception stops the remaining sends at that point and is only printed.
            e.printStackTrace();
        }
    }

    //=============================264 edit=========================
    public final void initEncode264Spinner() {
        encode264Item.setVisibility(View.VISIBLE);
        encode264Spinner = encode264Item.getExtraSpinner();
        // 1 H264 2Smart264+ 3H265x

        if (encode264Ability.getuIntel264Main() && encode264Ability.getuIntel264PlusMain()) {
            String[] dataArr = new String[]{"H264", "H264+", "H265X"};
            Integer[] dataValues = new Integer[]{1, 2, 3};
            encode264Spinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        } else if (encode264Ability.getuIntel264PlusMain()) {
            String[] dataArr = new String[]{"H264", "H265X"};
            Integer[] dataValues = new Integer[]{1, 3};
            encode264Spinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        } else if (encode264Ability.getuIntel264Main()) {
            String[] dataArr = new String[]{"H264", "H264+"};
            Integer[] dataValues = new Integer[]{1, 2};
            encode264Spinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        } else {
            String[] dataArr = new String[]{"H264"};
            Integer[] dataValues = new Integer[]{1};
            encode264Spinner.initDataAt(dataArr, dataValues, R.layout.xm_ui_item_extraspinner_cz);
        }
        encode264Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                encode264Item.refreshCollapseState();
            }
        });
        showOtherSettings();
    }

    @Override
    public void onDestroy() {
        configManager.removeConfig("Camera.FishEye");
        configManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    /**
     * Reveals the hidden section as the tap gesture does, including the IR-cut row once
     * cameraParam is loaded.
     */
    public void showCameraControls() {
        hideFunctionLayout.setVisibility(View.VISIBLE);
        if (cameraParam != null) {
            irCutItem.setVisibility(View.VISIBLE);
        }
        showOtherSettings();
    }

    /**
     * Image enhancement is disabled until encode data arrives, and the loader cannot be cancelled
     * while the reads run. The listener key is the class name so onDestroy can remove it, and a
     * fresh model holds the chain's results. Three requests start independently: the
     * Simplify.Encode chain, the FishEyePlatform command and Camera.Param for the current channel.
     */
    public final void requestConfigs() {
        imageEnhancementItem.setEnabled(false);
        configManager = ConfigManager.getInstanceWithListener(this, getClass().getName(), DataCenter.getInstance().getCurrentDeviceId(), this);
        getHelper().show();
        getHelper().setCancelable(false);

        encodeSetModel = new DevEncodeSetModel();
        encodeSetModel.mConfigData = new HandleConfigData<>();
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        configManager.sendCommand("FishEyePlatform", 1360,
                HandleConfigData.getSendData("FishEyePlatform", "0x01", null),
                FishEyePlatformBean.class, false);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", 1024, getChannelNumber(), 8000, 0);
    }

    /**
     * Two passes over bits 0 to 20 first count then fill, so the arrays fit exactly: mask 0b10110
     * has bits 1, 2 and 4 and yields three entries with values 1, 2 and 4. The previous selection
     * is saved before the rebuild and selected again afterwards.
     */
    public final void applyResolutionMask(int resMask) {
        // dwResMask 阵列系统格式分辨率信息
        // 功能:系统支持分辨率格式

        int one = 1;
        //计算有效分辨率个数
        int validResCount = 0;
        for (int i = 0; i <= 20; i++) {
            if (0 != (resMask & (one << i))) {
                validResCount++;
            }
        }

        String[] resolutionItems = new String[validResCount];
        Integer[] resolutionValues = new Integer[validResCount];

        for (int i = 0, j = 0; i <= 20; i++) {
            if (0 != (resMask & (one << i))) {
                resolutionItems[j] = getResolutionName(i);
                resolutionValues[j] = i;
                j++;
            }
        }

        //记录已选择分辨率
        int nSelectedRes = resolutionSpinner.getSelectedValue();

        //重设分辨率显示值
        resolutionSpinner.initDataAt(resolutionItems, resolutionValues, R.layout.xm_ui_item_extraspinner_cz);

        //恢复已选分辨率
        resolutionSpinner.setValue(nSelectedRes);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
    }

}
