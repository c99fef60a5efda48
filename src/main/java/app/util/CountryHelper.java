/*
 * Looks up, merges, saves and syncs country entries that are read from a JSON asset under
 * country/, whose file name comes from LanguageUtils. Every lookup goes through getCountryItems,
 * which re-reads and re-parses the asset, so each call gets new CountryItem objects and changes
 * made to them do not carry over to later calls. Server responses are matched to asset entries by
 * comparing the response remark with the item index, and regions match on their country number.
 * The chosen item is stored as JSON under one preference key, which loadSavedCountry and
 * getCurrentCountry read back, and saving also sends the item's index and the current language to
 * the SDK.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.CountryList;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.data.SysInitBasicInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import alarm.push.LanguageUtils;
import common.PreferenceHelper;
import kotlin.jvm.internal.Intrinsics;

public final class CountryHelper {

    /**
     * Companion object holder for static members
     */
    public static final Companion companion = new Companion();
    /**
     * Companion and INSTANCE point to the same single object as companion, so callers may use any
     * of the three names.
     */
    public static final Companion Companion = companion;
    public static final Companion INSTANCE = companion;

    public static final class Companion {

        /**
         * Builds a new item from the asset entry whose index equals the response remark. The name
         * comes from the asset, and the area code, index and rule come from the response. A null
         * response or no match gives null.
         */
        public final CountryItem findCountryByResp(PhoneLocalResp resp) {
            if (resp == null) return null;
            for (CountryItem countryItem : getCountryItems()) {
                if (Intrinsics.areEqual(countryItem.getIndex(), resp.getRemark())) {
                    var copy = new CountryItem();
                    copy.setName(countryItem.getName());
                    copy.setAreaCode(resp.getHead());
                    String remark = resp.getRemark();
                    copy.setIndex(remark == null ? null : remark);
                    String rule = resp.getRule();
                    copy.setRule(rule == null ? null : rule);
                    return copy;
                }
            }
            return null;
        }

        /**
         * Attaches the region to the first asset entry whose index equals the region's country
         * number and returns that entry. A null region or no match gives null.
         */
        public final CountryItem findCountryByRegion(RegionBean region) {
            if (region == null) return null;
            for (CountryItem country : getCountryItems()) {
                if (Intrinsics.areEqual(country.getIndex(), region.getCountryNo())) {
                    country.bindRegion(region);
                    return country;
                }
            }
            return null;
        }

        /**
         * Fills the name in place from the asset entry with the same index and returns the same
         * object. When no entry matches it returns null, not the unnamed item.
         */
        public final CountryItem fillCountryName(CountryItem countryItem) {
            if (countryItem == null) return null;
            for (CountryItem countryItem2 : getCountryItems()) {
                if (Intrinsics.areEqual(countryItem2.getIndex(), countryItem.getIndex())) {
                    countryItem.setName(countryItem2.getName());
                    return countryItem;
                }
            }
            return null;
        }

        /**
         * Returns null when the context is null, when nothing is saved, or when the saved index is
         * not in the asset.
         */
        public final CountryItem getCurrentCountry(Context context) {
            if (context == null) return null;
            return fillCountryName(loadSavedCountry(context));
        }

        /**
         * Sends the item's index and the current language to the SDK as a SysInitBasicInfo JSON
         * object. Exceptions are printed and not rethrown.
         */
        public final void syncSysInitCountry(CountryItem countryItem) {
            if (countryItem == null) {
                return;
            }
            try {
                FunSDK.SysInitBasicInfo(new Gson().toJson(
                        new SysInitBasicInfo(countryItem.getIndex(), LanguageUtils.getLanguage())
                ));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Works like syncSysInitCountry but sets only the language field, so no country index is
         * sent.
         */
        public final void syncSysInitLanguage() {
            try {
                SysInitBasicInfo info = new SysInitBasicInfo();
                info.setLanguage(LanguageUtils.getLanguage());
                FunSDK.SysInitBasicInfo(new Gson().toJson(info));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the whole asset list, overwriting area code and rule on each item whose index
         * matches a response remark. Example: responses with remarks A and B, against an asset
         * holding A and C, give A updated, C unchanged and B dropped. Any exception gives an empty
         * list.
         */
        public final List<CountryItem> mergeCountryResponses(List<? extends PhoneLocalResp> list) {
            try {
                HashMap byRemark = new HashMap();
                if (list != null) {
                    for (PhoneLocalResp phoneLocalResp : list) {
                        String remark = phoneLocalResp.getRemark();
                        if (remark == null) {
                            // Null remarks share the empty-string key. With duplicate remarks, the
                            // later response replaces the earlier one.
                            remark = "";
                        }
                        byRemark.put(remark, phoneLocalResp);
                    }
                }

                var items = getCountryItems();
                for (CountryItem countryItem : items) {
                    // Items with no matching response keep whatever area code and rule the asset
                    // gave them.
                    if (byRemark.containsKey(countryItem.getIndex())) {
                        var match = (PhoneLocalResp) byRemark.get(countryItem.getIndex());
                        countryItem.setAreaCode(match == null ? null : match.getHead());
                        countryItem.setRule(match == null ? null : match.getRule());
                    }
                }
                return items;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }

        /**
         * Throws before the try when the context is null. An empty or absent preference, or a
         * parse failure, gives null.
         */
        public final CountryItem loadSavedCountry(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            try {
                var countryJson = PreferenceHelper.getInstance(context).getString("RegisterCountryItem", "");
                if (!TextUtils.isEmpty(countryJson)) {
                    return new Gson().fromJson(countryJson, CountryItem.class);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Stores the item as the "RegisterCountryItem" JSON that loadSavedCountry reads back, and
         * passes its index to the SDK. A null item changes nothing.
         */
        public final void saveCountry(CountryItem countryItem) {
            if (countryItem == null) {
                return;
            }
            PreferenceHelper.getInstance(MyApplication.getInstance()).putString("RegisterCountryItem",
                    new Gson().toJson(countryItem));
            syncSysInitCountry(countryItem);
        }

        /**
         * Joins the asset's lines without separators, which the JSON parse does not need, and
         * returns its RESULT list. A missing asset or any read or parse error gives an empty list,
         * and so does a null list.
         */
        public final List<CountryItem> getCountryItems() {
            try {
                var fileName = Intrinsics.stringPlus("country/", LanguageUtils.getCountryFileName());
                // The reader is closed on both paths.
                try (InputStreamReader inputStreamReader = new InputStreamReader(MyApplication.getInstance().getResources().getAssets().open(fileName));
                     BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String json = "";
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        json = Intrinsics.stringPlus(json, line);
                    } else {
                        // An empty file makes fromJson return null. The exception that follows is
                        // caught and also ends in the empty list.
                        List<CountryItem> result = new Gson().fromJson(json, CountryList.class).getRESULT();
                        return result == null ? new ArrayList() : result;
                    }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList();
            }
        }

        public Companion() {
            super();
        }
    }
}
