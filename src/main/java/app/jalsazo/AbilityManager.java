/*
 * Caches device abilities per device and channel and hands them to registered listeners.
 * requestAbilityInternal picks one of three FunSDK queries, tags it with the hash of a
 * devId_channel_ability key, records that key in pendingKeys and marks the query name as in flight
 * in requestedFlags. OnFunSDKResult maps each reply's seq back to the key, clears the flag, parses
 * and caches the bean under devId_channel, and calls notifyListeners, which also drops the pending
 * key. Cached beans are answered without a query, and the isAbilitySupported methods read the
 * caches only.
 */
package app.jalsazo;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import bytes.ByteUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 设备能力管理器
 * <p>
 * 维护一个HashMap<String,SystemFunctionBean>
 */
public class AbilityManager implements IFunSDKResult {

    /**
     * Built lazily by getInstance and set back to null by release, so the next getInstance creates
     * a fresh manager with a new FunSDK id.
     */
    public static AbilityManager instance;

    /**
     * 能力结果监听
     */
    public HashMap<Integer, AbilityListener> listeners = new HashMap<>();

    /**
     * 设备能力集合
     */
    public HashMap<String, SystemFunctionBean> systemFunctionCache = new HashMap<String, SystemFunctionBean>();

    /**
     * 设备通道能力集合
     */
    public HashMap<String, ChannelSystemFunction> channelFunctionCache = new HashMap<String, ChannelSystemFunction>();

    /**
     * 等待获取能力的请求 {hashCode:key}
     */
    public HashMap<Integer, String> pendingKeys = new HashMap<Integer, String>();
    /**
     * FunSDK id obtained in the constructor; every query passes it so that replies reach
     * OnFunSDKResult, and release unregisters it.
     */
    public int sdkHandle;
    /**
     * In-flight markers keyed by devId_channel plus the query name, e.g. ABC_0SystemFunction;
     * while one is present no second query of that name is sent for that device and channel, and
     * the reply handler removes it.
     */
    public HashMap<String, Boolean> requestedFlags = new HashMap<>();

