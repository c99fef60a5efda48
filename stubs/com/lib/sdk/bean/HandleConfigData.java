// Stand-in bean of the device maker's SDK (com.lib): builds and reads the SDK's JSON config envelope.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The device exchanges configs as {"Name": name, name: value, "SessionID": id}; a reply may add "Ret".
 */
public class HandleConfigData<T> {
    private T obj;

    public static String getFullName(String name, int channel) {
        return channel < 0 ? name : name + ".[" + channel + "]";
    }

    public static String getSendData(String name, String sessionId, Object obj) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        if (obj != null) {
            json.put(name, JSON.toJSON(obj));
        }
        json.put("SessionID", sessionId);
        return json.toJSONString();
    }

    public String getSendData(String name, Object obj) {
        return getSendData(name, "0x00000001", obj);
    }

    /**
     * Reads the value stored under the envelope's "Name" key: an array becomes a List of cls,
     * an object becomes a cls. False when the json holds no such value or does not parse.
     */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            String name = root.getString("Name");
            Object value = name == null ? null : root.get(name);
            if (value == null) {
                return false;
            }
            if (value instanceof JSONArray) {
                obj = (T) ((JSONArray) value).toJavaList(cls);
            } else if (value instanceof JSONObject) {
                obj = (T) ((JSONObject) value).toJavaObject(cls);
            } else {
                obj = (T) com.alibaba.fastjson.util.TypeUtils.castToJavaBean(value, cls);
            }
            return obj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }

    /** Whether the reply reports success: its "Ret" is 100 (the SDK's OK), or it carries no "Ret". */
    public static boolean getDataRet(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            Integer ret = root.getInteger("Ret");
            return ret == null || ret == 100;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Implemented by screens that take config results through this helper. */
    public interface HCDCallBack {
    }
}
