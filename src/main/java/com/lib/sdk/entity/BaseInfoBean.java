/*
 * Adds an int sensitivity to the alarm data inherited from AlarmInfoBean; the public field and its
 * accessors share one value.
 */
package com.lib.sdk.entity;

import com.lib.sdk.bean.AlarmInfoBean;

public class BaseInfoBean extends AlarmInfoBean {
    public int Sensitivity;

    public int getSensitivity() {
        return this.Sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.Sensitivity = sensitivity;
    }
}
