/*
 * Runs a login check for one device through FunSDK and reports the outcome to a LoginListener.
 * checkDevLogin either reports success without a query, reports failure codes -1 or -2, or starts
 * a query with seq 0: either SystemInfo directly or channel names first. OnFunSDKResult handles
 * the replies: the channel-name reply stores the channel count and starts SystemInfo and
 * SystemFunction follow-ups, SystemInfo replies save device data and may link alarm push, and a
 * seq 0 reply completes or fails the login. Password errors open a dialog whose confirm button
 * calls checkDevLogin again with the stored devId.
 */
package app.jalsazo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bytes.ByteUtils;
import alarm.push.AlarmPushManager;
import alarm.push.StateListener;
import app.AppContext;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.errors.ErrorManager;
import app.util.DeviceFeatures;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.dialog.AppDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备登录处理类
 */
public class DeviceLoginHandler implements IFunSDKResult {

    /**
     * FunSDK id from GetId; the login queries pass it so that replies reach OnFunSDKResult, and
     * release sets it back to 0.
     */
    public int sdkHandle;
    public LoginListener listener;

    /**
     * Device of the latest checkDevLogin call; result reporting and dialog retries read it instead
     * of data from the reply.
     */
    public String devId;
    /**
     * Set by startLogin and kept afterwards, so dialog retries through checkDevLogin reuse it.
     */
    public boolean forceLogin;
    /**
     * Handed to ErrorManager.handleError for error codes that have no dialog of their own.
     */
    public boolean silent = false;

