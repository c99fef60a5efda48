/*
 * Chooses the AMS and CAPS server addresses for the FunSDK and keeps them in step with saved
 * preferences and server-sent region lists. matchCountryItem and createCountryItemFromRegion build
 * a CountryItem and pass it to applyCountryItem. applyCountryItem persists the item, clears the
 * static URL caches and points the SDK at both servers on port 443. syncRegionUrls checks the
 * saved item against a fresh region list and reapplies it when its URLs changed or its region
 * vanished. The getters serve the cached URL, else the saved item's, else a built-in default.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import common.PreferenceHelper;

public final class CountryServerManager {
    public static final CountryServerManager INSTANCE = new CountryServerManager();

    /**
     * A process-wide cache filled by getAmsServer; an empty value means it is read again on the
     * next call.
     */
    public static String amsUrl = "";

    public static String capsUrl = "";

    /**
     * 应用提供的区域配置
     */
    public final void applyCountryItem(Context context, CountryItem resp, boolean isLoad) {
        if (resp == null) {
            return;
        }
        Logger.logError("tag1", "加载IP" + resp);
        // With isLoad false the item is a new choice: it is stored as JSON, both URL caches are
        // emptied so the getters re-read it, and the CAPS URL is stored on its own key. With
        // isLoad true only the SDK servers are set.
        if (!isLoad) {
            //存储区域信息
            PreferenceHelper.getInstance(context).putString("RegisterCountryItem", new Gson().toJson(resp));
            amsUrl = "";
            capsUrl = "";

            PreferenceHelper.getInstance(context).putString("area_capsUrl", resp.getCapsUrl());
        }

        //设置sdkams服务器 为空时 配置默认值 https://rs.xmeye.net
        if (!TextUtils.isEmpty(resp.getAmsUrl())) {
            FunSDK.SysSetServerIPPort("MI_SERVER", resp.getAmsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("MI_SERVER", "https://rs.xmeye.net", 443);
        }
        //设置sdkcaps服务器 为空时 配置默认值 https://caps.xmcsrv.net
        if (!TextUtils.isEmpty(resp.getCapsUrl())) {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", resp.getCapsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", "https://caps.xmcsrv.net", 443);
        }

    }

    /**
     * 根据手机信息匹配regionUrl 找到当前地区唯一 或者null
     */
    public final CountryItem matchCountryItem(Context context, PhoneLocalResp resp, List<RegionBean> regionBean) {
        if (resp == null || regionBean == null || TextUtils.isEmpty(resp.getRemark())) {
            return null;
        }
        List<CountryItem> list = CountryHelper.Companion.getCountryItems();

        CountryItem countryItem = null;

        // The first item whose index equals the phone remark wins, and the area code and rule are
        // written onto the object that getCountryItems returned.
        for (CountryItem item : list) {
            if (Objects.equals(resp.getRemark(), item.getIndex())) {
                countryItem = item;
                countryItem.setAreaCode(resp.getHead());
                countryItem.setRule(resp.getRule());
                break;
            }
        }
        if (countryItem != null && !TextUtils.isEmpty(countryItem.getIndex())) {

            // Every region whose country number matches is bound, in list order, not just the
            // first.
            for (RegionBean bean : regionBean) {
                if (Objects.equals(countryItem.getIndex(), bean.getCountryNo())) {
                    countryItem.bindRegion(bean);
                }
            }
        }

        // A match is applied and persisted before it is returned; no match leaves the saved region
        // untouched and yields null.
        if (countryItem != null) {
            applyCountryItem(context, countryItem, false);
            return countryItem;
        }
        return null;
    }

    /**
     * 根据RegionBean 生成区域信息并应用
     */
    public final CountryItem createCountryItemFromRegion(Context context, RegionBean regionBean) {
        if (regionBean == null || TextUtils.isEmpty(regionBean.getCountryNo())) {
            return null;
        }
        // A null conversion result returns null without applying anything.
        CountryItem item = regionBean.toPhoneLocalResp();
        if (item != null) {
            applyCountryItem(context, item, false);
            return item;
        }
        return null;

    }

    /**
     * 根据服务器下发的regionUrl 同步本地所选地区的服务器地址
     */
    public final void syncRegionUrls(PhoneRuleAndRegionBean phoneRuleAndRegionBean) {
        MyApplication application = MyApplication.getInstance();
        if (application == null) {
            return;
        }
        CountryItem countryItem = CountryHelper.Companion.loadSavedCountry(application);
        if (countryItem == null || TextUtils.isEmpty(countryItem.getIndex())) {
            return;
        }

        List<String> list = new ArrayList<>();
        // Each country number is collected for the removal check below. The first entry with the
        // saved index whose AMS or CAPS URL differs copies both URLs onto the saved item,
        // reapplies it and returns at once. An entry with identical URLs changes nothing.
        Iterable<RegionBean> regionBean = phoneRuleAndRegionBean.getRegionUrl();
        if (regionBean != null) {
            for (RegionBean item : regionBean) {
                list.add(item.getCountryNo());
                if (countryItem.getIndex().equals(item.getCountryNo()) && (!Objects.equals(item.getAmsUrl(), countryItem.getAmsUrl()) || !Objects.equals(item.getCapsUrl(), countryItem.getCapsUrl()))) {
                    countryItem.setAmsUrl(item.getAmsUrl());
                    countryItem.setCapsUrl(item.getCapsUrl());
                    CountryServerManager countryServerManager = CountryServerManager.INSTANCE;
                    countryServerManager.applyCountryItem(application, countryItem, false);
                    Logger.logError("tag1", "检测到本地amsUrl 和服务器amsUrl 不同");
                    return;
                }
            }
        }
        //如果服务器本次更新列表里没有之前选择的region 要重新设置默认值
        if (!list.contains(countryItem.getIndex())) {
            // A null region list leaves the collected list empty, so it counts as removal. The
            // reset only runs when the saved item has a non-empty AMS URL; it replaces both URLs
            // with the built-in defaults and reapplies them.
            if (!TextUtils.isEmpty(countryItem.getAmsUrl())) {
                countryItem.setAmsUrl("https://rs.xmeye.net");
                countryItem.setCapsUrl("https://caps.xmcsrv.net");
                CountryServerManager countryServerManager = CountryServerManager.INSTANCE;
                countryServerManager.applyCountryItem(application, countryItem, false);
                Logger.logError("tag1", "检测到选择的地区在regionUrl被删除");
            }
        }
    }


    /**
     * 获取AMSIP地址
     */
    public final String getAmsServer() {
        if (!TextUtils.isEmpty(amsUrl)) {
            return amsUrl;
        }

        // Fallback order: the cached value, then the saved item's AMS URL if it is non-null, then
        // the default. A saved URL that is non-null but empty is cached as empty, so the next call
        // looks it up again.
        String amsServer = "https://rs.xmeye.net";
        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            CountryItem item = CountryHelper.Companion.loadSavedCountry(application);
            if (item != null && item.getAmsUrl() != null) {
                amsServer = item.getAmsUrl();
            }
        }
        amsUrl = amsServer;

        Logger.logError("tag1", "获取AMS_IP" + amsServer);

        return amsServer;
    }


    /**
     * 获取CAPSip地址
     */
    public final String getCapsServer() {
        if (!TextUtils.isEmpty(capsUrl)) {
            return capsUrl;
        }
        // Resolved in the same order as getAmsServer, from the saved CAPS URL.
        String cAPSServer = "https://caps.xmcsrv.net";

        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            CountryItem item = CountryHelper.Companion.loadSavedCountry(application);
            if (item != null && item.getCapsUrl() != null) {
                cAPSServer = item.getCapsUrl();
            }
        }
        capsUrl = cAPSServer;
        Logger.logError("tag1", "获取CAPS_IP" + cAPSServer);
        return cAPSServer;

    }


    /**
     * Reapplies the saved item with isLoad true, so the SDK servers are restored from storage
     * without rewriting preferences or clearing the URL caches. Nothing happens when no item is
     * saved.
     */
    public final void refreshCountryItem(Context context) {
        CountryItem item = CountryHelper.Companion.loadSavedCountry(context);
        if (item != null) {
            INSTANCE.applyCountryItem(context, item, true);
        }
    }

}
