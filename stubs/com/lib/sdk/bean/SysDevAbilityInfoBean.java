// Stand-in bean of the device maker's SDK (com.lib): a device's abilities as the maker's capability server states them.
package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The capability server is asked with {"sn", "tp", "hw", "sw", "appType", "caps": [names]} and answers
 * per device {"sn", "caps": {name: value}, "pid", "mfrsOemId", "localFlowState"}.
 */
public class SysDevAbilityInfoBean {
    private final String devId;
    private SystemInfoBean systemInfo;
    private int devType;
    private final Map<String, Object> configSupports = new HashMap<>();
    private String[] requestedFields = new String[0];
    private String pid;
    private String mfrsOemId;
    private int localFlowState;

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    public SysDevAbilityInfoBean(SystemInfoBean systemInfo, String devId, int devType) {
        this.devId = devId;
        this.systemInfo = systemInfo;
        this.devType = devType;
    }

    public String getDevId() {
        return devId;
    }

    /** The request for the given ability names of this device. */
    public String getSendJson(Context context, String... fields) {
        requestedFields = fields == null ? new String[0] : fields;
        JSONObject json = new JSONObject(true);
        json.put("sn", devId);
        if (devType != 0) {
            json.put("tp", devType);
        }
        if (systemInfo != null) {
            json.put("hw", systemInfo.getHardWare());
            json.put("sw", systemInfo.getSoftWareVersion());
        }
        json.put("appType", context == null ? null : context.getPackageName());
        JSONArray caps = new JSONArray();
        for (String field : requestedFields) {
            caps.add(field);
        }
        json.put("caps", caps);
        return json.toJSONString();
    }

    /** Reads the server's answer for this device; the abilities add to those already known. */
    public boolean parseJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return false;
            }
            JSONObject caps = obj.getJSONObject("caps");
            if (caps != null) {
                configSupports.putAll(caps);
            }
            if (obj.containsKey("pid")) {
                pid = obj.getString("pid");
            }
            if (obj.containsKey("mfrsOemId")) {
                mfrsOemId = obj.getString("mfrsOemId");
            }
            if (obj.containsKey("localFlowState")) {
                localFlowState = obj.getIntValue("localFlowState");
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    /** The ability's value, or defaultValue when the server did not name it. */
    public Object getConfig(String name, String defaultValue) {
        Object value = configSupports.get(name);
        return value == null ? defaultValue : value;
    }

    /** Whether the ability is on (true, or a non-zero number); defaultValue when it is not known. */
    public boolean isConfigSupport(String name, boolean defaultValue) {
        Object value = configSupports.get(name);
        if (value == null) {
            return defaultValue;
        }
        Boolean b = TypeUtils.castToBoolean(value);
        return b != null && b;
    }

    /** Whether every ability of the last request is on. */
    public boolean isConfigSupport() {
        for (String field : requestedFields) {
            if (!isConfigSupport(field, false)) {
                return false;
            }
        }
        return requestedFields.length > 0;
    }

    public String getPid() {
        return pid;
    }

    public String getMfrsOemId() {
        return mfrsOemId;
    }

    public int getLocalFlowState() {
        return localFlowState;
    }

    /** The cellular data used so far ("net.cellular.used"). */
    public static float getUsedFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0 : getUsedFlow(bean.getConfigSupports());
    }

    public static float getUsedFlow(Map<String, Object> caps) {
        return toFloat(caps == null ? null : caps.get("net.cellular.used"));
    }

    /** The cellular data of the plan ("net.cellular.storagespace"). */
    public static float getTotalFlow(SysDevAbilityInfoBean bean) {
        return bean == null ? 0 : getTotalFlow(bean.getConfigSupports());
    }

    public static float getTotalFlow(Map<String, Object> caps) {
        return toFloat(caps == null ? null : caps.get("net.cellular.storagespace"));
    }

    private static float toFloat(Object value) {
        Float f = value == null ? null : TypeUtils.castToFloat(value);
        return f == null ? 0 : f;
    }
}
