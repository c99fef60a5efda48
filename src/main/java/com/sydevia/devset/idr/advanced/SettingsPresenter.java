/*
 * Loads and saves a device's advanced settings through AdvancedConfigModel and pushes each value
 * to a PelteTorView. setChannelMode fetches system function and system info in parallel, and when
 * both succeed it calls loadSettings, which sends one request per supported setting, each with a
 * CountingCallback subclass that stores its bean here and updates the view. pendingLoads counts
 * the open loads, and the one that brings it to zero sets ready. requestConfig refuses to save
 * until ready is set with no failure. saveSettings sends back only changed beans, counts them in
 * pendingSaves, and SaveCallback refreshes the view when the last one succeeds.
 */
package com.sydevia.devset.idr.advanced;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.store.PrefsStore;

import peltetor.AdvancedConfigModel;
import peltetor.PelteTorPresenter;
import peltetor.PelteTorView;

import app.dratelix.ResultCallback;

public class SettingsPresenter implements PelteTorPresenter {

    public Context context;
    public PelteTorView view;
    public AdvancedConfigModel api;

    /**
     * Beans filled in by the load callbacks and edited in place by saveSettings before they are
     * sent back; saveSettings skips any that are null, such as a feature whose Support flag was
     * false so it was never requested.
     */
    public SystemFunctionBean systemFunction;
    public SystemInfoBean systemInfo;
    public List<SimplifyEncodeBean> simplifyEncodes;
    public EncodeCapabilityBean encodeCapability;
    public List<StorageInfoBean> storageInfos;
    public NetworkPmsBean networkPms;
    public List<RecordParamBean> recordParams;
    public WifiWakeupBean wifiWakeup;
    public CapturePriorityBean capturePriority;
    public NetWorkPushMsg netWorkPush;
    public AlarmInfoBean alarmInfo;
    public List<StorageSnapshot> storageSnapshots;
    public NetWorkSetEnableVideo netWorkEnableVideo;
    public ForceShutDownModeBean forceShutDown;
    public NotifyLightBean notifyLight;
    public ChargeNoShutdownBean chargeNoShutdown;

    /**
     * Set to 2 by setChannelMode, reset to 0 and raised once per request by loadSettings, and
     * lowered by CountingCallback; the atomic decrement lets exactly one callback see zero.
     */
    public AtomicInteger pendingLoads; // 加载计数器
    /**
     * Reset to 0 by each saveSettings call, raised before each save request and lowered only by
     * SaveCallback successes.
     */
    public AtomicInteger pendingSaves; // 保存计数器

    /**
     * Set by StorageCallback when the channel's partitions report a total space above zero.
     */
    public boolean hasStorage;
    /**
     * Set by the first load failure other than codes -400009 and -11406; it stops loadSettings
     * from starting and stops ready from being set.
     */
    public boolean failed = false;
    public boolean saveFailed = false;
    /**
     * True only after every counted load finishes with no failure; requestConfig checks it before
     * saving.
     */
    public boolean ready = false;

    public SettingsPresenter(Context context, PelteTorView view) {
        this.context = context;
        this.view = view;
        this.api = new AdvancedConfigModel();
        this.pendingLoads = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }

