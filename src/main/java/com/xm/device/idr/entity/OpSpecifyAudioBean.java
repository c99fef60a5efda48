package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Body of the OpSpecifyAudio device command: the command and the audio file number.
 */
public class OpSpecifyAudioBean {
    @JSONField(name = "Cmd")
    private String cmd;
    @JSONField(name = "Number")
    private int number;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
