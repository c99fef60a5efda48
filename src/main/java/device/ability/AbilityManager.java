/*
 * Caches capability data (SysDevAbilityInfoBean) for each device, keyed by serial number, and
 * fills it from FunSDK capability requests. Callers are answered synchronously from the cache or
 * asynchronously once FunSDK delivers the reply to OnFunSDKResult. A lookup that misses stores an
 * unfilled bean, sends the request through requestAbility and parks the caller's callback in
 * callbacks under its hash code; that code is the request's sequence number and finds the callback
 * again when the reply arrives. Replies are parsed into the cached bean, mirrored into DataCenter,
 * device preferences and EventDispatcher events, and handed to the callback in a form chosen from
 * its declared generic type. The remaining methods derive VID, hunting and bird service states
 * from a capability map, whose per-channel data are underscore-separated strings pairing enable
 * flags with expiration times in epoch seconds.
 */
package device.ability;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import app.store.PrefsStore;
import com.mobile.main.MyApplication;
import com.sydevia.data.MessageEvent;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import events.EventDispatcher;

import app.util2.DpUtils;

public class AbilityManager implements IFunSDKResult {

    /**
     * Most accesses lock on this map itself. Because release sets it to null, most methods test it
     * for null before touching it.
     */
    public Map<String, SysDevAbilityInfoBean> abilityMap = new HashMap<>();
    /**
     * Callbacks waiting for a single-device reply, keyed by callback.hashCode(), which is also
     * sent to FunSDK as the request sequence. The reply handler removes the entry, so each
     * registration is answered at most once from here.
     */
    public Map<Integer, AbilityCallback> callbacks = new HashMap<Integer, AbilityCallback>();

    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance
     * builds a fresh object.
     */
    public static AbilityManager instance;

    /**
     * FunSDK user id under which this object receives OnFunSDKResult; every request here is sent
     * with it, and release sets it to -1 after unregistering.
     */
    public int funSdkId;
    /**
     * Holds the device list last read by requestCapabilitiesBatch.
     */
    public List<SDBDeviceInfo> devices;
    public static boolean enabled = true;

    /**
     * Decremented once per single-device reply (message 5089); whenever the value is then zero or
     * below, the handler posts MessageEvent 1537.
     */
    public AtomicInteger pendingCount;

    /**
     * Receives the outcome of checkDevicesForVid: the device and channel found with active VID
     * service, or a null device when none was found.
     */
    public interface ChannelCallback {
        void onChannelResult(SDBDeviceInfo devInfo, boolean isVid, int channel, Map<String, Object> ability);
    }

    public static AbilityManager getInstance() {
        synchronized (AbilityManager.class) {
            if (null == instance) {
                instance = new AbilityManager();
            } else {
                // An existing instance passes its current id back to FunSDK.GetId so it is
                // registered again as the receiver, and keeps whatever id comes back.
                instance.reregisterId();
            }
            return instance;
        }
    }

    public AbilityManager() {
        this.funSdkId = FunSDK.GetId(funSdkId, this);
        pendingCount = new AtomicInteger();
    }

    /**
     * 获取设备能力
     *
     * @param context
     * @param devMac  设备SN
     * @return
     */
    public SysDevAbilityInfoBean getAbilityBean(Context context, String devMac) {
        // Reads the cache only and sends no request. Returns null when logged out, after release,
        // or when this serial was never looked up. While a request is still in flight, it returns
        // the unfilled bean that the lookup stored.
        if (!DataCenter.getInstance().isLoggedIn(context)) {
            return null;
        }
        if (abilityMap != null) {
            synchronized (abilityMap) {
                return abilityMap.get(devMac);
            }
        } else {
            return null;
        }
    }

