// Stands for the device maker's SDK account manager: logs in to the maker's cloud through FunSDK,
// keeps the serial numbers of the account's devices and refreshes their online states.
package account;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

public class AccountManager extends BaseManager {

    private static final int SYS_GET_DEV_INFO_BY_USER = 5000;
    private static final int SYS_GET_DEV_STATE = 5009;

    private static AccountManager instance;

    private LoginCallback loginCallback;
    private DeviceListCallback stateCallback;
    private int pendingStates;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Logs in with the account's name and password; type is the app's login type, which for this
     * kind of login is always the account one (6), so the SDK needs nothing more.
     */
    public void login(String userName, String password, int type, LoginCallback callback) {
        loginCallback = callback;
        FunSDK.SysGetDevList(userId, userName, password, 0);
    }

    /** The serial numbers of the account's devices. */
    public List<String> getDevList() {
        List<String> sns = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        if (devices != null) {
            for (SDBDeviceInfo info : devices) {
                sns.add(info.getSN());
            }
        }
        return sns;
    }

    /** Asks for the online state of each device; the callback hears each answer, then the end. */
    public void requestDeviceStates(List<String> sns, DeviceListCallback callback) {
        if (sns == null || sns.isEmpty()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        stateCallback = callback;
        pendingStates = sns.size();
        StringBuilder joined = new StringBuilder();
        for (String sn : sns) {
            joined.append(sn).append(';');
        }
        FunSDK.SysGetDevState(userId, joined.toString(), 0);
    }

    /**
     * Binds the device with this serial number to the logged-in account, which becomes its master
     * account; the add that follows puts it in the account's device list.
     */
    public void bindDevice(SDBDeviceInfo devInfo, String devId) {
        String sn = devInfo != null ? devInfo.getSN() : devId;
        FunSDK.SysSetDevMasterAccount(userId, sn, FunSDK.GetFunStrAttr(12), 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case SYS_GET_DEV_INFO_BY_USER:
                if (loginCallback != null) {
                    LoginCallback callback = loginCallback;
                    callback.onMessage(msg, ex);
                    if (msg.arg1 >= 0) {
                        callback.onSuccess(msg.what);
                    } else {
                        callback.onFailure(msg.what, msg.arg1);
                    }
                }
                break;
            case SYS_GET_DEV_STATE:
                if (stateCallback != null) {
                    DeviceListCallback callback = stateCallback;
                    if (msg.arg1 >= 0) {
                        callback.onDeviceResult(ex.str);
                    }
                    if (msg.arg1 < 0 || --pendingStates <= 0) {
                        stateCallback = null;
                        callback.onComplete();
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
