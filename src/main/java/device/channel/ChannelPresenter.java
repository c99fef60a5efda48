/*
 * Drives one device channel's player view from asynchronous FunSDK results and reports failures
 * through ErrorManager. refreshConfigs starts the reads: the video widget, the system info, the
 * version query and, when logged in, ability lookups plus a bypass query. OnFunSDKResult
 * dispatches each reply by message code and config name, so later steps depend on earlier replies.
 * A successful widget read triggers the channel title read, the title list it stores is what a
 * widget save writes back, and the title save's result updates the cached channel name. The
 * streamMode and channelReady fields carry playback state between result codes, and release must
 * run to detach the ability listener.
 */
package device.channel;

import android.content.Context;
import android.os.Message;

import app.control2.PlayerControl;
import app.jalsazo.AbilityManager;
import app.jalsazo.AbilityManager.AbilityListener;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import db.DevConfigStore;

import bytes.ByteUtils;

import java.util.List;

import org.json.JSONException;

public class ChannelPresenter extends DevConfigStore implements AbilityListener {
    public PlayerControl view;
    public boolean channelReady;
    public int streamMode;
    
    public VideoWidgetBean videoWidget;
    public List<String> channelTitles;

    public AbilityManager deviceManager;

    /**
     * Registration here means onAbilityResult can fire from the shared AbilityManager until
     * release removes it.
     */
    public ChannelPresenter(PlayerControl view) {
        this.view = view;
        deviceManager = AbilityManager.getInstance();
        deviceManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                // A failed version query is not reported as an error; it sets both player flags to
                // true, just as a reply without a change log does.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(ex.str, "OPVersionReq")) {
                		view.setPlayerFlags(true, true);
                	} else {
                        view.setRepeat(false);
                		ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                	}
                } else {
                    if("AVEnc.VideoWidget".equals(ex.str)){
                        HandleConfigData<VideoWidgetBean> data = new HandleConfigData<VideoWidgetBean>();
                        if(data.getDataObj(ByteUtils.bytesToString(ex.pData), VideoWidgetBean.class)){
                            videoWidget = data.getObj();
                            // The title read is chained only after the widget config parses; its
                            // reply arrives in the 5131 branch with arg3 1048.
                            FunSDK.DevCmdGeneral(userId, getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        }else{
                            view.setRepeat(false);
                        }
                    }else if(StringUtils.contrast(ex.str, "SystemInfo")){
                    	HandleConfigData<SystemInfoBean> data = new HandleConfigData<SystemInfoBean>();
                    	if(data.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)){
                    		SystemInfoBean systemInfoBean = data.getObj();
                    		// This tests whether the channel index is at or beyond the device's
                    		// video input count. With 4 inputs, channel 4 sets auto-play to true
                    		// and channel 3 sets it to false.
                    		if(getChannelId() > systemInfoBean.getVideoInChannel() - 1){
                    			view.setAutoPlay(true);
                    		}else{
                    			view.setAutoPlay(false);
                    		}
                    	}
                    } else if (StringUtils.contrast(ex.str, "OPVersionReq")) {
                		HandleConfigData<OPVersionRep> data = new HandleConfigData<OPVersionRep>();
                		if (data.getDataObj(ByteUtils.bytesToString(ex.pData), OPVersionRep.class)) {
                			OPVersionRep op = data.getObj();
                			if (op.getChangeLog() != null) {
                				// With a change log present, a false data result sets both flags
                				// to true and a true one sets (true, false).
                				if (!HandleConfigData.getDataRet(ByteUtils.bytesToString(ex.pData))) {
                					view.setPlayerFlags(true, true);
                				} else {
                					view.setPlayerFlags(true, false);
                				}
                			} else {
                				view.setPlayerFlags(true, true);
                			}
                		}
                	}
                }
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else {
                    if ("AVEnc.VideoWidget".equals(ex.str)) {
                        // Saving needs a title list already loaded by the 1048 read that covers
                        // this channel; the view's current URL text replaces this channel's entry
                        // before the whole list is sent back with 1046.
                        if(channelTitles != null && channelTitles.size() > getChannelId()) {
                            channelTitles.set(getChannelId(), view.getUrl());
                            // 保存设置
                            FunSDK.DevCmdGeneral(userId, getDevId(), 1046, "ChannelTitle", -1, 8000, HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
                        } else {
                            view.setMute(false);
                        }
                    }
                }
                break;
            case 5131: {
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(ex.str, "OPIPCControl")) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                        // A failed IPC control command clears the view's URL text after the error
                        // is reported.
                        view.setUrl("");
                    } else if ("ChannelTitle".equals(ex.str) && ex.arg3 == 1046) {
                        view.setMute(false);
                    }
                    // Other failures are dropped here without any view update.
                    break;
                }
                // The bypass reply from refreshConfigs comes back under this per-channel key, so
                // it is matched before the other names.
                String key = SystemFunctionBean.getByPassJsonName(getChannelId());
                if (StringUtils.contrast(key, ex.str)) {
                    if (ByteUtils.bytesToString(ex.pData) != null) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                            if (jsonObject != null && jsonObject.containsKey(key)) {
                                JSONObject content = jsonObject.getJSONObject(key);
                                if (content != null && content.containsKey("OtherFunction")) {
                                    JSONObject others = content.getJSONObject("OtherFunction");
                                    // Only an explicit true SupportPirAlarm pauses the view; a
                                    // missing key or a parse failure leaves the view untouched.
                                    if (others != null && others.containsKey("SupportPirAlarm")
                                            && others.getBoolean("SupportPirAlarm")) {
                                        view.pause();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("ChannelTitle".equals(ex.str)) {
                    if (ex.arg3 == 1048) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(ByteUtils.bytesToString(ex.pData), String.class)) {
                            // A list without an entry for this channel is treated as a failed read.
                            channelTitles = (List<String>) data.getObj();
                            // Example: with titles [A, B] and channel 1, the view gets B; with
                            // channel 2 the read is treated as failed.
                            if (channelTitles.size() > getChannelId()) {
                                view.setTitle(channelTitles.get(getChannelId()));
                                view.setRepeat(true);
                            } else {
                                view.setRepeat(false);
                            }
                        } else {
                            view.setRepeat(false);
                        }
                    } else if (ex.arg3 == 1046) {
                        if (msg.arg1 < 0) {
                            view.setMute(false);
                        } else {
                            // A successful title save also renames the cached channel in
                            // DataCenter, so other screens see the new name without re-reading the
                            // device.
                            view.setMute(true);
                            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                            if(devInfo != null) {
                                ChannelInfoBean channelBean = devInfo.getChnInfo(getChannelId());
                                if(channelBean != null){
                                    channelBean.setChannelName(channelTitles.get(getChannelId()));
                                }
                            }
                        }
                    }
                } else if(StringUtils.contrast(ex.str, "OPIPCControl")){
                    // If the reply is not valid JSON or has no Name, null is passed to setUrl.
                    String name = null;
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(ByteUtils.bytesToString(ex.pData));
                        if(object.has("Name")){
                            name = object.optString("Name");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.setUrl(name);
                }
                break;
            }
            case 5163: {
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    view.stop();
                } else {
                    // channelReady gates position updates in case 5103 and is cleared again when
                    // case 5164 reports mode 10.
                    channelReady = true;
                }
                break;
            }
            case 5164: {
                // Modes 10, 1, 2 and 3 are recorded and passed to the view along with arg2; any
                // other arg1 value is ignored and leaves streamMode as it was.
                switch (msg.arg1) {
                    case 10:
                        channelReady = false;
                        this.streamMode = 10;
                        view.setProgress(10, msg.arg2);
                        break;
                    case 1:
                        this.streamMode = 1;
                        view.setProgress(1, msg.arg2);
                        break;
                    case 2:
                        this.streamMode = 2;
                        view.setProgress(2, msg.arg2);
                        break;
                    case 3:
                        this.streamMode = 3;
                        view.setProgress(3, msg.arg2);
                        break;
                }
                break;
            }
            case 5103: {
                // In mode 3 the position update is turned into a stop with a fixed error code;
                // otherwise positions reach the view only after case 5163 has marked the channel
                // ready.
                if (this.streamMode == 3) {
                    view.stop();
                    ErrorManager.getInstance().handleError(msg.what, -10007, ex.str, true);
                } else if(channelReady){
                    view.setPosition(msg.arg1);
                }
                break;
            }
            case 5121:
            case 5165: {
                // Both codes always stop the view, and only negative results are also reported.
                view.stop();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                }
                break;
            }
        }
        // Every message returns 0, whether or not it was handled.
        return 0;
    }

    public final void queryOpVersion() {
        JSONObject op = new JSONObject();
        try {
            // The request body takes the form
            // {"OPVersionReq":{"Channel":id},"Name":"OPVersionReq","SessionID":...}, and the reply
            // returns to case 5128 under the name OPVersionReq.
            op.put("Channel", getChannelId());

            JSONObject json = new JSONObject();
            json.put("OPVersionReq", op);
            json.put("Name", "OPVersionReq");
            json.put("SessionID", "0x0000000005");
            FunSDK.DevGetConfigJson(userId, getDevId(), "OPVersionReq", -1,
                    2250, json.toString(), 999, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void refreshConfigs(Context context) {
        if (DataCenter.getInstance().isLoggedIn(context)) {
            // Both ability results arrive later through onAbilityResult, which pauses or resumes
            // the view.
            deviceManager.requestAbility(getDevId(), getChannelId(), "LowPowerCameraSupportPir", true);
            deviceManager.requestAbility(getDevId(), getChannelId(), "SupportPeaInHumanPed", true);
            // 通过byPass接口查询部分设备配置
            String byPassKey = SystemFunctionBean.getByPassJsonName(getChannelId());
            FunSDK.DevCmdGeneral(userId, getDevId(), 1362, byPassKey, getChannelId(), 5000, null, 0, 0);
        }
        // The widget and system info reads run even when not logged in; their replies are handled
        // in case 5128.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget", 1024, getChannelId(), 8000, 0);
        FunSDK.DevGetConfigByJson(userId, getDevId(), "SystemInfo", 4096, -1, 5000, 0);
        queryOpVersion();
    }

    public VideoWidgetBean getVideoWidget() {
        return videoWidget;
    }
    
    public boolean supportsAppCameraVersion() {
        // A positive value from the SDK is taken to mean the device reports this capability.
        return FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportAPPGetCameraVersion") > 0;
    }
    
    public void saveVideoWidgetConfig() {
        // This sends the widget last read in case 5128; it carries the current videoWidget, which
        // stays unset until that read succeeds.
        FunSDK.DevSetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget", 
                HandleConfigData.getSendData(BaseActivity.appendChannel("AVEnc.VideoWidget"), "0x1", videoWidget), getChannelId(), 8000, 0);
    }
    
    public void sendIpcCommand(String command) {
        JSONObject json = new JSONObject();
        json.put("Command", command);
        FunSDK.DevCmdGeneral(userId, getDevId(), 4010, "OPIPCControl",
                1024, 5000, HandleConfigData.getSendData(BaseActivity.appendChannelIndex("OPIPCControl", getChannelId()), "0x01", json).getBytes(), -1, 0);
    }

    public void startUpgrade() {
        FunSDK.DevStartUpgradeIPC(userId, getDevId(), getChannelId(), 0, 12000, 0);
    }

    @Override
    public boolean onAbilityResult(String devId, int channel, Object abilityObj, boolean supported) {
        // Results for other devices, other channels or other ability types are ignored; returning
        // false in every case leaves the listener registered.
        if (getDevId().equals(devId) && getChannelId() == channel && abilityObj instanceof ChannelSystemFunction) {
            ChannelSystemFunction function = (ChannelSystemFunction)abilityObj;
            if (function.isSupport("LowPowerCameraSupportPir", channel)) {
                view.pause();
            }
            if (function.isSupport("SupportPeaInHumanPed", channel)) {
                view.resume();
            }
        }
        return false;
    }
    
    @Override
    public void release() {
        // The listener is removed before the base class releases, so no ability result reaches a
        // released presenter.
        deviceManager.removeListener(this);
        super.release();
    }
}
