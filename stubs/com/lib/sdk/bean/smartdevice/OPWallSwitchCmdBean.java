// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;

public class OPWallSwitchCmdBean {
    /** The OPConsumerProCmd request that sets a wall switch; mask selects the channels left as they are. */
    public static String getCmdJson(String devId, int status, int mask) {
        JSONObject body = new JSONObject(true);
        body.put("Cmd", "ChangeSwitchState");
        body.put("Arg1", devId);
        body.put("Status", status);
        body.put("Mask", mask);
        return HandleConfigData.getSendData("OPConsumerProCmd", "0x00000001", body);
    }
}
