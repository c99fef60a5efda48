/*
 * Previews a device's live video and lets the user view and change its speaker volume, microphone
 * volume, picture mirror and flip, tamper switch and low-battery push setting, plus a talk mode
 * kept only on the phone. loadDeviceConfigs sends asynchronous JSON config reads for each setting
 * the device supports and counts them in requestCount, so the progress dialog closes when the last
 * get reply reaches OnFunSDKResult. Each get reply fills a bean field and reveals its row, and the
 * speaker reply then starts the microphone read. Taps and slider releases write the row state back
 * into the same bean and send it with DevSetConfigByJson. The reply to that save only closes the
 * dialog and shows a toast, and the monitor player follows the activity lifecycle until it is
 * closed.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.errors.ErrorManager;
import app.monitor.player.MonitorPlayer;
import app.store.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;
import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频与声音设置页面
 */
public class AudioAndVideoActivity extends BaseActivity {

    public RelativeLayout videoView;
    public ListSelectItem voiceItem;
    public ListSelectItem micItem;
    public ListSelectItem talkModeItem;
    public ListSelectItem leftRightItem;
    public ListSelectItem upDownItem;

    public MonitorPlayer monitorPlayer;

    /**
     * Counts get requests still waiting for a reply: it goes up before each DevGetConfigByJson
     * read and down on every get reply, success or failure. The dialog is dismissed when it
     * reaches zero, and save requests are never counted.
     */
    public AtomicInteger requestCount; // 累计配置请求数

    public DevVolumeBean voiceVolume; // 声音配置值
    public DevVolumeBean micVolume; // 麦音量
    public ForceDismantleSwitchBean forceDismantle; //防拆防断
    public ListSelectItem forceDismantleItem;

    /**
     * Filled when the Camera.Param payload decodes to a list; only its first element is shown and
     * saved, by being copied into cameraParam.
     */
    public List<CameraParamBean> cameraParams;
    public CameraParamBean cameraParam;

