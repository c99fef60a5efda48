// Stand-in for the door lock side of the device maker's SDK: the commands a door lock gateway
// takes through DevCmdGeneral (OPDoorLockProCmd), kept in the device's configs as a lock would;
// and a smart-home gateway's sensors and alarm modes (OPConsumerProCmd) under the same command id;
// under either, a sensor's alarm settings and preset links (SetConsSensorAlarm).
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DoorLockDevice {

    static final int CMD_ID = 2046;

    /** Devices that answer as a lock: the lock kind (PrefsStore.isDoorLock), and the peephole and IDR kinds (PrefsStore.isAudioCode), which report a lock as well. */
    static boolean lockKind(FunSDK.Device d) {
        return "lock".equals(FunSDK.kind(d)) || app.store.PrefsStore.isAudioCode(d.type);
    }

    /** A lock's Consumer.IsDoorLockAdded (unless one is set on it): the locks it lists; null for another config or device. */
    static Object config(FunSDK.Device d, String name) {
        if (!"Consumer.IsDoorLockAdded".equals(name) || !lockKind(d) || d.configs.containsKey(name)) {
            return null;
        }
        JSONObject added = new JSONObject(true);
        JSONArray ids = new JSONArray();
        for (Object o : list(d, "GetAllDevList")) {
            ids.add(((JSONObject) o).getString("DoorLockID"));
        }
        added.put("ADD", true);
        added.put("DoorLockID", ids);
        return added;
    }

    /** Runs one lock command; the value to answer with, or null for a command it doesn't know. */
    static Object command(FunSDK.Device d, String name, String json) {
        JSONObject cmd;
        boolean gateway = false;
        try {
            cmd = JSON.parseObject(json).getJSONObject("OPDoorLockProCmd");
            if (cmd == null) {
                // A smart-home gateway takes its commands under the same id (OPConsumerProCmd).
                cmd = JSON.parseObject(json).getJSONObject("OPConsumerProCmd");
                gateway = cmd != null;
            }
        } catch (Exception e) {
            return null;
        }
        if (cmd == null) {
            return null;
        }
        switch (name) {
            case "GetUsrInfo":
            case "GetAllDevList":
                // A gateway with no sensors paired lists none.
                if (gateway && !(d.configs.get(name) instanceof JSONArray)) {
                    return new JSONArray();
                }
                return list(d, name);
            case "ChangeUsrName":
                if (cmd.getJSONArray("DoorLockAuthManage") != null) {
                    d.configs.put("GetUsrInfo", cmd.getJSONArray("DoorLockAuthManage"));
                }
                return new JSONObject();
            case "ChangeMessagePushAuth": {
                JSONObject auth = cmd.getJSONObject("MessagePushAuth");
                for (Object o : list(d, "GetUsrInfo")) {
                    JSONObject lock = (JSONObject) o;
                    String id = auth.getString("DoorLockID");
                    if (id != null && !id.equals(lock.getString("DoorLockID"))) {
                        continue;
                    }
                    JSONObject manager = lock.getJSONObject(auth.getString("DoorLockOpenType"));
                    JSONArray users = manager == null ? null : manager.getJSONArray(auth.getString("DoorLockUserType"));
                    for (int i = 0; users != null && i < users.size(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        if (auth.getString("DoorLockUserId").equals(user.getString("Serial"))) {
                            user.put("MessagePushEnable", auth.getBooleanValue("MessagePushEnable"));
                        }
                    }
                }
                return new JSONObject();
            }
            case "SetMessageStatistics":
                for (Object o : list(d, "GetAllDevList")) {
                    ((JSONObject) o).put("MessageStatistics", cmd.getJSONObject("MessageStatistics"));
                }
                return new JSONObject();
            case "SetTmpPasswd":
            case "SetScene":
                // Arg1 names the lock whose temporary passwords (or scene mode, a config added here
                // that the lock's list carries as "Scene") are replaced.
                String field = "SetScene".equals(name) ? "Scene" : "TempPasswd";
                for (Object o : list(d, "GetAllDevList")) {
                    JSONObject lock = (JSONObject) o;
                    if (cmd.getString("Arg1") == null || cmd.getString("Arg1").equals(lock.getString("DoorLockID"))) {
                        lock.put(field, cmd.get(field));
                    }
                }
                return new JSONObject();
            case "SetConsSensorAlarm": {
                // Arg1 names the sensor that holds the alarm settings (and preset links): a lock's list
                // carries them as its Enable and EventHandler, a gateway's sensor as ConsSensorAlarm, as
                // does its entry in Consumer.SensorAlarm.
                JSONObject alarm = cmd.getJSONObject("ConsSensorAlarm");
                Object held = d.configs.get("Consumer.SensorAlarm");
                JSONArray sensors = new JSONArray();
                sensors.addAll(d.configs.get("GetAllDevList") instanceof JSONArray ? list(d, "GetAllDevList") : new JSONArray());
                if (held instanceof JSONObject && ((JSONObject) held).getJSONArray("SensorDevCfgList") != null) {
                    sensors.addAll(((JSONObject) held).getJSONArray("SensorDevCfgList"));
                }
                boolean found = false;
                for (Object o : sensors) {
                    JSONObject sensor = (JSONObject) o;
                    String id = cmd.getString("Arg1");
                    if (id != null && (id.equals(sensor.getString("DoorLockID")) || id.equals(sensor.getString("DevID")))) {
                        if (sensor.containsKey("DoorLockID")) {
                            sensor.put("Enable", alarm.get("Enable"));
                            sensor.put("EventHandler", alarm.get("EventHandler"));
                        } else {
                            sensor.put("ConsSensorAlarm", alarm);
                        }
                        found = true;
                    }
                }
                return found ? new JSONObject() : EFUN_ERROR.EE_DATA_NOT_FOUND;
            }
            case "StartAddDev": {
                // The gateway pairs the next sensor that is waiting to pair (sensorPairing) and lists it.
                java.util.Queue<JSONObject> waiting = pairing.get(d.sn);
                JSONObject sensor = waiting == null ? null : waiting.poll();
                if (sensor == null) {
                    return EFUN_ERROR.EE_DATA_NOT_FOUND;
                }
                Object listed = d.configs.get("GetAllDevList");
                JSONArray sensors = listed instanceof JSONArray ? (JSONArray) listed : new JSONArray();
                // It is listed under the names both lists read: the sensors' (DevName) and the alarm screen's (DoorLockName).
                sensor.put("DoorLockID", sensor.getString("DevID"));
                sensor.put("DoorLockName", sensor.getString("DevName"));
                sensors.add(sensor);
                d.configs.put("GetAllDevList", sensors);
                JSONObject added = new JSONObject();
                added.put("DevID", sensor.getString("DevID"));
                return added;
            }
            case "StopAddDev":
                return new JSONObject();
            case "ChangeDevName":
            case "DeleteDev":
                // A lock (Arg1 its DoorLockID) is renamed and deleted as a gateway's sensor is.
                return gatewayCommand(d, name, cmd);
            case "RemoteUnlock": {
                // Arg1 names the lock, Arg2 is the code typed: one of its temporary passwords opens
                // it (LockStatus 1, Ret 100); another code is refused (103); no such lock, 116.
                JSONObject answer = new JSONObject();
                answer.put("Ret", 116);
                for (Object o : list(d, "GetAllDevList")) {
                    JSONObject lock = (JSONObject) o;
                    if (java.util.Objects.equals(cmd.getString("Arg1"), lock.getString("DoorLockID"))) {
                        answer.put("Ret", 103);
                        JSONArray codes = lock.getJSONArray("TempPasswd");
                        for (int i = 0; codes != null && i < codes.size(); i++) {
                            if (java.util.Objects.equals(codes.getJSONObject(i).getString("Passwd"), cmd.getString("Arg2"))) {
                                lock.put("LockStatus", 1);
                                answer.put("Ret", 100);
                            }
                        }
                    }
                }
                return answer;
            }
            default:
                return gateway ? gatewayCommand(d, name, cmd) : null;
        }
    }

    /** The smart-home gateway's alarm modes (001 at home, 002 away, 003 the user's own), with the names they start with. */
    static final String[] MODES = {"001", "002", "003"};
    static final String[] MODE_NAMES = {"At home", "Away", "Custom"};

    /**
     * A smart-home gateway's modes and sensors: the mode it is in (ChangeMode), the name of the user's
     * own mode (ChangeModeName), and per sensor its name (ChangeDevName), whether it alarms in a mode
     * (ChangeDevStatus) and its removal (DeleteDev), a lock's name and removal too; null for a command it doesn't know.
     */
    static Object gatewayCommand(FunSDK.Device d, String name, JSONObject cmd) {
        switch (name) {
            case "GetAllModeList": {
                JSONArray modes = new JSONArray();
                for (String mode : MODES) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("ModeID", mode);
                    entry.put("DefineName", modeName(d, mode));
                    modes.add(entry);
                }
                return modes;
            }
            case "GetModeConfig":
                return modeConfig(d);
            case "ChangeMode":
                if (!java.util.Arrays.asList(MODES).contains(cmd.getString("Arg1"))) {
                    return EFUN_ERROR.EE_DATA_NOT_FOUND;
                }
                d.configs.put("Gateway.CurMode", cmd.getString("Arg1"));
                return modeConfig(d);
            case "ChangeModeName":
                d.configs.put("Gateway.ModeName." + cmd.getString("Arg1"), cmd.getString("Arg2"));
                return new JSONObject();
            case "ChangeDevName":
            case "ChangeDevStatus":
            case "DeleteDev": {
                JSONObject sensor = null;
                for (Object o : d.configs.get("GetAllDevList") instanceof JSONArray ? list(d, "GetAllDevList") : new JSONArray()) {
                    String id = cmd.getString("Arg1");
                    if (id != null && (id.equals(((JSONObject) o).getString("DevID")) || id.equals(((JSONObject) o).getString("DoorLockID")))) {
                        sensor = (JSONObject) o;
                    }
                }
                if (sensor == null) {
                    return EFUN_ERROR.EE_DATA_NOT_FOUND;
                }
                if ("ChangeDevName".equals(name)) {
                    // A sensor is named by DevName, a lock by DoorLockName (a paired sensor, listed as both, by both).
                    if (sensor.containsKey("DevID")) {
                        sensor.put("DevName", cmd.getString("Arg2"));
                    }
                    if (sensor.containsKey("DoorLockID")) {
                        sensor.put("DoorLockName", cmd.getString("Arg2"));
                    }
                } else if ("ChangeDevStatus".equals(name)) {
                    d.configs.put("Gateway.AlarmStatus." + cmd.getString("Arg2") + "." + sensor.getString("DevID"),
                            cmd.getIntValue("Status"));
                } else if (list(d, "GetAllDevList").remove(sensor) && list(d, "GetAllDevList").isEmpty() && !sensor.containsKey("DevID")) {
                    // With its last lock gone, a device lists the one empty entry of a device with no locks.
                    list(d, "GetAllDevList").add(new JSONObject());
                }
                return new JSONObject();
            }
            default:
                return null;
        }
    }

    static String modeName(FunSDK.Device d, String mode) {
        Object name = d.configs.get("Gateway.ModeName." + mode);
        return name == null ? MODE_NAMES[java.util.Arrays.asList(MODES).indexOf(mode)] : name.toString();
    }

    /** The mode the gateway is in, its name, and the sensors with whether each alarms in it. */
    static JSONObject modeConfig(FunSDK.Device d) {
        Object cur = d.configs.get("Gateway.CurMode");
        String mode = cur == null ? MODES[0] : cur.toString();
        JSONObject config = new JSONObject(true);
        config.put("CurMode", mode);
        config.put("DefineName", modeName(d, mode));
        JSONArray sensors = new JSONArray();
        for (Object o : d.configs.get("GetAllDevList") instanceof JSONArray ? list(d, "GetAllDevList") : new JSONArray()) {
            JSONObject sensor = ((JSONObject) o).clone();
            Object status = d.configs.get("Gateway.AlarmStatus." + mode + "." + sensor.getString("DevID"));
            sensor.put("AlarmStatus", status == null ? 0 : status);
            sensors.add(sensor);
        }
        config.put("SensorDevCfgList", sensors);
        return config;
    }

    /** Gateway serial to the sensors waiting to pair with it, in the order they were set to pair. */
    static final java.util.Map<String, java.util.Queue<JSONObject>> pairing = new java.util.concurrent.ConcurrentHashMap<>();

    /** The list the device holds under name (one empty entry when it holds none, kept but for a device with no locks; a lock kind's lock list, its lock "01"). */
    static JSONArray list(FunSDK.Device d, String name) {
        Object value = d.configs.get(name);
        if (!(value instanceof JSONArray)) {
            JSONArray list = new JSONArray();
            JSONObject entry = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
            if (value == null && "GetAllDevList".equals(name) && lockKind(d)) {
                entry.put("DoorLockID", "01");
            }
            list.add(entry);
            Object added = d.configs.get("Consumer.IsDoorLockAdded");
            if (value != null || !"GetAllDevList".equals(name) || lockKind(d)
                    || added instanceof JSONObject && ((JSONObject) added).getBooleanValue("ADD")) {
                // A device with no locks (none of its kind, none added to it) answers its placeholder entry without keeping it.
                d.configs.put(name, list);
            }
            value = list;
        }
        return (JSONArray) value;
    }
}
