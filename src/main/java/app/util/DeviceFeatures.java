/*
 * Groups static device and install checks: type-code tests, per-device flags read from
 * PreferenceHelper under keys that end with the serial, and bitmask tests on integer codes. The
 * code tests chain: isSpecialCode falls back to isExtendedCode, and isExtendedCode needs
 * isKnownCode to pass before it checks its byte mask. isFirstRunCoverInstall writes preferences on
 * its first call, so later calls return the stored outcome instead of checking again.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lib.FunSDK;
import common.PreferenceHelper;
import common.DeviceUtils;

public class DeviceFeatures {

    public static boolean enabled = true;
    /**
     * Both labels are computed once, when the class is first initialized.
     */
    public static final String openLabel = FunSDK.TS("open");
    public static final String closeLabel = FunSDK.TS("close");

    /**
     * 是否为特殊设备（按类型码判断）
     */
    public static final boolean isSpecialDevice(String deviceType) {
        int type = AccountInfo.getDeviceTypeCode(deviceType);
        return type == 8 || type == 15
                || type == 18;
    }

    /**
     * 是否为 704 覆盖安装（首次调用时判定并记录结果）
     */
    public static boolean isFirstRunCoverInstall(Context context) {
        // The flag defaults to true, so only the first call on a fresh install enters this branch.
        // It is cleared before the check runs, which makes the evaluation one-shot.
        boolean firstRead = PreferenceHelper.getInstance(context).getBoolean("IS_FIRST_MORE_704", true);
        if (firstRead) {
            PreferenceHelper.getInstance(context).putBoolean("IS_FIRST_MORE_704", false);
            // Prior privacy consent, or either stored string being non-empty, shows that older app
            // data is present, so the run counts as a cover install and the result is recorded.
            boolean read = PreferenceHelper.getInstance(context).getBoolean("is_agree_app_privacy", false)
                    || !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("UserAgentInfo", ""))
                    || !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("local_pwd_secret_key", ""));
            if (read) {
                PreferenceHelper.getInstance(context).putBoolean("IS_704_COVER_INSTALL", true);
            }
            return read;
        } else {
            // Later calls only read the recorded result; it stays false when the first call found
            // no prior data.
            return PreferenceHelper.getInstance(context).getBoolean("IS_704_COVER_INSTALL", false);
        }
    }

    public static boolean isA9Device(Context context, String devSn) {
        if (context != null) {
            return DeviceUtils.getDeviceType(context, devSn).startsWith("A9");
        }
        return false;
    }

    public static boolean hasMultipleChannels(Context ctx, String devSn) {
        if (ctx == null) {
            return false;
        }
        // The count is stored per device under the key with the serial appended, e.g. serial AB12
        // reads device_chn_countAB12. A missing entry gives 0, so an unknown device reports false.
        int channelCount = PreferenceHelper.getInstance(ctx).getInt("device_chn_count" + devSn, 0);
        return channelCount > 1;
    }

    public static final boolean isPortraitVideo(Context ctx, String devSn) {
        if (ctx == null || devSn == null) {
            return false;
        }
        return PreferenceHelper.getInstance(ctx).getBoolean("is_portrait_video" + devSn, false);
    }

    public static boolean isSpecialCode(int x) {
        if (x == 305201153) {
            return true;
        }
        return isExtendedCode(x);
    }

    public static boolean isExtendedCode(int x) {
        if (x == 305201155) {
            return true;
        }
        // The mask passes when any bit of the second-lowest byte is set, e.g. 0x02000100 gives
        // true and 0x02000001 gives false.
        return isKnownCode(x) && ((x & 0x0000ff00) > 0);
    }

    public static boolean isKnownCode(int x) {
        if (x == 305201153) return true;
        // Only bits 24 to 27 are compared, so the top nibble is ignored: 0x12000000 masks to
        // 0x02000000 and counts as known.
        int hi = x & 0x0f000000;
        return hi == 0x02000000 || hi == 0x03000000;
    }


}
