package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;

import com.mobile.base.BaseActivity;
import com.xm.activity.base.BasePresenter;

import alarm.push.PasswordStore;
import app.util.AccountInfo;
import common.DeviceUtils;
import qrcodeview.QrCodeView;
import viewmodel.ViewModelHolder;

/**
 * Draws the QR code a device scans to join the phone's Wi-Fi: the network's name, the password
 * typed for it (as stored when the user entered it) and its security type.
 */
public class QrCodePresenter extends BasePresenter<ViewModelHolder> {
    private static final int QR_SIZE = 800;
    public QrCodeView view;

    public QrCodePresenter(QrCodeView view) {
        this.view = view;
    }

    @Override
    public ViewModelHolder createModel() {
        return null;
    }

    /** The QR image, or null when the phone is on no Wi-Fi network or it can't be drawn. */
    public Bitmap getBitmap() {
        Context context = view.getContext();
        AccountInfo wifi = AccountInfo.getInstance(context);
        String ssid = DeviceUtils.formatSsid(wifi.getSSID());
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String password = PasswordStore.getInstance(context).getWifiPassword(context, ssid);
        ScanResult scanResult = wifi.getScanResult(ssid);
        int security = scanResult != null ? DeviceUtils.getSecurityType(scanResult.capabilities) : 1;
        String content = "S:" + ssid + "\n" + "P:" + password + "\n" + "E:" + security + "\n";
        try {
            return BaseActivity.createQrCode(content, QR_SIZE, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
