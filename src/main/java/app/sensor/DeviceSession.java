/*
 * Sends general commands to one device through an SDK handle registered to this object and routes
 * each reply to the command that caused it. send numbers each command, keeps it in a pending map
 * under that number and passes the number to the SDK; OnFunSDKResult takes the command back out by
 * the reply's seq and calls its callback with the error code or the reply text.
 */
package app.sensor;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Commands to one device: each command sent gets its own sequence number, and the SDK's reply to
 * that number goes to the command's callback.
 */
public class DeviceSession implements IFunSDKResult {

    public final String devId;
    public final int userId;
    public int nextSeq = 1;
    public final HashMap<Integer, DeviceCommand> pending = new HashMap<>();

    public DeviceSession(String devId) {
        this.devId = devId;
        this.userId = FunSDK.RegUser(this);
    }

    @SuppressWarnings("unchecked")
    public void send(DeviceCommand cmd) {
        int seq = nextSeq++;
        pending.put(seq, cmd);
        byte[] payload = cmd.data == null ? null : cmd.data.getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, cmd.msgId, cmd.command, -1, cmd.timeout, payload, -1, seq);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Removing the entry means each seq is answered once; a reply with an unknown seq is
        // ignored.
        DeviceCommand cmd = pending.remove(ex.seq);
        if (cmd == null || cmd.callback == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            cmd.callback.onFailed(devId, cmd.msgId, ex.str, msg.arg1);
        } else {
            String result = null;
            if (ex.pData != null) {
                int n = ex.pData.length;
                // Trailing zero bytes are dropped before decoding, e.g. "ok" followed by two zero
                // bytes decodes as "ok".
                while (n > 0 && ex.pData[n - 1] == 0) {
                    n--;
                }
                result = new String(ex.pData, 0, n, StandardCharsets.UTF_8);
            }
            cmd.callback.onSuccess(devId, cmd.msgId, result);
        }
        return 0;
    }
}
