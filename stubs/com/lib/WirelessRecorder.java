// Stand-in for a recorder (base station) of the device maker's SDK pairing wireless cameras: its channels'
// link states (NetWork.ChnStatus), the pairing switch (OPRemoteCtrl Net.WIFI) and the status it uploads.
package com.lib;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class WirelessRecorder {

    static final int CMD_ID = 4000;
    static final int DEV_ON_UPLOAD_DATA = 5137;
    /** A camera whose pairing button was pressed joins this long after the recorder opened pairing. */
    static final long JOIN_DELAY_MS = 10000;

    /** The handle each device uploads its status to while an upload runs. */
    static final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    /** Recorders with pairing open. */
    static final Set<String> pairing = ConcurrentHashMap.newKeySet();

    /** The recorder's channel entry in NetWork.ChnStatus, or null when it holds none. */
    static JSONObject channel(FunSDK.Device d, int channel) {
        Object list = d == null ? null : d.configs.get("NetWork.ChnStatus");
        if (list instanceof JSONArray && channel >= 0 && channel < ((JSONArray) list).size()) {
            Object entry = ((JSONArray) list).get(channel);
            return entry instanceof JSONObject ? (JSONObject) entry : null;
        }
        return null;
    }

    /** True while no camera has been paired to the recorder's channel. */
    static boolean unconfigured(FunSDK.Device d, int channel) {
        JSONObject entry = channel(d, channel);
        return entry != null && "NoConfig".equals(entry.getString("Status"));
    }

    /** OPRemoteCtrl Net.WIFI: "0x1" opens pairing, "0x0" closes it; null for another command. */
    static Object command(FunSDK.Device d, String json) {
        JSONObject ctrl;
        try {
            ctrl = JSON.parseObject(json).getJSONObject("OPRemoteCtrl");
        } catch (Exception e) {
            return null;
        }
        if (ctrl == null || !"Net.WIFI".equals(ctrl.getString("Type"))) {
            return null;
        }
        if ("0x1".equals(ctrl.getString("msg"))) {
            pairing.add(d.sn);
            new Handler(Looper.getMainLooper()).postDelayed(() -> join(d), JOIN_DELAY_MS);
        } else {
            pairing.remove(d.sn);
        }
        return ctrl;
    }

    /** A camera joins the first channel without one; the recorder uploads the channel's new state. */
    static void join(FunSDK.Device d) {
        Integer user = uploads.get(d.sn);
        if (!pairing.contains(d.sn) || user == null) {
            return;
        }
        Object list = d.configs.get("NetWork.ChnStatus");
        int size = list instanceof JSONArray ? ((JSONArray) list).size() : 0;
        for (int i = 0; i < size; i++) {
            if (unconfigured(d, i)) {
                channel(d, i).put("Status", "Conneted");
                JSONObject state = new JSONObject(true);
                state.put("Channel", i);
                state.put("DigitState", "Conneted");
                JSONObject report = new JSONObject();
                report.put("Status.DigitChn", state);
                FunSDK.reply(user, DEV_ON_UPLOAD_DATA, FunSDK.OK, 0, d.sn,
                        report.toJSONString().getBytes(StandardCharsets.UTF_8), 0, user, 0);
                return;
            }
        }
    }
}
