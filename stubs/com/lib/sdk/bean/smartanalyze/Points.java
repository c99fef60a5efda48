// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartanalyze;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Points implements Serializable {
    @JSONField(name = "X")
    private float x;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @JSONField(name = "Y")
    private float y;

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }


    public Points() {
    }

    public Points(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