    public AbilityManager() {
        // Registers this object as the FunSDK result receiver; sdkHandle starts at 0.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AbilityManager getInstance() {
        if (instance == null) {
            instance = new AbilityManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        try {

            // Only two reply ids are handled: 5128 only when the reply is named SystemFunction,
            // and 5131 for ChannelSystemFunction and per-channel bypass replies; anything else
            // falls through to return 0.
            switch (msg.what) {
                case 5128: {
                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {

                        try {
                            int mark = msgContent.seq;
                            // seq carries the key.hashCode() sent by requestAbilityInternal, and
                            // the stored key splits on underscores, e.g.
                            // ABC_0_EncodeFunction/MultiChannel gives ABC, channel 0 and
                            // EncodeFunction/MultiChannel.
                            String[] split = pendingKeys.get(mark).split("_");
                            String devId = split[0];
                            int channelIndex = Integer.parseInt(split[1]);
                            String abilityKey = split[2];
                            String reqKey = devId + "_" + channelIndex;
                            // The flag is cleared before any outcome is known, so a failed or
                            // unparsable reply still lets the next request send a new query.
                            if (requestedFlags.containsKey(reqKey + msgContent.str)) {
                                requestedFlags.remove(reqKey + msgContent.str);
                            }
                            // A negative arg1 marks failure; listeners get a null result and
                            // notifyListeners drops the pending key.
                            if (msg.arg1 < 0) {
                                notifyListeners(devId, channelIndex, null, mark, false);
                                return 0;
                            }


                            HandleConfigData<SystemFunctionBean> info = new HandleConfigData<>();
                            if (info.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean abilityInfoBean = info.getObj();
                                if (abilityInfoBean != null) {
                                    // Cached per device and channel, not per ability, so every
                                    // later ability check on that channel is answered from this
                                    // one bean.
                                    systemFunctionCache.put(reqKey, abilityInfoBean);
                                    notifyListeners(devId, channelIndex, abilityInfoBean, mark, false);
                                } else {
                                    notifyListeners(devId, channelIndex, null, mark, false);
                                }
                            } else {
                                notifyListeners(devId, channelIndex, null, mark, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 5131: {
                    int mark = msgContent.seq;
                    // Same key recovery as the 5128 branch; here the flag key uses the reply name,
                    // which matches the name requestAbilityInternal stored for the
                    // ChannelSystemFunction or bypass query.
                    String[] split = pendingKeys.get(mark).split("_");
                    String devId = split[0];
                    int channelIndex = Integer.parseInt(split[1]);
                    String abilityKey = split[2];
                    String reqKey = devId + "_" + channelIndex;
                    if (requestedFlags.containsKey(reqKey + msgContent.str)) {
                        requestedFlags.remove(reqKey + msgContent.str);
                    }

                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            // The reply name picks the parser: ChannelSystemFunction goes to
                            // channelFunctionCache, and the bypass name for this channel goes to
                            // systemFunctionCache.
                            if (StringUtils.contrast("ChannelSystemFunction", msgContent.str)) {
                                ChannelSystemFunction parseData = new ChannelSystemFunction();
                                if (parseData.parseJson(ByteUtils.bytesToString(msgContent.pData))) {
                                    channelFunctionCache.put(reqKey, parseData);
                                    notifyListeners(devId, channelIndex, parseData, mark, false);
                                    // Each success breaks out early, so the null notification
                                    // below runs only for a negative arg1, empty data, a failed
                                    // parse, a null bean or an unmatched name.
                                    break;

                                }
                            } else if (StringUtils.contrast(SystemFunctionBean.getByPassJsonName(channelIndex), msgContent.str)) {
                                HandleConfigData<SystemFunctionBean> handleConfigData = new HandleConfigData<>();
                                if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                    SystemFunctionBean abilityInfoBean = handleConfigData.getObj();
                                    if (abilityInfoBean != null) {
                                        systemFunctionCache.put(reqKey, abilityInfoBean);
                                        notifyListeners(devId, channelIndex, abilityInfoBean, mark, false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    notifyListeners(devId, channelIndex, null, mark, false);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Keyed by hashCode, so adding the same listener twice keeps one entry, and two listeners with
     * equal hash codes replace each other.
     */
    public void addListener(AbilityListener listener) {
        synchronized (listeners) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    /**
     * 检测单个能力
     */
    public final boolean checkAbility(SystemFunctionBean abilityInfoBean, String ability) {
        try {
            // The ability is a group and a field separated by a slash, e.g.
            // EncodeFunction/MultiChannel: the bean field named EncodeFunction is read, then the
            // MultiChannel field inside it.
            Field[] field = abilityInfoBean.getClass().getDeclaredFields();
            String[] split = ability.split("/");
            for (int j = 0; j < field.length; j++) {     //遍历所有属性
                Field f = field[j];
                if (f != null) {
                    String name = f.getName();
                    if (StringUtils.contrast(split[0], name)) {
                        Object o = f.get(abilityInfoBean);
                        // The inner lookup sees public fields only, while the outer one sees all
                        // declared fields; an unreadable outer field, a null group object or an
                        // ability with no slash throws, and the catch turns it into false.
                        Field[] declaredFields = o.getClass().getFields();
                        for (Field declaredField : declaredFields) {
                            String s = declaredField.getName();
                            if (declaredField != null && StringUtils.contrast(split[1], s)) {
                                // The matched field must hold a boolean; any other type throws
                                // ClassCastException, which is caught below and gives false.
                                return (boolean) declaredField.get(o);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void notifyListeners(String devId, int channelIndex, Object result, int mark, boolean local) {
        System.out.println("dealWithAbilityListener:" + devId + " " + channelIndex);

        // Iterates a copy, so a listener may add or remove listeners from inside its callback; the
        // boolean each listener returns is ignored.
        HashMap<Integer, AbilityListener> listenerHashMap = (HashMap<Integer, AbilityListener>) listeners.clone();
        Iterator<Map.Entry<Integer, AbilityListener>> iterator = listenerHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AbilityListener> next = iterator.next();
            if (next != null) {
                AbilityListener listener = next.getValue();
                if (listener != null) {
                    listener.onAbilityResult(devId, channelIndex, result, local);
                }
            }
        }

        // Ends the request by dropping its pending key; answers served from the cache pass mark -1
        // together with local true.
        if (pendingKeys.containsKey(mark))
            pendingKeys.remove(mark);

    }

    /**
     * Reads the caches only and never sends a query; ChannelSystemFunction.isContainAbilityKey
     * picks the cache. A missing entry returns false just like an unsupported ability, so callers
     * need requestAbility first to fill the cache.
     */
    public boolean isAbilitySupported(String devId, int channelIndex, String ability) {
        String reqKey = devId + "_" + channelIndex;

        if (ChannelSystemFunction.isContainAbilityKey(ability)) {
            if (channelFunctionCache != null) {
                ChannelSystemFunction channelFunction = channelFunctionCache.containsKey(reqKey) ? channelFunctionCache.get(reqKey) : null;
                if (channelFunction != null) {
                    return channelFunction.isSupport(ability, channelIndex);
                }
            }
        } else {

            if (systemFunctionCache != null) {
                SystemFunctionBean systemFunction = systemFunctionCache.containsKey(reqKey) ? systemFunctionCache.get(reqKey) : null;
                if (systemFunction != null) {
                    return checkAbility(systemFunction, ability);
                }
            }
        }


        return false;
    }

    /**
     * Like isAbilitySupported, but the caller picks the cache, so a channel ability checked with
     * false is looked up by reflection in the SystemFunctionBean instead.
     */
    public boolean isAbilitySupportedCached(String devId, int channelIndex, String ability, boolean isChannelSystemFunction) {
        String reqKey = devId + "_" + channelIndex;
        if (isChannelSystemFunction) {
            if (channelFunctionCache != null) {
                ChannelSystemFunction channelFunction = channelFunctionCache.containsKey(reqKey) ? channelFunctionCache.get(reqKey) : null;
                if (channelFunction != null) {
                    return channelFunction.isSupport(ability, channelIndex);
                }
            }
        } else {
            if (systemFunctionCache != null) {
                SystemFunctionBean systemFunction = systemFunctionCache.containsKey(reqKey) ? systemFunctionCache.get(reqKey) : null;
                if (systemFunction != null) {
                    return checkAbility(systemFunction, ability);
                }
            }
        }

        return false;

    }

    /**
     * Removal goes by hashCode, so it removes whatever listener is stored under an equal hash
     * code.
     */
    public void removeListener(AbilityListener listener) {
        if (listener == null)
            return;
        if (listeners.containsKey(listener.hashCode())) {
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * Uses local false, so a bean already cached for the device and channel is returned at once
     * through notifyListeners and no query is sent.
     */
    public void requestAbility(String devId, int channelIndex, String ability, boolean isChannelSystemFunction) {
        requestAbilityInternal(devId, channelIndex, ability, isChannelSystemFunction, false);
    }

    /**
     * With local true the cache is skipped and a query is sent, unless one of the same name is
     * already in flight for this devId_channel.
     */
    public void requestAbilityInternal(String devId, int channelIndex, String ability, boolean isChannelSystemFunction, boolean local) {
        String reqKey = devId + "_" + channelIndex;
        String key = reqKey + "_" + ability;
        if (isChannelSystemFunction) {
            // Branch choice: isChannelSystemFunction true with a channel ability key sends the
            // ChannelSystemFunction command with channel 0; true with any other ability sends the
            // bypass name for channelIndex; false reads the SystemFunction config for
            // channelIndex.
            if (ChannelSystemFunction.isContainAbilityKey(ability)) {
                //已经缓存
                if (!local && channelFunctionCache.containsKey(reqKey)) {
                    ChannelSystemFunction channelFunction = channelFunctionCache.containsKey(reqKey) ? channelFunctionCache.get(reqKey) : null;
                    if (channelFunction != null) {
                        // A cache hit notifies synchronously with mark -1 and returns before any
                        // pending key is stored.
                        notifyListeners(devId, channelIndex, channelFunction, -1, true);
                        return;
                    }
                }
                String json = "ChannelSystemFunction";
                if (!requestedFlags.containsKey(reqKey + json)) {
                    // The last argument is key.hashCode(), which comes back as seq and lets the
                    // reply handler look up key in pendingKeys.
                    FunSDK.DevCmdGeneral(sdkHandle, devId, 1362, json, 0, 5000, null, -1, key.hashCode());
                    requestedFlags.put(reqKey + json, true);
                }
            } else {
                //已经缓存
                if (!local && systemFunctionCache.containsKey(reqKey)) {
                    SystemFunctionBean systemFunction = systemFunctionCache.containsKey(reqKey) ? systemFunctionCache.get(reqKey) : null;
                    if (systemFunction != null) {
                        notifyListeners(devId, channelIndex, systemFunction, -1, true);
                        return;
                    }
                }
                String json = SystemFunctionBean.getByPassJsonName(channelIndex);
                if (!requestedFlags.containsKey(reqKey + json)) {
                    FunSDK.DevCmdGeneral(sdkHandle, devId, 1362, json, channelIndex, 5000, null, 0, key.hashCode());
                    requestedFlags.put(reqKey + json, true);
                }
            }
        } else {
            //已经缓存
            if (!local && systemFunctionCache.containsKey(reqKey)) {
                SystemFunctionBean systemFunction = systemFunctionCache.containsKey(reqKey) ? systemFunctionCache.get(reqKey) : null;
                if (systemFunction != null) {
                    notifyListeners(devId, channelIndex, systemFunction, -1, true);
                    return;
                }
            }

            String json = "SystemFunction";
            if (!requestedFlags.containsKey(reqKey + json)) {
                FunSDK.DevGetConfigByJson(sdkHandle, devId, json, 1024, channelIndex, 5000, key.hashCode());
                requestedFlags.put(reqKey + json, true);
            }
        }

        // Records the key under its hash for the reply handler; this also runs when the in-flight
        // flag held the query back.
        pendingKeys.put(key.hashCode(), key);
    }

    /**
     * Unregisters from FunSDK, empties the caches, pending keys and listeners, and clears the
     * singleton, so later getInstance calls start from empty state.
     */
    public void release() {
        if (sdkHandle != 0) {
            FunSDK.UnRegUser(sdkHandle);
        }
        if (systemFunctionCache != null) {
            systemFunctionCache.clear();
        }
        if (channelFunctionCache != null) {
            channelFunctionCache.clear();
        }
        if (pendingKeys != null) {
            pendingKeys.clear();
        }
        if (listeners != null) {
            listeners.clear();
        }
        instance = null;
    }

    /**
     * result is a SystemFunctionBean or ChannelSystemFunction on success and null on failure;
     * local is true only when the answer came from the cache without a query.
     */
    public interface AbilityListener {
        boolean onAbilityResult(String devId, int channelIndex, Object result, boolean local);
    }
}
