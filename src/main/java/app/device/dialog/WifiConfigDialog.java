/*
 * Asks for the password of a chosen Wi-Fi network and sends that network's settings to a device
 * through FunSDK. Construction inflates the views, registers the dialog with FunSDK and fills in
 * the password that PasswordStore holds for the SSID. Pressing the config button checks the
 * network's scan result, stores the typed password and calls applyConfig. applyConfig fills a
 * NetWorkWiFiBean, shows a loading indicator and sends the "NetWork.Wifi" config. OnFunSDKResult
 * handles message 5129 by hiding the indicator and then either reporting the error or opening
 * MainActivity and finishing the host activity.
 */
package app.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.MainActivity;
import com.sydevia.dialog.WifiBaseDlg;

import alarm.push.PasswordStore;
import common.DeviceUtils;
import app.AppContext;
import app.util.AccountInfo;

public class WifiConfigDialog extends WifiBaseDlg {

    public BtnColorBK configButton;
    public View dialogView;
    public Activity activity;
    /**
     * Handle from FunSDK.RegUser; 0 means not registered, which the dismiss listener and
     * showDialog both test.
     */
    public int requestId;
    public int keyType;
    public String password;
    public String ssid;
    public String devId;
    public TextView wifiNameView;
    public EditText passwordInput;
    public ButtonCheck showPasswordButton;
    public AccountInfo wifiManager;
    public DhcpInfo dhcpInfo;
    public WifiInfo wifiInfo;
    public NetWorkWiFiBean wifiBean;
    public HandleConfigData<Object> configData;
    public ScanResult scanResult;

    public WifiConfigDialog(Activity activity, AccountInfo wifiManager, String ssid, String devId) {
        this.activity = activity;
        this.wifiManager = wifiManager;
        this.ssid = ssid;
        this.devId = devId;
        initViews();
    }

    public static View getDialogView(WifiConfigDialog configDialog) {
        return configDialog.dialogView;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Messages with other ids fall through, and the return is 0 in every case.
        if (msg.what == 5129) {
            AppContext.dismissLoading();
            // A negative arg1 is passed to ErrorManager together with the message text; any other
            // value counts as success.
            if (msg.arg1 < 0) {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            } else {
                Toast.makeText(activity, FunSDK.TS("search_config_success"), Toast.LENGTH_SHORT).show();
                dismissDialog();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }
        return 0;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public final void initViews() {
        dialog = new Dialog(activity, R.style.SimpleDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Unregistering on dismiss and resetting the handle to 0 lets showDialog register
                // again the next time the dialog opens.
                if (requestId != 0) {
                    FunSDK.UnRegUser(requestId);
                    requestId = 0;
                }
            }
        });
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_wifi_config, null);
        BaseActivity.translateViews(findLayoutRoot(dialogView));
        dialog.setContentView(dialogView);
        applyStatusBarStyle((ViewGroup) dialogView);
        configButton = (BtnColorBK) dialogView.findViewById(R.id.wifi_config);
        wifiNameView = (TextView) dialogView.findViewById(R.id.wifi);
        passwordInput = (EditText) dialogView.findViewById(R.id.wifi_psd);
        showPasswordButton = (ButtonCheck) dialogView.findViewById(R.id.psd_show);
        setupData();
    }
    
    public final void setupData() {
        configData = new HandleConfigData<>();
        requestId = FunSDK.RegUser(this);
        // The password stored for this ssid fills the input, so a repeat attempt needs no
        // retyping.
        password = PasswordStore.getInstance(activity).getWifiPassword(activity, ssid);
        wifiNameView.setText(ssid);
        passwordInput.setText(password);
        configButton.setOnClickListener(this);
        showPasswordButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                togglePasswordVisibility(getDialogView(WifiConfigDialog.this), R.id.wifi_psd);
                return true;
            }
        });
    }

    public void showDialog() {
        if (requestId == 0) {
            requestId = FunSDK.RegUser(this);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_config) {
            // Looked up by SSID through wifiManager; the checks below treat null as the network
            // not being found.
            scanResult = wifiManager.getScanResult(ssid);
            // 5 GHz networks are rejected
            if (scanResult != null && scanResult.frequency > 4900 && scanResult.frequency < 5900) {
                Toast.makeText(activity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                return;
            }
            // The frequency check above runs first and needs a non-null result. A missing result
            // then shows the "open_gps" hint, and nothing is sent.
            if (scanResult == null) {
                Toast.makeText(activity, FunSDK.TS("open_gps"), Toast.LENGTH_LONG).show();
                return;
            }
            dhcpInfo = wifiManager.getDhcpInfo();
            wifiInfo = wifiManager.getWifiInfo();
            password = passwordInput.getText().toString();
            // The password is stored before the config is sent, so it is kept whatever the device
            // replies.
            PasswordStore.getInstance(activity).saveWifiPassword(activity, password, ssid);
            applyConfig();
        }
    }

    public final void applyConfig() {
        keyType = DeviceUtils.getEncryptType(scanResult.capabilities);
        // For key type 3, a password of exactly 10 or 26 characters is passed through
        // DeviceUtils.convertKey; any other length is sent as typed.
        if (keyType == 3 && (password.length() == 10 || password.length() == 26)) {
            password = DeviceUtils.convertKey(password);
        }

        // Runs on the same capabilities string before authType and encryptionType are copied into
        // the bean.
        parseWifiSecurity(scanResult.capabilities);
        wifiBean = DataCenter.getInstance().getNetWorkWiFiBean();
        wifiBean.setAuth(authType);
        wifiBean.setEncrypType(encryptionType);

        wifiBean.setKeys(password);
        wifiBean.setSsid(ssid);
        wifiBean.setKeyType(keyType);
        // This loading indicator is hidden in OnFunSDKResult when message 5129 arrives.
        AppContext.showLoading();
        String config = configData.getSendData("NetWork.Wifi", wifiBean);
        // Send the Wi-Fi configuration to the device
        FunSDK.DevSetConfigByJson(requestId, devId, "NetWork.Wifi", config, -1, 8000, 0);
    }
}
