/*
 * Loads a door lock device's advanced configuration into cached beans, shows the values in the
 * view, and later writes back only the values the user changed. onError runs the first stage,
 * fetching system function and system info in parallel; once both succeed, loadAll issues the
 * remaining reads, and BaseCallback sets loaded when pendingLoads drains with no failure.
 * onConfigLoaded saves only when loaded is true and failed is false, may wake the device first,
 * then applySettings edits the cached beans in place and sends each changed one back, counting
 * writes in pendingSaves.
 */
package com.sydevia.devset.doorlock.advanced;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.EventHandler;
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
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.dratelix.ResultCallback;
import peltetor.AdvancedConfigModel;
import app.doorlock.DoorLockSettingsView;
import app.doorlock.DoorLockView;
import app.store.PrefsStore;
import bytes.ByteUtils;

public class DoorLockSettingsPresenter implements DoorLockView {
    /**
     * Set by a failed read; BaseCallback then reports no further read errors, and onConfigLoaded
     * refuses to save.
     */
    public boolean failed = false;
    /**
     * Set by the first failed write; SaveCallback then shows no more errors and never runs its
     * completion path.
     */
    public boolean writeFailed = false;
    /**
     * True only after every read issued by loadAll has succeeded; it guards applySettings from
     * reading fields that are still null.
     */
    public boolean loaded = false;

    /**
     * Caches filled by the read callbacks; the lists are indexed by channel, and applySettings
     * edits these objects in place and sends them as the write payloads.
     */
    public List<SimplifyEncodeBean> simplifyEncodes;
    public List<StorageInfoBean> storageInfos;
    public List<StorageSnapshot> storageSnapshots;
    public List<RecordParamBean> recordParams;

    public NetWorkSetEnableVideo videoEnable;
    public EncodeCapabilityBean encodeCapability;
    public NetworkPmsBean networkPms;
    public CapturePriorityBean capturePriority;
    public WifiWakeupBean wifiWakeup;
    public NetWorkPushMsg pushMsg;
    public AlarmInfoBean alarmInfo;
    public SystemFunctionBean functionInfo;
    public SystemInfoBean systemInfo;

    /**
     * True when the partitions of the selected channel report a total space above zero.
     */
    public boolean storageAvailable;
    public Context context;
    public AdvancedConfigModel dataSource;
    public DoorLockSettingsView view;
    /**
     * Count of reads still outstanding; it reaches zero only when every counted read has
     * succeeded.
     */
    public AtomicInteger pendingLoads;
    public AtomicInteger pendingSaves;

    public DoorLockSettingsPresenter(Context context, DoorLockSettingsView view) {
        this.context = context;
        this.view = view;
        this.dataSource = new AdvancedConfigModel();
        this.pendingLoads = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }

