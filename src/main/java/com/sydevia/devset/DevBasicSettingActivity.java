/*
 * Settings screen for one device: it reads the device's configuration through FunSDK, shows it as
 * list items, and writes changes back. Loading runs as a chain. requestDeviceConfig sends the
 * first requests, and each reply reaching OnFunSDKResult (keyed by msg.what and the config name in
 * ex.str) stores a parsed bean in a field and asks for the next one, until refreshViews and the
 * init methods fill the UI. The click, spinner and seekbar handlers edit those shared beans and
 * call applySettings, which sends the loaded beans back together. A rename continues as a second
 * chain of replies through the video widget, channel titles, OSD bitmap, device record and stored
 * language JSON.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BaseActivity2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;
import app.util.DeviceFeatures;
import app.util.DeviceModelChecker;
import bytes.ByteUtils;
import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;
import db.DevConfigStore;
import device.ability.AbilityManager;
import doorlock.ui.DoorLockSdkManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import loading.LoadingDialog;
import model.ScreenTimeOption;
import permission.PermissionRequest;
import ui.selectlist.SelectListAdapter;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The AdapterView callbacks are left empty. Clicks arrive through onPageEvent, and the
 * image-sensitivity seekbar reports to this activity's own onProgressChanged and
 * onStopTrackingTouch overrides.
 */
public class DevBasicSettingActivity extends BaseActivity2 implements AdapterView.OnItemSelectedListener{
    /**
     * Password-management entry. findViews and updateDoorlock show it only when
     * isFromWbsChannelSetting is false, the user may change the password and no local enc token
     * exists. checkDoorLock hides it once a door lock is reported as added.
     */
    ListSelectItem psdManageItem;
    private XTitleBar titleBar;
    private ListSelectItem lampItem, devNameItem,allFlipItem, flipLrItem, flipUdItem, audioVolumeItem, micVolumeItem, breathScreenItem,
            languageItem, timeFormatItem,speedTurnItem,openVoiceItem,dncItem,ptzLeftItem,ptzUpItem,talkModeItem;
    /**
     * The three spinners stay null until their init method runs after the matching reply arrives.
     * saveSettings reads speedSpinner only while speedTurnItem is visible, and only
     * initSpeedTurnItem makes it visible.
     */
    private ExtraSpinner<Integer> languageSpinner;
    private ExtraSpinner<String> timeFormatSpinner;
    private ExtraSpinner<Integer> speedSpinner;
    private TextView osdTextView;

    /**
     * Shared parser created in requestDeviceConfig before any reply can arrive. getDataObj parses
     * a reply and getObj returns the last result, so each branch must read getObj right after its
     * own getDataObj.
     */
    private HandleConfigData<Object> handleConfig;

    private FbExtraStateCtrlBean fbExtraStateCtrl;
    private List<String> channelTitles;

    /**
     * The Camera.Param reply can parse either to a list or to a single bean. refreshViews copies
     * the list's first element into cameraParam, which is the object that saveSettings,
     * saveCameraParam, the IR-cut switch and the image-sensitivity bar edit.
     */
    private List<CameraParamBean> cameraParamList;

    private CameraParamBean cameraParam;    //圖像上下左右
    /**
     * Starts true so that the first ChannelTitle reply is parsed as the loaded list. Every later
     * ChannelTitle reply is treated as the result of saving a rename.
     */
    private boolean firstChannelTitleLoad = true;

    private VideoWidgetBean videoWidget;
    private SystemInfoBean systemInfo;
    private DevVolumeBean audioVolume;
    private DevVolumeBean micVolume;
    private SDK_TitleDot titleDot;

    /**
     * Holds the whole General.Location.Language reply. The language spinner edits it in place, and
     * the 5005 branch sends it back as the last write of the save chain.
     */
    private JSONObject languageJson;
    /**
     * Language codes from the MultiLanguage reply. Language spinner values are indices into this
     * array.
     */
    private String[] languageArray;
    /**
     * Loaded from preferences in requestDeviceConfig and shown by updatePtzItems. saveSettings
     * writes the switch states back under the same keys.
     */
    private boolean leftPtzDisabled = false;
    private boolean upPtzDisabled = false;
    SeekBar dncSeekBar;
    /**
     * Set for shared devices in requestDeviceConfig. It makes the rename click return at once.
     */
    private boolean sharedDev = false;
    private boolean fromWbsChannel;
    private ListSelectItem irCutItem;

    private View rootView;
    private View rootSvView;
    /**
     * Tap counter for the hidden options on the root layouts; see the layoutRoot case in
     * onPageEvent.
     */
    long lastClickTime = 0L;
    int clickCount = 0;
    private ListSelectItem netCheckItem;
    /**
     * Location bean from the General.Location reply. The time-format spinner edits its TimeFormat
     * and sends the whole bean.
     */
    LocationBean locationBean;

    /**
     * True when the device type is a known code or the device has several channels. The result
     * decides which reads requestDeviceConfig starts, where the Camera.Param reply ends the chain,
     * how audio volume is saved and whether a rename writes the OSD bitmap. It is recomputed on
     * every call.
     */
    private boolean isChannelMode() {
        return DeviceFeatures.isKnownCode(DataCenter.getInstance().getDeviceType(getDevId()))
                || DeviceFeatures.hasMultipleChannels(this, getDevId());
    }

    /**
     * Does nothing until Camera.Param has loaded. It flips the switch, copies the new state into
     * IrcutSwap as 1 or 0, and sends only Camera.Param instead of the full applySettings batch.
     */
    private void toggleIrCut(View view) {
        if(cameraParam!=null){
            boolean nowOpen=irCutItem.getSwitchState()==1;
            irCutItem.setSwitchState(nowOpen ? 0 : 1);
            cameraParam.IrcutSwap=(irCutItem.getSwitchState()==1)?1:0;
            saveCameraParam();
        }
    }

    private void openNetCheck(View view) {
        Intent intent=new Intent(this,NetWorkCheckActivity.class);
    startActivity(intent);
    }
    /**
     * Set from the ability check in findViews and from each Dev.ScreenWorkMode reply. onRestart
     * reads it.
     */
    private boolean screenWorkModeSupported = false;  // 记录是否支持屏幕工作模式
    @Override
    public void onRestart() {
        super.onRestart();
        if(screenWorkModeSupported) requestScreenWorkMode();
    }

