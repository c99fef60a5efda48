/*
 * Lets a tour view read and rename a device's channel titles and turn a remote-control flag on or
 * off on the device. Requests go out through FunSDK and replies come back in OnFunSDKResult.
 * refreshPresets asks for the title list and the reply fills channelTitles. updatePreset edits
 * that cached list and sends the whole list back, so it returns false until a reply has filled
 * channelTitles. Channel state changes reach the view through the shared
 * DeviceChannelStateManager, which gets this object as a listener in the constructor, and release
 * removes it and unregisters the SDK id.
 */
package app.preset.channel;

import android.os.Message;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import app.jalsazo.DeviceChannelStateManager;
import app.preset.view.PresetView;
import app.preset.view.TourView;

import bytes.ByteUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道名 实现预置点的通用操作
 */
public class ChannelTitlePresenter implements PresetView, DeviceChannelStateManager.ChannelStateListener {
    public int sdkUserId;
    public String deviceSn;
    public List<String> channelTitles;
    public DeviceChannelStateManager configCenter;
    public TourView channelView;

    /**
     * Set by setPresetLoading before its command is sent and reported by isTourRunning. It also
     * decides whether a plain success reply hides or shows the view's loading state.
     */
    public boolean remoteCtrlEnabled;

    public ChannelTitlePresenter(TourView view, String sn) {
        sdkUserId = 0xFF00FF;
        channelView = view;
        deviceSn = sn;

        configCenter = DeviceChannelStateManager.getInstance();
        configCenter.addStateListener(this);
    }

    @Override
    public List<String> getPresetNames() {
        return channelTitles;
    }

    @Override
    public boolean isTourRunning() {
        return remoteCtrlEnabled;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies with what 5131 are handled and every other message is ignored; 0 is
        // returned in all cases.
        if (msg.what == 5131) {
            if (msgContent.str != null && !"".equals(msgContent.str)) {
                if ("ChannelTitle".equals(msgContent.str)) {
                    int sid = msgContent.arg3;
                    // 1048 is the id refreshPresets sends to read titles; 1046 is the id
                    // updatePreset sends to write them.
                    if (sid == 1048) {
                        HandleConfigData<List<String>> configData =
                                new HandleConfigData<List<String>>();
                        // When parsing fails, channelTitles keeps its previous value, which may
                        // still be null.
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), String.class)) {
                            channelTitles = configData.getObj();
                        } else {
                            Toast.makeText(channelView.getContext(),
                                    FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if (sid == 1046) {
                        // 设置通道名是否成功
                        channelView.setTourState(msg.arg1 >= 0);
                    }
                }
            } else {
                // Replies with no config name count as success when arg1 is non-negative, and the
                // loading state then follows remoteCtrlEnabled: true hides it, false shows it. A
                // negative arg1 goes to the ErrorManager instead.
                if (msg.arg1 >= 0) {
                    if (remoteCtrlEnabled) {
                        channelView.hideTourLoading();
                    } else {
                        channelView.showTourLoading();
                    }
                } else {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            }
        }
        return 0;
    }

    @Override
    public boolean updatePreset(int index, String text) {
        // Only the upper bound is checked: with four titles, index 4 returns false and nothing is
        // sent. The cached list changes before the send, so it keeps the new text even if the
        // device then reports failure through setTourState(false).
        if (channelTitles == null || channelTitles.size() <= index)
            return false;
        channelTitles.set(index, text);
        // Sends the entire list, not only the changed entry, with an 8000 ms timeout.
        String data = HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles);
        FunSDK.DevCmdGeneral(getSdkUserId(), deviceSn, 1046, "ChannelTitle", -1, 8 * 1000,
                data.getBytes(), -1, 0);
        return true;
    }

    @Override
    public void setPresetLoading(boolean enabled) {
        // The flag changes even if building the JSON throws and no command goes out.
        remoteCtrlEnabled = enabled;
        JSONObject json = new JSONObject();
        try {
            json.put("SessionId", "0x000001");
            JSONObject opRemoteCtrl = new JSONObject();
            opRemoteCtrl.put("Type", "Net.WIFI");
            if (enabled) {
                opRemoteCtrl.put("msg", "0x1");
            } else {
                opRemoteCtrl.put("msg", "0x0");
            }
            opRemoteCtrl.put("P1", "0x0");
            opRemoteCtrl.put("P2", "0x0");
            // The body is an object with SessionId and OPRemoteCtrl, whose msg is "0x1" when
            // enabling and "0x0" when disabling.
            json.put("OPRemoteCtrl", opRemoteCtrl);

            String data = json.toString();
            FunSDK.DevCmdGeneral(getSdkUserId(), deviceSn,
                    4000,
                    "",
                    -1, 4096, data.getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized int getSdkUserId() {
        // Each call passes the stored id and this object to FunSDK.GetId and keeps the result, so
        // commands and the final UnRegUser use the latest value. It is synchronized so that two
        // callers cannot interleave the read and the write.
        sdkUserId = FunSDK.GetId(sdkUserId, this);
        return sdkUserId;
    }

    public void detachConfigListener() {
        if (configCenter != null) {
            configCenter.removeStateListener(this);
        }
    }

    // 通道配置变化
    @Override
    public void onChannelState(String sn, int channel, int state, boolean first) {
        // Events for other devices are dropped; channel and state go to the view unchanged.
        if (StringUtils.contrast(sn, deviceSn)) {
            channelView.showTourOptions(channel, state);
        }
    }

    @Override
    public void release() {
        detachConfigListener();
        FunSDK.UnRegUser(getSdkUserId());
    }

    @Override
    public void refreshPresets() {
        if (configCenter != null) {
            // Starts the manager's upload for this device, whose results come back through
            // onChannelState. The title request below is sent either way, with a null payload, and
            // its reply is handled under id 1048.
            configCenter.startUpload(channelView.getContext(), deviceSn);
        }

        FunSDK.DevCmdGeneral(getSdkUserId(), deviceSn, 1048, "ChannelTitle", -1, 8 * 1000, null, -1,
                0);
    }
}