    /**
     * Starts a load for one channel: it shows loading, clears the failed and ready flags and
     * requests the two beans that loadSettings depends on.
     */
    @Override
    public void setChannelMode(final String sn, final int channel) {
        view.showLoading(true, null);
        failed = false;
        ready = false;
        // Each of the two callbacks below decrements this count, so only the second success starts
        // loadSettings, and only if neither request failed.
        pendingLoads.set(2); // 两个异步：系统功能、系统信息
        api.requestSystemFunction(sn, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean data) {
                systemFunction = data;
                if (pendingLoads.decrementAndGet() == 0 && !failed) {
                    loadSettings(sn, channel);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String json) {
                // Once failed is set, the other request's success cannot start loadSettings, and
                // ready stays false, so saving is blocked.
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, json);
            }
        });
        api.requestSystemInfo(sn, channel, new ResultCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean data) {
                systemInfo = data;
                if (pendingLoads.decrementAndGet() == 0 && !failed) {
                    loadSettings(sn, channel);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String json) {
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, json);
            }
        });
    }

    /**
     * Sends every settings request for the channel, counting each one before it is sent; with no
     * optional flags set the count reaches 6, and with all seven flags set it reaches 13.
     */
    public final void loadSettings(final String iotCode, final int channel) {
        // Clears the count left by setChannelMode so that it holds only the requests sent here.
        pendingLoads.set(0); // 异步请求个数，先设定为0
        failed = false;

        pendingLoads.incrementAndGet();
        api.getSimplifyEncode(iotCode, new EncodeListCallback(this, channel));

        pendingLoads.incrementAndGet();
        api.getEncodeCapability(iotCode, new EncodeCapabilityCallback(this));

        pendingLoads.incrementAndGet();
        // This one slot covers both the storage-info request and, when storage exists, the
        // record-parameter request that StorageCallback chains.
        api.getStorageInfo(iotCode, new StorageCallback(this, channel, iotCode));

        pendingLoads.incrementAndGet();
        api.getPms(iotCode, new NetworkPmsCallback(this));

        // systemFunction is non-null here because setChannelMode only calls this method after the
        // system-function request succeeds.
        if (systemFunction.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            api.getCapturePriority(iotCode, new CapturePriorityCallback(this));
        }

        if (systemFunction.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            api.getWifiWakeup(iotCode, new WifiWakeupCallback(this));
        }

        if (systemFunction.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            api.getPushMsg(iotCode, new PushMsgCallback(this));
        }

        if (systemFunction.OtherFunction.SupportForceShutDownControl) {
            pendingLoads.incrementAndGet();
            api.getForceShutDownMode(iotCode, new ForceShutDownCallback(this));
        }

        if (systemFunction.OtherFunction.SupportNotifyLight) {
            pendingLoads.incrementAndGet();
            api.getNotifyLight(iotCode, new NotifyLightCallback(this));
        }

        if (systemFunction.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // The PIR alarm is read with channel 0 whatever the channel is, and saveSettings
            // writes it back with 0 as well.
            api.getPirAlarm(iotCode, 0, new PirAlarmCallback(this));
        }

        pendingLoads.incrementAndGet();
        api.getEnableVideo(iotCode, new VideoEnableCallback(this));

        pendingLoads.incrementAndGet();
        api.getStorageSnapshot(iotCode, new SnapModeCallback(this, channel));

        if (systemFunction.OtherFunction.SupportChargeNoShutdown) {
            pendingLoads.incrementAndGet();
            api.getChargeNoShutdown(iotCode, new ChargeNoShutdownCallback(this));
        }
    }

    /**
     * Entry point for saving: it rejects the request unless a full load has finished without
     * failure, then wakes the device if its type requires that and saves.
     */
    @Override
    public void requestConfig(final String sn, final int channel, final AdvancedConfig config) {
        if (failed || !ready) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));
        // For device types that PrefsStore.isSupportedCode accepts, saving waits for a successful
        // wake-up; a failed wake-up shows an error and saves nothing.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(sn))) {
            api.wakeUp(sn, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    saveSettings(sn, channel, config);
                }
                @Override
                public void onFailure(Message msg, MsgContent ex, String json) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            saveSettings(sn, channel, config);
        }
    }

    /**
     * Compares each value in config with the loaded bean, changes the bean in place and sends only
     * the changed ones; forced shutdown, notify light and charge-without-shutdown are sent
     * whenever they are loaded.
     */
    public final void saveSettings(final String sn, final int channel, final AdvancedConfig config) {
        saveFailed = false;
        pendingSaves.set(0);
        boolean recordRequired = false;
        boolean snapRequired = false;

        // 保存录像和抓拍画质
        if (simplifyEncodes != null) {
            // Adding 1 turns the view index back into the device Quality, so a recordQuality of 2
            // writes Quality 3; the extra stream is set to the same quality as the main stream.
            if (simplifyEncodes.get(channel).MainFormat.Video.Quality != (config.recordSettings.recordQuality + 1)) {
                simplifyEncodes.get(channel).MainFormat.Video.Quality = (config.recordSettings.recordQuality + 1);
                simplifyEncodes.get(channel).ExtraFormat.Video.Quality = simplifyEncodes.get(channel).MainFormat.Video.Quality;
                recordRequired = true;
            }
            if (systemFunction != null && systemFunction.OtherFunction.SupportSetSnapFormat
                    && (simplifyEncodes.get(channel).SnapFormat.Video.Quality) != (config.captureSettings.captureQuality + 1)) {
                simplifyEncodes.get(channel).SnapFormat.Video.Quality = (config.captureSettings.captureQuality + 1);
                snapRequired = true;
            }
        }

        // Record and snapshot quality changes share a single setSimplifyEncode call, because both
        // live in the same list.
        if (recordRequired || snapRequired) {
            pendingSaves.incrementAndGet();
            api.setSimplifyEncode(sn, simplifyEncodes, new SaveCallback<>());
        }

        // 保存PIR间隔设置
        if (alarmInfo != null && alarmInfo.EventHandler.RecordLatch != config.recordSettings.pirRecordLength) {
            alarmInfo.EventHandler.RecordLatch = config.recordSettings.pirRecordLength;
            pendingSaves.incrementAndGet();
            api.setPirAlarm(sn, 0, alarmInfo, new SaveCallback<>());
        }

        if (netWorkEnableVideo != null && netWorkEnableVideo.Enable != config.recordSettings.recordLocalSave) {
            netWorkEnableVideo.Enable = config.recordSettings.recordLocalSave;
            pendingSaves.incrementAndGet();
            api.setEnableVideo(sn, netWorkEnableVideo, new SaveCallback<>());
        }

        if (capturePriority != null && capturePriority.Type != config.captureSettings.capturePriority) {
            capturePriority.Type = config.captureSettings.capturePriority;
            pendingSaves.incrementAndGet();
            api.setCapturePriority(sn, capturePriority, new SaveCallback<>());
        }

        // captureLocalSave true maps to "ManualSnap" and false to "ClosedSnap", the same string
        // that SnapModeCallback tests when loading; the whole list is sent.
        if (storageSnapshots != null && !storageSnapshots.get(channel).SnapMode.equals(config.captureSettings.captureLocalSave ? "ManualSnap" : "ClosedSnap")) {
            storageSnapshots.get(channel).SnapMode = (config.captureSettings.captureLocalSave ? "ManualSnap" : "ClosedSnap");
            pendingSaves.incrementAndGet();
            api.setStorageSnapshot(sn, storageSnapshots, new SaveCallback<>());
        }

        // 保存功耗模式的各项参数
        if (networkPms != null && networkPms.PushInterval != config.powerSettings.pushInterval) {
            networkPms.PushInterval = config.powerSettings.pushInterval;
            pendingSaves.incrementAndGet();
            api.setPms(sn, networkPms, new SaveCallback<>());
        }

        if (wifiWakeup != null && wifiWakeup.Type != config.powerSettings.wifiWake) {
            wifiWakeup.Type = config.powerSettings.wifiWake;
            pendingSaves.incrementAndGet();
            api.setWifiWakeup(sn, wifiWakeup, new SaveCallback<>());
        }

        if (netWorkPush != null && netWorkPush.BatteryLow.Enable != config.powerSettings.lowBatteryPush) {
            netWorkPush.BatteryLow.Enable = config.powerSettings.lowBatteryPush;
            // The local preference is written before the request is sent, whatever result the
            // request gets.
            PrefsStore.saveLowBatteryPush(context, sn, config.powerSettings.lowBatteryPush);
            pendingSaves.incrementAndGet();
            api.setPushMsg(sn, netWorkPush, new SaveCallback<>());
        }

        // These three settings are sent without a change check whenever their bean was loaded.
        if (forceShutDown != null) {
            forceShutDown.setShutDownMode(config.powerSettings.forceShutDown);
            pendingSaves.incrementAndGet();
            api.setForceShutDownMode(sn, forceShutDown, new SaveCallback<>());
        }

        if (notifyLight != null) {
            notifyLight.setEnable(config.powerSettings.breathLamp);
            pendingSaves.incrementAndGet();
            api.setNotifyLight(sn, notifyLight, new SaveCallback<>());
        }

        if (chargeNoShutdown != null) {
            chargeNoShutdown.setEnable(config.powerSettings.chargingSleep);
            pendingSaves.incrementAndGet();
            api.setChargeNoShutdown(sn, chargeNoShutdown, new SaveCallback<>());
        }

        // When nothing was sent, no SaveCallback will run, so loading is closed and the view
        // refreshed here.
        if (pendingSaves.get() == 0) {
            view.dismissLoading();
            view.refresh();
        }
    }

    @Override
    public void destroy() {
        api.release();
    }

    /**
     * Base for every load callback; as an inner class it uses the enclosing presenter's
     * pendingLoads, failed, ready and view, and subclasses call super.onSuccess to mark their
     * request as done.
     */
    public class CountingCallback <T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            // Only the callback that brings the count to zero marks the load ready and hides
            // loading, and only when no earlier failure occurred.
            if (pendingLoads.decrementAndGet() == 0 && !failed) {
                ready = true;
                view.dismissLoading();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String json) {
            // 错误码 -400009 和 -11406 不算加载失败
            if (!failed && msg.arg1 != -400009 && msg.arg1 != -11406) {
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, json);
            }
            // -400009 和 -11406 仍计为已完成的请求
            if ((msg.arg1 == -11406 || msg.arg1 == -400009) && pendingLoads.decrementAndGet() == 0 && !failed) {
                ready = true;
                view.dismissLoading();
            }
        }
    }

    /**
     * Counts save requests down; after the last success the view is refreshed, unless any save in
     * this round failed.
     */
    public class SaveCallback <T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.dismissLoading();
                view.refresh();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String json) {
            // A failure shows one error per round and leaves its slot counted, so the later
            // successes never trigger a refresh.
            if (!saveFailed) {
                saveFailed = true;
                view.dismissLoading();
                view.showError(msg, ex, json);
            }
        }
    }

}
