/*
 * Presenter that asks the SDK to email a verification code and reports the outcome to the
 * RegisterEmailView. The constructor registers the instance for SDK results. sendEmailCode records
 * the address in email before sending, so OnFunSDKResult can pass that address back to the view
 * together with a success flag, and log analytics when it fails.
 */
package register;

import android.os.Message;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import registerview.RegisterEmailView;
import common.DeviceUtils;

public class EmailRegisterPresenter implements IFunSDKResult {
    public RegisterEmailView view;
    public String email;

    public EmailRegisterPresenter(RegisterEmailView view) {
        this.view = view;
        initSdk();
    }

    public int funSdkId;

    public final void initSdk(){
        funSdkId = FunSDK.GetId(funSdkId,this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 marks failure and is reported both to the error manager and to
        // analytics.
        if(msg.arg1 < 0){
            ErrorManager.getInstance().handleError(msg.what,msg.arg1,ex.str,false);
            view.onSendCodeResult(email,false);
            new AnalyticsEvent(TrackEvent.REGISTER_EMAIL_VF_CODE_ERROR)
                    .put("error_code", ""+msg.arg1)
                    .put("reason",DeviceUtils.getErrorReason(msg.arg1))
                    .send();
        }else {
            view.onSendCodeResult(email,true);
        }
        return 0;
    }

    public void sendEmailCode(String email){
        // Stored before the request is sent so the asynchronous result can name the address; a
        // second call before the first result arrives replaces it.
        this.email = email;

        FunSDK.SysSendEmailCode(funSdkId,email,0);

        new AnalyticsEvent(TrackEvent.REGISTER_BY_EMAIL_VF_CODE).send();
    }
}
