package manager;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;

import alarm.push.NetworkHelper;

/**
 * Base of the managers that talk to the SDK: init registers the manager for the SDK's results
 * (userId), and a subclass reports each answer it handled through notifyResult.
 */
public abstract class BaseManager implements IFunSDKResult {
    public int userId;
    public boolean initialized;
    public NetworkHelper networkHelper;

    public BaseManager() {
        networkHelper = new NetworkHelper(MyApplication.getInstance());
    }

    public boolean init() {
        userId = FunSDK.GetId(userId, this);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void notifyResult(Message msg, MsgContent msgContent, boolean success) {
        FunSDK.Log(getClass().getSimpleName() + " result what=" + msg.what + " arg1=" + msg.arg1
                + " success=" + success);
    }
}
