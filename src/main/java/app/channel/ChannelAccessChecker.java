/*
 * Checks whether one local channel of a device may play, using ability values fetched
 * asynchronously from AbilityManager under the "xmc.service" key. The callback splits
 * underscore-separated per-channel enable flags and expiration times (in seconds), counts active
 * channels through countEnabledChannels, and reports the outcome only through the
 * SettingListener's onChannelChanged or onStatusUpdated. When the per-channel lists are absent,
 * mismatched or out of range for the channel, a device-wide picture flag and single expiration
 * time decide instead.
 */
package app.channel;

import android.content.Context;

import app.player.view.SettingListener;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import java.util.Map;

public class ChannelAccessChecker {

    /**
     * Receives every outcome of checkPermission, because the check completes later inside the
     * ability callback.
     */
    public SettingListener listener;

    public ChannelAccessChecker(SettingListener listener){
        this.listener = listener;
    }
    /**
     * 检查用户对设备通道的访问权限。
     * 通过AbilityManager获取通道能力信息，根据返回的能力信息判断用户是否有权限访问指定通道。
     *
     * @param context 上下文环境，用于访问系统服务。
     * @param devId 设备ID，用于标识目标设备。
     * @param playMode 播放模式，回调时原样传回。
     * @param channelLocal 本地通道编号，用于确定是否能播放该通道。
     * @return 返回一个布尔值，指示是否允许播放该通道。目前总是返回false。
     */
    public boolean checkPermission(final Context context, final String devId, final int playMode, final int channelLocal) {
        // The request is asynchronous, so the value returned below is produced before any result
        // arrives.
        AbilityManager.getInstance().requestAbility(context, devId, false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                // A null map ends the check without calling the listener.
                if (map != null) {
                    boolean isDevPictureCloudCss = map.containsKey("xmc.css.pic.support") && ((boolean)map.get("xmc.css.pic.support"));
                    String[] enable = null;
                    String[] expirationTime = null;
                    int maxChannel = -1;

                    // The instanceof test guards the cast; a value such as "true_false_true"
                    // splits into three per-channel flags.
                    if (map.containsKey("xmc.css.vid.enable.channels") && map.get("xmc.css.vid.enable.channels") instanceof String) {
                        String enableStr = (String)map.get("xmc.css.vid.enable.channels");
                        if (enableStr != null) enable = enableStr.split("_");
                    }
                    if (map.containsKey("xmc.css.vid.expirationtime.channels") && map.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        String expStr = (String)map.get("xmc.css.vid.expirationtime.channels");
                        if (expStr != null) expirationTime = expStr.split("_");
                    }
                    // A missing or non-Integer limit leaves maxChannel at -1, which isMax below
                    // treats as no limit.
                    if (map.containsKey("xmc.css.maxchannel") && map.get("xmc.css.maxchannel") instanceof Integer) {
                        maxChannel = (int)map.get("xmc.css.maxchannel");
                    }

                    if (enable == null || expirationTime == null || enable.length != expirationTime.length
                            ||  channelLocal < 0 || channelLocal >= enable.length) {
                        if (isDevPictureCloudCss) {
                            // Remaining seconds are the device-wide expiration minus now in
                            // seconds; for example 500 minus 400 gives 100, so the channel is
                            // reported as changed but not permitted.
                            long time = Long.parseLong(map.get("xmc.css.vid.expirationtime").toString()) - System.currentTimeMillis() / 1000L;
                            if (time <= 0) {
                                listener.onStatusUpdated(devId, false);
                            } else {
                                listener.onChannelChanged(devId, playMode, false);
                            }
                        } else {
                            listener.onStatusUpdated(devId, false);
                        }
                        return;
                    }

                    try {
                        // For example, maxChannel 2 with one active channel gives true; with two
                        // active channels it gives false.
                        boolean isMax = maxChannel < 0 ||
                                maxChannel > countEnabledChannels(enable, expirationTime);
                        boolean isEnabled = "true".equals(enable[channelLocal]);
                        // A non-numeric entry throws here and is caught below, so the listener
                        // hears nothing.
                        long expirationTime1 = Long.parseLong(expirationTime[channelLocal]);

                        if (isEnabled) {
                            if (expirationTime1 > System.currentTimeMillis() / 1000L) {
                                listener.onChannelChanged(devId, playMode, true);
                            } else {
                                // An expired channel is reported only while the active-channel
                                // count is under the limit; at the limit no callback is made.
                                if (isMax) {
                                    listener.onStatusUpdated(devId, true);
                                }
                            }
                        } else {
                            if (isMax) {
                                listener.onStatusUpdated(devId, true);
                            }
                        }
                    } catch (Exception e) {
                      // Any failure is only printed, leaving the listener without a result.
                      e.printStackTrace();
                    }
                }
            }
        }, "xmc.service");
        return false;
    }


    // 统计已启用且未过期的通道数量
    public int countEnabledChannels(String[] enable, String[] expirationTime) {
        int count = 0;
        // Null input counts as zero active channels.
        if (expirationTime == null || enable == null) return count;
        try {
            if (enable.length != expirationTime.length) return 0;
            for (int i = 0; i < expirationTime.length; i++) {
                // A non-numeric entry stops the loop and returns the count reached so far.
                long a = Long.parseLong(expirationTime[i]);
                if (a > 0) {
                    if ("true".equals(enable[i])) {
                        // For example, times "0" and "900" with both flags "true" and a current
                        // time of 800 seconds give a count of 1.
                        if (a > System.currentTimeMillis() / 1000) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
