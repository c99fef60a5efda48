/*
 * Shows a community web page in the inherited WebView and connects it to the inherited
 * pull-to-refresh, loading indicator, progress display and share action. Both the title bar's left
 * button and the hardware back key walk back through the WebView history while history exists, and
 * only then leave. The right button closes the activity at once.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.errors.WebShareActivity;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.util.ShareHelper;

public class MFCommunityActivity extends WebShareActivity {

	public XTitleBar titleBar;
	/**
	 * Pull-to-refresh reloads the current page; onPageFinished then stops the spinner.
	 */
	public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			webView.reload();
		}
	};

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mf_community);
		super.initViews(savedInstanceState);
		initTitleBar();
		initWebView();
		webView.loadUrl("http://bbs.example");
		webView.onResume();
	}

	@Override
	public void onPageEvent(int maskId) {
		// The share button shares the URL shown now, which can differ from the one first loaded.
		if (maskId == R.id.activity_web_share) {
			ShareHelper.getInstance(MFCommunityActivity.this).shareText(webView.getUrl());
		}
	}

	public final void initTitleBar() {
		titleBar = findViewById(R.id.mf_community_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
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
		// Refresh setup is skipped when the inherited layout supplies no refresh view.
		if (refreshLayout != null) {
			refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
			refreshLayout.setOnRefreshListener(refreshListener);
		}
	}

	public final void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);//javascript start
		settings.setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (refreshLayout != null) {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start, including reloads and link navigation, restarts the inherited
				// loading indicator.
				startLoading();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				updateProgress(newProgress);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of back is consumed, and only while history exists. Returning
				// false lets the activity handle back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN &&
						keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		setShareClickListener(this);
	}

	@Override
	public void onPause() {
		// The WebView's pause and resume follow the activity's, so its extra page processing stops
		// while the activity is hidden.
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		webView.onResume();
		super.onResume();
	}
}
