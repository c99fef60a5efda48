/*
 * Tracks the connection state of each channel of devices and passes changes to registered
 * listeners, acting as an SDK result callback through a shared instance. States arrive by three
 * routes in OnFunSDKResult: parseShadow handles shadow-server configs and pushes,
 * parseDigitChannel handles per-channel upload data, and parseNetStatus caches NetWork.ChnStatus
 * command replies. Parsed states go to listeners first and then into the channelStates cache.
 * getState reads that cache, and on a miss it queries the SDK and then falls back to the cached
 * network status. Upload and shadow subscriptions are recorded so that release can stop them and
 * unregister the SDK id.
 */
package app.jalsazo;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import common.DeviceUtils;
import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//注册通道状态上报
public class DeviceChannelStateManager implements IFunSDKResult {

    /**
     * Cache of the last parsed state per channel, keyed by channelKey as "sn:channel". The parsers
     * write it and getState reads it first.
     */
    public HashMap<String, Integer> channelStates;
    /**
     * Maps a device serial to the class name of the Context that started its upload. Shadow pushes
     * (5088) are skipped for any serial in this map, and only that class can stop the upload.
     */
    public HashMap<String, String> uploadContexts; //注册上报的界面
    /**
     * Per-device array of NetWork.ChnStatus strings, indexed by channel, used as the last fallback
     * in getChannelState.
     */
    public HashMap<String, String[]> netStatus;

    /**
     * Listeners are keyed by hashCode, so a second listener with an equal hashCode is not added,
     * and removal drops whichever listener holds that key.
     */
    public HashMap<Integer, ChannelStateListener> stateListeners;
    public HashMap<Integer, IotEventListener> iotListeners;
    /**
     * Serials whose start-upload result succeeded. release sends a stop for each one and then sets
     * this list to null.
     */
    public ArrayList<String> uploadingDevices;
    /**
     * Serials passed to requestConfig. release removes the shadow-server listener for each one and
     * then sets this list to null.
     */
    public ArrayList<String> shadowDevices;
    /**
     * Last IOT event list per serial from shadow data. It can hold null when the event array
     * failed to parse.
     */
    public HashMap<String, List<IOTEvents>> iotEvents;
    /**
     * SDK user id that routes results to OnFunSDKResult. It is zero after release, which makes the
     * request methods return early.
     */
    public int sdkId;
    /**
     * Cleared by release, so the next getInstance builds a fresh manager with a new SDK id.
     */
    public static DeviceChannelStateManager instance;


    public interface ChannelStateListener {
        void onChannelState(String sn, int channel, int state, boolean pull);
    }

    public interface IotEventListener {
        void onIotEvents(String sn, List<IOTEvents> list);
    }

