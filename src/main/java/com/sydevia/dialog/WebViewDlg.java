/*
 * Shows a web page inside a dialog fragment and exposes this fragment to the page's JavaScript as
 * XmAppJsSDK. Through it the page can fetch the account's devices with login data, ask whether a
 * voice-assistant app is installed and open it, and report binding results. The constructors store
 * the URL and title in the fragment arguments. onCreateView then calls initWebView before
 * loadPageContent, because loading needs webView and titleBar. Each navigation records its URL in
 * currentPageUrl, and the device list is returned only while that URL has the same scheme, host
 * and port as the base url. A loading indicator is shown in onCreate and hidden in onPageFinished.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.GsonUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import dm.AppUtils;
import app.util.BackgroundExecutor;
import app.util.PermissionUtils;
import app.util.VoiceLinkSync;
import bytes.ByteUtils;
import common.PreferenceHelper;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public String url;
    public XTitleBar titleBar;
    public String title;
    public WebView webView;
    public boolean alexaInstalled;
    /**
     * Used only on API 28 and above, where the installed package's long version code must be
     * strictly greater than this value to count as installed.
     */
    public final int alexaMinVersionCode = 866607211;
    public String thirdAppName = "";
    public String TAG="link-alexa-";
    /**
     * Written by the WebView client on the UI thread and read by JavaScript-bridge calls on a
     * WebView background thread, so it is volatile.
     */
    private volatile String currentPageUrl;

    public WebViewDlg() {
    }

    /**
     * The values go into the arguments Bundle rather than fields so they survive fragment
     * recreation; loadPageContent reads them back into url and title.
     */
    public WebViewDlg(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    public WebViewDlg(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        setArguments(bundle);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE,R.style.DialogFragment_style);
        // Posted to the main looper so the loading UI is always changed on the main thread;
        // onPageFinished hides it the same way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.AppContext.showLoading();
            }
        });
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        // The package lookup runs on a background thread, and only once privacy terms are agreed;
        // until it finishes, alexaInstalled stays false.
        if (PermissionUtils.isPrivacyAgreed(getActivity())) {
            BackgroundExecutor.execute(this::refreshAlexaInstalled);
        }
        initWebView();
        loadPageContent();
        Dialog dialog = getDialog();
        if (dialog != null){
            dialog.setOnKeyListener(this::onKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private boolean isTrustedPage() {
        String page = currentPageUrl;
        if (page == null || url == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri baseUri = Uri.parse(url);
        return pageUri.getHost() != null
                && TextUtils.equals(pageUri.getScheme(), baseUri.getScheme())
                && TextUtils.equals(pageUri.getHost(), baseUri.getHost())
                && pageUri.getPort() == baseUri.getPort();
    }

    private void refreshAlexaInstalled() {
        alexaInstalled = isAlexaAppInstalled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if onCreateView never ran, so the destroy call is guarded.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back first walks the page history; returning false when there is no history lets the
        // dialog handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns "" when the current page fails the origin check or serialization fails; otherwise it
     * returns H5getDevListWrapper JSON. If par is not valid JSON, encryptType stays empty and the
     * stored credentials are not transformed.
     */
    @JavascriptInterface
    public String getDeviceInfoList(String par) {
        Logger.log(TAG, "getDeviceInfolist par :: " + par);
        if (!isTrustedPage()) {
            return "";
        }
        JSONObject parObject = null;
        try {
            parObject = new JSONObject(par);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String encryptType = "";
        if (parObject != null) {
            encryptType = parObject.optString("encryptType");
        }

        List<LinkThirdPlaIotDevInfo> devList = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (devices != null){
            for (SDBDeviceInfo info : devices) {
                // Skips shared devices, and also devices with no id or with info DataCenter
                // reports missing, so the list may be empty.
                if (info == null || info.isSharedDev()) continue;
                LinkThirdPlaIotDevInfo linkInfo = new LinkThirdPlaIotDevInfo();
                linkInfo.devName = ByteUtils.bytesToString(info.st_1_Devname);
                linkInfo.devId = ByteUtils.bytesToString(info.st_0_Devmac);

                if (TextUtils.isEmpty(linkInfo.devId) || DataCenter.getInstance().isDeviceInfoMissing(getContext(), linkInfo.devId)) continue;

                String loginName = FunSDK.DevGetLocalUserName(linkInfo.devId);
                String loginPsw = FunSDK.DevGetLocalPwd(linkInfo.devId);
                String token = FunSDK.DevGetLocalEncToken(linkInfo.devId);

                // A stored token takes precedence and is sent alone. Otherwise the name (default
                // "admin") and password are sent. With "MD5" only a non-empty password is hashed;
                // with "AES" the name and any non-empty password are encrypted; any other value
                // leaves both unchanged.
                if (TextUtils.isEmpty(token)) {
                    if (TextUtils.isEmpty(loginName)) {
                        loginName = "admin";
                    }
                    if (TextUtils.equals("MD5", encryptType)) {
                        if (!TextUtils.isEmpty(loginPsw)) {
                            loginPsw = FunSDK.DevMD5Encrypt(loginPsw);
                        }
                    } else if (TextUtils.equals("AES", encryptType)) {
                        loginName = FunSDK.EncAesEcb128(loginName, "AES_KEY_PLACEHOLDER");
                        if (!TextUtils.isEmpty(loginPsw)) {
                            loginPsw = FunSDK.EncAesEcb128(loginPsw, "AES_KEY_PLACEHOLDER");
                        }
                    }
                    linkInfo.u=loginName;
                    linkInfo.p=loginPsw;
                } else {
                    linkInfo.adminToken = token;
                }

                devList.add(linkInfo);
            }
        }


        H5getDevListWrapper redirectUrlWrapper = new H5getDevListWrapper();
        redirectUrlWrapper.devInfo = devList;
        redirectUrlWrapper.encryptType = encryptType;

        String json = "";
        try {
            json = GsonUtils.toJson(redirectUrlWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the device count is logged; the result carries credentials
        Logger.log(TAG, "getDevlist result :: " + devList.size());
        return json;
    }

    /**
     * When par fails to parse, thirdAppName keeps its value from the previous call, so that app's
     * branch runs again. Only "alexa" and "googlehome" are handled; any other name returns
     * {"isSupport":false}.
     */
    @JavascriptInterface
    public String isSupportThirdAppAuth(String par) {
        JSONObject parObject = null;
        try {
            parObject = new JSONObject(par);
            thirdAppName = parObject.optString("thirdApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isSupport = false;
        if (TextUtils.equals("alexa",thirdAppName)){
            // Covers calls made before the background check has set the flag.
            if (!alexaInstalled) {
                alexaInstalled = VoiceLinkSync.isAlexaAppInstalled(getContext());
            }
            // openAlexaApp runs later on the executor and re-reads alexaInstalled, so nothing
            // opens if the app is absent.
            BackgroundExecutor.execute(this::openAlexaApp);
        } else if (TextUtils.equals("googlehome",thirdAppName)){
            isSupport = AppUtils.isAppInstalled(getContext(), "com.google.android.apps.chromecast.app");
            if (isSupport){
                VoiceLinkSync.openGoogleHomeLink(getContext());
            }
        }

        JSONObject resopnseObj = new JSONObject();
        try {
            boolean support = TextUtils.equals("alexa", thirdAppName) ? alexaInstalled : isSupport;
            resopnseObj.put("isSupport", support);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responseStr = resopnseObj.toString();
        Log.e(TAG, "responseStr:  " + responseStr +"    "+ Thread.currentThread().getName());
        return responseStr;
    }

    /**
     * Status 1 marks the app bound and 2 unbound. Any other value, including a missing status
     * (optInt gives 0), changes nothing. Whatever thirdApp is, both cases write the same
     * alexa_is_binding preference, and the host activity is updated only if it is a
     * ThirdServiceActivity.
     */
    @JavascriptInterface
    public void notifyBindThirdIotStatus(String par) {
        Logger.log(TAG, "notifyBindStatus----------:: " + par +"    "+ Thread.currentThread().getName());
        JSONObject parObject = null;
        try {
            parObject = new JSONObject(par);
            String thirdApp = parObject.optString("thirdApp");
            int status = parObject.optInt("status");
            if (status == 1) {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) activity).updateBindStatus(thirdApp, true);
                }
                PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", true);
            } else if (status == 2) {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) activity).updateBindStatus(thirdApp, false);
                }
                PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log(TAG, "json e " + e.getLocalizedMessage());
        }
    }

    /**
     * Starts an ACTION_VIEW intent for the account-linking consent page; if the fragment is
     * detached and getActivity returns null, nothing is launched.
     */
    private void openAlexaApp() {
        if (alexaInstalled){
            Log.e(TAG,"open alexa app "+Thread.currentThread().getName());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=YOUR_ALEXA_CLIENT_ID&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://ai-server.example/app-alexa&state=AppState"));
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * getPackageInfo throws when the package is absent, and the catch turns that into false. Below
     * API 28 any installed version counts.
     */
    public final boolean isAlexaAppInstalled() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return false;
            }
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    long longVersionCode = packageInfo.getLongVersionCode();
                    if (longVersionCode > alexaMinVersionCode) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void loadPageContent() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            title = arguments.getString("title");
        }
        // A fixed text zoom of 100 keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    public final void initWebView() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The debugging flag is a static WebView setting, so it applies to every WebView in the
        // process.
        webView.setWebContentsDebuggingEnabled(true);

        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Only methods annotated with @JavascriptInterface are callable from the page under this
        // name.
        webView.addJavascriptInterface(WebViewDlg.this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every navigation, redirects included, so the origin check always sees
                // the page now loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        app.AppContext.hideLoading();
                    }
                });

                super.onPageFinished(view, url);
            }

        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Matches onKey, but dismisses the dialog when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                }
            }
        });

    }

    /**
     * evaluateJavascript must be called on the UI thread, so callers must be on it.
     * JSONObject.quote makes the result one JS string literal, for example a"b becomes "a\"b".
     */
    public void sendAuthResultToJs(String result){
        if (webView != null) {
            // Quote the result as a JS string literal so it cannot break out of the call
            String jsCallback = "javascript:XmAppJsSDK.thirdAppAuthResultResponse(" + JSONObject.quote(result) + ")";
            webView.evaluateJavascript(jsCallback, null);
        }
    }
}
