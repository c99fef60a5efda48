/*
 * The region, channel and auto-channel choice live in fields that the page edits. They are read
 * from and written to the device as the "NetWork.WirelessChannel" JSON config through FunSDK.
 * requestData fills the fields asynchronously, and OnFunSDKResult parses the reply. saveConfig
 * sends whatever the fields hold at that moment.
 */
package wirelesschn;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import app.settings.listener.SwitchListener;
import bytes.ByteUtils;
import db.DevConfigStore;

/**
 * The base station's wireless region and channel. A region allows channels 1..n (11, 13 or 14);
 * the channel is either fixed or chosen by the station itself (auto channel). The page hears
 * setLinkageEnabled when the config was read and setAlarmEnabled when a save finished.
 */
public class WirelessChnPresenter extends DevConfigStore {

    public static final String CONFIG_NAME = "NetWork.WirelessChannel";

    /**
     * The three arrays are parallel by index: region value 1 is ETSI and allows 13 channels.
     */
    public static final String[] AREA_NAMES = {"FCC", "ETSI", "MKK"};
    public static final Integer[] AREA_VALUES = {0, 1, 2};
    public static final int[] AREA_CHANNELS = {11, 13, 14};

    public SwitchListener view;
    /**
     * These defaults (ETSI, channel 1, auto) hold until a read reply overwrites them.
     */
    public int area = 1;
    public int channel = 1;
    public boolean autoChannel = true;

    public WirelessChnPresenter(SwitchListener view) {
        this.view = view;
    }

    public String[] getAreaNames() {
        return AREA_NAMES;
    }

    public Integer[] getAreaValues() {
        return AREA_VALUES;
    }

    public int getCurrentArea() {
        return area;
    }

    /**
     * getChnValues uses the stored value as an index into AREA_CHANNELS.
     */
    public void selectArea(int area) {
        this.area = area;
    }

    /** Channel values of the current region: 1..n. */
    public Integer[] getChnValues() {
        // Clamps the region to 0..2 before indexing, so an unknown value can't go out of range:
        // area 5 gives 14 channels, and area -1 gives 11.
        int count = AREA_CHANNELS[Math.max(0, Math.min(area, AREA_CHANNELS.length - 1))];
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public String[] getChnNames() {
        Integer[] values = getChnValues();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = String.valueOf(values[i]);
        }
        return names;
    }

    public int getCurrentChannel() {
        return channel;
    }

    public void selectChannel(int channel) {
        this.channel = channel;
    }

    public boolean isAutoChannel() {
        return autoChannel;
    }

    public void setAutoChannel(boolean autoChannel) {
        this.autoChannel = autoChannel;
    }

    public void requestData() {
        // The answer arrives in OnFunSDKResult as message 5128.
        FunSDK.DevGetConfigByJson(userId, getDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
    }

    public void saveConfig() {
        // All three fields are sent together, so area, channel and the auto flag are all written
        // even if only one was changed.
        JSONObject config = new JSONObject();
        config.put("Area", area);
        config.put("Channel", channel);
        config.put("AutoChannel", autoChannel);
        // The result arrives in OnFunSDKResult as message 5129.
        FunSDK.DevSetConfigByJson(userId, getDevId(), CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x01", config), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for other configs are ignored and return 0, like handled ones.
        if (!StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        if (msg.what == 5128) { // config read
            // A negative arg1 or missing data counts as a failed read.
            boolean ok = msg.arg1 >= 0 && ex.pData != null;
            if (ok) {
                try {
                    // The fields sit under the config name, e.g. {"NetWork.WirelessChannel":
                    // {"Area": 1, "Channel": 6, "AutoChannel": true}}. A missing key reads as 0 or
                    // false. A missing object leaves the fields unchanged but still reports
                    // success.
                    JSONObject config = JSON.parseObject(ByteUtils.bytesToString(ex.pData)).getJSONObject(CONFIG_NAME);
                    if (config != null) {
                        area = config.getIntValue("Area");
                        channel = config.getIntValue("Channel");
                        autoChannel = config.getBooleanValue("AutoChannel");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error turns the read into a failure report. Fields assigned before
                    // the error keep their new values.
                    ok = false;
                }
            }
            view.setLinkageEnabled(ok);
        } else if (msg.what == 5129) { // config saved
            // A non-negative arg1 means the device accepted the save.
            view.setAlarmEnabled(msg.arg1 >= 0);
        }
        return 0;
    }
}
