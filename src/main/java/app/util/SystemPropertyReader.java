package app.util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties through reflection).
 */
public class SystemPropertyReader {

    public static SystemPropertyReader instance;

    public static synchronized SystemPropertyReader getInstance() {
        if (instance == null) {
            instance = new SystemPropertyReader();
        }
        return instance;
    }

    /**
     * The property's value, or "" when it is not set or can't be read.
     */
    public String getProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean hasProperty(String key) {
        return getProperty(key).length() > 0;
    }
}
