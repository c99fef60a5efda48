/*
 * Drives the phone side of a forgot-password screen on a SettingsView. On construction it
 * registers for FunSDK results and loads the region list, filling the view with country codes.
 * selectRegion picks the region whose phone rule isPhoneValid applies. sendResetCode remembers the
 * number and requests a code by one of two SDK calls, chosen by whether the region loader reports
 * a global area. OnFunSDKResult then shows the remembered number with the outcome and reports an
 * analytics event on any failure.
 */
package account;

import android.os.Message;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.device.view.SettingsView;
import app.errors.ErrorManager;

import region.RegionListener;
import region.RegionLoader;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import common.DeviceUtils;

import java.util.List;

public class PhoneForgetPwdPresenter implements IFunSDKResult {
    public int sdkHandle;

    public SettingsView view;
    public String phone;
    public List<PhoneLocalResp> regionList;
    public RegionLoader regionManager;
    public PhoneLocalResp selectedRegion;

    public PhoneForgetPwdPresenter(SettingsView view) {
        this.view = view;
        initRegions();
    }

    public final void initRegions() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
        regionManager = RegionLoader.getInstance(view.getContext());
        regionManager.loadRegions(new RegionListener() {
            @Override
            public void onRegionsLoaded(List<PhoneLocalResp> regions,
                          PhoneLocalResp selected, List<RegionBean> regions2, RegionBean initRegion2) {
                // With no selected region or an empty list, the view shows its empty state and
                // regionList and selectedRegion are not updated. In that case getCountryCode
                // returns an empty string and selectRegion does nothing.
                if (selected == null || regions == null || regions.isEmpty()) {
                    view.showEmpty();
                } else {
                    selectedRegion = selected;
                    regionList = regions;
                    String[] regionArray = new String[regions.size()];
                    // A null entry leaves a null slot, so array positions stay aligned with the
                    // regionList positions used by getCountryCode and selectRegion.
                    for (int i = 0; i < regions.size(); i++) {
                        PhoneLocalResp region = regions.get(i);
                        if (region != null) {
                            regionArray[i] = region.getCountryNum();
                        }
                    }
                    view.showOptions(regionArray, selected.getCountryNum());
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if (msg.arg1 == -604022) {
                AppDialogs.showSimpleConfirmDialog(view.getContext(), FunSDK
                        .TS("forget_mobile_non"), null);
            } else {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1,
                        msgContent.str, false);
            }
            // Every failure, including the one shown as a dialog, is reported with its numeric
            // code.
            new AnalyticsEvent(TrackEvent.FORGET_PHONE_PASSWORD_VF_CODE_ERROR)
                    .addParam("error_code", "" + msg.arg1).report();
            view.showMessage(phone, false);
        } else {
            view.showMessage(phone, true);
        }
        return 0;
    }

    public String getCountryCode(int position) {
        String countryCode = "";
        // A missing list, a position at or past the list size, or a null entry all yield the empty
        // string.
        if (regionList != null && position < regionList.size()) {
            PhoneLocalResp selected = regionList.get(position);
            if (selected != null) {
                countryCode = selected.getCountryNum();
            }
        }
        return countryCode;
    }

    public boolean isPhoneValid(String phone) {
        // With no region chosen, a generic phone-number check replaces the region's own rule.
        if (selectedRegion != null) {
            return DeviceUtils.isPhoneMatchRule(phone,
                    selectedRegion.getPhoneNumberRule());
        }
        return DeviceUtils.isPhoneNumber(phone);
    }

    public void sendResetCode(String phone) {
        this.phone = phone;
        if (isGlobalEnabled()) {
            // The global path encodes the number and passes the "fp" type; the other path sends
            // the number unencoded.
            FunSDK.SysSendGlobalPhoneCode(sdkHandle, ByteUtils.encode(phone), "fp", 0);
        } else {
            FunSDK.SysForgetPwdXM(sdkHandle, phone, 0);
        }
    }

    public boolean isGlobalEnabled() {
        if (regionManager != null) {
            return regionManager.isGlobalArea();
        }
        return false;
    }

    public void selectRegion(int position) {
        if (regionList != null && position < regionList.size()) {
            selectedRegion = regionList.get(position);
        }
    }
}
