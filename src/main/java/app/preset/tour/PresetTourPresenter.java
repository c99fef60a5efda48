/*
 * Drives a camera's PTZ presets and preset tours for the UI: preset set, goto and list requests go
 * through the ConfigManager, and tour start, stop, add, delete, clear and query go through the
 * TourController. ConfigManager results come back through onResult into handleResult, which
 * rebuilds the preset list or stores a snapshot image. Tour callbacks extend BaseCallback, so
 * every error ends in handleMessageResult. The presetId and presetName fields carry the preset
 * from a SetPreset or GotoPreset request to its later result. Each view update is skipped while
 * view.isConnected() is false.
 */
package app.preset.tour;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.devset.preset.model.LocalDataSouce;
import com.sydevia.devset.tour.model.TourRepository;

import app.monitor.player.MonitorPlayer;
import alarm.push.ConfigManager;
import config.ConfigCallback;
import app.AppContext;
import preset.PresetImageStore;
import preset.PresetListView;
import preset.PtzControlView;
import melvolio.TourController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetTourPresenter implements PresetListView, ConfigCallback {
    public MonitorPlayer device;
    public PresetImageStore presetImgStore;
    public ConfigManager sdkHelper;
    public PtzControlView view;
    public boolean hasNamedPresets = false;
    public Context context;
    /**
     * IDs dropped from the preset list by isInvalidPreset, which reads indices 0 to 3, so the
     * array needs at least four entries.
     */
    public int[] invalidPresetIds = new int[]{99, 128, 100, 250};
    /**
     * One list instance, refilled in place by buildPresets and handed to the view on each preset
     * load.
     */
    public List<PresetBean> presets = new ArrayList();
    public String presetName;
    public int presetId;
    public int channel;
    public String deviceSn;
    public TourController tourRepo;

    public PresetTourPresenter(Context context, PtzControlView view, String sn, MonitorPlayer device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Registers this presenter as listener under its simple class name, the same key
        // onPresetsCleared removes.
        this.sdkHelper = ConfigManager.getInstanceWithListener(context, getClass().getSimpleName(), sn, this);
        this.presetImgStore = new LocalDataSouce(context, sn, 0);
        this.tourRepo = new TourRepository();
        this.deviceSn = sn;
        // The tour channel is the value DataCenter returns from getLoginState.
        this.channel = DataCenter.getInstance().getLoginState();
    }

    public PresetTourPresenter(Context context, PtzControlView view, MonitorPlayer device) {
        this.context = context;
        this.view = view;
        this.device = device;
        this.sdkHelper = ConfigManager.getInstanceWithListener(context, getClass().getSimpleName(), device.getDeviceSn(), this);
        this.presetImgStore = new LocalDataSouce(context, device.getDeviceSn(), 0);
        this.tourRepo = new TourRepository();
        // deviceSn for tour calls comes from DataCenter, while the listener and image store use
        // the player's serial number.
        this.deviceSn = DataCenter.getInstance().getCurrentDeviceId();
        this.channel = DataCenter.getInstance().getLoginState();
    }

    @Override
    public void onPresetNamed(int id, String name) {
        // A request is refused only when a player exists and the view is not playing; with no
        // player it is sent anyway.
        if (device != null && !view.isPlaying()) {
            AppContext.showMessage(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean bena = new OPPTZControlBean();
        bena.Command = "SetPreset";
        bena.Parameter.Channel = 0;
        this.presetId = id;
        bena.Parameter.Preset = this.presetId;
        // presetName changes only on a non-empty name, so an empty name still sends "preset<id>"
        // to the device, while handleResult later uses whatever name was stored last.
        if (!StringUtils.isStringNULL(name)) {
            this.presetName = name;
            bena.Parameter.PresetName = this.presetName;
        } else {
            bena.Parameter.PresetName = FunSDK.TS("preset") + this.presetId;
        }
        sdkHelper.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bena), null, true);
    }

    @Override
    public void onPresetRemoved(int id) {
        if (device != null && !view.isPlaying()) {
            AppContext.showMessage(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean bena = new OPPTZControlBean();
        bena.Command = "SetPreset";
        bena.Parameter.Channel = 0;
        this.presetId = id;
        bena.Parameter.Preset = this.presetId;
        // Removal is sent as a SetPreset carrying the default "preset<id>" name, and its result
        // takes the same SetPreset path in handleResult.
        bena.Parameter.PresetName = FunSDK.TS("preset") + this.presetId;
        sdkHelper.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bena), null, true);
    }

    @Override
    public void onPresetSelected(int id) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // Asks the repository to start a tour with the chosen id as its last argument; on success
        // the loading indicator is swapped for the view's shown state.
        tourRepo.controlTour(deviceSn, channel, "StartTour", 0, id, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                view.dismissLoading();
                view.onLoadingShown();
            }
        });

        /** 轮询中 */
        tourRepo.registerTourEnd(new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                // 轮询结束
                view.onTourStopped();
            }
        });
    }

    @Override
    public void onPresetAdded(PresetBean preset) {
        String name = preset.name;
        // A null name sends the preset through onPresetRemoved, so it is stored under the default
        // name.
        if (name != null) {
            onPresetNamed(preset.presetId, name);
        } else {
            onPresetRemoved(preset.presetId);
        }
    }

    @Override
    public void onResult(String method, int suc) {
        handleResult(method, suc);
    }

    @Override
    public void onPresetsCleared() {
        sdkHelper.removeListener(getClass().getSimpleName());
    }

    @Override
    public void showPresetDialog() {
        // Starts the preset load; the reply reaches handleResult with result 0 and method
        // "Uart.PTZPreset".
        sdkHelper.getConfig("Uart.PTZPreset", -1, ConfigGetPreset.class, true);
    }

    @Override
    public boolean isEditMode() {
        // True once buildPresets has seen any non-empty preset name; no shown code sets it back to
        // false.
        return this.hasNamedPresets;
    }

    @Override
    public void onPresetIndexChanged(int presetId) {
        view.onPresetIndexSet(presetId);
    }

    @Override
    public void onTourStarted() {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // Sends StopTour with zero arguments, so this callback moves the view into its stopped
        // state.
        tourRepo.controlTour(deviceSn, channel, "StopTour", 0, 0, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                view.dismissLoading();
                view.onTourStopped();
            }
        });
    }

    @Override
    public void onCommandResult(String command, int result) {
        if (!view.isConnected()) {
            return;
        }
        switch (command) {
            case "Uart.PTZPreset":
                // An empty list is sent rather than the cached presets.
                view.onPresetsReceived(new ArrayList<>());
                return;
            case "SetPreset":
            case "GotoPreset":
                view.showStatusText(null);
        }
    }

    @Override
    public void onPtzPositionChanged(int id, int presetId, int tourValue) {
        view.showResult(false, FunSDK.TS("Waiting2"));
        //添加预置点到轮巡点
        tourRepo.controlTour(deviceSn, channel, "AddTour", id, presetId, tourValue, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                view.dismissLoading();
                view.onPtzSpeedChanged(id, tourValue);
            }
        });
    }

    @Override
    public void onPresetDeleted(int index) {
        if (device != null && !view.isPlaying()) {
            AppContext.showMessage(FunSDK.TS("video_not_play"));
            return;
        }
        OPPTZControlBean bena = new OPPTZControlBean();
        bena.Command = "GotoPreset";
        bena.Parameter.Channel = 0;
        this.presetId = index;
        bena.Parameter.Preset = this.presetId;
        sdkHelper.sendCommand("GotoPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bena), null, true);
    }

    @Override
    public void loadPresets(Context context) {
        sdkHelper.setContext(context);
    }

    @Override
    public void onPresetMoved(int id, int presetId) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        tourRepo.controlTour(deviceSn, channel, "DeleteTour", id, presetId, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                view.dismissLoading();
                view.onPresetCountChanged(id);
            }
        });
    }

    @Override
    public void onPresetListEmpty() {
        // 查询轮巡状况是否已达到最大
        view.showResult(true, FunSDK.TS("request_data"));
        tourRepo.getTour(deviceSn, channel, new BaseCallback<List<PTZTourBean>>() {
            @Override
            public void onSuccess(List<PTZTourBean> beans) {
                if (!view.isConnected()) {
                    return;
                }
                // A tour with more than three entries is cleared first: for example four entries
                // lead to clearTour with that tour's Id, and the view gets no tour data.
                if (beans != null && !beans.isEmpty() && beans.get(0).Tour.size() > 3) {
                    // 已达到最大巡航数,清空后再增加
                    clearTour(beans.get(0).Id);
                } else {
                    view.dismissLoading();
                    // A null or empty reply passes null, otherwise only the first tour is shown.
                    view.onTourLoaded(beans == null || beans.isEmpty() ? null : beans.get(0));
                }
            }
        });
    }

    public void clearTour(int id) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        tourRepo.controlTour(deviceSn, channel, "ClearTour", 0, id, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!view.isConnected()) {
                    return;
                }
                view.dismissLoading();
                view.onTourFinished();
            }
        });
    }


    public final void handleResult(String method, int suc) {
        if (!view.isConnected()) {
            return;
        }
        switch (suc) {
            case 0:
                switch (method) {
                    case "Uart.PTZPreset":
                        // Reads the parsed config cached by ConfigManager for this method and
                        // rebuilds presets from it.
                        ArrayList<ConfigGetPreset> list = (ArrayList) sdkHelper.getConfigValue(method);
                        buildPresets(list);
                        view.onPresetsReceived(presets);
                        return;
                    default:
                        return;
                }
            // Result code 2 is the path that finishes SetPreset and GotoPreset requests, using the
            // presetId and presetName stored when the request was sent.
            case 2:
                switch (method) {
                    case "SetPreset":
                        PresetBean preset = new PresetBean();
                        preset.presetId = this.presetId;
                        // A preset sent without a stored name is shown as the translated "preset"
                        // text plus its id, such as "preset" + 7.
                        preset.name = this.presetName == null ? (FunSDK.TS("preset") + this.presetId) : this.presetName;
                        String imgName = null;
                        if (this.device != null) {
                            // Takes a snapshot of the current picture so the preset gets a
                            // thumbnail; waitForFile blocks until the file appears or the wait
                            // ends.
                            imgName = this.device.snapshotForUser(MyApplication.tempPath, true);
                            if (imgName != null) {
                                preset.imgPath = imgName;
                                File sourceFile = new File(imgName);
                                waitForFile(sourceFile);
                            }
                        }
                        // When the view does not already list this preset, only the status text is
                        // cleared and the image is not stored.
                        if (!view.hasPreset(preset)) {
                            view.showStatusText(null);
                            return;
                        } else if (imgName != null) {
                            this.presetImgStore.savePresetImg(this.presetId, imgName);
                            return;
                        } else {
                            return;
                        }
                    case "GotoPreset":
                        view.onAutoPlayToggled(true);
                        return;
                    default:
                        return;
                }
        }
    }

    public final void handleMessageResult(Message msg, MsgContent msgContent, String error) {
        // Error path of all tour callbacks: the loading indicator is dismissed before the error is
        // passed to the view.
        if (view.isConnected()) {
            view.dismissLoading();
            view.onMessageReceived(msg, msgContent, error);
        }
    }

    public final boolean isInvalidPreset(int id) {
        // Compares against exactly the first four entries of invalidPresetIds.
        return id == this.invalidPresetIds[0] || id == this.invalidPresetIds[1] || id == this.invalidPresetIds[2] || id == this.invalidPresetIds[3];
    }

    public final void buildPresets(ArrayList<ConfigGetPreset> presetList) {
        this.presets.clear();
        // A null list leaves presets empty, and the view still gets that empty list.
        if (presetList != null) {
            for (int i = 0; i < presetList.size(); i++) {
                if (!isInvalidPreset(presetList.get(i).Id)) {
                    PresetBean preset = new PresetBean();
                    preset.presetId = presetList.get(i).Id;
                    preset.imgPath = this.presetImgStore.getPresetImg(presetList.get(i).Id);
                    // An empty name falls back to the translated "preset" text plus the id, for
                    // example id 5 gives "preset" + "5".
                    if (TextUtils.isEmpty(presetList.get(i).PresetName)) {
                        preset.name = FunSDK.TS("preset") + presetList.get(i).Id;
                    } else {
                        this.hasNamedPresets = true;
                        preset.name = presetList.get(i).PresetName;
                    }
                    this.presets.add(preset);
                }
            }
        }
    }

    // Waits up to 2 seconds for the snapshot file to be written
    public final void waitForFile(File img) {
        // Checks every 200 ms and stops once the file exists or wait reaches 2000, so there are at
        // most ten sleeps; it runs on the calling thread and returns even if the file never
        // appears.
        int wait = 0;
        while (!img.exists() && wait < 2000) {
            wait += 200;
            SystemClock.sleep(200);
        }
    }

    /**
     * Shared base for tour callbacks: subclasses supply onSuccess, and errors always go to
     * handleMessageResult.
     */
    public abstract class BaseCallback<T> implements TourController.TourCallback<T> {
        @Override
        public void onError(Message msg, MsgContent msgContent, String error) {
            handleMessageResult(msg, msgContent, error);
        }
    }
}
