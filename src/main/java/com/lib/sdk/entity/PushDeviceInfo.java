/*
 * Tracks push settings for one device, keyed by its serial number. Two per-device entries are kept
 * in PreferenceHelper: a boolean under device_push_ plus the serial, and an int subscribe status
 * under device_subscribe_status_ plus the serial, where 0 means unset, 1 means off and 2 means on.
 * isPushEnable decides from these entries and fills them in when they are unset, and setPush
 * writes both. The in-memory pushState and isNeedPush flags are stored only and are separate from
 * the preferences.
 */
package com.lib.sdk.entity;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import common.PreferenceHelper;
import common.DeviceUtils;

public class PushDeviceInfo {
    /**
     * Codes for pushState; CLOSE and OPEN use the same numbers, 1 and 2, that the stored subscribe
     * status uses for off and on.
     */
    public static final int STATE_PUSH_CLOSE = 1;
    public static final int STATE_PUSH_INIT = 0;
    public static final int STATE_PUSH_NEED_TO_CLOSE = 3;
    public static final int STATE_PUSH_OPEN = 2;
    private SDBDeviceInfo info;
    private boolean isNeedPush;
    private int pushState = 0;
    private String sn;

    public PushDeviceInfo() {
    }

    public PushDeviceInfo(String sn, SDBDeviceInfo info) {
        this.sn = sn;
        this.info = info;
    }

    /**
     * Equality depends on the serial number alone, and it throws a NullPointerException when this
     * object's sn is null.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PushDeviceInfo) && getSn().equals(((PushDeviceInfo) obj).getSn());
    }

    public SDBDeviceInfo getInfo() {
        return this.info;
    }

    public int getPushState() {
        return this.pushState;
    }

    public String getSn() {
        return this.sn;
    }

    /**
     * Reads the status for the serial passed in, not this object's sn, and gives 0 when nothing is
     * stored.
     */
    public int getSubscribeStatus(Context context, String sn) {
        return PreferenceHelper.getInstance(context).getInt("device_subscribe_status_" + sn, 0);
    }

    /**
     * The device counts as previously seen if a positive channel count is stored, or if both a
     * hardware and a software string are stored for it. Otherwise, and also if reading fails, it
     * counts as a first login and the method returns true.
     */
    public boolean isFirstLoginDev(Context context, String sn) {
        try {
            String hardware = PreferenceHelper.getInstance(context).getString("device_hardware" + sn, null);
            String software = PreferenceHelper.getInstance(context).getString("device_software" + sn, null);
            if (PreferenceHelper.getInstance(context).getInt("device_chn_count" + sn, 0) > 0) {
                return false;
            }
            if (hardware != null && software != null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isNeedPush() {
        return this.isNeedPush;
    }

    /**
     * An invalid serial always returns false. A stored status of 2 returns true, and any other
     * non-zero status returns false; in both cases the boolean entry is rewritten to match. With
     * status 0, the boolean entry, read with a default of true, decides, and it only counts when
     * the device is not a first login. In that case the method also stores true and status 2, so
     * later calls take the status branch. For example, status 0, no boolean stored and a stored
     * channel count of 2 gives true and saves status 2.
     */
    public boolean isPushEnable(Context context, boolean enable) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        if (DeviceUtils.isInvalidSn(getSn())) {
            return false;
        }
        int subscribeStatus = getSubscribeStatus(context, getSn());
        if (subscribeStatus != 0) {
            if (subscribeStatus == 2) {
                preferenceHelper.putBoolean("device_push_" + getSn(), true);
                return true;
            }
            preferenceHelper.putBoolean("device_push_" + getSn(), false);
            return false;
        }
        boolean pushOn = preferenceHelper.getBoolean("device_push_" + getSn(), true);
        if (pushOn && !isFirstLoginDev(context, getSn())) {
            preferenceHelper.putBoolean("device_push_" + getSn(), true);
            preferenceHelper.putInt("device_subscribe_status_" + getSn(), 2);
            return true;
        }
        return false;
    }

    public void setInfo(SDBDeviceInfo info) {
        this.info = info;
    }

    public void setNeedPush(boolean isNeedPush) {
        this.isNeedPush = isNeedPush;
    }

    /**
     * A valid serial gets both entries written together, the boolean and then the status, 2 when
     * enabled and 1 when not. An invalid serial changes nothing.
     */
    public void setPush(Context context, boolean enable) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        if (DeviceUtils.isValidSn(getSn())) {
            preferenceHelper.putBoolean("device_push_" + getSn(), enable);
            preferenceHelper.putInt("device_subscribe_status_" + getSn(), enable ? 2 : 1);
        }
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Stores any int as given, with no check on the serial; a value other than 0, 1 or 2 is read
     * by isPushEnable as off.
     */
    public void setSubScribeStatus(Context context, String sn, int status) {
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_" + sn, status);
    }

    /**
     * Includes info through its own toString, and prints null for fields that are unset.
     */
    @Override
    public String toString() {
        return "PushDeviceInfo [sn=" + this.sn + ", info=" + this.info + "]";
    }
}