    @Override
    public void onConfigLoaded(String deviceId, int channel, DoorLockSettingsParams params) {
        // A failed read, or reads still pending, would leave fields such as videoEnable or
        // networkPms null for applySettings, so the save is refused.
        if (failed || !loaded) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // For device types that PrefsStore.isSupportedCode accepts, the device is woken first and
        // settings are applied only from the wake success callback; a failed wake closes the
        // loading indicator and shows an error.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(deviceId))) {
            dataSource.wakeUp(deviceId, new ResultCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent ex, String tag) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object result) {
                    applySettings(deviceId, channel, params);
                }
            });
        } else {
            applySettings(deviceId, channel, params);
        }
    }

    /**
     * Starts the first load stage; despite its name it reports no error itself.
     */
    @Override
    public void onError(final String deviceId, final int channel) {
        view.showLoading(true, null);
        this.failed = false;
        this.loaded = false;
        // Set to 2 for the two requests below; whichever success arrives second brings it to 0 and
        // calls loadAll, which needs functionInfo. For example, system info returns first (2 to 1,
        // nothing happens), then system function returns (1 to 0, loadAll runs).
        this.pendingLoads.set(2);
        this.dataSource.requestSystemFunction(deviceId, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean result) {
                functionInfo = result;
                if (pendingLoads.decrementAndGet() == 0 && !failed) {
                    loadAll(deviceId, channel);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                // Marks the stage failed so the other request's success does not start loadAll.
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, tag);
            }
        });
        this.dataSource.requestSystemInfo(deviceId, channel, new ResultCallback<SystemInfoBean>() {

            @Override
            public void onSuccess(SystemInfoBean result) {
                systemInfo = result;
                if (pendingLoads.decrementAndGet() == 0 && !failed) {
                    loadAll(deviceId, channel);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, tag);
            }
        });
    }

    @Override
    public void destroy() {
        dataSource.release();
    }

    public final void loadAll(String deviceId, int channel) {
        // Each increment comes before its request, so the matching decrement in BaseCallback
        // always has a count to consume; six reads are always issued and up to four more depend on
        // functionInfo, giving a count of 6 to 10.
        pendingLoads.set(0);
        failed = false;
        pendingLoads.incrementAndGet();
        dataSource.getSimplifyEncode(deviceId, new EncodeFormatCallback(channel));
        pendingLoads.incrementAndGet();
        dataSource.getEncodeCapability(deviceId, new EncodeCapabilityCallback());
        pendingLoads.incrementAndGet();
        // The storage read releases its count only after the record parameters arrive, or at once
        // when no storage is found.
        dataSource.getStorageInfo(deviceId, new StorageInfoCallback(channel, deviceId));
        pendingLoads.incrementAndGet();
        dataSource.getPms(deviceId, new NetworkPmsCallback());

        // Needs functionInfo from the first stage. A feature without support is never read, so its
        // field stays null, and applySettings skips it on that null check.
        if (functionInfo.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            dataSource.getCapturePriority(deviceId, new CapturePriorityCallback());
        }
        if (functionInfo.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            dataSource.getWifiWakeup(deviceId, new WifiWakeupCallback());
        }
        if (functionInfo.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            dataSource.getPushMsg(deviceId, new PushMsgCallback());
        }
        if (functionInfo.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // The PIR alarm is read at index 0, and applySettings writes it back at the same
            // index.
            dataSource.getPirAlarm(deviceId, 0, new AlarmInfoCallback());
        }
        pendingLoads.incrementAndGet();
        dataSource.getEnableVideo(deviceId, new VideoEnableCallback());
        pendingLoads.incrementAndGet();
        dataSource.getStorageSnapshot(deviceId, new SnapshotCallback(channel));
    }

    // Writes back only the settings that changed; pendingSaves counts the outstanding writes.
    public final void applySettings(String deviceId, int channel, DoorLockSettingsParams config) {
        // Both values are reset at the start of each save.
        writeFailed = false;
        pendingSaves.set(0);
        boolean needSave = false;
        // The device stores quality one above the view's value. For example, device quality 4 is
        // shown as 3; if the user picks 4, then 4 + 1 = 5 differs from 4, and 5 is written.
        int videoQuality = simplifyEncodes.get(channel).MainFormat.Video.Quality;
        if (videoQuality != config.mainConfig.quality + 1) {
            simplifyEncodes.get(channel).MainFormat.Video.Quality = config.mainConfig.quality + 1;
            // The extra stream quality is kept equal to the main stream quality.
            simplifyEncodes.get(channel).ExtraFormat.Video.Quality = simplifyEncodes.get(channel).MainFormat.Video.Quality;
            needSave = true;
        }
        // Main and snapshot quality changes share a single setSimplifyEncode write of the whole
        // list.
        if (functionInfo.OtherFunction.SupportSetSnapFormat) {
            int snapQuality = simplifyEncodes.get(channel).SnapFormat.Video.Quality;
            if (snapQuality != config.snapConfig.snapQuality + 1) {
                simplifyEncodes.get(channel).SnapFormat.Video.Quality = config.snapConfig.snapQuality + 1;
                needSave = true;
            }
        }
        if (needSave) {
            pendingSaves.incrementAndGet();
            dataSource.setSimplifyEncode(deviceId, simplifyEncodes, new SaveCallback<>());
        }

        // alarmInfo is null when PIR alarm is not supported, and then the write is skipped.
        if (alarmInfo != null) {
            EventHandler alarmHandler = alarmInfo.EventHandler;
            if (alarmHandler.RecordLatch != config.mainConfig.recordLatch) {
                alarmHandler.RecordLatch = config.mainConfig.recordLatch;
                pendingSaves.incrementAndGet();
                dataSource.setPirAlarm(deviceId, 0, alarmInfo, new SaveCallback<>());
            }
        }

        // videoEnable and networkPms need no null check, because loadAll reads them for every
        // device.
        if (videoEnable.Enable != config.mainConfig.enable) {
            videoEnable.Enable = config.mainConfig.enable;
            pendingSaves.incrementAndGet();
            dataSource.setEnableVideo(deviceId, videoEnable, new SaveCallback<>());
        }
        if (capturePriority != null && capturePriority.Type != config.snapConfig.captureType) {
            capturePriority.Type = config.snapConfig.captureType;
            pendingSaves.incrementAndGet();
            dataSource.setCapturePriority(deviceId, capturePriority, new SaveCallback<>());
        }

        // The boolean maps to two SnapMode strings: true gives "ManualSnap" and false gives
        // "ClosedSnap". Any other mode stored on the device is therefore replaced with
        // "ClosedSnap" when false is chosen.
        if (!storageSnapshots.get(channel).SnapMode.equals((config.snapConfig.snapManual ? "ManualSnap" : "ClosedSnap"))) {
            storageSnapshots.get(channel).SnapMode = (config.snapConfig.snapManual ? "ManualSnap" : "ClosedSnap");
            pendingSaves.incrementAndGet();
            dataSource.setStorageSnapshot(deviceId, storageSnapshots, new SaveCallback<>());
        }

        if (networkPms.PushInterval != config.pushConfig.pushInterval) {
            networkPms.PushInterval = config.pushConfig.pushInterval;
            pendingSaves.incrementAndGet();
            dataSource.setPms(deviceId, networkPms, new SaveCallback<>());
        }
        if (wifiWakeup != null && wifiWakeup.Type != config.pushConfig.wifiType) {
            wifiWakeup.Type = config.pushConfig.wifiType;
            pendingSaves.incrementAndGet();
            dataSource.setWifiWakeup(deviceId, wifiWakeup, new SaveCallback<>());
        }
        if (pushMsg != null && pushMsg.BatteryLow.Enable != config.pushConfig.lowBatteryEnable) {
            pushMsg.BatteryLow.Enable = config.pushConfig.lowBatteryEnable;
            // The local preference is stored before the write is sent, so it is kept even if the
            // write fails.
            PrefsStore.saveLowBatteryPush(context, deviceId, config.pushConfig.lowBatteryEnable);
            pendingSaves.incrementAndGet();
            dataSource.setPushMsg(deviceId, pushMsg, new SaveCallback<>());
        }
        // If nothing changed, no SaveCallback will ever fire, so this ends the save the same way
        // SaveCallback does.
        if (pendingSaves.get() == 0) {
            view.dismissLoading();
            view.showLoading();
        }
    }

    // Base for the config loads; loading is finished once pendingLoads reaches zero.
    public abstract class BaseCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String tag) {
            // Only the first failure is shown. A failure never decrements pendingLoads, so loaded
            // stays false for this load.
            if (!failed) {
                failed = true;
                view.dismissLoading();
                view.showError(msg, ex, tag);
            }
        }

        @Override
        public void onSuccess(T result) {
            // loaded becomes true only when the last outstanding read succeeds and no read has
            // failed.
            if (pendingLoads.decrementAndGet() == 0 && !failed) {
                loaded = true;
                view.dismissLoading();
            }
        }
    }

    public class EncodeFormatCallback extends BaseCallback<List<SimplifyEncodeBean>> {
        private final int channel;

        public EncodeFormatCallback(int channel) {
            this.channel = channel;
        }

        @Override
        public void onSuccess(List<SimplifyEncodeBean> result) {
            super.onSuccess(result);
            simplifyEncodes = result;
            // The view gets Quality minus one, the inverse of the plus one in applySettings; for
            // example, 3 is shown as 2.
            int videoQuality = result.get(channel).MainFormat.Video.Quality;
            view.setVolume(videoQuality - 1);
            if (functionInfo.OtherFunction.SupportSetSnapFormat) {
                int snapQuality = result.get(channel).SnapFormat.Video.Quality;
                view.setCaptureQuality(snapQuality - 1);
            }
        }
    }

    public class EncodeCapabilityCallback extends BaseCallback<EncodeCapabilityBean> {
        @Override
        public void onSuccess(EncodeCapabilityBean result) {
            super.onSuccess(result);
            encodeCapability = result;
        }
    }

    public class StorageInfoCallback extends BaseCallback<List<StorageInfoBean>> {
        private final int channel;
        private final String deviceId;

        public StorageInfoCallback(int channel, String deviceId) {
            this.channel = channel;
            this.deviceId = deviceId;
        }

        @Override
        public void onSuccess(List<StorageInfoBean> result) {
            // super.onSuccess is not called here, so the count is released later by
            // RecordParamCallback or in the else branch.
            storageInfos = result;
            StorageInfoBean storageInfoBean = result.get(channel);
            int totalSpace = 0;
            if (storageInfoBean != null) {
                // PartNumber and the list size both bound the loop, so a PartNumber above the list
                // length stops at the end of the list. For example, partitions of 100 and 0 give a
                // total of 100, so storageAvailable is true.
                for (int i = 0; i < storageInfoBean.PartNumber && i < storageInfoBean.Partition.size(); i++) {
                    totalSpace += ByteUtils.toInt(storageInfoBean.Partition.get(i).TotalSpace);
                }
            }
            storageAvailable = totalSpace > 0;
            view.setMode(totalSpace);
            // With storage present the load completes only after the record parameters arrive.
            if (storageAvailable) {
                dataSource.getRecord(deviceId, new RecordParamCallback(this));
            } else {
                super.onSuccess(result);
            }
        }
    }

    public class RecordParamCallback extends BaseCallback<List<RecordParamBean>> {
        /**
         * Kept only to reuse the storage request's channel.
         */
        private final StorageInfoCallback storageCallback;

        public RecordParamCallback(StorageInfoCallback storageCallback) {
            this.storageCallback = storageCallback;
        }

        @Override
        public void onSuccess(List<RecordParamBean> result) {
            // This decrement releases the count held by the storage request.
            super.onSuccess(result);
            recordParams = result;
            // ConfigRecord gives 0 when Mask[0][0] converts to 7 and 1 otherwise; ManualRecord
            // gives 0; any other mode gives 1.
            if (recordParams.get(storageCallback.channel).RecordMode.equals("ConfigRecord")) {
                boolean all = ByteUtils.toInt(recordParams.get(storageCallback.channel).Mask[0][0]) == 7;
                view.setCount(all ? 0 : 1);
            } else if (recordParams.get(storageCallback.channel).RecordMode.equals("ManualRecord")) {
                view.setCount(0);
            } else {
                view.setCount(1);
            }
        }
    }

    public class SnapshotCallback extends BaseCallback<List<StorageSnapshot>> {
        private final int channel;

        public SnapshotCallback(int channel) {
            this.channel = channel;
        }

        @Override
        public void onSuccess(List<StorageSnapshot> result) {
            super.onSuccess(result);
            storageSnapshots = result;
            // True only for "ManualSnap", which matches the mapping applySettings writes back.
            view.setNightMode(result.get(channel).SnapMode.equals("ManualSnap"));
        }
    }

    public class NetworkPmsCallback extends BaseCallback<NetworkPmsBean> {
        @Override
        public void onSuccess(NetworkPmsBean result) {
            super.onSuccess(result);
            // Each callback of this kind caches its bean for applySettings to compare against,
            // then shows one value in the view.
            networkPms = result;
            view.setLevel(result.PushInterval);
        }
    }

    public class CapturePriorityCallback extends BaseCallback<CapturePriorityBean> {
        @Override
        public void onSuccess(CapturePriorityBean result) {
            super.onSuccess(result);
            capturePriority = result;
            view.setBrightness(result.Type);
        }
    }

    public class WifiWakeupCallback extends BaseCallback<WifiWakeupBean> {
        @Override
        public void onSuccess(WifiWakeupBean result) {
            super.onSuccess(result);
            wifiWakeup = result;
            view.setTimeout(result.Type);
        }
    }

    public class PushMsgCallback extends BaseCallback<NetWorkPushMsg> {
        @Override
        public void onSuccess(NetWorkPushMsg result) {
            super.onSuccess(result);
            pushMsg = result;
            // The same flag is compared in applySettings, which also stores it locally when it
            // changes.
            view.setEnabled2(result.BatteryLow.Enable);
        }
    }

    public class AlarmInfoCallback extends BaseCallback<AlarmInfoBean> {
        @Override
        public void onSuccess(AlarmInfoBean result) {
            super.onSuccess(result);
            alarmInfo = result;
            // This holds the value compared with mainConfig.recordLatch.
            view.setInterval(result.EventHandler.RecordLatch);
        }
    }

    public class VideoEnableCallback extends BaseCallback<NetWorkSetEnableVideo> {
        @Override
        public void onSuccess(NetWorkSetEnableVideo result) {
            super.onSuccess(result);
            videoEnable = result;
            view.setAutoLock(result.Enable);
        }
    }

    // Tracks the config writes; saving is finished once pendingSaves reaches zero.
    public class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String tag) {
            // A failed write never decrements pendingSaves, so after any failure the completion
            // path below cannot run.
            if (!writeFailed) {
                writeFailed = true;
                view.dismissLoading();
                view.showError(msg, ex, tag);
            }
        }

        @Override
        public void onSuccess(T result) {
            // The last successful write ends the save, in the same way as applySettings does when
            // nothing changed.
            if (pendingSaves.decrementAndGet() == 0 && !writeFailed) {
                view.dismissLoading();
                view.showLoading();
            }
        }
    }
}
