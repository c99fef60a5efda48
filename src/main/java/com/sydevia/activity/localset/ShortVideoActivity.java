/*
 * Shows a web page in a WebView, taking the title and URL from the launching intent's "opentype"
 * extra. For type 0 it also asks FunSDK for video information, and OnFunSDKResult later uses the
 * answer to set the title. PageWebViewClient handles the pull-to-refresh spinner and the loading
 * indicator. FullscreenChromeClient moves a page's fullscreen view into fullscreenFrame and back,
 * using the customView and customViewCallback fields, which onBackPressed also reads.
 * RotationObserver is registered in onResume and unregistered in onPause, and it re-applies the
 * orientation whenever the system auto-rotate setting changes.
 */
package com.sydevia.activity.localset;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.errors.WebShareActivity;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SquareVideo;
import com.lib.sdk.bean.SquareVideoJsonParse;
import com.ui.controls.XTitleBar;

import app.util.ShareHelper;

public class ShortVideoActivity extends WebShareActivity {


    /**
     * URL used by the first load and by pull-to-refresh. For type 2 it follows every page start,
     * so a refresh reloads the page on screen; the other types always reload the first URL.
     */
    public String url;
    public String uuid;
    public int openType;
    public SquareVideo video;

    public XTitleBar titleBar;
    public FrameLayout subFrame = null;
    public FrameLayout fullscreenFrame = null;
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;

    public WebChromeClient chromeClient = null;

