// Stand-in of the device maker's SDK parser (com.lib): reads a shared (square) video's info.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SquareVideoJsonParse {

    /** The video described by json ({"title": ...}, possibly under "data"); null when it does not parse. */
    public static SquareVideo getLiveVideoInfo(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return null;
            }
            JSONObject data = root.containsKey("data") ? root.getJSONObject("data") : root;
            return data == null ? null : data.toJavaObject(SquareVideo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
