package helper;

import java.util.HashMap;

/**
 * The parameters of a URL or query text ("...?a=1&b=2" or "a=1&b=2") as a map; a value keeps
 * every '=' after the first, and a key without '=' maps to "".
 */
public class UrlParamParser {

    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        int query = text.indexOf('?');
        String params = query >= 0 ? text.substring(query + 1) : text;
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
