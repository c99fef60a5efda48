package region;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Gets the phone regions: the rules of each region, the default one, the server addresses of
 * each country and the default country. All are null when they could not be had. The loader
 * calls onRegionsLoaded; listeners that name it onRegionLoaded override that one instead.
 */
public interface RegionListener {
    default void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                                 List<RegionBean> regionUrls, RegionBean defaultCountry) {
        onRegionLoaded(regions, defaultRegion, regionUrls, defaultCountry);
    }

    default void onRegionLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                                List<RegionBean> regionUrls, RegionBean defaultCountry) {
    }
}
