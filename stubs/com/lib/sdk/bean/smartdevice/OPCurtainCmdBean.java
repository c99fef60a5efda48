// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;

public class OPCurtainCmdBean {
    /** The OPConsumerProCmd request that moves a curtain (status as the device reports it). */
    public static String getCmdJson(String devId, int status) {
        JSONObject body = new JSONObject(true);
        body.put("Cmd", "ChangeCurtainState");
        body.put("Arg1", devId);
        body.put("Status", status);
        return HandleConfigData.getSendData("OPConsumerProCmd", "0x00000001", body);
    }
}
