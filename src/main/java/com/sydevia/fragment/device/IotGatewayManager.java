/*
 * Manages IoT gateway devices through FunSDK: it sends ability, mode, gateway-config and
 * remote-control commands, and routes the asynchronous replies in OnFunSDKResult back to callers.
 * Each request carries a sequence number, either the caller's callback hashCode or, for mode
 * requests, the gateway id's hashCode, and replies are matched to registered callbacks or devices
 * by that number. Gateway modes are cached per serial number. When setGatewayMode finds no cached
 * mode it starts a device login, and a successful login triggers a mode read whose reply fills the
 * cache and notifies the GatewayListener. One shared instance is created lazily by getInstance and
 * torn down by release.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayMode;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.AppDialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import fenlerel.DeviceConfigTask;
import fenlerel.DeviceStatusTask;
import bytes.ByteUtils;
import app.AppContext;

/**
 * Implements IFunSDKResult so FunSDK can hand replies for funSdkId to OnFunSDKResult, and the
 * login listener so DeviceLoginHandler can report progress and results back here.
 */
public class IotGatewayManager implements IFunSDKResult, DeviceLoginHandler.LoginListener {
    /**
     * Shared instance built on first getInstance call and cleared by release, so the next
     * getInstance builds a fresh manager with a new FunSDK id.
     */
    public static IotGatewayManager instance = null;
    /**
     * Handle returned by FunSDK.GetId; every command below is sent with it, and release
     * unregisters it.
     */
    public int funSdkId;
    public GatewayListener listener;
    /**
     * Cached abilities keyed by gateway id; requestAbility answers from here without a device
     * round trip when an entry exists.
     */
    public Map<String, IOTAbility> abilityMap;
    /**
     * Pending ability callbacks keyed by callback.hashCode(), the same number sent as the
     * request's seq, so a reply's msgContent.seq finds its callback.
     */
    public Map<Integer, AbilityCallback> abilityCallbacks;
    /**
     * Last mode read for each gateway, keyed by device serial number; setGatewayMode edits and
     * resends this object rather than building a new one.
     */
    public Map<String, IOTGateWayMode> gateWayModeMap;
    /**
     * Gateway callbacks keyed by callback.hashCode(); two callbacks with equal hash codes share
     * one slot, and the later put replaces the earlier one.
     */
    public Map<Integer, GateWayCallback> gateWayCallbacks;
    public long lastRefreshTime;
    /**
     * Runs the device login used when a mode must be fetched before it can be changed; results
     * come back through onLoginResult.
     */
    public DeviceLoginHandler refreshHelper;


    /**
     * Static final arrays are filled once at class initialization, so the FunSDK.TS translations
     * are fixed with whatever language is active when the class first loads.
     */
    public static final String[] wirelessTypeNames = {
            FunSDK.TS("TR_Unknow"),
            "433",
            "315",
            "BLE",
            "zigbee" ,
            "WiFi"
    };

    /**
     * Indexed by sensor type for devices of type 0xcb; index 0 is the unknown label, and the 17
     * entries cover sensor types 0 through 16.
     */
    public static final String[] sensorTypeNames = {
            FunSDK.TS("TR_Unknow"),
            FunSDK.TS("TR_IOT_Remote_control"),
            FunSDK.TS("TR_IOT_Door_sensor"),
            FunSDK.TS("TR_IOT_Infrared"),
            FunSDK.TS("TR_IOT_Door_Bell"),
            FunSDK.TS("TR_IOT_Emergency_button"),
            FunSDK.TS("TR_IOT_Temperature"),
            FunSDK.TS("TR_IOT_Smoke"),
            FunSDK.TS("TR_IOT_Flooding"),
            FunSDK.TS("TR_IOT_Low_battery"),
            FunSDK.TS("TR_IOT_Anti_tamper"),
            FunSDK.TS("TR_IOT_Sense_Breath"),
            FunSDK.TS("TR_IOT_Carbon_monoxide"),
            FunSDK.TS("TR_IOT_Vibration"),
            FunSDK.TS("TR_IOT_Glass"),
            FunSDK.TS("TR_IOT_Probe"),
            FunSDK.TS("TR_IOT_Low_voltage")
    };

