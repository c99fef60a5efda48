package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import app.util.AccountInfo;

/**
 * Follows the phone's Wi-Fi while a page is open: on every Wi-Fi state or network change it
 * reads again whether Wi-Fi is connected and to which network (ssid). release stops following.
 */
public class WifiStateListener extends BroadcastReceiver {
    public Context context;
    public AccountInfo wifiHelper;
    public boolean connected;
    public String ssid;

    public WifiStateListener(Context context, AccountInfo wifiHelper) {
        this.context = context;
        this.wifiHelper = wifiHelper;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        refresh();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refresh();
    }

    public final void refresh() {
        connected = wifiHelper != null && wifiHelper.isWifiConnected();
        ssid = connected ? wifiHelper.getSSID() : null;
    }

    public void release() {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
