/*
 * Fetches phone-number rules and per-country server URLs through FunSDK, keeps the parsed result
 * in a static cache shared by all instances, stores the raw JSON in preferences and reports the
 * result to a RegionCallback. requestRules answers from the cache at once, or sends an SDK
 * request; OnFunSDKResult handles message 5206 by passing msgContent.str to updateCache. Both
 * notification paths end in updateBossUrl, which rebuilds the URL set with buildH5Config and
 * writes the boss URL into BaseH5Activity. buildH5Config and buildRegionBean choose URLs for the
 * current country from the memory cache, then from preferences, then from built-in defaults.
 */
package app.phone.country;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import common.PreferenceHelper;

import app.util.AppConfig;
import app.util.CountryHelper;
import app.util.CountryServerManager;
import app.util.Logger;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import callback.RegionCallback;

import java.util.List;

/**
 * 国家
 */
public class RegionLoader implements IFunSDKResult {
    /**
     * Obtained from FunSDK.GetId with this object as the IFunSDKResult; the area-code request is
     * sent on this id and release() unregisters it.
     */
    public int funSdkId;
    //缓存
    public static PhoneRuleAndRegionBean cachedCountryRules = null;
    /**
     * Set by requestRules and never cleared; while null, notifyCallbackWithDefault does nothing
     * and updateCache skips notifyCallbackWithRules.
     */
    public RegionCallback callback = null;

