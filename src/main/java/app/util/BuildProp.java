/*
 * Loads the system build.prop file from the Android root directory into a Properties object once,
 * in the constructor, and answers key lookups from it. getInstance creates and keeps one instance
 * on first use. If reading fails, the exception reaches the caller, instance stays null, and the
 * next call tries again.
 */
package app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProp {

    public Properties properties = null;
    public static BuildProp instance;

    public static BuildProp getInstance() throws Exception {
        if (instance == null) {
            instance = new BuildProp();
        }
        return instance;
    }

    public boolean hasProperty(Object obj) {
        return this.properties.containsKey(obj);
    }

    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    public BuildProp() throws Exception {
        this.properties = new Properties();
        FileInputStream fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        this.properties.load(fileInputStream);
        fileInputStream.close();
    }
}
