package listener;

import android.net.NetworkInfo;

/**
 * Told when the phone's network type or connection state changes.
 */
public interface NetworkListener {
    void onNetworkTypeChange(int type);

    void onNetworkStateChange(NetworkInfo.DetailedState state, int netType, String networkInfo);
}
