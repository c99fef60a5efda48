package db;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.mobile.main.DataCenter;

/**
 * Base of the presenters that read and write one device's configs: it holds the device id and
 * channel and a handle with which the SDK delivers its results to OnFunSDKResult. The channel is
 * the one set with setChnId, else the current channel stored in DataCenter for the device.
 * release gives the handle back.
 */
public abstract class DevConfigStore implements IFunSDKResult {

    public int userId;
    private String devId;
    private int chnId = -1;

    public DevConfigStore() {
        userId = FunSDK.GetId(userId, this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getChnId() {
        if (chnId >= 0) {
            return chnId;
        }
        int current = DataCenter.getInstance().getChannelIndex(devId);
        return current < 0 ? 0 : current;
    }

    public int getChannelId() {
        return getChnId();
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }
}
