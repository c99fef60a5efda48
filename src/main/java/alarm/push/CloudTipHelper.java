/*
 * Decides when to show cloud-service and cellular-data prompts for a device, and where to send the
 * user from them. The cloud and cellular checks read the device's capabilities from
 * AbilityManager: service flags, expiry seconds and flow usage. They then show a dialog through
 * AppDialogs, which can open a purchase page for goodsType xmc.css or net.cellular. The no-SD-card
 * path has two steps: checkNoSdCardTip stores context and devId in fields and requests
 * StorageInfo, and OnFunSDKResult later reads those fields when the reply arrives. A separate
 * timer path keeps one delayed main-thread task per device in the handlers and runnables maps.
 * Once-per-day limits are kept as timestamps in PreferenceHelper under per-device keys.
 */
package alarm.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.AppDialogs;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import bytes.ByteUtils;

import app.AppContext;

import app.store.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud漫游云服务付费提示工具类
 */
public class CloudTipHelper implements IFunSDKResult {
    /**
     * Shared object handed out by getInstance, created on its first call.
     */
    public static CloudTipHelper instance = null;
    /**
     * Id returned by FunSDK.GetId in the constructor for this object; queryStorageInfo passes it
     * as the first argument of the StorageInfo request.
     */
    public int sdkId;

    /**
     * Pending watch-timeout timers by device id, kept in step with runnables: schedulePlayTip puts
     * into both maps and stopPlayTip removes from both. Both are null until the first
     * schedulePlayTip call that passes canShowTip.
     */
    public HashMap<String, Handler> handlers;
    public HashMap<String, Runnable> runnables;

    /**
     * Context and device id of the pending no-SD-card check. checkNoSdCardTip writes them before
     * it requests storage info, and OnFunSDKResult and its dialog handlers read them. A second
     * check started before the reply arrives overwrites both.
     */
    public Context context;
    public String devId;
    /**
     * Last parsed StorageInfo reply; set to null when the cast of the parsed object throws.
     */
    public List<StorageInfoBean> storageInfoList;

    /**
     * Creation is guarded by the class lock, so two threads calling at once still get the same
     * object.
     */
    public static CloudTipHelper getInstance() {
        synchronized (CloudTipHelper.class) {
            if (instance == null) {
                instance = new CloudTipHelper();
            }
            return instance;
        }
    }

    /**
     * Callbacks from the watch-timeout timer. canShowTip is asked both before scheduling and again
     * when the timer fires; the other three report which way the long-watching prompt went.
     */
    public interface TipListener {
        boolean canShowTip(String devId);

        void onStopWatching(String devId);

        void onWatchTimeout(String devId);

        void onKeepWatching(String devId);
    }

    /**
     * Runnable posted by schedulePlayTip. It carries what it needs to clear its own timer entry
     * and to report to the listener when the delay ends.
     */
    class VideoWatchTimeoutTask implements Runnable {

        private final Context context;
        private final TipListener listener;
        private CloudTipHelper helper;
        private String devId;

        public VideoWatchTimeoutTask(CloudTipHelper helper, String devId, final Context context, TipListener listener) {
            this.helper = helper;
            this.devId = devId;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Removes this device's entries from handlers and runnables first, so isScheduled
            // turns false and a later schedulePlayTip can arm a new timer. removeCallbacks on a
            // runnable that is already running does not stop it.
            helper.stopPlayTip(devId, context);

            // 注意，从handlers和runnables里面移除后，重新检查视频状态
            if (!listener.canShowTip(devId)) {
                // If the listener now refuses, the task ends with no prompt and no listener call.
                return;
            }

            // 检查是否是局域网IPC，否则弹出观看超时时的提示
            SDK_CONFIG_NET_COMMON_V2 configNetCommon = new SDK_CONFIG_NET_COMMON_V2();
            // The struct is freshly constructed and sent as bytes. Only a return value other than
            // 1 leads to the prompt; a return of 1 ends the task silently.
            int isPwdError = FunSDK.DevIsSearched(devId, ByteUtils.structToBytes(configNetCommon));
            if (isPwdError != 1) {
                // onWatchTimeout is called before the dialog appears, so the listener hears about
                // the timeout before either button can report a choice through onKeepWatching or
                // onStopWatching.
                listener.onWatchTimeout(devId);
                AppDialogs.showCustomButtonsDialog(context, FunSDK.TS("TR_Watch_for_a_long_time_tips"), FunSDK.TS("TR_Keep_watching"), FunSDK.TS("confirm"),
                        new KeepWatchClickListener(this), new StopWatchClickListener(this));
            }
        }

        /**
         * Reaches the listener and device id through the outer task it is given.
         */
        class StopWatchClickListener implements OnClickListener {
            private final VideoWatchTimeoutTask task;

