// Stand-in for a doorbell's call reservations in the device maker's SDK: the Consumer.ReserveWakeUp
// actions a doorbell takes through DevCmdGeneral, kept in the device's configs as the doorbell would.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ReserveWakeUpDevice {

    static final int CMD_ID = 3018;
    /** A doorbell keeps at most five reservations; one more is refused with this code. */
    static final int LIST_FULL = -10000;

    /** Runs one action: the value to answer with, or null for one it doesn't know. */
    static Object command(FunSDK.Device d, String action, String json) {
        JSONObject request;
        try {
            request = JSON.parseObject(json).getJSONObject("Consumer.ReserveWakeUp");
        } catch (Exception e) {
            return null;
        }
        if (request == null) {
            return null;
        }
        Object held = d.configs.get("Consumer.ReserveWakeUp");
        JSONArray items = held instanceof JSONArray ? (JSONArray) held : new JSONArray();
        d.configs.put("Consumer.ReserveWakeUp", items);
        JSONObject item = request.getJSONObject("Parameter");
        int index = -1;
        for (int i = 0; item != null && i < items.size(); i++) {
            if (items.getJSONObject(i).getString("ID").equals(item.getString("ID"))) {
                index = i;
            }
        }
        switch (action) {
            case "GetAllReserveItem":
                return items;
            case "AddReserveItem":
                if (items.size() >= 5) {
                    return LIST_FULL;
                }
                items.add(item);
                return new JSONObject();
            case "ChangeReserveItem":
                if (index >= 0) {
                    items.set(index, item);
                }
                return new JSONObject();
            case "DeleteReserveItem":
                if (index >= 0) {
                    items.remove(index);
                }
                return new JSONObject();
            default:
                return null;
        }
    }
}
