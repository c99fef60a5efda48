/*
 * Declares the methods a WebView page can call on the native side. Each method carries
 * @JavascriptInterface, which Android requires for a method to be reachable from JavaScript.
 * BaseJsFragment implements them, returning JSON strings from the getters and an int status from
 * checkDevLogin.
 */
package com.mobile.base;

import android.webkit.JavascriptInterface;

public interface BaseJsInterface {

    @JavascriptInterface
    void accessTokenError(int code);

    @JavascriptInterface
    void back();

    /**
     * In BaseJsFragment, 0 means the device info was missing and a login was started or an error
     * shown, and 1 means the page can go on.
     */
    @JavascriptInterface
    int checkDevLogin(String devId);

    @JavascriptInterface
    void closeWindow();

    @JavascriptInterface
    String getAlarmPushInfo(String json);

    @JavascriptInterface
    String getAppBaseMessage();

    @JavascriptInterface
    String getDevInfo(String deviceId);

    @JavascriptInterface
    String getDeviceBySn(String deviceSn);

    @JavascriptInterface
    String getSupportCloudServerDevList();

    @JavascriptInterface
    void notifyOrderResult(String s);

    @JavascriptInterface
    void openAlarmSettings(String s);

    @JavascriptInterface
    void openCloudMessage(String devId);

    @JavascriptInterface
    void openCloudPlayBack(String json);

    @JavascriptInterface
    void openDetectionArea(String json);

    @JavascriptInterface
    void openPhoneSysSettings(String json);

    @JavascriptInterface
    void openQRScan();

    @JavascriptInterface
    void payPalCard(int price);

    @JavascriptInterface
    void playTimeAlbumVideo(String data);

    @JavascriptInterface
    void setEnableRefresh(boolean isEnableRefresh);

    @JavascriptInterface
    void setTopBottomBar(String json);
}