    // 监听重力感应变化
    public RotationObserver rotationObserver = null;


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {

            // A negative arg1 shows a failure toast. Otherwise the JSON in msgContent.str becomes
            // video, and the title is set only when parsing returned non-null. Any other message
            // id is ignored.
            case 5026: {
                if (msg.arg1 < 0) {
                    Toast.makeText(ShortVideoActivity.this, FunSDK.TS("Getting_Video_Information_Fail"), Toast.LENGTH_SHORT).show();
                } else {
                    SquareVideo squareVideo = SquareVideoJsonParse.getLiveVideoInfo(msgContent.str);
                    this.video = squareVideo;
                    if (squareVideo != null) {
                        titleBar.setTitleText(video.getTitle());
                    }
                }
            }
            default: {
                break;
            }
        }
        return 0;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onPageEvent(int id) {
        if (id == R.id.activity_web_share) {
            // Shares the WebView's current URL, which can differ from the url field after
            // navigation.
            ShareHelper.getInstance(this).shareText(webView.getUrl());
        }
    }

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_square);
        // Runs before bindViews and loadUrlFromIntent, which both use the inherited webView and
        // refreshLayout.
        super.initViews(bundle);
        bindViews();
        loadUrlFromIntent();
        // Only created here; onResume registers it, and the null checks there and in onPause cover
        // calls before it exists.
        rotationObserver = new RotationObserver(new Handler());
    }

    public final void setLandscape() {
        // FULL_SENSOR lets the sensor pick any of the four orientations rather than forcing
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Sets the fullscreen window flag that isFullscreen tests. It lets the sensor rotate the
     * screen only when the system auto-rotate setting is 1; otherwise the orientation is left
     * unchanged.
     */
    public final void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 自动旋转开启时才跟随传感器旋转
        if (getAutoRotateSettingValue() == 1) {
            setLandscape();
        }
    }

    /**
     * Clears FLAG_FULLSCREEN by rewriting the window attributes, and also clears LAYOUT_NO_LIMITS.
     * The orientation is not touched, so callers follow this with setPortrait.
     */
    public final void exitFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public final boolean isFullscreen() {
        if (((getWindow().getAttributes()).flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
            return true;
        }
        return false;
    }

    // 监听重力感应变化
    public class RotationObserver extends ContentObserver {

        /**
         * Set in an instance initializer from the enclosing activity's content resolver, before
         * the constructor body runs.
         */
        public ContentResolver resolver;
        {
            resolver = getContentResolver();
        }

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            // Passing false means only changes to this exact setting URI are reported, not to URIs
            // below it.
            resolver.registerContentObserver(Settings.System.getUriFor
                    (Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // When fullscreen, the sensor decides with auto-rotate on and the screen is forced to
            // portrait with it off. When not fullscreen, the screen is always forced to portrait.
            if (isFullscreen()) {
                // 自动旋转开
                if (getAutoRotateSettingValue() == 1) {
                    setLandscape();
                } else {
                    setPortrait();
                }
            } else {
                setPortrait();
            }
        }
    }

    // 获取自动旋转设置的值
    public final int getAutoRotateSettingValue() {
        int value = 0;
        try {
            // Settings.System.getInt without a default throws when the setting is absent. The
            // catch then returns 0, which is treated as auto-rotate off.
            value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public final void loadUrlFromIntent() {

        Intent intent = getIntent();
        // Defaults to 2 when the extra is missing. A type other than 0, 2 or 3 sets no title and
        // no URL here.
        openType = intent.getIntExtra("opentype", 2);

        if (openType == 0) {
            titleBar.setTitleText(FunSDK.TS("Loading_Wait"));

            StringBuffer buffer = new StringBuffer(intent.getStringExtra("url"));
            String[] strs = buffer.toString().split("/");
            if (strs.length == 6) {
                int split = buffer.lastIndexOf("/");
                if (strs[strs.length - 2].equals("")) {
                    buffer.insert(split, "00");
                } else {
                    buffer.replace(split - 2, buffer.lastIndexOf("/"), "00");

                }
                url = buffer.toString();
                uuid = intent.getStringExtra("uuid");
                FunSDK.GetVideoInfo(getFunSdkId(), uuid, 0);
            }
        } else if (openType == 2) {
            titleBar.setTitleText(FunSDK.TS("XM_Mall"));
            url = intent.getStringExtra("url");

        } else if (openType == 3) {
            titleBar.setTitleText(FunSDK.TS("XM_Web"));
            url = intent.getStringExtra("url");
        }
        webView.loadUrl(url);
    }


    public final void bindViews() {

        titleBar = findViewById(R.id.square_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left button steps back through web history before closing. The right button
                // always closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(refreshListener);
        subFrame = (FrameLayout) findViewById(R.id.frameLayoutSub);
        fullscreenFrame = (FrameLayout) findViewById(R.id.frameLayoutFull);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置插件(已废弃)
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new PageWebViewClient());
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        // Consumes BACK only while the WebView has history. Otherwise it returns false, so the key
        // reaches onBackPressed, which also handles leaving fullscreen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        setShareClickListener(this);

    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the url field, so for type 2 this is the most recently started page.
            webView.loadUrl(url);
        }
    };


    public class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the spinner that the pull gesture started, once the page finishes loading.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only type 2 tracks navigation in url.
            if (openType == 2) {
                ShortVideoActivity.this.url = url;
            }
            startLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }


    }

    public class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is allowed at a time; a second request is answered as hidden
            // right away.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView leaves subFrame while the custom view fills fullscreenFrame. The
            // callback is kept so the page can be told when the view is dismissed.
            subFrame.removeView(webView);
            fullscreenFrame.addView(view);
            customView = view;
            customViewCallback = callback;
            enterFullscreen();
        }

        @Override
        public void onHideCustomView() {

            if (customView == null) {
                return;
            }
            // Undoes onShowCustomView: restore the window, force portrait, swap the views back,
            // clear customView, then notify the page through the saved callback.
            exitFullscreen();
            setPortrait();
            fullscreenFrame.removeView(customView);
            customView = null;
            subFrame.addView(webView);
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Passes the load progress on to the inherited updateProgress.
            updateProgress(newProgress);
        }

    }


    @Override
    public void onBackPressed() {
        // While a custom view is showing, back leaves fullscreen instead of leaving the screen.
        if (customView == null) {
            super.onBackPressed();
        } else {
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Puts the window flags and orientation back to normal before the activity is torn down.
        exitFullscreen();
        setPortrait();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the WebView and stops watching the rotation setting. onResume and onRestart
        // resume the WebView again.
        webView.onPause();
        // 取消监听
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        webView.onResume();
        super.onRestart();
    }

    @Override
    public void onResume() {
        webView.onResume();
        // 添加重力感应监听
        if (rotationObserver != null) {
            rotationObserver.register();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