    /**
     * 获取设备能力
     * <p>
     * (异步)
     *
     * @param context
     * @param devMac  设备SN
     * @param force   true:强制拉取
     *                false: 如果缓存包含，不再请求
     * @param callback
     * @param fields    其他用到配置
     */
    public void fetchAbilityBean(Context context, String devMac, boolean force, AbilityCallback<SysDevAbilityInfoBean> callback,
                                 String... fields) {
        // A cache hit answers the callback at once, and with force set also sends a fresh request,
        // so the callback can run twice: first with the cached bean, then from the reply. A miss
        // stores a new bean before requesting, so calls arriving before the reply receive that
        // unfilled bean from the cache. Logged-out calls, a released manager and any exception
        // answer with null.
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                callbackMap(callback, null, false);
                return;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        abilityInfoBean = abilityMap.get(devMac);
                        // 设备有缓存, 直接获取缓存
                        callbackResult(callback, abilityInfoBean, false);
                    } else {
                        // 缓存没有, 则发起请求
                        abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                        abilityMap.put(devMac, abilityInfoBean);
                        force = true;
                    }
                    if (force) {
                        requestAbility(context, callback, abilityInfoBean, fields);
                    }
                }
            } else {
                callbackMap(callback, null, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callbackMap(callback, null, false);
        }
    }

    /**
     * A device counts as idle when it has no cached bean (also after release) or when its local
     * flow state is 0 or 1; any other state counts as busy.
     */
    public boolean isLocalFlowIdle(String devSN) {
        boolean isIdle = true;
        if (abilityMap != null) {
            SysDevAbilityInfoBean abilityInfoBean = abilityMap.get(devSN);
            if (abilityInfoBean != null) {
                int localFlowState = abilityInfoBean.getLocalFlowState();
                isIdle = localFlowState == 1 || localFlowState == 0;
            }
        }
        return isIdle;
    }

    /**
     * 获取设备能力
     * <p>
     * (异步)
     *
     * @param context
     * @param devMac  设备SN
     * @param force   true:强制拉取
     *                false: 如果缓存包含，不再请求
     * @param callback
     * @param fields    其他用到配置
     */
    public void queryAbilities(Context context, String devMac, boolean force, AbilityCallback<Map<String, Object>> callback,
                               String... fields) {
        // Same cache-then-request flow as fetchAbilityBean, but the callback gets the bean's
        // config-support map, and failures or logged-out calls get an empty map instead of null.
        // If the key is present with a null value, no cached answer is sent. With force the entry
        // is replaced by a new bean before the request; without force the call answers nothing at
        // all.
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                callbackMap(callback, new HashMap<String, Object>(), false);
                return;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean = null;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        abilityInfoBean = abilityMap.get(devMac);
                        // 设备有缓存, 直接获取缓存
                        if (abilityInfoBean != null) {
                            callbackMap(callback, abilityInfoBean.getConfigSupports(), false);
                        }
                    } else {
                        // 缓存没有, 则发起请求
                        force = true;
                    }
                    if (force) {
                        if (abilityInfoBean == null) {
                            abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                            abilityMap.put(devMac, abilityInfoBean);
                        }
                        requestAbility(context, callback, abilityInfoBean, fields);
                    }
                }
            } else {
                callbackMap(callback, new HashMap<String, Object>(), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callbackMap(callback, new HashMap<String, Object>(), false);
        }
    }

    /** queryAbilities under the name some pages call it by. */
    public void queryAbility(Context context, String devMac, boolean force, AbilityCallback<Map<String, Object>> callback,
                             String... fields) {
        queryAbilities(context, devMac, force, callback, fields);
    }

    /** queryAbilities under the name some pages call it by. */
    public void requestAbility(Context context, String devMac, boolean force, AbilityCallback<Map<String, Object>> callback,
                               String... fields) {
        queryAbilities(context, devMac, force, callback, fields);
    }

    /** fetchAbilities under the name some pages call it by. */
    public void queryAbility(Context context, String devMac, AbilityCallback<Map<String, Object>> callback,
                             String... fields) {
        fetchAbilities(context, devMac, callback, fields);
    }

    /**
     * 重新获取设备能力
     *
     * @param context
     * @param devMac  设备SN
     */
    public void fetchAbilities(Context context, String devMac, AbilityCallback<Map<String, Object>> callback,
                               String... fields) {
        // Always sends a request, reusing the cached bean or storing a new one. Unlike
        // queryAbilities it never answers from the cache first, so the callback hears only from
        // the reply or from the failure paths.
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                callbackMap(callback, new HashMap<String, Object>(), false);
                return;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        abilityInfoBean = abilityMap.get(devMac);
                    } else {
                        abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                        abilityMap.put(devMac, abilityInfoBean);
                    }
                    requestAbility(context, callback, abilityInfoBean, fields);
                }
            } else {
                callbackMap(callback, new HashMap<String, Object>(), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callbackMap(callback, new HashMap<String, Object>(), false);
        }
    }

    /**
     * 清除
     */
    public void clearAbilities() {
        // After clearing, every lookup misses and goes back to FunSDK for fresh data.
        if (abilityMap != null) {
            synchronized (abilityMap) {
                abilityMap.clear();
            }
        }
    }

    public void removeAbility(String devMac) {
        if (abilityMap != null) {
            synchronized (abilityMap) {
                abilityMap.remove(devMac);
            }
        }
    }

    /**
     * Per-device flags kept only in memory: setFlag stores true, removeFlag deletes the entry, and
     * getFlag reports false for any serial never set.
     */
    public HashMap<String, Boolean> flags = new HashMap<>();

    public boolean getFlag(String devMac) {

        if (null != flags && flags.containsKey(devMac)) {
            return flags.get(devMac);
        }
        return false;

    }

    public void setFlag(String devMac) {
        if (null != flags) {
            flags.put(devMac, true);
        }
    }

    public void removeFlag(String devMac) {
        if (null != flags) {
            if (flags.containsKey(devMac)) {
                flags.remove(devMac);
            }
        }
    }

    /**
     * Drops cached beans for serials DataCenter no longer knows. Keys are collected first and
     * removed in a second loop, because removing from a HashMap while a for-each loop walks its
     * entrySet throws ConcurrentModificationException.
     */
    public final void removeStaleAbilities() {
        List<String> staleDevices = new ArrayList<>();

        if (abilityMap != null) {
            for (Map.Entry<String, SysDevAbilityInfoBean> entry : abilityMap.entrySet()) {
                String devId = entry.getKey();
                boolean isValid = DataCenter.getInstance().hasDeviceMac(devId);
                if (!isValid) {
                    staleDevices.add(devId);
                }
            }
        }

        for (String devId : staleDevices) {
            removeAbility(devId);
        }
    }

    /**
     * Whether the known device is an IoT base station (type 305201155, the add screen's
     * TR_IOT_Base_station).
     */
    public boolean isBaseStationDevice(Context context, String devMac) {
        // Only DataCenter's device record is consulted, not the capability cache; an unknown
        // serial gives false.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devMac);
        return info != null && info.st_7_nType == 305201155;
    }

    /**
     * Whether the known device has a live view: door locks (PrefsStore.isAudioCode types) have none.
     */
    public boolean isPreviewSupported(String devMac) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devMac);
        // An unknown serial gives false, the same as a door lock.
        return info != null && !PrefsStore.isAudioCode(info.st_7_nType);
    }

    /**
     * 获取是否支持云端服务
     *
     * @param context
     * @param devMac
     * @return
     */
    public boolean isCloudServiceSupported(Context context, String devMac) {
        // Reads a preference rather than the capability cache. The key is the capability name with
        // the serial appended, so serial "AB12" reads "xmc.service.supportAB12". A missing key, a
        // null context or an id rejected by DeviceUtils.isValidDevId gives false.
        if (context == null || !DeviceUtils.isValidDevId(devMac)) {
            return false;
        }

        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        return helper.getBoolean("xmc.service.support" + devMac, false);
    }

    /**
     * 获取配置项是否支持
     *
     * @param context 上下文
     * @param devMac  设备id
     * @param field   配置项
     * @param force   true:强制拉取
     *                false: 如果缓存包含，不再请求
     * @return
     */
    public boolean checkConfigSupport(Context context, String devMac, String field, boolean force, AbilityCallback<Boolean> callback) {
        // Returns the cached answer synchronously and also passes it to the callback. On a cache
        // miss it returns false at once, and the real answer arrives later through the callback.
        // With force set on a hit, the callback runs twice. Only this one field is requested,
        // besides the "xmc.ais" request that requestAbility always adds.
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                callbackResult(callback, false, false);
                return false;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean;
                // This local shadows the static enabled field. It stays false on a miss, so the
                // return value is false until a reply has been cached.
                boolean enabled = false;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        // 设备有缓存
                        abilityInfoBean = abilityMap.get(devMac);
                        if (abilityInfoBean != null) {
                            // 是否能力项有配置, 获取缓存
                            enabled = abilityInfoBean.isConfigSupport(field, false);
                            callbackResult(callback, enabled, false);
                        }
                    } else {
                        // 设备无缓存，强制拉取
                        abilityInfoBean = null;
                        force = true;
                    }
                    if (force) {
                        if (abilityInfoBean == null) {
                            abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                            abilityMap.put(devMac, abilityInfoBean);
                        }
                        requestAbility(context, callback, abilityInfoBean, field);
                    }

                    return enabled;
                }
            } else {
                callbackResult(callback, false, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callbackResult(callback, false, false);
        }
        return false;
    }

    /**
     * With a null callback nothing is sent, yet callers that stored a placeholder bean first leave
     * it in the cache. Two requests go out: one for "xmc.ais" with sequence -1, whose reply
     * normally finds no waiting callback and only updates the cache, and one for the requested
     * fields tagged with the callback's hash code. Only the second request's return value decides
     * failure.
     */
    public final void requestAbility(Context context, AbilityCallback<?> callback, SysDevAbilityInfoBean abilityInfoBean,
                                     String... fields) {
        if (callback == null) {
            return;
        }
        // A callback whose hash code equals one already waiting replaces it here, and the replaced
        // callback can no longer be reached through callbacks.
        int hash = callback.hashCode();
        callbacks.put(hash, callback);
        FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.ais"), -1);
        // A negative return from FunSDK counts as failure: the callback is unregistered and
        // answered at once with the error flag set.
        boolean success = FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, fields), hash) >= 0;
        if (!success) {
            callbacks.remove(hash);
            // Picks a failure value that matches the callback's generic type; this only works when
            // the first implemented interface is parameterized, which a lambda's synthetic class
            // usually is not, so lambdas fall through to the empty map.
            Type[] interfaceTypes = callback.getClass().getGenericInterfaces();
            if (interfaceTypes != null && interfaceTypes.length > 0) {
                try {
                    if (interfaceTypes[0] instanceof ParameterizedType) {
                        Type type = ((ParameterizedType) interfaceTypes[0]).getActualTypeArguments()[0];
                        if (type != null) {
                            // Only the exact HashMap class matches here; a callback declared as
                            // AbilityCallback<Map<String, Object>> gets the empty-map fallback
                            // below instead.
                            if (type == HashMap.class) {
                                callbackMap(callback, new HashMap<String, Object>(), true);
                                return;
                            } else if (type == Boolean.class) {
                                callbackResult(callback, false, true);
                                return;
                            } else if (type == SysDevAbilityInfoBean.class) {
                                callbackMap(callback, null, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fallback for every other type, including map callbacks and lambdas: they receive an
            // empty map with the error flag set.
            callbackMap(callback, new HashMap<String, Object>(), true);
        }
    }

    /**
     * DeviceAbilityCallback implementations receive the error flag along with the value. A plain
     * AbilityCallback only sees the value, so for it a failure shows up only as null, false or an
     * empty map.
     */
    public final void callbackResult(AbilityCallback callback, Object result, boolean isError) {
        if (callback == null) {
            return;
        }
        if (callback instanceof DeviceAbilityCallback) {
            ((DeviceAbilityCallback) callback).onResult(result, isError);
        } else {
            callback.onResult(result);
        }
    }

    /**
     * Same dispatch as callbackResult but typed for map results. fetchAbilityBean also uses it to
     * deliver a null bean on failure.
     */
    public final void callbackMap(AbilityCallback callback, Map<String, Object> map, boolean isError) {
        if (callback == null) {
            return;
        }
        if (callback instanceof DeviceAbilityCallback) {
            ((DeviceAbilityCallback) callback).onResult(map, isError);
        } else {
            callback.onResult(map);
        }
    }

    /**
     * Picks what a successful reply delivers from the callback's first generic interface. A
     * Boolean callback gets the bean's isConfigSupport() result and a SysDevAbilityInfoBean
     * callback gets the bean itself. Everything else, including lambdas whose class carries no
     * type arguments, gets the config-support map. A null callback, as for the sequence -1
     * replies, turns the reply into a cache-only update.
     */
    public final void dispatchResult(AbilityCallback callback, SysDevAbilityInfoBean abilityInfo) {
        if (callback == null) {
            return;
        }
        Type[] interfaceTypes = callback.getClass().getGenericInterfaces();
        if (interfaceTypes != null && interfaceTypes.length > 0) {
            try {
                if (interfaceTypes[0] instanceof ParameterizedType) {
                    Type type = ((ParameterizedType) interfaceTypes[0]).getActualTypeArguments()[0];
                    if (type != null) {
                        if (type == Boolean.class) {
                            callbackResult(callback, abilityInfo.isConfigSupport(), true);
                            return;
                        } else if (type == SysDevAbilityInfoBean.class) {
                            callbackResult(callback, abilityInfo, true);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callbackMap(callback, abilityInfo.getConfigSupports(), true);
    }

    /**
     * 请求设备能力
     */
    public void requestCapabilitiesBatch(Context context) {
        // Refreshes every known device through batch requests whose replies arrive as message 5092
        // and only update the cache; no callback is involved. Stale entries are pruned, and the
        // cloud-service event is posted from the current cache, before the new requests go out.
        if (!DataCenter.getInstance().isLoggedIn(context)) {
            return;
        }
        devices = DataCenter.getInstance().getDevices();
        if (devices == null || abilityMap == null) {
            return;
        }
        removeStaleAbilities();

        updateCloudServerState();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ver", 2);
        jsonObject.put("appType", DpUtils.getAppType(context));
        JSONArray jsonArray = new JSONArray();
        try {
            int index = 0;
            for (SDBDeviceInfo device : devices) {
                synchronized (abilityMap) {
                    // The entry is stored before the request, so a queryAbilities call without
                    // force made before the reply arrives is answered from this unfilled bean
                    // instead of sending its own request.
                    if (!abilityMap.containsKey(device.getSN())) {
                        SysDevAbilityInfoBean abilityInfoBean = new SysDevAbilityInfoBean(device.getSN());
                        abilityMap.put(device.getSN(), abilityInfoBean);
                    }
                }
                index++;
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("sn", device.getSN());
                jsonObject1.put("tp", 0);
                jsonArray.add(jsonObject1);
                // Devices go out in groups of at most 20. A group is flushed when index reaches 20
                // or when the current device equals the list's last element. With 45 devices that
                // gives groups of 20, 20 and 5. An earlier device that equals the last element
                // also flushes its group early.
                if (index != 20 && !device.equals(devices.get(devices.size() - 1))) {
                    continue;
                }
                // The same jsonObject and jsonArray are reused across groups. Each request
                // serializes them with toString before jsonArray.clear(), so a later group carries
                // only its own serials. Every group is sent twice, asking first for "xmc.service"
                // and then for "xmc.ais".
                jsonObject.put("snList", jsonArray);
                jsonObject.put("caps", new String[]{"xmc.service"});
                FunSDK.SysBatchGetDevCapabilitySet(funSdkId, jsonObject.toString(), -1);
                jsonObject.put("caps", new String[]{"xmc.ais"});
                FunSDK.SysBatchGetDevCapabilitySet(funSdkId, jsonObject.toString(), -1);
                jsonArray.clear();
                // next batch of up to 20 devices
                index = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求设备能力
     */
    public void requestCapabilities(Context context, String devMac) {
        // Single-device counterpart of the batch refresh: both requests use sequence -1, so their
        // replies arrive as 5089, update the cache and find no callback to answer.
        if (!DataCenter.getInstance().isLoggedIn(context)) {
            return;
        }
        SysDevAbilityInfoBean abilityInfoBean;
        synchronized (abilityMap) {
            if (!abilityMap.containsKey(devMac)) {
                abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                abilityMap.put(devMac, abilityInfoBean);
            } else {
                abilityInfoBean = abilityMap.get(devMac);
            }
            FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.service"), -1);
            FunSDK.SysGetDevCapabilitySet(funSdkId, abilityInfoBean.getSendJson(context, "xmc.ais"), -1);
        }
    }

    /**
     * Posts MessageEvent 9 exactly once, with true if any cached device both grants the cloud web
     * view permission and reports "xmc.service.support", and with false otherwise.
     */
    public void updateCloudServerState() {
        boolean supportCloudServer = false;
        for (Map.Entry<String, SysDevAbilityInfoBean> entry : abilityMap.entrySet()) {
            SysDevAbilityInfoBean attr = entry.getValue();

            String devId = entry.getKey();
            boolean hasViewPermission = DataCenter.getInstance().hasViewCloudWebPermission(devId);
            if (hasViewPermission && attr.isConfigSupport("xmc.service.support", false)) {
                supportCloudServer = true;
            }
        }
        MessageEvent event = new MessageEvent(9);
        event.setShowCloudServer(supportCloudServer);
        EventDispatcher.getDefault().post(event);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        // msg.what selects the kind of reply; any other message id falls through to return 0.
        switch (msg.what) {
            case 5089: // SYS_GET_DEV_CAPABILITY_SET
                try {
                    FunSDK.Log("SYS_GET_DEV_CAPABILITY_SET," + ex.str);
                    // The device serial comes from the reply's pData bytes rather than from the
                    // JSON, and picks the cache entry to fill; a serial without an entry gets a
                    // new bean.
                    String devId = ByteUtils.bytesToString(ex.pData);
                    // ex.seq is the hash code that requestAbility registered, or -1 for requests
                    // sent without a callback. Removing it here is what limits each registration
                    // to one answer.
                    AbilityCallback callback = callbacks.remove(ex.seq);
                    pendingCount.decrementAndGet();
                    // A negative msg.arg1 marks a failed request: the callback gets a null map
                    // with the error flag set, and the pending-count check still runs before
                    // returning.
                    if (msg.arg1 >= 0) {
                        SysDevAbilityInfoBean abilityInfoBean;
                        if (abilityMap != null) {
                            synchronized (abilityMap) {
                                if (abilityMap.containsKey(devId)) {
                                    abilityInfoBean = abilityMap.get(devId);
                                } else {
                                    abilityInfoBean = new SysDevAbilityInfoBean(devId);
                                    abilityMap.put(devId, abilityInfoBean);
                                }
                                // The bean is filled first; the raw JSON is then parsed again only
                                // to read the top-level "bossOemId", which reaches DataCenter only
                                // when StringUtils.isStringNULL returns false for it.
                                abilityInfoBean.parseJson(ex.str);
                                JSONObject object = JSON.parseObject(ex.str);
                                if (object != null && object.containsKey("bossOemId")) {
                                    String bossOemId = object.getString("bossOemId");
                                    if (!StringUtils.isStringNULL(bossOemId)) {
                                        DataCenter
                                                .getInstance()
                                                .putDeviceProperty(devId, bossOemId);
                                    }
                                }
                                // Values the bean produced while parsing are mirrored into
                                // DataCenter and the stored device pid, so they take effect
                                // outside this cache.
                                if (abilityInfoBean.getMfrsOemId() != null) {
                                    DataCenter.getInstance().putDeviceSetting(devId, abilityInfoBean.getMfrsOemId());
                                }
                                if (MyApplication.getInstance() != null && !TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                    Logger.logError("dev", "SYS_GET_DEV_CAPABILITY_SET devId:" + devId + " pid:" + abilityInfoBean.getPid());
                                    DeviceUtils.saveDevicePid(MyApplication.getInstance(), devId, abilityInfoBean.getPid());
                                }


                                MessageEvent event;
                                // Posted on every successful reply, including the sequence -1
                                // ones, so one lookup through requestAbility typically posts this
                                // device event twice.
                                event = new MessageEvent(13, devId);
                                event.setSupportCloudService(abilityInfoBean.isConfigSupport("xmc.service.support", false));
                                EventDispatcher.getDefault().post(event);


                                // notifyCloudServer, updateLowPower and the callback all run while
                                // the map lock is held, so callback code runs under that lock too.
                                notifyCloudServer(abilityInfoBean);
                                updateLowPower(abilityInfoBean);

                                // 回调结果
                                dispatchResult(callback, abilityInfoBean);

                            }
                        }
                    } else {
                        // The callback was already taken out of callbacks above.
                        callbackMap(callback, null, true);
                        // MessageEvent 1537 goes out whenever the counter is at or below zero
                        // after a reply, whether that reply succeeded or failed.
                        if (pendingCount.get() <= 0) {
                            Log.d("getUnReadingCount", "SYS_ABILITY_UPDATE_FINISH,error last one");
                            EventDispatcher.getDefault().post(new MessageEvent(1537));
                        }
                        return 0;
                    }
                    if (pendingCount.get() <= 0) {
                        Log.d("getUnReadingCount", "SYS_ABILITY_UPDATE_FINISH,success last one");
                        EventDispatcher.getDefault().post(new MessageEvent(1537));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5092: // SYS_BATCH_GET_DEV_CAPABILITY_SET
                // The reply's "capsList" array holds one object per device, identified by "sn".
                // Each entry is parsed and mirrored like a single reply, but no callback is
                // answered and pendingCount is left untouched.
                try {
                    FunSDK.Log("SYS_BATCH_GET_DEV_CAPABILITY_SET," + ex.str);
                    JSONObject responseJson = JSON.parseObject(ex.str);
                    if (responseJson == null) {
                        return 0;
                    }
                    if (responseJson.containsKey("capsList")) {
                        JSONArray capsList = responseJson.getJSONArray("capsList");
                        for (int i = 0; i < capsList.size(); i++) {
                            // An entry without "sn" is skipped. An element that is not a
                            // JSONObject throws ClassCastException, and the catch below absorbs
                            // it, abandoning the rest of the list.
                            JSONObject object = (JSONObject) capsList.get(i);
                            if (object.containsKey("sn")) {
                                String devMac = object.getString("sn");
                                if (abilityMap != null) {
                                    synchronized (abilityMap) {
                                        SysDevAbilityInfoBean abilityInfoBean;
                                        if (abilityMap.containsKey(devMac)) {
                                            abilityInfoBean = abilityMap.get(devMac);
                                        } else {
                                            abilityInfoBean = new SysDevAbilityInfoBean(devMac);
                                            abilityMap.put(devMac, abilityInfoBean);
                                        }
                                        // The entry is turned back into text because parseJson is
                                        // given a string, as in the single-device path.
                                        abilityInfoBean.parseJson(object.toString());
                                        if (object.containsKey("bossOemId")) {
                                            String bossOemId = object.getString("bossOemId");
                                            if (!StringUtils.isStringNULL(bossOemId)) {
                                                DataCenter
                                                        .getInstance()
                                                        .putDeviceProperty(devMac, bossOemId);
                                            }
                                        }

                                        if (abilityInfoBean.getMfrsOemId() != null) {
                                            DataCenter.getInstance().putDeviceSetting(devMac, abilityInfoBean.getMfrsOemId());
                                        }

                                        if (MyApplication.getInstance() != null && !TextUtils.isEmpty(abilityInfoBean.getPid())) {
                                            Logger.logError("dev", "SYS_BATCH_GET_DEV_CAPABILITY_SET devId:" + devMac + " pid:" + abilityInfoBean.getPid());
                                            DeviceUtils.saveDevicePid(MyApplication.getInstance(), devMac, abilityInfoBean.getPid());
                                        }
                                        MessageEvent event = new MessageEvent(13, devMac);
                                        event.setSupportCloudService(abilityInfoBean.isConfigSupport("xmc.service.support", false));
                                        EventDispatcher.getDefault().post(event);

                                        notifyCloudServer(abilityInfoBean);
                                        updateLowPower(abilityInfoBean);

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return 0;
    }

    /**
     * Acts only when the config map holds Boolean true under "dev.func.lowpower" and DataCenter's
     * record for the device has type 0. In that case the record's type is set to 285409282, the
     * record is pushed to FunSDK with SysChangeDevInfo, and MessageEvent 8 announces it. A record
     * with a nonzero type keeps it, so the change happens at most once per record.
     */
    public final void updateLowPower(SysDevAbilityInfoBean abilityInfoBean) {
        if (abilityInfoBean == null) {
            return;
        }
        // The cast requires getConfigSupports to return a HashMap. Any other Map type throws
        // ClassCastException here, which the try blocks in OnFunSDKResult absorb.
        HashMap<String, Object> map = (HashMap<String, Object>) abilityInfoBean.getConfigSupports();
        if (map == null) {
            return;
        }

        if (map.containsKey("dev.func.lowpower")) {
            Object val = map.get("dev.func.lowpower");
            if (val instanceof Boolean) {
                String devId = abilityInfoBean.getDevId();
                if (devId != null) {
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                    if (deviceInfo != null) {
                        boolean supported = (Boolean) val;

                        if (supported && deviceInfo.st_7_nType == 0) {
                            deviceInfo.st_7_nType = 285409282;
                            FunSDK.SysChangeDevInfo(funSdkId, ByteUtils.structToBytes(deviceInfo), "", "", 0);
                            EventDispatcher.getDefault().post(new MessageEvent(8, devId, deviceInfo.st_7_nType));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts MessageEvent 9 with true for one device that has both the permission and the support.
     * It never posts false; in this class only updateCloudServerState does.
     */
    public final void notifyCloudServer(SysDevAbilityInfoBean abilityInfoBean) {
        if (abilityInfoBean == null) {
            return;
        }

        String devId = abilityInfoBean.getDevId();
        boolean hasViewPermission = DataCenter.getInstance().hasViewCloudWebPermission(devId);
        if (hasViewPermission && abilityInfoBean.isConfigSupport("xmc.service.support", false)) {
            MessageEvent event = new MessageEvent(9);
            event.setShowCloudServer(true);
            EventDispatcher.getDefault().post(event);
        }
    }

    public void reregisterId() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * 释放资源
     */
    public void release() {
        // After release both maps are null, so lookups guarded by null checks answer with their
        // empty values. instance is cleared before FunSDK unregisters the id, so the next
        // getInstance builds a new object with its own registration.
        if (null != abilityMap) {
            abilityMap.clear();
            abilityMap = null;
        }
        if (null != callbacks) {
            callbacks.clear();
            callbacks = null;
        }

        instance = null;
        FunSDK.UnRegUser(funSdkId);
        funSdkId = -1;
    }

    /**
     * Reads only the cache and never requests. Returns true when "xmc.css.vid.support" is true and
     * both per-channel strings are present and not blank per DeviceUtils.isBlank; channel expiry
     * is not checked here. A non-Boolean support value makes the cast throw, which is caught and
     * yields false.
     */
    public boolean isVidEnabled(Context context, String devMac) {
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                return false;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        abilityInfoBean = abilityMap.get(devMac);
                        // 设备有缓存, 直接获取缓存
                        if (abilityInfoBean != null) {
                            // 是否VID有配置, 获取缓存
                            Map<String, Object> ability = abilityInfoBean.getConfigSupports();
                            boolean support = false;
                            if (ability.containsKey("xmc.css.vid.support")) {
                                support = (boolean) ability.get("xmc.css.vid.support");
                            }
                            String channels = null;
                            if (ability.containsKey("xmc.css.vid.enable.channels") &&
                                    ability.get("xmc.css.vid.enable.channels") instanceof String) {
                                channels = (String) ability.get("xmc.css.vid.enable.channels");
                            }
                            String expTimeChannels = null;
                            if (ability.containsKey("xmc.css.vid.expirationtime.channels") &&
                                    ability.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                expTimeChannels = (String) ability.get("xmc.css.vid.expirationtime.channels");
                            }
                            if (!support || DeviceUtils.isBlank(channels) || DeviceUtils.isBlank(expTimeChannels)) {
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the zero-based indices of channels that are enabled and unexpired, pairing the two
     * underscore-separated strings position by position. Example with current time T in seconds:
     * enables "true_true_false" and expirations "T+100_T-5_T+100" give [0], since channel 1 has
     * expired and channel 2 is off. Mismatched counts, missing strings, a non-numeric expiration,
     * no cache entry or a logged-out user give null rather than an empty list.
     */
    public List<Integer> getEnabledChannels(Context context, String devMac) {
        try {
            if (!DataCenter.getInstance().isLoggedIn(context)) {
                return null;
            }
            if (abilityMap != null) {
                SysDevAbilityInfoBean abilityInfoBean;
                synchronized (abilityMap) {
                    if (abilityMap.containsKey(devMac)) {
                        abilityInfoBean = abilityMap.get(devMac);
                        // 设备有缓存, 直接获取缓存
                        if (abilityInfoBean != null) {
                            // 是否VID有配置, 获取缓存
                            Map<String, Object> ability = abilityInfoBean.getConfigSupports();
                            String[] enableChannels = null;
                            String channels = null;
                            if (ability.containsKey("xmc.css.vid.enable.channels") &&
                                    ability.get("xmc.css.vid.enable.channels") instanceof String) {
                                channels = (String) ability.get("xmc.css.vid.enable.channels");
                                if (channels != null) {
                                    enableChannels = channels.split("_");
                                }
                            }
                            String[] expTimeChannels = null;
                            if (ability.containsKey("xmc.css.vid.expirationtime.channels") &&
                                    ability.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                String expTimes = (String) ability.get("xmc.css.vid.expirationtime.channels");
                                if (expTimes != null) {
                                    expTimeChannels = expTimes.split("_");
                                }
                            }
                            if (enableChannels == null || expTimeChannels == null ||
                                    enableChannels.length != expTimeChannels.length) {
                                return null;
                            }
                            long expTime = 0;
                            List<Integer> list = new ArrayList<>();
                            try {
                                for (int i = 0; i < expTimeChannels.length; i++) {
                                    expTime = Long.parseLong(expTimeChannels[i]);
                                    if (expTime > 0 && "true".equals(enableChannels[i]) &&
                                            expTime > System.currentTimeMillis() / 1000) {
                                        list.add(i);
                                    }
                                }
                                return list;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 2 is expired
     * 3 is not enabled
     * 1 is enabled
     */
    public int checkChannelExpiry(String[] enableChannels, String[] expTimeChannels) {
        // Returns 1 as soon as one channel is enabled with a positive expiration after now.
        // Otherwise it returns 2 if some enabled channel had a positive expiration that has
        // passed, and 3 if none did. Null or mismatched arrays give 0. Example: enables
        // "true","true" with expirations now-10 and 0 give 2, while "false","true" with 0 and 0
        // give 3. A non-numeric expiration stops the scan and returns the state reached so far, 3
        // or 2.
        int state = 0;
        if (expTimeChannels == null || enableChannels == null) {
            return state;
        }
        long expTime = 0;
        try {
            if (enableChannels.length != expTimeChannels.length) {
                return state;
            }
            state = 3;
            for (int i = 0; i < expTimeChannels.length; i++) {
                expTime = Long.parseLong(expTimeChannels[i]);
                if (expTime > 0 && "true".equals(enableChannels[i])) {
                    if (expTime > System.currentTimeMillis() / 1000) {
                        return 1;
                    } else {
                        state = 2;
                    }
                }
            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * True when VID is supported and, with usable channel strings, "xmc.css.maxchannel" exceeds
     * the countActiveChannels result. A missing or negative maximum, or one not stored as an
     * Integer, counts as unlimited. Example: a maximum of 2 with 2 active channels gives false,
     * and with 1 active gives true. With support but no usable channel strings the result is true;
     * without support it is false.
     */
    public boolean hasEnabledChannel(Map<String, Object> ability) {
        boolean support = false;
        if (ability.containsKey("xmc.css.vid.support")) {
            support = (boolean) ability.get("xmc.css.vid.support");
        }
        String channels = null;
        String[] enableChannels = null;
        if (ability.containsKey("xmc.css.vid.enable.channels") &&
                ability.get("xmc.css.vid.enable.channels") instanceof String) {
            channels = (String) ability.get("xmc.css.vid.enable.channels");
            if (channels != null) {
                enableChannels = channels.split("_");
            }
        }
        String expTimes = null;
        String[] expTimeChannels = null;
        if (ability.containsKey("xmc.css.vid.expirationtime.channels") &&
                ability.get("xmc.css.vid.expirationtime.channels") instanceof String) {
            expTimes = (String) ability.get("xmc.css.vid.expirationtime.channels");
            if (expTimes != null) {
                expTimeChannels = expTimes.split("_");
            }
        }
        if (support && enableChannels != null && expTimeChannels != null &&
                enableChannels.length == expTimeChannels.length) {
            int maxChannel = -1;
            if (ability.containsKey("xmc.css.maxchannel") &&
                    ability.get("xmc.css.maxchannel") instanceof Integer) {
                maxChannel = (int) ability.get("xmc.css.maxchannel");
            }
            if (maxChannel < 0 || maxChannel > countActiveChannels(enableChannels, expTimeChannels)) {
                return true;
            }
        } else if (support) {
            return true;
        }
        return false;
    }

    /**
     * Counts channels under the same rule as getEnabledChannels (enabled, with a positive
     * expiration after now). A non-numeric entry stops the count and returns what was counted so
     * far; null or mismatched arrays give 0.
     */
    public int countActiveChannels(String[] enableChannels, String[] expTimeChannels) {
        int state = 0;
        if (expTimeChannels == null || enableChannels == null) {
            return state;
        }
        long expTime = 0;
        try {
            if (enableChannels.length != expTimeChannels.length) {
                return state;
            }
            for (int i = 0; i < expTimeChannels.length; i++) {
                expTime = Long.parseLong(expTimeChannels[i]);
                if (expTime > 0 && "true".equals(enableChannels[i]) && expTime > System.currentTimeMillis() / 1000) {
                    state++;
                }
            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * A missing support or enable key counts as false, giving 0 or 3 respectively. A missing
     * expiration stays 0 and so reads as expired (2), and an expiration equal to the current
     * second also counts as expired. The expiration must be stored as an Integer, and support and
     * enable as Boolean; other types make a cast throw, which is not caught here.
     */
    public int getHuntingStatus(Map<String, Object> ability) {
//        xmc.ais.hunting.support
//        xmc.ais.hunting.enable
//        xmc.ais.hunting.expirationtime
//        status code
//        0: not support
//        1: in service, will be expired at expTime
//        2: service out of date, re-purchase
//        3: service has not been activated yet
        if (ability.containsKey("xmc.ais.hunting.support") ? !(boolean) ability.get("xmc.ais.hunting.support") : true) {
            return 0;
        }
        if (ability.containsKey("xmc.ais.hunting.enable") ? !(boolean) ability.get("xmc.ais.hunting.enable") : true) {
            return 3;
        }
        Integer expirationtime = 0;
        if (ability.containsKey("xmc.ais.hunting.expirationtime")) {
            expirationtime = (Integer) ability.get("xmc.ais.hunting.expirationtime");
        }
        if (expirationtime == null || expirationtime <= System.currentTimeMillis() / 1000) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Same rules as getHuntingStatus, applied to the "xmc.ais.birds" keys.
     */
    public int getBirdsStatus(Map<String, Object> ability) {
//        xmc.ais.birds.support
//        xmc.ais.birds.enable
//        xmc.ais.birds.expirationtime
//        status code
//        0: not support
//        1: in service, will be expired at expTime
//        2: service out of date, re-purchase
//        3: service has not been activated yet
        if (ability.containsKey("xmc.ais.birds.support") ? !(boolean) ability.get("xmc.ais.birds.support") : true) {
            return 0;
        }
        if (ability.containsKey("xmc.ais.birds.enable") ? !(boolean) ability.get("xmc.ais.birds.enable") : true) {
            return 3;
        }
        Integer expirationtime = 0;
        if (ability.containsKey("xmc.ais.birds.expirationtime")) {
            expirationtime = (Integer) ability.get("xmc.ais.birds.expirationtime");
        }
        if (expirationtime == null || expirationtime <= System.currentTimeMillis() / 1000) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 2 is expired
     * 3 is not enabled
     * 1 is enabled
     */
    public int getChannelState(String[] enableChannels, String[] expTimeChannels, int channel) {
        // Looks only at position channel: 1 when it is enabled with a positive expiration after
        // now, 2 when that expiration has passed, and 3 when it is not enabled or the expiration
        // is not positive. Missing or mismatched arrays give 0, as does an index outside the
        // arrays (including -1) or a non-numeric value at that position.
        int state = 0;
        if (expTimeChannels == null || enableChannels == null) {
            return state;
        }
        long expTime = 0;
        try {
            if (enableChannels.length != expTimeChannels.length) {
                return state;
            }
            for (int i = 0; i < expTimeChannels.length; i++) {
                if (i == channel) {
                    expTime = Long.parseLong(expTimeChannels[i]);
                    if (expTime > 0 && "true".equals(enableChannels[i])) {
                        if (expTime > System.currentTimeMillis() / 1000) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                    } else {
                        state = 3;
                    }
                }
            }
            return state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Returns the stored Integer expiration in seconds, or 0 when the key is absent or holds null.
     */
    public int getHuntingExpiration(Map<String, Object> ability) {
        Integer expirationtime = 0;
        if (ability.containsKey("xmc.ais.hunting.expirationtime")) {
            expirationtime = (Integer) ability.get("xmc.ais.hunting.expirationtime");
        }
        if (expirationtime != null) {
            return expirationtime;
        } else {
            return 0;
        }
    }

    /**
     * Returns the stored Integer expiration in seconds, or 0 when the key is absent or holds null.
     */
    public int getBirdsExpiration(Map<String, Object> ability) {
        Integer expirationtime = 0;
        if (ability.containsKey("xmc.ais.birds.expirationtime")) {
            expirationtime = (Integer) ability.get("xmc.ais.birds.expirationtime");
        }
        if (expirationtime != null) {
            return expirationtime;
        } else {
            return 0;
        }
    }

    /**
     * With usable per-channel strings, returns the earliest expiration among enabled, unexpired
     * channels, or 0 when checkChannelExpiry finds none active. Example with current time T:
     * expirations "T+50_T+20_T+90" with enables "true_true_false" give T+20. Without channel
     * strings, it returns "xmc.css.vid.expirationtime" parsed from its text only when both support
     * and normal are true, and 0 otherwise.
     */
    public long getVidExpiration(Map<String, Object> ability) {
        boolean support = false;
        if (ability.containsKey("xmc.css.vid.support")) {
            support = (boolean) ability.get("xmc.css.vid.support");
        }
        boolean enable = false;
        if (ability.containsKey("xmc.css.vid.enable")) {
            enable = (boolean) ability.get("xmc.css.vid.enable");
        }
        boolean normal = false;
        if (ability.containsKey("xmc.css.vid.normal")) {
            normal = (boolean) ability.get("xmc.css.vid.normal");
        }
        String channels = null;
        String[] enableChannels = null;
        if (ability.containsKey("xmc.css.vid.enable.channels") &&
                ability.get("xmc.css.vid.enable.channels") instanceof String) {
            channels = (String) ability.get("xmc.css.vid.enable.channels");
            if (channels != null) {
                enableChannels = channels.split("_");
            }
        }
        String expTimes = null;
        String[] expTimeChannels = null;
        if (ability.containsKey("xmc.css.vid.expirationtime.channels") &&
                ability.get("xmc.css.vid.expirationtime.channels") instanceof String) {
            expTimes = (String) ability.get("xmc.css.vid.expirationtime.channels");
            if (expTimes != null) {
                expTimeChannels = expTimes.split("_");
            }
        }
        long expTime = 0;
        // check multi channels vid service status by expiration time
        if (support && enableChannels != null && expTimeChannels != null &&
                enableChannels.length == expTimeChannels.length) {
            int vidState = checkChannelExpiry(enableChannels, expTimeChannels);
            if (vidState == 1) {
                try {
                    if (enableChannels.length == expTimeChannels.length) {
                        // earliest expiration among the enabled, unexpired channels
                        long minExpTime = Long.MAX_VALUE;
                        for (int i = 0; i < expTimeChannels.length; i++) {
                            long channelExpTime = Long.parseLong(expTimeChannels[i]);
                            if (channelExpTime > 0 && "true".equals(enableChannels[i])
                                    && channelExpTime > System.currentTimeMillis() / 1000
                                    && channelExpTime < minExpTime) {
                                minExpTime = channelExpTime;
                            }
                        }
                        expTime = minExpTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (support && normal) {
            if (ability.containsKey("xmc.css.vid.expirationtime")) {
                Object time = ability.get("xmc.css.vid.expirationtime");
                try {
                    expTime = Long.parseLong(time.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return expTime;
    }

    /**
     * 2 is expired
     * 3 is not enabled
     * 1 is enabled
     * 0 is not support
     */
    public int getVidState(Map<String, Object> ability) {
        // Channel -1 asks getVidStateForChannel for the device-wide result.
        return getVidStateForChannel(ability, -1);
    }

    /**
     * With usable per-channel strings, channel -1 takes the device-wide result from
     * checkChannelExpiry, and any other value asks getChannelState about that index. Without them,
     * a supported device reads 1 when normal is set, 2 when only enable is set, and 3 otherwise;
     * no support gives 0. Example: support true, normal false and enable true with no channel
     * strings give 2.
     */
    public int getVidStateForChannel(Map<String, Object> ability, int channel) {
        boolean support = false;
        if (ability.containsKey("xmc.css.vid.support")) {
            support = (boolean) ability.get("xmc.css.vid.support");
        }
        boolean enable = false;
        if (ability.containsKey("xmc.css.vid.enable")) {
            enable = (boolean) ability.get("xmc.css.vid.enable");
        }
        boolean normal = false;
        if (ability.containsKey("xmc.css.vid.normal")) {
            normal = (boolean) ability.get("xmc.css.vid.normal");
        }
        String channels = null;
        String[] enableChannels = null;
        if (ability.containsKey("xmc.css.vid.enable.channels") &&
                ability.get("xmc.css.vid.enable.channels") instanceof String) {
            channels = (String) ability.get("xmc.css.vid.enable.channels");
            if (channels != null) {
                enableChannels = channels.split("_");
            }
        }
        String expTimes = null;
        String[] expTimeChannels = null;
        if (ability.containsKey("xmc.css.vid.expirationtime.channels") &&
                ability.get("xmc.css.vid.expirationtime.channels") instanceof String) {
            expTimes = (String) ability.get("xmc.css.vid.expirationtime.channels");
            if (expTimes != null) {
                expTimeChannels = expTimes.split("_");
            }
        }
        // check multi channels vid service status by expiration time
        if (support && enableChannels != null && expTimeChannels != null &&
                enableChannels.length == expTimeChannels.length) {
            if (channel == -1) {
                return checkChannelExpiry(enableChannels, expTimeChannels);
            } else {
                return getChannelState(enableChannels, expTimeChannels, channel);
            }
        } else if (support) {
            if (normal) {
                return 1;
            } else if (enable) {
                return 2;
            } else {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Reports at most one hit through the shared vidFound flag. When a channel string exists, each
     * position holding "true" is checked on its own, and the first active one is reported with
     * isVid true and its index. For example, "false_true_true" with channel 1 expired and channel
     * 2 active reports channel 2.
     */
    public static void checkVidChannels(ChannelCallback channelCallback, AtomicBoolean vidFound, SDBDeviceInfo devInfo, Map<String, Object> ability) {
        int isVidEnabled = AbilityManager.getInstance().getVidState(ability);
        boolean hasChannelList = false;
        Object obj = ability.get("xmc.css.vid.enable.channels");
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            String channels = obj.toString();
            String[] enables = channels.split("_");
            for (int seq = 0; seq < enables.length; seq++) {
                if ("true".equals(enables[seq])) {
                    isVidEnabled = AbilityManager.getInstance().getVidStateForChannel(ability, seq);
                    if (1 == isVidEnabled && channelCallback != null && !vidFound.get()) {
                        channelCallback.onChannelResult(devInfo, true, seq, ability);
                        vidFound.set(true);
                        return;
                    }
                }
            }
            hasChannelList = true;
        }
        // After the loop, isVidEnabled still holds the device-wide state only if no position held
        // "true"; otherwise it holds the last checked channel's state, which was not 1, so nothing
        // is reported. A device-wide 1 is reported with channel -1, and isVid tells whether a
        // channel string was present.
        if (1 == isVidEnabled) {
            if (channelCallback != null && !vidFound.get()) {
                channelCallback.onChannelResult(devInfo, hasChannelList, -1, null);
            }
            // The flag is set even when channelCallback is null, so later devices are no longer
            // reported either.
            vidFound.set(true);
        }
    }

    /**
     * Walks the account's devices and reports the first one with active VID to channelCallback, or
     * a single null-device result when none has been found by the end of the loop. Shared devices
     * are skipped, and so are offline devices whose local info DataCenter reports missing.
     */
    public void checkDevicesForVid(Activity activity, ChannelCallback channelCallback) {
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevices();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        AtomicBoolean vidFound = new AtomicBoolean(false);

        for (SDBDeviceInfo devInfo : devList) {
            if (vidFound.get()) {
                return;
            }
            if (devInfo.isSharedDev()) {
                continue;
            }
            if (!devInfo.isOnline) {
                // 检查本地设备信息是否存在，若缺失则跳过
                if (DataCenter.getInstance().isDeviceInfoMissing(MyApplication.getInstance(), devInfo.getSN())) {
                    continue;
                }
            }

            // With force false, a cached device is answered synchronously inside queryAbilities,
            // which is how vidFound can turn true mid-loop and end the walk. An uncached device
            // gets a placeholder entry and a request whose reply reaches checkVidChannels later.
            AbilityManager.getInstance().queryAbilities(activity, devInfo.getSN(), false, (AbilityCallback<Map<String, Object>>) ability -> checkVidChannels(channelCallback, vidFound, devInfo, ability));
        }

        // The fallback fires whenever no cached device had active VID, even though a pending reply
        // might still find one.
        if (!vidFound.get()) {
            channelCallback.onChannelResult(null, false, 0, null);
        }
        // Setting the flag after the fallback makes late replies for uncached devices skip their
        // report, so channelCallback is called at most once per walk.
        vidFound.set(true);
    }
}
