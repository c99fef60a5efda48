// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;

public class IOTCtrlScene {
    @JSONField(name = "Type")
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JSONField(name = "Action")
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(name = "DevType")
    private int devType;

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    @JSONField(name = "DevID")
    private String devID;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    @JSONField(name = "Modes")
    private int[] modes;

    public int[] getModes() {
        return modes;
    }

    public void setModes(int[] modes) {
        this.modes = modes;
    }

    @JSONField(name = "Events")
    private Object events;

    public Object getEvents() {
        return events;
    }

    public void setEvents(Object events) {
        this.events = events;
    }

    @JSONField(name = "SmartEventHandler")
    private Object smartEventHandler;

    public Object getSmartEventHandler() {
        return smartEventHandler;
    }

    public void setSmartEventHandler(Object smartEventHandler) {
        this.smartEventHandler = smartEventHandler;
    }

    @JSONField(name = "IotEventHandlers")
    private Object iotEventHandlers;

    public Object getIotEventHandlers() {
        return iotEventHandlers;
    }

    public void setIotEventHandlers(Object iotEventHandlers) {
        this.iotEventHandlers = iotEventHandlers;
    }
}
