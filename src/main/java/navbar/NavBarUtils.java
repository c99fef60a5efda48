package navbar;

import app.util.RomDetector;
import app.util.SystemPropertyReader;

/** Where the phone's system keeps the setting that hides the navigation bar. */
public class NavBarUtils {

    /** MIUI keeps it as the global setting force_fsg_nav_bar. */
    public static boolean hasForceFsgNavBarSetting() {
        return RomDetector.getRomType() == RomDetector.RomType.MIUI;
    }

    /** EMUI keeps it as navigationbar_is_min. */
    public static boolean hasNavigationBarMinSetting() {
        return RomDetector.getRomType() == RomDetector.RomType.EMUI;
    }

    /** EMUI 3.x keeps navigationbar_is_min among the System settings, later versions among the Global ones. */
    public static boolean storesNavBarInSystemSettings() {
        try {
            String version = SystemPropertyReader.getInstance().getProperty("ro.build.version.emui");
            return version != null && (version.contains("EmotionUI_3.0") || version.contains("EmotionUI_3.1") || version.contains("EmotionUI 3"));
        } catch (Exception e) {
            return false;
        }
    }
}
