// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;

public class OPConsumerProCmdBean2 {
    /** The OPConsumerProCmd request that sets a sensor's status (Arg1 the sensor, Arg2 the mode). */
    public static String getCmdJson(String cmd, String devId, String mode, int status) {
        JSONObject body = new JSONObject(true);
        body.put("Cmd", cmd);
        body.put("Arg1", devId);
        body.put("Arg2", mode);
        body.put("Status", status);
        return HandleConfigData.getSendData("OPConsumerProCmd", "0x00000001", body);
    }
}
