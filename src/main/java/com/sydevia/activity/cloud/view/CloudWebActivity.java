package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Cloud storage web page (current service): shows the page given in the "url" extra.
 */
public class CloudWebActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_page);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
