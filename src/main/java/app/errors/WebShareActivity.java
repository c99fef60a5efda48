/*
 * Hosts a web page inside a pull-to-refresh layout with a progress bar and a movable share button.
 * initViews installs a WebChromeClient that feeds loading progress into updateProgress, which
 * hides the bar and ends any refresh spinner when progress reaches 100. onDestroy clears and
 * destroys the WebView before the base class tears down.
 */
package app.errors;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

public class WebShareActivity extends BaseActivity {

    public ViewGroup rootLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public EnlargeDistanceSwipeRefreshLayout refreshLayout; // 我们自己封装的控件
    public MoveRelativeLayout shareLayout;

    /**
     * Either view may be missing from the layout, so each is null-checked; the spinner is stopped
     * only if it is running.
     */
    public void stopLoading() {
        if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public void startLoading() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is ignored, so the share button keeps its previous handler, which initViews
     * sets to this activity.
     */
    public void setShareClickListener(View.OnClickListener listener) {
        if (this.shareLayout != null && listener != null) {
            this.shareLayout.setOnClickListener(listener);
        }
    }

    /**
     * Values below 100 only move the bar; 100 also runs stopLoading.
     */
    public void updateProgress(int progress) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }
        if (progress == 100) {
            // 网页加载完成
            stopLoading();
        }
    }

    @Override
    public void onPageEvent(int pageReturnFlag) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.rootLayout = (ViewGroup) this.findViewById(R.id.layoutRoot);
        this.webView = this.findViewById(R.id.webview);
        this.progressBar = this.findViewById(R.id.pb);
        // The refresh layout is looked up under the root only and stays null when the root is
        // missing; stopLoading allows for that null.
        if (null != this.rootLayout) {
            this.refreshLayout = this.rootLayout.findViewById(R.id.swip);
        }

        String webUA = this.webView.getSettings().getUserAgentString();
        // The default agent string is kept and only extended, so servers still receive the normal
        // browser identification.
        this.webView.getSettings().setUserAgentString(webUA + ";xm-android-m");
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                WebShareActivity.this.updateProgress(newProgress);
            }
        });

        this.shareLayout = this.findViewById(R.id.activity_web_share);
        if (this.shareLayout != null) {
            this.shareLayout.setOnClickListener(this);
            // Places the share button using the screen width and half the screen height taken from
            // BaseActivity.
            this.shareLayout.setPosition(screenWidth, screenHeight / 2, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // The page's views are cleared and the WebView destroyed before super.onDestroy, so
        // nothing of the page is left once the base class has finished.
        if (null != this.rootLayout) {
            this.rootLayout.removeAllViews();
        }
        if (null != this.webView) {
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        super.onDestroy();
    }
}
