package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseJsFragment;
import com.mobile.main.DataCenter;
import com.sydevia.data.EventReload;
import com.ui.controls.XTitleBar;

import app.device.dialog.PopItemPopup;
import app.util.AppConfig;
import loading.LoadingDialog;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The H5 page fragment that the cloud store and the other web pages build on: a title bar with
 * more and close buttons over a WebView that loads the address buildUrl makes (with the account's
 * access token). The fragment is the page's "XmAppJsSDK" bridge (BaseJsFragment's calls); the page
 * sets the title bar through setTopBottomBar.
 */
public class H5CloudServerFragment extends BaseJsFragment {
    public WebView webView;
    public XTitleBar titleBar;
    public ImageView moreImage;
    public ImageView closeImage;
    public View splitLine;
    public TextView rightTitleText;
    public String accessToken;
    // The last reload request posted for a page; the subclass named by it reloads on return.
    public EventReload reloadEvent;
    /** The entries of the more button, as the page last sent them. */
    public List<H5TitleBean.RightFunBtn> moreFuns;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.fragment_h5_cloud_server, container, false);
        moreImage = contentView.findViewById(R.id.iv_fun_more);
        closeImage = contentView.findViewById(R.id.iv_close);
        splitLine = contentView.findViewById(R.id.h5_split_line);
        closeImage.setOnClickListener(v -> onCloseWindow());
        moreImage.setOnClickListener(v -> showMoreFuns());
        initViews();
        initTitleBar();
        rightTitleText = titleBar.rightText;
        initWebView();
        accessToken = DataCenter.getInstance().getAccessToken();
        webView.loadUrl(buildUrl(AppConfig.getString(getContext(), "APP_KEY")));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    /** Reads the page's arguments; the subclasses fill it. */
    public void initViews() {
    }

    public void initTitleBar() {
        titleBar = contentView.findViewById(R.id.xb_cloud_server_title);
    }

    public void initWebView() {
        webView = contentView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoaded(view, url);
            }
        });
    }

    /** The address the page loads; sn_from is the app key. */
    public String buildUrl(String sn_from) {
        return "";
    }

    public void onPageLoaded(WebView view, String url) {
    }

    /** Shows the title the page gives. */
    public void updateTitleBean(H5TitleBean h5TitleBean) {
        if (h5TitleBean.getTitle() != null) {
            titleBar.setTitleText(h5TitleBean.getTitle());
        }
    }

    /** The close button shows when the page asks for it; the more button when it has entries. */
    public void updateCloseButton(H5TitleBean h5TitleBean) {
        if (h5TitleBean == null) {
            return;
        }
        closeImage.setVisibility(h5TitleBean.isCloseShow() ? View.VISIBLE : View.GONE);
        moreFuns = h5TitleBean.getRightMoreFun();
        boolean hasMore = moreFuns != null && !moreFuns.isEmpty();
        moreImage.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /** The more button lists the page's entries under it; a chosen one loads its address. */
    public void showMoreFuns() {
        PopItemPopup popup = new PopItemPopup();
        popup.show(getActivity(), moreImage, moreFuns, (adapter, view, position) -> {
            popup.popupWindow.dismiss();
            webView.loadUrl(moreFuns.get(position).getFunUrl());
        });
    }

    public int getMoreIconSelector() {
        return R.drawable.icon_white_more;
    }

    public int getCloseIcon() {
        return R.drawable.icon_disk_home_close;
    }

    /** Called when the user comes back from a payment in the pay app. */
    public void onWeChatPayReturn() {
    }

    /** After a login the page is loaded again with the new access token. */
    public void reloadUrlIfLoggedIn() {
        if (webView != null && DataCenter.getInstance().isLoggedIn(getContext())) {
            accessToken = DataCenter.getInstance().getAccessToken();
            webView.loadUrl(buildUrl(AppConfig.getString(getContext(), "APP_KEY")));
        }
    }

    @Subscribe
    public void onReloadEvent(EventReload event) {
        reloadEvent = event;
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String json) {
        final H5TitleBean bean;
        try {
            bean = JSON.parseObject(json, H5TitleBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bean == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (contentView != null) {
                updateTitleBean(bean);
                updateCloseButton(bean);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String data) {
    }

    /** No calendar is opened here; pages that open one (CoinWebFragment) handle the date. */
    @Override
    public boolean onDateConfirmed(int req, Date date, String devId, int chn) {
        return false;
    }

    @Override
    public void showLoading(boolean enabled) {
        if (enabled) {
            LoadingDialog.getInstance(getActivity()).show();
        } else {
            LoadingDialog.getInstance(getActivity()).dismiss();
        }
    }

    /** A device the page asked for (checkDevLogin) has logged in: the page is loaded again. */
    @Override
    public void onLoginResult(String devId, boolean enabled, int resultCode) {
        if (enabled && webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
