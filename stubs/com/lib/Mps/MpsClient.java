// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.Mps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.LoopbackServer;
import com.lib.StructBytes;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The alarm message service of the cloud: links devices to the phone for push and keeps their
 * alarm messages. The stand-in service links and unlinks, and keeps the alarms its devices report
 * (deviceAlarm), each with a picture that its picture server hands out over HTTP.
 */
public class MpsClient {
    static final int MC_LinkDev = 6000;
    static final int MC_UnlinkDev = 6001;
    static final int MC_SearchAlarmInfo = 6003;
    static final int MC_DeleteAlarm = 6012;
    static final int MC_SearchAlarmByMoth = 6014;
    static final int MC_SearchAlarmLastTimeByType = 6017;
    static final int MC_LinkDevs_Batch = 6019;
    static final int MC_UnLinkDevs_Batch = 6020;
    static final int MC_GetDevAlarmSubStatusByToken = 6022;
    static final int MC_WhetherAnAlarmOccurs = 6023;
    static final int MC_LinkByUserID = 6025;
    static final int MC_UnLinkByUserID = 6026;

    /** Serial to the push token it is linked with. */
    static final Map<String, String> links = new ConcurrentHashMap<>();
    static String pushToken = "";
    /** Serial to the alarm records its device reported, each {"ID", "AlarmInfo": {...}}. */
    static final Map<String, List<JSONObject>> alarms = new ConcurrentHashMap<>();
    static int nextAlarmId = 1;
    static HttpServer picServer;

    static int answer(int user, int what, int arg1, String str, int seq) {
        return FunSDK.answer(user, what, arg1, str, seq);
    }

    public static int InitV2(int user, byte[] initInfo, int mode) {
        SMCInitInfoV2 info = new SMCInitInfoV2();
        StructBytes.fromBytes(info, initInfo, 0);
        pushToken = StructBytes.text(info.st_3_token);
        return 0;
    }

    public static int LinkDevEx(int user, String sn, String devUser, String devPwd, String devToken, String ex, int seq) {
        links.put(sn, pushToken);
        return answer(user, MC_LinkDev, 0, sn, seq);
    }

    /** 1 while the device is linked for push. */
    public static int GetLinkState(String sn) {
        return links.containsKey(sn) ? 1 : 0;
    }

    public static int UnlinkDev(int user, String sn, int mode) {
        links.remove(sn);
        return answer(user, MC_UnlinkDev, 0, sn, 0);
    }

    public static int UnlinkDevAbnormal(int user, String sn, String token, int mode) {
        return UnlinkDev(user, sn, mode);
    }

    /** Unlinks the device from every account, as a new owner adds it. */
    public static int UnlinkAllAccountsOfDev(int user, String sn, int seq) {
        links.remove(sn);
        return answer(user, MC_UnlinkDev, 0, sn, seq);
    }

    /** Links the devices in "sn1;sn2;". */
    public static int LinkDevsBatch(int user, String sns, String tokens, String a, String b, String c, String d, String e, int seq) {
        for (String sn : sns.split(";")) {
            if (!sn.isEmpty()) {
                links.put(sn, pushToken);
            }
        }
        return answer(user, MC_LinkDevs_Batch, 0, sns, seq);
    }

    public static int UnLinkDevsBatch(int user, String sns, String token, int mode, int seq) {
        for (String sn : sns.split(";")) {
            links.remove(sn);
        }
        return answer(user, MC_UnLinkDevs_Batch, 0, sns, seq);
    }

    public static int LinkByUserID(int user, String userId, String a, String b, String c, int seq) {
        return answer(user, MC_LinkByUserID, 0, userId, seq);
    }

    public static int UnLinkByUserID(int user, String appId, String appKey, int mode, int seq) {
        return answer(user, MC_UnLinkByUserID, 0, appId, seq);
    }

    /** Push subscription of the device for the token: arg1 1 when linked. */
    public static int GetDevAlarmSubStatusByToken(int user, String sn, String token, int seq) {
        return answer(user, MC_GetDevAlarmSubStatusByToken, links.containsKey(sn) ? 1 : 0, sn, seq);
    }

