package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field for a device serial number that also carries the device type and password read
 * from a scanned code, and the expiry time of a scanned share code.
 */
public class SnEditText extends AppCompatEditText {
    public String devSn;
    public String devPsd;
    public int type = -1;
    /** Expiry of the share code in ms since the epoch; 0 when there is none. */
    public long shareCodeValidTime;
    public boolean invalid;

    public SnEditText(Context context) {
        super(context);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getDevSn() {
        return devSn != null ? devSn : (getText() == null ? "" : getText().toString().trim());
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getDevPsd() {
        return devPsd;
    }

    public void setDevPsd(String devPsd) {
        this.devPsd = devPsd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType(Integer type) {
        this.type = type == null ? -1 : type;
    }

    public void setShareCodeValidTime(long millis) {
        this.shareCodeValidTime = millis;
    }

    /**
     * False once the field has been marked invalid or its share code has expired.
     */
    public boolean isSnValid() {
        return !invalid && (shareCodeValidTime == 0 || System.currentTimeMillis() <= shareCodeValidTime);
    }

    /**
     * Clearing the invalid state also drops an expired share code, so the field is checked afresh.
     */
    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        if (!invalid) {
            shareCodeValidTime = 0;
        }
    }
}
