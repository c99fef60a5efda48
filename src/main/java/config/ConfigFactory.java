package config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConfig;

/**
 * Builds the configuration that the application loads at start for its statistics: the app key
 * and uuid of its build configuration and its package name.
 */
public class ConfigFactory {

    public static Map<String, String> create(Context context) {
        Map<String, String> config = new HashMap<>();
        config.put("APP_KEY", AppConfig.getString(context, "APP_KEY"));
        config.put("APP_UUID", AppConfig.getString(context, "APP_UUID"));
        config.put("package", context.getPackageName());
        return config;
    }
}
