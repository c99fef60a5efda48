package com.sydevia.fragment.device;

import android.content.Context;

import common.PreferenceHelper;

/**
 * Keeps which devices of the list the user has pinned, per device serial number, in the app's
 * preferences, and tells its listener when a device's pinned state changes.
 */
public class DevicePinManager {
    private static final String KEY_PREFIX = "device_pinned_";

    public interface PinListener {
        Context getContext();

        void onPinStateChanged(String devId, boolean pinned);
    }

    private final PinListener listener;

    public DevicePinManager(PinListener listener) {
        this.listener = listener;
    }

    public boolean isPinned(String devId) {
        Context context = listener.getContext();
        return context != null && PreferenceHelper.getInstance(context).getBoolean(KEY_PREFIX + devId, false);
    }

    public void setPinned(String devId, boolean pinned) {
        Context context = listener.getContext();
        if (context == null) {
            return;
        }
        PreferenceHelper.getInstance(context).putBoolean(KEY_PREFIX + devId, pinned);
        listener.onPinStateChanged(devId, pinned);
    }
}
