/*
 * Keeps a camera's presets, its PTZ tour and its sensors' alarm links in step with the device.
 * Commands go out through ConfigManager, and their replies return through onConfigResponse into
 * handleResponse. That handler keys only on the command name and reads the shared fields
 * currentPreset, selectedPresetId, selectedIndex and pendingAction, which are set before sending.
 * A second command sent before the first reply therefore overwrites the state the first reply
 * needs. Clearing runs as a chain from the end of the preset list, one ClearPreset per reply, also
 * deleting a tour that uses the cleared preset and unlinking sensors that point at it.
 */
package app.preset.tour;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.main.DataCenter;
import com.sydevia.devset.preset.model.LocalDataSouce;
import com.sydevia.devset.tour.model.TourRepository;

import alarm.push.ConfigManager;

import config.ConfigCallback;

import java.util.ArrayList;
import java.util.List;

import preset.PresetImageStore;
import preset.PresetPresenter;
import preset.SensorPresetView;

import melvolio.TourController;

public class PresetLinkPresenter implements PresetPresenter, ConfigCallback {
    public Context context;
    public PresetImageStore localData;
    public SensorPresetView view;
    public ConfigManager deviceManager;
    public ConsumerSensorAlarm sensorAlarm;
    public TourController tourRepository;
    public PTZTourBean tourInfo;
    public String deviceSn;
    public int channelId;
    /**
     * Preset id of the last ClearPreset or SetPresetName sent; handleResponse receives only the
     * command name and result, so it works from this id.
     */
    public int selectedPresetId;
    public List<PresetBean> presets = new ArrayList<>();
    public PresetBean currentPreset;
    /**
     * Index into presets of the preset being cleared; the ClearPreset reply removes that entry.
     */
    public int selectedIndex = 0;
    /**
     * Set by applyPtzLink and read by the SetConsSensorAlarm reply: 0 lets the view apply
     * currentPreset, and 1 finishes a clear by dropping the preset's image and calling hasSensor.
     */
    public int pendingAction;

    public PresetLinkPresenter(Context context, SensorPresetView view, String devId) {
        this.context = context;
        this.view = view;
        this.localData = new LocalDataSouce(context, devId, 0);
        // Registers under the runtime class's simple name, and onPresetSyncEnd removes the same
        // key, so a subclass registers and removes under its own name.
        this.deviceManager = ConfigManager.getInstanceWithListener(context, getClass().getSimpleName(), devId, this);
        this.tourRepository = new TourRepository();
        this.deviceSn = DataCenter.getInstance().getCurrentDeviceId();
        this.channelId = DataCenter.getInstance().getLoginState();
    }

    @Override
    public void onConfigChanged(String name, int state) {
        view.isSensorEnabled();
    }

    @Override
    public void onPresetSyncStart() {
        // handleResponse reads this config into sensorAlarm when a reply of this name comes back
        // with result 0.
        deviceManager.getConfig("Consumer.SensorAlarm", -1, ConsumerSensorAlarm.class, true);
    }

    @Override
    public void onPresetSyncEnd() {
        deviceManager.removeListener(getClass().getSimpleName());
    }

