package command;

import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;

import app.sensor.DeviceSession;
import bytes.ByteUtils;
import player.LivePlayView;
import playinfo.PlayerChannel;
import viewmodel.ViewModelHolder;

/**
 * Sends commands to devices: one DeviceSession per device id, and the device's local login.
 */
public class CommandSender extends ViewModelHolder {

    public static CommandSender instance;

    public final HashMap<String, DeviceSession> sessions = new HashMap<>();

    public static synchronized CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    public synchronized DeviceSession getSession(String devId) {
        DeviceSession session = sessions.get(devId);
        if (session == null) {
            session = new DeviceSession(devId);
            sessions.put(devId, session);
        }
        return session;
    }

    /**
     * A live player of the device's first channel that plays into the group; it is titled with
     * the device's name when the device is known.
     */
    public LivePlayView createPlayer(ViewGroup group, String devId) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        String title = device != null ? ByteUtils.bytesToString(device.st_1_Devname) : devId;
        return new LivePlayView(group, new PlayerChannel(devId, 0, title));
    }

    public DeviceSession forDevice(String devId) {
        return getSession(devId);
    }

    /**
     * Stores the login name and password used for the device.
     */
    public void sendCredentials(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    /**
     * Result of one command: onSuccess gets the device's reply, onFailed the SDK's error code.
     */
    public interface CommandCallback<T> {
        void onSuccess(String devId, int msgId, T result);

        void onFailed(String devId, int msgId, String result, int error);
    }
}
