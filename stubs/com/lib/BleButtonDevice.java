// Stand-in for the Bluetooth alarm buttons (norvirel) that a camera pairs, in the device maker's SDK: the
// OPConsumerProCmd commands the camera takes under command id 4030 (its paired buttons, their names, its
// Bluetooth alarm switch) and the pairing it runs while the app uploads norvirel data (OPTUpData).
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleButtonDevice {

    static final int CMD_ID = 4030;
    static final int DEV_ON_UPLOAD_DATA = 5137;
    /** The pairing status the camera reports when its search has ended. */
    static final int SEARCH_ENDED = 108;

    /** Camera serial to the buttons whose pairing key was pressed near it, in the order pressed. */
    static final Map<String, Queue<JSONObject>> pressed = new ConcurrentHashMap<>();

    /** A button's pairing key is pressed near the camera: the camera's next pairing adds it. */
    public static void pressToPair(String sn, String devId, String devName) {
        JSONObject button = new JSONObject(true);
        button.put("DevID", devId);
        button.put("DevName", devName);
        pressed.computeIfAbsent(sn, k -> new ConcurrentLinkedQueue<>()).add(button);
    }

    /** The buttons the camera has paired. */
    static JSONArray buttons(FunSDK.Device d) {
        Object list = d.configs.get("norvirel.DevList");
        if (!(list instanceof JSONArray)) {
            list = new JSONArray();
            d.configs.put("norvirel.DevList", list);
        }
        return (JSONArray) list;
    }

    static JSONObject button(FunSDK.Device d, String devId) {
        for (Object o : buttons(d)) {
            if (((JSONObject) o).getString("DevID").equals(devId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Runs one command; the value to answer with, an error code, or null for a command it doesn't know. */
    static Object command(FunSDK.Device d, String name, String json) {
        JSONObject cmd;
        try {
            cmd = JSON.parseObject(json).getJSONObject("OPConsumerProCmd");
        } catch (Exception e) {
            return null;
        }
        if (cmd == null) {
            return null;
        }
        switch (name) {
            case "GetAllDevList":
                return buttons(d);
            case "GetBleAlarmSwitch": {
                JSONObject state = new JSONObject();
                state.put("Enable", Boolean.TRUE.equals(d.configs.get("norvirel.AlarmSwitch")));
                return state;
            }
            case "SetBleAlarmSwitch":
                d.configs.put("norvirel.AlarmSwitch", Boolean.parseBoolean(cmd.getString("Arg1")));
                return new JSONObject();
            case "ChangeDevName": {
                JSONObject button = button(d, cmd.getString("Arg1"));
                if (button == null) {
                    return EFUN_ERROR.EE_DATA_NOT_FOUND;
                }
                button.put("DevName", cmd.getString("Arg2"));
                return new JSONObject();
            }
            case "DeleteDev": {
                JSONObject button = button(d, cmd.getString("Arg1"));
                if (button == null) {
                    return EFUN_ERROR.EE_DATA_NOT_FOUND;
                }
                buttons(d).remove(button);
                return new JSONObject();
            }
            default:
                return null;
        }
    }

    /**
     * A norvirel upload (pairing) opened by the app: the next button pressed joins the camera, which
     * reports it with the search's end; with none pressed the search ends after the asked timeout.
     */
    static void upload(int user, FunSDK.Device d, String param) {
        JSONObject data;
        try {
            data = JSON.parseObject(param).getJSONObject("OPTUpData");
        } catch (Exception e) {
            return;
        }
        if (data == null || !"norvirel".equals(data.getString("SpecificType"))) {
            return;
        }
        Queue<JSONObject> waiting = pressed.get(d.sn);
        JSONObject button = waiting == null ? null : waiting.poll();
        JSONObject ext = new JSONObject(true);
        ext.put("Status", SEARCH_ENDED);
        long delay = 0;
        if (button != null) {
            buttons(d).add(button);
            ext.put("norvirel", button.clone());
        } else {
            JSONObject asked = data.getJSONObject("ExtData") == null ? null
                    : data.getJSONObject("ExtData").getJSONObject("norvirel");
            delay = (asked == null ? 30 : asked.getIntValue("timeout")) * 1000L;
        }
        JSONObject report = new JSONObject();
        report.put("ExtData", ext);
        byte[] bytes = report.toJSONString().getBytes(StandardCharsets.UTF_8);
        // Uploaded data carries its size in arg1.
        Runnable reported = () -> FunSDK.reply(user, DEV_ON_UPLOAD_DATA, bytes.length, 0, d.sn, bytes, 0, user, 0);
        if (delay == 0) {
            // Reported after the answer to the upload request.
            FunSDK.post(reported);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(reported, delay);
        }
    }
}
