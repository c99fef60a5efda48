/*
 * Shows the privacy policy in a WebView with accept and decline buttons, and reports the choice
 * once, when the view is destroyed. Accepting, either directly or from the decline confirmation,
 * sets agreed and dismisses. Declining at the confirmation finishes the hosting activity, which
 * reports the default false. A loading indicator is shown when the fragment is created and hidden
 * when the page finishes loading.
 */
package com.sydevia.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

import app.AppContext;

public class AppPrivacyDlg extends BaseDialogFragment
		implements View.OnClickListener {

	public WebView webView;
	/**
	 * Stays false unless an accept path ran, and is read in onDestroyView as the reported result.
	 */
	public boolean agreed = false;
	/**
	 * A public field with no setter here. When it is null, no result is reported.
	 */
	public PrivacyResultListener resultListener;

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			// The decline button asks again instead of declining at once.
			AppDialogs.showCustomButtonsDialog(getContext(), FunSDK.TS("TR_Disagree_Can_Not_Continue")
					, FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the activity destroys this view, so the listener then receives
					// false.
					getActivity().finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					agreed = true;
					dismiss();
				}
			});
		} else if (v.getId() == R.id.tv_sure) {
			agreed = true;
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
		// Posted to the main looper, so the indicator appears after the current creation work.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				AppContext.showLoading();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dlg_app_privacy,
				container, false);
		webView = rootView.findViewById(R.id.app_privacy_content_wv);
		// Fixed at 100 so the system font size does not rescale the page.
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://pub-privacy.example/app");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// hideLoading is posted to the main looper, mirroring showLoading in onCreate.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						AppContext.hideLoading();
					}
				});
				super.onPageFinished(view, url);
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(
				this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Reported here, so any close path, including activity finish, delivers exactly one result.
		// A configuration change does not close the dialog, so nothing is reported then.
		boolean changingConfigurations = getActivity() != null && getActivity().isChangingConfigurations();
		if (resultListener != null && !changingConfigurations) {
			resultListener.onResult(agreed);
		}
		super.onDestroyView();
	}

	public interface PrivacyResultListener {
		void onResult(boolean agreed);
	}
}
