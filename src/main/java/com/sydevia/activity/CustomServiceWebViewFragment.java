/*
 * Shows a WebView with JavaScript on. When created for the help page, it loads the help book in
 * Chinese or English according to the device language. goBack walks the page history before
 * closing the activity.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.base.BaseFragment;

import java.util.Locale;

/**
 * The help (customer service) web page inside CustomServiceWebViewActivity. Back steps back
 * through the page history first and closes the screen once there is none.
 */
public class CustomServiceWebViewFragment extends BaseFragment {
    private static final String KEY_HELP_PAGE = "isHelpPage";

    public WebView webView;

    public static CustomServiceWebViewFragment newInstance(boolean isHelpPage) {
        CustomServiceWebViewFragment fragment = new CustomServiceWebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_HELP_PAGE, isHelpPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        if (getArguments() != null && getArguments().getBoolean(KEY_HELP_PAGE, false)) {
            // The same help book that HelpWebActivity opens.
            String lan = Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en";
            // Any language whose code is zh, a zh-TW device included, gets zh-CN; every other
            // language gets en.
            webView.loadUrl("https://appbook.example?lan=" + lan + "&os=&appType=" + inflater.getContext().getPackageName());
        }
        return webView;
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
