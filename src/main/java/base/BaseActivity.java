package base;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * A page of the network-config flow: app.errors.BaseActivity's network watching, with the page
 * built in onCreateActivity, and the phone's network changes passed on as onStateChanged (Wi-Fi
 * or not) and onNetworkStateChanged (state, network type, extra info such as the quoted SSID, and
 * the reason the network gave). The watcher's stop on destroy is left out unless a page asks for
 * it through usesPresenter.
 */
public abstract class BaseActivity extends app.errors.BaseActivity {

    @Override
    public boolean usesPresenter() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        onCreateActivity(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    @Override
    public void onNetworkTypeChange(int type) {
        super.onNetworkTypeChange(type);
        onStateChanged(type == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public void onNetworkStateChange(NetworkInfo.DetailedState state, int netType, String networkInfo) {
        super.onNetworkStateChange(state, netType, networkInfo);
        NetworkInfo info = getAccountInfo().getNetworkInfo();
        onNetworkStateChanged(state, netType, networkInfo, info != null ? info.getReason() : null);
    }

    public void onStateChanged(boolean wifi) {
    }

    /** A page's own listeners beyond those its views set up; the pages call it after the views. */
    public void initListeners() {
    }

    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int type, String extraInfo, String reason) {
    }

    /** Silences a voice tip still sounding from the page before, so this page's tip plays alone. */
    public void initVoiceTip() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