    /**
     * Lazy creation is synchronized so that concurrent first calls share one manager. No other
     * method is guarded this way.
     */
    public static synchronized DeviceChannelStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceChannelStateManager();
        }
        return instance;
    }


    public DeviceChannelStateManager() {
        sdkId = FunSDK.GetId(sdkId, this);
        channelStates = new HashMap<>();
        uploadingDevices = new ArrayList<>();
        shadowDevices = new ArrayList<>();
        stateListeners = new HashMap<>();
        uploadContexts = new HashMap<>();
        netStatus = new HashMap<>();
        iotEvents = new HashMap<>();
        iotListeners = new HashMap<>();
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5087: // config from shadow server
                parseShadow(msgContent.str, ByteUtils.bytesToString(msgContent.pData));
                break;
            case 5131: // general device command
                // Only a positive result for the NetWork.ChnStatus command is parsed. Other
                // commands that arrive on the same code are ignored.
                if (msg.arg1 > 0 && StringUtils.contrast(msgContent.str, "NetWork.ChnStatus")) {
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    if (deviceInfo != null) {
                        parseNetStatus(deviceInfo.getSN(), ByteUtils.bytesToString(msgContent.pData));
                    }
                }
                break;
            case 5137: // uploaded data
                parseDigitChannel(msgContent.str, ByteUtils.bytesToString(msgContent.pData));
                break;
            case 5135: // start upload result
                // A non-negative start result records the device so release can stop it. A failure
                // removes the registering context, so a later startUpload will send the start
                // again.
                if (msg.arg1 >= 0) {
                    if (uploadingDevices != null && !uploadingDevices.contains(msgContent.str)) {
                        uploadingDevices.add(msgContent.str);
                    }
                } else {
                    if (uploadContexts != null) {
                        synchronized (uploadContexts) {
                            uploadContexts.remove(msgContent.str);
                        }

                    }
                }
                break;
            case 5136: // stop upload result
                if (msg.arg1 >= 0) {
                    if (uploadingDevices != null && uploadingDevices.contains(msgContent.str)) {
                        uploadingDevices.remove(msgContent.str);
                    }
                }
                break;
            case 5088: // shadow server push
                // Shadow pushes are skipped for a device registered in uploadContexts, whose
                // states then come only through upload data (5137). Config replies on 5087 are
                // parsed either way.
                if (uploadContexts == null || !uploadContexts.containsKey(msgContent.str)) {
                    parseShadow(msgContent.str, ByteUtils.bytesToString(msgContent.pData));
                }
                break;
            default:
                break;
        }
        return 0;
    }


    /**
     * Walks Shadow.Body and reads two optional sections: Channel.sts, a colon-separated state
     * list, and IOT.IOTEvents. A missing level skips only that section, and malformed JSON is
     * caught and logged.
     */
    public final void parseShadow(String sn, String data) {
        if (StringUtils.isStringNULL(data)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null && jsonObject.containsKey("Shadow")) {
                JSONObject shadow = jsonObject.getJSONObject("Shadow");
                if (shadow != null && shadow.containsKey("Body")) {
                    JSONObject body = shadow.getJSONObject("Body");
                    if (body != null && body.containsKey("Channel")) {
                        JSONObject channel = body.getJSONObject("Channel");
                        if (channel != null && channel.containsKey("sts")) {
                            Object val = channel.get("sts");
                            if (val instanceof String) {
                                // Each position is a channel index, so "4:0" gives channel 0 state
                                // 4 and channel 1 state 0. A part that is not digits is skipped
                                // but still uses up its index.
                                String[] chls = ((String) val).split(":");
                                for (int i = 0; i < chls.length; ++i) {
                                    if (DeviceUtils.isDigits(chls[i])) {
                                        int chlState = Integer.parseInt(chls[i]);
                                        System.out.println("devId:" + sn + "chnId:" + i + " chnState:" + chlState);
                                        // Listeners are notified before the cache is updated, so a
                                        // listener that calls getState here still sees the
                                        // previous value. pull is false for shadow-sourced states.
                                        notifyChannelState(sn, i, chlState, false);
                                        channelStates.put(channelKey(sn, i), chlState);
                                    }
                                }
                            }
                        }
                    }
                    if (body != null && body.containsKey("IOT")) {
                        JSONObject iot = body.getJSONObject("IOT");
                        if (iot != null && iot.containsKey("IOTEvents")) {
                            List<IOTEvents> iotEventsList = null;
                            try {
                                // Round-trips the array through JSON text to bind it to IOTEvents.
                                // If that fails, the list stays null, and null is still cached and
                                // delivered to listeners.
                                iotEventsList = JSON.parseArray(iot.getJSONArray("IOTEvents").toJSONString(), IOTEvents.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            iotEvents.put(sn, iotEventsList);
                            if (iotListeners != null && iotListeners.size() > 0) {
                                for (Map.Entry<Integer, IotEventListener> entry : iotListeners.entrySet()) {
                                    IotEventListener listener = entry.getValue();
                                    if (listener != null) {
                                        listener.onIotEvents(sn, iotEventsList);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one channel per push from Status.DigitChn and maps its DigitState name through
     * stateFromName. A missing Channel makes the Integer unboxing throw, which the catch logs.
     */
    public final void parseDigitChannel(String sn, String data) {
        if (StringUtils.isStringNULL(data)) {
            return;
        }
        try {
            JSONObject root = JSON.parseObject(data);
            if (root != null && root.containsKey("Status.DigitChn")) {
                JSONObject channel = root.getJSONObject("Status.DigitChn");
                if (channel != null) {
                    int chnId = channel.getInteger("Channel");
                    String chnState = channel.getString("DigitState");
                    System.out.println("devId:" + sn + "chnId:" + chnId + " chnState:" + chnState);
                    int state = stateFromName(chnState);
                    // pull is true for states that come from upload data.
                    notifyChannelState(sn, chnId, state, true);
                    channelStates.put(channelKey(sn, chnId), state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cached status array for the device. An empty or missing NetWork.ChnStatus array
     * leaves the previous entry in place.
     */
    public final void parseNetStatus(String sn, String data) {
        if (StringUtils.isStringNULL(data)) {
            return;
        }
        try {
            JSONObject root = JSON.parseObject(data);
            JSONArray netStatuses = root.getJSONArray("NetWork.ChnStatus");
            if (netStatuses != null && netStatuses.size() > 0) {
                String[] statuses = new String[netStatuses.size()];
                for (int i = 0; i < netStatuses.size(); ++i) {
                    // Entries without a Status become "Offline", which stateFromDigitState maps to
                    // 6. A non-object entry makes the cast throw, and the whole reply is dropped.
                    JSONObject obj = (JSONObject) netStatuses.get(i);
                    if (obj != null && obj.containsKey("Status")) {
                        statuses[i] = obj.getString("Status");
                    } else {
                        statuses[i] = "Offline";
                    }
                }
                netStatus.put(sn, statuses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the serial for release and asks the shadow server for the Channel and IOT
     * sections, using the serial hash as sequence. The config reply is parsed in the 5087 branch.
     */
    public void requestConfig(String sn) {
        if (sdkId == 0 || StringUtils.isStringNULL(sn)) {
            return;
        }
        if (!shadowDevices.contains(sn)) {
            shadowDevices.add(sn);
        }
        FunSDK.SysGetCfgsFormShadowServer(sdkId, sn, "[\"Channel:-1\",\"IOT:-1\"]", 5000, sn.hashCode());
    }


    /**
     * Adding the same listener twice does nothing.
     */
    public void addStateListener(ChannelStateListener listener) {
        if (stateListeners != null && listener != null && !stateListeners.containsKey(listener.hashCode())) {
            stateListeners.put(listener.hashCode(), listener);
        }
    }

    public void addIotListener(IotEventListener listener) {
        if (iotListeners != null && listener != null && !iotListeners.containsKey(listener.hashCode())) {
            iotListeners.put(listener.hashCode(), listener);
        }
    }

    /**
     * Removal goes by hashCode, so any listener sharing the argument's hashCode is removed.
     */
    public void removeIotListener(IotEventListener listener) {
        if (iotListeners != null && listener != null && iotListeners.containsKey(listener.hashCode())) {
            iotListeners.remove(listener.hashCode());
        }
    }

    public void removeStateListener(ChannelStateListener listener) {
        if (stateListeners != null && listener != null && stateListeners.containsKey(listener.hashCode())) {
            stateListeners.remove(listener.hashCode());
        }
    }

    /**
     * Prefers the cached state, then falls back to getChannelState. An empty serial returns 0, the
     * same value used for an unknown state.
     */
    public int getState(String sn, int channel) {
        if (StringUtils.isStringNULL(sn)) {
            return 0;
        }
        if (channelStates != null && channelStates.containsKey(channelKey(sn, channel))) {
            return channelStates.get(channelKey(sn, channel));
        }
        return getChannelState(sn, channel);
    }

    /**
     * Returns the cached list. The result can be null even when the serial is present, if its
     * events failed to parse.
     */
    public List<IOTEvents> getIotEvents(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return null;
        }
        if (iotEvents != null && iotEvents.containsKey(sn)) {
            return iotEvents.get(sn);
        }
        return null;
    }

    public void clearIotEvents(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        if (iotEvents != null) {
            iotEvents.remove(sn);
        }
    }

    /**
     * The first caller for a serial records its Context class and starts the upload. Later calls
     * while that serial is registered only replay the current state of each channel to listeners,
     * with pull set to true.
     */
    public void startUpload(Context context, String sn) {
        if (context == null) return;
        if (sdkId == 0 || StringUtils.isStringNULL(sn)) {
            return;
        }
        if (!uploadContexts.containsKey(sn)) {
            uploadContexts.put(sn, context.getClass().getName());
            FunSDK.DevStartUploadData(sdkId, sn, 2, 0);
        } else {
            if (channelStates != null) {
                // The replay looks the device up by MAC, using the serial as the key. If no device
                // is found, nothing is sent.
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
                if (deviceInfo != null) {
                    for (int i = 0; i < deviceInfo.getChnCount(); ++i) {
                        notifyChannelState(sn, i, getState(sn, i), true);
                    }
                }
            }
        }
    }


    /**
     * Stops each active upload and removes each remembered shadow listener while sdkId is still
     * valid, then unregisters the id and drops the shared instance. Both lists are null
     * afterwards, and getInstance then returns a new manager.
     */
    public void release() {
        if (uploadingDevices != null) {
            for (String sn : uploadingDevices) {
                FunSDK.DevStopUploadData(sdkId, sn, 2, 0);
            }
            uploadingDevices = null;
        }

        if (shadowDevices != null) {
            for (String sn : shadowDevices) {
                FunSDK.SysRemoveShadowServerListener(sn);
            }
            shadowDevices = null;
        }
        FunSDK.UnRegUser(sdkId);
        sdkId = 0;
        instance = null;
        uploadContexts.clear();
    }

    /**
     * Maps NetWork.ChnStatus strings to state codes. Any unrecognised string yields 4, whereas
     * stateFromName yields 0 for unknown names.
     */
    public final int stateFromDigitState(String digitState) {

        switch (digitState) {
            case "LoginFailed":
                return 5;
            case "NoLogin":
                return 2;
            case "NoConnect":
                return 3;
            case "NoConfig":
                return 1;
            case "Offline":
                return 6;
            default:
                return 4;
        }
    }

    /**
     * Stops the upload only when the caller's class name matches the one recorded by startUpload,
     * so a different Context class cannot end an upload it did not start.
     */
    public void stopUpload(Context context, String sn) {
        if (context == null) return;
        if (sdkId == 0 || StringUtils.isStringNULL(sn)) {
            return;
        }
        String contextName = uploadContexts.get(sn);
        if (StringUtils.contrast(context.getClass().getName(), contextName)) {
            FunSDK.DevStopUploadData(sdkId, sn, 2, 0);
            uploadContexts.remove(sn);
        }
    }

    /**
     * Subscribes to Channel and IOT shadow pushes, which the 5088 branch handles, and then
     * requests fresh status.
     */
    public void addShadowListener(String sn) {
        if (sdkId == 0 || StringUtils.isStringNULL(sn)) {
            return;
        }
        if (shadowDevices.contains(sn)) {
            shadowDevices.remove(sn);
        }
        FunSDK.SysAddShadowServerListener(sdkId, sn, "Channel;IOT");
        requestChannelStatus(sn);
    }

    /**
     * Issues two queries: a device state query, and the NetWork.ChnStatus command. The command's
     * reply comes back on 5131 with sn.hashCode() as sequence, so that branch can find the device
     * and call parseNetStatus.
     */
    public final void requestChannelStatus(String sn) {
        FunSDK.SysGetDevStateByType(sdkId, sn, 3, 0);
        FunSDK.DevCmdGeneral(sdkId, sn, 1042, "NetWork.ChnStatus", -1, 1024 * 4, null, 5000, sn.hashCode());
    }

    /**
     * Unlike release, this leaves shadowDevices unchanged.
     */
    public void removeShadowListener(String sn) {
        if (sdkId == 0) {
            return;
        }
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        FunSDK.SysRemoveShadowServerListener(sn);
    }

    /**
     * When the device state is positive, the SDK channel state maps -3 to 2, -2 to 1, -1 to 7, and
     * 0 through 2 to 4. Any other value, or a device state of 0 or less, leaves 0, and only then
     * is the cached status string used. For example, "NoLogin" gives 2, and a channel past the end
     * of the array stays 0.
     */
    public int getChannelState(String sn, int channel) {
        int state = 0;
        int devState = FunSDK.GetDevState(sn, 3);
        if (devState > 0) {
            // map the SDK channel state to a channel state code
            int chlState = FunSDK.GetDSSChannelState(sn, channel, 1);
            switch (chlState) {
                case -3:
                    state = 2;
                    break;
                case -2:
                    state = 1;
                    break;
                case -1:
                    state = 7;
                    break;
                case 0:
                case 1:
                case 2:
                    state = 4;
                    break;
                default:
            }
        }
        // fall back to the cached network channel status
        if (state == 0) {
            if (netStatus != null && netStatus.containsKey(sn)) {
                String[] states = netStatus.get(sn);
                if (states != null && states.length > channel) {
                    state = stateFromDigitState(states[channel]);
                }
            }
        }

        return state;
    }

    /**
     * Maps DigitState names from upload data, and both empty and unknown names give 0. The
     * "Conneted" spelling must match the device text exactly, because a switch on String compares
     * with equals.
     */
    public final int stateFromName(String stateName) {
        if (StringUtils.isStringNULL(stateName)) {
            return 0;
        }
        switch (stateName) {
            case "Conneted":
                return 4;
            case "LoginFailed":
                return 5;
            case "NoConnect":
                return 3;
            case "NoLogin":
                return 2;
            case "NoConfig":
                return 1;
            case "Sleep":
                return 8;
            case "Offline":
                return 6;
            case "IpLimit":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Builds cache keys such as "abc:3" for channel 3 of serial "abc".
     */
    public final String channelKey(String sn, int channel) {
        return sn + ":" + channel;
    }

    /**
     * Calls every listener synchronously in HashMap order, which is unspecified. A listener that
     * adds or removes listeners inside its callback changes the map being iterated, and HashMap
     * iteration reports that with ConcurrentModificationException.
     */
    public final void notifyChannelState(String sn, int channel, int state, boolean pull) {
        if (stateListeners == null || stateListeners.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, ChannelStateListener> entry : stateListeners.entrySet()) {
            ChannelStateListener listener = entry.getValue();
            if (listener != null) {
                listener.onChannelState(sn, channel, state, pull);
            }
        }
    }

}
