package app.devicelist2;

import android.content.Context;

import com.lib.sdk.bean.SysDevAbilityInfoBean;

import java.util.List;

/**
 * Cloud-service page of one device: shows the services the device supports and reacts to the
 * buttons of each service row (the row's device id is passed on).
 */
public interface AbilityView {
    Context getContext();

    int getChannelCount();

    int getAbilityType();

    /**
     * list is null when loading failed; needHideAd tells whether the ad is to be hidden.
     */
    void showAbilities(List<SysDevAbilityInfoBean> list, boolean needHideAd);

    void showError(String sn);

    void showTitle(String devId);

    void showSubtitle(String sn);

    void showStatus(String sn);

    void showHint(String sn);
}
