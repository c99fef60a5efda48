package qrcodeview;

import android.content.Context;

import app.devices.DeviceInfoHolder;

/**
 * The screen that shows the network QR code for a device to scan, and the result of the
 * device joining the network.
 */
public interface QrCodeView {
    void showResult(boolean result, DeviceInfoHolder devInfo);

    Context getContext();
}
