package com.xm.activity.device.devset.ability.data;

/** One ability of a device: its group (parent), its name (child) and whether it is on. */
public class AbilityInfo {
    private String parentName;
    private String childName;
    private boolean enable;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