    /**
     * Indexed by service type for devices of type 0xcc; the 10 entries cover types 0 through 9.
     */
    public static final String[] serviceTypeNames = {
            FunSDK.TS("TR_Unknow"),
            FunSDK.TS("TR_IOT_Add_Water"),
            FunSDK.TS("TR_IOT_Call"),
            FunSDK.TS("TR_IOT_Checkout"),
            FunSDK.TS("TR_IOT_Order"),
            FunSDK.TS("TR_IOT_Service"),
            FunSDK.TS("TR_IOT_Cancel"),
            FunSDK.TS("TR_IOT_Dressing_change"),
            FunSDK.TS("TR_IOT_Critically_ill"),
            FunSDK.TS("TR_IOT_Pull_the_needle")
    };
    /**
     * Picks a label table by device type, then indexes it by sensor type. For example, device type
     * 0xcb with sensor type 2 yields sensorTypeNames[2], while sensor type 17 on that device falls
     * past the 17-entry table and yields the unknown label.
     */
    public static String getDeviceTypeName(String strDeviceType, String strSensorType) {
        String name = "";
        int sensorType =  ByteUtils.parseInt(strSensorType);
        int deviceType =  ByteUtils.parseInt(strDeviceType);
        switch (deviceType){
            case 0xcb:
                if (sensorType < sensorTypeNames.length) {
                    name += sensorTypeNames[sensorType];
                }else {
                    name += FunSDK.TS("TR_Unknow");
                }
                break;

            case 0xcc:
                if (sensorType < serviceTypeNames.length) {
                    name += serviceTypeNames[sensorType];
                }else {
                    name += FunSDK.TS("TR_Unknow");
                }
                break;
            default:
                name += FunSDK.TS("TR_Unknow");
                break;
        }
        return name;
    }
    public IotGatewayManager() {
        // Passes the current field value, still 0 on a new object, together with this as the
        // receiver, so FunSDK routes replies for the returned id to OnFunSDKResult.
        funSdkId = FunSDK.GetId(funSdkId, this);
        abilityMap = new HashMap<>();
        abilityCallbacks = new HashMap<>();
        gateWayModeMap = new HashMap<>();
        gateWayCallbacks = new HashMap<>();
        refreshHelper = new DeviceLoginHandler(this);
    }

    public static IotGatewayManager getInstance() {
        if (instance == null) {
            instance = new IotGatewayManager();
        }
        return instance;
    }

    /**
     * Ignores channel and starts a login for the device's serial number; when that login succeeds,
     * onLoginResult reads the gateway mode.
     */
    private void requestDeviceRefresh(SDBDeviceInfo device, int channel) {
        refreshHelper.startLogin(device.getSN(), true);
    }

    private void requestDeviceSync(SDBDeviceInfo device, int channel) {
        refreshHelper.startLogin(device.getSN(), true);
    }