    /**
     * The device reports an alarm (startTime "yyyy-MM-dd HH:mm:ss") with a snapshot, and a video where the
     * cloud holds one then; the cloud keeps it as a record and returns its id.
     */
    public static synchronized String deviceAlarm(String sn, int channel, String event, String startTime) {
        String id = String.valueOf(nextAlarmId++);
        JSONObject info = new JSONObject();
        info.put("Channel", channel);
        info.put("Event", event);
        info.put("StartTime", startTime);
        info.put("Status", "Start");
        info.put("DevMac", sn);
        info.put("PicInfo", picUrl(sn, id));
        try {
            // The alarm comes with a video where the cloud holds one at its time (DeviceRecords).
            long at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).parse(startTime).getTime() / 1000;
            if (com.lib.DeviceRecords.cloudFile(sn, channel, at, at) != null) {
                info.put("VideoInfo", startTime);
            }
        } catch (java.text.ParseException e) {
            // a time the cloud can't read has no video
        }
        JSONObject record = new JSONObject();
        record.put("ID", id);
        record.put("AlarmInfo", info);
        alarms.computeIfAbsent(sn, k -> new ArrayList<>()).add(record);
        return id;
    }

    /** A battery camera reports its battery running low (LowBatteryAlarm), with the charge left in percent (ExtInfo). */
    public static synchronized String lowBatteryAlarm(String sn, String startTime, int electricity) {
        JSONObject ext = new JSONObject();
        ext.put("Electricity", electricity);
        return deviceAlarm(sn, "LowBatteryAlarm", startTime, "ExtInfo", ext);
    }

    /** A sensor linked to the gateway sn raised an alarm: the gateway reports it with the sensor (LinkCenterExt). */
    public static synchronized String sensorAlarm(String sn, String subSn, String event, String startTime) {
        JSONObject ext = new JSONObject();
        ext.put("SubSn", subSn);
        ext.put("MsgType", event);
        return deviceAlarm(sn, event, startTime, "LinkCenterExt", ext);
    }

    /**
     * A door lock joined to the device sn sent a message (event DoorLockNotify, DoorLockCall or DoorLockAlarm): the
     * device reports it with what the lock adds (LinkCenterExt: MsgType, Msg, SubSn, DlOpenCount).
     */
    public static synchronized String lockMessage(String sn, String event, String startTime, JSONObject linkCenterExt) {
        return deviceAlarm(sn, event, startTime, "LinkCenterExt", linkCenterExt);
    }

    /** An alarm on channel 0 whose AlarmInfo carries what the device adds under key. */
    private static String deviceAlarm(String sn, String event, String startTime, String key, JSONObject added) {
        String id = deviceAlarm(sn, 0, event, startTime);
        List<JSONObject> records = alarms.get(sn);
        records.get(records.size() - 1).getJSONObject("AlarmInfo").put(key, added);
        return id;
    }

    /** The device's alarm records whose start time is within the range, newest first. */
    static synchronized List<JSONObject> findAlarms(String sn, String from, String to, int channel) {
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = alarms.get(sn);
        if (all != null) {
            for (JSONObject record : all) {
                JSONObject info = record.getJSONObject("AlarmInfo");
                String time = info.getString("StartTime");
                if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0
                        && (channel < 0 || channel == info.getIntValue("Channel"))) {
                    found.add(record);
                }
            }
        }
        found.sort((a, b) -> b.getJSONObject("AlarmInfo").getString("StartTime")
                .compareTo(a.getJSONObject("AlarmInfo").getString("StartTime")));
        return found;
    }

    /** Alarm messages matching the query: arg3 is their count, pData the records, each zero-terminated. */
    public static int SearchAlarmInfo(int user, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ query = new XPMS_SEARCH_ALARMINFO_REQ();
        StructBytes.fromBytes(query, req, 0);
        String sn = StructBytes.text(query.st_00_Uuid);
        List<JSONObject> found = findAlarms(sn, query.st_02_StarTime.getTime(), query.st_03_EndTime.getTime(),
                query.st_04_Channel);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (JSONObject record : found) {
            byte[] text = record.toJSONString().getBytes(StandardCharsets.UTF_8);
            data.write(text, 0, text.length);
            data.write(0);
        }
        FunSDK.reply(user, MC_SearchAlarmInfo, 0, 0, sn, data.toByteArray(), seq, user, found.size());
        return 0;
    }

    public static int SearchAlarmInfoByTime(int user, byte[] req, int seq) {
        return SearchAlarmInfo(user, req, seq);
    }

    /** Days of the month (time: seconds of a day in it) with alarm messages, as {"Dates": [{"Time"}]}, newest first. */
    public static int SearchAlarmByMoth(int user, String sn, int channel, String stream, int time, int seq) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        String month = String.format("%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        TreeSet<String> days = new TreeSet<>();
        for (JSONObject record : findAlarms(sn, month + "-01 00:00:00", month + "-31 23:59:59", -1)) {
            days.add(record.getJSONObject("AlarmInfo").getString("StartTime").substring(0, 10));
        }
        JSONArray dates = new JSONArray();
        for (String day : days.descendingSet()) {
            JSONObject date = new JSONObject();
            date.put("Time", day + " 00:00:00");
            dates.add(date);
        }
        JSONObject root = new JSONObject();
        root.put("Dates", dates);
        return answer(user, MC_SearchAlarmByMoth, 0, root.toJSONString(), seq);
    }

    /** Time of the latest alarm video; there is none. */
    public static int SearchAlarmLastTimeByType(int user, String sn, String stream, String type, int channel, int seq) {
        return answer(user, MC_SearchAlarmLastTimeByType, EFUN_ERROR.EE_DATA_NOT_FOUND, "", seq);
    }

    /** Deletes the alarm records with the ids in "id1;id2" (all of the device's for empty ids). */
    public static int DeleteMediaFile(int user, String sn, String type, String ids, int seq) {
        synchronized (MpsClient.class) {
            List<JSONObject> all = alarms.get(sn);
            if (all != null) {
                if (ids == null || ids.isEmpty()) {
                    all.clear();
                } else {
                    List<String> gone = Arrays.asList(ids.split(";"));
                    all.removeIf(record -> gone.contains(record.getString("ID")));
                }
            }
        }
        return answer(user, MC_DeleteAlarm, 0, sn, seq);
    }

    /**
     * Whether the devices in "sn1;sn2;" raised alarms after the times in "time1;time2;" (yyyy-MM-dd HH:mm:ss, in the
     * same order): pData {"new": [the serials with a record after their time]}.
     */
    public static synchronized int WhetherTheBatchQueryGeneratesAnAlarm(int user, String sns, String times, int seq) {
        String[] serials = sns.split(";");
        String[] since = times.split(";");
        JSONArray fresh = new JSONArray();
        for (int i = 0; i < serials.length && i < since.length; i++) {
            for (JSONObject record : alarms.getOrDefault(serials[i], new ArrayList<>())) {
                if (record.getJSONObject("AlarmInfo").getString("StartTime").compareTo(since[i]) > 0 && !fresh.contains(serials[i])) {
                    fresh.add(serials[i]);
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("new", fresh);
        FunSDK.reply(user, MC_WhetherAnAlarmOccurs, 0, 0, sns, result.toJSONString().getBytes(StandardCharsets.UTF_8), seq, user, 0);
        return 0;
    }

    /** The URL of the alarm's snapshot on the cloud's picture server (started on first use). */
    static synchronized String picUrl(String sn, String id) {
        if (picServer == null) {
            picServer = LoopbackServer.create();
            picServer.createContext("/alarm/", exchange -> {
                // Only the pictures of the records the cloud still holds are served: /alarm/sn/id.jpg.
                String[] path = exchange.getRequestURI().getPath().split("/");
                if (path.length != 4 || !holds(path[2], path[3].replace(".jpg", ""))) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] jpeg = snapshot();
                exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, jpeg.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(jpeg);
                }
            });
            picServer.start();
        }
        return "http://127.0.0.1:" + picServer.getAddress().getPort() + "/alarm/" + sn + "/" + id + ".jpg";
    }

    /** Whether the device's alarm record with the id is kept. */
    static synchronized boolean holds(String sn, String id) {
        for (JSONObject record : alarms.getOrDefault(sn, new ArrayList<>())) {
            if (id.equals(record.getString("ID"))) {
                return true;
            }
        }
        return false;
    }

    /** A small grey snapshot as the camera sends it. */
    static byte[] snapshot() throws IOException {
        return LoopbackServer.solidImage(64, 36, 0x808080, "jpg");
    }
}
