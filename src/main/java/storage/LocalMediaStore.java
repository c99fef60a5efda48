package storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Reads the local media folders, laid out as root/&lt;device id&gt;/&lt;yyyy-MM-dd&gt;/files:
 * which devices have media and on which days.
 */
public class LocalMediaStore {
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /** Adds the id of every device folder under root to devIds. */
    public static void listDeviceIds(String root, ArrayList<String> devIds) {
        File[] dirs = root == null ? null : new File(root).listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                devIds.add(dir.getName());
            }
        }
        Collections.sort(devIds);
    }

    /**
     * Adds each day (yyyy-MM-dd) that has a folder under root/devId to dates; with no device, the
     * days of every device.
     */
    public static void listDates(String root, String devId, ArrayList<String> dates) {
        if (root == null) {
            return;
        }
        ArrayList<String> devIds = new ArrayList<>();
        if (devId == null || devId.isEmpty()) {
            listDeviceIds(root, devIds);
        } else {
            devIds.add(devId);
        }
        for (String id : devIds) {
            File[] dirs = new File(root, id).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                if (dir.isDirectory() && DAY.matcher(dir.getName()).matches() && !dates.contains(dir.getName())) {
                    dates.add(dir.getName());
                }
            }
        }
        Collections.sort(dates);
    }
}