    public DeviceLoginHandler(LoginListener listener) {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        this.listener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Runs for every reply, including follow-up and push replies, so loading is hidden at the
        // first reply of any kind.
        listener.showLoading(false);
        // A negative arg1 is an SDK error code. -11301 and -11318 open the device password dialog,
        // and -11302 the user/password error dialog; in each, confirming calls checkDevLogin again
        // for the same devId and finishing calls onLoginCancelled, so onLoginResult is not called
        // for these codes.
        if (msg.arg1 < 0) {
            // 如果token用户名密码校验不通过，那么会提示用户手动输入用户名密码校验信息
            if (msg.arg1 == -11301
                    || msg.arg1 == -11318) {

                //弹出用户名密码错误的对话框
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(),
                        DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what, FunSDK.TS("input_device_psd"),
                        2,
                        true, new StateListener() {
                            @Override
                            public void onStatusChanged(int status) {
                                //点击确定后再次尝试登录
                                checkDevLogin(devId);
                            }

                            @Override
                            public void onFinished() {
                                listener.onLoginCancelled();
                            }
                        }, true);
                return 0;
            } else if (msg.arg1 == -11302) {
                // 同样提示用户手动输入用户名密码
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(),
                        DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"),
                        1, true,
                        new StateListener() {

                            @Override
                            public void onStatusChanged(int status) {

                                checkDevLogin(devId);
                            }

                            @Override
                            public void onFinished() {
                                listener.onLoginCancelled();
                            }
                        }, true);
            } else {
                // Only a failure of the initial SystemInfo or channel-name query (seq 0) ends the
                // login as failed; later follow-up queries fail quietly.
                if ((StringUtils.contrast(msgContent.str, "SystemInfo") || msg.what == 5100) && msgContent.seq == 0) {
                    listener.onLoginResult(devId, false, msg.arg1);
                }
                // -400009 shows only the not-supported dialog and skips ErrorManager; a failed seq
                // 0 query has already been reported above.
                if (msg.arg1 == -400009) {
                    AppDialogs.showSimpleConfirmDialog(AppContext.getContext(), FunSDK.TS("EE_MNETSDK_NOTSUPPORT"), null);
                    return 0;
                }
                // All remaining codes go to ErrorManager together with the query name and the
                // silent flag.
                ErrorManager.getInstance().handleError(msg.what,
                        msg.arg1,
                        msgContent.str,
                        silent);
            }
        } else {
            switch (msg.what) {

                case 5128:
                    // SystemInfo replies come from both the seq 0 login query and the seq 1
                    // follow-up; each one refreshes the stored data, keyed by the serial number in
                    // the reply rather than by devId.
                    if ("SystemInfo".equals(msgContent.str)) {// 设备的系统信息
                        HandleConfigData<SystemInfoBean> info = new HandleConfigData<>();
                        if (msgContent.pData != null) {
                            if (info.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean systemInfoBean = info.getObj();
                                if (systemInfoBean != null) {

                                    //存储设备pid
                                    if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                        // The pid is saved only when the reply carries a non-empty
                                        // one.
                                        DeviceUtils.savePid(listener.getContext(), systemInfoBean.getSerialNo(), systemInfoBean.getPid());
                                    }
                                    String mHardWare = systemInfoBean.getHardWare();
                                    String mSoftWareVersion = systemInfoBean.getSoftWareVersion();
                                    DataCenter.getInstance().setDeviceStateWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);//保存systemInfo

                                    //存储设备的硬件信息
                                    PreferenceHelper.getInstance(listener.getContext()).putString("device_hardware" + systemInfoBean.getSerialNo(), mHardWare);
                                    PreferenceHelper.getInstance(listener.getContext()).putString("device_software" + systemInfoBean.getSerialNo(), mSoftWareVersion);

                                    //登录成功，检测设备的订阅状态
                                    int status = PreferenceHelper.getInstance(listener.getContext()).getInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 0);
                                    boolean push = PreferenceHelper.getInstance(listener.getContext()).getBoolean("device_push_" + systemInfoBean.getSerialNo(), false);
                                    if (DataCenter.getInstance().isLoggedIn(listener.getContext()) &&
                                            status == 0 &&
                                            !push &&
                                            DataCenter.getInstance().hasAlarmPushPermission(systemInfoBean.getSerialNo())) {
                                        PreferenceHelper.getInstance(listener.getContext()).putInt("device_subscribe_status_" + systemInfoBean.getSerialNo(), 2);

                                        //配置订阅信息
                                        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(systemInfoBean.getSerialNo());
                                        AlarmPushManager pushManager = new AlarmPushManager(this);
                                        // The device name falls back to the serial number when
                                        // DataCenter has no entry for it.
                                        pushManager.linkDevEx(systemInfoBean.getSerialNo(), sdbDeviceInfo != null ? sdbDeviceInfo.getDevName() : systemInfoBean.getSerialNo(), 2);

                                        PreferenceHelper.getInstance(listener.getContext()).putBoolean("device_push_" + systemInfoBean.getSerialNo(), true);
                                    }

                                }
                            }
                        }

                    } else if ("SystemFunction".equals(msgContent.str)) {// 设备能力信息

                        HandleConfigData<SystemFunctionBean> abilityInfo = new HandleConfigData<>();
                        // Decoded with ByteUtils.decodeBytes rather than bytesToString;
                        // MultiChannel is stored as 1 or 0 under MultiChannel plus the device MAC
                        // text, and only when DataCenter knows devId.
                        if (abilityInfo.getDataObj(ByteUtils.decodeBytes(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean abilityInfoBean = abilityInfo.getObj();

                            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                            if (sdbDeviceInfo != null) {
                                PreferenceHelper.getInstance(listener.getContext()).putInt("MultiChannel" + ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac), abilityInfoBean.EncodeFunction.MultiChannel ? 1 : 0);
                            }
                        }

                    }
                    break;

                case 5100:// 通道号，通道名， 可以用这个查询当前 设备 通道数


                    SDK_ChannelNameConfigAll channelNameConfigAll = new SDK_ChannelNameConfigAll();
                    // Fills the struct from the reply bytes, then sets the channel count from arg3
                    // rather than from the bytes; e.g. arg3 4 puts 4 in nChnCount and stores 4
                    // under device_chn_count plus devId.
                    ByteUtils.bytesToObject(channelNameConfigAll, msgContent.pData);
                    channelNameConfigAll.nChnCount = msgContent.arg3;

                    SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                    if (sdbDeviceInfo != null) {
                        sdbDeviceInfo.setChannel(channelNameConfigAll);
                    }

                    PreferenceHelper.getInstance(listener.getContext()).putInt("device_chn_count" + devId, msgContent.arg3);

                    //请求设备SystemInfo
                    FunSDK.DevGetConfigByJson(sdkHandle, devId, "SystemInfo", 1024, -1, 8000, 1);

                    //请求设备SystemFunction
                    FunSDK.DevGetConfigByJson(sdkHandle, devId, "SystemFunction", 1024, -1, 8000, 2);
                    break;
            }

            // Only a seq 0 reply completes login, i.e. the first SystemInfo or channel-name query,
            // not the follow-ups, nor the push link reply that the AlarmPushManager made above passes on here.
            if (msgContent.seq == 0 && (msg.what == 5128 || msg.what == 5100)) {//最终通过

                FunSDK.Log("登录成功devId=" + devId);
                DeviceUtils.setDeviceMark(devId, false);

                // Stores a text note holding devId, the local user name from FunSDK and the login
                // time as yyyy-MM-dd HH:mm:ss under dev_password_ plus devId.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                PreferenceHelper.getInstance(listener.getContext()).putString("dev_password_" + devId, "当前用户名密码：" + "devId=" + devId + ",LocalUserName=" + FunSDK.DevGetLocalUserName(devId) + ",登录时间=" + simpleDateFormat.format(new Date()));

                listener.onLoginResult(devId, true, 0);

            }
        }
        return 0;
    }

    /**
     * Entry point for both the first attempt and dialog retries; it stores devId for the reply
     * handler and shows loading before deciding.
     */
    public void checkDevLogin(String devId) {
        if (devId == null)
            return;

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        // Unknown devices return without any callback, so the listener never hears a
        // result.
        if (deviceInfo == null) {
            return;
        }

        this.devId = devId;
        listener.showLoading(true);
        try {
            // Without forceLogin, and with DataCenter holding the device info, the login succeeds
            // at once with code 0 and no query is sent.
            if (forceLogin || DataCenter.getInstance().isDeviceInfoMissing(listener.getContext(), devId)) {
                // Codes -1 and -2 come from this class itself: -1 when IDRModel.isUnWeakUp is true
                // and -2 when the device is offline; loading is hidden first because it was just
                // shown.
                if (IDRModel.isUnWeakUp(devId)) {
                    listener.showLoading(false);
                    listener.onLoginResult(devId, false, -1);
                } else if (!deviceInfo.isOnline) {
                    listener.showLoading(false);
                    listener.onLoginResult(devId, false, -2);
                } else {
                    // The DeviceLoginManager ability query starts alongside the login query, and
                    // its result is not awaited here.
                    DeviceLoginManager abilityManager = DeviceLoginManager.getInstance();
                    abilityManager.queryAbility(devId);

                    // A device whose nonzero type code DeviceFeatures does not know, and that is
                    // not multi-channel, skips the channel-name step and logs in on SystemInfo
                    // alone with seq 0; every other device starts with the channel-name query,
                    // handled under 5100.
                    if (!DeviceFeatures.isKnownCode(deviceInfo.st_7_nType) && deviceInfo.st_7_nType != 0 && !DeviceFeatures.hasMultipleChannels(listener.getContext(), devId)) {
                        Log.d("deviceToken", "checkDevLogin: " + devId);
                        FunSDK.DevGetConfigByJson(sdkHandle, devId, "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        // 获取设备通道名
                        FunSDK.DevGetChnName(sdkHandle, devId, "", "", 0);
                    }
                }
            } else {
                listener.onLoginResult(devId, true, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * forceLogin stays set on this handler, so later checks and dialog retries behave the same
     * way.
     */
    public void startLogin(String devId, boolean forceLogin) {
        if (devId == null)
            return;
        this.forceLogin = forceLogin;
        checkDevLogin(devId);
    }


    /**
     * Returns this so it can be chained after the constructor.
     */
    public DeviceLoginHandler setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /**
     * Unregisters from FunSDK and drops the listener; every result path calls the listener, so the
     * handler is not used after this.
     */
    public void release() {
        if (sdkHandle != 0) {
            FunSDK.UnRegUser(sdkHandle);
            sdkHandle = 0;
        }
        listener = null;
    }

    public interface LoginListener {

        Context getContext();

        /**
         * resultCode is 0 on success, -1 or -2 from checkDevLogin, or the negative SDK code of a
         * failed seq 0 query.
         */
        void onLoginResult(String devId, boolean enabled, int resultCode);

        void showLoading(boolean enabled);

        /**
         * Called when a password dialog is finished without a retry; it does nothing by default.
         */
        default void onLoginCancelled() {
        }
    }

}
