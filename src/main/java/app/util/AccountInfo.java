package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the device pages use it: the current network, scans, adding a network,
 * and the device access points (SSID "<kind>_<id>", e.g. "bullet_xxxx").
 */
@SuppressLint("MissingPermission")
public class AccountInfo {

    /**
     * Name prefixes of the device access points; a device type is the prefix's index.
     */
    public static final String[] DEV_AP_PREFIXES = {"camera_", "bullet_", "robot_", "beye_", "seye_", "car_",
            "socket_", "bulb_", "doorbell_", "lock_"};

    public static AccountInfo instance;

    public Context context;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public List<ScanResult> scanResults = new ArrayList<>();
    public int scanCount;

    public interface ScanCallback {
        void onScanResult(ScanResult result);
    }

    public interface WifiScanCallback {
        void onScanResult(ScanResult scanResult);
    }

    public AccountInfo(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized AccountInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AccountInfo(context);
        }
        return instance;
    }

    public static AccountInfo create(Context context) {
        return getInstance(context);
    }

    // ---------------------------------------------------------------- SSID helpers

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     * True for no SSID or the placeholders Android reports when the SSID can't be read.
     */
    public static boolean isInvalidSsid(String ssid) {
        if (isEmpty(ssid)) {
            return true;
        }
        String s = ssid.replace("\"", "").trim();
        return s.isEmpty() || "0x".equals(s) || WifiManager.UNKNOWN_SSID.replace("\"", "").equals(s);
    }

    public static boolean isValid(String ssid) {
        return !isInvalidSsid(ssid);
    }

    public static boolean isDevApSsid(String ssid) {
        return getDevTypeBySsid(ssid) >= 0;
    }

    /**
     * Index of the SSID's device prefix in DEV_AP_PREFIXES, or -1 when it is no device access point.
     */
    public static int getDevTypeBySsid(String ssid) {
        if (ssid == null) {
            return -1;
        }
        String s = ssid.replace("\"", "").trim();
        for (int i = 0; i < DEV_AP_PREFIXES.length; i++) {
            if (s.startsWith(DEV_AP_PREFIXES[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int parseDeviceType(String ssid) {
        return getDevTypeBySsid(ssid);
    }

    public static int getDeviceTypeCode(String name) {
        return getDevTypeBySsid(name);
    }

    public static String trim(String ssid) {
        return ssid == null ? null : ssid.replace("\"", "");
    }

    // ---------------------------------------------------------------- current connection

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean openWifi() {
        if (wifiManager == null) {
            return false;
        }
        if (wifiManager.isWifiEnabled()) {
            return true;
        }
        try {
            return wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public NetworkInfo getNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The active network is Wi-Fi and connected.
     */
    public boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiConnected() {
        return isWifi();
    }

    /**
     * Wi-Fi is on, connected, and its SSID can be read (location permission granted).
     */
    public boolean isWifiReady() {
        return isWifiEnabled() && isWifi() && !isInvalidSsid(getSSID());
    }

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public WifiInfo getConnectionInfo() {
        return getWifiInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    /**
     * SSID of the current Wi-Fi without quotes, or "" when not on Wi-Fi.
     */
    public String getSSID() {
        WifiInfo info = getWifiInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return trim(info.getSSID());
    }

    public String getSsid() {
        return getSSID();
    }

    public String getCurrentSsid() {
        return getSSID();
    }

    public String getName() {
        return getSSID();
    }

    public String getAccountName() {
        return getSSID();
    }

    public String getToken() {
        return getSSID();
    }

    /**
     * The gateway of the Wi-Fi as dotted IPv4, or null without DHCP info.
     */
    public String getGateway() {
        DhcpInfo dhcp = getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return null;
        }
        int g = dhcp.gateway;
        return (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
    }

    // ---------------------------------------------------------------- scans

    /**
     * Scans up to times times, each waiting up to waitMs for results; blocks, so runs off the main
     * thread.
     */
    public void startScan(Context context, int times, int waitMs) {
        if (wifiManager == null) {
            return;
        }
        scanCount = 0;
        for (int i = 0; i < times; i++) {
            wifiManager.startScan();
            long end = System.currentTimeMillis() + waitMs;
            List<ScanResult> results = null;
            while (System.currentTimeMillis() < end) {
                results = wifiManager.getScanResults();
                if (results != null && !results.isEmpty()) {
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (results == null) {
                results = wifiManager.getScanResults();
            }
            scanCount++;
            if (results != null && !results.isEmpty()) {
                scanResults = new ArrayList<>(results);
                return;
            }
        }
    }

    public List<ScanResult> getScanResults() {
        if (scanResults.isEmpty() && wifiManager != null && wifiManager.getScanResults() != null) {
            scanResults = new ArrayList<>(wifiManager.getScanResults());
        }
        return scanResults;
    }

    public int getScanCount() {
        return scanCount;
    }

    public ScanResult getScanResult(String ssid) {
        if (ssid == null) {
            return null;
        }
        for (ScanResult result : getScanResults()) {
            if (result != null && ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Scans in the background and reports the network named ssid (or null) on the main thread.
     */
    public void findScanResult(final String ssid, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startScan(context, 2, 2000);
                final ScanResult result = getScanResult(ssid);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onScanResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void scanWifi(String ssid, final WifiScanCallback callback) {
        findScanResult(ssid, new ScanCallback() {
            @Override
            public void onScanResult(ScanResult result) {
                if (callback != null) {
                    callback.onScanResult(result);
                }
            }
        });
    }

    // ---------------------------------------------------------------- joining a network

    public WifiConfiguration createWifiConfig(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Adds the network and connects to it; false when the system refuses.
     */
    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }

    /**
     * Joins the open network ssid (a device hotspot); hidden marks a network that does not
     * broadcast its name. Returns the network id, or -1 when the system refuses.
     */
    public int connect(String ssid, boolean hidden) {
        WifiConfiguration config = createWifiConfig(ssid, null);
        config.hiddenSSID = hidden;
        if (wifiManager == null) {
            return -1;
        }
        int id = wifiManager.addNetwork(config);
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            return -1;
        }
        return id;
    }

    /** Whether the phone is on the Wi-Fi network ssid now. */
    public boolean isCurrentSsid(String ssid) {
        return ssid != null && trim(ssid).equals(getSSID());
    }

    /**
     * The scanned network of the same router on the other band (2.4 GHz for a 5 GHz frequency and
     * the other way round): the one named ssid, else one whose BSSID differs from the current
     * network's only in the last byte; null when there is none.
     */
    public ScanResult findOtherBandResult(Context context, String ssid, int frequency) {
        boolean is5G = frequency > 4900 && frequency < 5900;
        WifiInfo info = getWifiInfo();
        String bssid = info != null ? info.getBSSID() : null;
        String router = bssid != null && bssid.length() > 3 ? bssid.substring(0, bssid.length() - 3) : null;
        ScanResult sameRouter = null;
        for (ScanResult result : getScanResults()) {
            boolean result5G = result.frequency > 4900 && result.frequency < 5900;
            if (result5G == is5G) {
                continue;
            }
            if (ssid != null && ssid.equals(result.SSID)) {
                return result;
            }
            if (sameRouter == null && router != null && result.BSSID != null && result.BSSID.startsWith(router)) {
                sameRouter = result;
            }
        }
        return sameRouter;
    }
}
