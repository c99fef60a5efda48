// Stand-in bean of the device maker's SDK (com.lib): the days on which the cloud holds a device's videos.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The cloud answers {"Dates": [{"Time": "yyyy-MM-dd HH:mm:ss"}, ...]}, newest first. */
public class CloudMediaDatesBean {
    private List<CloudDate> dates = new ArrayList<>();

    /** Reads the answer into this bean and returns it; a reply that does not parse leaves no dates. */
    public CloudMediaDatesBean parseJson(String json) {
        List<CloudDate> list = parseJsonV2(json);
        dates = list == null ? new ArrayList<CloudDate>() : list;
        return this;
    }

    /** The dates of the answer, or null when it does not parse. */
    public List<CloudDate> parseJsonV2(String json) {
        try {
            Object root = JSON.parse(json);
            JSONArray array = root instanceof JSONArray ? (JSONArray) root
                    : root instanceof JSONObject ? ((JSONObject) root).getJSONArray("Dates") : null;
            return array == null ? null : array.toJavaList(CloudDate.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<CloudDate> getDates() {
        return dates;
    }

    public static class CloudDate {
        private String Time;

        /** "yyyy-MM-dd HH:mm:ss". */
        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }
    }
}
