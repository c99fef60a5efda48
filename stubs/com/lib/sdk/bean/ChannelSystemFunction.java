// Stand-in bean of the device maker's SDK (com.lib): the per-channel abilities of a device's channels.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The device answers {"Name": "ChannelSystemFunction", "ChannelSystemFunction": {key: [one value per
 * channel], ...}}; a value of true or a non-zero number means the channel supports it.
 */
public class ChannelSystemFunction {
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList(
            "IntellAlertAlarm", "LowPowerCameraSupportPir", "SupportCameraWhiteLight",
            "SupportDoubleLightBoxCamera", "SupportIPCTalk", "SupportPIRMicrowaveAlarm",
            "SupportPTZDirectionControl", "SupportPeaInHumanPed", "SupportPirTimeSection",
            "SupportSetVolume"));

    private JSONObject functions = new JSONObject();

    /** True for the ability names that are answered per channel by ChannelSystemFunction. */
    public static boolean isContainAbilityKey(String key) {
        return key != null && KEYS.contains(key);
    }

    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject obj = root == null ? null : root.getJSONObject("ChannelSystemFunction");
            if (obj == null) {
                return false;
            }
            functions = obj;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isSupport(String key, int channel) {
        JSONArray values = functions.getJSONArray(key);
        if (values == null || channel < 0 || channel >= values.size()) {
            return false;
        }
        Object value = values.get(channel);
        return value instanceof Boolean ? (Boolean) value : TypeUtils.castToInt(value) != null && TypeUtils.castToInt(value) != 0;
    }

    /** One entry per channel: 1 when the channel's volume can be set. */
    public int[] getSupportSetVolume() {
        JSONArray values = functions.getJSONArray("SupportSetVolume");
        if (values == null) {
            return null;
        }
        int[] support = new int[values.size()];
        for (int i = 0; i < support.length; i++) {
            support[i] = isSupport("SupportSetVolume", i) ? 1 : 0;
        }
        return support;
    }
}
