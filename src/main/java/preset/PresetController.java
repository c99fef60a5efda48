/*
 * Both public actions go through send, which turns the command name and preset id into
 * OPPTZControl data and sends it to the device through FunSDK under the id taken at construction.
 * Replies arrive at OnFunSDKResult, which returns 0 without reading them.
 */
package preset;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;

import android.os.Message;

/**
 * PTZ presets of one device channel: turn the camera to a preset or store the current position
 * as a preset (OPPTZControl, command 1400).
 */
public class PresetController implements IFunSDKResult {
    public String devId;
    public int channel;
    public int userId;

    public PresetController(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        // userId is still 0 when passed here; every later DevCmdGeneral call goes out under the id
        // that GetId returns for this handler.
        this.userId = FunSDK.GetId(userId, this);
    }

    public void turnToPreset(int presetId) {
        send("GotoPreset", presetId);
    }

    public void addPreset(int presetId) {
        send("SetPreset", presetId);
    }

    public final void send(String command, int presetId) {
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = command;
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = presetId;
        // The name is the translated "preset" text followed by the id, so preset 3 is named that
        // text plus "3".
        bean.Parameter.PresetName = FunSDK.TS("preset") + presetId;
        String data = HandleConfigData.getSendData("OPPTZControl", "0x08", bean);
        FunSDK.DevCmdGeneral(userId, devId, 1400, command, -1, 8 * 1000, data.getBytes(), channel, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
