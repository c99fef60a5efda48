/*
 * Provides a base dialog fragment that translates and styles the status bar for a
 * subclass-supplied rootView and exposes BaseJsInterface bridge methods to web content. Only
 * getDeviceBySn and closeWindow do real work here. The other bridge methods do nothing or return
 * 0, null or "" until a subclass overrides them.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.DialogFragment;

import com.cz.czeye.R;
import com.lib.FunSDK;

import app.util.StatusBarUtils;

import crypto.AesKeyProvider;

import java.util.Locale;

public abstract class BaseDialogFragment extends DialogFragment implements BaseJsInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * rootView must be assigned, and must be a ViewGroup, before this runs: it is cast,
     * translated, styled and returned unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //翻译
        BaseActivity.translateViews((ViewGroup) rootView);

        setupStatusBar((ViewGroup) rootView);
        return rootView;
    }

    /**
     * Styles the dialog's own window, not the activity's. Any exception is printed and swallowed,
     * so a styling failure never blocks the dialog from showing.
     */
    public void setupStatusBar(ViewGroup root) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0以上
                StatusBarUtils.setStatusBarDarkModeForDialog(getDialog(), true);
                StatusBarUtils.setTranslucentStatusBarDialog(getDialog());
            } else {
                StatusBarUtils.setDialogStatusBarColor(getDialog(), R.color.black);
            }

            // Runs on every API level, after whichever window styling was applied above.
            StatusBarUtils.applyFitsSystemWindows(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View rootView;

    @JavascriptInterface
    @Override
    public String getDeviceBySn(String snParam) {
        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
        String user = FunSDK.DevGetLocalUserName(snParam);
        if (TextUtils.isEmpty(user))
            user = "admin";
        result.put("u", FunSDK.EncAesEcb128(user, AesKeyProvider.getKey()));
        result.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(snParam), AesKeyProvider.getKey()));
        String encToken = FunSDK.DevGetLocalEncToken(snParam);
        if (!TextUtils.isEmpty(encToken)) {
            result.put("adminToken", encToken);
        }
        return result.toString();
    }

    /**
     * Empty bridge methods like this one, and those below returning 0, null or "", are hooks that
     * subclasses override for their page.
     */
    @JavascriptInterface
    @Override
    public void setTopBottomBar(String config) {

    }

    @JavascriptInterface
    @Override
    public void back() {

    }

    @JavascriptInterface
    @Override
    public void closeWindow() {
        // The only bridge action handled in this class: a page call closes the dialog.
        dismiss();
    }

    @JavascriptInterface
    @Override
    public int checkDevLogin(String sn) {
        return 0;
    }

    @JavascriptInterface
    @Override
    public void setEnableRefresh(boolean flag) {

    }

    @JavascriptInterface
    @Override
    public void openQRScan() {

    }

    @JavascriptInterface
    @Override
    public String getDevInfo(String devId) {
        return null;
    }

    @JavascriptInterface
    @Override
    public void playTimeAlbumVideo(String params) {

    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String sn) {
        return null;
    }

    @JavascriptInterface
    @Override
    public void openAlarmSettings(String sn) {

    }

    @JavascriptInterface
    @Override
    public void openDetectionArea(String sn) {

    }

    @JavascriptInterface
    @Override
    public String getAppBaseMessage() {
        return "";
    }

    @JavascriptInterface
    @Override
    public void payPalCard(int type) {

    }

    @JavascriptInterface
    @Override
    public void openPhoneSysSettings(String action) {

    }

    @JavascriptInterface
    @Override
    public String getSupportCloudServerDevList() {
        return null;
    }

    @JavascriptInterface
    public String getLoginUid() {
        return null;
    }

    @JavascriptInterface
    @Override
    public void accessTokenError(int msg) {

    }

    public boolean isJapanese() {
        // Compares only the language part of the default locale, ignoring case, so any country
        // variant of Japanese matches.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
    }

    public boolean isVietnamese() {
        // Same language-only check as isJapanese, for Vietnamese.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
    }

    @JavascriptInterface
    @Override
    public void notifyOrderResult(String result) {

    }

    @JavascriptInterface
    @Override
    public void openCloudPlayBack(String deviceId) {

    }

    @JavascriptInterface
    @Override
    public void openCloudMessage(String deviceId) {

    }
}