    private void requestScreenWorkMode() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Dev.ScreenWorkMode", 0x400, -1, 8000, 99);
    }
    /**
     * Single save entry used by the toggles, seekbar releases, spinner picks, the talk-mode switch
     * and the title bar's right icon. Each call sends the full batch, not just the item that
     * changed.
     */
    public void applySettings() {
        saveSettings();
    }
    /**
     * Writes device-side config only for beans that were loaded, and stores the local preferences
     * directly. `save` records whether any device write went out.
     */
    private void saveSettings() {
        boolean save=false;
        // The turn speed is kept only in local preferences, keyed by device id. The visibility
        // check guarantees that speedSpinner has been created.
        if(speedTurnItem.getVisibility()==View.VISIBLE){
            int speed=speedSpinner.getSelectedValue();
            PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed"+ getDevId(), speed);        }
        // Both PTZ flags are stored whenever the up item is visible. A right value of 1 is stored
        // as true.
        if(ptzUpItem.getVisibility()==View.VISIBLE){
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("no_use_ptz_is_control_up"+getDevId(), ptzUpItem.getRightValue()==1);
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("no_use_ptz_is_control_left"+getDevId(), ptzLeftItem.getRightValue()==1);
        }
        // FbExtraStateCtrl is sent only if at least one of its two items is visible, and only the
        // visible items' values are copied in, so hidden fields keep what the device reported.
        if (fbExtraStateCtrl != null && (lampItem.getVisibility() == View.VISIBLE || openVoiceItem.getVisibility() == View.VISIBLE)) {
            if (lampItem.getVisibility() == View.VISIBLE)
                fbExtraStateCtrl.setIson(lampItem.getRightValue());
            if (openVoiceItem.getVisibility() == View.VISIBLE)
                fbExtraStateCtrl.setPlayVoiceTip(openVoiceItem.getRightValue());

            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "FbExtraStateCtrl", handleConfig.getSendData("FbExtraStateCtrl", fbExtraStateCtrl), -1, 8000, 0);
            save=true;
        }

        // The combined flip switch sets both PictureMirror and PictureFlip to the same flag. The
        // separate left/right and up/down items are not read here.
        if (cameraParam != null) {
            cameraParam.PictureMirror = ByteUtils.toFlag(allFlipItem.getRightValue());
            cameraParam.PictureFlip = ByteUtils.toFlag(allFlipItem.getRightValue());

            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", handleConfig.getSendData(BaseActivity.appendChannel("Camera.Param"), cameraParam), getChannelNumber(), 8000, 0);
            save=true;
        }

        // The audio mode is forced to "Single" before sending. In channel mode the bean is wrapped
        // in an array under the channel-prefixed name and sent as raw command 1040. The 5131
        // fVideo.Volume branch matches that reply through ex.arg3. Other devices use a normal
        // config write on channel 0.
        if (audioVolume != null) {
            audioVolume.setAudioMode("Single");
            if (isChannelMode()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    JSONArray jsonArray = new JSONArray();

                    jsonObject.put("Name", BaseActivity.appendChannel("fVideo.Volume"));
                    jsonObject.put("SessionID", "0x01");
                    jsonArray.add(audioVolume);
                    jsonObject.put(BaseActivity.appendChannel("fVideo.Volume"), jsonArray);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1040, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
            } else {
                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume", handleConfig.getSendData(BaseActivity.appendChannel("fVideo.Volume"), audioVolume), 0, 8000, 0);
            }
            save=true;
        }

        if (micVolume != null) {
            micVolume.setAudioMode("Single");

            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "fVideo.InVolume", handleConfig.getSendData(BaseActivity.appendChannel("fVideo.InVolume"), micVolume), 0, 8000, 0);
            save=true;
        }

        // Sending the video widget starts the rename chain: its 5129 reply pushes the channel
        // titles. Once the widget has loaded, every applySettings runs this chain, even if the
        // name is unchanged.
        if (videoWidget != null) {
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget", handleConfig.getSendData(BaseActivity.appendChannel("AVEnc.VideoWidget"), videoWidget), getChannelNumber(), 8000, 0);
             save=true;

        }

        // The talk mode is stored locally on every call, whether or not anything was sent to the
        // device.
        PrefsStore.saveTalkMode(DevBasicSettingActivity.this, getDevId(), (talkModeItem.getRightValue() == 1));
        // The failure toast appears only when no device config had been loaded. Even then the
        // preferences above are still stored.
        if(!save)
        Toast.makeText(this,FunSDK.TS("TR_Get_Config_F_Can_Not_Save"),Toast.LENGTH_LONG).show();    }

    /**
     * Sends only the camera parameters, with session "0x1", and shows the progress helper. The
     * 5129 Camera.Param branch dismisses it and shows the success or failure toast.
     */
    private void saveCameraParam() {
        if (cameraParam != null) {
            getHelper().show();
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", HandleConfigData.getSendData(BaseActivity.appendChannel("Camera.Param"), "0x1", cameraParam), getChannelNumber(), 8000, 0);
        }
    }

    @Override
    public void onPageEvent(int viewId) {
        switch (viewId) {
            case R.id.all_flip:
                allFlipItem.setRightImage(allFlipItem.getRightValue() == 0 ? 1 : 0);
                applySettings();

                break;
            case R.id.set_flip_lr:
                flipLrItem.setRightImage(flipLrItem.getRightValue() == 0 ? 1 : 0);

                break;
            case R.id.set_flip_ud:
                flipUdItem.setRightImage(flipUdItem.getRightValue() == 0 ? 1 : 0);

                break;
            case R.id.set_open_lamp:
                lampItem.setRightImage(lampItem.getRightValue() == 0 ? 1 : 0);
                applySettings();
                break;

            case R.id.set_open_voice:
                openVoiceItem.setRightImage(openVoiceItem.getRightValue() == 0 ? 1 : 0);
                applySettings();
                break;

            case R.id.set_dev_name:
                // Shared devices cannot be renamed, and the debouncer ignores repeated taps on the
                // same view.
                if (sharedDev) return;
                if (!ClickDebouncer.getInstance().isDebounced(viewId)) {
                    // The dialog title and hint depend on channel mode. It is prefilled with the
                    // current name and limits input to 32 characters.
                    AppDialogs.showEditDialogWithOptions(this,FunSDK.TS(isChannelMode() ? "TR_Modify_Channel_Name" : "modify_dev_name"), isChannelMode() ? "" : FunSDK.TS("devname_null"), devNameItem.getRightText(), devNameItem.getRightText(),32,new EditTextDialog.OnEditConfirmListener() {
                        @Override
                        public void onConfirm(String editText) {
                            // Empty or whitespace-only input is dropped without a save.
                            if (StringUtils.isStringNULL(editText) || StringUtils.isStringNULL(editText.trim()))
                                return;
                            devNameItem.setRightText(editText);

                            // The new name goes into the widget's channel title so saveSettings
                            // sends it. The OSD preview is redrawn because its pixels become the
                            // TitleDot bitmap later in the chain.
                            if (videoWidget != null)
                                videoWidget.getChannelTitle().setName(editText);

                            setOsdText(editText);
                            applySettings();
                        }
                    });
                }
                break;

            case R.id.set_ptz_left:
                ptzLeftItem.setRightImage(ptzLeftItem.getRightValue() == 0 ? 1 : 0);
                 applySettings();
                break;
            case R.id.set_ptz_up:
                ptzUpItem.setRightImage(ptzUpItem.getRightValue() == 0 ? 1 : 0);
                applySettings();

                break;

            case R.id.layoutRoot:
            case R.id.layoutRootSv:
                // 点击事件触发时调用
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    clickCount++;
                } else {
                    if (System.currentTimeMillis() - lastClickTime > 2000) clickCount = 0;
                    lastClickTime = System.currentTimeMillis();
                }
                // On the tenth counted tap the IR-cut switch appears if camera parameters have
                // loaded. The network check appears only when the current device's status is 2.
                // The count then restarts.
                if (clickCount == 10) {
                    // 连续点击十次后显示隐藏选项
                    if (cameraParam != null) {
                        irCutItem.setVisibility(View.VISIBLE);
                    }
                    DeviceInfo info = DataCenter.getInstance().getCurrentDeviceState();
                    if (null != info) {
                        Log.d(BaseActivity.TAG, "SN=" + info.name + ",NetConnectType=" + info.status);
                        if (info.status == 2)
                            netCheckItem.setVisibility(View.VISIBLE);
                    }
                    clickCount = 0; // 重置点击次数
                }
                break;

            // onRestart re-reads the work mode when the user comes back from this screen.
            case R.id.set_dev_breathing_screen:
                this.startActivity(new Intent(this, BreathScreenActivity.class));
                break;

            case R.id.set_dev_audio_volume:
                // 如果当前item的隐藏的拖动view处于隐藏状态，点击后显示
                audioVolumeItem.toggleExtraView();
                break;
            case R.id.set_dev_mic_volume:
                // 如果当前item的隐藏的拖动view处于隐藏状态，点击后显示
                micVolumeItem.toggleExtraView();
                break;
            // For last-login type 3, the random user is requested without a device login and the
            // 5150 branch chooses the next screen. Otherwise the password screen opens directly.
            case R.id.psd_manage:
                if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                    LoadingDialog.getInstance(this).show();
                    FunSDK.DevConfigJsonNotLogin(getFunSdkId(), getDevId(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    Intent intent = new Intent(this, DevPsdManageActivity.class);
                    this.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("devset", "ex.str = " + ex.str + "///arg = " + msg.arg1);

        // Handled before the msg.what switch for any reply with this name. A positive arg1 means
        // the device supports the feature, and the item is shown.
        if ("Dev.ScreenWorkMode".equals(ex.str)) {
            if (msg.arg1 > 0) {
                screenWorkModeSupported = true;
                breathScreenItem.setVisibility(View.VISIBLE);
                try {
                    String json = ByteUtils.toText(ex.pData);
                    org.json.JSONObject workTimeJson = new org.json.JSONObject(json)
                            .getJSONObject("Dev.ScreenWorkMode");
                    int WorkTime = workTimeJson.getInt("WorkTime");
                    // 使用映射关系直接获取对应的选项
                    for (kotlin.Pair<String, Integer> option : BreathScreenActivity.Companion.getTimeOptions()) {
                        if (option.getSecond() == WorkTime) {
                            breathScreenItem.setRightText(option.getFirst());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                screenWorkModeSupported = false;
                breathScreenItem.setVisibility(View.GONE);
            }

            return 0;
        }

        // A reply with arg1 of -11401 closes the screen with the reboot message, whatever the
        // request was.
        if(msg.arg1 == -11401){
            getHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            finish();
            return 0;
        }

        // Any exception in parsing or handling is printed and swallowed, so one bad reply does not
        // crash the screen.
        try {
            switch (msg.what) {
                // These branches handle names requested with DevGetConfigByJson. Most of them
                // request the next read in the load chain.
                case 5128:
                    // The FbExtraStateCtrl reply is stored if it parses. The chain then moves on
                    // to the video widget for this channel either way.
                    if ("FbExtraStateCtrl".equals(ex.str)) {
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), FbExtraStateCtrlBean.class)) {
                            if (handleConfig.getObj() instanceof FbExtraStateCtrlBean)
                                fbExtraStateCtrl = (FbExtraStateCtrlBean) handleConfig.getObj();
                        }

                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget", 1024, getChannelNumber(), 8000, 0);
                    } else if ("Camera.Param".equals(ex.str)) {
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), CameraParamBean.class)) {
                            if (handleConfig.getObj() instanceof List<?>) {
                                cameraParamList = (List<CameraParamBean>) handleConfig.getObj();
                            } else cameraParam = (CameraParamBean) handleConfig.getObj();
                            //切换审语言
                            if (isChannelMode()) {
                                getHelper().dismiss();
                                refreshViews();
                            } else {
                                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                            }
                        } else {
                            getHelper().dismiss();

                            flipLrItem.setVisibility(View.GONE);
                            flipUdItem.setVisibility(View.GONE);
                            allFlipItem.setVisibility(View.GONE);
                            refreshViews();
                        }
                    } else if ("AVEnc.VideoWidget".equals(ex.str)) {
                        // The widget is required for renaming, so a parse failure closes the
                        // screen. On success the title list is requested with command 1048.
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), VideoWidgetBean.class)) {
                            videoWidget = (VideoWidgetBean) handleConfig.getObj();
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            this.finish();
                        }
                    } else if ("General.Location.Language".equals(ex.str)) {
                        // Example: with languageArray ["A","B"] and a reply language of "B", the
                        // spinner is set to index 1. A language not in the array leaves the
                        // spinner unset. The SystemInfo read follows.
                        if (ex.pData == null || ex.pData.length <= 0) {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();

                            break;
                        }

                        languageJson = JSON.parseObject(ByteUtils.toText(ex.pData));

                        String lang = languageJson.getString("General.Location.Language");

                        if (languageArray != null) {
                            for (int i = 0; i < languageArray.length; i++)
                                if (languageArray[i].equals(lang)) {
                                    languageSpinner.setValue(i);
                                    languageItem.setRightText(FunSDK.TS(lang));

                                    break;
                                }
                        }

                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        refreshViews();
                    } else if (StringUtils.contrast(ex.str, "General.Location")
                            || StringUtils.contrast(ex.str, "bypass@General.Location")) {
                        // 获取模式成功得更新时间格式
                        HandleConfigData<LocationBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.toText(ex.pData), LocationBean.class)) {
                            locationBean = data.getObj();

                            if (locationBean != null) {
                                initTimeFormatSpinner();
                                timeFormatItem.setVisibility(View.VISIBLE);
                                if ("12".equals(locationBean.getTimeFormat())) {
                                    timeFormatSpinner.setValue("12");
                                    timeFormatItem.setRightText(FunSDK.TS("TR_12_Hour_Format"));
                                } else {
                                    timeFormatSpinner.setValue("24");
                                    timeFormatItem.setRightText(FunSDK.TS("TR_24_Hour_Format"));
                                }
                            } else {
                                // 为空不允许修改
                                timeFormatItem.setVisibility(View.GONE);
                            }
                        }
                    } else if ("SystemInfo".equals(ex.str)) {
                        // The last read of the chain for devices that are not in channel mode. The
                        // system info is cached in DataCenter, and the PTZ speed and direction
                        // items are set up only when the model supports PTZ.
                        getHelper().dismiss();
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) handleConfig.getObj();

                            if (systemInfo != null) {
                                DataCenter.getInstance().addSystemInfo(getDevId(), systemInfo);
                                if(DeviceModelChecker.supportsPtz(getDevId(),getChannelNumber())){
                                    initSpeedTurnItem();
                                    updatePtzItems();
                                }
                            }
                        } else {
                            getHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("fVideo.Volume".equals(ex.str)) {
                        // The speaker volume is shown only if the reply parses to a single bean.
                        // Outside channel mode the microphone volume is read next, and its reply
                        // leads on to FbExtraStateCtrl.
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), DevVolumeBean.class)) {
                            if (handleConfig.getObj() instanceof DevVolumeBean) {
                                audioVolume = (DevVolumeBean) handleConfig.getObj();

                                initAudioVolumeSeekBar();
                            }
                        }

                        if (!isChannelMode())
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "fVideo.InVolume", 1024, 0, 8000, 0);
                    } else if ("fVideo.InVolume".equals(ex.str)) {
                        if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), DevVolumeBean.class)) {
                            if (handleConfig.getObj() instanceof DevVolumeBean) {
                                micVolume = (DevVolumeBean) handleConfig.getObj();

                                initMicVolumeSeekBar();
                            }
                        }
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
                    } else if (ex.str.equals("SystemFunction")) {
                        if (ex.pData != null) {
                            if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) handleConfig.getObj();
                                if (systemFunctionBean.OtherFunction.SupportDoorLock) {
                                    checkDoorLock();
                                }
                            }
                        }
                    }
                    break;

                // These branches handle the replies to DevSetConfigByJson writes.
                case 5129:
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        // The saved widget name is copied into this channel's slot of the title
                        // list, and the list is sent with command 1046. If the titles never
                        // loaded, or the list is shorter than the channel number, only the failure
                        // toast is shown.
                        if (channelTitles != null && channelTitles.size() > getChannelNumber()) {
                            channelTitles.set(getChannelNumber(), devNameItem.getRightText());
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1046, "ChannelTitle", -1, 8000, handleConfig.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if ("General.Location.Language".equals(ex.str)) {
                        getHelper().dismiss();

                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    } else if ("Camera.Param".equals(ex.str)) {
                        getHelper().dismiss();

                        // A non-negative arg1 means the write succeeded. The same rule applies to
                        // the General.Location branch below.
                        if (msg.arg1 >= 0) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    } else if ("General.Location".equals(ex.str) || StringUtils.contrast(ex.str, "bypass@General.Location")) {
                        if (msg.arg1 >= 0) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        } else Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    }
                    break;

                // These branches handle the replies to DevCmdGeneral commands.
                case 5131:
                    if (("ChannelTitle").equals(ex.str)) {
                        // The first title reply belongs to the load chain and leads to the
                        // Camera.Param read. A parse failure closes the screen.
                        if (firstChannelTitleLoad) {
                            if (handleConfig.getDataObj(ByteUtils.toText(ex.pData), String.class)) {
                                channelTitles = (List<String>) handleConfig.getObj();
                                firstChannelTitleLoad = false;

                                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", 1024, getChannelNumber(), 8000, 0);
                            } else {
                                getHelper().dismiss();
                                Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // After a title save on a device outside channel mode, the OSD preview
                            // is rendered to bytes and sent as a TitleDot bitmap. In channel mode
                            // a successful save updates the cached channel name instead.
                            if (!isChannelMode()) {
                                byte[] data = DeviceUtils.textViewToBytes(osdTextView);

                                if (data != null) {
                                    // titleDot is created once. Its width and height are updated
                                    // on every save because setOsdText changes the view width.
                                    if (titleDot == null)
                                        titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());

                                    ByteUtils.copyBytes(titleDot.st_3_pDotBuf, data);
                                    titleDot.st_0_width = (short) osdTextView.getWidth();
                                    titleDot.st_1_height = (short) osdTextView.getHeight();

                                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1050, "TitleDot", 1024, 8000, ByteUtils.toByteArray(titleDot), -1, 0);
                                }
                            } else if (msg.arg1 >= 0) {
                                getHelper().dismiss();
                                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

                                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());

                                if (devInfo != null) {
                                    ChannelInfoBean channelInfo = devInfo.getChnInfo(getChannelNumber());

                                    if (channelInfo != null)
                                        channelInfo.setChannelName(channelTitles.get(getChannelNumber()));
                                }
                            } else Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if (ex.str.equals("TitleDot")) {
                        // After the bitmap is sent, the new name is written into the cached device
                        // record, which is pushed with SysChangeDevInfo. Without a record, the
                        // chain stops and the helper is dismissed.
                        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());

                        if (devInfo == null) {
                            getHelper().dismiss();
                        } else {
                            ByteUtils.copyString(devInfo.st_1_Devname, devNameItem.getRightText());

                            FunSDK.SysChangeDevInfo(getFunSdkId(), ByteUtils.toByteArray(devInfo), "", "", 0);
                        }
                    } else if ("MultiLanguage".equals(ex.str)) {
                        // Without data the language step is skipped and the chain goes straight to
                        // SystemInfo. A non-empty list builds the spinner and reads the current
                        // language. An empty list hides the language item.
                        if (ex.pData == null) {
                            getHelper().dismiss();
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                            refreshViews();
                            break;
                        }
                        JSONObject jsonObject = JSON.parseObject(ByteUtils.toText(ex.pData));
                        JSONArray jsonArray = (JSONArray) jsonObject.get("MultiLanguage");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            languageArray = jsonArray.toArray(new String[jsonArray.size()]);
                            initLanguageSpinner();
                            languageItem.setVisibility(View.VISIBLE);
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                        } else {
                            getHelper().dismiss();
                            languageItem.setVisibility(View.GONE);
                        }
                    } else if ("ChannelSystemFunction".equals(ex.str) && ex.pData != null) {
                        // The supported-volume array is indexed by channel. A 1 for this channel
                        // requests the volume with command 1042. The Camera.Param read is sent in
                        // every case, even if parsing fails.
                        ChannelSystemFunction channelSystemFunction = new ChannelSystemFunction();
                        if (channelSystemFunction.parseJson(ByteUtils.toText(ex.pData))) {
                            if (channelSystemFunction.getSupportSetVolume() != null && channelSystemFunction.getSupportSetVolume().length > getChannelNumber()) {
                                if (channelSystemFunction.getSupportSetVolume()[getChannelNumber()] == 1) {
                                    JSONObject jsonObject = new JSONObject();

                                    try {
                                        jsonObject.put("Name", BaseActivity.appendChannel("fVideo.Volume"));
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }

                                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
                                } else {
                                    getHelper().dismiss();

                                }
                            }
                        }

                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", 1024, getChannelNumber(), 8000, 0);
                    } else if ("fVideo.Volume".equals(ex.str)) {
                        // ex.arg3 carries the command number given to DevCmdGeneral: 1042 is the
                        // read started above and 1040 is the write from saveSettings. A read uses
                        // the first element of the channel-prefixed array, or else parses the
                        // whole payload as a bean. A write reports success here only when no title
                        // list is loaded, because otherwise the rename chain reports it.
                        if (ex.arg3 == 1042) {
                            getHelper().dismiss();

                            if (ex.pData != null) {
                                try {
                                    JSONArray jsonArray = JSON.parseObject(ByteUtils.toText(ex.pData)).getJSONArray(BaseActivity.appendChannel("fVideo.Volume"));
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                        audioVolume = new DevVolumeBean();

                                        audioVolume.setAudioMode(jsonObject.getString("AudioMode"));
                                        audioVolume.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                        audioVolume.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                        initAudioVolumeSeekBar();
                                    } else {
                                        HandleConfigData<DevVolumeBean> data = new HandleConfigData<>();
                                        if (data.getDataObj(ByteUtils.toText(ex.pData), DevVolumeBean.class))
                                            if (data.getObj() instanceof DevVolumeBean) {
                                                audioVolume = data.getObj();

                                                initAudioVolumeSeekBar();
                                            }
                                    }
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            }
                        } else if (ex.arg3 == 1040) {
                            if (channelTitles == null) {
                                getHelper().dismiss();
                                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                case 5005:
                    // A MessageEvent with code 2 and the device id is posted before the stored
                    // language JSON is sent. When no language reply was stored, success is
                    // reported here instead.
                    EventBus.getDefault().post(new MessageEvent(2,getDevId()));
                    //发送设备列表刷新请求

                    if (languageJson != null) {
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "General.Location.Language", languageJson.toJSONString(), 0, 8000, 0);
                    } else {
                        getHelper().dismiss();

                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Reply to the GetRandomUser request. Whenever the payload, its root or the
                // GetRandomUser object is missing, the normal password screen opens.
                case 5150:
                    LoadingDialog.getInstance(this).dismiss();
                    String response = ByteUtils.toText(ex.pData);
                    String randomUser=null;
                    String randomPwd = null ;
                    if (DeviceUtils.isNullOrEmpty(response)) {
                        startActivity(new Intent(this, DevPsdManageActivity.class));
                        break;
                    }
                    JSONObject root = JSON.parseObject(response);
                    if (root == null) {
                        startActivity(new Intent(this, DevPsdManageActivity.class));
                        break;
                    }

                    JSONObject getRandomUser = root.getJSONObject("GetRandomUser");
                    if (getRandomUser == null) {
                        startActivity(new Intent(this, DevPsdManageActivity.class));
                        break;
                    }

                     String info = getRandomUser.getString("Info");
                     // The decoded info is split on colons, and fields 1 and 2 give the user
                     // (first 4 characters) and password (first 6 characters). For example,
                     // "x:abcdefg:1234567" gives "abcd" and "123456".
                     String infokey = FunSDK.DecDevRandomUserInfo(getDevId(), info);
                     if (!DeviceUtils.isNullOrEmpty(infokey)) {
                        String[] infokeyn = infokey.split(":");
                        if (infokeyn.length >= 3) {
                            randomUser = infokeyn[1].substring(0, 4);
                            randomPwd = infokeyn[2].substring(0, 6);
                        }
                    }


                    // With both values present, the pair is stored locally and the set-password
                    // screen opens with its login-name field shown. Otherwise the normal password
                    // screen opens.
                    if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)){
                        // 本地存储账号密码
                        DeviceUtils.saveRandomUser(getDevId(),randomUser,randomPwd);
                        //跳设置密码界面出去
                        Intent intent = new Intent(this, SetDevPsdActivity.class);
                        intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
                        intent.putExtra("isShowLoginNameEt", true);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, DevPsdManageActivity.class));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public DevConfigStore createViewModel() {
        return null;
    }

    @Override
    public boolean needWakeupDevice() {
        return DeviceFeatures.isKnownCode(DataCenter.getInstance().getDeviceType(getDevId()));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.devset_basic);

        EventBus.getDefault().register(this);

        findViews();

        requestDeviceConfig();

        setClickListeners();
    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onChannelState(String devMac, int status, int streamType, boolean isExit) {
    }

    @Override
    public void onPermissionResult(boolean granted, permission.DeviceInfo request) {

    }

    @Override
    public void onPermissionGranted(permission.DeviceInfo request) {

    }

    @Override
    public void onPermissionDenied(permission.DeviceInfo request) {

    }


    /**
     * Both branches hide the two PTZ items. In the supported branch their images are also set from
     * the stored flags, so saveSettings reads values that match the preferences.
     */
    private void updatePtzItems() {
        if (DeviceModelChecker.supportsPtz(getDevId(), getChannelNumber())) {
            ptzUpItem.setVisibility(View.GONE);
            ptzLeftItem.setVisibility(View.GONE);

            ptzUpItem.setRightImage(upPtzDisabled ? 1 : 0);
            ptzLeftItem.setRightImage(leftPtzDisabled ? 1 : 0);
        } else {
            ptzUpItem.setVisibility(View.GONE);
            ptzLeftItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog while the door-lock SDK answers. The dialog is closed on both
     * outcomes, and the password item is hidden only when a lock is reported as added.
     */
    private void checkDoorLock() {
        LoadingDialog.getInstance(this).show();
        DoorLockSdkManager.getInstance().isDoorLockAdded(getDevId(), new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded bean) {
                LoadingDialog.getInstance(DevBasicSettingActivity.this).dismiss();
                if (bean != null) {
                    if (bean.ADD) {
                        psdManageItem.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMsg) {
                LoadingDialog.getInstance(DevBasicSettingActivity.this).dismiss();
            }
        });
    }

    /**
     * Pushes the loaded beans and the cached device name into the items. It is called at the end
     * of each load path and after the language reply.
     */
    private void refreshViews() {
        // 显示设备上下左右镜像
        if (cameraParamList != null) {
            cameraParam = cameraParamList.get(0);

            if (cameraParam != null) {
                // Flag values above 1 are shown as off. The combined switch is on only when both
                // are 1: mirror 1 with flip 0 shows the combined switch off.
                int leftRight = ByteUtils.toFlagValue(cameraParam.PictureMirror);
                int UpDown = ByteUtils.toFlagValue(cameraParam.PictureFlip);

                flipLrItem.setRightImage(leftRight > 1 ? 0 : leftRight);
                flipUdItem.setRightImage(UpDown > 1 ? 0 : UpDown);

                leftRight = leftRight > 1 ? 0 : leftRight;
                UpDown = UpDown > 1 ? 0 : UpDown;

                allFlipItem.setRightImage((leftRight == 1 && UpDown == 1) ? 1 : 0);

                initDncSeekBar();
                irCutItem.setSwitchState((cameraParam.IrcutSwap==1)?1:0);
            }
        } else if (cameraParam != null) {
            int leftRight = ByteUtils.toFlagValue(cameraParam.PictureMirror);
            int UpDown = ByteUtils.toFlagValue(cameraParam.PictureFlip);

            flipLrItem.setRightImage(leftRight > 1 ? 0 : leftRight);
            flipUdItem.setRightImage(UpDown > 1 ? 0 : UpDown);

            leftRight = leftRight > 1 ? 0 : leftRight;
            UpDown = UpDown > 1 ? 0 : UpDown;

            allFlipItem.setRightImage((leftRight == 1 && UpDown == 1) ? 1 : 0);

            initDncSeekBar();
            irCutItem.setSwitchState((cameraParam.IrcutSwap==1)?1:0);
        }

        // The device record's name is shown first. In channel mode the loaded channel title for
        // this channel replaces it when one exists.
        SDBDeviceInfo objNode = DataCenter.getInstance().getDeviceByMac(getDevId());

        if (objNode != null) {
            devNameItem.setRightText(objNode.getDevName());
            setOsdText(objNode.getDevName());
        }

        if (isChannelMode()) {
            if (channelTitles != null && channelTitles.size() > getChannelNumber())
                devNameItem.setRightText(channelTitles.get(getChannelNumber()));
        }

        if (fbExtraStateCtrl != null) {
            // GetPellaNia returns a positive value when the device reports the ability. Without it
            // the item stays hidden, and saveSettings skips that field.
            if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportStatusLed") > 0) {
                lampItem.setVisibility(View.VISIBLE);
                lampItem.setRightImage(fbExtraStateCtrl.getIson());
            } else lampItem.setVisibility(View.GONE);

            if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                openVoiceItem.setVisibility(View.VISIBLE);
                openVoiceItem.setRightImage(fbExtraStateCtrl.getPlayVoiceTip());
            } else openVoiceItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress helper and starts the read chain that OnFunSDKResult continues.
     * handleConfig must exist before the first reply.
     */
    private void requestDeviceConfig() {
        getHelper().show();

        handleConfig = new HandleConfigData<>();

        // In channel mode the name item is hidden, and the channel function list and the channel's
        // "bypass@" location are read instead.
        if (isChannelMode()) {
            devNameItem.setTitle(FunSDK.TS("TR_Channel_Name"));
            devNameItem.setVisibility(View.GONE);

            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);

            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "bypass@General.Location", 1024, getChannelNumber(), 8000, 0);
        } else {
            // Without volume support, the chain skips both volume reads and starts at
            // FbExtraStateCtrl.
            if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetVolume") > 0)
                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume", 1024, 0, 8000, 0);
            else FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);

            // General.Location is read only when PrefsStore.isSupportedCode is false for this
            // device type.
            if(!PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(getDevId()))){
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location", 1024, -1, 8000, 0);
        }  }

        // Sent in both modes. Its reply only decides the door-lock check.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);

        leftPtzDisabled = PreferenceHelper.getInstance(getBaseContext()).getBoolean( "no_use_ptz_is_control_left"+getDevId(), false);
        upPtzDisabled = PreferenceHelper.getInstance(getBaseContext()).getBoolean("no_use_ptz_is_control_up"+getDevId(), false);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (info != null && info.isSharedDev()) {
            devNameItem.setRightImageVisibility(View.GONE);
            sharedDev = true;
        }
    }

    /**
     * Shown only with the image day/night ability. The bar runs from 0 to 10, with progress = (50
     * - DncThr) / 4 in integer division. DncThr 30 gives 5, and DncThr 31 gives 4, which saves
     * back as 34. The listener is attached again on each refreshViews.
     */
    private void initDncSeekBar() {
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
            dncItem.setVisibility(View.VISIBLE);
            dncSeekBar=dncItem.getExtraSeekbar();
            dncSeekBar.setOnSeekBarChangeListener(this);
            dncSeekBar.setMax(10);
            dncSeekBar.setProgress(((50-cameraParam.DncThr)/4));
            dncItem.setRightText(dncSeekBar.getProgress()+"");
            dncItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dncItem.toggleExtraView();
                }
            });
        } else {
            dncItem.setVisibility(View.GONE);
        }
    }

    /**
     * Values are "12" and "24" with translated labels. A pick is sent immediately with session
     * "0x02" instead of going through applySettings. Channel mode addresses the channel-indexed
     * "bypass@" config.
     */
    private void initTimeFormatSpinner() {
        String[] titleArray = new String[]{FunSDK.TS("TR_12_Hour_Format"), FunSDK.TS("TR_24_Hour_Format")};
        String[] timeFormatArray = new String[]{"12", "24"};

        timeFormatSpinner = timeFormatItem.getExtraSpinner();

        timeFormatSpinner.initDataAt(titleArray, timeFormatArray, R.layout.xm_ui_item_extraspinner_cz);

        timeFormatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFormatItem.toggleExtraView();
            }
        });

        timeFormatItem.setExtraSpinnerItemClickNoClose(true);
        timeFormatItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String title, String value) {
                if (locationBean != null) {
                    locationBean.setTimeFormat(value);
                    if(isChannelMode()){
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "bypass@General.Location", HandleConfigData.getSendData("bypass@"+BaseActivity.appendChannelIndex("General.Location",getChannelNumber()),"0x02",locationBean), getChannelNumber(), 8000, 0);
                    }
                    else{
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "General.Location", HandleConfigData.getSendData("General.Location","0x02",locationBean), -1, 8000, 0);

                    }
                }
            }
        });
    }



    /**
     * The labels are the translated language codes, and each value is the code's index in
     * languageArray.
     */
    private void initLanguageSpinner() {
        String[] strings = new String[languageArray.length];
        Integer[] arrays = new Integer[languageArray.length];

        for (int i = 0; i < languageArray.length; i++) {
            arrays[i] = i;
            strings[i] = FunSDK.TS(languageArray[i]);
        }

        languageSpinner = languageItem.getExtraSpinner();

        languageSpinner.initDataAt(strings, arrays, R.layout.xm_ui_item_extraspinner_cz);

        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageItem.toggleExtraView();
            }
        });

        languageItem.setExtraSpinnerItemClickNoClose(true);
        languageItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String title, Integer value) {
                // value is the index from initLanguageSpinner. The choice goes into the stored reply
                // JSON and is only sent at the end of the save chain (case 5005).
                if (languageJson != null && languageArray != null)
                    languageJson.put("General.Location.Language", languageArray[value]);
                applySettings();
            }
        });
    }
    /**
     * Sets the preview text, whose rendered pixels later become the TitleDot bitmap.
     */
    private void setOsdText(final String text) {
        osdTextView.setText(text);
        float textWidth = osdTextView.getPaint().measureText(text);

        // OSD 区域宽度必须八位对齐
        int whRemainder = ((int) textWidth) % 8;

        if (whRemainder != 0) {
            osdTextView.setWidth((int) (textWidth + 8.0f - whRemainder));
        } else osdTextView.setWidth((int) textWidth);
        findViewById(R.id.osd_tv).requestLayout();
    }
    /**
     * EventBus delivers this on the main thread. Events for other devices are ignored. The
     * password item reappears only when there is no lock and the same conditions as in findViews
     * hold.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate event) {
        if (event.devId.equals(getDevId())) {
            if (event.noDoorlock) {
                if (!fromWbsChannel && DataCenter.getInstance().hasModifyPwdPermission(getDevId())) {
                    String encToken = FunSDK.DevGetLocalEncToken(getDevId());
                    psdManageItem.setVisibility(TextUtils.isEmpty(encToken) ? View.VISIBLE : View.GONE);
                } else psdManageItem.setVisibility(View.GONE);
            } else psdManageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Speeds 0, 1 and 2 map to Slow, Normal and Fast, and the default is 1. A stored value of 3 or
     * more falls back to 0. A pick only triggers applySettings, which stores the value.
     */
    private void initSpeedTurnItem() {
        speedTurnItem.setVisibility(View.VISIBLE );
        String[] speedArray= new String[]{FunSDK.TS("Slow"),FunSDK.TS("Normal"),FunSDK.TS("Fast")};
        Integer[] speedValue=new Integer[]{0,1,2};
        speedSpinner=speedTurnItem.getExtraSpinner();
        speedSpinner.initDataAt(speedArray, speedValue, R.layout.xm_ui_item_extraspinner_cz);
        int savedpos= PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed"+ getDevId(), 1);
        if(savedpos>=3) savedpos=0;
        speedSpinner.setValue(savedpos);
        speedTurnItem.setRightText(speedArray[savedpos]);
        speedTurnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedTurnItem.toggleExtraView();
            }
        });
        speedTurnItem.setExtraSpinnerItemClickNoClose(true);
        speedTurnItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String title, Integer value) {
                applySettings();
            }
        });
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar==dncSeekBar)
        {
            if (cameraParam != null)
                cameraParam.DncThr=50-seekBar.getProgress()*4;
            applySettings();
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar==dncSeekBar)
            dncItem.setRightText(progress+"");
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Routes the item clicks to onPageEvent. The back arrow first closes whichever item has its
     * extra view open, checked in a fixed order, and leaves the screen only when none is open.
     */
    private void setClickListeners() {
        psdManageItem.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // 当在拖动谈闹的情况下，返回隐藏拖动条
                if (languageItem.isExtraViewShown()) {
                    languageItem.hideExtraView(true);
                } else if (timeFormatItem.isExtraViewShown()) {
                    timeFormatItem.hideExtraView(true);
                } else if (speedTurnItem.isExtraViewShown()) {
                    speedTurnItem.hideExtraView(true);
                } else if (audioVolumeItem.isExtraViewShown()) {
                    audioVolumeItem.hideExtraView(true);
                } else if (micVolumeItem.isExtraViewShown()) {
                    micVolumeItem.hideExtraView(true);
                } else if (dncItem.isExtraViewShown()) {
                    dncItem.hideExtraView(true);
                }else finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                applySettings();

            }
        });

        devNameItem.setOnClickListener(this);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);
        breathScreenItem.setOnClickListener(this);
        allFlipItem.setOnClickListener(this);
        flipLrItem.setOnClickListener(this);
        flipUdItem.setOnClickListener(this);

        lampItem.setOnClickListener(this);
        openVoiceItem.setOnClickListener(this);
        ptzLeftItem.setOnClickListener(this);
        ptzUpItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
    }



    /**
     * Does nothing until a speaker volume has loaded. The listener is attached before the initial
     * setProgress so the starting value also updates the bean and text. Progress 0 is pushed back
     * to 1, and both channels always get the same value. Releasing the bar saves.
     */
    private void initAudioVolumeSeekBar() {
        if (audioVolume == null)
            return;

        audioVolumeItem.setVisibility(View.VISIBLE);

        SeekBar audioSeekBar = audioVolumeItem.getExtraSeekbar();
        audioSeekBar.setMax(100);
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);

                    return;
                }

                audioVolume.setLeftVolume(progress);
                audioVolume.setRightVolume(progress);

                audioVolumeItem.setRightText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applySettings();
            }
        });

        audioSeekBar.setProgress(audioVolume.getRightVolume());
        audioVolumeItem.setRightText(audioVolume.getRightVolume() + "");
    }

    /**
     * Same behaviour as the speaker bar, applied to the microphone bean.
     */
    private void initMicVolumeSeekBar() {
        if (micVolume == null)
            return;

        micVolumeItem.setVisibility(View.VISIBLE);

        SeekBar micSeekBar = micVolumeItem.getExtraSeekbar();

        micSeekBar.setMax(100);
        micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);

                    return;
                }

                micVolume.setLeftVolume(progress);
                micVolume.setRightVolume(progress);

                micVolumeItem.setRightText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applySettings();
            }
        });

        micSeekBar.setProgress(micVolume.getRightVolume());
        micVolumeItem.setRightText(micVolume.getRightVolume() + "");
    }


    /**
     * Looks up the views and sets their starting visibility from the device type, preferences and
     * abilities. Runs before requestDeviceConfig.
     */
    private void findViews(){
        psdManageItem = (ListSelectItem) findViewById(R.id.psd_manage);
        titleBar = (XTitleBar) findViewById(R.id.basic_set_title);

        lampItem = (ListSelectItem) findViewById(R.id.set_open_lamp);
        devNameItem = (ListSelectItem) findViewById(R.id.set_dev_name);
        allFlipItem = (ListSelectItem) findViewById(R.id.all_flip);
        flipLrItem = (ListSelectItem) findViewById(R.id.set_flip_lr);
        flipUdItem = (ListSelectItem) findViewById(R.id.set_flip_ud);

        audioVolumeItem = (ListSelectItem) findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = (ListSelectItem) findViewById(R.id.set_dev_mic_volume);
        breathScreenItem = (ListSelectItem) findViewById(R.id.set_dev_breathing_screen);
        languageItem = (ListSelectItem) findViewById(R.id.lsi_device_language);
        timeFormatItem = (ListSelectItem) findViewById(R.id.lsi_device_time_format);

        osdTextView = (TextView) findViewById(R.id.osd_tv);
        speedTurnItem=(ListSelectItem) findViewById(R.id.lsi_speed_turn_round);
        openVoiceItem=(ListSelectItem) findViewById(R.id.set_open_voice);
        dncItem=(ListSelectItem) findViewById(R.id.lsi_dev_image_sensibility);
        ptzLeftItem=(ListSelectItem) findViewById(R.id.set_ptz_left);
        ptzUpItem=(ListSelectItem) findViewById(R.id.set_ptz_up);
        talkModeItem=(ListSelectItem) findViewById(R.id.basic_talk_mode);
        // For device types 10 and 17, for 360 fisheye use, or when the device hides flip or
        // mirror, all three flip items are hidden. Otherwise only the combined flip switch is
        // shown.
        if(DataCenter.getInstance().getDeviceType(getDevId()) == 10  || DataCenter.getInstance().getDeviceType(getDevId()) == 17
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360"+ getDevId()+getChannelNumber(), false)
                || FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportHidePictureFlip") > 0
                || FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportHidePictureMirror") > 0)
        {
            flipLrItem.setVisibility(View.GONE);
            flipUdItem.setVisibility(View.GONE);
            allFlipItem.setVisibility(View.GONE);
        }
        else {
            flipLrItem.setVisibility(View.GONE);
            flipUdItem.setVisibility(View.GONE);
            allFlipItem.setVisibility(View.VISIBLE);
        }
        // The screen work mode is read only when AbilityManager.enabled is set and the device
        // reports the ability.
        if (AbilityManager.enabled && FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetScreenWorkTime") > 0) {
            breathScreenItem.setVisibility(View.VISIBLE);
            screenWorkModeSupported = true;
                requestScreenWorkMode();
            } else {
            breathScreenItem.setVisibility(View.GONE); // 隐藏整个选项
            screenWorkModeSupported = false;
        }
// 设置双向对讲
        talkModeItem.setEnabled(false);
        // Talk mode stays disabled unless the device reports two-way talk. Its starting state
        // comes from the local store, and a right-side click saves.
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0) {
            talkModeItem.setVisibility(View.VISIBLE);
            talkModeItem.setEnabled(true);
            talkModeItem.setRightImage(PrefsStore.isTalkMode(this, getDevId()) ? 1 : 0);
        } else {
            talkModeItem.setVisibility(View.GONE);
        }
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem clickItem, View rightView) {
                applySettings();
            }
        });
        // The flag is kept for updateDoorlock, which applies the same visibility rule to the
        // password item.
        fromWbsChannel = getIntent().getBooleanExtra("isFromWbsChannelSetting", false);
        if(!fromWbsChannel &&  DataCenter.getInstance().hasModifyPwdPermission(getDevId())){
            String encToken = FunSDK.DevGetLocalEncToken(getDevId());
            psdManageItem.setVisibility(TextUtils.isEmpty(encToken)? View.VISIBLE : View.GONE);
        } else psdManageItem.setVisibility(View.GONE);
        irCutItem=(ListSelectItem) findViewById(R.id.lsi_ir_cut);
        // Both root layouts feed the hidden-option tap counter in onPageEvent.
        findViewById(R.id.layoutRoot).setOnClickListener(this);
        irCutItem.setOnClickListener(this::toggleIrCut);
        rootSvView = findViewById(R.id.layoutRootSv);
        rootSvView.setOnClickListener(this);
        rootView = findViewById(R.id.layoutRoot);
        rootView.setOnClickListener(this);
        netCheckItem = (ListSelectItem) findViewById(R.id.lis_net_check);
        netCheckItem.setOnClickListener(this::openNetCheck);
    }

}
