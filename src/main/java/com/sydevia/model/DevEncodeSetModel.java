/*
 * Derives encoding limits for a device's main and extra video streams from capability and
 * configuration beans that callers assign to the public fields beforehand. Resolution indexes map
 * to per-frame sizes through s_fps, and the bit i of a resolution mask stands for index i. Encode
 * power is compared against size times frame rate. Bitrate bounds and checks are passed to DevSDK
 * together with the main stream's compression, GOP and FPS, and DataCenter's IP value. Most
 * methods dereference mSimplifyInfo or mEncodeCapabilityInfo directly, so these must be set first.
 */
package com.sydevia.model;

import android.util.Log;

import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.main.DataCenter;

import bytes.ByteUtils;

import common.DeviceUtils;

import java.util.List;

public class DevEncodeSetModel {
    public static int N_RESOLUTION_COUNT = 33;
    public List<SimplifyEncodeBean> mSimplifyEncodeBean;
    public List<RecordParamBean> mRecordParamBean;
    public SimplifyEncodeBean mSimplifyInfo;
    public EncodeCapabilityBean mEncodeCapabilityInfo;
    public SystemInfoBean mSystemInfoBean;
    public RecordParamBean mRecordInfo;
    public NetCommon mNetCommon;
    public HandleConfigData<Object> mConfigData;
    public static final String[] s_res_str_0 = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
            "960H", "720P", "1_3M", "UXGA ", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N",
            "4M", "6M", "8M", "12M", "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};
    /**
     * Per-frame size for each resolution index, as the inline pixel counts show: index 0 is 704 x
     * 576 = 405504.
     */
    public static final int[] s_fps = {405504 /* 704 x 576 */, 202752 /* 704 x 288 */, 202752,
            101376, 25344, 307200 /* 640 x 480 */, 76800 /* 320 x 240 */, 230400,
            20480 /* 160 x 128 */, 46080 /* 240 x 192 */, 534528,
            921600 /* 1280 x 720 */, 1228800 /* 1600 x 768 */, 1920000, 2073600 /* 1920 x 1080 */, 2304000,
            2635776, 3145728 /* 2048 x 1536 */, 4915200 /* 2560 x 1920 */,
            1019520, 3686400 /* 2560 x 1440 */, 6291456 /* 2048 x 3072 */, 7990272, 12000000/* 3000 x 4000 */,
            8294400 /* 3840 x 2160 */, 460800 /* 960 x 480 */, 589824 /* 1024 x 576 */, 230400 /* 720 x 320 */,
            1572864 /* 1536 x 1024 */, 1843200, 2457600, 4147200};
    public static final float s_scale[] = {
            1.2222222f, 2.4444444f, 0.6111111f, 1.2222222f,
            1.2222222f, 1.3333334f, 1.3333334f, 1.0f,
            1.25f, 1.25f, 1.6111112f, 1.7777778f,
            1.3333334f, 1.3333334f, 1.7777778f, 1.6f,
            1.3295455f, 1.3333334f, 1.3333334f, 0.8888889f,
            1.768421f, 1.5f, 1.3333334f, 1.3333334f,
            1.7777778f, 0.8888889f, 1.7777778f, 1.7777778f, 0.6666667f, 0.8888889f, 0.6666667f, 0.8888889f};
    public static final String CAPTURE_COMP_264 = "H.264";
    public static final String CAPTURE_COMP_265 = "H.265";

    public int GetResolutionSize(int res) {
        // Indexes outside 0..20 fall back to 0, so for example res 24 yields s_fps[0] = 405504
        // rather than the 4K entry.
        if (res < 0 || res > 20)
            res = 0;
        return s_fps[res];
    }

    public int GetLastAbility(int maxEncPower, int res) {
        // Encode power left after the extra stream takes its share; with res 11 at 25 fps, 921600
        // x 25 = 23040000 is subtracted.
        return maxEncPower - GetResolutionSize(res) * mSimplifyInfo.ExtraFormat.Video.FPS;
    }

    public int getDevRate(int maxEncRate, int res) {
        // Treats maxEncRate as a percentage of the bitrate from getMaxRate; for example 50 and
        // 4096 give 2048, with the multiplication done before the integer division.
        return maxEncRate * getMaxRate(res) / 100;
    }

