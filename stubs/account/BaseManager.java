// Stand-in for the device SDK's base manager: the callbacks of its account manager and the
// FunSDK id under which its replies arrive.
package account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import viewmodel.ViewModelHolder;

public abstract class BaseManager extends ViewModelHolder implements IFunSDKResult {
    protected int userId;

    public BaseManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public interface LoginCallback {
        /** Every reply to the login request, before success or failure is reported. */
        void onMessage(Message msg, MsgContent ex);

        void onFailure(int msgid, int errorId);

        void onSuccess(int msgid);
    }

    public interface DeviceListCallback {
        void onFailed(String errorMsg);

        void onSuccess();
    }
}
