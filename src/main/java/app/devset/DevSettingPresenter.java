/*
 * Sends SDK commands as userId from DevConfigStore, and OnFunSDKResult routes each answer to the
 * settings page by message id and by ex.str. The channel-state request fills channelTypes, which
 * isIdrChannel reads. renameDevice edits the shared device record at once; renamingDevice and
 * previousDevName carry that pending change until the 5005 answer keeps or undoes it.
 */
package app.devset;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import app.devsetui.DevSettingView;
import app.store.PrefsStore;
import bytes.ByteUtils;
import db.DevConfigStore;

/**
 * The base station's settings model: its name, its channels (the paired cameras) and the channel
 * the pages work on. Results go back to the settings page.
 */
public class DevSettingPresenter extends DevConfigStore {

    public DevSettingView view;
    /**
     * Maps channel index to the DevType the channel states reported. It stays empty until the
     * first 5131 answer, so isIdrChannel is false for every channel before then.
     */
    public Map<Integer, Integer> channelTypes = new HashMap<>();
    private SDBDeviceInfo renamingDevice;
    private String previousDevName;

    public DevSettingPresenter(DevSettingView view) {
        this.view = view;
    }

    public String getDevName() {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
        return device == null ? "" : device.getDevName();
    }

    /**
     * Reads the channels' states, with the type of the camera on each channel.
     */
    public void refreshConfigs() {
        // The answer comes back as message 5131 tagged NetWork.ChnStatus and is parsed by
        // readChannelTypes.
        FunSDK.DevCmdGeneral(userId, getDevId(), 1042, "NetWork.ChnStatus", -1, 8000, null, -1, 0);
    }

    public void setCurrentChannel(int channel) {
        // Keeps the store's channel and DataCenter's current channel equal.
        setChnId(channel);
        DataCenter.getInstance().setCurrentChannel(channel);
    }

    /**
     * Whether the camera on the channel is a doorbell, by the type the channel states reported.
     */
    public boolean isIdrChannel(int channel) {
        Integer type = channelTypes.get(channel);
        return type != null && PrefsStore.isSupportedCode(type);
    }

    public void renameDevice(String name) {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(getDevId());
        // A device not in the list fails at once, with no SDK call and no pending rename.
        if (device == null) {
            view.onModifyResult(false);
            return;
        }
        // The new name goes into the shared record before sending, because SysChangeDevInfo is
        // given that record's bytes. The old name is kept so the 5005 answer can put it back on
        // failure.
        renamingDevice = device;
        previousDevName = device.getDevName();
        ByteUtils.setString(device.st_1_Devname, name);
        FunSDK.SysChangeDevInfo(userId, ByteUtils.toBytes(device), "", "", 0);
    }

    /**
     * Unpairs the camera on the channel from the base station.
     */
    public void deleteChannel(int channel) {
        JSONObject params = new JSONObject();
        params.put("Command", "DeleteChannel");
        // The answer arrives as 5131 tagged OPIPCControl and is passed on through onDeviceDeleted;
        // the channel is also given as the command's channel argument.
        FunSDK.DevCmdGeneral(userId, getDevId(), 4010, "OPIPCControl", -1, 8000,
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("OPIPCControl", channel), "0x01", params).getBytes(),
                channel, 0);
    }

    /**
     * Entry i of the array becomes channel i. Entries without DevType are skipped, so
     * [{"DevType":t},{}] gives {0: t} and channel 1 reads as not a doorbell. A parse failure is
     * only printed: before the clear the old map stays, and during the loop it is left part
     * filled.
     */
    public final void readChannelTypes(String json) {
        try {
            JSONArray states = JSON.parseObject(json).getJSONArray("NetWork.ChnStatus");
            channelTypes.clear();
            for (int i = 0; states != null && i < states.size(); i++) {
                JSONObject state = states.getJSONObject(i);
                if (state != null && state.containsKey("DevType")) {
                    channelTypes.put(i, state.getIntValue("DevType"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5005: // the device's info changed on the server
                // A negative arg1 restores the old name in the record; the pending state is
                // cleared whether or not the change worked.
                if (msg.arg1 < 0 && renamingDevice != null && previousDevName != null) {
                    ByteUtils.setString(renamingDevice.st_1_Devname, previousDevName);
                }
                renamingDevice = null;
                previousDevName = null;
                view.onModifyResult(msg.arg1 >= 0);
                break;
            case 5131: // a device command
                // Channel states are read only on success with data. Any OPIPCControl answer, good
                // or failed, goes to onDeviceDeleted, and other 5131 answers are ignored.
                if (StringUtils.contrast(ex.str, "NetWork.ChnStatus") && msg.arg1 >= 0 && ex.pData != null) {
                    readChannelTypes(ByteUtils.bytesToString(ex.pData));
                } else if (StringUtils.contrast(ex.str, "OPIPCControl")) {
                    view.onDeviceDeleted(msg.arg1 >= 0);
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
