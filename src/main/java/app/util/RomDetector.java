/*
 * Classifies the system ROM into a RomType. It checks the brand "honor" first, then known
 * manufacturer names, then characteristic system properties read through SystemPropertyReader,
 * falling back to OTHER. Each manufacturer match returns immediately, so the property probe runs
 * only when the manufacturer is empty or unlisted.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.lib.sdk.bean.StringUtils;

public class RomDetector {

    public enum RomType {
        MIUI,
        FLYME,
        EMUI,
        SAMSUNG,
        VIVO,
        OPPO,
        ULONG,
        LETV,
        OTHER,
        HONOR
    }

    public static RomType getRomType() {
        RomType romType = RomType.OTHER;

        String manufacturer = Build.MANUFACTURER;
        // The brand is lowercased so that HONOR or Honor match. This check runs before the
        // manufacturer check, so a matching brand gives HONOR whatever the manufacturer reads.
        String brand = Build.BRAND.toLowerCase();
        if (TextUtils.equals(brand, "honor")) {
            romType = RomType.HONOR;
            return romType;
        }

        if (!StringUtils.isStringNULL(manufacturer)) {
            // The manufacturer comparisons ignore case, e.g. Xiaomi or XIAOMI both give MIUI.
            if ("huawei".equalsIgnoreCase(manufacturer)) {
                return RomType.EMUI;
            } else if ("meizu".equalsIgnoreCase(manufacturer)) {
                return RomType.FLYME;
            } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                return RomType.MIUI;
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                return RomType.VIVO;
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                return RomType.OPPO;
            } else if ("samsung".equalsIgnoreCase(manufacturer)) {
                return RomType.SAMSUNG;
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                return RomType.LETV;
            } else if ("ulong".equalsIgnoreCase(manufacturer)) {
                return RomType.ULONG;
            }
        }

        // Reaching this point means romType is still OTHER, so if a property lookup throws, the
        // exception is printed and OTHER is returned.
        try {
            final SystemPropertyReader prop = SystemPropertyReader.getInstance();

            // Each ROM is recognized by any one of its three properties, tested in the order EMUI,
            // MIUI, FLYME.
            if (prop.hasProperty("ro.build.version.emui")
                    || prop.hasProperty("ro.build.hw_emui_api_level")
                    || prop.hasProperty("ro.confg.hw_systemversion")) {
                romType = RomType.EMUI;
            } else if (prop.hasProperty("ro.miui.ui.version.code")
                    || prop.hasProperty("ro.miui.ui.version.name")
                    || prop.hasProperty("ro.miui.internal.storage")) {
                romType = RomType.MIUI;
            } else if (prop.hasProperty("persist.sys.use.flyme.icon")
                    || prop.hasProperty("ro.meizu.setupwizard.flyme")
                    || prop.hasProperty("ro.flyme.published")) {
                romType = RomType.FLYME;
            } else {
                // Last check for Flyme: a build display id that contains "Flyme", matched
                // case-sensitively, e.g. "Flyme OS build" gives FLYME.
                if (prop.hasProperty("ro.build.display.id")) {
                    String line = prop.getProperty("ro.build.display.id");

                    if (!TextUtils.isEmpty(line) && line.contains("Flyme")) {
                        return RomType.FLYME;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return romType;
    }
}
