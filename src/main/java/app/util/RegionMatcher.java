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
     * The country of the region list whose country number is the phone country's index, bound
     * to that region's server addresses. Null when none matches.
     */
    public CountryItem findCountryByPhone(Context context, PhoneLocalResp country, List<RegionBean> regions) {
        if (country == null || regions == null || TextUtils.isEmpty(country.getRemark())) {
            return null;
        }
        for (RegionBean region : regions) {
            if (country.getRemark().equals(region.getCountryNo())) {
                return findCountryByRegion(context, region);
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
