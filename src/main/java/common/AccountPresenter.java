package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.AccountInfo;
import listener.NetworkListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the network for a screen: on every connectivity broadcast its listeners get the state,
 * type and extra info (the SSID on Wi-Fi) of the active network, and onNetworkTypeChange when the
 * type differs from the last one. stop ends the watching, release drops the listeners too.
 */
public class AccountPresenter {

    private final AccountInfo accountInfo;
    private final Context context;
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;
    private int lastType = -1;

    public AccountPresenter(NetworkListener listener, AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        this.context = accountInfo.context;
        if (listener != null) {
            listeners.add(listener);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyNetwork();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(NetworkListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void notifyNetwork() {
        NetworkInfo info = accountInfo.getNetworkInfo();
        int type = info == null ? -1 : info.getType();
        NetworkInfo.DetailedState state = info == null
                ? NetworkInfo.DetailedState.DISCONNECTED : info.getDetailedState();
        String extra = info == null ? null : info.getExtraInfo();
        boolean typeChanged = type != lastType;
        lastType = type;
        for (NetworkListener listener : listeners) {
            if (typeChanged) {
                listener.onNetworkTypeChange(type);
            }
            listener.onNetworkStateChange(state, type, extra);
        }
    }
}
