/*
 * Sends device configuration reads and writes through FunSDK and routes each asynchronous result
 * back to the caller's callback. Every request method first stores its callback under a config
 * name, reads into callbacks and writes or commands into wakeUpCallbacks, then issues the FunSDK
 * call with the inherited regId. When FunSDK answers, OnFunSDKResult picks a branch by
 * message.what and matches content.str against the same names. It then hands the stored callback
 * to dispatchResult with a target class, or to onWakeUpResult. The callback must be stored before
 * the request goes out, under exactly the name the result will carry.
 */
package app.channel2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.List;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import com.mobile.base.BaseActivity;
import bytes.ByteUtils;

/**
 * Relies on fields inherited from FunSdkConfigManager: regId identifies this receiver to FunSDK,
 * configData builds outgoing JSON, and the two callback tables link requests to their results.
 */
public class ConfigManager extends FunSdkConfigManager {

    /**
     * Takes every FunSDK message for this receiver. message.what gives the kind of answer: 5129
     * for a write, 5128 for a read, 5005 for a device-info change and 5131 for a general command.
     * content.str names the config. For example, what 5128 with str "Camera.Param" reaches the
     * callback stored by getCameraParam, delivered as a CameraParamBean.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        try {
            switch (message.what) {
                // results of set-config requests
                case 5129:

                    // The name checks are separate ifs rather than else-ifs, but content.str can
                    // equal only one name, so at most one callback runs per message; a name with
                    // no entry here is ignored by this class.
                    if ("AVEnc.VideoWidget".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("AVEnc.VideoWidget"), message, content);
                    if ("System.ManageShutDown".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("System.ManageShutDown"), message, content);
                    if ("FbExtraStateCtrl".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("FbExtraStateCtrl"), message, content);
                    if ("General.Location.Language".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("General.Location.Language"), message, content);
                    if ("Dev.LP4GLedParameter".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("Dev.LP4GLedParameter"), message, content);
                    if ("fVideo.Volume".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("fVideo.Volume"), message, content);
                    if ("fVideo.InVolume".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("fVideo.InVolume"), message, content);
                    if ("Camera.Param".equals(content.str))
                        onWakeUpResult(wakeUpCallbacks.get("Camera.Param"), message, content);
                    break;
                // results of get-config requests
                case 5128:

                    // Each read passes the class the result is to be delivered as; the language
                    // setting comes back as a plain String rather than a bean.
                    if ("AVEnc.VideoWidget".equals(content.str))
                        dispatchResult(callbacks.get("AVEnc.VideoWidget"), message, content, VideoWidgetBean.class);
                    if ("System.ManageShutDown".equals(content.str))
                        dispatchResult(callbacks.get("System.ManageShutDown"), message, content, SystemManageShutDown.class);
                    if ("FbExtraStateCtrl".equals(content.str))
                        dispatchResult(callbacks.get("FbExtraStateCtrl"), message, content, FbExtraStateCtrlBean.class);
                    if ("General.Location.Language".equals(content.str))
                        dispatchResult(callbacks.get("General.Location.Language"), message, content, String.class);
                    if ("Dev.LP4GLedParameter".equals(content.str))
                        dispatchResult(callbacks.get("Dev.LP4GLedParameter"), message, content, LP4GLedParameterBean.class);
                    // SystemInfo appears only among the reads, since this class has no method that
                    // writes it.
                    if ("SystemInfo".equals(content.str))
                        dispatchResult(callbacks.get("SystemInfo"), message, content, SystemInfoBean.class);
                    // Speaker volume and input volume share DevVolumeBean and differ only by name.
                    if ("fVideo.Volume".equals(content.str))
                        dispatchResult(callbacks.get("fVideo.Volume"), message, content, DevVolumeBean.class);
                    if ("fVideo.InVolume".equals(content.str))
                        dispatchResult(callbacks.get("fVideo.InVolume"), message, content, DevVolumeBean.class);
                    if ("Camera.Param".equals(content.str))
                        dispatchResult(callbacks.get("Camera.Param"), message, content, CameraParamBean.class);
                    break;
                // No name check here: any 5005 result goes to the callback stored by changeDevInfo
                // under SysChangeDevInfo.
                case 5005:
                    onWakeUpResult(wakeUpCallbacks.get("SysChangeDevInfo"), message, content);
                    break;
                case 5131:
                    // Read and write of the channel title share one name and one command, so seq
                    // is the only thing telling them apart; a result with any other seq reaches
                    // neither callback.
                    if ("ChannelTitle".equals(content.str)) {
                        // seq 2 is sent by getChannelTitle, seq 1 by setChannelTitle
                        if (content.seq == 2)
                            dispatchResult(callbacks.get("ChannelTitle"), message, content, String.class);
                        else if (content.seq ==1)
                            onWakeUpResult(wakeUpCallbacks.get("ChannelTitle"), message, content);
                    }
                    // In this class TitleDot is only written, by setTitleDot, so its result always
                    // goes to the write table.
                    if ("TitleDot".equals(content.str)) {
                        onWakeUpResult(wakeUpCallbacks.get("TitleDot"), message, content);
                    }
                    // MultiLanguage is only read, by getMultiLanguage, and its reply is delivered
                    // as a String.
                    if ("MultiLanguage".equals(content.str)) {
                        dispatchResult(callbacks.get("MultiLanguage"), message, content, String.class);
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure inside a branch is printed and swallowed so that the base class still gets
            // the message below.
            e.printStackTrace();
        }
        // The base class sees every message too, including ones already dispatched here, and its
        // return value is passed back unchanged.
        return super.OnFunSDKResult(message, content);
    }

    /**
     * Ignores the channel argument and always asks for channel -1; the remaining arguments match
     * the read helpers below.
     */
    @Override
    public <T> void requestSystemInfo(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("SystemInfo", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Sends the SDBDeviceInfo struct as raw bytes from ByteUtils instead of JSON, and the outcome
     * arrives as message 5005 rather than 5129.
     */
    public <T> void changeDevInfo(SDBDeviceInfo devInfo, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("SysChangeDevInfo", resultCallback);
        FunSDK.SysChangeDevInfo(regId, ByteUtils.toBytes(devInfo), "", "", 0);
    }

    /**
     * Read helpers follow one pattern: store the callback under the config name, then request that
     * name for the given channel; the reply arrives as 5128.
     */
    public <T> void getLP4GLedParameter(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("Dev.LP4GLedParameter", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "Dev.LP4GLedParameter", 1024, channel, 8000, 0);
    }

    public <T> void getCameraParam(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("Camera.Param", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "Camera.Param", 1024, channel, 8000, 0);
    }

    /**
     * Goes through general command 1048 instead of DevGetConfigByJson, with no channel, and tags
     * the request with seq 2 so the 5131 reply is routed as a read.
     */
    public <T> void getChannelTitle(String devId, ResultCallback<T> resultCallback) {
        callbacks.put("ChannelTitle", resultCallback);
        FunSDK.DevCmdGeneral(regId, devId, 1048, "ChannelTitle", -1, 8000, null, -1, 2);
    }

    public <T> void getLanguage(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("General.Location.Language", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "General.Location.Language", 1024, channel, 8000, 0);
    }

    public <T> void getExtraStateCtrl(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("FbExtraStateCtrl", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "FbExtraStateCtrl", 1024, channel, 8000, 0);
    }

    /**
     * The channel argument is not used: the request always targets channel 0. getInVolume does the
     * same.
     */
    public <T> void getVolume(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("fVideo.Volume", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "fVideo.Volume", 1024, 0, 8000, 0);
    }

    public <T> void getShutDown(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("System.ManageShutDown", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "System.ManageShutDown", 1024, channel, 8000, 0);
    }

    public <T> void getInVolume(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("fVideo.InVolume", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "fVideo.InVolume", 1024, 0, 8000, 0);
    }

    /**
     * Uses command 1360 with seq 0 and ignores channel; the reply arrives as 5131 and is routed by
     * name only.
     */
    public <T> void getMultiLanguage(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("MultiLanguage", resultCallback);
        FunSDK.DevCmdGeneral(regId, devId, 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    public <T> void getVideoWidget(String devId, int channel, ResultCallback<T> resultCallback) {
        callbacks.put("AVEnc.VideoWidget", resultCallback);
        FunSDK.DevGetConfigByJson(regId, devId, "AVEnc.VideoWidget", 1024, channel, 8000, 0);
    }

    /**
     * Write helpers store a wake-up callback, then send JSON that configData builds from the bean
     * under a key made by appendChannelIndex from the name and channel. The same channel is also
     * passed to FunSDK, and the reply arrives as 5129.
     */
    public <T> void setLP4GLedParameter(String devId, int channel, LP4GLedParameterBean ledParameterBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("Dev.LP4GLedParameter", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "Dev.LP4GLedParameter", configData.getSendData(BaseActivity.appendChannelIndex("Dev.LP4GLedParameter", channel), ledParameterBean), channel, 8000, 0);
    }

    public <T> void setCameraParam(String devId, int channel, CameraParamBean paramBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("Camera.Param", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "Camera.Param", configData.getSendData(BaseActivity.appendChannelIndex("Camera.Param", channel), paramBean), channel, 8000, 0);
    }

    /**
     * Sends the whole title list as the bytes of the JSON built under "ChannelTitle" through
     * command 1048, with seq 1 so the 5131 reply goes to the write table.
     */
    public <T> void setChannelTitle(String devId, List<String> title, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("ChannelTitle", resultCallback);
        FunSDK.DevCmdGeneral(regId, devId, 1048, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle", title).getBytes(), -1, 1);
    }

    public <T> void setLanguage(String devId, int channel, String language, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("General.Location.Language", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "General.Location.Language", configData.getSendData(BaseActivity.appendChannelIndex("General.Location.Language", channel), language), channel, 8000, 0);
    }

    public <T> void setExtraStateCtrl(String devId, int channel, FbExtraStateCtrlBean ctrlBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("FbExtraStateCtrl", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "FbExtraStateCtrl", configData.getSendData(BaseActivity.appendChannelIndex("FbExtraStateCtrl", channel), ctrlBean), channel, 8000, 0);
    }

    /**
     * Unlike the other writes, the key comes from appendChannel without an index and the request
     * always uses channel 0, so the channel argument has no effect.
     */
    public <T> void setVolume(String devId, int channel, DevVolumeBean volumeBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("fVideo.Volume", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "fVideo.Volume", configData.getSendData(BaseActivity.appendChannel("fVideo.Volume"), volumeBean), 0, 8000, 0);
    }

    public <T> void setShutDown(String devId, int channel, SystemManageShutDown shutDown, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("System.ManageShutDown", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "System.ManageShutDown",configData.getSendData(BaseActivity.appendChannelIndex("System.ManageShutDown", channel), shutDown), channel, 8000, 0);
    }

    public <T> void setInVolume(String devId, int channel, DevVolumeBean volumeBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("fVideo.InVolume", resultCallback);
        // The payload is keyed with "fVideo.InVolume", the same as the config name sent; the
        // result is routed by the sent name.
        FunSDK.DevSetConfigByJson(regId, devId, "fVideo.InVolume", configData.getSendData(BaseActivity.appendChannel("fVideo.InVolume"), volumeBean), 0, 8000, 0);
    }

    public <T> void setVideoWidget(String devId, int channel, VideoWidgetBean widgetBean, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("AVEnc.VideoWidget", resultCallback);
        FunSDK.DevSetConfigByJson(regId, devId, "AVEnc.VideoWidget", configData.getSendData(BaseActivity.appendChannelIndex("AVEnc.VideoWidget", channel), widgetBean), channel, 8000, 0);
    }

    /**
     * Sends the SDK_TitleDot struct as raw bytes through command 1050; the reply arrives as 5131
     * named TitleDot.
     */
    public <T> void setTitleDot(String devId, SDK_TitleDot titleDot, ResultCallback<T> resultCallback) {
        wakeUpCallbacks.put("TitleDot", resultCallback);
        FunSDK.DevCmdGeneral(regId, devId, 1050, "TitleDot", 1024, 8000, ByteUtils.toBytes(titleDot), -1, 0);
    }
}
