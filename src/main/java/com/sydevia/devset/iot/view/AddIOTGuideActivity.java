/*
 * Guides pairing of an IoT device through a gateway device, playing a spoken hint and a pairing
 * animation and starting the flow as soon as the screen is built. startPairFlow reads the launch
 * extras, logs in to the gateway, registers for IoT status updates and, one second later, sends a
 * StartPair command with its fields as numbers or as strings depending on a gateway capability.
 * When onStatusChanged reports status 3 for this gateway, the new device's details are stored and
 * the user is offered a rename. Confirming fetches the gateway list, renames the matching entry
 * and, after the save result, opens IOTAddSceneActivity. pairingStarted tracks whether a StopPair
 * must be sent when the screen is destroyed.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.device.IotGatewayManager;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.IotStatusManager;
import app.jalsazo.LoginListenerHelper;

import bytes.ByteUtils;
import common.DeviceUtils;
import com.bumptech.glide.Glide;
import loading.LoadingDialog;

import java.util.List;
import java.util.Locale;

public class AddIOTGuideActivity extends BaseActivity implements IotGatewayManager.GateWayCallback, IotStatusManager.StatusListener {

    public ImageView pairingImage; //配对图片

    public IotStatusManager configHelper; // 状态监听相关

    public IotGatewayManager deviceHelper; // 网关相关
    public String connectionType; //连接类型
    public String brand; //品牌
    public String deviceType; //设备类型
    public String sensor; //传感器
    public String model; // 型号
    public String sceneName; // 设备名称
    public String devId; // IOT设备id
    /**
     * Read from the gateway after login; when true the pairing fields are sent as parsed integers
     * and an account login is required.
     */
    public boolean supportIotOperate; //是否支持通过服务器操作IOT
    /**
     * Set when a pair command goes out and cleared by a reply with a sequence other than 100;
     * onDestroy sends StopPair only while it is true.
     */
    public boolean pairingStarted; //配对开始
    public BtnColorBK nextButton; // 下一步其他设置按钮
    /**
     * Set only when the rename dialog is confirmed, so gateway lists delivered before that are
     * ignored.
     */
    public boolean awaitingGateway; //是否在获取网关列表后修改名称

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_add_iot_guide);

        XTitleBar titleBar = findViewById(R.id.xb_add_iot_guide_title);
        pairingImage = findViewById(R.id.iv_add_iot_guide);
        nextButton = findViewById(R.id.btn_next);

        titleBar.setLeftClick(this::finish);

        nextButton.setOnClickListener(this);

        speakText(FunSDK.TS("TR_IOT_Pairing_tip"), Locale.getDefault(), ""); // 播放配对提示
        Glide.with(this).load(R.drawable.add_iot_pairing).into(pairingImage); //加载配对图片
        // Pairing starts straight away; the Next button only leads on to the scene screen.
        startPairFlow(); // 配对过程
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_next){
            //打开添加场景
            openAddScene();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5131 is handled. A negative arg1 goes to ErrorManager; otherwise the reply
        // is told apart by the command name in msgContent.str.
        if (msg.what == 5131){
            if (msg.arg1 < 0){
                ErrorManager.getInstance().handleError(msg.what,msg.arg1,msgContent.str,true);
            }else if (StringUtils.contrast(msgContent.str,"OPRemoteCtrl")){
                // 配对的反馈结果
                if (msgContent.seq == 100){
                    pairingStarted = true;
                }else {
                    pairingStarted = false;
                }
            }else if (StringUtils.contrast(msgContent.str,"IOT.GateWay")){
                // 网关信息保存成功
                Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }

    /*
    开始配对
     */
    public final void startPairFlow(){
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }
        // Extras are stored as given and may be null; they are parsed or sent as strings only
        // after login.
        connectionType = intent.getStringExtra("conType"); // 连接方式
        brand = intent.getStringExtra("brand"); // 品牌
        deviceType = intent.getStringExtra("type"); // 设备类型
        sensor = intent.getStringExtra("sensor"); // 何种感应器
        model = intent.getStringExtra("model");//型号
        sceneName = intent.getStringExtra("sceneName"); // 名称

        // 设备登录处理器
        DeviceLoginHandler loginHandler = new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return AddIOTGuideActivity.this;
            }

            @Override
            public void showLoading(boolean show) {
                if (show){
                    LoadingDialog.getInstance(AddIOTGuideActivity.this).show();
                }else {
                    LoadingDialog.getInstance(AddIOTGuideActivity.this).dismiss();
                }
            }

            @Override
            public void onLoginResult(String devId, boolean success, int pdwErrorLevel) {
                if (success){
                    supportIotOperate = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0;
                    configHelper = IotStatusManager.getInstance();
                    configHelper.addListener(AddIOTGuideActivity.this);
                    // The status listener is registered before the pair command goes out a second
                    // later, so onStatusChanged can receive the result.
                    configHelper.startUpload(getDevId());
                    deviceHelper = IotGatewayManager.getInstance();

                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

                    // The command is sent one second later on the main thread, and only if the
                    // activity is still valid, so a screen closed during the wait sends nothing.
                    mainThreadHandler.postDelayed(() -> {
                        if (DeviceUtils.isContextValid(AddIOTGuideActivity.this)) {
                            proceedAfterLogin();
                        }
                    }, 1000);

                }
            }

            @Override
            public void onLoginCancelled() {
                LoginListenerHelper.attach(this);
            }

            private void proceedAfterLogin() {
                // With the server-operation capability the fields go as numbers and an account
                // login is required; without it the raw strings are sent.
                if (supportIotOperate){
                    if (DataCenter.getInstance().isLoggedIn(AddIOTGuideActivity.this)){
                        sendPairCommandInts(ByteUtils.parseInt(connectionType),
                                    ByteUtils.parseInt(brand),
                                    ByteUtils.parseInt(deviceType),
                                    ByteUtils.parseInt(sensor),
                                    ByteUtils.parseInt(model));
                    }else {
                        Toast.makeText(AddIOTGuideActivity.this, FunSDK.TS("TR_No_account_not_support_tip"),Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }else {
                    sendPairCommandStrings(connectionType,brand,deviceType,sensor,model);
                }
            }
        });
        loginHandler.startLogin(getDevId(), true);
    }

    //数字发送
    public final void sendPairCommandInts(int conType, int brand, int deviceType, int sensor, int model) {
        try {
            // Set before sending, so a StopPair goes out on destroy even if no reply ever arrives.
            pairingStarted = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", "IOTCtrl.PairRemote");
            jsonObject.put("Manu", brand);
            jsonObject.put("MainType", deviceType);
            jsonObject.put("SubType", sensor);
            jsonObject.put("Model", model);
            jsonObject.put("ConType", conType);
            jsonObject.put("Action", "StartPair");

            JSONObject root = new JSONObject();
            root.put("OPRemoteCtrl", jsonObject);
            String jsonStr = root.toString();
            // The final argument, 100, is the sequence that OnFunSDKResult checks to recognise the
            // reply to this command.
            FunSDK.DevCmdGeneral(this.getFunSdkId(), this.getDevId(), 4000, "OPRemoteCtrl", -1, 8000, jsonStr.getBytes(), 0, 100);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //字符串发送
    public final void sendPairCommandStrings(String conType, String brand, String deviceType, String sensor, String model) {
        try {
            pairingStarted = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", "IOTCtrl.PairRemote");
            jsonObject.put("Manu", brand);
            jsonObject.put("MainType", deviceType);
            jsonObject.put("SubType", sensor);
            jsonObject.put("Model", model);
            jsonObject.put("ConType", conType);
            jsonObject.put("Action", "StartPair");

            JSONObject root = new JSONObject();
            root.put("OPRemoteCtrl", jsonObject);
            String jsonStr = root.toString();
            FunSDK.DevCmdGeneral(this.getFunSdkId(), this.getDevId(), 4000, "OPRemoteCtrl", -1, 8000, jsonStr.getBytes(), 0, 100);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onGateWayListLoaded(List<IOTGateWay> gateways) {
        if (awaitingGateway){
            int index = 0;
            IOTGateWay target = null;
            // Finds the entry whose id equals the paired device id. devId is set in
            // onStatusChanged before awaitingGateway can become true, so it is not null here, and
            // index is used only when a match exists.
            for (int i = 0; i < gateways.size(); i++) {
                if (devId.equals(gateways.get(i).getDevID())) {
                    index = i;
                    target = gateways.get(i);
                    break;
                }
            }
            if (target == null){
                // No matching entry: the loading dialog is dismissed and an error shown, and the
                // screen stays open.
                LoadingDialog.getInstance(this).dismiss();
                Toast.makeText(this, FunSDK.TS("Data_exception"),Toast.LENGTH_SHORT).show();
            }else {
                target.setName(sceneName);
                // Sends the renamed entry with its list position; onGateWayResult follows.
                deviceHelper.sendGateWayCommand(getDevId(), target, index, this);
            }
        }
    }

    @Override
    public void onGateWayResult(boolean success) {
        // Either outcome moves on to the scene screen; only the message differs.
        LoadingDialog.getInstance(this).dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"),Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        openAddScene();
    }

    @Override
    public void onRemoteCtrlResult(boolean success) {

    }

    @Override
    public void onDestroy() {
        if (deviceHelper != null){
            deviceHelper.removeGateWayCallback(this);
        }
        // StopPair is sent only while a start command is the latest one acknowledged or still
        // awaiting a reply.
        if (pairingStarted){
            sendStopPair();
        }
        if (configHelper != null){
            configHelper.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView textView = findViewById(R.id.tv_add_iot_guide_tips);
        String string = textView.getText().toString();
        int position = 0;
        //逗号
        if(string.split("，").length > 1) {
            position = string.split("，")[0].length() + 1;
        }
        // The ASCII comma is tried only when the full-width comma gave no position.
        if(position == 0 && string.split(",").length > 1) {
            position = string.split(",")[0].length() + 1;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText());// 创建一个SpannableStringBuilder对象
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), // 设置文字的前景色为主题色
                0, // 起始位置
                position, // 结束位置
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 设置样式
        );
        textView.setText(style);// 将带有颜色样式的文本设置到TextView中
    }

    /*
    发送停止配对
     */
    public final void sendStopPair(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type","IOTCtrl.PairRemote");
            jsonObject.put("Action","StopPair");

            JSONObject root = new JSONObject();
            root.put("OPRemoteCtrl",jsonObject);
            String jsonString = root.toString();
            // Sequence 0, unlike the start commands' 100, so a reply to this clears
            // pairingStarted.
            FunSDK.DevCmdGeneral(this.getFunSdkId(), this.getDevId(), 4000, "OPRemoteCtrl", -1, 8000, jsonString.getBytes(), 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged(String devId, String iotDevId, String brand, String deviceType, String sensor, String model, int status) {
        // Only updates for this gateway are used, and only status 3 moves the flow on.
        if (StringUtils.contrast(devId,getDevId())){
            if (status == 3){
                this.devId = iotDevId;
                this.brand = brand;
                this.deviceType = deviceType;
                this.sensor = sensor;
                this.model = model;

                // The suggested name is the current name plus the last underscore part of the id:
                // with sceneName "Door" and iotDevId "x_12", it becomes "Door12". With no name,
                // the whole id is used before the suffix is added.
                String[] arr = iotDevId.split("_");
                if (StringUtils.isStringNULL(sceneName)){
                    sceneName = this.devId;
                }
                sceneName += arr[arr.length-1];
                nextButton.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.add_iot_paire_success).into(pairingImage);

                AppDialogs.showEditDialogCancelable(this, FunSDK.TS("TR_Modify_alarm_name"), "", sceneName, sceneName, 32, new EditTextDialog.OnEditConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Blank or whitespace-only input keeps the suggested name; other input is
                        // stored as typed, spaces included.
                        if (!StringUtils.isStringNULL(content) && !StringUtils.isStringNULL(content.trim())){
                            sceneName = content;
                        }
                        // The flag must be set before requesting the list so that
                        // onGateWayListLoaded acts on it.
                        awaitingGateway = true;
                        LoadingDialog.getInstance(AddIOTGuideActivity.this).show();
                        deviceHelper.requestGateWay(getDevId(), AddIOTGuideActivity.this);
                    }
                },false);
            }
        }
    }

    /*
    打开添加其他场景
     */
    public final void openAddScene(){
        // Passes the paired id and name on, reports RESULT_OK to the caller and closes this
        // screen; devId is still null if no status 3 update has arrived.
        Intent intent = new Intent(this, IOTAddSceneActivity.class);
        intent.putExtra("addIOT",true);
        intent.putExtra("IOTDevId",devId);
        intent.putExtra("sceneName",sceneName);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
    }
}
