/*
 * Sends config reads and writes for one device channel through FunSDK and routes each asynchronous
 * reply back to the caller's callback. Each request first stores its callback under the config
 * name: reads go into callbacks and writes into wakeUpCallbacks. Only then does it fire the SDK
 * call with the inherited regId, so the reply handler can find the callback. OnFunSDKResult picks
 * the callback from the reply's message code and the config name in msgContent.str, with
 * ChannelTitle also split by seq. It then always hands the message on to the parent class.
 */
package device.settings;

import android.os.Message;

import bytes.ByteUtils;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.List;

public class ChannelSettingsModel extends FunSdkConfigManager{

    /**
     * Reply arrives as code 5128 and is parsed into a VideoWidgetBean. The call passes 1024 and
     * 8000 as size and timeout-style arguments, the same values the other JSON reads use.
     */
    public <T> void getVideoWidget(String devMac, int chnId, ResultCallback<T> callback) {
        callbacks.put("AVEnc.VideoWidget", callback);
        FunSDK.DevGetConfigByJson(regId, devMac, "AVEnc.VideoWidget", 1024, chnId, 8000, 0);
    }

    public <T> void getCameraParam(String devMac, int chnId, ResultCallback<T> callback) {
        callbacks.put("Camera.Param", callback);
        FunSDK.DevGetConfigByJson(regId, devMac, "Camera.Param", 1024, chnId, 8000, 0);
    }

    /**
     * Both the read and the write of ChannelTitle use command 1048, so the trailing 2 here pairs
     * with the seq value 2 that OnFunSDKResult checks to send the reply to this read callback. The
     * reply is dispatched as String.class.
     */
    public <T> void getChannelTitle(String devMac, ResultCallback<T> callback) {
        callbacks.put("ChannelTitle", callback);
        FunSDK.DevCmdGeneral(regId, devMac, 1048, "ChannelTitle", -1, 8000, null, -1, 2);
    }

    public <T> void getShutDownConfig(String devMac, int chnId, ResultCallback<T> callback) {
        callbacks.put("System.ManageShutDown", callback);
        FunSDK.DevGetConfigByJson(regId, devMac, "System.ManageShutDown", 1024, chnId, 8000, 0);
    }

    /**
     * The whole title list is serialized by configData and sent, not just one channel's entry. The
     * trailing 1 pairs with the seq value 1 that routes the reply to this write callback.
     */
    public <T> void setChannelTitle(String devMac, List<String> titles, ResultCallback<T> callback) {
        wakeUpCallbacks.put("ChannelTitle", callback);
        FunSDK.DevCmdGeneral(regId, devMac, 1048, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle", titles).getBytes(), -1, 1);
    }

    /**
     * The JSON name passed to getSendData has the channel index appended, while the SDK call
     * itself uses the plain config name and chnId. The same pattern is used by the other two JSON
     * writes.
     */
    public <T> void setVideoWidget(String devMac, int chnId, VideoWidgetBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("AVEnc.VideoWidget", callback);
        FunSDK.DevSetConfigByJson(regId, devMac, "AVEnc.VideoWidget", configData.getSendData(com.mobile.base.BaseActivity.appendChannelIndex("AVEnc.VideoWidget", chnId), bean), chnId, 8000, 0);
    }

    public <T> void setShutDownConfig(String devMac, int chnId, SystemManageShutDown bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("System.ManageShutDown", callback);
        FunSDK.DevSetConfigByJson(regId, devMac, "System.ManageShutDown", configData.getSendData(com.mobile.base.BaseActivity.appendChannelIndex("System.ManageShutDown", chnId), bean), chnId, 8000, 0);
    }

    public <T> void setCameraParam(String devMac, int chnId, CameraParamBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Camera.Param", callback);
        FunSDK.DevSetConfigByJson(regId, devMac, "Camera.Param", configData.getSendData(com.mobile.base.BaseActivity.appendChannelIndex("Camera.Param", chnId), bean), chnId, 8000, 0);
    }
    /**
     * TitleDot is sent as raw bytes of the struct with command 1050; its reply is matched only by
     * name under code 5131, not by seq.
     */
    public <T> void setTitleDot(String devMac, SDK_TitleDot titleDot, ResultCallback<T> callback) {
        wakeUpCallbacks.put("TitleDot", callback);
        FunSDK.DevCmdGeneral(regId, devMac, 1050, "TitleDot", 1024, 8000, ByteUtils.toBytes(titleDot), -1, 0);
    }
    /**
     * Device info changes go through SysChangeDevInfo, and its reply comes back as code 5005.
     */
    public <T> void changeDeviceInfo(SDBDeviceInfo deviceInfo,ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysChangeDevInfo", callback);
        FunSDK.SysChangeDevInfo(regId, ByteUtils.toBytes(deviceInfo), "", "", 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Code 5128 carries read replies for the JSON configs and 5129 carries their write
        // replies. Code 5131 covers both ChannelTitle directions and TitleDot. A reply whose name
        // matches no branch reaches no callback here, but still goes to the parent.
        switch (msg.what) {
            case 5005:
                onWakeUpResult(wakeUpCallbacks.get("SysChangeDevInfo"), msg, msgContent);
                break;
            case 5131:
                if ("ChannelTitle".equals(msgContent.str)) {
                    // seq separates the ChannelTitle read (2) from the write (1), since both share
                    // the same message code and name.
                    if (msgContent.seq == 2) {
                        dispatchResult(callbacks.get("ChannelTitle"), msg, msgContent, String.class);
                    } else if (msgContent.seq == 1) {
                        onWakeUpResult(wakeUpCallbacks.get("ChannelTitle"), msg, msgContent);
                    }
                }
                if("TitleDot".equals(msgContent.str)){
                    onWakeUpResult(wakeUpCallbacks.get("TitleDot"), msg, msgContent);
                }
                break;
            case 5128:
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("AVEnc.VideoWidget"), msg, msgContent, VideoWidgetBean.class);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("System.ManageShutDown"), msg, msgContent, SystemManageShutDown.class);
                } else if ("Camera.Param".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("Camera.Param"), msg, msgContent, CameraParamBean.class);
                }
                break;
            case 5129:
                if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get("AVEnc.VideoWidget"), msg, msgContent);
                } else if ("System.ManageShutDown".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get("System.ManageShutDown"), msg, msgContent);
                } else if ("Camera.Param".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get("Camera.Param"), msg, msgContent);
                }
                break;
            default:
                break;
        }

        // Runs for every message, including those handled above, so the parent's own handling is
        // never skipped.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