            public StopWatchClickListener(VideoWatchTimeoutTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.listener.onStopWatching(task.devId);
            }
        }

        /**
         * Only reports the choice; it does not arm a new timer, so another prompt needs a fresh
         * schedulePlayTip call.
         */
        class KeepWatchClickListener implements OnClickListener {
            private final VideoWatchTimeoutTask task;

            public KeepWatchClickListener(VideoWatchTimeoutTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.listener.onKeepWatching(task.devId);
            }
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies whose what equals 5128 and whose str matches StorageInfo are handled;
        // everything else returns 0 without touching state.
        if (msg.what == 5128) {
            if (StringUtils.contrast(msgContent.str, "StorageInfo")) {
                // A negative arg1 skips parsing and falls through to clear context.
                if (msg.arg1 >= 0) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                        try {
                            // If the cast throws, storageInfoList becomes null and
                            // checkStorageStatus returns 0 for it, so no dialog is shown.
                            storageInfoList = (List<StorageInfoBean>) handleConfigData.getObj();
                        } catch (Exception e) {
                            e.printStackTrace();
                            storageInfoList = null;
                        }

                        // Only status 1 shows the no-SD-card dialog, meaning no partitions were
                        // counted or their TotalSpace adds up to zero. 0 and 2 fall through to
                        // clear context.
                        int status = checkStorageStatus(storageInfoList);
                        if (status == 1) {
                            if (context != null) {
                                // The timestamp is written before the dialog shows, so the 24-hour
                                // gate in checkNoSdCardTip holds even if the user never answers.
                                PreferenceHelper.getInstance(context).putLong("cs_no_sd_card_show_tips_time_" + devId, System.currentTimeMillis());
                                AppDialogs.showConfirmCancelOptionDialog(context, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // context may already have been cleared by the cancel
                                        // button or an earlier reply, so the click does nothing
                                        // then.
                                        if (getContext(CloudTipHelper.this) == null) {
                                            return;
                                        }
                                        // Capabilities are requested again on click, and whatever
                                        // the result, context is cleared at the end of this
                                        // callback.
                                        AbilityManager.getInstance().requestAbility(getContext(CloudTipHelper.this), getDevId(CloudTipHelper.this), false, new AbilityCallback<Map<String, Object>>() {
                                            @Override
                                            public void onResult(Map<String, Object> caps) {
                                                if (caps != null) {
                                                    int powerState = AbilityManager.getInstance().getVidState(caps);
                                                    // Only powerState 2 or 3 opens a page. A string
                                                    // channel list in caps leads to the per-channel
                                                    // page, with expiry, enable list and channel count
                                                    // taken from caps. Otherwise the single-device
                                                    // purchase page opens, new or old per
                                                    // DeviceUtils.isNewCloudWeb.
                                                    if (powerState == 2 || powerState == 3) {
                                                        // 是否带通道列表
                                                        if (caps.containsKey("xmc.css.vid.enable.channels")
                                                                && caps.get("xmc.css.vid.enable.channels") instanceof String) { // 带有指定通道列表
                                                            Intent intent = new Intent(getContext(CloudTipHelper.this), CloudServiceChannelListActivity.class);
                                                            intent.putExtra("expiration_time", (String) caps.get("xmc.css.pic.expirationtime.channels"));
                                                            intent.putExtra("video_enable", (String) caps.get("xmc.css.vid.enable.channels"));
                                                            intent.putExtra("max_channel", (Integer) caps.get("xmc.css.maxchannel"));
                                                            intent.putExtra("goodsType", "xmc.css");
                                                            intent.putExtra("devId", getDevId(CloudTipHelper.this));
                                                            getContext(CloudTipHelper.this).startActivity(intent);
                                                        } else {
                                                            Intent intent;
                                                            if (DeviceUtils.isNewCloudWeb()) {
                                                                intent = new Intent(getContext(CloudTipHelper.this), CloudWebActivity.class);
                                                            } else {
                                                                intent = new Intent(getContext(CloudTipHelper.this), OldCloudWebActivity.class);
                                                            }
                                                            intent.putExtra("goodsType", "xmc.css");
                                                            intent.putExtra("devId", getDevId(CloudTipHelper.this));
                                                            getContext(CloudTipHelper.this).startActivity(intent);
                                                        }
                                                    }
                                                }

                                                // Runs after every capability reply, including a
                                                // null one, so the shared context does not outlive
                                                // the dialog.
                                                setContext(CloudTipHelper.this, null);
                                            }
                                        });
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel also clears context, ending the pending check.
                                        setContext(CloudTipHelper.this, null);
                                    }
                                }, null);
                                // Returns before the clear below because the dialog's handlers
                                // still need context.
                                return 0;
                            }
                        }
                    }
                }

