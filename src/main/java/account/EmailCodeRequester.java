/*
 * Requests an email verification code through FunSDK and reports the result on a DeviceView.
 * sendCode stores the address and starts the request on the handle registered in the constructor.
 * The SDK then calls OnFunSDKResult, which shows that stored address with a success or failure
 * flag.
 */
package account;

import android.os.Message;

import app.device.view.DeviceView;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.dialog.AppDialogs;

public class EmailCodeRequester implements IFunSDKResult {
    public int sdkHandle;
    public DeviceView view;
    public String email;
    public EmailCodeRequester(DeviceView view) {
        this.view = view;
        registerHandle();

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // This one failure code gets a localized confirm dialog instead of the shared error
            // handler; both paths still report failure below.
            if ((msg.arg1 == -604024)) {
                AppDialogs.showSimpleConfirmDialog(view.getContext(), FunSDK.TS("EE_AS_SEND_EMAIL_FOR_CODE5"), null);
            } else {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
            view.showMessage(email, false);
        } else {
            view.showMessage(email, true);
        }
        return 0;
    }

    public final void registerHandle() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }

    public void sendCode(String email) {
        this.email = email;
        FunSDK.SysSendCodeForEmail(sdkHandle, email, 0);
    }
}
