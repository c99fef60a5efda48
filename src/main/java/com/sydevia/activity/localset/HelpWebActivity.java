/*
 * Shows the help page in a WebView under a title bar. initViews inflates the layout, configures
 * the WebView, then loads a URL whose language parameter comes from the device locale. A loading
 * dialog is shown until the first page finishes. Back moves through the WebView history unless the
 * current URL equals the start URL, and onDestroy tears the WebView down before the activity is
 * destroyed.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;

import com.mobile.base.BaseActivity;

import loading.LoadingDialog;

import java.util.Locale;

/**
 * @Description 常见问题
 */

public class HelpWebActivity extends BaseActivity {
    public XTitleBar titleBar;
    public WebView webView;
    /**
     * Kept after loading because onBackPressed compares the current URL against it.
     */
    public StringBuffer urlBuilder;

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_web);
        initView();
        loadHelpUrl();

    }

    public final void loadHelpUrl() {
        urlBuilder = new StringBuffer();
        urlBuilder.append("https://appbook.example");
        String language = Locale.getDefault().getLanguage();
        // Any case of "zh" maps to "zh-CN", and every other language maps to "en"; for example
        // "fr" gives "en".
        String lan = language.compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en";
        urlBuilder.append("?lan=" + lan);
        // The os parameter is sent with an empty value.
        urlBuilder.append("&os=");
        urlBuilder.append("&appType=" + getPackageName());
        webView.loadUrl(urlBuilder.toString());
    }

    public final void initView() {
        LoadingDialog.getInstance(this).show();
        titleBar = (XTitleBar) findViewById(R.id.web_title);

        webView = (WebView) findViewById(R.id.web_view);

        // 这里可以设置WebView的字体大小
        WebSettings webSettings = webView.getSettings();
        // Fixing text zoom at 100 keeps page text from scaling with the system font size setting.
        webSettings.setTextZoom(100);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Help"));
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        String oldUserAgent = webView.getSettings().getUserAgentString();
        // Appends ";xm-android-m" to the default user agent string sent with each request.
        webView.getSettings().setUserAgentString(oldUserAgent + ";" + "xm-android-m");
        // With no cache, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    public void onBackPressed() {
        // Going back stops at the start URL, so from there Back closes the activity instead of
        // moving further back in history.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), urlBuilder.toString())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Dismissed here as well, in case the page never finished loading.
        LoadingDialog.getInstance(this).dismiss();
        webView.clearCache(true);

        webView.stopLoading();
        // The WebView is stopped, stripped of script, history and content, and destroyed before it
        // is removed from its parent.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();

        webView.clearView();
        webView.removeAllViews();

        webView.destroy();

        ((ViewGroup) getWindow().getDecorView()).removeAllViews();

        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView = null;
        super.onDestroy();
    }

}
