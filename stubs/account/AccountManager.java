// Stand-in for the device SDK's account manager: logs in with an account and keeps the serial
// numbers of the account's devices, refreshing their states on request.
package account;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountManager extends BaseManager {
    private static final int LOGIN = 5000;
    private static final int DEV_STATE = 5009;

    private static AccountManager instance;

    private final List<String> devList = new ArrayList<>();
    private LoginCallback loginCallback;
    private DeviceListCallback deviceListCallback;
    private int pendingStates;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public List<String> getDevList() {
        return devList;
    }

    /** loginType names the kind of account; the stand-in server knows one kind only. */
    public void login(String username, String password, int loginType, LoginCallback callback) {
        this.loginCallback = callback;
        FunSDK.SysGetDevList(userId, username, password, 0);
    }

    /** Asks the state of each listed device; the callback hears once all have answered. */
    public void refreshDevices(List<String> devIds, DeviceListCallback callback) {
        deviceListCallback = callback;
        pendingStates = devIds == null ? 0 : devIds.size();
        if (pendingStates == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (FunSDK.SysGetDevState(userId, TextUtils.join(";", devIds), 0) < 0 && callback != null) {
            deviceListCallback = null;
            callback.onFailed("SysGetDevState");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == LOGIN && loginCallback != null) {
            LoginCallback callback = loginCallback;
            callback.onMessage(msg, ex);
            if (msg.arg1 < 0) {
                callback.onFailure(msg.what, msg.arg1);
            } else {
                devList.clear();
                byte[] data = ex.pData;
                int size = StructBytes.sizeOf(new SDBDeviceInfo());
                for (int off = 0; data != null && off + size <= data.length; off += size) {
                    SDBDeviceInfo info = new SDBDeviceInfo();
                    StructBytes.fromBytes(info, data, off);
                    devList.add(info.getSN());
                }
                callback.onSuccess(msg.what);
            }
        } else if (msg.what == DEV_STATE && deviceListCallback != null && --pendingStates <= 0) {
            DeviceListCallback callback = deviceListCallback;
            deviceListCallback = null;
            callback.onSuccess();
        }
        return 0;
    }
}
