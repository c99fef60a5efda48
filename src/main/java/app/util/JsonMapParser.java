package app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A flat JSON object as a map of strings; values that are not strings are kept as their JSON text.
 * Text that is no JSON object gives an empty map.
 */
public class JsonMapParser {

    public static HashMap<String, String> parse(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.trim().isEmpty()) {
            return map;
        }
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return map;
            }
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                Object v = e.getValue();
                map.put(e.getKey(), v == null ? null : (v instanceof String ? (String) v : JSON.toJSONString(v)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
