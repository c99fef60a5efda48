/*
 * Drives a panoramic camera view. It asks the device for its panorama position config and hands
 * the saved panorama image and step counts to the DetectPlayControl callback. It also turns drags
 * on the PanoramaView into GoToPosition PTZ commands, and forwards touch start and end to the
 * callback as toggleRecord and onStartPlay. Each move is sent through configManager with the
 * position as its sequence value, and onFunSdkMessage compares the reply against pendingPosition
 * so that only the newest queued position is sent next. goToPosition reads panoramaPosition, which
 * is filled only after setDeviceSn's config request returns through onConfigResult.
 */
package app.telbenex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import app.util.FileUtils2;

import hm.DeviceListener;

import java.io.File;
import java.util.ArrayList;

import app.detect.track.DetectPlayControl;

import alarm.push.ConfigManager;

public class PanoramaController implements DeviceListener, IFunSDKResult, PanoramaView.OnPanoramaViewListener {
    public int sdkHandle;
    public GoToPositionBean panoramaPosition;
    public ConfigManager configManager;
    public String deviceSn;
    /**
     * -1 means no move is in flight. Any value of 0 or more is the last requested horizontal
     * position, either already sent and awaiting its reply or waiting to be sent.
     */
    public int pendingPosition = -1;
    public int horStepsPerView; // 每个分区的步长
    public DetectPlayControl callback; // 回调接口

    public ArrayList<String> historyList = new ArrayList<>();

    public PanoramaController(Context context, DetectPlayControl callback) {
        this.callback = callback;
        // The returned handle routes SDK replies to this object; release unregisters it and sets
        // it to 0, which goToPosition treats as not ready.
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
        this.configManager = ConfigManager.getInstance(context, this.getClass().getName(), null, this);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onPositionChanged(int horPos) {
        if (this.callback == null) return;
        if (this.panoramaPosition == null) return;
        // Maps the horizontal position onto one of nine image slices with integer math. For
        // example, with horSteps 360 and horPos 200, 200*9/360 gives 5; horPos 360 gives 9, which
        // is clamped to the last slice, 8.
        int temp = horPos * 9 / this.panoramaPosition.getHorSteps();
        if (temp >= 9) temp = 8;
        String path = MyApplication.downloadPath + File.separator + deviceSn + "_" + "Panoramic" + "_" + temp + ".jpg";
        callback.showMessage(path);
        goToPosition(horPos);
    }

    @Override
    public void onTouchStart() {
        if (this.callback == null) return;
        this.callback.toggleRecord();
    }

    @Override
    public void onTouchEnd() {
        if (this.callback == null) return;
        this.callback.onStartPlay();
    }

    // Only one move is sent at a time; a newer position waits until the previous reply arrives
    public final void goToPosition(int pos) {
        // While a move awaits its reply, or while the handle is 0, the position is only stored and
        // is sent later from onFunSdkMessage.
        if (this.sdkHandle == 0 || this.pendingPosition >= 0) {
            pendingPosition = pos;
            return;
        }
        pendingPosition = pos;
        OPPPanoramaPTZControlBean pTZControlBean = new OPPPanoramaPTZControlBean();
        pTZControlBean.setCommand("GoToPosition");
        pTZControlBean.getParameter().getPoint().setLeft(pos);
        pTZControlBean.getParameter().getPoint().setTop(panoramaPosition.getVerStart());
        // The position is passed as the sequence value, so the reply's seq tells which position
        // the device acknowledged.
        this.configManager.sendCommand("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", pTZControlBean), null, pos, true, false);
    }

    public void setDeviceSn(String sn) {
        this.deviceSn = sn;
        this.configManager.setDeviceId(sn);
        // Requests the GoToPosition config decoded as GoToPositionBean; the result arrives in
        // onConfigResult.
        this.configManager.sendCommand("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    public void release() {
        FunSDK.UnRegUser(this.sdkHandle);
        this.sdkHandle = 0;
        this.configManager.removeListener(getClass().getName());
    }

    @Override
    public void onFunSdkMessage(Message message, MsgContent msgContent) {
        if (message == null) return;
        if (msgContent == null) return;
        if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
            // If pendingPosition differs from the acknowledged seq, a newer position was queued
            // meanwhile. Example: 100 is sent, a drag stores 150, and the reply with seq 100
            // triggers sending 150. Pending is cleared first, because otherwise goToPosition would
            // only queue it again.
            if (this.pendingPosition >= 0 && this.pendingPosition != msgContent.seq) {
                int needSend = this.pendingPosition;
                this.pendingPosition = -1;
                this.goToPosition(needSend);
            } else {
                this.pendingPosition = -1;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onSdkStateChanged(String type, int code) {
        if (code == 2) {
            if (StringUtils.contrast(type, "GoToPosition")) {
                if (this.callback == null) return;
                this.callback.onCapture(false, null, 0, 0);
            }
        }
    }

    @Override
    public void onConfigResult(String type, int code) {
        if (code == 2) {
            if (StringUtils.contrast(type, "GoToPosition")) {
                this.panoramaPosition = (GoToPositionBean) this.configManager.getConfigValue(type);
                if (this.panoramaPosition != null) {
                    // One eighth of the horizontal range, e.g. 360 steps gives 45 per view.
                    this.horStepsPerView = this.panoramaPosition.getHorSteps() / 8;
                    if (this.callback == null) return;
                    // This is the whole panorama image, without a slice index. If the file is
                    // absent, onCapture receives a null bitmap along with the step counts.
                    String path = MyApplication.downloadPath + File.separator + deviceSn + "_" + "Panoramic" + ".jpg";
                    Bitmap bitmap = null;
                    if (FileUtils2.isFilePath(path)) {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                    this.callback.onCapture(true, bitmap, this.panoramaPosition.getHorSteps(), this.panoramaPosition.getHorNow());
                }
            } else {
                StringUtils.contrast(type, "OPPTZControl");
            }
        }
    }

    /**
     * The listener is keyed by class name; release and unregisterListener remove the same key.
     */
    public void registerListener() {
        if (this.configManager != null) {
            this.configManager.addListener(this.getClass().getName(), this);
        }
    }

    public void unregisterListener() {
        if (this.configManager != null) {
            this.configManager.removeListener(this.getClass().getName());
        }
    }
}
