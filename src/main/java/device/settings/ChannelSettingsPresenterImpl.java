/*
 * Loads and saves one channel's settings for the view. loadSettings fires four model reads in
 * parallel and caches each result. It counts completions down from four and hides the loading
 * indicator when all succeed. saveSettings refuses to run until all four caches are filled. It may
 * wake the device first, then retrySave sends only the settings that differ from the cache.
 * pendingSaves counts the requests in flight, and saveError stops a finish report once any write
 * fails.
 */
package device.settings;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bytes.ByteUtils;
import app.dratelix.ResultCallback;
import app.store.PrefsStore;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelSettingsPresenterImpl implements ChannelSettingsPresenter {
    public ChannelSettingsView view;
    public ChannelSettingsModel model;
    public VideoWidgetBean videoWidget;
    public List<String> channelTitles;
    public SystemManageShutDown shutDownConfig;
    public CameraParamBean cameraParam;

    /**
     * Counts load replies still outstanding; set to 4 at the start of each load.
     */
    public AtomicInteger pendingLoads;
    public boolean loadError = false;
    public AtomicInteger pendingSaves;
    public boolean saveError = false;

    public ChannelSettingsPresenterImpl(ChannelSettingsView view) {
        this.view = view;
        this.model = new ChannelSettingsModel();
        this.pendingLoads = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }


    @Override
    public void loadSettings(final String devMac, final int chnId) {
        view.showLoading(true, null);
        loadError = false;
        // Must equal the number of model reads issued below, or the loading indicator never closes
        // or closes early.
        pendingLoads.set(4);

        model.getVideoWidget(devMac, chnId, new LoadCallback<VideoWidgetBean>() {
            @Override
            public void onSuccess(VideoWidgetBean bean) {
                super.onSuccess(bean);

                Log.d("ccy", "\u83b7\u53d6VideoWidgetBean\u6210\u529f\uff0ctitle = " + bean.getChannelTitle().getName());
                videoWidget = bean;
            }
        });
        model.getChannelTitle(devMac, new LoadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                super.onSuccess(strings);
                Log.d("ccy", "\u83b7\u53d6ChannelTitle\u6210\u529f\uff0csize = " + strings.size() + ";str = " + strings.get(chnId));
                channelTitles = strings;
                // An empty channel title falls back to the device's stored name; if the device is
                // unknown, no name is shown.
                if (TextUtils.isEmpty(strings.get(chnId))) {
                    SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devMac);
                    if (dev != null) {
                        view.setChannelName(ByteUtils.readString(dev.st_1_Devname));
                    }
                } else {
                    view.setChannelName(strings.get(chnId));
                }
            }
        });
        // The shutdown config is read with channel -1 and the camera parameters with channel 0,
        // whatever chnId is; the matching writes in retrySave use the same values.
        model.getShutDownConfig(devMac, -1, new LoadCallback<SystemManageShutDown>() {
            @Override
            public void onSuccess(SystemManageShutDown bean) {
                super.onSuccess(bean);
                Log.d("ccy", "\u83b7\u53d6SystemManageShutDown\u6210\u529f\uff0ctime = " + bean.ShutDownMode);
                shutDownConfig = bean;
                view.setShutDownMode(shutDownConfig.ShutDownMode);
            }
        });
        model.getCameraParam(devMac, 0, new LoadCallback<CameraParamBean>() {
            @Override
            public void onSuccess(CameraParamBean bean) {
                // Called before the null check, so a null bean still counts as a completed load.
                super.onSuccess(bean);

                if (bean != null) {
                    cameraParam = bean;
                    int mirror = ByteUtils.stringToInt(bean.PictureMirror);
                    int flip = ByteUtils.stringToInt(bean.PictureFlip);
                    view.setMirrorAndFlip(mirror, flip);
                }
            }
        });
    }

    @Override
    public void destroy() {
        model.release();
    }

    @Override
    public void saveSettings(final String devMac, final int chnId, String title, int sleepMode, SDK_TitleDot titleDot, int mirror, int flip) {
        // Saving compares against and edits the cached beans, so all four must have loaded
        // successfully first.
        if (videoWidget == null || channelTitles == null || shutDownConfig == null || cameraParam == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));

        // Only device types accepted by PrefsStore get a wake-up first; a failed wake-up ends the
        // save with an error and no writes.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devMac))) {
            model.wakeUp(devMac, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    retrySave(devMac, chnId, title, sleepMode, titleDot, mirror, flip);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String tips) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            retrySave(devMac, chnId, title, sleepMode, titleDot, mirror, flip);
        }
    }

    public final void retrySave(String devMac, int chnId, String title, int sleepMode, SDK_TitleDot titleDot, int mirror, int flip) {
        saveError = false;
        // Each changed setting below increments the counter before its request is sent, so a fast
        // reply cannot bring it to zero early.
        pendingSaves.set(0);
        // For example, cached "Cam1" and new title "Door": the counter goes to 1, the cached list
        // is updated in place and the whole list is sent.
        if (!channelTitles.get(chnId).equals(title)) {
            pendingSaves.incrementAndGet();
            channelTitles.set(chnId, title);
            model.setChannelTitle(devMac, channelTitles, new SaveCallback<>());
        }
        if (!videoWidget.getChannelTitle().getName().equals(title)) {
            pendingSaves.incrementAndGet();
            videoWidget.getChannelTitle().setName(title);
            model.setVideoWidget(devMac, chnId, videoWidget, new SaveCallback<>());
        }
        if (titleDot != null) {
            pendingSaves.incrementAndGet();
            model.setTitleDot(devMac, titleDot, new SaveCallback<>());
        }
        if (shutDownConfig.ShutDownMode != sleepMode) {
            pendingSaves.incrementAndGet();
            shutDownConfig.ShutDownMode = sleepMode;
            model.setShutDownConfig(devMac, -1, shutDownConfig, new SaveCallback<>());
        }

        // Mirror and flip are compared as strings. If either differs, both cached fields are
        // overwritten and a single camera write is sent.
        String mirrorString = ByteUtils.intToString(mirror);
        String flipString = ByteUtils.intToString(flip);
        if (!StringUtils.contrast(cameraParam.PictureMirror, mirrorString) ||
                !StringUtils.contrast(cameraParam.PictureFlip, flipString)) {
            cameraParam.PictureMirror = mirrorString;
            cameraParam.PictureFlip = flipString;
            pendingSaves.incrementAndGet();
            model.setCameraParam(devMac, 0, cameraParam, new SaveCallback<>());
        }

        //预先计入设备信息的保存请求，未发送时再减回
        pendingSaves.incrementAndGet();
        SDBDeviceInfo sdkDev = DataCenter.getInstance().getDeviceByMac(devMac);
        // The device rename is sent only for a known device and a non-empty title; otherwise the
        // pre-counted request is taken back below.
        if (sdkDev != null && !TextUtils.isEmpty(title)) {
            ByteUtils.writeString(sdkDev.st_1_Devname, title);
            model.changeDeviceInfo(sdkDev, new SaveCallback<>());
            if (pendingSaves.get() == 0) {
                view.dismissLoading();
                view.onSaveFinished();
            }
            return;
        }

        // For example, with nothing changed and no rename, the counter goes from 1 to 0 here and
        // the save is reported finished at once.
        if (pendingSaves.decrementAndGet() == 0 && !saveError) {
            view.dismissLoading();
            view.onSaveFinished();
        }
    }

    /**
     * Shared completion for every save request: each success counts one down and the last one
     * finishes the save.
     */
    public class SaveCallback<T> implements ResultCallback<T> {

        @Override
        public void onSuccess(T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveError) {
                view.dismissLoading();
                view.onSaveFinished();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String tips) {
            // Set before the error is shown, so successes that arrive later no longer report a
            // finished save.
            saveError = true;
            view.dismissLoading();
            view.showError(msg, ex, tips);
        }
    }

    /**
     * Subclasses must call super.onSuccess, since that call is what counts the reply toward
     * closing the loading indicator.
     */
    public abstract class LoadCallback<T> implements ResultCallback<T> {
        //只要有一个请求失败就不再等待了，直接显示加载失败，其他请求返回后直接忽略
        @Override
        public void onFailure(Message msg, MsgContent ex, String tips) {
            loadError = true;
            view.dismissLoading();
            view.showError(msg, ex, tips);
        }

        @Override
        public void onSuccess(T data) {
            //每个请求成功则将待处理的任务减一
            pendingLoads.decrementAndGet();
            //所有请求都成功了并且没有加载失败则关闭加载提示
            if (pendingLoads.get() == 0 && !loadError) {
                view.dismissLoading();
            }
        }
    }

}
