package zl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

/**
 * Turns a sensor's InquiryStatus reply ({"Name": "InquiryStatus", "InquiryStatus": {...}}) into
 * the tip shown under the sensor in a list: the low battery warning when its "Battery" level (in
 * percent) is at or below LOW_BATTERY, else no tip.
 */
public class AlarmTipParser {

    public static final int LOW_BATTERY = 20;

    /** The tip for the reply, or "" when there is none or the reply does not parse. */
    public String parse(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return "";
            }
            JSONObject status = root.getJSONObject("InquiryStatus");
            if (status == null || !status.containsKey("Battery")) {
                return "";
            }
            return status.getIntValue("Battery") <= LOW_BATTERY ? FunSDK.TS("Alarm_Low_Battery") : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
