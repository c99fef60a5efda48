/*
 * Acts as the presenter for a camera's PTZ tour and detect-track settings, turning view actions
 * into preset and tour commands sent through a TourController and reporting results back to a
 * TourView. Each command gets its own BaseCallback subclass, and some of them chain a second
 * command before the view is updated. Detect-track settings are read and saved through
 * ConfigManager, whose events come back in onConfigChanged and onConfigRequestFailed. Devices with
 * more than one channel use the bypass key with the current channel, and the others use the plain
 * key with channel -1. The detect-track setters do nothing until requestDetectTrack has loaded
 * detectTrack, and removeAllCallback detaches both listeners.
 */
package tour;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.tour.model.TourRepository;

import app.jalsazo.AbilityManager;

import hm.DeviceListener;

import java.util.List;

import melvolio.MelvoLioPresenter;
import melvolio.TourController;
import melvolio.TourView;

import alarm.push.ConfigManager;

public class TourPresenter implements MelvoLioPresenter, DeviceListener {
    /**
     * Set once in the constructor when the device reports more than one channel; it selects which
     * detect-track key and channel are used for reads and saves.
     */
    private boolean multiChannel;
    /**
     * Object taken from ConfigManager on a successful read; the three setter methods change it in
     * place before saving, and stay inert while it is null.
     */
    private DetectTrackBean detectTrack;
    /**
     * Allows one delayed retry of a failed detect-track read; the retry passes false, so a second
     * failure is not retried.
     */
    private boolean trackRequested;
    private int channel;
    private TourController model;
    private TourView view;
    private Context context;
    private String deviceId;
    private ConfigManager configManager;
    private Handler handler;
    private AbilityManager abilityChecker;
    /**
     * Passed to showTourState when the SetPreset command completes; sendWatchPreset sets it, so it
     * is true after clearTour() and false after a track save with tracking enabled.
     */
    private boolean watchEnabled;
    private TourState tourState = TourState.IDLE;

