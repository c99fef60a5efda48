package qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.xm.activity.base.BasePresenter;

import alarm.push.PasswordStore;
import app.devices.DeviceInfoHolder;
import app.util.AccountInfo;
import bytes.ByteUtils;
import common.DeviceUtils;
import qrcodeview.QrCodeView;
import viewmodel.ViewModelHolder;

/**
 * Draws the QR code a device scans to join the phone's Wi-Fi: the network's name, the password
 * typed for it (as stored when the user entered it) and its security type; the device that joins
 * that network, found on it, is reported to the view.
 */
public class QrCodePresenter extends BasePresenter<ViewModelHolder> implements IFunSDKResult {
    private static final int QR_SIZE = 800;
    public QrCodeView view;
    public int userId;

    public QrCodePresenter(QrCodeView view) {
        this.view = view;
        userId = FunSDK.GetId(userId, this);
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
        if (AccountInfo.isInvalidSsid(ssid)) {
            return null;
        }
        String password = PasswordStore.getInstance(context).getWifiPassword(context, ssid);
        ScanResult scanResult = wifi.getScanResult(ssid);
        int security = scanResult != null ? DeviceUtils.getSecurityType(scanResult.capabilities) : 1;
        String content = "S:" + ssid + "\n" + "P:" + password + "\n" + "E:" + security + "\n";
        FunSDK.DevStartWifiConfig(userId, "", ssid, password, 180000);
        try {
            return BaseActivity.createQrCode(content, QR_SIZE, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The device that joined the network (its SDK_CONFIG_NET_COMMON_V2, arg1 its size), or the set-up's failure. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5127) {
            DeviceInfoHolder device = null;
            if (msg.arg1 > 0 && ex.pData != null) {
                SDK_CONFIG_NET_COMMON_V2 net = new SDK_CONFIG_NET_COMMON_V2();
                ByteUtils.parseStruct(net, ex.pData);
                device = new DeviceInfoHolder();
                device.serialNumber = ByteUtils.bytesToString(net.st_14_sSn);
                device.deviceName = ByteUtils.bytesToString(net.st_00_HostName);
                device.deviceType = net.st_15_DeviceType;
                FunSDK.DevStopWifiConfig();
            }
            view.showResult(device != null, device);
        }
        return 0;
    }
}
