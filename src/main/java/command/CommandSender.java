package command;

import com.lib.FunSDK;

import java.util.HashMap;

import app.sensor.DeviceSession;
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
