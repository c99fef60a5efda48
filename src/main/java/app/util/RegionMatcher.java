package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Picks the country to recommend on the login page, from the phone's country entry or from the
 * region the server reported. The country found is marked as recommended.
 */
public final class RegionMatcher {
    public static final RegionMatcher INSTANCE = new RegionMatcher();

    /**
     * The item of countryItems that country stands for: same country index, or, when country has
     * none, same area code. Null when none matches.
     */
    public CountryItem findCountryByPhone(Context context, PhoneLocalResp country, List<CountryItem> countryItems) {
        if (country == null || countryItems == null) {
            return null;
        }
        String index = country.getRemark();
        for (CountryItem item : countryItems) {
            boolean same = !TextUtils.isEmpty(index)
                    ? index.equals(item.getIndex())
                    : !TextUtils.isEmpty(country.getHead()) && country.getHead().equals(item.getAreaCode());
            if (same) {
                item.setRecommend(true);
                return item;
            }
        }
        return null;
    }

    /**
     * The country of the region's country number, bound to the region's server addresses; null
     * when none matches.
     */
    public CountryItem findCountryByRegion(Context context, RegionBean region) {
        if (region == null) {
            return null;
        }
        CountryItem item = region.toPhoneLocalResp();
        if (item != null) {
            item.setRecommend(true);
        }
        return item;
    }
}
