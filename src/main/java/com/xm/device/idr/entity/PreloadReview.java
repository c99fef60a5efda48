package com.xm.device.idr.entity;

import android.os.Message;
import android.util.Base64;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Preloaded live stream of one device, opened before its monitor page so the picture appears at
 * once. Preloads compare by start time (the newer one is greater).
 */
public class PreloadReview implements IFunSDKResult, Comparable<PreloadReview> {
    private final String sn;
    private final long startTime = System.currentTimeMillis();
    private int userId;
    private int previewHandle;

    public PreloadReview(String sn) {
        this.sn = sn;
        this.userId = FunSDK.RegUser(this);
    }

    public String getSN() {
        return sn;
    }

    public int getPreviewHandle() {
        return previewHandle;
    }

    public void preload() {
        if (previewHandle == 0) {
            previewHandle = FunSDK.MediaRealPlay(userId, sn, 0, 1, null, 0);
        }
    }

    public void stop() {
        if (previewHandle != 0) {
            FunSDK.MediaStop(previewHandle);
            previewHandle = 0;
        }
    }

    public void onDestroy() {
        stop();
        FunSDK.UnRegUser(userId);
    }

    /**
     * Decodes a frame saved as Base64 text.
     */
    public static byte[] getFishFrame(String frame) {
        return Base64.decode(frame, Base64.DEFAULT);
    }

    @Override
    public int compareTo(PreloadReview other) {
        return Long.compare(startTime, other.startTime);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
