/*
 * Presenter for the phone registration screen. It loads the region list, tracks the chosen region,
 * checks numbers against that region's rule and asks the SDK to send a verification code. The
 * constructor registers for SDK results and starts the region load. The load callback fills region
 * and regions, which selectRegion, isPhoneValid and getCountryCode then read. sendPhoneCode stores
 * the number in code, so OnFunSDKResult can tell the view which number the result belongs to.
 */
package register;

import region.RegionLoader;

import android.os.Message;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import bytes.ByteUtils;
import common.DeviceUtils;
import registerview.RegisterPhoneView;

import java.util.List;

import region.RegionListener;

public class CountryCodePresenter implements IFunSDKResult {
    public RegisterPhoneView view;
    public RegionLoader manager;
    public PhoneLocalResp region;
    public String code;
    public int funSdkId;
    public List<PhoneLocalResp> regions;

    public CountryCodePresenter(RegisterPhoneView view) {
        this.view = view;
        initSdk();

    }

    public final void initSdk() {
        // GetId is passed this handler, so SDK requests made later with funSdkId report their
        // results to OnFunSDKResult.
        funSdkId = FunSDK.GetId(funSdkId, this);
        manager = RegionLoader.getInstance(view.getContext());
        manager.load(new RegionListener() {
            @Override
            public void onRegionLoaded(List<PhoneLocalResp> regionList, PhoneLocalResp region, List<RegionBean> regionCN, RegionBean regionCNBean) {
                // A missing default region, or a null or empty list, counts as unavailable and
                // leaves the current region and regions untouched.
                if (region == null || regionList == null || regionList.isEmpty()) {
                    view.onRegionsUnavailable();
                } else {
                    CountryCodePresenter.this.region = region;
                    regions = regionList;
                    view.showRegions(regionList, region);
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 means the request failed; that same value is shown to the error manager
        // and recorded as the analytics error code.
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            view.onSendCodeResult(code, false);
            new AnalyticsEvent(TrackEvent.REGISTER_PHONE_VF_CODE_ERROR)
                    .put("error_code", "" + msg.arg1)
                    .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                    .send();
        } else {
            view.onSendCodeResult(code, true);
        }
        return 0;
    }

    public void selectRegion(int currentItem) {
        // If regions is not loaded yet or the index is past the end, the call is ignored and the
        // current region stays selected.
        if (regions != null && currentItem < regions.size()) {
            region = regions.get(currentItem);
        }
    }

    /**
     * 手机合法性规则动态更改
     */
    public boolean isPhoneValid(String phone) {
        // Until a region is known, the generic phone number check is used instead of a per-region
        // rule.
        if (region != null) {
            return DeviceUtils.matchesPhoneRule(phone, region.getPhoneNumberRule());
        } else {
            return DeviceUtils.isPhoneNumber(phone);
        }
    }

    public boolean isLoading() {
        if (manager != null) {
            return manager.isLoading();
        } else {
            return false;
        }
    }

    public void sendPhoneCode(String phone) {
        this.code = phone;

        FunSDK.Log("SysSendGlobalPhoneCode:" + phone);
        // The raw number goes to the log, but the SDK receives the encoded form.
        String username = ByteUtils.encode(phone);
        FunSDK.SysSendGlobalPhoneCode(funSdkId, username, "re", 0);


        new AnalyticsEvent(TrackEvent.REGISTER_BY_PHONE_VF_CODE)
                .put("type", "re")
                .send();
    }

    public String getCountryCode(int currentItem) {
        if (regions != null && currentItem < regions.size()) {
            PhoneLocalResp phoneLocalResp = regions.get(currentItem);
            if (phoneLocalResp != null) {
                return phoneLocalResp.getCountryNum();
            }
        }
        // An empty string means there is no region at that index or the list has not loaded.
        return "";
    }
}