    @Override
    public void onPresetLoadStep(int presetId) {
        view.onSensorResult(true, FunSDK.TS("Waiting2"));

        OPPTZControlBean data = new OPPTZControlBean();
        data.Command = "ClearPreset";
        data.Parameter.Channel = 0;
        // 需要通过设备返回的结果来删除，这里记录Id，待成功再删除
        this.selectedPresetId = presetId;
        data.Parameter.Preset = presetId;
        // The final flag is true only for the preset at index 0, which is the last one in the
        // clearing chain.
        deviceManager.sendCommand("ClearPreset", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", data), null, selectedIndex == 0 ? true : false);

        // Any tour step using this preset triggers a single DeleteTour for the tour.
        if (tourInfo != null) {
            for (int i = 0; i < tourInfo.Tour.size(); i++) {
                if (presetId == tourInfo.Tour.get(i).Id) {
                    // 相同预置点，删除巡航任务
                    deleteTour(presetId, tourInfo.Id);
                    break;
                }
            }
        }
    }

    @Override
    public void savePreset(PresetBean bean, boolean isRename) {
        // Saved for the reply handlers, which act on currentPreset after SetPresetName or
        // SetConsSensorAlarm comes back.
        currentPreset = bean;
        if (isRename) {
            renamePreset(bean);
        } else {
            bindPreset(bean);
        }

        // The local image is updated right away, without waiting for any device reply.
        updatePresetImage(bean);
    }

    public final void bindPreset(PresetBean bean) {
        // Without a sensor config there is nothing to link, so the preset is applied at once.
        if (sensorAlarm == null || sensorAlarm.SensorDevCfgList == null) {
            view.canApplyPreset(bean);
            return;
        }

        // 当前传感器
        int curSensorIndex = findSensorIndex(bean.linkedSensor);
        boolean hasSensor = false;
        if (curSensorIndex != -1) {
            // Points the chosen sensor's first PTZ link at this preset; the SetConsSensorAlarm
            // reply, with pendingAction 0, then applies the preset.
            linkPresetToSensor(curSensorIndex, bean.presetId);
            hasSensor = true;
        }
        // 其他传感器
        for (int i = 0; i < sensorAlarm.SensorDevCfgList.size(); i++) {
            if (i == curSensorIndex) {
                continue;
            }
            Object[][] ptzLinks = sensorAlarm.SensorDevCfgList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
            // Only the first link entry is compared; any other sensor that still points at this
            // preset is reset to None, so no other sensor keeps it in its first link.
            if (ptzLinks[0][0].equals("Preset") && ptzLinks[0][1].equals(bean.presetId)) {
                applyPtzLink(i, 0, new Object[]{"None", 0}, 0);
                hasSensor = true;
            }
        }

        if (!hasSensor) {
            // 预置点没有配置传感器
            view.canApplyPreset(bean);
        }
    }

    public final void linkPresetToSensor(int index, int presetId) {
        applyPtzLink(index, 0, new Object[]{"Preset", presetId}, 0);
    }

    public final void renamePreset(PresetBean bean) {
        // 重命名
        OPPTZControlBean data = new OPPTZControlBean();
        data.Command = "SetPresetName";
        data.Parameter.Channel = 0;
        // 需要通过设备返回的结果来修改，不然没办法关联预置点
        this.selectedPresetId = bean.presetId;
        data.Parameter.Preset = bean.presetId;
        data.Parameter.PresetName = bean.name;
        deviceManager.sendCommand("SetPresetName", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", data), null, true);
    }

    public final void updatePresetImage(PresetBean bean) {
        localData.updatePresetImg(bean.presetId, bean.imgPath);
    }

    @Override
    public void loadPresetList(Context context) {
        deviceManager.setContext(context);
    }

    @Override
    public void onConfigResponse(String type, int result) {
        handleResponse(type, result);
    }

    public final void handleResponse(String type, int result) {
        // Replies are ignored once the view reports it is no longer enabled.
        if (!view.isSensorEnabled()) {
            return;
        }

        if (result != 0) {
            // A result of 2 is handled as a command reply, other nonzero results are ignored, and
            // a result of 0 is handled as a config load below.
            if (result == 2) {
                switch (type) {
                    case "SetPresetName":
                        // After a rename, the preset is bound the same way as after a plain save.
                        if (sensorAlarm == null || sensorAlarm.SensorDevCfgList == null) {
                            view.canApplyPreset(currentPreset);
                        } else {
                            bindPreset(currentPreset);
                        }
                        break;
                    case "SetConsSensorAlarm":
                        // 关联预置点成功
                        if (pendingAction == 0) {
                            view.canApplyPreset(currentPreset);
                        } else if (pendingAction == 1) {
                            localData.deletePresetImg(selectedPresetId);
                            view.hasSensor(selectedPresetId);
                        }
                        break;
                    case "ClearPreset":
                        // If a sensor still links to the cleared preset, the image and list
                        // updates wait for its unlink reply (pendingAction 1); this path returns
                        // early and does not continue the clearing chain.
                        if (sensorAlarm != null && sensorAlarm.SensorDevCfgList != null) {
                            for (int i = 0; i < sensorAlarm.SensorDevCfgList.size(); i++) {
                                Object[][] ptzLinks = sensorAlarm.SensorDevCfgList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
                                if (ptzLinks[0][0].equals("Preset") && ptzLinks[0][1].equals(selectedPresetId)) {
                                    applyPtzLink(i, 0, new Object[]{"None", 0}, 1);
                                    return;
                                }
                            }

                            // 没有传感器关联了这个预置点，那么就不用关联了
                        }
                        localData.deletePresetImg(selectedPresetId);
                        view.hasSensor(selectedPresetId);

                        // Example: three presets and selectedIndex 2. The reply removes index 2,
                        // leaving two, so selectedIndex becomes 1 and that preset is cleared next.
                        // Index 0 follows, and an empty list ends the chain.
                        if (presets != null) {
                            // 修改数据
                            presets.remove(selectedIndex);
                            // 定位到倒数第二个并更新
                            if (presets.size() > 0) {
                                selectedIndex = presets.size() - 1;
                                onPresetLoadStep(presets.get(selectedIndex).presetId);
                            }
                        }
                        break;
                }
            }
        } else {
            switch (type) {
                case "Consumer.SensorAlarm":
                    // Read back from ConfigManager's cache by name; the view is told only when the
                    // sensor list is present.
                    sensorAlarm = (ConsumerSensorAlarm) deviceManager.getConfigValue("Consumer.SensorAlarm");
                    if (sensorAlarm != null && sensorAlarm.SensorDevCfgList != null) {
                        view.onSensorConfigLoaded(sensorAlarm.SensorDevCfgList);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the first sensor whose DevID matches, or -1 for an empty id or no match; callers
     * check sensorAlarm and its list before calling.
     */
    public final int findSensorIndex(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return -1;
        }

        for (int i = 0; i < sensorAlarm.SensorDevCfgList.size(); i++) {
            if (devId.equals(sensorAlarm.SensorDevCfgList.get(i).DevID)) {
                return i;
            }
        }

        return -1;
    }

    public void loadTours() {
        view.onSensorResult(true, FunSDK.TS("request_data"));

        // The result goes to LoadTourCallback, which stores the tour in tourInfo for the later
        // ClearPreset steps.
        tourRepository.getTour(deviceSn, channelId, new LoadTourCallback(this));
    }

    /**
     * Starts the clearing chain at the last preset; the list must hold at least one entry, because
     * get(size - 1) is read at once.
     */
    public void setPresets(List<PresetBean> list) {
        this.presets = list;
        this.selectedIndex = list.size() - 1;
        // 列表加载到最后一个
        onPresetLoadStep(list.get(selectedIndex).presetId);
    }

    /**
     * Called when the first tour has more than three steps; here it does nothing, and the loading
     * view stays up.
     */
    public void onTourOverflow(int id) {
        // 默认不做处理
    }

    /**
     * Shared error route for the tour callbacks; nothing is shown once the view is disabled.
     */
    public final void deliverResult(Message errorMsg, MsgContent ex, String tag) {
        if (view.isSensorEnabled()) {
            view.dismissLoading();
            view.onSensorMessage(errorMsg, ex, tag);
        }
    }

    public void deleteTour(int presetId, int id) {
        // On success, DeleteTourCallback reports presetId to the view through onSensorIndex.
        tourRepository.controlTour(deviceSn, channelId, "DeleteTour", presetId, id, new DeleteTourCallback(this, presetId));
    }


    public void applyPtzLink(int sensorIndex, int index, Object[] ptzLinkArgs, int action) {
        // Stored even when sensorAlarm is null and nothing is sent, so it always reflects the last
        // call.
        this.pendingAction = action;
        if (sensorAlarm != null) {
            AlarmInfoBean consSensorAlarm = sensorAlarm.SensorDevCfgList.get(sensorIndex).ConsSensorAlarm;
            // The sensor's alarm and PTZ linking are switched on whenever a link is written,
            // including a reset to None.
            consSensorAlarm.Enable = true;
            EventHandler eventHandler = consSensorAlarm.EventHandler;
            eventHandler.PtzEnable = true;

            // The entry is changed in place inside sensorAlarm, so the cached config matches what
            // is sent.
            eventHandler.PtzLink[index] = ptzLinkArgs;

            OPConsumerProCmdBean OPCmdBean = new OPConsumerProCmdBean();
            OPCmdBean.Cmd = "SetConsSensorAlarm";
            OPCmdBean.Arg1 = sensorAlarm.SensorDevCfgList.get(sensorIndex).DevID;
            OPCmdBean.ConsSensorAlarm = consSensorAlarm;

            deviceManager.sendCommand("SetConsSensorAlarm", 2046, HandleConfigData.getSendData("OPConsumerProCmd", "0x08", OPCmdBean), null, true);
        }
    }

    /**
     * Stores the tour and returns it, so the caller can pass it to the view in one expression.
     */
    private PTZTourBean setTourInfo(PTZTourBean melvoLioBean) {
        this.tourInfo = melvoLioBean;
        return melvoLioBean;
    }

    public class LoadTourCallback extends ResultCallbackBase<List<PTZTourBean>> {
        private final PresetLinkPresenter presenter;

        public LoadTourCallback(PresetLinkPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(List<PTZTourBean> data) {
            if (!presenter.view.isSensorEnabled()) {
                return;
            }
            // Only the first tour is checked; a tour of up to three steps is stored and shown, an
            // empty data list shows none.
            if (data == null || data.isEmpty() || data.get(0).Tour.size() <= 3) {
                presenter.view.dismissLoading();
                presenter.view.onSensorTour(data == null || data.isEmpty() ? null : setTourInfo(data.get(0)));
            } else {
                presenter.onTourOverflow(data.get(0).Id);
            }
        }
    }

    public class DeleteTourCallback extends ResultCallbackBase {
        private final PresetLinkPresenter presenter;
        private final int presetId;

        public DeleteTourCallback(PresetLinkPresenter presenter, int presetId) {
            this.presenter = presenter;
            this.presetId = presetId;
        }

        @Override
        public void onSuccess(Object msg) {
            if (presenter.view.isSensorEnabled()) {
                presenter.view.onSensorIndex(this.presetId);
            }
        }
    }

    /**
     * Inner class, so onError reaches the enclosing presenter's deliverResult.
     */
    public abstract class ResultCallbackBase<T> implements TourController.TourCallback<T> {
        @Override
        public void onError(Message errorMsg, MsgContent ex, String tag) {
            deliverResult(errorMsg, ex, tag);
        }
    }
}
