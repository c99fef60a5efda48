/*
 * Presenter for phone registration that checks numbers, asks the SDK to send a verification code
 * and shows regions on request. The constructor registers for SDK results and gets the
 * RegionLoader, but regions load only when requestRegions is called. The region used by
 * isPhoneValid is set from outside through setRegion. sendPhoneCode stores the number so
 * OnFunSDKResult can report which number succeeded or failed.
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

public class PhoneRegisterPresenter implements IFunSDKResult {
    public RegisterPhoneView view;
    public RegionLoader manager;
    public PhoneLocalResp region;
    public String phone;

    public PhoneRegisterPresenter(RegisterPhoneView view) {
        this.view = view;
        initSdk();
    }

    public int funSdkId;

    public final void initSdk(){
        funSdkId = FunSDK.GetId(funSdkId,this);

        // Only gets the loader; no load starts until requestRegions.
        manager = RegionLoader.getInstance(view.getContext());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 means failure; the stored phone number is passed to the view in both
        // branches.
        if(msg.arg1 < 0){
            ErrorManager.getInstance().handleError(msg.what,msg.arg1,ex.str,false);
            view.onSendCodeResult(phone,false);
            new AnalyticsEvent(TrackEvent.REGISTER_PHONE_VF_CODE_ERROR)
                    .put("error_code", ""+msg.arg1)
                    .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                    .send();
        }else {
            view.onSendCodeResult(phone,true);
        }
        return 0;
    }

    /**
     * Replaces the region that decides which phone rule isPhoneValid applies; null brings back the
     * generic check.
     */
    public void setRegion(PhoneLocalResp region) {
        this.region = region;
    }

    public boolean isPhoneValid(String phone){
        // Without a region, any number that passes the generic phone check is accepted.
        if(region != null){
            return DeviceUtils.matchesPhoneRule(phone,region.getPhoneNumberRule());
        }else {
            return DeviceUtils.isPhoneNumber(phone);
        }
    }

    public void sendPhoneCode(String phone){
        this.phone = phone;

        FunSDK.Log("SysSendGlobalPhoneCode:"+phone);
        // The SDK is given the encoded number, while the log line keeps the raw one.
        String username = ByteUtils.encode(phone);
        FunSDK.SysSendGlobalPhoneCode(funSdkId,username,"re",0);

        new AnalyticsEvent(TrackEvent.REGISTER_BY_PHONE_VF_CODE)
                .put("type", "re")
                .send();
    }

    public void requestRegions(){
        manager.load((regions, region, regionCN, regionCNBean) ->
                onRegionResult(regions,region,regionCN,regionCNBean));
    }

    /**
     * The mainland region list and bean are ignored; the list and default region go to the view as
     * they arrive, with no null or empty check.
     */
    private void onRegionResult(List<PhoneLocalResp> regions, PhoneLocalResp region,
                                List<RegionBean> regionCN, RegionBean regionCNBean){
        view.showRegions(regions,region);
    }
}