    public void setListener(GatewayListener l) {
        listener = l;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // The names checked under 5131 are the ones this class sends through DevCmdGeneral, while
        // 5128 carries the IOT.GateWay list requested by DevGetConfigByJson. In both cases a
        // non-negative arg1 means success.
        switch (message.what) {
            case 5131:
                if (message.arg1 >= 0) {
                    if (StringUtils.contrast(msgContent.str, "IOT.GateWayMode")) {
                        // Operation 1042 is the mode read sent by requestGateWayMode. Its payload
                        // is parsed, cached under the serial number found from the seq (the
                        // gateway id's hashCode), and reported to the listener.
                        if(msgContent.arg3 == 1042) {
                            HandleConfigData<IOTGateWayMode> mode = new HandleConfigData<IOTGateWayMode>();
                            boolean isOk = mode.getDataObj(ByteUtils.bytesToString(msgContent.pData), IOTGateWayMode.class);
                            if (isOk) {
                                IOTGateWayMode gateWayMode = mode.getObj();
                                SDBDeviceInfo device = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                                if (device != null) {
                                    gateWayModeMap.put(device.getSN(), gateWayMode);
                                    if (listener != null) {
                                        listener.onModeChanged(device.getSN(), gateWayMode.getCurMode());
                                    }
                                }
                            }
                        }else if(msgContent.arg3 == 1040){
                            SDBDeviceInfo device = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            if(device != null) {
                                requestGateWayMode(device.getSN());
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "IOTAbility")) {
                        HandleConfigData<IOTAbility> ability = new HandleConfigData<IOTAbility>();
                        boolean isOk = ability.getDataObj(ByteUtils.bytesToString(msgContent.pData), IOTAbility.class);
                        if (isOk) {
                            IOTAbility iotAbility = ability.getObj();
                            // The callback stays registered after it fires, so a later reply with
                            // the same seq reaches it again until removeAbilityCallback is called.
                            if (abilityCallbacks.containsKey(msgContent.seq)) {
                                AbilityCallback callback = abilityCallbacks.get(msgContent.seq);
                                if (callback != null) {
                                    callback.onAbilityLoaded(iotAbility);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                        // sendGateWayCommand and deleteRemoteCtrl send a seq but do not register
                        // the callback, so the lookup here finds one only if the same object was
                        // registered earlier through requestGateWay.
                        GateWayCallback callback = gateWayCallbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onRemoteCtrlResult(true);
                        }
                    } else if(StringUtils.contrast(msgContent.str, "IOT.GateWay")){
                        GateWayCallback callback = gateWayCallbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onGateWayResult(true);
                        }
                    }
                } else {
                    if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                        GateWayCallback callback = gateWayCallbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onRemoteCtrlResult(false);
                        }
                    } else if(StringUtils.contrast(msgContent.str, "IOT.GateWay")){
                        GateWayCallback callback = gateWayCallbacks.get(msgContent.seq);
                        if (callback != null) {
                            callback.onGateWayResult(false);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "IOT.GateWayMode")) {
                        // On a failed mode request, the seq is mapped back to the device so that a
                        // login-error dialog can be shown for it.
                        SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if(info != null){
                            switch (message.arg1){
                                case -11301:
                                case -11318:
                                    // For these two codes a dialog asks for the device password.
                                    // Returning early keeps the generic ErrorManager handling
                                    // below from also reporting the error.
                                    AppDialogs.showDeviceLoginErrorDialog(
                                            AppContext.get(),
                                            DataCenter.getInstance().getDeviceByMac(info.getSN()),
                                            message.what, FunSDK.TS("input_device_psd"), 2, true,
                                            new DeviceConfigTask(this, info), true);
                                    return 0;
                                // This code shows the user and password error dialog with a
                                // DeviceStatusTask instead, and likewise skips the generic error
                                // handler.
                                case -11302:
                                    AppDialogs.showDeviceLoginErrorDialog(
                                            AppContext.get(),
                                            DataCenter.getInstance().getDeviceByMac(info.getSN()),
                                            message.what,  FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true,
                                            new DeviceStatusTask(this, info), true);
                                    return 0;
                                default:
                                    break;
                            }
                        }
                        // Reached for any other mode error, or when no device matches the seq.
                        ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                    }
                }
                break;
            case 5128:
                if(message.arg1 < 0) {
                    ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                }else {
                    if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                        HandleConfigData configData = new HandleConfigData();
                        boolean isOk = configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IOTGateWay.class);
                        if (isOk) {
                            // The call above passes IOTGateWay.class, yet the result is read as a
                            // list, so getObj is expected to return a List for this config.
                            List<IOTGateWay> gateWays = (List<IOTGateWay>) configData.getObj();
                            GateWayCallback callback = gateWayCallbacks.get(msgContent.seq);
                            if (callback != null) {
                                callback.onGateWayListLoaded(gateWays);
                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Does nothing for a null id or an id that DataCenter does not know. Without a cached mode
     * object there is nothing to edit, so a login is started, and its success path reads the mode
     * but does not apply the requested value.
     */
    public void setGatewayMode(String gateWayId, int mode) {
        if(gateWayId == null){
            return;
        }
        if(DataCenter.getInstance().getDeviceByMac(gateWayId) == null){
            return;
        }
        if(gateWayModeMap == null || gateWayModeMap.get(gateWayId) == null){
            refreshHelper.startLogin(gateWayId, true);
        }else {
            IOTGateWayMode gateWayMode = gateWayModeMap.get(gateWayId);
            gateWayMode.setCurMode(mode);
            // Sends the edited cached object as a 1040 write with an 8 second timeout and the
            // gateway id's hashCode as seq, which is how OnFunSDKResult finds the device again.
            FunSDK.DevCmdGeneral(
                    funSdkId, gateWayId, 1040, "IOT.GateWayMode", -1,
                    8 * 1000 /*8 second*/,
                    HandleConfigData.getSendData("IOT.GateWayMode", "0x01", gateWayMode).getBytes(),
                    -1, gateWayId.hashCode());
        }
    }

    /**
     * Registers the callback before checking the cache, so a cache hit calls it synchronously and
     * it remains registered for later replies. A miss sends a 1360 IOTAbility command with no
     * payload.
     */
    public void requestAbility(String gateWayId, AbilityCallback callback) {
        if (callback == null) {
            return;
        }
        int seq = callback.hashCode();
        abilityCallbacks.put(seq, callback);
        if (abilityMap.containsKey(gateWayId)) {
            IOTAbility ability = abilityMap.get(gateWayId);
            callback.onAbilityLoaded(ability);
            return;
        }
        FunSDK.DevCmdGeneral(funSdkId, gateWayId, 1360, "IOTAbility",
                -1, 8 * 1000 /*8 second*/, null, -1, seq);
    }

    /**
     * Returns -1 when no mode has been read yet for the gateway, otherwise the cached current
     * mode, which can be stale until the next 1042 reply.
     */
    public int getGatewayMode(String gateWayId) {
        if (gateWayModeMap == null || gateWayModeMap.get(gateWayId) == null) {
            return -1;
        }
        IOTGateWayMode mode = gateWayModeMap.get(gateWayId);
        return mode.getCurMode();
    }

    /**
     * Registers the callback and asks for the IOT.GateWay config with a 5 second timeout; the
     * parsed list arrives under message 5128 and goes to onGateWayListLoaded.
     */
    public void requestGateWay(String gateWayId, GateWayCallback callback) {
        if (callback == null) {
            return;
        }
        int seq = callback.hashCode();
        gateWayCallbacks.put(seq, callback);
        FunSDK.DevGetConfigByJson(funSdkId, gateWayId, "IOT.GateWay", 1042,
                -1, 5000, seq);
    }

    /**
     * Returns null when no listener is set, so any login UI built on this context must cope with a
     * null value.
     */
    @Override
    public Context getContext() {
        if (listener == null) {
            return null;
        }
        return listener.getContext();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (listener != null) {
            listener.setLoading(isLoading);
        }
    }

    @Override
    public void onLoginCancelled() {
        LoginListenerHelper.attach(this);
    }

    /**
     * Always clears the loading indicator. Only a successful login goes on to read the gateway
     * mode, and that read is skipped if the device is offline.
     */
    @Override
    public void onLoginResult(String devId, boolean success, int errId) {
        if (listener != null) {
            listener.setLoading(false);
        }
        if (success) {
            requestGateWayMode(devId);
        }
    }

    public interface GatewayListener {
        void onModeChanged(String gateWayId, int mode);
        Context getContext();
        void setLoading(boolean isLoading);
    }

    public interface AbilityCallback {
        void onAbilityLoaded(IOTAbility ability);
    }


    public interface GateWayCallback {
        void onGateWayListLoaded(List<IOTGateWay> gateWays);

        void onRemoteCtrlResult(boolean b);

        void onGateWayResult(boolean b);
    }
    /**
     * BaseActivity.appendChannelIndex adds the channel to the config name used inside the payload,
     * while the command name stays IOT.GateWay. A null callback sends nothing.
     */
    public void sendGateWayCommand(String gateWayId, IOTGateWay gateWay, int channel,GateWayCallback callback) {
        if(callback == null){
            return;
        }
        int seq = callback.hashCode();
        FunSDK.DevCmdGeneral(
                funSdkId, gateWayId, 1040, "IOT.GateWay", -1,
                8 * 1000 /*8 second*/,
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("IOT.GateWay",channel), "0x01", gateWay).getBytes(),
                0, seq);
    }

    /**
     * The callback must be the same object, or have the same hashCode, as the one passed to
     * requestGateWay, since that hash is the map key.
     */
    public void removeGateWayCallback(GateWayCallback callback) {
        if(gateWayCallbacks != null){
            gateWayCallbacks.remove(callback.hashCode());
        }
    }

    /**
     * Builds a payload shaped as OPRemoteCtrl containing Type, DevID, DevType 1 and Action "Del".
     * Returns true once the command is handed to FunSDK, and false for a null callback or when
     * building the JSON throws.
     */
    public boolean deleteRemoteCtrl(String gateWayId, String devId, GateWayCallback callback) {
        if (callback == null) {
            return false;
        }
        int seq = callback.hashCode();
        try{
            JSONObject jsonObject = new JSONObject();
            JSONObject jItem = new JSONObject();
            jItem.put("Type" , "IOTCtrl.CtrlRemote");
            jItem.put("DevID", devId);
            jItem.put("DevType", 0x01);
            jItem.put("Action", "Del");
            jsonObject.put("OPRemoteCtrl", jItem);
            FunSDK.DevCmdGeneral(funSdkId, gateWayId, 4000, "OPRemoteCtrl",
                    -1, 8 * 1000 /*8 second*/, jsonObject.toString().getBytes(), -1, seq);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void removeAbilityCallback( AbilityCallback callback) {
        if(abilityCallbacks != null){
            abilityCallbacks.remove(callback.hashCode());
        }
    }

    /**
     * Sends the 1042 mode read only for a known, online device; otherwise nothing is sent and no
     * listener is notified.
     */
    public void requestGateWayMode(String gateWayId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(gateWayId);
        if (info != null && info.isOnline) {
            FunSDK.DevCmdGeneral(funSdkId, gateWayId, 1042, "IOT.GateWayMode",
                    -1, 8 * 1000 /*8 second*/, null, -1, gateWayId.hashCode());
        }
    }

    /**
     * Empties and nulls every map, unregisters the FunSDK id, and clears the shared instance.
     */
    public void release() {
        if (abilityMap != null) {
            abilityMap.clear();
            abilityMap = null;
        }
        if (abilityCallbacks != null) {
            abilityCallbacks.clear();
            abilityCallbacks = null;
        }
        if (gateWayModeMap != null) {
            gateWayModeMap.clear();
            gateWayModeMap = null;
        }
        if (gateWayCallbacks != null) {
            gateWayCallbacks.clear();
            gateWayCallbacks = null;
        }

        FunSDK.UnRegUser(funSdkId);
        instance = null;
    }

    /**
     * Records the current time only when more than 10 seconds have passed since the last recorded
     * refresh; for example, calls at 0 s and 5 s store only the first time.
     */
    public void throttleRefresh() {
        long cur = System.currentTimeMillis();
        if (cur - lastRefreshTime > 10 * 1000) {
            lastRefreshTime = cur;

        }
    }



    /**
     * Static entry point that lets outside code trigger the private sync request on a given
     * manager.
     */
    public static void callSync(IotGatewayManager iotManager, SDBDeviceInfo device, int channel) {
        iotManager.requestDeviceSync(device, channel);
    }

    public static void callRefresh(IotGatewayManager iotManager, SDBDeviceInfo device, int channel) {
        iotManager.requestDeviceRefresh( device, channel);
    }

    /**
     * Maps a sensor type to an icon slot, so types 1 through 4 all give 5, 5 gives 3, and any type
     * outside 1 through 8 falls through to 0.
     */
    public static int toSensorIconIndex(int type) {
        int index = 0;
        switch (type) {
            case 0x01:
            case 0x02:
            case 0x03:
            case 0x04:
                index = 5;
                break;
            case 0x05:
                index = 3;
                break;
            case 0x06:
                index = 1;
                break;
            case 0x07:
                index = 2;
                break;
            case 0x08:
                index = 4;
                break;
        }
        return index;
    }

}
