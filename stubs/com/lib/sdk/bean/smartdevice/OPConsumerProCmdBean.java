// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;

public class OPConsumerProCmdBean {
    public String Cmd;

    public String Arg1;

    public String Arg2;

    public AlarmInfoBean ConsSensorAlarm;

    public void setCmd(String cmd) {
        this.Cmd = cmd;
    }

    public void setArg1(String arg1) {
        this.Arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.Arg2 = arg2;
    }

    /** The OPConsumerProCmd request that runs cmd with its two arguments. */
    public static String getCmdJson(String cmd, String arg1, String arg2) {
        JSONObject body = new JSONObject(true);
        body.put("Cmd", cmd);
        body.put("Arg1", arg1);
        body.put("Arg2", arg2);
        return HandleConfigData.getSendData("OPConsumerProCmd", "0x00000001", body);
    }
}
