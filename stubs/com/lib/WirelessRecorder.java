// Stand-in for a recorder (base station) of the device maker's SDK pairing wireless cameras: its channels'
// link states (NetWork.ChnStatus), the pairing switch (OPRemoteCtrl Net.WIFI) and the status it uploads;
// and as an IoT gateway: the sensor pairing (OPRemoteCtrl IOTCtrl.PairRemote) that adds a sub-device to
// its IOT.GateWay list and uploads the sub-device's status (IOTStatus) to the iot upload; its scenes
// (IOTCtrl.CtrlScene Add/Mod/Del on IOT.GateWayScene), timers (IOTCtrl.CtrlTimer Add/Mod/Del on IOT.Timer), the
// removal of a sensor or remote (IOTCtrl.CtrlRemote Del); and the cameras on its channels, each with its own
// version (CameraVersionInfo), offered the cloud's newer firmware for it (OPVersionReq).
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
    /** The handle each gateway uploads its IoT status to (DevGeneralStartUploadData). */
    static final Map<String, Integer> iotUploads = new ConcurrentHashMap<>();
    /** Gateways with sensor pairing open. */
    static final Set<String> iotPairing = ConcurrentHashMap.newKeySet();
    /** The status a sub-device reports once paired. */
    static final int IOT_PAIRED = 3;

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
        if (ctrl != null && "IOTCtrl.PairRemote".equals(ctrl.getString("Type"))) {
            if ("StartPair".equals(ctrl.getString("Action"))) {
                iotPairing.add(d.sn);
                // The sensor's pairing button was pressed: it joins a little later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> pairSensor(d, ctrl), JOIN_DELAY_MS);
            } else {
                iotPairing.remove(d.sn);
            }
            return ctrl;
        }
        String type = ctrl == null ? null : ctrl.getString("Type");
        if (type != null && type.startsWith("IOTCtrl.CtrlScene")) {
            return scene(d, ctrl, type);
        }
        if ("IOTCtrl.CtrlTimer".equals(type) && "Del".equals(ctrl.getString("Action"))) {
            // The timer goes, and with it the scenes it starts.
            remove(d, "IOT.Timer", "ID", ctrl.getString("ID"));
            remove(d, "IOT.GateWayScene", "DevID", ctrl.getString("ID"));
            return new JSONObject();
        }
        if ("IOTCtrl.CtrlTimer".equals(type) && "Add".equals(ctrl.getString("Action"))) {
            // A new timer joins the list under the ID it was given.
            JSONObject timer = new JSONObject(true);
            for (String key : new String[]{"ID", "Name", "Time", "WeekMask"}) {
                timer.put(key, ctrl.get(key));
            }
            ((JSONArray) d.configs.computeIfAbsent("IOT.Timer", k -> new JSONArray())).add(timer);
            return new JSONObject();
        }
        if ("IOTCtrl.CtrlTimer".equals(type) && "Mod".equals(ctrl.getString("Action"))) {
            // The timer takes its new name, time and weekdays.
            Object held = d.configs.get("IOT.Timer");
            for (Object o : held instanceof JSONArray ? (JSONArray) held : new JSONArray()) {
                if (o instanceof JSONObject && ((JSONObject) o).getString("ID").equals(ctrl.getString("ID"))) {
                    for (String key : new String[]{"Name", "Time", "WeekMask"}) {
                        ((JSONObject) o).put(key, ctrl.get(key));
                    }
                    return new JSONObject();
                }
            }
            return EFUN_ERROR.EE_DATA_NOT_FOUND;
        }
        if ("IOTCtrl.CtrlRemote".equals(type) && "Del".equals(ctrl.getString("Action"))) {
            // The sensor or remote leaves the gateway, and the scenes it starts go with it.
            remove(d, "IOT.GateWay", "DevID", ctrl.getString("DevID"));
            remove(d, "IOT.GateWayScene", "DevID", ctrl.getString("DevID"));
            return new JSONObject();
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

    /** A sensor of the kind asked for joins the gateway: it stands in IOT.GateWay and its paired status is uploaded. */
    static void pairSensor(FunSDK.Device d, JSONObject ask) {
        Integer user = iotUploads.get(d.sn);
        if (!iotPairing.remove(d.sn) || user == null) {
            return;
        }
        Object held = d.configs.get("IOT.GateWay");
        JSONArray list = held instanceof JSONArray ? (JSONArray) held : new JSONArray();
        d.configs.put("IOT.GateWay", list);
        JSONObject sensor = new JSONObject(true);
        sensor.put("DevID", "iot_" + (list.size() + 1));
        sensor.put("Name", "");
        for (String key : new String[]{"ConType", "Manu", "MainType", "SubType", "Model"}) {
            sensor.put(key, ask.get(key));
        }
        list.add(sensor);
        JSONObject status = new JSONObject(true);
        status.put("DevID", sensor.getString("DevID"));
        status.put("Status", IOT_PAIRED);
        for (String key : new String[]{"Manu", "MainType", "SubType", "Model"}) {
            status.put(key, ask.get(key));
        }
        JSONArray statuses = new JSONArray();
        statuses.add(status);
        JSONObject report = new JSONObject();
        report.put("IOTStatus", statuses);
        FunSDK.reply(user, DEV_ON_UPLOAD_DATA, FunSDK.OK, 0, d.sn,
                report.toJSONString().getBytes(StandardCharsets.UTF_8), 0, user, 0);
    }

    /** IOTCtrl.CtrlScene.[n]: Add puts the new scene at the list's end; Mod takes the scene's new modes, events and handlers; Del removes it. */
    static Object scene(FunSDK.Device d, JSONObject ctrl, String type) {
        java.util.regex.Matcher m = FunSDK.CHANNEL_NAME.matcher(type);
        Object held = d.configs.computeIfAbsent("IOT.GateWayScene", k -> new JSONArray());
        if ("Add".equals(ctrl.getString("Action")) && held instanceof JSONArray) {
            JSONObject scene = new JSONObject(true);
            for (String key : new String[]{"DevID", "DevType", "Modes", "Events", "SmartEventHandler", "IotEventHandlers"}) {
                if (ctrl.containsKey(key)) {
                    scene.put(key, ctrl.get(key));
                }
            }
            ((JSONArray) held).add(scene);
            return new JSONObject();
        }
        if (!m.matches() || !(held instanceof JSONArray)) {
            return null;
        }
        JSONArray scenes = (JSONArray) held;
        int index = Integer.parseInt(m.group(2));
        if (index >= scenes.size()) {
            return EFUN_ERROR.EE_DATA_NOT_FOUND;
        }
        if ("Del".equals(ctrl.getString("Action"))) {
            scenes.remove(index);
        } else if ("Mod".equals(ctrl.getString("Action"))) {
            JSONObject scene = scenes.getJSONObject(index);
            for (String key : new String[]{"Modes", "Events", "SmartEventHandler", "IotEventHandlers"}) {
                if (ctrl.containsKey(key)) {
                    scene.put(key, ctrl.get(key));
                }
            }
        } else {
            return null;
        }
        return new JSONObject();
    }

    /**
     * The camera on the channel: its SerialNo, HardWare, SoftWareVersion and BuildTime, kept per channel
     * ("CameraVersionInfo.[n]"); it starts as the CameraVersionInfo the recorder was given, else as a camera of its own.
     */
    static JSONObject camera(FunSDK.Device d, int channel) {
        String key = "CameraVersionInfo.[" + channel + "]";
        if (!(d.configs.get(key) instanceof JSONObject)) {
            Object given = d.configs.get("CameraVersionInfo");
            JSONObject camera = given instanceof JSONObject ? ((JSONObject) given).clone()
                    : JSON.parseObject("{\"HardWare\":\"IPC\",\"SoftWareVersion\":\"V5.00.R02\",\"BuildTime\":\"2023-06-01 10:00:00\"}");
            camera.putIfAbsent("SerialNo", d.sn.substring(0, d.sn.length() - 2) + String.format("%02x", channel + 1));
            d.configs.put(key, camera);
        }
        return (JSONObject) d.configs.get(key);
    }

    /** CameraVersionInfo of the channel that the name ("CameraVersionInfo.[n]") or the request's Name carries. */
    static Object cameraVersion(FunSDK.Device d, String name, String json) {
        String full = json != null && json.contains("CameraVersionInfo") ? JSON.parseObject(json).getString("Name") : name;
        java.util.regex.Matcher m = FunSDK.CHANNEL_NAME.matcher(full == null ? name : full);
        return camera(d, m.matches() ? Integer.parseInt(m.group(2)) : 0);
    }

    /** OPVersionReq of a channel: the change log of the cloud's firmware for its camera while that is another version, else none. */
    static Object cameraRelease(FunSDK.Device d, String json) {
        JSONObject camera = camera(d, JSON.parseObject(json).getJSONObject("OPVersionReq").getIntValue("Channel"));
        JSONObject release = FunSDK.firmware.get(camera.getString("SerialNo"));
        JSONObject answer = new JSONObject();
        if (release != null && !release.getString("Version").equals(camera.getString("SoftWareVersion"))) {
            answer.put("ChangeLog", release.getString("ChangeLog"));
        }
        return answer;
    }

    /** Removes the entries of a list config whose field holds the value. */
    static void remove(FunSDK.Device d, String name, String field, String value) {
        Object held = d.configs.get(name);
        if (held instanceof JSONArray && value != null) {
            ((JSONArray) held).removeIf(o -> o instanceof JSONObject && value.equals(((JSONObject) o).getString(field)));
        }
    }
}
