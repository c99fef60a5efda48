/*
 * Shown when a device cannot be previewed because it is in timed sleep or has its video masked.
 * The flow starts in initData, which asks ConfigManager for SystemFunction. onConfigResult then
 * picks sleepMode and fetches the matching General config. That result recolors the screen and
 * sets videoBtn to 1 (live view blocked) or 0. The relieve button writes the flipped config back,
 * and the save result starts a fresh fetch, so sleepMode and configManager are shared across all
 * these callbacks.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.devset.DevSettingActivity;

import alarm.push.ConfigManager;
import app.util.DeviceFeatures;
import callback.ConfigCallback;

public class NotPreviewActivity extends BaseActivity implements ButtonCheck.ButtonCheckListener, ConfigCallback {

    public ButtonCheck picBtn;
    public ButtonCheck playbackBtn;
    public ButtonCheck settingBtn;
    public ButtonCheck videoBtn;
    public ButtonCheck relieveBtn;
    public RelativeLayout rootLayout;
    public XTitleBar titleBar;

    public String devId;
    /**
     * These arrive from the starting intent and are only passed on to MonitorActivity.
     */
    public String devIds[];
    public int devTypes[];

    public int sleepMode = 0;  // 0：定时睡眠，1：按键遮蔽（无可视模式）
    public ConfigManager configManager;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);
        initViews();
        initData();
    }

    public final void initViews(){
        picBtn = findViewById(R.id.not_preview_pic);
        playbackBtn = findViewById(R.id.not_preview_playback);
        settingBtn = findViewById(R.id.not_preview_set);
        videoBtn = findViewById(R.id.not_preview_video);
        titleBar = findViewById(R.id.not_preview_title);
        relieveBtn = findViewById(R.id.relieve_btn);
        rootLayout = findViewById(R.id.rl_not_preview);

        titleBar.setLeftClick(() -> backToMain());
        relieveBtn.setOnButtonClick(this);
        picBtn.setOnButtonClick(this);
        playbackBtn.setOnButtonClick(this);
        settingBtn.setOnButtonClick(this);
        videoBtn.setOnButtonClick(this);
    }

    /**
     * The main page is started before this one finishes, so the user lands on it instead of on
     * whatever was below in the stack.
     */
    private void backToMain(){
        startPage(MainActivity.class);
        finish();
    }

    public final void initData(){
        Intent intent = getIntent();
        // Without an intent there is no device id, so the page closes before any config request is
        // made.
        if(intent == null){
            finish();
            return;
        }

        devId = intent.getStringExtra("devId");
        devIds = intent.getStringArrayExtra("devIds");
        devTypes = intent.getIntArrayExtra("devTypes");
        // The listener is registered under this class's name, the same key onDestroy removes.
        configManager = ConfigManager.getInstanceWithListener(this, this.getClass().getName(), devId, this);
        // This starts the chain that onConfigResult continues once SystemFunction arrives.
        configManager.getConfig("SystemFunction", -1, SystemFunctionBean.class, false);
    }

    @Override
    public boolean onButtonCheck(ButtonCheck bt, boolean ischeck) {
        switch (bt.getId()){
            case R.id.not_preview_pic:
                // Both media entries need local storage permission for this device. Without it a
                // short toast shows the FunSDK.TS text for the permission key.
                if(DataCenter.getInstance().hasLocalStoragePermission(devId)){
                    Intent intent = new Intent(this, DeviceMediaActivity.class);
                    this.startActivity(intent);
                }else{
                    Toast.makeText(this,FunSDK.TS("TR_No_Local_Storage_Permission_tip"),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.not_preview_playback:
                if(DataCenter.getInstance().hasLocalStoragePermission(devId)){
                    Intent intent1;
                    // Devices with portrait video open the portrait playback page. Both pages
                    // receive only the device id and the sleep flag set to false.
                    if(DeviceFeatures.isPortraitVideo(this, devId)) {
                        intent1 = new Intent(this, PlayBackPortraitActivity.class);
                    }else{
                        intent1 = new Intent(this, PlayBackActivity.class);
                    }
                    intent1.putExtra("devId", devId);
                    intent1.putExtra("is_activity_destroy_sleep_dev", false);
                    this.startActivity(intent1);
                }else{
                    Toast.makeText(this,FunSDK.TS("TR_No_Local_Storage_Permission_tip"),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.not_preview_set:
                Intent intent3 = new Intent(this, DevSettingActivity.class);
                this.startActivity(intent3);
                break;
            case R.id.not_preview_video:
                // Live view opens only while videoBtn is 0, which onConfigResult sets when the
                // device is awake or unmasked.
                if(videoBtn.getBtnValue() == 0){
                    Intent intent4 = new Intent(this, MonitorActivity.class);
                    intent4.putExtra("fromActivity", this.getClass().getSimpleName());
                    intent4.putExtra("devIds", devIds);
                    intent4.putExtra("devTypes", devTypes);
                    this.startActivity(intent4);
                }
                break;
            case R.id.relieve_btn:
                if(sleepMode == 1){
                    // In mask mode the cached bean's enable flag is inverted and saved. The result
                    // comes back through the OneKeyMaskVideo branch of onConfigResult.
                    OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue("General.OneKeyMaskVideo");
                    if(bean != null){
                        bean.setEnable(!bean.isEnable());
                        configManager.saveConfig("General.OneKeyMaskVideo", 0, true);
                    }
                }else if(sleepMode == 0){
                    TimingSleepBean timingSleepBean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
                    if(timingSleepBean != null){
                        // Manual wake-up is set to the current sleeping flag. A sleeping device
                        // gets true, which asks it to wake. An awake one gets false.
                        timingSleepBean.setManualWakeUp(timingSleepBean.isInSleeping());
                        configManager.saveConfig("General.TimingSleep", 0, false);
                    }
                }
                break;
            default:
                break;
        }
        // Every button returns false.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBackPressed() {
        startPage(MainActivity.class);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // This key matches the one used at registration, so this page stops receiving config
        // callbacks.
        configManager.removeListener(this.getClass().getName());
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(configManager != null){
            // Coming back from another page reruns the whole SystemFunction chain, so the screen
            // picks up any change made there.
            configManager.refreshConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        }
    }

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same helper is also dismissed when a TimingSleep result of 1 arrives.
        getHelper().dismiss();
    }

    @Override
    public void onConfigFailed(String path, int errorCode) {

    }

    @Override
    public void onConfigResult(String path, int result) {
        if(StringUtils.contrast(path, "SystemFunction")){
            SystemFunctionBean bean = (SystemFunctionBean) configManager.getConfigValue(path);
            if(bean != null) {
                SystemFunctionBean.OtherFunction otherFunction = bean.OtherFunction;
                // Timing sleep wins when both are supported. sleepMode then tells the relieve
                // button which config to write.
                if(otherFunction.SupportTimingSleep){  // 优先查询是否支持定时睡眠
                    sleepMode = 0;
                    configManager.getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                }else if(otherFunction.SupportOneKeyMaskVideo){
                    sleepMode = 1;
                    configManager.getConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                }else{ // 当前设备无睡眠模式，关闭页面
                    this.finish();
                }
            }
        }else if(StringUtils.contrast(path, "General.TimingSleep")){   // 定时睡眠
            // Result 1 is handled as the save reply and triggers a refetch. Result 0 is the
            // fetched config and drives the display. Other values are ignored.
            if(result == 1){
                getHelper().dismiss();
                // 保存后延时再重新获取
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    enableTimingSleep();
                }, 300);
            }else if(result == 0){
                TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue(path);
                if(bean != null){
                    if(bean.isInSleeping()){  // 在睡眠
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                        relieveBtn.setBackgroundResource(R.drawable.not_preview_sleep);
                        relieveBtn.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));
                        videoBtn.setBtnValue(1);
                    }else{
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                        relieveBtn.setBackgroundResource(R.drawable.not_preview_unsleep);
                        relieveBtn.setBottomText(FunSDK.TS("Wake_Can_Preview"));
                        videoBtn.setBtnValue(0);
                    }
                }
            }
        }else if(StringUtils.contrast(path, "General.OneKeyMaskVideo")){
            OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getConfigValue(path);
            // This branch does not check the result code, so any reply redraws from the cached
            // bean.
            if(bean != null) {
                if (bean.isEnable()) {  // 当前遮蔽视频
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                    relieveBtn.setBackgroundResource(R.drawable.not_preview_invisible);
                    relieveBtn.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));
                    videoBtn.setBtnValue(1);
                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                    relieveBtn.setBackgroundResource(R.drawable.not_preview_visible);
                    relieveBtn.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));
                    videoBtn.setBtnValue(0);
                }
            }
        }
    }

    /**
     * This repeats the same request made in onConfigResult, so the refetched value goes through
     * the result 0 branch.
     */
    private void enableTimingSleep(){
        configManager.getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
    }
}
