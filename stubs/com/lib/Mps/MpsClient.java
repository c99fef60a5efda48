// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.Mps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.StructBytes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The alarm message service of the cloud: links devices to the phone for push and keeps their
 * alarm messages. The stand-in service links and unlinks; its devices have raised no alarms.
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

    static int answer(int user, int what, int arg1, String str, int seq) {
        return FunSDK.answer(user, what, arg1, str, seq);
    }

    public static int InitV2(int user, byte[] initInfo, int mode) {
        SMCInitInfoV2 info = new SMCInitInfoV2();
        StructBytes.fromBytes(info, initInfo, 0);
        pushToken = StructBytes.text(info.st_3_token);
        return 0;
    }

    public static int LinkDevEx(int user, String sn, String devUser, String devPwd, String devToken, String ex, int mode) {
        links.put(sn, pushToken);
        return answer(user, MC_LinkDev, 0, sn, 0);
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

    /** Alarm messages matching the query: arg3 is their count, none here. */
    public static int SearchAlarmInfo(int user, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ query = new XPMS_SEARCH_ALARMINFO_REQ();
        StructBytes.fromBytes(query, req, 0);
        FunSDK.reply(user, MC_SearchAlarmInfo, 0, 0, StructBytes.text(query.st_00_Uuid), null, seq, user, 0);
        return 0;
    }

    public static int SearchAlarmInfoByTime(int user, byte[] req, int seq) {
        return SearchAlarmInfo(user, req, seq);
    }

    /** Days of the month with alarm messages, as {"AlarmCenter":{"Body":{"Date":[...]}}}; none here. */
    public static int SearchAlarmByMoth(int user, String sn, int channel, String stream, int time, int seq) {
        return answer(user, MC_SearchAlarmByMoth, 0, dates(), seq);
    }

    /** Time of the latest alarm video; there is none. */
    public static int SearchAlarmLastTimeByType(int user, String sn, String stream, String type, int channel, int seq) {
        return answer(user, MC_SearchAlarmLastTimeByType, EFUN_ERROR.EE_DATA_NOT_FOUND, "", seq);
    }

    public static int DeleteMediaFile(int user, String sn, String type, String ids, int seq) {
        return answer(user, MC_DeleteAlarm, 0, sn, seq);
    }

    /** Whether the devices raised alarms since the given times: none did. */
    public static int WhetherTheBatchQueryGeneratesAnAlarm(int user, String sns, String times, int seq) {
        JSONObject result = new JSONObject();
        for (String sn : sns.split(";")) {
            if (!sn.isEmpty()) {
                result.put(sn, 0);
            }
        }
        return answer(user, MC_WhetherAnAlarmOccurs, 0, result.toJSONString(), seq);
    }

    static String dates() {
        JSONObject body = new JSONObject();
        body.put("Date", new JSONArray());
        JSONObject center = new JSONObject();
        center.put("Body", body);
        JSONObject root = new JSONObject();
        root.put("AlarmCenter", center);
        return root.toJSONString();
    }
}
