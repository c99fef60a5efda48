package app.devsetui;

import android.content.Context;

import app.event.PageEvent;

/**
 * Settings page of a base station.
 */
public interface DevSettingView {
    Context getContext();

    void onPageEventStart(PageEvent event);

    void onPageEventEnd(PageEvent event);

    void onPageEventResult(boolean success, PageEvent event);

    /**
     * Result of deleting a channel (a paired camera) from the base station.
     */
    void onDeviceDeleted(boolean success);

    /**
     * Result of renaming the device.
     */
    void onModifyResult(boolean success);
}
