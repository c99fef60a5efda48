/*
 * Base for Wi-Fi dialogs, holding the dialog and its host activity for subclasses that handle
 * clicks and SDK results. It maps a scan-result capabilities string to encryption and auth labels,
 * kept in static fields shared by every instance and overwritten on each call. It also finds a
 * root layout, toggles password masking and styles the status bar.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cz.czeye.R;
import com.lib.IFunSDKResult;

import app.util.StatusBarUtils;

/**
 * 将公用的功能都写入到这里
 */
public abstract class WifiBaseDlg implements View.OnClickListener, IFunSDKResult {
    public Dialog dialog;
    public androidx.fragment.app.FragmentActivity mContext;
    public static String encryptionType = "";
    public static String authType = "";

    /**
     * 转换wifi的SECURITY
     */
    public static void parseWifiSecurity(String capabilities) {
        // Order matters because every "WPA2" string also contains "WPA". For example,
        // "[WPA2-PSK-CCMP]" gives AES/WPA2, and "[WPA2-PSK-TKIP+CCMP]" also gives AES because CCMP
        // is checked first. Strings without "WEP" that match no pair become NONE/OPEN, and WEP
        // gives empty strings.
        if (capabilities.contains("WPA2") && capabilities.contains("CCMP")) {
            encryptionType = "AES";
            authType = "WPA2";
        } else if (capabilities.contains("WPA2") && capabilities.contains("TKIP")) {
            encryptionType = "TKIP";
            authType = "WPA2";
        } else if (capabilities.contains("WPA") && capabilities.contains("TKIP")) {
            encryptionType = "TKIP";
            authType = "WPA";
        } else if (capabilities.contains("WPA") && capabilities.contains("CCMP")) {
            encryptionType = "AES";
            authType = "WPA";
        } else if (!capabilities.contains("WEP")) {
            encryptionType = "NONE";
            authType = "OPEN";
        } else {
            encryptionType = "";
            authType = "";
        }
    }

    /**
     * Without a layoutRoot view, it climbs from the focused view's parent to the topmost ViewGroup
     * ancestor; if mContext is null it returns null.
     */
    public ViewGroup findLayoutRoot(View rootView) {
        ViewGroup parent = rootView.findViewById(R.id.layoutRoot);
        if (parent == null) {
            // 找不到layoutRoot时，从当前焦点视图向上查找最顶层的父布局
            if (mContext != null) {
                View view = mContext.getCurrentFocus();
                if (view != null && view.getParent() != null) {
                    parent = (ViewGroup) view.getParent();
                    while (parent.getParent() instanceof ViewGroup) {
                        parent = (ViewGroup) parent.getParent();
                    }
                } else {
                    parent = (ViewGroup) view;
                }
            }
        }
        return parent;
    }

    public void togglePasswordVisibility(View rootView, int imgId) {
        EditText editText = rootView.findViewById(imgId);
        // A null transformation means the text is shown in plain form, so the first branch masks
        // it. Either way the cursor is then put after the last character.
        if (editText.getTransformationMethod() == null) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            editText.setTransformationMethod(null);
        }
        editText.setSelection(editText.getText().toString().length());
    }

    public void applyStatusBarStyle(ViewGroup root){
        if (dialog == null){
            return;
        }

        try {
            // API 23 and above get dark status-bar icons on a translucent bar; older versions get
            // a black bar. Exceptions are caught so styling failures do not stop the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                StatusBarUtils.setStatusBarDarkModeForDialog(dialog,true);
                StatusBarUtils.setTranslucentStatusBarDialog(dialog);
            } else {
                StatusBarUtils.setDialogStatusBarColor(dialog,R.color.black);
            }
            StatusBarUtils.applyFitsSystemWindows(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
