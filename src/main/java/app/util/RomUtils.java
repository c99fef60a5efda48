package app.util;

import android.os.Build;

/** The phone's system as the status bar code tells it apart (from RomDetector). */
public class RomUtils {

    public static boolean isMiui() {
        return RomDetector.getRomType() == RomDetector.RomType.MIUI;
    }

    /** 1: MIUI, 2: Flyme, 3: another system on Android 6.0 or later, 0: anything else. */
    public static int getRomType() {
        RomDetector.RomType type = RomDetector.getRomType();
        if (type == RomDetector.RomType.MIUI) {
            return 1;
        }
        if (type == RomDetector.RomType.FLYME) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }
}