    public RegionLoader() {
        funSdkId = funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * Parses the JSON that updateCache stored under SUPPORT_PHONE_COUNTRY again on every call; any
     * read or parse exception is printed and yields null.
     */
    public static PhoneRuleAndRegionBean loadCachedPhoneRules() {
        try {
            Logger.logError("tag1","获取区号缓存");
            String cachedLoginCountryList = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("SUPPORT_PHONE_COUNTRY", "");
            return new Gson().fromJson(cachedLoginCountryList, PhoneRuleAndRegionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The context is ignored; each call builds a new loader with its own SDK id.
     */
    public static RegionLoader create(Context context) {
        return new RegionLoader();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // result of the supported area code and URL request
        if (msg.what == 5206) {
            //打点
            if (msg.arg1 < 0) {
                // A negative arg1 counts as failure: the callback gets the default answer and the
                // error code goes to analytics as a string parameter.
                notifyCallbackWithDefault();
                new AnalyticsEvent(TrackEvent.LOGIN_GET_AREA_CODE_ERROR)
                        .putParam("error_code_str", msg.arg1 + "")
                        .send();
                return 0;
            }
            // On success the payload is parsed and cached, and updateCache also notifies the
            // callback; messages with any other what value are ignored, and 0 is returned in every
            // case.
            updateCache(msgContent.str);
        }
        return 0;
    }


    /**
     * Precondition: callback and cachedCountryRules must both be non-null, because both are
     * dereferenced here.
     */
    public final void notifyCallbackWithRules() {
        callback.onRegionRules(cachedCountryRules.getPhoneRule(), cachedCountryRules.getDef(), cachedCountryRules.getRegionUrl(), cachedCountryRules.getDefaultCountry());
        updateBossUrl();
    }

    public final void updateCache(String jsonString) {
        try {
            PhoneRuleAndRegionBean object = new Gson().fromJson(jsonString, PhoneRuleAndRegionBean.class);
            // Assigned before the null check, so a payload that parses to null also empties the
            // memory cache while the preference keeps the last stored JSON.
            cachedCountryRules = object;
            if (object != null) {
                Logger.logError("tag1","更新区号缓存");
                CountryServerManager.INSTANCE.syncRegionUrls(cachedCountryRules);
                // The raw string is stored, so loadCachedPhoneRules later parses exactly what the
                // SDK returned.
                PreferenceHelper.getInstance(MyApplication.getInstance()).putString("SUPPORT_PHONE_COUNTRY", jsonString);
                if (callback != null) {
                    notifyCallbackWithRules();
                    return;
                }
            }
            // Reached when the payload parsed to null or no callback is set; in the second case
            // notifyCallbackWithDefault returns at once.
            notifyCallbackWithDefault();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from parsing, syncing, storing or the callback itself, falls back to
            // the default notification.
            notifyCallbackWithDefault();
        }
    }

    /**
     * Starts from built-in URLs and overwrites each one only with a non-empty value from the
     * chosen region, so fields a region leaves empty keep the built-in value.
     */
    public H5IPConfigBean buildH5Config(){
        CountryItem model = null;
        try {
            // A failure to resolve the current country is printed and leaves model null, which
            // selects the default-country branch below.
            model = CountryHelper.Companion.getCurrentCountry(MyApplication.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneRuleAndRegionBean mRule = cachedCountryRules;

        H5IPConfigBean h5IPConfigBean = new H5IPConfigBean("https://ams.region.example", "https://cfg.region.example", "https://portal.region.example","https://stream.region.example"
                ,"https://track.region.example","https://popover.region.example");

        // Memory cache first, then the copy stored in preferences; if both are null the built-in
        // URLs are returned unchanged.
        if (mRule == null) {
            mRule =   loadCachedPhoneRules();
        }
        if (mRule != null) {
            // With no current country or an empty index, the rules' default country supplies the
            // overrides; a null default country leaves every built-in value.
            if (model == null || TextUtils.isEmpty(model.getIndex())) {
                RegionBean defaultCountry = mRule.getDefaultCountry();
                if (defaultCountry != null) {
                    if(!TextUtils.isEmpty(defaultCountry.getAmsUrl())){
                        h5IPConfigBean.setAmsUrl(defaultCountry.getAmsUrl());
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getCapsUrl())){
                        h5IPConfigBean.setCapsUrl(defaultCountry.getCapsUrl() );
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getBossUrl())){
                        h5IPConfigBean.setBossUrl(defaultCountry.getBossUrl());
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getJvssUrl())){
                        h5IPConfigBean.setJvssUrl(defaultCountry.getJvssUrl());
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getPopoverUrl())){
                        h5IPConfigBean.setPopoverUrl(defaultCountry.getPopoverUrl());
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getBuryUrl())){
                        h5IPConfigBean.setBuryUrl(defaultCountry.getBuryUrl());
                    }
                    if(!TextUtils.isEmpty(defaultCountry.getOpenApiUrl())){
                        h5IPConfigBean.setOpenApiUrl(defaultCountry.getOpenApiUrl());
                    }
                }

            } else {
                // Otherwise the region list is searched for entries whose countryNo equals the
                // country index.
                List<RegionBean> regionUrl = mRule.getRegionUrl();

                if (regionUrl != null) {
                    //检索当前国家
                    for (RegionBean region : regionUrl) {
                        // The loop does not stop at a match, so entries sharing a countryNo are
                        // applied in order, field by field; e.g. entry A with bossUrl "a" then
                        // entry B with an empty bossUrl leaves "a", because B's empty value is
                        // skipped.
                        if (model.getIndex().equals(region.getCountryNo())) {
                            if(!TextUtils.isEmpty(region.getAmsUrl())){
                                h5IPConfigBean.setAmsUrl(region.getAmsUrl());
                            }
                            if(!TextUtils.isEmpty(region.getCapsUrl())){
                                h5IPConfigBean.setCapsUrl(region.getCapsUrl() );
                            }
                            if(!TextUtils.isEmpty(region.getBossUrl())){
                                h5IPConfigBean.setBossUrl(region.getBossUrl());
                            }
                            if(!TextUtils.isEmpty(region.getJvssUrl())){
                                h5IPConfigBean.setJvssUrl(region.getJvssUrl());
                            }
                            if(!TextUtils.isEmpty(region.getPopoverUrl())){
                                h5IPConfigBean.setPopoverUrl(region.getPopoverUrl());
                            }
                            if(!TextUtils.isEmpty(region.getBuryUrl())){
                                h5IPConfigBean.setBuryUrl(region.getBuryUrl());
                            }
                            if(!TextUtils.isEmpty(region.getOpenApiUrl())){
                                h5IPConfigBean.setOpenApiUrl(region.getOpenApiUrl());
                            }
                        }
                    }
                }

            }
        }
        return h5IPConfigBean;

    }


    /**
     * Unlike buildH5Config, this returns the matching RegionBean itself instead of merging fields,
     * so its empty fields are not filled from defaults, and the first matching entry wins.
     */
    public RegionBean buildRegionBean() {
        CountryItem model = null;
        try {
            model = CountryHelper.Companion.getCurrentCountry(MyApplication.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneRuleAndRegionBean mRule = cachedCountryRules;

        // Fallback returned when there are no rules, no default country, or no matching entry; no
        // OpenApiUrl is set on it.
        RegionBean regionBean=new RegionBean();
        regionBean.setAmsUrl("https://ams.region.example");
        regionBean.setCapsUrl("https://cfg.region.example");
        regionBean.setBossUrl("https://portal.region.example");
        regionBean.setJvssUrl("https://stream.region.example");
        regionBean.setBuryUrl("https://track.region.example");
        regionBean.setPopoverUrl("https://popover.region.example");

        if (mRule == null) {
            mRule = loadCachedPhoneRules();
        }
        if (mRule != null) {
            if (model == null || TextUtils.isEmpty(model.getIndex())) {
                RegionBean defaultCountry = mRule.getDefaultCountry();
                if (defaultCountry != null) {
                    return defaultCountry;
                }

            } else {
                List<RegionBean> regionUrl = mRule.getRegionUrl();

                if (regionUrl != null) {
                    //检索当前国家
                    for (RegionBean region : regionUrl) {
                        if (model.getIndex().equals(region.getCountryNo())) {
                            return region;
                        }
                    }
                }

            }
        }
        return regionBean;
    }

    /**
     * The callback is stored first, so later SDK results and default notifications reach it.
     */
    public void requestRules(RegionCallback callback) {
        try {
            this.callback = callback;

            // A cached result answers synchronously without contacting the SDK.
            if (cachedCountryRules != null) {
                notifyCallbackWithRules();
                return;
            }
            if (callback != null) {
                // Returns without notifying; the callback is reached only when OnFunSDKResult
                // later handles message 5206.
                FunSDK.SysGetPhoneSupportAreaCodeAndUrl(funSdkId, 0);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when callback is null or an exception occurs; with a null callback this call
        // does nothing.
        notifyCallbackWithDefault();
    }

    /**
     * Checks only the memory cache, so it stays false until updateCache has stored rules in this
     * process, and again after release().
     */
    public boolean isGlobalTelEnabled() {
        return AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_GLOBAL_TEL")
                && cachedCountryRules != null
                && cachedCountryRules.getPhoneRule() != null;
    }

    /**
     * Mixes two sources: phone rule, def and region list come from the preference copy, but the
     * default country comes from the memory cache. Example: after release() the memory cache is
     * null, so the callback gets four nulls even when preferences hold rules.
     */
    public final void notifyCallbackWithDefault() {
        if (callback == null)
            return;

        PhoneRuleAndRegionBean rule =   loadCachedPhoneRules();
        RegionBean defaultCountry = cachedCountryRules != null ? cachedCountryRules.getDefaultCountry() : null;
        if (rule != null && defaultCountry != null) {
            callback.onRegionRules(rule.getPhoneRule(), rule.getDef(), rule.getRegionUrl(), defaultCountry);
        } else {
            callback.onRegionRules(null, null, null, defaultCountry);
        }

        updateBossUrl();


    }


    /**
     * The chosen boss URL gets "/index" appended, e.g. "host/api" becomes "host/api/index"; an
     * empty boss URL leaves bossApiUrl unchanged.
     */
    public final void updateBossUrl(){
        H5IPConfigBean h5IPConfigBean = buildH5Config();
        if(h5IPConfigBean!=null){
            if(!TextUtils.isEmpty(h5IPConfigBean.getBossUrl())){
                BaseH5Activity.bossApiUrl=h5IPConfigBean.getBossUrl()+"/index";
            }
        }
    }
    /**
     * Clears the shared cache and unregisters funSdkId from the SDK; callback stays set.
     */
    public void release() {
        // Because the field is static, every instance loses the memory rules, and the URL builders
        // fall back to preferences.
        cachedCountryRules = null;
        FunSDK.UnRegUser(funSdkId);
    }
}