    /**
     * 获取最大码流
     *
     * @param res 当前设置分辨率的res
     */
    public int getMaxRate(int res) {

        int encodeCompre = getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression);
        // The third argument is 6 here, 1 in getMinRate and caller-supplied in getNetRate; all
        // other arguments come from the main stream.
        return DevSDK.GetDefaultBitRate(encodeCompre, res, 6, mSimplifyInfo.MainFormat.Video.GOP,
                mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.getInstance().getIpValue());
    }

    //主要分辨率的能力值
    public long GetMainResMark() {
        try {
            if (mEncodeCapabilityInfo != null) {
                //优先使用 新的协议数据，然后使用旧的
                long ImageSizePerChannel = ByteUtils.toUnsignedLong(mEncodeCapabilityInfo.ImageSizePerChannel[0]);
                // A zero entry means the newer per-channel field was not filled, so the first
                // EncodeInfo mask is used instead; an empty list or a missing array lands in the
                // catch and yields 0.
                if (ImageSizePerChannel == 0) {
                    ImageSizePerChannel = ByteUtils.toUnsignedLong(mEncodeCapabilityInfo.EncodeInfo.get(0).ResolutionMask);
                }
                return ImageSizePerChannel;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    //次要分辨率的能力值
    public long GetSubResMark(int childStreamCount) {

        //优先使用 新的协议数据，然后使用旧的
        long supportResolutionMask = ByteUtils.toUnsignedLong(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][childStreamCount]);
        // Same fallback as GetMainResMark, but without a try block, so a null capability bean or
        // an out-of-range childStreamCount throws to the caller.
        if (supportResolutionMask == 0) {
            supportResolutionMask = ByteUtils.toUnsignedLong(mEncodeCapabilityInfo.CombEncodeInfo.get(0).ResolutionMask);
        }
        // The cast keeps only the low 32 bits, which are then widened back to long with sign
        // extension.
        return (int) supportResolutionMask;

    }

    //筛选出掩码中编码能力足够的分辨率
    public int GetResMark(int maxSize, int maxEncFrameRate, long supportResolutionMask) {

        int nResMask = 0;
        // Only bits 0..20 are examined, matching the range GetResolutionSize accepts. Bit 11 with
        // maxEncFrameRate 25 stays in the result only if 23040000 <= maxSize.
        for (int i = 0; i <= 20; ++i) {
            int mask = 1 << i;
            if (0 != (mask & supportResolutionMask)) {
                if ((GetResolutionSize(i) * maxEncFrameRate) <= maxSize) {
                    nResMask |= mask;
                }
            }
        }
        return nResMask;
    }

    /**
     * @param pParam   决策条件, 依次填入: 最大编码能力, 支持的分辨率掩码, 码流序号,
     *                 主码流帧率, 次码流分辨率, 次码流帧率
     * @param subCount 当前码流序号
     */
    public boolean checkSubResRate(int[] pParam, int subCount) {
        // Fewer than six slots cannot hold the decision inputs, so the check fails without calling
        // DevSDK.
        if (pParam == null || pParam.length < 6) {
            return false;
        }

        try {
            // Slots are overwritten in the order documented above; any caller-supplied values are
            // ignored and the array is left filled after the call.
            pParam[0] = ByteUtils.toUnsignedInt(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
            pParam[1] = ByteUtils.toUnsignedInt(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][subCount]);
            pParam[2] = subCount;
            pParam[3] = mSimplifyInfo.MainFormat.Video.FPS;
            pParam[4] = ResolutionInfo.GetIndex(mSimplifyInfo.ExtraFormat.Video.Resolution);
            pParam[5] = mSimplifyInfo.ExtraFormat.Video.FPS;
            // A positive SDK result means the combination is accepted; an exception while reading
            // the beans also yields false.
            return DevSDK.CheckSubResRate(pParam) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCurShowRate(int rate) {
        // Integer division by 8 drops the remainder before formatting, so 1023 becomes 127.
        return DeviceUtils.formatRate(rate / 8);
    }

    public int getNetRate(int res, int rate) {
        int encodeCompre = getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression);
        return DevSDK.GetDefaultBitRate(encodeCompre, res, rate, mSimplifyInfo.MainFormat.Video.GOP,
                mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.getInstance().getIpValue());

    }

    //主码流最大能力
    public int getMainMaxRate(int nChlResType) {
        // Negative indexes are clamped to 0 so that the ExImageSizePerChannelEx lookup stays in
        // bounds.
        nChlResType = nChlResType < 0 ? 0 : nChlResType;

        int maxEncPower = ByteUtils.toUnsignedInt(mEncodeCapabilityInfo.MaxEncodePowerPerChannel[0]);
        int supportResolutionMask = ByteUtils.toUnsignedInt(mEncodeCapabilityInfo.ExImageSizePerChannelEx[0][nChlResType]);
        Log.d("ccy", "maxEncPower = " + maxEncPower + "=== supportResMask" + supportResolutionMask + "== mainRes" + nChlResType);
        // Combines the channel's maximum encode power, the resolution mask for that stream index
        // and the extra stream's FPS; the fourth argument is fixed at 0.
        final int mainMaxRate = DevSDK.GetMainMaxRateEx(maxEncPower, supportResolutionMask,
                nChlResType, 0, mSimplifyInfo.ExtraFormat.Video.FPS);
        return mainMaxRate;
    }

    /**
     * 获取最小码流
     *
     * @param res 当前设置分辨率的res
     */
    public int getMinRate(int res) {
        int captureComp = getCaptureComp(mSimplifyInfo.MainFormat.Video.Compression);
        return DevSDK.GetDefaultBitRate(captureComp, res, 1, mSimplifyInfo.MainFormat.Video.GOP,
                mSimplifyInfo.MainFormat.Video.FPS, 0, DataCenter.getInstance().getIpValue());
    }

    public int getCaptureComp(String encode) {
        int enCompre;
        // Maps the main stream's compression name to the SDK code: 7 for H.264, 8 for H.265, -1
        // for anything else. A null Compression throws here.
        if (mSimplifyInfo.MainFormat.Video.Compression.equals(CAPTURE_COMP_264)) {
            enCompre = 7;
        } else if (mSimplifyInfo.MainFormat.Video.Compression.equals(CAPTURE_COMP_265)) {
            enCompre = 8;
        } else
            enCompre = -1;
        return enCompre;
    }
}
