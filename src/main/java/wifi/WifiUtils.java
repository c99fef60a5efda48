package wifi;

import android.content.Context;

import app.util.AccountInfo;

/**
 * The phone's Wi-Fi (whether it is on, turning it on; done by app.util.AccountInfo) and IPv4
 * address helpers.
 */
public class WifiUtils {
    private static WifiUtils instance;

    public AccountInfo wifiHelper;

    public WifiUtils(Context context) {
        wifiHelper = AccountInfo.getInstance(context.getApplicationContext());
    }

    public static synchronized WifiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtils(context);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiHelper.isWifiEnabled();
    }

    /** Asks the system to turn Wi-Fi on; false when it refused. */
    public boolean enableWifi() {
        return wifiHelper.openWifi();
    }

    /** True for a dotted IPv4 address, four numbers from 0 to 255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * The address as an int in the byte order Android's WifiInfo uses: the first number in the
     * lowest byte.
     */
    public static int ipToInt(String ip) {
        String[] parts = ip.trim().split("\\.");
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (Integer.parseInt(parts[i]) & 0xFF) << (8 * i);
        }
        return value;
    }
}
