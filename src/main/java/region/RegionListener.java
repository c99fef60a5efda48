package region;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Gets the phone regions: the rules of each region, the default one, the server addresses of
 * each country and the default country. All are null when they could not be had.
 */
public interface RegionListener {
    void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                         List<RegionBean> regionUrls, RegionBean defaultCountry);
}
