// Stands for the device maker's SDK base manager (the Java layer over FunSDK that the account and
// device managers share): it owns a FunSDK handle and turns the SDK's answers into the callbacks
// below.
package account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import viewmodel.ViewModelHolder;

public abstract class BaseManager extends ViewModelHolder implements IFunSDKResult {

    /** The answer to a login: every SDK message, then success or failure with the SDK's error. */
    public interface LoginCallback {
        void onMessage(Message msg, MsgContent ex);

        void onFailure(int msgId, int errorId);

        void onSuccess(int msgId);
    }

    /** The answer to refreshing the states of the devices. */
    public interface DeviceListCallback {
        /** The state of one device of the list has arrived. */
        void onDeviceResult(String devId);

        /** Every device of the list has answered. */
        void onComplete();
    }

    public final int userId;

    protected BaseManager() {
        userId = FunSDK.GetId(0, this);
    }
}
