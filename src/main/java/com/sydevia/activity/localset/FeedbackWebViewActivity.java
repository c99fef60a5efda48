/*
 * Hosts the feedback web page in a WebView and exposes this activity to the page's script as a
 * bridge, so the page can close the screen, fetch app, user and device data as JSON, and trigger
 * log uploads. When the page asks for a file, the WebChromeClient stores its callback and requests
 * a storage or media permission. A grant opens the system image chooser, and onActivityResult
 * passes the chosen Uri back to the pending callback and clears it; a denial resolves the callback
 * with null. A global layout listener watches the visible window frame to detect the soft keyboard
 * and resizes the WebView. Links ending in a listed file extension, and main-frame links leaving
 * the support host, are handed to another app.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import app.errors.BaseActivity3;

import app.log.upload.LogUploader;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import app.util2.Logger;

import bytes.ByteUtils;

import common.DeviceUtils;

import permission.DeviceInfo;

import loading.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackWebViewActivity extends BaseActivity3 implements LogUploader.UploadResultCallback {
    public WebView webView;
    /**
     * Pending multi-file answer for the page's file input; it is non-null only between
     * onShowFileChooser and the chooser result or a cancellation.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri callback; when a chooser result arrives it is checked before filePathCallback.
     */
    public ValueCallback<Uri> singleFileCallback;
    /**
     * Sent to the media scanner on each successful result, and returned to the page when a
     * successful result carries no Intent.
     */
    public Uri cameraUri;
    public String jumpPathName;

    /**
     * Matched case-sensitively against the very end of the URL, so "report.PDF" is not matched.
     */
    public String[] fileExtensions = {".pdf", ".ppt", ".doc", ".docx", ".xls", ".xlsx", ".txt", ".zip", ".rar", ".pptx", ".mp4", ".avi"};

    /**
     * Tags chooser launches so onActivityResult can tell them apart from other results.
     */
    public int requestCode = 1234;

    public View contentView;
    /**
     * Bottom of the visible frame, captured once at the end of initWebView, before any keyboard is
     * shown; it is the baseline for the keyboard height.
     */
    public int windowBottom;
    /**
     * Last detected keyboard state; the layout is only adjusted when a new measurement differs
     * from it.
     */
    public boolean keyboardShown;
    /**
     * Main-looper handler for deferred layout work; its queue is cleared in onDestroy.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
        // Resolves the pending callback with null so the page's file input is not left waiting.
        cancelFileCallbacks();
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // The page's callback stays pending until the chooser returns through onActivityResult.
        openFileChooser();
    }

    @Override
    public void onPermissionResult(boolean granted, DeviceInfo deviceInfo) {
        // Cancels only when a result is present and marked not permitted; a granted or null result
        // leaves the callback pending.
        if (null != deviceInfo && !deviceInfo.permitted) {
            cancelFileCallbacks();
        }
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be inflated before initWebView looks up its views; the loading dialog
        // stays up until onPageFinished dismisses it.
        setContentView(R.layout.activity_feedback_web_view);
        LoadingDialog.getInstance(this).show();
        jumpPathName = getIntent().getStringExtra("feedback_jump_path_name");

        initWebView();
        // Must come after initWebView, which assigns contentView; registering earlier would
        // dereference null.
        setLayoutListenerEnabled(true);
    }

    /**
     * Adds or removes the same listener instance, so onDestroy removes exactly what initViews
     * added.
     */
    public final void setLayoutListenerEnabled(boolean register) {
        if (register) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Answers at most one pending callback with null, preferring the multi-file one, and clears it
     * so it cannot be answered twice.
     */
    public final void cancelFileCallbacks() {
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (null != singleFileCallback) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
    }

    /**
     * Compares the whole URL string, so a query string defeats the check: "a.pdf" returns true,
     * but "a.pdf?x=1" returns false.
     */
    public final boolean isDownloadUrl(String url) {
        for (int i = 0; i < fileExtensions.length; i++) {
            if (url.endsWith(fileExtensions[i])) return true;
        }
        return false;
    }

    /**
     * Opens the Uri in another app through a browsable VIEW intent; any failure, such as no app to
     * handle it, is printed and ignored.
     */
    public final void openExternally(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String getAppDeviceData() {
        H5DevListBean appDeviceBean = new H5DevListBean();
        appDeviceBean.setAppName(DeviceUtils.getAppName(this));
        appDeviceBean.setAppVersion(DeviceUtils.getVersionName(FeedbackWebViewActivity.this) + "(" + DeviceUtils.getVersionCode(FeedbackWebViewActivity.this) + ")");
        appDeviceBean.setPackageName(DeviceUtils.getPackageName(this));
        XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getUserInfo();
        // Missing user info gives a null user id.
        appDeviceBean.setUserId(xmUserInfoBean == null ? null : xmUserInfoBean.getUserId());
        boolean tourist = DataCenter.getInstance().isTourist(FeedbackWebViewActivity.this);
        // Guests and missing user info both give a null contact.
        appDeviceBean.setContact(tourist ? null : (xmUserInfoBean == null ? null : xmUserInfoBean.getUsername()));


        List<H5DevListBean.DevBean> itemDeviceBeans = new ArrayList<>();
        List<SDBDeviceInfo> sdbDeviceInfos = DataCenter.getInstance().getDevList();
        // A null or empty device list still sets an empty list, so the JSON holds [] for it.
        if (sdbDeviceInfos != null && sdbDeviceInfos.size() > 0) {
            for (int i = 0; i < sdbDeviceInfos.size(); i++) {
                H5DevListBean.DevBean itemDeviceBean = new H5DevListBean.DevBean();
                itemDeviceBean.setDevId(ByteUtils.bytesToString(sdbDeviceInfos.get(i).st_0_Devmac));
                itemDeviceBean.setDevName(ByteUtils.bytesToString(sdbDeviceInfos.get(i).st_1_Devname));
                itemDeviceBean.setDevType(sdbDeviceInfos.get(i).st_7_nType);
                /** OemId设置 */
                String sn = ByteUtils.bytesToString(sdbDeviceInfos.get(i).st_0_Devmac); // 设备的sn号
                itemDeviceBean.setOemId(DataCenter.getInstance().getDeviceSetting(sn));
                itemDeviceBeans.add(itemDeviceBean);
            }
        }
        appDeviceBean.setDevList(itemDeviceBeans);

        // A plain Gson instance leaves null fields out of the output, so a null user id or contact
        // is absent from the JSON rather than written as null.
        Gson gson = new GsonBuilder().create();
        String res = gson.toJson(appDeviceBean);
        return res;
    }


    /**
     * The gap between the view's bottom and the visible frame's bottom counts as a keyboard when
     * it exceeds 100dp. For example, at density 3 with bottom 2200 and frame bottom 1300, the gap
     * is 900, which exceeds 300, so the result is true.
     */
    public final boolean isKeyboardShown(View contentView) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics displayMetrics = contentView.getResources().getDisplayMetrics();
        int keypadHeight = contentView.getBottom() - r.bottom;
        // 键盘高度超过100dp时认为键盘已弹出
        return keypadHeight > displayMetrics.density * 100.0F;
    }

    public final void openFileChooser() {
        // Limits the picker to openable images and wraps it in a chooser; the result comes back
        // under requestCode.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), requestCode);
    }

    public final void notifyMediaScanner() {
        // Asks the media scanner to index cameraUri; it is called on every successful chooser
        // result.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(cameraUri);
        sendBroadcast(mediaScanIntent);
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes can still fire during teardown, so nothing is posted once the activity
            // is destroyed.
            if (Lifecycle.State.DESTROYED == getLifecycle().getCurrentState()) return;
            // Posting defers the measurement until after the current layout pass; onDestroy clears
            // anything still queued.
            handler.post(() -> adjustLayoutForKeyboard());
        }

        private void adjustLayoutForKeyboard() {
            try {
                boolean nowShown = isKeyboardShown(contentView);
                // Returning on an unchanged state matters because requestLayout fires this
                // listener again; without the check each pass would trigger another.
                if (keyboardShown == nowShown) return;

                keyboardShown = nowShown;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                if (keyboardShown) {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    // Keyboard height is the baseline bottom minus the current visible bottom,
                    // plus the status bar height. For example, with a baseline of 2200, a visible
                    // bottom of 1300 and a status bar of 80, it is 980, and the WebView height
                    // becomes screenHeight minus 980.
                    int keypadHeight = windowBottom - r.bottom + DeviceUtils.getStatusBarHeight(FeedbackWebViewActivity.this);
                    params.height = screenHeight - keypadHeight;
                } else {
                    // With the keyboard hidden, fresh full-size params replace the shrunken
                    // height.
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(params);
                }
                //更改完成以后通知重新布局
                webView.requestLayout();
            } catch (Exception e) {
                // A failure here, such as the WebView's params not being LinearLayout params, is
                // printed and the layout is left as it was.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this activity's own chooser result is handled; the single-file callback wins, and
        // with nothing pending the user sees a read-error toast.
        if (requestCode == this.requestCode) {
            if (singleFileCallback != null) {
                onSingleFileResult(resultCode, intent);
            } else if (filePathCallback != null) {
                onFileChooserResult(resultCode, intent);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Read_File_Error"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * RESULT_OK with a data Uri sends a one-element array, RESULT_OK with no Intent sends
     * cameraUri, and every other outcome sends null. The callback is always cleared afterwards,
     * and the caller must ensure it is non-null.
     */
    public final void onFileChooserResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();

            if (null != intent) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Uri[] results = new Uri[]{uri};
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                filePathCallback.onReceiveValue(new Uri[]{cameraUri});
            }

        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    /**
     * Same outcomes as onFileChooserResult, but it delivers a single Uri to singleFileCallback
     * instead of an array.
     */
    public final void onSingleFileResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            notifyMediaScanner();

            if (null != intent) {
                Uri uri = intent.getData();
                if (uri != null) {
                    singleFileCallback.onReceiveValue(uri);
                } else {
                    singleFileCallback.onReceiveValue(null);
                }
            } else {
                singleFileCallback.onReceiveValue(cameraUri);
            }

        } else {
            singleFileCallback.onReceiveValue(null);
        }
        singleFileCallback = null;
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebView() {
        // The content frame assigned here is the view the keyboard detection measures.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        webView = (WebView) findViewById(R.id.webview);

        // Mixed-content mode only exists from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        WebSettings webSettings = webView.getSettings();
        //设置是否支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持通过js打开浏览器窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持屏幕缩放手动，默认是false
        webSettings.setSupportZoom(true);
        //设置是否显示缩放界面，默认是false
        webSettings.setBuiltInZoomControls(true);
        //设置是否使用wideViewPort，即手机屏幕大小,很多手机网页的大小都大于手机屏幕，设置为true的话，WebView就能够缩放页面使网页的内容完全显示在手机屏幕内
        webSettings.setUseWideViewPort(true);
        //设置是否自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置是否开启DOM Storage API
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // Makes every @JavascriptInterface method of this activity callable from page script under
        // the given bridge name.
        webView.addJavascriptInterface(this,"XmAppJsSDK");
        // The start URL carries the device language, a fixed color value and the home path, all
        // inside the hash fragment.
        String absUrl = "https://app-support.example/h5/index.html#/?lang=" + DeviceUtils.getLanguage() + "&color=" + "#00a2ea" + "&pathName=home";
        webView.loadUrl(absUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog shown in initViews; it runs on every finished page, not
                // only the first.
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlStr = request.getUrl().toString();
                Logger.log("downloadurl", "url = " + urlStr);
                // The extension test applies to every frame; after it, main-frame navigations to
                // another host are sent out. Sub-frame navigations to other hosts stay in the
                // WebView, and returning true stops the WebView from loading the URL itself.
                if (isDownloadUrl(urlStr)) {
                    Logger.log("downloadurl", "识别下载");
                    openExternally(request.getUrl());
                    return true;
                }
                if (request.isForMainFrame() && !"app-support.example".equals(request.getUrl().getHost())) {
                    openExternally(request.getUrl());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Returning true commits this activity to answering the callback later. The
                // outcome arrives through onPermissionGranted, onPermissionDenied or
                // onPermissionResult, and API 33 and above ask for image read access instead of
                // external storage write.
                filePathCallback = callback;
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return true;
            }
        });

        // Captured now, before the keyboard can appear, as the windowBottom baseline.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        windowBottom = r.bottom;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener and clearing queued posts keeps adjustLayoutForKeyboard from
        // running after destruction.
        setLayoutListenerEnabled(false);
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @JavascriptInterface
    public void upLoadLog(){
        // Script bridge call that starts a log upload with this activity as the result callback;
        // onResult ignores the outcome.
        LogUploader.uploadLog(this,"","",true,this);
    }

    @Override
    public void onResult(boolean bSuccess) {

    }

    @JavascriptInterface
    public void uploadLogFile(String url){
        try {
            File pZipFile = LogUploader.createLogZip();
            if (pZipFile == null){
                return;
            }
            LogUploader.uploadLogFile(url, pZipFile, new OkHttpManager.OnOkHttpListener() {
                @Override
                public void onFailed(int errorId, String s) {
                    Log.e("LogUpload", "uploadLogFile onFailed  errorId:" + errorId + " errorMsg:" + s);
                }

                @Override
                public void onSuccess(String s, Object o) {
                    Log.e("LogUpload", "uploadLogFile success  originalJsonData:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
