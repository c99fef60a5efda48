/*
 * Loads four device configs in a fixed chain and shows them in spinners, switches and a seek bar.
 * The user's edits change the held JSON objects in place, and the title bar's right button writes
 * them back in the same chain. Each read starts only after the previous reply arrives in
 * OnFunSDKResult, in the order NetWork.PMS, System.ManageShutDown, Alarm.PIR,
 * System.OpenBreathLamp. Saving walks the same order through the 5129 replies, skips the breath
 * lamp when its config was not accepted, and closes the screen at the end. The call no-disturb
 * switch is stored locally at once and takes no part in that chain.
 */
package com.sydevia.devset;

import com.mobile.base.BaseActivity;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.cz.czeye.R.ViewIds;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;

import alarm.push.AlarmPushManager;

import app.errors.ErrorManager;

import loading.LoadingDialog;

/**主要设置项：
 * - 休眠时间 （ShutDownMode）
 * - 消息推送间隔 （PushInterval）
 * - 人体感应开关
 * - 人体感应时间 （PIRCheckTime）
 * - 呼吸灯 （OpenLamp）
 * - 呼叫无打扰 （本地开关）
 * */
public class DeveloperActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    // 标识Spinner是否被用户点击
    public boolean spinnerTouched = false;

    /**消息推送间隔*/
    public String[] pushIntervalOptions = new String[]{"10s", "30s", "120s"};

    /**休眠时间*/
    public String[] sleepTimeOptions = new String[]{"15s", "30s"};

    /**触发时间*/
    public String[] triggerTimeOptions = new String[]{ FunSDK.TS("Immediately_execute"), "10s", };

    /**
     * Starts only the first read of the chain; isShow is not read, and the dialog shown here is
     * dismissed by a later reply or by the error branch.
     */
    public void loadConfig(boolean isShow) {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "NetWork.PMS", 1024, -1, 8000, 0);
    }

    /**
     * Edits go only into the held JSON objects, and nothing is sent until pushAllConfigs. If a
     * config failed to load, the box still toggles on screen, but only a data-exception toast is
     * shown and no value is kept.
     */
    @Override
    public void onPageEvent(int id) {
        switch (id){
            case ViewIds.checkBoxOpenBreath://呼吸灯
                if(null != breathLampConfig){
                    breathLampConfig.getJSONObject("System.OpenBreathLamp").put("OpenLamp", breathLampCheckBox.isChecked());
                }else{
                    Toast.makeText(DeveloperActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
                break;

            case ViewIds.body_trigger_switch:// 人体感应 开关
                if(null != pirConfig){
                    // Alarm.PIR keeps its settings under an inner object whose key is the value of
                    // its own Name field, so that key is read first.
                    pirConfig.getJSONObject(pirConfig.getString("Name"))
                            .put("Enable", ((CheckBox) findViewById(ViewIds.body_trigger_switch)).isChecked());

                }else{
                    Toast.makeText(DeveloperActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
                break;

            case ViewIds.no_disturb_mode_switch: // 呼叫无打扰
                // The click has already flipped the box, so a checked box means no-disturb is on
                // and the call view is stored as the opposite; onCreateView sets the box from the
                // same inverse.
                boolean nextStatus =! ((CheckBox)findViewById(ViewIds.no_disturb_mode_switch)).isChecked(); // 状态反转
                AlarmPushManager.setIdrOpenCallView(this, getDevId(), nextStatus);
                Toast.makeText(this,  FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreateView() {
        setContentView(R.layout.activity_developer);
        ((XTitleBar) findViewById(ViewIds.developer_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((XTitleBar) findViewById(ViewIds.developer_title)).setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                pushAllConfigs();
            }
        });

        setSpinnerItemsById(ViewIds.sleep_time, sleepTimeOptions, new int[]{0,1});
        setSpinnerItemsById(ViewIds.message_push_interval, pushIntervalOptions, new int[]{0,1,2});


        ((Spinner)findViewById(ViewIds.sleep_time)).setOnItemSelectedListener(this);
        ((Spinner)findViewById(ViewIds.message_push_interval)).setOnItemSelectedListener(this);

        // 设置触摸监听器
        findViewById(ViewIds.sleep_time).setOnTouchListener(this);
        // The touch listeners set spinnerTouched, so onItemSelected can tell a user pick from the
        // setSelection calls made while loading.
        findViewById(ViewIds.message_push_interval).setOnTouchListener(this);

        findViewById(ViewIds.no_disturb_mode_switch).setOnClickListener(this);
        findViewById(ViewIds.body_trigger_switch).setOnClickListener(this);

        breathLampCheckBox = findViewById(ViewIds.checkBoxOpenBreath);
        breathLampCheckBox.setOnClickListener(this);

        // 开关状态
        ((CheckBox)findViewById(ViewIds.no_disturb_mode_switch)).setChecked(!AlarmPushManager.isCallViewOpen(this, getDevId()));

        pirTimeText = findViewById(ViewIds.txtPirTime);
        pirSeekBar =  findViewById(ViewIds.seekBarPirTime);
        // Seek bar progress is zero-based and shown one higher: progress 0 reads 1s and progress 9
        // reads 10s. The same +1 is applied when storing PIRCheckTime and reversed when loading.
        pirTimeText.setText("1s");
        pirSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pirTimeText.setText((progress + 1) + "s");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before Alarm.PIR has loaded, the slider only moves the label.
                if(null == pirConfig){
                    return;
                }
                pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", seekBar.getProgress() + 1);
            }
        });
        loadConfig(true);
    }

    /**
     * PMS - 消息推送配置
     */
    public  JSONObject pmsConfig;
    /**
     * Each config object is the whole parsed reply, including the top-level key that wraps its
     * settings, and it is sent back whole with toJSONString.
     */
    public  JSONObject shutDownConfig;
    /**
     * Stays null when the device reply's Ret is not 100; pushAllConfigs then saves without the
     * breath lamp.
     */
    public  JSONObject breathLampConfig;
    public  CheckBox breathLampCheckBox;

    public  JSONObject pirConfig;
    public  TextView pirTimeText;
    public  SeekBar pirSeekBar;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative arg1 ends the current load or save chain here, because each next step
        // starts only from a success reply; the loading dialog is closed first.
        if (msg.arg1 < 0) {
            LoadingDialog.getInstance(DeveloperActivity.this).dismiss();

            // This one what/arg1 pair turns off Google push instead of going to the generic error
            // handler.
            if(msg.what == 6000 && msg.arg1 == -221202){
                AlarmPushManager.disableGooglePush(this);
            }else{
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            }
            return 0;
        }

        switch (msg.what) {
            // Read replies are routed by the config name in msgContent.str, and each branch parses
            // its JSON and then requests the next config.
            case 5128:
                // An empty payload closes the screen, whichever config it belongs to.
                if (msgContent.pData == null || msgContent.pData.length <= 0) {
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("NetWork.PMS".equals(msgContent.str)) { // 消息推送配置

                    if ( msgContent.pData == null) {
                        Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        try {
                            pmsConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        } catch ( Exception e){
                            Toast.makeText(MyApplication.getInstance(), "数据异常", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        }
                        // The device value is matched against the labels with the trailing s
                        // removed, so PushInterval 30 selects index 1; a value not in the list
                        // leaves the spinner where it was. setSelection fires onItemSelected, but
                        // spinnerTouched is false then, so nothing is written back.
                        int pushIntervalFromDev = ((JSONObject)pmsConfig.get("NetWork.PMS")).getInteger("PushInterval");
                        for (int i = 0; i < pushIntervalOptions.length; i++) {
                            int localTime = Integer.parseInt(pushIntervalOptions[i].replace("s", ""));
                            if (localTime == pushIntervalFromDev) {
                                ( (Spinner) findViewById(ViewIds.message_push_interval) ).setSelection(i);
                                break;
                            }
                        }//:~ for
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "System.ManageShutDown", 1024, -1, 8000, 0);
                    }
                } else if("System.ManageShutDown".equals(msgContent.str)) { // 休眠时间配置

                    shutDownConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));

                    // A reply without the System.ManageShutDown key stops the chain here, so
                    // Alarm.PIR and the breath lamp are never read and pushAllConfigs will refuse
                    // to save.
                    if(shutDownConfig.get("System.ManageShutDown") == null){
                        LoadingDialog.getInstance(DeveloperActivity.this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    }else{
                        int shutDownTimeFromDev = ( (JSONObject) shutDownConfig.get("System.ManageShutDown") ).getInteger("ShutDownMode");
                        for (int i = 0; i < sleepTimeOptions.length; i++) {
                            int localTime = Integer.parseInt(sleepTimeOptions[i].replace("s", ""));
                            if (localTime == shutDownTimeFromDev) {
                                ( (Spinner) findViewById(ViewIds.sleep_time) ).setSelection(i);
                                break;
                            }
                        }//:~ for

                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                    }

                }
                else if("Alarm.PIR".equals(msgContent.str)){
                    // The dialog is dismissed here although one more read follows, so the breath
                    // lamp loads without it.
                    LoadingDialog.getInstance(DeveloperActivity.this).dismiss();
                    try{
                        pirConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));

                        int pirTime = pirConfig.getJSONObject(pirConfig.getString("Name")).getIntValue("PIRCheckTime");
                        // A missing or non-positive PIRCheckTime is replaced with 10, both on
                        // screen (progress 9) and in the object, so saving sends 10.
                        if(pirTime <= 0){
                            pirTime = 10;
                            pirConfig.getJSONObject(pirConfig.getString("Name")).put("PIRCheckTime", 10);
                        }
                        pirSeekBar.setProgress(pirTime -1);

                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "System.OpenBreathLamp", 1024, -1, 8000, 0);

                    }catch ( Exception e){
                        e.printStackTrace();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
                else if("System.OpenBreathLamp".equals(msgContent.str)){
                    LoadingDialog.getInstance(DeveloperActivity.this).dismiss();
                    try{
                        breathLampConfig =  JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));

                        // Any Ret other than 100 drops the config, and the lamp rows are not made
                        // visible. This break leaves the enclosing switch, because it sits inside
                        // the 5128 case.
                        if(breathLampConfig.getInteger("Ret") != 100){
                            breathLampConfig  = null;
                            break;
                        }
                        findViewById(ViewIds.relaLayoutOpenBreath).setVisibility(View.VISIBLE);
                        findViewById(ViewIds.lineOpenBreath).setVisibility(View.VISIBLE);

                        boolean isOn = ((JSONObject)breathLampConfig.get("System.OpenBreathLamp")).getBooleanValue("OpenLamp");
                        breathLampCheckBox.setChecked(isOn);
                    }catch ( Exception e){
                        e.printStackTrace();
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
                break;

            // Each successful write starts the next one in load order, using the edited objects.
            // The last write shows success and closes the screen; the Alarm.PIR reply does this
            // too when the breath lamp config is null.
            case 5129: // 成功设置

                if("NetWork.PMS".equals(msgContent.str)) {
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "System.ManageShutDown", shutDownConfig.toJSONString(), -1, 8000, 0);
                }else if("System.ManageShutDown".equals(msgContent.str)){
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Alarm.PIR", pirConfig.toJSONString(), 0, 8000, 0);
                }else if("Alarm.PIR".equals(msgContent.str)){
                    if(null == breathLampConfig) {
                        LoadingDialog.getInstance(this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "System.OpenBreathLamp", breathLampConfig.toJSONString(), -1, 8000, 0);
                }else if("System.OpenBreathLamp".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }

                break;
        }

        return 0;
    }


    /**
     * 设置项推送到设备
     */
    public final void pushAllConfigs(){
        // The breath lamp config is optional, but the other three must have loaded. Only
        // NetWork.PMS is sent here, and the rest follow from the 5129 replies.
        if(null == pmsConfig || null == shutDownConfig || null == pirConfig){
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
    }
        LoadingDialog.getInstance(DeveloperActivity.this).show();
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "NetWork.PMS", pmsConfig.toJSONString(), -1, 8000, 0);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // 仅在用户主动选择时处理
        if (!spinnerTouched) return;

        // Labels are turned back into seconds by dropping the s, so "120s" gives 120.
        switch (parent.getId()){
            case ViewIds.message_push_interval:
                if(null == pmsConfig){
                    break;
                }
                int intervalTime = Integer.parseInt(pushIntervalOptions[position].replace("s", ""));
                pmsConfig.getJSONObject("NetWork.PMS").put("PushInterval",intervalTime);
                break;

            case ViewIds.sleep_time:
                if(null == shutDownConfig){
                    break;
                }
                int sleepTime = Integer.parseInt(sleepTimeOptions[position].replace("s", ""));
                shutDownConfig.getJSONObject("System.ManageShutDown").put("ShutDownMode", sleepTime);
                break;

            // Position 0 is the immediate option and stores EventLatch 0; position 1 is the 10s
            // option and stores 10.
            case ViewIds.body_trigger_time: // 人体感应 触发时间
                if(null == pirConfig){
                    break;
                }
                int eventLatchTime = 0;
                if(position == 1) {
                    eventLatchTime = 10;
                }
                pirConfig.getJSONObject(pirConfig.getString("Name")).getJSONObject("EventHandler")
                        .put("EventLatch", eventLatchTime);
                break;
        }
        // Every user pick resets the flag, including picks dropped for a missing config, so the
        // next programmatic selection is ignored again.
        spinnerTouched = false; // 事件处理完成后重置标识
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Intentionally left blank
    }

    // 记录 Spinner 是否被用户触摸
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the spinner still handle the touch and open its list.
        if (v.getId() == ViewIds.body_trigger_time  ||  v.getId() == ViewIds.message_push_interval || v.getId() == ViewIds.sleep_time ) {
            spinnerTouched = true;
        }
        return false;
    }
}
