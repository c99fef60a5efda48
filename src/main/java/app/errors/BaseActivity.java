/*
 * Activity base that owns an AccountPresenter built from the account info. initData fetches the
 * AccountInfo instance, records whether the subclass wants the presenter, and builds the
 * presenter. onDestroy stops the presenter and clears the DataCenter IP only when that flag was
 * set, then always releases the presenter and drops it. The network-change callbacks are empty
 * hooks for subclasses.
 */
package app.errors;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.mobile.main.DataCenter;

import app.util.AccountInfo;
import common.AccountPresenter;

import listener.NetworkListener;

public abstract class BaseActivity extends com.mobile.base.BaseActivity implements NetworkListener {
    public AccountPresenter presenter;
    public boolean ready = false;
    public AccountInfo deviceManager;

    /**
     * Builds the presenter on first use; it stays null if deviceManager is still null, because
     * createPresenter then does nothing.
     */
    public AccountPresenter getPresenter() {
        if (presenter == null) {
            createPresenter();
        }
        return presenter;
    }

    /**
     * Falls back to the shared instance without storing it, so deviceManager remains null until
     * initData assigns it.
     */
    public AccountInfo getAccountInfo() {
        if (this.deviceManager == null) {
            return AccountInfo.getInstance(getApplicationContext());
        }

        return deviceManager;
    }

    public final void createPresenter() {
        if (deviceManager != null) {
            presenter = new AccountPresenter(this, deviceManager);
        }
    }

    public abstract boolean usesPresenter();

    public void releasePresenter() {
        if (presenter != null) {
            presenter.unregister(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        deviceManager = AccountInfo.getInstance(getApplicationContext());
        // createPresenter runs even when this is false; the flag only decides whether onDestroy
        // calls stop and clears the IP.
        ready = usesPresenter();
        createPresenter();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (presenter != null) {
            if (ready) {
                presenter.stop();
                DataCenter.getInstance().setIP(null);
            }
            // Nulling the field lets getPresenter build a fresh presenter if it is called again.
            presenter.release();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNetworkTypeChange(int type) {

    }

    @Override
    public void onNetworkStateChange(NetworkInfo.DetailedState state, int netType, String networkInfo) {

    }
}
