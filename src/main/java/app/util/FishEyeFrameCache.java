/*
 * Caches fisheye lens frames per device serial in memory and mirrors them to a JSON file tagged
 * with the app version. init records the path and version and loads the file on a background
 * thread. putFrame updates the map and writes the whole file on a new thread, while removeFrame
 * writes on the caller's thread. Both file methods lock frameMap, so a load and a save never
 * interleave.
 */
package app.util;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishEyeFrameCache {

    public String filePath = null;
    /**
     * Written into the file on save and compared on load, so a file written under another version
     * is ignored.
     */
    public String appVersion = null;

    public Map<String, SDK_FishEyeFrame> frameMap = new HashMap<>();

    public static FishEyeFrameCache instance;
    public static FishEyeFrameCache getInstance() {
        if (instance == null) {
            instance = new FishEyeFrameCache();
        }
        return instance;
    }

    public void init(String localPath, String appVer) {
        filePath = localPath;
        appVersion = appVer;
        // The load runs off the calling thread, so getFrame can return null for a stored serial
        // until it finishes.
        new Thread() {
            public void run() {
                loadAsync(FishEyeFrameCache.this);
            }
        }.start();
    }

    public static void loadAsync(FishEyeFrameCache cacher) {
        cacher.loadFromFile();
    }

    public static void saveAsync(FishEyeFrameCache cacher) {
        cacher.saveToFile();
    }

    public final void loadFromFile() {
        synchronized (frameMap) {
            try {
                FileUtils2 fileUtils = new FileUtils2();
                byte[] bytes = fileUtils.readBytes(filePath);
                String text = new String(bytes);
                JSONObject root = new JSONObject(text);
                // On a version mismatch nothing is loaded from this file, and it is replaced at
                // the next save.
                if (root.getString("appver").equals(appVersion) == false) {
                    return;
                }
                JSONArray frameArr = root.getJSONArray("frames");
                for (int i = 0; i < frameArr.length(); i++) {
                    JSONObject frameObj = frameArr.getJSONObject(i);
                    String sn = frameObj.optString("sn");
                    SDK_FishEyeFrame frame = jsonToFrame(frameObj);
                    // Entries with no serial, or whose frame cannot be rebuilt, are skipped
                    // without aborting the rest of the load.
                    if (sn != null && sn.length() > 0 && frame != null) {
                        frameMap.put(sn, frame);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveToFile() {
        synchronized (frameMap) {
            try {
                Set<String> keys = frameMap.keySet();
                JSONArray frameArr = new JSONArray();

                for (String sn : keys) {
                    SDK_FishEyeFrame frame = frameMap.get(sn);

                    JSONObject frameObj = frameToJson(sn, frame);
                    if (frameObj != null) {
                        frameArr.put(frameObj);
                    }
                }

                JSONObject root = new JSONObject();
                root.put("appver", appVersion);
                root.put("frames", frameArr);
                FileUtils2 fileUtils = new FileUtils2();
                fileUtils.writeText(filePath, root.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putFrame(String sn, SDK_FishEyeFrame frame) {
        // Equal frames are not stored again. getFrame returns null for exempt serials, so for
        // those every put still stores and saves.
        SDK_FishEyeFrame old = getFrame(sn);
        if (old != null && old.equals(frame)) {
            return;
        }
        synchronized (frameMap) {
            frameMap.put(sn, frame);
        }
        // Each change starts its own thread, which serializes the full map under the lock.
        new Thread() {
            public void run() {
                saveAsync(FishEyeFrameCache.this);
            }
        }.start();
    }

    public SDK_FishEyeFrame getFrame(String sn) {
        if (sn == null) {
            return null;
        }
        // Exempt serials read as having no frame even when the map holds one.
        if (DeviceTypeChecker.getInstance().isExempt(sn)) {
            return null;
        }
        return frameMap.get(sn);
    }

    public void removeFrame(String sn) {
        synchronized (frameMap) {
            frameMap.remove(sn);
        }
        // Unlike putFrame, the file is rewritten on the calling thread.
        saveToFile();
    }

    public final JSONObject frameToJson(String sn, SDK_FishEyeFrame frame) {
        try {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            // A software frame is written as type 2 and a hardware frame as type 1, the same codes
            // jsonToFrame reads. Any other frame class yields an object holding only sn, which
            // fails the type read on load and is skipped.
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW info = (SDK_FishEyeFrameSW) frame;
                json.put("type", 2);
                json.put("st_0_version", info.st_0_version);
                json.put("st_1_lensType", info.st_1_lensType);
                json.put("st_2_centerOffsetX", info.st_2_centerOffsetX);
                json.put("st_3_centerOffsetY", info.st_3_centerOffsetY);
                json.put("st_4_radius", info.st_4_radius);
                json.put("st_5_imageWidth", info.st_5_imageWidth);
                json.put("st_6_imageHeight", info.st_6_imageHeight);
                json.put("st_7_viewAngle", info.st_7_viewAngle);
                json.put("st_8_viewMode", info.st_8_viewMode);
            } else if (frame instanceof SDK_FishEyeFrameHW) {
                SDK_FishEyeFrameHW info = (SDK_FishEyeFrameHW) frame;
                json.put("type", 1);
                json.put("st_0_secene", info.st_0_secene);
            }
            return json;
        } catch (Exception e) {
        }
        return null;
    }

    public final SDK_FishEyeFrame jsonToFrame(JSONObject json) {
        try {
            // getInt throws when a key is absent, and the catch turns that into null. Values are
            // narrowed back to byte or short, so out-of-range numbers wrap; for example, 300 read
            // into a byte field becomes 44.
            int type = json.getInt("type");
            if (type == 1) {
                SDK_FishEyeFrameHW frame = new SDK_FishEyeFrameHW();
                frame.st_0_secene = (byte) json.getInt("st_0_secene");
                return frame;
            }
            if (type == 2) {
                SDK_FishEyeFrameSW frame = new SDK_FishEyeFrameSW();
                frame.st_0_version = (byte) json.getInt("st_0_version");
                frame.st_1_lensType = (byte) json.getInt("st_1_lensType");
                frame.st_2_centerOffsetX = (short) json.getInt("st_2_centerOffsetX");
                frame.st_3_centerOffsetY = (short) json.getInt("st_3_centerOffsetY");
                frame.st_4_radius = (short) json.getInt("st_4_radius");
                frame.st_5_imageWidth = (short) json.getInt("st_5_imageWidth");
                frame.st_6_imageHeight = (short) json.getInt("st_6_imageHeight");
                frame.st_7_viewAngle = (byte) json.getInt("st_7_viewAngle");
                frame.st_8_viewMode = (byte) json.getInt("st_8_viewMode");
                return frame;
            }
        } catch (Exception e) {
        }
        return null;
    }

}