                // Reached when arg1 is negative, parsing fails, the status is not 1, or context
                // was null. It clears context so the finished check no longer holds it.
                context = null;
            }
        }
        return 0;
    }

    public CloudTipHelper() {
        // Registers this object with FunSDK and keeps the returned id for later requests; sdkId
        // still holds its default 0 when passed here.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * 弹出Cloud漫游云服务即将过期的提示
     */
    public void showCloudExpireTip(final String devId, final Context context) {
        // All decisions happen in the callback, where caps is read by key. Any cast or parse
        // failure from an unexpected value type is caught and logged at the end.
        AbilityManager.getInstance().requestAbility(context, devId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> caps) {
                if (caps == null) {
                    return;
                }

                try {
                    // Missing keys keep these defaults: disabled, no channel lists and expiry 0,
                    // so a device without the keys never gets the prompt.
                    boolean enable = false;
                    if (caps.containsKey("xmc.css.vid.enable")) {
                        enable = (boolean) caps.get("xmc.css.vid.enable");
                    }

                    String enableChannels = null;
                    String[] enableChannelArray = null;
                    if (caps.containsKey("xmc.css.vid.enable.channels")
                            && caps.get("xmc.css.vid.enable.channels") instanceof String) {
                        enableChannels = (String) caps.get("xmc.css.vid.enable.channels");
                        if (enableChannels != null) {
                            // Entries are separated by underscores; a value a_b_c splits into
                            // three entries.
                            enableChannelArray = enableChannels.split("_");
                        }
                    }

                    String expireTimeChannels = null;
                    String[] expireTimeChannelArray = null;
                    if (caps.containsKey("xmc.css.vid.expirationtime.channels")
                            && caps.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        expireTimeChannels = (String) caps.get("xmc.css.vid.expirationtime.channels");
                        if (expireTimeChannels != null) {
                            expireTimeChannelArray = expireTimeChannels.split("_");
                        }
                    }

                    // A device whose enable and expiry lists are both present and equal in length
                    // gets no single expiry prompt. For example, two entries in each list return
                    // here, while lists of two and three entries fall through to the single-expiry
                    // check.
                    if (enable && enableChannelArray != null && expireTimeChannelArray != null
                            && enableChannelArray.length == expireTimeChannelArray.length) { // 带有通道列表
                        return;
                    }

                    long expired = 0;
                    if (caps.containsKey("xmc.css.vid.expirationtime")) {
                        // Parsed from the value's string form, so a Long, an Integer or a numeric
                        // String all work. The value is in seconds, as the later * 1000 and the
                        // comparison with currentTimeMillis / 1000 show.
                        expired = Long.parseLong(caps.get("xmc.css.vid.expirationtime").toString());
                    }

                    // 过期时间需大于0，且过期剩余时间需要在15天（小于1296000秒）内
                    if (enable && expired > 0) {
                        // Example: expiry 1,000,864,000 s with now at 1,000,000,000 s leaves
                        // 864,000 s, which is ten days and inside the window, so the prompt can
                        // show. Zero or negative means already expired and is skipped.
                        long remainTime = expired - System.currentTimeMillis() / 1000;
                        if (remainTime > 0 && remainTime < 1296000) {
                            int opod = 0;
                            if (caps.containsKey("xmc.css.vid.opod")) {
                                // An opod of 2 suppresses the prompt; any other value, or a
                                // missing key, continues.
                                opod = (int) caps.get("xmc.css.vid.opod");
                            }

                            if (opod == 2) {
                                return;
                            }

                            // 一天提示一次
                            long time = PreferenceHelper.getInstance(context).getLong("cs_exprite_show_tips_time_" + devId);
                            // The stored time is compared by calendar day, not by 24 hours, so a
                            // prompt at 23:50 still allows another at 00:10.
                            Calendar now = Calendar.getInstance();
                            Calendar recordTime = Calendar.getInstance();
                            recordTime.setTimeInMillis(time);
                            if (!TimeFormatter.isSameDay(recordTime, now)) {
                                // Non-admins see nothing and no timestamp is written for them, so
                                // the whole check repeats on each call.
                                if (DataCenter.getInstance().isAdmin(devId)) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar expireTime = Calendar.getInstance();
                                    // Seconds are turned into milliseconds and formatted as
                                    // yyyy-MM-dd to fill the message's placeholder.
                                    expireTime.setTimeInMillis(expired * 1000);
                                    String tips = String.format(FunSDK.TS("TR_Cloud_Service_Exprie_Soon_Tips"), sdf.format(expireTime.getTime()));
                                    AppDialogs.showConfirmCancelDismissDialog(context, tips, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            if (DeviceUtils.isNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("goodsType", "xmc.css");
                                            intent.putExtra("devId", devId);
                                            context.startActivity(intent);
                                        }
                                    }, null);
                                    // Recorded right after showing, whichever button the user
                                    // picks later.
                                    PreferenceHelper.getInstance(context).putLong("cs_exprite_show_tips_time_" + devId, System.currentTimeMillis());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "xmc.service");
    }

    // 询问设备是否有没装SD卡但已开通Cloud漫游的情况
    public void checkNoSdCardTip(final String devId, final Context context) {
        // Unlike showNoSdCardTip, this does not show the dialog itself. It confirms the service
        // state and hands over to the StorageInfo request; the dialog appears only if
        // OnFunSDKResult finds status 1.
        AbilityManager.getInstance().requestAbility(context, devId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> caps) {
                if (caps == null) {
                    return;
                }

                try {
                    boolean support = false;
                    if (caps.containsKey("xmc.css.vid.support")) {
                        support = (boolean) caps.get("xmc.css.vid.support");
                    }

                    // Devices whose type PrefsStore.isSupportedCode accepts are skipped even when
                    // support is true.
                    if (support && (!PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId)))) {
                        // 1. 判断是否开通了Cloud漫游
                        int powerState = AbilityManager.getInstance().getVidState(caps);

                        // powerState 2 or 3 continues only for admins; every other state returns.
                        if (powerState == 2 || powerState == 3) {
                            // 是否为管理员
                            if (!DataCenter.getInstance().isAdmin(devId)) {
                                return;
                            }
                        } else { // 其它情况直接返回，不处理
                            return;
                        }

                        // 2. 判断是否超过一天了，超过则去获取sd卡信息
                        setContext(CloudTipHelper.this, context);
                        // The shared fields are written before the time gate, so they change even
                        // when the request is then skipped. The gate is 24 * 60 * 60 * 1000 =
                        // 86,400,000 ms, so a tip shown 20 hours ago blocks the request.
                        setDevId(CloudTipHelper.this, devId);
                        //获取本地记录的时间
                        if (System.currentTimeMillis() - PreferenceHelper.getInstance(context).getLong("cs_no_sd_card_show_tips_time_" + devId) > 24 * 60 * 60 * 1000) {
                            // 去获取sd卡信息
                            requestStorageInfo(CloudTipHelper.this, devId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "xmc.service");


    }

    // 询问设备是否有没装SD卡但已开通Cloud漫游的情况
    public void showNoSdCardTip(final String devId, final Context context) {
        // Same service and admin checks as checkNoSdCardTip, but without the device-type filter
        // and without asking the device about storage; the dialog is shown directly once the
        // 24-hour gate allows it.
        AbilityManager.getInstance().requestAbility(context, devId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> caps) {
                if (caps == null) {
                    return;
                }

                try {
                    boolean support = false;
                    if (caps.containsKey("xmc.css.vid.support")) {
                        support = (boolean) caps.get("xmc.css.vid.support");
                    }

                    if (support) {
                        // 1. 判断是否开通了Cloud漫游
                        int powerState = AbilityManager.getInstance().getVidState(caps);
                        if (powerState == 2 || powerState == 3) {
                            // 是否为管理员
                            if (DataCenter.getInstance().isAdmin(devId)) {
                                // 2. 判断一天是否已经提示过了
                                if (System.currentTimeMillis() - PreferenceHelper.getInstance(context).getLong("cs_no_sd_card_show_tips_time_" + devId) > 24 * 60 * 60 * 1000) {
                                    // The timestamp goes in before the dialog, so a second call
                                    // within 86,400,000 ms shows nothing even while the first
                                    // dialog is still open.
                                    PreferenceHelper.getInstance(context).putLong("cs_no_sd_card_show_tips_time_" + devId, System.currentTimeMillis());
                                    AppDialogs.showConfirmCancelOptionDialog(context, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent;
                                            if (DeviceUtils.isNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("goodsType", "xmc.css");
                                            intent.putExtra("devId", devId);
                                            context.startActivity(intent);
                                        }
                                    }, new View.OnClickListener() {
                                        // Cancel does nothing; the saved timestamp already keeps
                                        // the prompt away for a day.
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "xmc.service");

    }

    // 流量播放检查
    public void checkCellularFlow(String devId, Context context, final ResultCallback callback) {
        // Runs the detailed check with openH5 false, so an admin with an expired or disabled
        // service gets a dialog before any purchase page.
        checkCellularFlowDetail(devId, context, false, callback);
    }

    /**
     * Decides whether cellular playback may go on and reports it through callback. It answers from
     * the cached ability bean only when cellular is enabled there, not expired and not used up.
     * Every other case, including an exception, asks the device afresh through
     * queryCellularService.
     */
    public void checkCellularFlowDetail(final String devId, final Context context, final boolean openH5, final ResultCallback callback) {
        // Without a device id or context there is nothing to check, so playback is allowed with
        // (true, false).
        if (StringUtils.isStringNULL(devId) || context == null) {
            if (callback != null) {
                callback.onResult(true, false);
            }
            return;
        }

        try {
            SysDevAbilityInfoBean abilityInfo = AbilityManager.getInstance().getAbilityBean(context, devId);
            if (abilityInfo != null) {
                // caps.allowed defaults to true when absent. False shows the illegal-user dialog
                // and reports (false, true) once the user confirms.
                if (!abilityInfo.isConfigSupport("caps.allowed", true)) {
                    AppDialogs.showSimpleConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onResult(false, true);
                        }
                    });
                    return;
                } else if (!abilityInfo.isConfigSupport("net.cellular.support", false)) {
                    // A device without cellular support is not limited, so (true, false) is
                    // reported.
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }

                if (abilityInfo.isConfigSupport("net.cellular.enable", false)) { // 打开了
                    // Seconds since the epoch; the default 0 skips the expiry check.
                    long expire = Long.parseLong(abilityInfo.getConfig("net.cellular.expirationtime", "0").toString());
                    if (expire > 0) { // 需要验证过期了没
                        long expireSeconds = expire - System.currentTimeMillis() / 1000;
                        if (expireSeconds <= 0) { // 已经过期
                            queryCellularService(context, devId, openH5, callback);
                            return;
                        }
                    }

                    // When the total is 0, any used amount of 0 or more counts as used up and goes
                    // to queryCellularService.
                    float usedFlow = SysDevAbilityInfoBean.getUsedFlow(abilityInfo);
                    float totalFlow = SysDevAbilityInfoBean.getTotalFlow(abilityInfo);
                    if (usedFlow >= totalFlow) { // 流量耗完了
                        queryCellularService(context, devId, openH5, callback);
                        return;
                    }

                    //今天没提醒过，已用流量超过80%、90%则提示
                    String tips = null;
                    // Shares its key with queryCellularService, so the percentage tip shows at
                    // most once per calendar day across both paths. The timestamp is written on
                    // the first check of the day even below 80 percent, so a later rise past 80
                    // that day stays silent.
                    long time = PreferenceHelper.getInstance(context).getLong("flow_run_over_show_tips_time_" + devId);
                    Calendar now = Calendar.getInstance();
                    Calendar recordTime = Calendar.getInstance();
                    recordTime.setTimeInMillis(time);
                    if (!TimeFormatter.isSameDay(recordTime, now)) {
                        if (totalFlow > 0) {
                            // Example: 85 used of 100 gives 0.85 and the 80 percent text, while 95
                            // gives the 90 percent text. Exactly 0.8 gives none because both tests
                            // are strict.
                            float sum1 = usedFlow / totalFlow;
                            if (sum1 > 0.9f) {
                                tips = FunSDK.TS("TR_Flow_Run_90_Percent");
                            } else if (sum1 > 0.8f) {
                                tips = FunSDK.TS("TR_Flow_Run_80_Percent");
                            }
                        }
                        PreferenceHelper.getInstance(context).putLong("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
                    }

                    // Only admins get the percentage dialog. Its confirm button opens the
                    // net.cellular purchase page without calling callback, and cancel allows
                    // playback; everyone else continues at once.
                    if (tips != null && DataCenter.getInstance().isAdmin(devId)) {
                        AppDialogs.showConfirmCancelDismissDialog(context, FunSDK.TS(tips), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AbilityManager.getInstance().setFlag(devId);
                                Intent intent;
                                if (DeviceUtils.isNewCloudWeb()) {
                                    intent = new Intent(context, CloudWebActivity.class);
                                } else {
                                    intent = new Intent(context, OldCloudWebActivity.class);
                                }
                                intent.putExtra("devId", devId);
                                intent.putExtra("goodsType", "net.cellular");
                                context.startActivity(intent);
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onResult(true, false);
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onResult(true, false);
                        }
                    }
                    // Requests fresh capabilities for the device after answering from the cache.
                    AbilityManager.getInstance().requestCapabilities(context, devId);
                    return;
                }
            }

            // Reached when there is no cached bean or cellular is not enabled in it.
            queryCellularService(context, devId, openH5, callback);
        } catch (Exception e) {
            e.printStackTrace();
            queryCellularService(context, devId, openH5, callback);
        }
    }

    /**
     * Asks the device for current capabilities behind a loading indicator. It ends in a (true,
     * false) callback for playback, a dialog, or the purchase page. The indicator is hidden first
     * thing in the callback, so every path below leaves it closed.
     */
    public final void queryCellularService(final Context context, final String devId, final boolean openH5, final ResultCallback callback) {
        AppContext.showLoading();
        AbilityManager.getInstance().queryAbility(context, devId, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> caps) {
                AppContext.hideLoading();
                if (caps == null) {
                    if (callback != null) {
                        callback.onResult(true, false);
                    }
                    return;
                }

                if (caps.containsKey("caps.allowed")) {
                    Object allowed = caps.get("caps.allowed");
                    // Only an explicit Boolean false blocks; a missing key or a non-Boolean value
                    // lets the check go on.
                    if (allowed instanceof Boolean && !((boolean) allowed)) {
                        AppDialogs.showSimpleConfirmDialog(context, FunSDK.TS("TR_Is_Illegal_User"), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onResult(false, true);
                            }
                        });
                        return;
                    }
                }

                // A missing or false support flag allows playback with (true, false).
                if (caps.containsKey("net.cellular.support")) {
                    if (!(boolean) caps.get("net.cellular.support")) {
                        callback.onResult(true, false);
                        return;
                    }
                } else {
                    callback.onResult(true, false);
                    return;
                }

                String tips = null;
                boolean isAvaliable = false;
                boolean enable = false;
                if (caps.containsKey("net.cellular.enable")) {
                    enable = (boolean) caps.get("net.cellular.enable");
                }

                // Expiry is checked first because an expired service ends here whatever the usage.
                // A parse error in the expiry is logged and the usage check still runs.
                if (enable) {
                    try {
                        if (caps.containsKey("net.cellular.expirationtime")) {
                            long expire = Long.parseLong(caps.get("net.cellular.expirationtime").toString());
                            if (expire > 0) { // 需要验证过期了没
                                long expireSeconds = expire - System.currentTimeMillis() / 1000;
                                if (expireSeconds <= 0) { // 已经过期
                                    // 是否为管理员，非管理员只能提示
                                    if (DataCenter.getInstance().isAdmin(devId)) {
                                        // Admins get the expiry date as yyyy-MM-dd. With openH5
                                        // the purchase page opens at once; otherwise a dialog
                                        // appears whose cancel reports (false, false). Non-admins
                                        // only see a notice, and callback is not called.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Calendar expireTime = Calendar.getInstance();
                                        expireTime.setTimeInMillis(expire * 1000);
                                        tips = String.format(FunSDK.TS("TR_Flow_Exprie_Show_Times_Tips"), sdf.format(expireTime.getTime()));
                                        if (openH5) {
                                            AbilityManager.getInstance().setFlag(devId);
                                            Intent intent;
                                            if (DeviceUtils.isNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("devId", devId);
                                            intent.putExtra("goodsType", "net.cellular");
                                            context.startActivity(intent);
                                        } else {
                                            AppDialogs.showConfirmCancelDismissDialog(context, tips,
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            AbilityManager.getInstance().setFlag(devId);
                                                            Intent intent;
                                                            if (DeviceUtils.isNewCloudWeb()) {
                                                                intent = new Intent(context, CloudWebActivity.class);
                                                            } else {
                                                                intent = new Intent(context, OldCloudWebActivity.class);
                                                            }
                                                            intent.putExtra("devId", devId);
                                                            intent.putExtra("goodsType", "net.cellular");
                                                            context.startActivity(intent);
                                                        }
                                                    }, new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            callback.onResult(false, false);
                                                        }
                                                    });
                                        }
                                        return;
                                    } else {
                                        tips = FunSDK.TS("TR_NO_Traffic_Tips");
                                        AppDialogs.showSimpleConfirmDialog(context, tips,  null);
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A disabled service leaves isAvaliable false with a notice text, so the admin
                    // branch below either shows it or, with openH5, goes straight to purchase.
                    tips = FunSDK.TS("TR_Flow_Disable");
                }

                if (enable) { // 已开通服务，注意进行流量完结的判断
                    // Usage of at least the total counts as run out; for example, 100 of 100 gives
                    // the run-out text with isAvaliable false. Below that, playback is allowed and
                    // only the daily 80 or 90 percent text may be set.
                    float usedFlow = SysDevAbilityInfoBean.getUsedFlow(caps);
                    float totalFlow = SysDevAbilityInfoBean.getTotalFlow(caps);
                    if (usedFlow >= totalFlow) { // 已使用完所有流量
                        isAvaliable = false;
                        tips = FunSDK.TS("TR_Flow_Run_Out");
                    } else {
                        isAvaliable = true;
                        //今天没提醒过，已用流量超过80%、90%则提示
                        long time = PreferenceHelper.getInstance(context).getLong("flow_run_over_show_tips_time_" + devId);
                        Calendar now = Calendar.getInstance();
                        Calendar recordTime = Calendar.getInstance();
                        recordTime.setTimeInMillis(time);
                        if (!TimeFormatter.isSameDay(recordTime, now)) {
                            if (totalFlow > 0) {
                                float sum1 = usedFlow / totalFlow;
                                if (sum1 > 0.9f) {
                                    tips = FunSDK.TS("TR_Flow_Run_90_Percent");
                                } else if (sum1 > 0.8f) {
                                    tips = FunSDK.TS("TR_Flow_Run_80_Percent");
                                }
                            }
                            // Written on any first check of the day, tip or not, and shared with
                            // checkCellularFlowDetail.
                            PreferenceHelper.getInstance(context).putLong("flow_run_over_show_tips_time_" + devId, System.currentTimeMillis());
                        }
                    }
                } else { // 未开通服务
                    isAvaliable = false;
                }


                // tips is null only when the service is enabled, not used up and no percentage
                // text applied, which allows playback straight away.
                if (tips != null) {
                    if (DataCenter.getInstance().isAdmin(devId)) {
                        // 是管理员则弹出提示框或打开购买页面，非管理员直接提示，不能购买
                        if (isAvaliable || !openH5) {
                            // 可用或者不直接打开购买页面时，弹出提示框
                            final String finalTips = tips;
                            // Copies for the inner class. Cancel reports the computed
                            // availability: true at 85 percent, false when run out or disabled.
                            // With openH5 true and a run-out service, the dialog is skipped and
                            // the purchase page opens.
                            final boolean finalIsAvaliable = isAvaliable;
                            AppDialogs.showConfirmCancelDismissDialog(context, finalTips,
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AbilityManager.getInstance().setFlag(devId);
                                            Intent intent;
                                            if (DeviceUtils.isNewCloudWeb()) {
                                                intent = new Intent(context, CloudWebActivity.class);
                                            } else {
                                                intent = new Intent(context, OldCloudWebActivity.class);
                                            }
                                            intent.putExtra("devId", devId);
                                            intent.putExtra("goodsType", "net.cellular");
                                            context.startActivity(intent);
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callback.onResult(finalIsAvaliable, false);
                                        }
                                    });
                        } else {
                            // Reached only with isAvaliable false and openH5 true; the page opens
                            // without a callback.
                            AbilityManager.getInstance().setFlag(devId);
                            Intent intent;
                            if (DeviceUtils.isNewCloudWeb()) {
                                intent = new Intent(context, CloudWebActivity.class);
                            } else {
                                intent = new Intent(context, OldCloudWebActivity.class);
                            }
                            intent.putExtra("devId", devId);
                            intent.putExtra("goodsType", "net.cellular");
                            context.startActivity(intent);
                        }
                    } else {
                        // Non-admins cannot buy, so any computed tip is replaced by a notice and
                        // callback is not called.
                        tips = FunSDK.TS("TR_NO_Traffic_Tips");
                        AppDialogs.showSimpleConfirmDialog(context, tips,  null);

                    }
                } else {
                    callback.onResult(true, false);
                }
            }
        }, "xmc.service");
    }

    /**
     * value says whether playback may go on, and isIllegal is true only on the illegal-user paths,
     * which pair it with false. Callers receive (true, false), (false, true), (false, false), or
     * the computed availability with false after a cancelled usage dialog.
     */
    public interface ResultCallback {
        void onResult(boolean value, boolean isIllegal);
    }

    /**
     * Arms at most one timer per device; nothing changes if canShowTip refuses or a timer is
     * already recorded. The delay is the view_video_time preference in seconds, default 600, so
     * 600 * 1000 = 600,000 ms on the main looper.
     */
    public final void schedulePlayTip(final Context context, final String devId, final TipListener listener) {
        // 检查是否可以提示
        if (!listener.canShowTip(devId)) {
            return;
        }

        if (handlers == null) {
            handlers = new HashMap<String, Handler>();
        }
        if (runnables == null) {
            runnables = new HashMap<String, Runnable>();
        }

        if (isScheduled(devId)) {
            return;
        }

        Runnable checkTask = new VideoWatchTimeoutTask(this, devId, context, listener);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                checkTask,
                PreferenceHelper.getInstance(context).getInt("view_video_time", 600) * 1000);

        // Both maps are filled after posting, so isScheduled and stopPlayTip can find the handler
        // and runnable by device id.
        handlers.put(devId, handler);
        runnables.put(devId, checkTask);
    }

    public final void queryStorageInfo(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            // Null or empty ids send nothing; OnFunSDKResult matches the reply by the StorageInfo
            // name.
            FunSDK.DevGetConfigByJson(sdkId, devId, "StorageInfo", 1024, -1, 8000, 0);
        }
    }

    /**
     * Static accessors used by the anonymous callbacks through CloudTipHelper.this; the setters
     * return the value they store.
     */
    public static Context getContext(CloudTipHelper cloudTipHelper) {
        return cloudTipHelper.context;
    }

    public static Context setContext(CloudTipHelper cloudTipHelper, Context context) {
        cloudTipHelper.context = context;
        return context;
    }

    public static String getDevId(CloudTipHelper cloudTipHelper) {
        return cloudTipHelper.devId;
    }

    public static String setDevId(CloudTipHelper cloudTipHelper, String devId) {
        cloudTipHelper.devId = devId;
        return devId;
    }

    /**
     * Routes through queryStorageInfo, so its empty-id check applies.
     */
    public static void requestStorageInfo(CloudTipHelper cloudTipHelper, String devId) {
        cloudTipHelper.queryStorageInfo(devId);
    }

    /**
     * Device ids marked by register; values are only ever true, so only keys matter.
     */
    public Map<String, Boolean> checkedIds = new HashMap<String, Boolean>();

    /**
     * Null or empty ids count as registered. Other ids count only if register stored them, found
     * by walking the entries.
     */
    public boolean isRegistered(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return true;
        }

        for (Map.Entry<String, Boolean> entry : checkedIds.entrySet()) {
            String id = entry.getKey();
            if (devId.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for any non-empty id, including one already present, since put just overwrites
     * the same true value; only a null or empty id returns false.
     */
    public boolean register(String devId) {
        if (StringUtils.isStringNULL(devId)) {
            return false;
        }

        checkedIds.put(devId, true);
        return true;// 第一次注册的
    }

    /**
     * True only when both maps exist and hold non-null entries for the id; stopPlayTip and the
     * firing task clear these entries.
     */
    public final boolean isScheduled(String devId) {
        if (handlers == null || runnables == null) {
            return false;
        }

        if (handlers.containsKey(devId) && runnables.containsKey(devId)) {
            Handler handler = handlers.get(devId);
            Runnable runnable = runnables.get(devId);
            if (handler != null && runnable != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as schedulePlayTip, with context and devId in the other order.
     */
    public void startPlayTip(String devId, Context context, TipListener listener) {
        schedulePlayTip(context, devId, listener);
    }

    /**
     * Cancels a pending timer and drops both entries. A device with no entries is left alone, so a
     * second call does nothing.
     */
    public void stopPlayTip(String devId, Context context) {
        if (handlers == null || runnables == null) {
            return;
        }

        if (handlers.containsKey(devId) && runnables.containsKey(devId)) {
            Handler handler = handlers.get(devId);
            Runnable runnable = runnables.get(devId);

            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);

            }

            handlers.remove(devId);
            runnables.remove(devId);

            System.out.println("stopPlayVideoUseFlowTip:" + devId);
        }
    }

    /**
     * Looks only at the first bean. It returns 2 as soon as a counted partition has a non-zero
     * Status, 1 when the counted partitions add up to zero size, and 0 for a null or empty list, a
     * null first bean, or any non-zero total. For example, PartNumber 0 counts nothing and gives
     * 1.
     */
    public int checkStorageStatus(List<StorageInfoBean> storageInfoList) {
        if (storageInfoList == null || storageInfoList.isEmpty()) {
            return 0;
        }

        StorageInfoBean storageInfoBean = storageInfoList.get(0);
        if (storageInfoBean == null) {
            return 0;
        }

        int totalCapacity = 0;
        // Stops at the smaller of PartNumber and the list size, so a larger PartNumber does not
        // index past the list; null partitions add nothing.
        for (int i = 0; i < storageInfoBean.PartNumber && i < storageInfoBean.Partition.size(); i++) {
            StorageInfoBean.Partition partition = storageInfoBean.Partition.get(i);

            if (partition == null) {
                continue;
            }

            if (partition.Status != 0) {
                return 2;
            }

            // Sizes from ByteUtils.parseSize are summed into an int.
            totalCapacity += ByteUtils.parseSize(partition.TotalSpace);
        }

        if (totalCapacity == 0) {
            return 1;
        }

        return 0;
    }

    /** Whether the user already closed the mobile-network tip of this device. */
    public boolean isTipShown(String devId) {
        // Read through the application instance, so callers need no Context of their own; a
        // missing key reads as false.
        return PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("network_tip_shown_" + devId, false);
    }

    /**
     * Sets the per-device flag that isTipShown reads; nothing in this class clears it.
     */
    public void markTipShown(String devId) {
        PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("network_tip_shown_" + devId, true);
    }
}
