// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.AS;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

/** Counts of stored alarm messages and videos per day; the stand-in service stores none. */
public class AlarmService {
    static final int AS_GET_STORAGE_INFO_COUNT = 6417;

    /** Answers {"dt":[{"type": the queried type, "numlist": []}]}. */
    public static int GetStorageInfoCount(int user, String query, int seq) {
        String type = "";
        try {
            JSONObject q = JSONObject.parseObject(query);
            if (q != null && q.getString("type") != null) {
                type = q.getString("type");
            }
        } catch (Exception e) {
            type = "";
        }
        JSONObject item = new JSONObject();
        item.put("type", type);
        item.put("numlist", new JSONArray());
        JSONArray dt = new JSONArray();
        dt.add(item);
        JSONObject root = new JSONObject();
        root.put("dt", dt);
        return FunSDK.answer(user, AS_GET_STORAGE_INFO_COUNT, 0, root.toJSONString(), seq);
    }
}
