package registerview;

import android.content.Context;

import com.sydevia.data.PhoneLocalResp;

import java.util.List;

/**
 * The phone registration page: shows the regions (country codes) or that they could not be
 * had, and is told whether the code was sent (see EmailCodeView).
 */
public interface RegisterPhoneView extends EmailCodeView {
    Context getContext();

    default void showRegions(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion) {
        onPhoneLocalListLoaded(regions, defaultRegion);
    }

    default void onPhoneLocalListLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion) {
        onCountryListLoaded(regions, defaultRegion);
    }

    default void onCountryListLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion) {
    }

    default void onRegionsUnavailable() {
        onCountryUnavailable();
    }

    default void onCountryUnavailable() {
        onNetworkUnavailable();
    }

    default void onNetworkUnavailable() {
    }
}
