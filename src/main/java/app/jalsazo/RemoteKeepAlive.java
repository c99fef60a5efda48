/*
 * Keeps a remote-control session alive by sending an OPRemoteCtrl KeepAlive command for one device
 * and channel every 5 seconds from a scheduled executor. startKeepAlive creates the executor only
 * when none exists, so a second call while running is ignored, even for a different device or
 * channel. stopKeepAlive shuts the executor down and unregisters the SDK id, setting it to 0 so
 * the next start registers again. Command results are received but not acted on.
 */
package app.jalsazo;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteKeepAlive implements IFunSDKResult {
    public int sdkId;
    public ScheduledExecutorService keepAliveExecutor;

    public RemoteKeepAlive() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public void startKeepAlive(String devId, int channel) {
        if (keepAliveExecutor == null) {
            // sdkId is 0 after stopKeepAlive; registering again gives the scheduled commands a
            // live id.
            if (sdkId == 0) {
                sdkId = FunSDK.GetId(sdkId, this);
            }
            keepAliveExecutor = Executors.newScheduledThreadPool(2);
            // sends a keep-alive remote control command every 5 seconds
            keepAliveExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    JSONObject json2 = new JSONObject();
                    json2.put("Type", "KeepAlive");
                    json2.put("channel", channel);
                    json.put("OPRemoteCtrl", json2);
                    // The body is {"OPRemoteCtrl":{"Type":"KeepAlive","channel":n}}, sent as the
                    // bytes of its JSON text; sdkId is read on each run.
                    FunSDK.DevCmdGeneral(sdkId, devId, 4000, "OPRemoteCtrl", -1, 8000, json.toString().getBytes(), 0, 0);
                }
            }, 0, 5, TimeUnit.SECONDS);
        }
    }

    public void stopKeepAlive() {
        if (keepAliveExecutor != null) {
            // shutdown lets a send that is already running finish but starts no further ones.
            keepAliveExecutor.shutdown();
            keepAliveExecutor = null;
        }
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
    }
}
