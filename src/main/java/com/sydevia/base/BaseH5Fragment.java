/*
 * A web-page fragment that reads its URL, title and flags from arguments set by newInstance, and
 * builds the final load URL. It sets up the title bar and back, close and more buttons according
 * to whether it is hosted by its own activity (isActivityMode) and whether the page is third-party
 * (isThird). Back navigation goes to the web view history for third-party pages. For other pages
 * it goes to a JavaScript callback once the page has loaded, and otherwise finishes the host
 * activity.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;

import common.DeviceUtils;

import util.AppLogger;
import util.RouteUrlUtils;

public class BaseH5Fragment extends H5CloudServerFragment{

   /**
    * These fields are empty until initViews copies them from the arguments, so buildUrl and
    * initTitleBar depend on initViews having run first.
    */
   public String url;
   public String title;
   public String routing;
   public String classifyId;
   public String sn;
   public boolean isActivityMode;
   public boolean isThird;
   /**
    * Set in onPageLoaded. Until then goBack finishes the activity instead of calling into the
    * page.
    */
   public boolean webLoaded = false;

   private void onTitleBarLeftClick() {
      goBack();
   }

   @SuppressWarnings("unchecked")
   public static <T extends BaseH5Fragment> BaseH5Fragment newInstance(String url, String title, String routing, String classifyId, String sn, String from, boolean inActivity, Class<T> clazz, boolean isThird) {
      BaseH5Fragment fragment = null;
      if (clazz != null) {
         try {
            fragment = clazz.newInstance();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      if (fragment == null) fragment = new BaseH5Fragment();
      Bundle args = new Bundle();
      args.putString("INTENT_PARAMS_URL", url);
      args.putString("INTENT_PARAMS_TITLE", title);
      args.putString("INTENT_PARAMS_ROUTING", routing);
      args.putString("INTENT_PARAMS_CLASSIFYID", classifyId);
      args.putString("INTENT_PARAMS_SN", sn);
      args.putString("INTENT_PARAMS_FROM", from);
      args.putBoolean("INTENT_PARAMS_IS_ACTIVITY", inActivity);
      args.putBoolean("INTENT_PARAMS_IS_THIRD", isThird);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCloseWindow() {
      super.onCloseWindow();
      // Closing the window finishes the host only when the fragment owns a dedicated activity.
      // When it is embedded, the host stays open.
      if (isActivityMode && getActivity() != null) {
         getActivity().finish();
      }
   }

   /**
    * 更新标题栏返回按钮是否显示
    */
   @Override
   public void updateTitleBean(H5TitleBean h5TitleBean) {
      // The back icon shows if the page asks for it or if the fragment is in activity mode. In
      // activity mode it is therefore always visible.
      titleBar.setViewVisibility(XTitleBar.ViewPart.mLeftIv, h5TitleBean.isBackShow() || isActivityMode ? View.VISIBLE : View.GONE);
   }

   @Override
   public void onPageLoaded(WebView view, String url) {
      super.onPageLoaded(view, url);
      webLoaded = true;
   }

   @Override
   public void initViews() {
      if (getArguments() != null) {
         isActivityMode = getArguments().getBoolean("INTENT_PARAMS_IS_ACTIVITY");
         isThird = getArguments().getBoolean("INTENT_PARAMS_IS_THIRD", false);
         url = getArguments().getString("INTENT_PARAMS_URL");
         title = getArguments().getString("INTENT_PARAMS_TITLE");
         routing = getArguments().getString("INTENT_PARAMS_ROUTING");
         classifyId = getArguments().getString("INTENT_PARAMS_CLASSIFYID");
         sn = getArguments().getString("INTENT_PARAMS_SN");
         // fromSource is an inherited field and is filled from the source extra.
         fromSource = getArguments().getString("INTENT_PARAMS_FROM");
      }
   }

   @Override
   public String buildUrl(String sn_from) {
      String loadUrl = url;
      if (isThird) {//第三方h5不需要改造
         return loadUrl;
      }
      // 路由地址直接解析后加载
      if (RouteUrlUtils.isRouteUrl(loadUrl)) {
         loadUrl = RouteUrlUtils.toRouteUrl(loadUrl);
         AppLogger.d("tag1", "route h5 loadUrl = " + loadUrl);
         return loadUrl;
      }

      if (getArguments() != null) {
         StringBuilder sb = new StringBuilder(loadUrl);
         if (loadUrl.contains("?") && loadUrl.contains("=")) {
            sb.append("&");
         } else {
            sb.append("?");
         }
         sb.append("lang=").append(DeviceUtils.getLanguage());

         // Optional parameters are added only when not empty. lang, appScheme and appVer are
         // always present.
         if (!TextUtils.isEmpty(sn_from)) {
            sb.append("&").append("appKey=").append(sn_from);
         }
         // The access token is sent as the authorization query parameter; only the base URL is
         // written to the log below.
         if (!TextUtils.isEmpty(accessToken)) {
            sb.append("&").append("authorization=").append(accessToken);
         }
         sb.append("&").append("appScheme=").append("viewer.boss.vendor.example");
         sb.append("&").append("appVer=").append(DeviceUtils.getAppVersion(getContext()));

         if (!TextUtils.isEmpty(routing)) {
            sb.append("&").append("routing=").append(routing);
         }
         if (!TextUtils.isEmpty(classifyId)) {
            sb.append("&").append("classifyId=").append(classifyId);
         }
         if (!TextUtils.isEmpty(sn)) {
            sb.append("&").append("sn=").append(sn);
         }
         loadUrl = sb.toString();
      }
      AppLogger.d("tag1", "h5 loadUrl = " + url);
      return loadUrl;
   }

    /**
     * 更新更多按钮
     */
    @Override
    public void updateCloseButton(final H5TitleBean h5TitleBean) {
        // In activity mode the close button is always shown, and the split line is shown only when
        // the more icon is visible.
        super.updateCloseButton(h5TitleBean);
        if (isActivityMode) {
            moreImage.setImageResource(getMoreIconSelector());
            closeImage.setVisibility(View.VISIBLE);
            if (moreImage.getVisibility() == View.VISIBLE) {
                splitLine.setVisibility(View.VISIBLE);
            } else {
                splitLine.setVisibility(View.GONE);
            }
        }
    }

   @Override
   public void onWeChatPayReturn() {
      // On a payment return, a third-party page steps back one entry in its history. Other pages
      // ignore the callback.
      if (isThird) {
         if (webView != null && webView.canGoBack()) webView.goBack();
      }
   }

   @Override
   public void initTitleBar() {
      // The title bar is found inside contentView, so this must run after the content view is
      // inflated.
      titleBar = contentView.findViewById(R.id.xb_cloud_server_title);
      if (!isActivityMode) {
         titleBar.setViewVisibility(XTitleBar.ViewPart.mLeftIv, View.INVISIBLE);
      } else {
         closeImage.setVisibility(View.VISIBLE);
         moreImage.setImageResource(getMoreIconSelector());
         splitLine.setVisibility(View.VISIBLE);
      }
      titleBar.setLeftClick(this::onTitleBarLeftClick);
      applyTitle();

      // This block comes after the mode branch, so for third-party pages it overrides it: close is
      // shown with its own icon, and the more icon and split line are hidden.
      if (isThird) {
         closeImage.setVisibility(View.VISIBLE);
         closeImage.setImageResource(R.drawable.icon_disk_home_close);
         splitLine.setVisibility(View.GONE);
         moreImage.setVisibility(View.GONE);
      }
   }

   public final void applyTitle() {
      if (!TextUtils.isEmpty(title)) {
         titleBar.setTitleText(title);
      }
   }

   @Override
   public void onDetach() {
       super.onDetach();
      // The handle is zeroed after unregistering, so a later detach does not unregister it a
      // second time.
      if (funSdkHandle != 0) {
         FunSDK.UnRegUser(funSdkHandle);
         funSdkHandle = 0;
      }
   }

   public void onHostRestart() {}

   public void goBack() {

      // Rapid repeated taps are dropped, so a double back press does not skip two pages or finish
      // twice.
      if (DeviceUtils.isFastClick()) {
         return;
      }

      // Third-party pages use the web view history and finish the activity only when there is
      // nothing left to go back to.
      if (isThird) {
         if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
         }
         getActivity().finish();
         return;
      }
      if (webLoaded) {
         // A loaded page of the app's own handles back itself through backResponse. Before load
         // there is no page to ask, so the activity finishes.
         webView.evaluateJavascript("javascript:XmAppJsSDK.backResponse()", null);
      } else {
         getActivity().finish();
      }
   }

   @Override
   public void reloadUrlIfLoggedIn() {
      // In activity mode the activity is finished instead of reloading. Embedded fragments reload
      // through the superclass.
      if (isActivityMode) {
         getActivity().finish();
      } else {
         super.reloadUrlIfLoggedIn();
      }
   }
}
