/*
 * Wraps a network-type check and an account-token check behind one object built from a Context.
 */
package alarm.push;

import android.content.Context;

import app.util.AccountInfo;
import app.util.NetworkUtils;

public class NetworkHelper {

    public interface NetworkCallback {
        void onResult(int status, boolean online);
    }

    public AccountInfo manager;

    public NetworkHelper(Context context) {
        this.manager = AccountInfo.create(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Calls back at once on the caller's thread; status is always 0, and online is false only when
     * the network type is 0.
     */
    public void checkNetwork(final Context context, final NetworkCallback cb) {
        if (NetworkUtils.getNetworkType(context) == 0) {
            cb.onResult(0, false);
        } else {
            cb.onResult(0, true);
        }
    }

    public AccountInfo getManager() {
        return manager;
    }

    /**
     * Reports whether the stored account token is valid, not whether a network is connected.
     */
    public boolean isOnline() {
        return AccountInfo.isValid(manager.getToken());
    }
}
