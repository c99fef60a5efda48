package com.xm.device.idr.model;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.ElectCapacityBean;

/**
 * Reads the battery state ("Dev.ElectCapacity") of one battery device, with the state of its card,
 * and hands it to the registered listener.
 */
public class IdrDevBatteryManager implements IFunSDKResult {
    public static final String ELECT_CAPACITY = "Dev.ElectCapacity";
    /** Reply id of the device SDK for a config read. */
    public static final int MSG_DEV_GET_CONFIG_JSON = 5128;
    /** Passed as SD status when the battery reply carries no storage state. */
    public static final int SD_STATUS_UNKNOWN = -2;

    public interface OnBatteryLevelListener {
        void onBatteryLevel(int sdStatus, int battStatus, int signal, int percent);
    }

    private final String sn;
    private final int userId;
    private OnBatteryLevelListener listener;

    public IdrDevBatteryManager(String sn) {
        this.sn = sn;
        this.userId = FunSDK.RegUser(this);
    }

    public void start(OnBatteryLevelListener listener) {
        this.listener = listener;
        FunSDK.DevGetConfigByJson(userId, sn, ELECT_CAPACITY, 1024, -1, 5000, 0);
    }

    public void stop() {
        listener = null;
    }

    public void release() {
        listener = null;
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what != MSG_DEV_GET_CONFIG_JSON || !ELECT_CAPACITY.equals(msgContent.str)
                || msg.arg1 < 0 || msgContent.pData == null || listener == null) {
            return 0;
        }
        JSONObject json = JSON.parseObject(new String(msgContent.pData).trim());
        JSONObject value = json == null ? null : json.getJSONObject(ELECT_CAPACITY);
        if (value != null) {
            ElectCapacityBean bean = value.toJavaObject(ElectCapacityBean.class);
            listener.onBatteryLevel(bean.getDevStorageStatus(), bean.getElectable(), bean.getLevel(), bean.getPercent());
        }
        return 0;
    }
}