    public TourPresenter(Context context, TourView view, String deviceId) {
        this.watchEnabled = true;
        this.context = context;
        this.view = view;
        this.deviceId = deviceId;
        this.model = new TourRepository();
        // The listener is keyed by the class name, and removeAllCallback removes it by the same
        // key.
        this.configManager = ConfigManager.getInstance(context, this.getClass().getName(), deviceId, this);
        // deviceId is looked up as a MAC; if no device is found, multiChannel stays false and the
        // single-channel keys are used.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (deviceInfo != null && deviceInfo.getChnCount() > 1) {
            multiChannel = true;
        }
        // Posts to the main looper, so the retry in onConfigRequestFailed runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    // type: 0 = config read, 2 = command sent, 1 = config saved
    @Override
    public void onConfigChanged(String key, int type) {
        if (type == 0) {
            // Both keys are accepted whatever multiChannel is, so a read of either form updates
            // detectTrack.
            if (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key)) {
                Object value = configManager.getConfigValue(key);
                if (value instanceof DetectTrackBean) {
                    detectTrack = (DetectTrackBean) value;
                    // The bean is stored even while the view is hidden; only the display is
                    // skipped.
                    if (view.isShowing()) {
                        view.showDetectTrack(detectTrack);
                    }
                }
            }
        } else if (type == 2) {
            // This is the reply to the SetPreset command from sendWatchPreset, and it reports the
            // stored watchEnabled flag.
            if (StringUtils.contrast(key, "SetPreset") && view.isShowing()) {
                view.showTourState(true, watchEnabled);
                Log.d("TourPresenter", "TR_Set_Watch_S");
            }
        } else if (type == 1) {
            if (StringUtils.contrast(key, "Detect.DetectTrack") || StringUtils.contrast(key, "bypass@Detect.DetectTrack")) {
                if (detectTrack != null) {
                    // After a save, an enabled tracker triggers the watch preset: save with enable
                    // 1, then sendWatchPreset(false), then a type 2 SetPreset event, then
                    // showTourState(true, false).
                    if (detectTrack.getEnable() == 1) {
                        view.showResult(true, FunSDK.TS("Waiting2"));
                        sendWatchPreset(false);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigRequestFailed(String key, int type) {
        Log.d("TourFragment", "jsonName=" + key + ",configType=" + type + ",请求失败");
        if (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key)) {
            // Only a read started with requestDetectTrack(true) is retried, and only once, after
            // 1000 ms, together with a reload of the human detection config.
            if (trackRequested) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TourFragment", "重新请求追踪接口");
                        requestDetectTrack(false);
                        refresh();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onPresetSet(String deviceId, int channel) {
        if (!StringUtils.isStringNULL(deviceId)) {
            this.deviceId = deviceId;
        }
        this.channel = channel;
        // The listener is registered again under the class name with the stored device, which
        // keeps the previous id when the parameter is empty.
        this.configManager = ConfigManager.getInstance(this.context, getClass().getName(), this.deviceId, this);
    }

    @Override
    public void onPresetError(Message msg, MsgContent ex) {
        // Errors are shown only for the detect-track keys and SetPreset, and only when arg1 is
        // negative and the view is showing.
        if (msg != null && ex != null
                && (StringUtils.contrast(ex.str, "Detect.DetectTrack")
                || StringUtils.contrast(ex.str, "bypass@Detect.DetectTrack")
                || StringUtils.contrast(ex.str, "SetPreset"))
                && msg.arg1 < 0 && view.isShowing()) {
            view.dismissLoading();
            view.onError(msg, ex, "");
        }
    }

    @Override
    public void refresh() {
        // Loads HumanDetectionBean into ConfigManager's cache, which isTourRunning reads later.
        configManager.getConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true, false);
    }

    @Override
    public boolean isPtzSupported() {
        // With an AbilityManager from onChannelChanged, the check is made per channel; otherwise
        // FunSDK is asked per device and a value above 0 counts as supported. Both abilities are
        // required either way.
        if (abilityChecker != null) {
            boolean watchPointSupported = abilityChecker.isAbilitySupported(deviceId, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
            return abilityChecker.isAbilitySupported(deviceId, channel, "OtherFunction/SupportDetectTrack")
                    && watchPointSupported;
        } else {
            boolean watchPointSupported = FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
            return FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportDetectTrack") > 0
                    && watchPointSupported;
        }
    }

    @Override
    public boolean isTourRunning() {
        // Reads only the cached value, so this returns false until refresh has loaded it.
        HumanDetectionBean data = (HumanDetectionBean) this.configManager.getConfigValue("Detect.HumanDetection");
        if (data != null) {
            return data.isEnable();
        }
        return false;
    }

    @Override
    public void onPtzMove(int preset, int step) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // SetPresetCallback keeps the preset number so that the view can show it on success.
        model.controlPreset(deviceId, channel, "SetPreset", 0, preset, new SetPresetCallback(preset));
    }

    @Override
    public void onPtzDirection(int preset) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        model.controlPreset(deviceId, channel, "GotoPreset", 0, preset, new GotoPresetCallback());
    }

    @Override
    public void onPtzStart() {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // StopTourCallback calls onTourLoading on success.
        model.controlTour(deviceId, channel, "StopTour", 0, 0, new StopTourCallback());
    }

    @Override
    public void onPtzSpeed(int preset) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // A TourEndCallback is registered with each start, alongside the StartTour reply.
        model.controlTour(deviceId, channel, "StartTour", 0, preset, new StartTourCallback());
        model.registerTourEnd(new TourEndCallback());
    }

    @Override
    public void onPresetChanged(int preset, int tour) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // Deletion takes two steps: ClearPreset first, then DeleteTourCallback sends DeleteTour
        // with the same preset and tour.
        model.controlPreset(deviceId, channel, "ClearPreset", 0, preset, new DeleteTourCallback(preset, tour));
    }

    @Override
    public void onTourStep(int tour, int preset, int step) {
        view.showResult(false, FunSDK.TS("Waiting2"));
        // Adding also takes two steps: SetPreset with the tour argument, then AddTourCallback
        // sends AddTour. The constructor's first parameter is presetIndex, so it receives tour
        // here.
        model.controlPreset(deviceId, channel, "SetPreset", 0, tour, new AddTourCallback(tour, preset, step));
    }

    @Override
    public void onTourStart() {
        view.showResult(true, FunSDK.TS("request_data"));
        // TourListCallback may clear the returned tour instead of showing it.
        model.getTour(deviceId, channel, new TourListCallback());
    }

    @Override
    public void clearTour() {
        sendWatchPreset(true);
    }

    @Override
    public void onPtzStop() {
        requestDetectTrack(true);
    }

    @Override
    public void onPresetSelected(int selectedId) {
        // Each of the three setters changes the bean that getConfigValue returned and then saves
        // by key only; with multiChannel the bypass key and channel are used, otherwise the plain
        // key and -1.
        if (detectTrack != null) {
            detectTrack.setEnable(selectedId);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void onTourStop(int seekBarProgress) {
        if (detectTrack != null) {
            detectTrack.setSensitivity(seekBarProgress);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void onTourSelected(int positionIndex) {
        if (detectTrack != null) {
            detectTrack.setReturnTime(positionIndex);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void removeAllCallback() {
        // Both detachments are needed, since ConfigManager events and model callbacks reach this
        // presenter on separate paths.
        if (this.configManager != null) {
            this.configManager.removeListener(getClass().getName());
        }
        this.model.removeAllCallback();
    }

    @Override
    public void onChannelChanged(AbilityManager abilityManager) {
        this.abilityChecker = abilityManager;
    }

    // Stores preset 100 as the watch point of the detect track
    public void sendWatchPreset(boolean needRefresh) {
        // Sets the flag before sending, so the type 2 SetPreset event in onConfigChanged reports
        // the value from this call.
        watchEnabled = needRefresh;
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = "SetPreset";
        OPPTZControlBean.Parameter param = bean.Parameter;
        param.Channel = channel;
        param.Preset = 100;
        // The name is the localized "preset" string followed by 100.
        param.PresetName = FunSDK.TS("preset") + "100";
        configManager.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, true);
    }

    public void clearTour(int tourId) {
        view.showResult(true, FunSDK.TS("Waiting2"));
        // ClearTourCallback calls onTourDone on success; TourListCallback calls this for tours it
        // rejects.
        model.controlTour(deviceId, channel, "ClearTour", 0, tourId, new ClearTourCallback());
    }

    public void requestDetectTrack(boolean requestNow) {
        // Records whether a failed read may be retried once; see onConfigRequestFailed.
        trackRequested = requestNow;
        if (multiChannel) {
            configManager.getConfig("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true, false);
        } else {
            configManager.getConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true, false);
        }
    }

    /**
     * Returns true when Ids never decrease, with equal neighbours allowed. For example, Ids 1, 3,
     * 3 give true, while 2, 1 return false at index 1. An empty or single-item list gives true.
     */
    public final boolean isIdSorted(List<TourBean> tourList) {
        int id = 0;
        for (int i = 0; i < tourList.size(); i++) {
            if (i == 0) {
                id = tourList.get(0).Id;
            } else {
                if (id > tourList.get(i).Id) {
                    return false;
                }
                id = tourList.get(i).Id;
            }
        }
        return true;
    }

    /**
     * Shared error path for every BaseCallback; it does nothing while the view is hidden, so the
     * loading state is left as it is.
     */
    public final void handleError(Message msg, MsgContent ex, String errDesc) {
        if (view.isShowing()) {
            view.dismissLoading();
            view.onError(msg, ex, errDesc);
        }
    }

    /**
     * Keeps the preset number from onPtzMove so that success can report it to the view.
     */
    class SetPresetCallback extends BaseCallback<Object> {
        private final int presetIndex;

        public SetPresetCallback(int presetIndex) {
            this.presetIndex = presetIndex;
        }

        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.dismissLoading();
                view.showPresetIndex(presetIndex);
            }
        }
    }

    class GotoPresetCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.dismissLoading();
            }
        }
    }

    class StartTourCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.dismissLoading();
                view.onTourEmpty();
            }
        }
    }

    class StopTourCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.dismissLoading();
                view.onTourLoading();
            }
        }
    }

    class ClearTourCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.dismissLoading();
                view.onTourDone();
            }
        }
    }

    /**
     * Registered by onPtzSpeed; it only switches the view to the loading state and does not
     * dismiss loading.
     */
    class TourEndCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            if (view.isShowing()) {
                view.onTourLoading();
            }
        }
    }

    class TourListCallback extends BaseCallback<List<PTZTourBean>> {
        @Override
        public void onSuccess(List<PTZTourBean> data) {
            if (view.isShowing()) {
                // Only the first tour in the list is checked; a tour with more than three points
                // is cleared rather than shown. A null or empty list falls through to showTour(null).
                if (data != null && data.isEmpty()) {
                    data = null;
                }
                // The size check comes first, and the order check applies only to tours of three
                // points or fewer. For example, points with Ids 5, 2 fail isIdSorted and the tour
                // is cleared by its Id.
                if (data != null && data.get(0).Tour.size() > 3) {
                    clearTour(data.get(0).Id);
                } else if (data != null && !isIdSorted(data.get(0).Tour)) {
                    clearTour(data.get(0).Id);
                } else {
                    view.dismissLoading();
                    view.showTour(data == null ? null : data.get(0));
                }
            }
        }
    }

    /**
     * The first step of a deletion; its success starts DeleteTour with the stored values, and the
     * inner callback updates the view.
     */
    class DeleteTourCallback extends BaseCallback<Object> {
        private final int presetIndex;
        private final int tourId;

        public DeleteTourCallback(int presetIndex, int tourId) {
            this.presetIndex = presetIndex;
            this.tourId = tourId;
        }

        @Override
        public void onSuccess(Object data) {
            model.controlTour(deviceId, channel, "DeleteTour", presetIndex, tourId, new DeleteTourResultCallback());
        }

        /**
         * Being an inner class, it reads presetIndex from the enclosing DeleteTourCallback for
         * showPresetCount.
         */
        class DeleteTourResultCallback extends BaseCallback<Object> {
            @Override
            public void onSuccess(Object data) {
                if (view.isShowing()) {
                    view.dismissLoading();
                    view.showPresetCount(presetIndex);
                }
            }
        }
    }

    /**
     * The first step of adding a tour point; the fields carry onTourStep's arguments over to the
     * AddTour command.
     */
    class AddTourCallback extends BaseCallback<Object> {
        private final int presetIndex;
        private final int tourId;
        private final int step;

        public AddTourCallback(int presetIndex, int tourId, int step) {
            this.presetIndex = presetIndex;
            this.tourId = tourId;
            this.step = step;
        }

        @Override
        public void onSuccess(Object data) {
            // Sends AddTour with the extra step argument, which the DeleteTour call lacks.
            model.controlTour(deviceId, channel, "AddTour", presetIndex, tourId, step, new AddTourResultCallback());
        }

        class AddTourResultCallback extends BaseCallback<Object> {
            @Override
            public void onSuccess(Object data) {
                if (view.isShowing()) {
                    view.dismissLoading();
                    view.showTourIndex(presetIndex);
                }
            }
        }
    }

    /**
     * Base for every command callback here; subclasses implement only onSuccess, and any failure
     * goes to handleError.
     */
    public abstract class BaseCallback<T> implements TourController.TourCallback<T> {
        @Override
        public void onError(Message msg, MsgContent ex, String errDesc) {
            handleError(msg, ex, errDesc);
        }
    }
}
