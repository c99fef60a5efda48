/*
 * A dialog for choosing what a motion-detection alarm does (snapshot, recording, beep and, where
 * supported, a flashing light) and for writing that choice back to the device. The constructor
 * builds and wires the views first, then registers with FunSDK and ConfigManager, checks device
 * abilities and asks a backend whether the product supports alarm voice. showDialog must supply
 * the AlarmInfoBean before anything is saved, because the save, refresh and click paths all read
 * alarmInfo. Each change calls saveAlarmSettings, which pushes Detect.MotionDetect and copies the
 * snapshot and record settings to linked sensors; OnFunSDKResult then hands the summary text to
 * the listener.
 */
package app.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.AlarmLightTimeEvent;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.dialog.WifiBaseDlg;
import com.sydevia.manager.request.BaseResponse;

import alarm.push.ConfigManager;

import app.network.ApiClient;
import network.ApiService;

import app.util.LocaleUtils;

import bytes.ByteUtils;

import common.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import callback.ConfigCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import loading.LoadingDialog;

import region.RegionLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives config results through ConfigCallback and uses its own dismiss to undo the
 * registrations made in showDialog.
 */
public class AlarmTypeDialog extends WifiBaseDlg implements
        ConfigCallback , DialogInterface.OnDismissListener
{
    public Activity activity;
    public String devId;
    public XTitleBar titleBar;
    public CheckBox imgCheckBox, videoCheckBox, voiceCheckBox;
    /**
     * Starts true and is cleared only when the backend reports "none" for AlarmVoice;
     * updateVoiceTipVisibility also requires the device ability.
     */
    public boolean voiceTipSupported = true;
    public LinearLayout nextLayout;
    public TextView voiceTipText;
    /**
     * Stays null until Ability.VoiceTipType loads; while it is null, openVoiceTipList shows a
     * data-exception toast instead of opening the picker.
     */
    public VoiceTipTypeBean voiceTipType;
    public AlarmInfoBean alarmInfo;
    /**
     * Handle from FunSDK.RegUser(this); replies to the config set and to the sensor commands sent
     * with it come back to OnFunSDKResult.
     */
    public int devHandle;
    public HandleConfigData<Object> configData;
    /**
     * Summary label built by saveAlarmSettings and passed to the listener only after the device
     * confirms the save.
     */
    public String alarmTypeText;
    public RelativeLayout alarmEnableLayout;
    public ListSelectItem flashingLightItem;
    public ConfigManager configManager;
    @Override
    public void onClick(View view) {

    }

    /**
     * initView must run before initConfig, because initConfig sets the light row's visibility and
     * the voice check can change alarmEnableLayout.
     */
    public AlarmTypeDialog(Activity activity, String devId) {
        this.activity = activity;
        this.devId = devId;
        initView();
        initConfig();
    }

    public final void initConfig() {
        devHandle = FunSDK.RegUser(this);
        configData = new HandleConfigData<>();
        // The listener is keyed by the class name; showDialog and onDismiss add and remove it
        // under the same key.
        configManager = ConfigManager.getInstanceWithListener(activity,this.getClass().getName(),devId,this);

        // When the device reports the voice-tip-type ability, the app's language code is sent as
        // the BrowserLanguage config with command 1040.
        if(FunSDK.GetPellaNia(devId,"OtherFunction/SupportAlarmVoiceTipsType") > 0){
            BrowserLanguageBean bean = new BrowserLanguageBean();
            bean.setBrowserLanguageType(LocaleUtils.getLanguageCode());
            String param = HandleConfigData.getSendData("BrowserLanguage","0x08",bean);
            configManager.sendCommand("BrowserLanguage",1040, param, null, 0,false);
        }

        // The light row is shown only when the device reports this ability; saveAlarmSettings and
        // refreshViews use that visibility to decide whether to touch AlarmOutEnable.
        if (FunSDK.GetPellaNia(devId, "OtherFunction/AlarmOutUsedAsLed")>0){
            flashingLightItem.setVisibility(View.VISIBLE);
        }else {
            flashingLightItem.setVisibility(View.GONE);
        }

        //从配置体验中心获取是否支持语音提示
        checkVoiceTipSupport(DeviceUtils.getPid(activity,devId));
    }

    /**
     * Both the backend answer and the device ability must allow voice; for example, backend
     * support with ability 0 still hides the row.
     */
    public final void updateVoiceTipVisibility(){
        // 没配置语音（区分产品类型）
        if (voiceTipSupported && FunSDK.GetPellaNia(devId,"OtherFunction/SupportAlarmVoiceTips")>0){
            alarmEnableLayout.setVisibility(View.VISIBLE);
        }else {
            alarmEnableLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onConfigUpdated(String key, int ret) {
        if (ret == 0){
            if (StringUtils.contrast(key,"Ability.VoiceTipType")){
                voiceTipType = (VoiceTipTypeBean) configManager.getConfigValue(key);
                if (voiceTipType == null) return;
                refreshVoiceTipText();
            }
        }else if (ret == 2){
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigFailed(String key, int ret) {
        if (ret == 0){
            if (StringUtils.contrast(key,"Ability.VoiceTipType")){
                voiceTipText.setText(FunSDK.TS("TR_Get_F"));
            }
        }
    }

    /**
     * Sets the label to the tip whose enum equals the current VoiceType; later matches overwrite
     * earlier ones, and no match leaves the old text. alarmInfo must already be set.
     */
    public final void refreshVoiceTipText() {
        if (voiceTipType != null){
            for (VoiceTipBean bean : voiceTipType.getVoiceTips()) {
                if(bean.getVoiceEnum() == alarmInfo.EventHandler.VoiceType){
                    voiceTipText.setText(bean.getVoiceText());
                }
            }
        }
    }

    /**
     * The light row has three click targets: the left image toggles and saves, the title forwards
     * to the image, and the row itself opens the latch-time screen.
     */
    public final void bindListeners(){
        titleBar.setLeftClick(this::onBackClicked);
        titleBar.setRightIvClick(this::onConfirmClicked);
        nextLayout.setOnClickListener(this::onNextClicked);
        flashingLightItem.getImageLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value, for example 1 to 0, before saving, so the save reads the
                // new state.
                flashingLightItem.setLeftImage(flashingLightItem.getLeftValue()==1?0:1);
                onSettingsChanged();
            }
        });

        flashingLightItem.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashingLightItem.getImageLeft().performClick();
            }
        });

        flashingLightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlarmLightTimeActivity.class);
                intent.putExtra("alarmLightTime", alarmInfo.EventHandler.AlarmOutLatch);
                // Request code 101; the chosen time comes back as an AlarmLightTimeEvent, which
                // reaches setAlarmOutLatch.
                activity.startActivityForResult(intent, 101);
            }
        });

        // 设置checkbox 点击后 保存设置
        imgCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingsChanged();
            }
        });
        videoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingsChanged();
            }
        });
        voiceCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSettingsChanged();
            }
        });
    }

    /**
     * Closes without calling onSettingsChanged, although each checkbox click has already saved.
     */
    private void onBackClicked() {
        dismissAndReset();
    }

    private void onConfirmClicked() {
        saveAndDismiss();
    }

    private void onNextClicked(View view) {
        openVoiceTipList();
    }

    public final void onSettingsChanged() {
        saveAlarmSettings();
    }

    /**
     * Checks and saves beep before launching the picker with request code 100, so beep stays
     * enabled even if the user leaves the picker without choosing.
     */
    public final void openVoiceTipList() {
        if (voiceTipType!= null && alarmInfo.EventHandler != null){
            Intent intent = new Intent(activity, DeviceAlarmBellActivity.class);
            intent.putExtra("voiceTips", (Serializable) voiceTipType.getVoiceTips());
            intent.putExtra("devId", devId);
            intent.putExtra("selected", alarmInfo.EventHandler.VoiceType);
            voiceCheckBox.setChecked(true);
            onSettingsChanged();
            activity.startActivityForResult(intent, 100);
        }else {
            Toast.makeText(activity, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        }
    }

    public final void dismissAndReset() {
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    /**
     * Saves once more before closing; the success toast and listener callback arrive later through
     * OnFunSDKResult.
     */
    public final void saveAndDismiss() {
        onSettingsChanged();
        dialog.dismiss();
    }

    /**
     * Returns silently before showDialog has set alarmInfo. Each mask is turned into an int and
     * only bit 0 is changed, for example 6 becomes 7 when enabled and 7 becomes 6 when disabled,
     * so other bits are kept.
     */
    public final void saveAlarmSettings() {
        if (alarmInfo == null) return;
        alarmInfo.EventHandler.SnapEnable = imgCheckBox.isChecked();
        if (alarmInfo.EventHandler.SnapEnable){
            alarmInfo.EventHandler.SnapShotMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask) | 0x01);
            System.out.println(alarmInfo.EventHandler.SnapShotMask);
        }else {
            alarmInfo.EventHandler.SnapShotMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask) & (~0x01));
        }
        alarmInfo.EventHandler.RecordEnable = videoCheckBox.isChecked();
        if (alarmInfo.EventHandler.RecordEnable){
            alarmInfo.EventHandler.RecordMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask) | 0x01);
        }else {
            alarmInfo.EventHandler.RecordMask = ByteUtils.intToMask(ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask) & (~0x01));
        }
        // Voice has no mask; only the flag is copied.
        alarmInfo.EventHandler.VoiceEnable = voiceCheckBox.isChecked();

        // The enabled labels are joined with "/", for example snapshot plus beep gives
        // "img/Beep/", and the trailing slash is trimmed below. If nothing is enabled, the text is
        // empty.
        StringBuilder builder = new StringBuilder();
        if (alarmInfo.EventHandler.SnapEnable){
            builder.append(FunSDK.TS("type_img"));
            builder.append("/");
        }
        if (alarmInfo.EventHandler.RecordEnable){
            builder.append(FunSDK.TS("type_video"));
            builder.append("/");
        }
        if (alarmInfo.EventHandler.VoiceEnable){
            builder.append(FunSDK.TS("Beep"));
            builder.append("/");
        }

        // When the row is hidden, AlarmOutEnable keeps the value read from the device.
        if(flashingLightItem.getVisibility() == View.VISIBLE){
            alarmInfo.EventHandler.AlarmOutEnable = flashingLightItem.getLeftValue()==1;
        }

        // The light label is read from AlarmOutEnable, which was just set from the toggle, so it
        // reflects this save.
        if (flashingLightItem.getVisibility() == View.VISIBLE) {
            if (alarmInfo.EventHandler.AlarmOutEnable) {
                builder.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
            }
        }

        alarmTypeText = builder.toString();
        if (alarmTypeText.endsWith("/")){
            alarmTypeText = alarmTypeText.substring(0,alarmTypeText.length() - 1);
        }

        // The whole bean is sent under the channel-qualified name; OnFunSDKResult matches the
        // reply by what 5129 and the plain name.
        FunSDK.DevSetConfigByJson(devHandle, devId, "Detect.MotionDetect",
                configData.getSendData(BaseActivity.appendChannel("Detect.MotionDetect"), alarmInfo), 0,
                8000, 0);

        //关联配件设置同步
        if(DataCenter.getInstance().isSdkReady()){
            ConsumerSensorAlarm consumerSensorAlarm = DataCenter.getInstance().getConsumerSensorAlarm();
            if (consumerSensorAlarm != null && consumerSensorAlarm.SensorDevCfgList != null) {
                for (int i = 0; i < consumerSensorAlarm.SensorDevCfgList.size(); i++) {
                    SensorDevCfgList consSensorAlarmBean = consumerSensorAlarm.SensorDevCfgList.get(i);
                    consSensorAlarmBean.ConsSensorAlarm.EventHandler.SnapEnable = alarmInfo.EventHandler.SnapEnable;
                    consSensorAlarmBean.ConsSensorAlarm.EventHandler.SnapShotMask = alarmInfo.EventHandler.SnapShotMask;
                    consSensorAlarmBean.ConsSensorAlarm.EventHandler.RecordEnable = alarmInfo.EventHandler.RecordEnable;
                    consSensorAlarmBean.ConsSensorAlarm.EventHandler.RecordMask = alarmInfo.EventHandler.RecordMask;

                    OPConsumerProCmdBean cmdBean = new OPConsumerProCmdBean();
                    cmdBean.Cmd = "SetConsSensorAlarm";
                    cmdBean.Arg1 = consSensorAlarmBean.DevID; //传配件设备ID
                    cmdBean.ConsSensorAlarm = consSensorAlarmBean.ConsSensorAlarm;
                    String strCmd = HandleConfigData.getSendData("OPConsumerProCmd",
                            "0x08", cmdBean);
                    FunSDK.DevCmdGeneral(devHandle, DataCenter.getInstance().getCurrentDeviceId() , 2046, "SetConsSensorAlarm", -1, 8000, strCmd.getBytes(), -1, 0);
                }
            }
        }
    }

    /**
     * A checkbox is ticked only when its flag is on and its mask is non-zero; for example,
     * RecordEnable true with mask 0 shows unchecked, and the next save then clears RecordEnable.
     */
    public final void refreshViews(){
        if (alarmInfo != null){
            imgCheckBox.setChecked(isSnapEnabled());
            videoCheckBox.setChecked(isRecordEnabled());
            voiceCheckBox.setChecked(alarmInfo.EventHandler.VoiceEnable);

            if(flashingLightItem.getVisibility() == View.VISIBLE){
                flashingLightItem.setLeftImage(alarmInfo.EventHandler.AlarmOutEnable? 1:0);
                // Shows the latch value followed by the translated "s" unit.
                flashingLightItem.setRightText(alarmInfo.EventHandler.AlarmOutLatch+FunSDK.TS("s"));
            }
        }

        // Requests the tip list only when the row is visible and shows loading text until
        // onConfigUpdated or onConfigFailed replaces it.
        if (nextLayout.getVisibility() == View.VISIBLE){
                configManager.getConfig("Ability.VoiceTipType", -1, VoiceTipTypeBean.class, true);
                voiceTipText.setText(FunSDK.TS("Getting_Config"));

        }
    }

    public final boolean isRecordEnabled() {
        return alarmInfo.EventHandler.RecordEnable && ByteUtils.maskToInt(alarmInfo.EventHandler.RecordMask)>0;
    }

    public final boolean isSnapEnabled() {
        return alarmInfo.EventHandler.SnapEnable && ByteUtils.maskToInt(alarmInfo.EventHandler.SnapShotMask)>0;
    }

    /**
     * Creates the dialog with this object as its dismiss listener, translates the inflated texts,
     * then binds the click handlers.
     */
    public final void initView(){
        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setOnDismissListener(this);
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_type, null);
        titleBar = view.findViewById(R.id.alarm_type_title);
        imgCheckBox = view.findViewById(R.id.alarm_img);
        videoCheckBox = view.findViewById(R.id.alarm_video);
        voiceCheckBox = view.findViewById(R.id.alarm_voice);
        alarmEnableLayout = view.findViewById(R.id.alarm_enable_ll);
        nextLayout = view.findViewById(R.id.ll_next);
        voiceTipText = view.findViewById(R.id.tv_dev_beep);
        flashingLightItem = view.findViewById(R.id.lsi_alarm_flashing_light);
        BaseActivity.translateViews(findLayoutRoot(view));
        dialog.setContentView(view);
        applyStatusBarStyle((ViewGroup) view);
        bindListeners();
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Undoes the config listener and EventBus registration made in showDialog; a later showDialog
     * registers them again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (configManager != null){
            configManager.removeListener(this.getClass().getName());
        }
        EventBus.getDefault().unregister(this);
    }

    public void dismissDialog() {
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Updates the latch, its label and the device config in one step.
     */
    public void setAlarmOutLatch(int alarmLightTime) {
        alarmInfo.EventHandler.AlarmOutLatch = alarmLightTime;
        flashingLightItem.setRightText(alarmLightTime+FunSDK.TS("s"));
        onSettingsChanged();
    }

    /**
     * Delivered on the main thread, and only between showDialog and dismissal while this object is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlarmLightTimeEvent event) {
        setAlarmOutLatch(event.getAlarmLightTime());
    }

    /**
     * Every result closes the loading dialog. Negative arg1 is an error passed to ErrorManager,
     * and only a successful Detect.MotionDetect set toasts and calls the listener, so setListener
     * must have been called first.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(activity).dismiss();
        if (msg.arg1 < 0){
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        if (msg.what == 5129 && "Detect.MotionDetect".equals(msgContent.str)) {
            Toast.makeText(activity,FunSDK.TS("Save_Success"),Toast.LENGTH_LONG ).show();
            listener.onAlarmTypeSaved(alarmTypeText);
        }
        return 0;
    }

    public AlarmTypeListener listener;
    public interface AlarmTypeListener{
        void onAlarmTypeSaved(String alarmType);
    }

    public void setListener(AlarmTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters: alarmInfo is set before refreshViews reads it, and the listeners are
     * registered after show.
     */
    public void showDialog(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
        refreshViews();
        if(dialog != null)
            dialog.show();
        configManager.addListener(this.getClass().getName(),this);
        EventBus.getDefault().register(this);
    }

    /**
     * Saves the chosen tip immediately and updates its label from the cached tip list.
     */
    public void setVoiceType(int type) {
        alarmInfo.EventHandler.VoiceType = type;
        refreshVoiceTipText();
        onSettingsChanged();
    }

    /**
     * 获取后台配置信息，判断设备是否支持对应功能
     *
     * @param pid 设备的产品型号
     */
    public final void checkVoiceTipSupport(String pid) {
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isLoggedIn(activity)) {
            voiceTipSupported = true;
            updateVoiceTipVisibility();
            return;
        }

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pid", pid);     // 设备型号
        hashMap.put("page", 1);
        hashMap.put("limit", 999);
        hashMap.put("styleKey", "ExampleStyle");
        String cidOrMac = DeviceUtils.getCidOrMac();
        ApiService apiService = ApiClient.createService(ApiService.class);
        try {
            H5IPConfigBean bean = RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
            Call<BaseResponse> Call = apiService.postLocalized(
                    bean != null && !StringUtils.isStringNULL(bean.getJvssUrl())
                            ? bean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp"
                            : "https://config.example/deviceTypeProp/getDeviceTypePropListByPageForApp", cidOrMac, hashMap);
            Call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    voiceTipSupported = true;
                    updateVoiceTipVisibility();
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The flag is reset to true first, so only an explicit "none" hides voice;
                    // parse errors or a null body keep it supported.
                    voiceTipSupported = true;
                    try {
                        String values = JSON.toJSONString(response.body().getData());
                        if (!StringUtils.isStringNULL(values)) {
                            JSONObject jsonObject = JSON.parseObject(values);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Stops at the first AlarmVoice entry whose usedValue is "none"; other
                            // property codes are skipped.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String propCode = object.getString("propCode");
                                if ("AlarmVoice".equals(propCode)) {
                                    JSONObject propValue = object.getJSONObject("propValue");
                                    if (propValue != null){
                                        String usedValue = propValue.getString("usedValue");
                                        if ("none".equals(usedValue)) {
                                            Log.d("AlarmVoice", "isSupportAlarmVoiceByPid");
                                            voiceTipSupported = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after both the parse and any caught exception, so visibility is always
                    // updated when a response arrives.
                    updateVoiceTipVisibility();
                }
            });
        } catch (Exception e) {
            voiceTipSupported = true;
            updateVoiceTipVisibility();
        }
    }

}
