package callback;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Gets the country rules: the phone rule of each country, the default one, the region URLs and
 * the default region. On failure the lists and the default rule are null.
 */
public interface RegionCallback {

    void onRegionRules(List<PhoneLocalResp> phoneRules, PhoneLocalResp defaultRule,
                       List<RegionBean> regionUrls, RegionBean defaultCountry);
}
