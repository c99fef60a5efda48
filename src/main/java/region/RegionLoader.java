package region;

import android.content.Context;

import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * The one shared loader of phone regions and server addresses, on top of the country rules
 * loader: it loads the rules once, keeps the answer and hands it to every listener.
 */
public class RegionLoader extends app.phone.country.RegionLoader {
    private static RegionLoader instance;

    /** The regions answer for a caller that passes a lambda. */
    public interface Callback {
        void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                             List<RegionBean> regionUrls, RegionBean defaultCountry);
    }

    public boolean loaded;
    public RegionListener regionsListener;

    public List<PhoneLocalResp> regions;
    public PhoneLocalResp defaultRegion;
    public List<RegionBean> regionUrls;
    public RegionBean defaultCountry;

    public static synchronized RegionLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RegionLoader();
        }
        return instance;
    }

    /** Loads the regions and tells the listener; a loaded answer is given at once. */
    public void load(final RegionListener listener) {
        if (loaded) {
            if (listener != null) {
                listener.onRegionsLoaded(regions, defaultRegion, regionUrls, defaultCountry);
            }
            return;
        }
        requestRules((rules, def, urls, country) -> {
            loaded = rules != null;
            regions = rules;
            defaultRegion = def;
            regionUrls = urls;
            defaultCountry = country;
            if (listener != null) {
                listener.onRegionsLoaded(rules, def, urls, country);
            }
            if (regionsListener != null && regionsListener != listener) {
                regionsListener.onRegionsLoaded(rules, def, urls, country);
            }
        });
    }

    /** The same load for a callback given as a lambda. */
    public void load(final Callback callback) {
        load(new RegionListener() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                                        List<RegionBean> regionUrls, RegionBean defaultCountry) {
                callback.onRegionsLoaded(regions, defaultRegion, regionUrls, defaultCountry);
            }
        });
    }

    public void requestCodeList(RegionListener listener) {
        load(listener);
    }

    public static RegionLoader from(Context context) {
        return getInstance(context);
    }

    public static RegionLoader getLoader(Context context) {
        return getInstance(context);
    }

    public H5IPConfigBean getIPConfig() {
        return buildH5Config();
    }

    public void loadRegions(RegionListener listener) {
        load(listener);
    }

    public void setOnRegionsLoadedListener(final Callback callback) {
        setOnRegionsLoadedListener(new RegionListener() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion,
                                        List<RegionBean> regionUrls, RegionBean defaultCountry) {
                callback.onRegionsLoaded(regions, defaultRegion, regionUrls, defaultCountry);
            }
        });
    }

    /** Keeps the listener for every later answer and loads the regions for it. */
    public void setOnRegionsLoadedListener(RegionListener listener) {
        regionsListener = listener;
        load(listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** True once the region list is had, so country codes and their phone rules apply. */
    public boolean isLoading() {
        return loaded;
    }

    /** Phone numbers with country codes are used only where global phone accounts are on. */
    public boolean isGlobalArea() {
        return isGlobalTelEnabled();
    }

    public boolean supportsPhoneAccount() {
        return isGlobalTelEnabled();
    }

    public boolean usesCountryCode() {
        return isGlobalTelEnabled();
    }

    public H5IPConfigBean getH5IPConfig() {
        return buildH5Config();
    }

    public H5IPConfigBean getConfig() {
        return buildH5Config();
    }
}
