// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;

public class IOTGateWay {
    @JSONField(name = "DevID")
    private String devID;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    @JSONField(name = "Name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "ConType")
    private Object conType;

    public Object getConType() {
        return conType;
    }

    public void setConType(Object conType) {
        this.conType = conType;
    }

    @JSONField(name = "Manu")
    private Object manu;

    public Object getManu() {
        return manu;
    }

    public void setManu(Object manu) {
        this.manu = manu;
    }

    @JSONField(name = "MainType")
    private Object mainType;

    public Object getMainType() {
        return mainType;
    }

    public void setMainType(Object mainType) {
        this.mainType = mainType;
    }

    @JSONField(name = "SubType")
    private Object subType;

    public Object getSubType() {
        return subType;
    }

    public void setSubType(Object subType) {
        this.subType = subType;
    }

    @JSONField(name = "Model")
    private Object model;

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }
}
