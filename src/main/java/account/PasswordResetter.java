/*
 * Sets a new password by email or by phone through FunSDK and shows the outcome on a ToggleView:
 * checked on success, unchecked on failure after the shared error handler has run.
 */
package account;

import android.os.Message;

import app.device.view.ToggleView;
import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import bytes.ByteUtils;

public class PasswordResetter implements IFunSDKResult {
    public int sdkHandle;
    public ToggleView view;

    public PasswordResetter(ToggleView view) {
        this.view = view;
        registerHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 >= 0) {
            view.setChecked(true);
        } else {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            view.setChecked(false);
        }
        return 0;
    }

    public void changeEmailPassword(String email, String newPassword) {
        FunSDK.SysChangePwdByEmail(sdkHandle, email, newPassword, 0);
    }

    public void resetPhonePassword(String phone, String newPassword) {
        // The phone number goes through ByteUtils.encode first, while the email path passes the
        // address unchanged.
        FunSDK.ResetPwdXM(sdkHandle, ByteUtils.encode(phone), newPassword, 0);
    }

    public final void registerHandle() {
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }
}
