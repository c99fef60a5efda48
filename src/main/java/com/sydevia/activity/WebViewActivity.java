/*
 * Shows a web page inside the app, taking the address and a page type from the launching intent.
 * initViews sets the title from the type and configures the WebView settings. It then starts
 * loading the address and attaches clients that write progress, start and finish messages into
 * three text views. The back key steps through the page history before leaving the screen, and
 * onDestroy empties, detaches and destroys the WebView.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public WebSettings webSettings;
    public TextView beginLoadingText;
    public TextView endLoadingText;
    public TextView loadingText;
    public TextView titleView;
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        // Either extra may be absent. A type other than the two handled below leaves the title bar
        // with the text it already has.
        String url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        XTitleBar tButton = findViewById(R.id.monitor_title);
        tButton.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                WebViewActivity.this.finish();
            }
        });

        // Looks up the same title bar again; only the types "bird" and "hunting" get a translated
        // title string.
        XTitleBar bar = (XTitleBar) this.findViewById(R.id.monitor_title);
        if ("bird".equals(type)) {
            bar.setTitleText(FunSDK.TS("CZ_BirdSeek"));
        } else if ("hunting".equals(type)) {
            bar.setTitleText(FunSDK.TS("CZ_Hunting_Plan"));
        }

        // 初始化相关控件
        webView = (WebView) findViewById(R.id.webView1);
        beginLoadingText = (TextView) findViewById(R.id.text_beginLoading);
        endLoadingText = (TextView) findViewById(R.id.text_endLoading);
        loadingText = (TextView) findViewById(R.id.text_Loading);
        titleView = (TextView) findViewById(R.id.title);

        // Settings are applied before loadUrl, so the first load already uses them. With
        // LOAD_NO_CACHE, pages are loaded from the network rather than from the cache.
        webSettings = webView.getSettings();
        // 让JavaScript可用
        webSettings.setJavaScriptEnabled(true);
        // 设置使支持viewport
        webSettings.setUseWideViewPort(true);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以使用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置缓存模式

        //不使用缓存：
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);

        //排版适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //加载需要显示的网页
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Writes the progress as a percentage, so 42 shows "42%"; a value above 100 leaves
                // the text as it was.
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    loadingText.setText(progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                    loadingText.setText(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                System.out.println("标题在这里");
            }
        });
        // 设置Web视图webViewClient客户
        webView.setWebViewClient(new WebViewClient() {
            // Both labels keep their text once set, because nothing clears them between loads;
            // onPageStarted runs again for every navigation, including links followed inside the
            // page.
            @Override
            public void onPageFinished(WebView view, String url) {
                //结束加载了
                endLoadingText.setText("结束加载了");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //开始加载了
                System.out.println("开始加载了");
                beginLoadingText.setText("开始加载了");
            }
        });
    }

    /**
     * 默认用手机应用内部浏览器打开网页,点击回退按钮,不会直接退出当前网页webView,而是回退打开的网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history, so after following two links three
        // presses are needed to leave. Other keys, and back with no earlier page, go to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: loading an empty document replaces the current page and the
        // history is cleared. The view is then removed from its parent before destroy(), since a
        // WebView should be detached before it is destroyed. The field is nulled so the null check
        // blocks a second teardown.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int what) {

    }
}
