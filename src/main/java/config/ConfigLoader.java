package config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the configuration loaded at start; a later load adds to it and replaces equal keys.
 */
public class ConfigLoader {
    private static ConfigLoader instance;
    private final Map<String, String> config = new HashMap<>();

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public synchronized void load(Map<String, String> values) {
        if (values != null) {
            config.putAll(values);
        }
    }
}