    public NetWorkPushMsg networkPushMsg; //低电量推送
    public ListSelectItem lowBatteryPushItem;


    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_and_audio);

        // Views must be bound first because loadDeviceConfigs reads videoView and talkModeItem.
        bindViews();
        loadDeviceConfigs();
    }

    @Override
    public void onPageEvent(int id) {
        // The speaker and mic rows only expand or collapse their slider here; their values are
        // saved when the slider is released.
        if (id == R.id.lsi_voice) { // 播放声音
            voiceItem.refreshCollapseState();
        } else if (id == R.id.lsi_mic) {// 麦克风
            micItem.refreshCollapseState();
        } else if (id == R.id.lsi_talk_mode) {// 对讲模式
            // The switch is flipped first and the new state is what PrefsStore keeps. Talk mode is
            // stored on the phone only, no device request is sent, and the toast appears only when
            // the store reports success.
            talkModeItem.setSwitchState(talkModeItem.getSwitchState() == 1 ? 0 : 1);
            if (PrefsStore.saveTalkMode(this, getDevId(), talkModeItem.getSwitchState() == 1))
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.lsi_up_down) { //上下反转
            // Each device-backed toggle flips its switch before saving, because the save methods
            // read the new value from the switch rather than from the bean.
            upDownItem.setSwitchState(upDownItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lsi_left_right) { //左右反转
            leftRightItem.setSwitchState(leftRightItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lis_force_dismantle) { // 防拆防断
            forceDismantleItem.setSwitchState(forceDismantleItem.getSwitchState() == 1 ? 0 : 1);
            saveForceDismantle();
        } else if (id == R.id.adv_low_battery_push) { // 低电量推送
            lowBatteryPushItem.setSwitchState(lowBatteryPushItem.getSwitchState() == 1 ? 0 : 1);
            savePushMsg();
        }
    }

    /**
     * 接收SDK事件
     *
     * @param m SDK 消息
     * @param msg SDK 消息内容， msg->str 消息标识
     */
    @Override
    public int OnFunSDKResult(Message m, MsgContent msg) {
        switch (m.what) {
            case 5128: {// 获取配置回调
                // Every get reply counts down, failures included, so a failed read cannot hold the
                // dialog open; with three reads outstanding the dialog closes on the third reply.
                if (requestCount.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }

                if (m.arg1 < 0) {
                    // A failed Camera.Param read is silent: the player is closed and the field
                    // nulled, so the lifecycle callbacks skip it. Any other failed read dismisses
                    // the dialog and goes to the error manager.
                    if (StringUtils.contrast(msg.str, "Camera.Param")) {
                        if (monitorPlayer != null) {
                            monitorPlayer.closePlayer();
                            monitorPlayer = null;
                        }
                    } else {
                        getHelper().dismiss();
                        ErrorManager.getInstance().handleError( m.what, m.arg1, msg.str, true);
                    }
                } else {
                    if ("fVideo.Volume".equals(msg.str)) {
                        if (msg.pData != null) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(msg.pData));
                                // The payload is first read as a JSON object with an array under
                                // the channel-indexed key, and only its first entry is used. If
                                // the array is missing or empty, or parsing throws, the payload is
                                // parsed again as a single bean through HandleConfigData, and the
                                // row stays hidden if that also fails.
                                JSONArray jsonArray = jsonObject.getJSONArray(appendChannelIndex("fVideo.Volume", -1));
                                if(jsonArray!=null&&jsonArray.size()>0){
                                    JSONObject json = (JSONObject) jsonArray.get(0);
                                    voiceVolume = new DevVolumeBean();
                                    voiceVolume.setAudioMode(json.getString("AudioMode"));
                                    voiceVolume.setLeftVolume(json.getIntValue("LeftVolume"));
                                    voiceVolume.setRightVolume(json.getIntValue("RightVolume"));
                                    bindVoiceVolume();
                                }else {
                                    HandleConfigData<DevVolumeBean> data = new HandleConfigData<DevVolumeBean>();
                                    if (data.getDataObj(ByteUtils.bytesToString(msg.pData), DevVolumeBean.class)) {
                                        voiceVolume = data.getObj();
                                        bindVoiceVolume();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                HandleConfigData<DevVolumeBean> data = new HandleConfigData<DevVolumeBean>();
                                if (data.getDataObj(ByteUtils.bytesToString(msg.pData), DevVolumeBean.class)) {
                                    voiceVolume = data.getObj();
                                    bindVoiceVolume();
                                }
                            }
                        }
                        // The microphone volume is read only after a successful speaker volume
                        // reply, so devices without SupportSetVolume never show the mic row. If
                        // this reply was the last outstanding one, the dialog was already
                        // dismissed above, and the mic read then runs without it.
                        requestCount.incrementAndGet(); // 继续加载麦克风音量配置
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "fVideo.InVolume", 0x400, 0, 8000, 0);
                    } else if ("fVideo.InVolume".equals(msg.str)) {
                        HandleConfigData<DevVolumeBean> data = new HandleConfigData<DevVolumeBean>();
                        if (data.getDataObj(ByteUtils.bytesToString(msg.pData), DevVolumeBean.class)) {
                            micVolume = data.getObj();
                            bindMicVolume();
                        }
                    } else if ("Camera.Param".equals(msg.str)) {
                        // A raw HandleConfigData is used because the payload may decode to a
                        // single bean or to a list of beans; both forms are stored, and
                        // updateVideoFunctionViews picks the one to show.
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(ByteUtils.bytesToString(msg.pData), CameraParamBean.class)) {
                            if (data.getObj() instanceof List) {
                                cameraParams = (List<CameraParamBean>) data.getObj();
                            } else {
                                cameraParam = (CameraParamBean) data.getObj();
                            }
                            updateVideoFunctionViews();
                        } else {
                            // When the payload cannot be parsed, the mirror and flip rows are
                            // hidden so the user cannot toggle them.
                            getHelper().dismiss();
                            leftRightItem.setVisibility(View.GONE);
                            upDownItem.setVisibility(View.GONE);
                        }

                    }else if (StringUtils.contrast(msg.str, "Consumer.ForceDismantleSwitch")) {
                        HandleConfigData<ForceDismantleSwitchBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msg.pData), ForceDismantleSwitchBean.class)) {
                            forceDismantle = data.getObj();
                            // A null bean returns early without showing the row; the value
                            // returned is the same as at the end of the method.
                            if (forceDismantle == null) return 0;
                            forceDismantleItem.setVisibility(View.VISIBLE);
                            forceDismantleItem.setSwitchState(forceDismantle.isEnable()?1:0);
                            // The divider above the low-battery row should be on only when both
                            // rows are visible. Whichever of the two replies arrives second
                            // settles it, since the push reply turns the divider off while this
                            // row is still hidden.
                            if (lowBatteryPushItem.getVisibility()==View.VISIBLE){
                                lowBatteryPushItem.setShowTopLine(true);
                            }
                        }
                    } else if (StringUtils.contrast(msg.str, "NetWork.PushMsg")) {
                        HandleConfigData<NetWorkPushMsg> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msg.pData), NetWorkPushMsg.class)) {
                            networkPushMsg = data.getObj();
                            if (networkPushMsg == null) return 0;
                            lowBatteryPushItem.setVisibility(View.VISIBLE);
                            lowBatteryPushItem.setSwitchState(networkPushMsg.BatteryLow.Enable?1:0);
                            // The device's current low-battery push value is copied into local
                            // preferences each time the page loads it, not only when the user
                            // changes it.
                            PrefsStore.saveLowBatteryPush(this,getDevId(),networkPushMsg.BatteryLow.Enable);
                            if (forceDismantleItem.getVisibility()!=View.VISIBLE){
                                lowBatteryPushItem.setShowTopLine(false);
                            }

                        }
                    }
                }

                break;
            }
            case 5129: { // 保存配置回调
                // Save replies never touch requestCount. A failure dismisses the dialog and
                // reports the error, a success for one of the five keys below dismisses it and
                // shows a toast, and a reply with any other key leaves the dialog as it is.
                if (m.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(m.what, m.arg1, msg.str, true);
                } else {
                    if ("fVideo.Volume".equals(msg.str)) { // 保存声音
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }else if ("fVideo.InVolume".equals(msg.str)) { // 保存麦音量
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else if ("Camera.Param".equals(msg.str)) {
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else if ("Consumer.ForceDismantleSwitch".equals(msg.str)) {
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else if ("NetWork.PushMsg".equals(msg.str)) {
                        getHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
        return 0;
    }

    /***
     * 标题栏返回点击事件
     */
    private void onLeftClick() {

        // Each back press collapses one expanded slider row, and the page closes only when nothing
        // is expanded.
        if (collapseOpenItems()) {
            finish();
        }
    }

    /**
     * 折叠展开的列表项
     *
     * @return true: 没有展开的项
     */
    public final boolean collapseOpenItems() {
        // A visible left image is taken as the sign that a row is open. Only one row is collapsed
        // per call, speaker before microphone, so with both open two calls are needed before this
        // returns true.
        if (voiceItem.isLeftImageVisible()) {
            voiceItem.setCollapsed(true);
        } else if (micItem.isLeftImageVisible()) {
            micItem.setCollapsed(true);
        } else {
            return true;
        }

        return false;
    }
    // 绑定视频控制功能
    public final void updateVideoFunctionViews() {
        // When the device returned a list, its first entry replaces cameraParam, so later saves
        // edit and send that entry only.
        if(cameraParams !=null&&cameraParams.size()>0){
            cameraParam = cameraParams.get(0);
        }
        if (cameraParam != null) {
            findViewById(R.id.ll_video_function).setVisibility(View.VISIBLE);
            leftRightItem.setVisibility(View.VISIBLE);
            upDownItem.setVisibility(View.VISIBLE);
            int mirrorValue = ByteUtils.toInt(cameraParam.PictureMirror);
            int flipValue = ByteUtils.toInt(cameraParam.PictureFlip);
            // Values above 1 are shown as off, so each switch only ever holds 0 or 1: a
            // PictureMirror of 1 turns it on, while 2 shows it as off.
            leftRightItem.setSwitchState(mirrorValue > 1 ? 0 : mirrorValue);
            upDownItem.setSwitchState(flipValue > 1 ? 0 : flipValue);
        }
    }

    /**
     * 加载视频声音配置
     */
    public final void loadDeviceConfigs() {
        // 按16:9设置视频视图高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        // The height is the width divided by 16/9: a screen 1080 pixels wide gives 1080 /
        // 1.7777778 = 607.49…, which is truncated to 607.
        layoutParams.height = (int) (screenWidth / 1.7777778f);

        // 创建监视播放器
        monitorPlayer = new MonitorPlayer(this, 1, videoView);
        monitorPlayer.setFrameDispatchEnabled(false);

        requestCount = new AtomicInteger();
        requestCount.set(0);


        // 设置按钮状态
        boolean isTalkMode = PrefsStore.isTalkMode(this, getDevId());
        // Talk mode comes from local preferences rather than the device, so its switch is set
        // before any reply arrives.
        talkModeItem.setSwitchState(isTalkMode ? 1 : 0);

        // Each read below is counted before it is sent, and the capability-gated ones are sent
        // only when the device reports that capability above zero.
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
            // 首先加载声音配置
            requestCount.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume", 0x412, -1, 8000, 0);
        }

        // Mirror and flip are not offered for device types 10 and 17, or when the stored flag for
        // this device and channel is set. In those cases no Camera.Param read is made.
        if (DataCenter.getInstance().getDeviceType(getDevId()) == 10
                || DataCenter.getInstance().getDeviceType(getDevId()) == 17
                || PreferenceHelper.getInstance(this)
                .getBoolean("is_fish_sw_360" + getDevId() + getChannelNumber(), false)) {
            findViewById(R.id.ll_video_function).setVisibility(View.GONE);
            upDownItem.setVisibility(View.GONE);
            leftRightItem.setVisibility(View.GONE);
        } else {
            requestCount.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param",
                    0x400, getChannelNumber(), 8000, 0);
        }

        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportForceDismantleSwitch") > 0) {
            requestCount.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Consumer.ForceDismantleSwitch",
                    0x400, -1, 8000, 0);
        }
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPushLowBatteryMsg") > 0) {
            requestCount.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "NetWork.PushMsg",
                    0x400, -1, 8000, 0);
        }
        // The dialog is shown only when at least one read was queued.
        if (requestCount.get() > 0) {
            getHelper().show();
        }
    }

    // 绑定声音
    public final void bindVoiceVolume() {
        if (voiceVolume != null) {
            voiceItem.setVisibility(View.VISIBLE);
            SeekBar seekBar = voiceItem.getExtraSeekbar();
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bean already holds the latest progress from onProgressChanged, so one
                    // save request goes out per drag rather than one per step.
                    saveVoiceVolume();
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is pushed back to 1, so the volume kept in the bean stays between
                    // 1 and 100; setProgress re-enters this callback with 1, which then stores it.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    // Both channels get the same value, so the left volume read from the device is
                    // replaced on the first change.
                    voiceVolume.setLeftVolume(progress);
                    voiceVolume.setRightVolume(progress);
                    voiceItem.setRightText("" + progress);

                }
            });
            // The listener is attached first, so when this call moves the bar it runs
            // onProgressChanged, which also copies the right volume into the left one.
            seekBar.setProgress(voiceVolume.getRightVolume());
            voiceItem.setRightText("" + voiceVolume.getRightVolume());
        }
    }

    //绑定麦克风音量
    public final void bindMicVolume(){
        if (micVolume != null) {
            micItem.setVisibility(View.VISIBLE);
            SeekBar seekBar = micItem.getExtraSeekbar();
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The mic save is done inline. It sends the single bean with the mode forced
                    // to Single, while the speaker save wraps its bean in a list under the
                    // channel-index key.
                    if(micVolume!=null){
                        getHelper().showWithMessage(FunSDK.TS("Saving"));
                        micVolume.setAudioMode("Single");
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "fVideo.InVolume",
                                HandleConfigData.getSendData(appendChannel("fVideo.InVolume"), "0x01", micVolume), 0, 8000, 0);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same clamp as the speaker slider: 0 becomes 1, which keeps the mic volume
                    // between 1 and 100.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    micVolume.setLeftVolume(progress);
                    micVolume.setRightVolume(progress);
                    micItem.setRightText("" + progress);
                }
            });
            seekBar.setProgress(micVolume.getRightVolume());
            micItem.setRightText("" + micVolume.getRightVolume());
        }

    }

    public final void bindViews() {
        voiceItem = findViewById(R.id.lsi_voice);
        micItem = findViewById(R.id.lsi_mic);
        talkModeItem = findViewById(R.id.lsi_talk_mode);
        upDownItem = findViewById(R.id.lsi_up_down);
        leftRightItem = findViewById(R.id.lsi_left_right);
        videoView = findViewById(R.id.rl_view);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle); // 防拆防断
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);

        // All rows share this activity as their click listener, and the title bar's back action
        // goes through onLeftClick.
        voiceItem.setOnClickListener(this);
        micItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        upDownItem.setOnClickListener(this);
        leftRightItem.setOnClickListener(this);
        forceDismantleItem.setOnClickListener(this);
        lowBatteryPushItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);

        XTitleBar titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(() -> onLeftClick());
    }


    public final void saveCameraParam() {
        // Does nothing until a Camera.Param read has filled cameraParam. The switch states are
        // written into the bean just before sending, on the same channel number the read used.
        if (cameraParam != null) {
            getHelper().showWithMessage(FunSDK.TS("Saving"));
            cameraParam.PictureMirror = ByteUtils.fromInt(leftRightItem.getSwitchState()); //镜像
            cameraParam.PictureFlip = ByteUtils.fromInt(upDownItem.getSwitchState()); // 翻转
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param",
                    HandleConfigData.getSendData(appendChannel("Camera.Param"), "0x01", cameraParam), getChannelNumber(), 8000, 0);
        }
    }

    public final void saveForceDismantle() {
        // Skipped until the tamper read has filled forceDismantle; it is sent with channel -1,
        // like its read.
        if (forceDismantle != null) {
            getHelper().showWithMessage(FunSDK.TS("Saving"));
            forceDismantle.setEnable(forceDismantleItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Consumer.ForceDismantleSwitch",
                    HandleConfigData.getSendData(appendChannelIndex("Consumer.ForceDismantleSwitch", -1), "0x01", forceDismantle), -1, 8000, 0);
        }
    }

    //保存低电量推送
    public final void savePushMsg(){
        // Skipped until the push read has filled networkPushMsg; only the low-battery flag is
        // changed, and the rest of the loaded bean is sent back as it was.
        if (networkPushMsg != null) {
            getHelper().showWithMessage(FunSDK.TS("Saving"));
            networkPushMsg.BatteryLow.Enable = lowBatteryPushItem.getSwitchState() == 1;
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "NetWork.PushMsg",
                    HandleConfigData.getSendData(appendChannelIndex("NetWork.PushMsg", -1), "0x01", networkPushMsg), -1, 8000, 0);
        }
    }

    /**
     * 保存视频声音配置
     */
    public final void saveVoiceVolume() {

        // The audio mode is forced to Single and the bean is sent inside a one-element list under
        // the channel-indexed key, the same array form the read checks for first.
        if (voiceVolume != null) {
            getHelper().showWithMessage(FunSDK.TS("Saving"));
            voiceVolume.setAudioMode("Single");
            List<DevVolumeBean> volumeBeans = new ArrayList<>();
            volumeBeans.add(voiceVolume);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "fVideo.Volume",
                    HandleConfigData.getSendData(appendChannelIndex("fVideo.Volume", -1), "0x01", volumeBeans), -1, 8000, 0);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is null after a failed Camera.Param read, and then playback never resumes.
        if (monitorPlayer != null) {
            monitorPlayer.resumePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (monitorPlayer != null) {
            monitorPlayer.stopPlay();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the page returns from being stopped, onRestart runs before onResume, so the player
        // reconnects before resumePlay is called.
        if (monitorPlayer != null) {
            monitorPlayer.onUserReconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monitorPlayer != null) {
            monitorPlayer.closePlayer();
        }
    }

    public static void launch(Context context) {
        // The intent carries no extras.
        Intent starter = new Intent(context, AudioAndVideoActivity.class);
        context.startActivity(starter);
    }
}
