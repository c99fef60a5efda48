/*
 * Sends account registration requests to the SDK, by email or by phone, and reports each result to
 * the RegisterSubmitView. The constructor registers the instance so results come back through
 * OnFunSDKResult, which logs analytics for failures.
 */
package register;

import android.os.Message;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import registerview.RegisterSubmitView;
import bytes.ByteUtils;

public class RegisterSubmitter implements IFunSDKResult {
    public RegisterSubmitView view;

    public RegisterSubmitter(RegisterSubmitView view) {
        this.view = view;
        initSdk();
    }

    public int funSdkId;

    public final void initSdk() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Success sends error code 0; on failure the negative arg1 goes to the view and, together
        // with the request id in what, to analytics.
        if (msg.arg1 >= 0) {
            view.onRegisterResult(true, 0);
        } else {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            view.onRegisterResult(false, msg.arg1);
            new AnalyticsEvent(TrackEvent.REGISTER_SUBMIT_ERROR)
                    .put("error_code", "" + msg.arg1)
                    .put("request_code", "" + msg.what)
                    .send();
        }
        return 0;
    }

    public void registerByEmail(String username, String email, String password, String mac) {
        new AnalyticsEvent(TrackEvent.REGISTER_BY_EMAIL).send();
        // Arguments go to the SDK in the order password, mac, username, email, with the username
        // passed unencoded.
        FunSDK.SysRegisteByEmail(funSdkId, password, mac, username, email, 0);
    }

    public void registerByPhone(String username, String email, String password, String mac) {
        new AnalyticsEvent(TrackEvent.REGISTER_BY_PHONE).send();
        // The email argument comes before the username here, and only the username is encoded.
        FunSDK.SysRegUserToXM(funSdkId, password, mac, email, ByteUtils.encode(username), 0);
    }

}
