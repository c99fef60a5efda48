package com.xm.device.idr.entity;

import java.util.List;
import java.util.Locale;

/**
 * Formats the storage of a device for display.
 */
public class SDStorage {

    /**
     * Sums the partitions and returns either the used percentage ("45%") or "used/total" in GB.
     */
    public static String getSize(List<StorageInfo> infos, boolean usePercent) {
        long total = 0;
        long remain = 0;
        if (infos != null) {
            for (StorageInfo info : infos) {
                total += info.getTotalSpace();
                remain += info.getRemainSpace();
            }
        }
        long used = total - remain;
        if (usePercent) {
            return (total > 0 ? used * 100 / total : 0) + "%";
        }
        return String.format(Locale.ENGLISH, "%.1fG/%.1fG", used / 1024f, total / 1024f);
    }
}
