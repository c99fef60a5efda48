/*
 * Collects the device password in the add-device flow, saves it as the local login for the serial
 * passed in the intent, and asks the device for its SystemInfo config. The reply reaches
 * OnFunSDKResult, which stores the reported hardware and software versions and opens
 * SetDevNameActivity. When the local device record needs its type rewritten first, the page opens
 * only after the change-info reply, which also posts a MessageEvent. Both the title bar's left
 * button and the back key return to MainActivity.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;
import app.AppContext;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;

import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;
import org.greenrobot.eventbus.EventBus;

public class InputDevicePsdActivity extends BaseActivity {
    public XTitleBar titleBar;
    public UserPassEditText passwordEdit;
    public ButtonCheck showPsdCheck;
    // 确认按钮
    public BtnColorBK okButton;
    public String password; // 密码
    public String devSn; // 序列号
    public int addDevType; // 配网类型
    public boolean isFromSnAdd; // 是否是扫码配网流程，用于埋点
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout is set before the views are looked up, and readIntentData runs last because
        // it writes the serial into the show_sn view.
        setContentView(R.layout.activity_input_device_password);
        initViews(); // 初始化view
        initListeners(); // 初始化监听器
        // 读取从配网设置界面得到的数据
        readIntentData();
    }

    public final void initListeners() {
        this.titleBar.setLeftClick(() -> {
            this.goToMainActivity();
        });
        this.showPsdCheck.setOnButtonClick((check, isChecked) -> {
            return this.onPsdCheckChanged(check, isChecked);
        });
    }

    public final void initViews() {
        this.titleBar = this.findViewById(R.id.input_password_title);
        this.passwordEdit = this.findViewById(R.id.input_dev_psd);
        this.showPsdCheck = this.findViewById(R.id.show_input_psd);
        this.okButton = this.findViewById(R.id.input_devive_psd_ok);
        this.okButton.setOnClickListener(this);
    }

    // 按下键盘返回键的处理方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so keys other than back are consumed as well.
        switch (keyCode) {
            // 返回
            case KeyEvent.KEYCODE_BACK:
                this.goToMainActivity();
                break;
            default:
                break;
        }
        return true;
    }

    // 回到主界面
    private void goToMainActivity() {
        this.startPage(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

    private boolean onPsdCheckChanged(ButtonCheck buttonCheck, boolean isChecked) {
        this.togglePasswordVisibility(R.id.input_dev_psd);
        return true;
    }

    public final void readIntentData() {
        Intent intent = this.getIntent();
        // With no intent or no devId extra the page closes; a missing flag defaults to false and
        // addDevType to 0.
        if (intent == null) {
            this.finish();
            return;
        }
        this.isFromSnAdd = intent.getBooleanExtra("isFromSnAddActivity", false);
        this.devSn = intent.getStringExtra("devId");
        this.addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        if (this.devSn == null) {
            this.finish();
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        ((TextView)this.findViewById(R.id.show_sn)).setText(this.devSn);
    }

    @Override
    public void onPageEvent(int layoutId) {
        if (layoutId == R.id.input_devive_psd_ok) {
            // 点击确认密码
            if (this.isFromSnAdd) {
                new AnalyticsEvent(TrackEvent.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD).put("type", this.addDevType).report();
            }
            this.password = this.passwordEdit.getText().toString();
            AppContext.showLoading();
            // 记录账号密码
            if (this.devSn != null) {
                // A null or empty local user name from the SDK falls back to admin, so the saved
                // login is admin plus the typed password, which may be empty.
                String defaultUsername = FunSDK.DevGetLocalUserName(devSn);
                // 默认用户名为admin
                defaultUsername = TextUtils.isEmpty(defaultUsername) ? "admin" : defaultUsername;
                DeviceUtils.setLocalDevLogin(devSn, defaultUsername, password);
                // The reply arrives asynchronously in OnFunSDKResult, where msgContent.str equal
                // to SystemInfo identifies it.
                FunSDK.DevGetConfigByJson(this.getFunSdkId(), devSn, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取设备配置结果
            case 5128:
                AppContext.dismissLoading();
                // Negative arg1 means failure; a success reply for any other config name only
                // hides the loading view.
                if (msg.arg1 >= 0) {
                    // 获取信息成功
                    if ("SystemInfo".equals(msgContent.str)) {
                        this.syncDeviceTime(this.getFunSdkId(), this.getDevId());
                        SystemInfoBean systemInfoBean = null;
                        HandleConfigData systemInfo = new HandleConfigData();
                        // A null payload or a failed parse leaves systemInfoBean null, which leads
                        // straight to the naming page below.
                        if(msgContent.pData != null && systemInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            // 拿到设备参数
                            systemInfoBean = (SystemInfoBean) systemInfo.getObj();
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            // Versions are stored under keys built by appending the reported
                            // serial to fixed prefixes, giving one pair per device.
                            PreferenceHelper.getInstance(this)
                                    .putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this)
                                    .putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        }
                        // 设备类型与本地记录不一致时，更新本地设备信息
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(this.getDevId());
                        // The type is rewritten only when addDevType is 6, a local record for
                        // getDevId() exists with an SN equal to devSn, the bean parsed, and the
                        // types differ. Example: a stored type of 3 and a reported type of 5 skip
                        // this branch, set the record to 5 and wait for the change-info reply.
                        if(addDevType != 6 || deviceInfo == null || !devSn.equals(deviceInfo.getSN())
                                || systemInfoBean == null || deviceInfo.st_7_nType == systemInfoBean.getDeviceType()) {
                            // 跳转至为设备命名页面
                            this.startPage(SetDevNameActivity.class);
                            return 0;
                        }
                        deviceInfo.st_7_nType = systemInfoBean.getDeviceType();
                        // The naming page then opens from the change-info case instead of here.
                        FunSDK.SysChangeDevInfo(this.getFunSdkId(), ByteUtils.objectToBytes(deviceInfo), "", "", 0);
                    }
                    return 0;
                } else {
                    if (this.isFromSnAdd) {
                        new AnalyticsEvent(TrackEvent.SCAN_QRCODE_SYS_ADD_DEV_FAILED)
                                .put("type", this.addDevType)
                                .put("error_what", msgContent.str)
                                .put("error_code", msg.arg1)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                    }
                    // Loading was already dismissed, so the user stays on this page and can retry.
                    ErrorManager.getInstance().handleError(msg.what,msg.arg1,msgContent.str,false);
                }
                return 0;
            // 修改设备信息结果
            case 5005:
                // arg1 is not checked, so the event is posted and the naming page opened whatever
                // the change result.
                EventBus.getDefault().post(new MessageEvent(2, this.devSn));
                this.startPage(SetDevNameActivity.class);
                return 0;
        }
        return 0;
    }
}
