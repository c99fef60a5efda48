package devlist;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Wakes a device up as its live view is being opened, so that it is awake by the time the view
 * starts playing.
 */
public class PreviewPreparer implements IFunSDKResult {

    private static PreviewPreparer instance;

    private final int userId;

    private PreviewPreparer() {
        userId = FunSDK.RegUser(this);
    }

    public static synchronized PreviewPreparer getInstance() {
        if (instance == null) {
            instance = new PreviewPreparer();
        }
        return instance;
    }

    public void prepare(String devId) {
        if (devId != null) {
            FunSDK.DevWakeUp(userId, devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
