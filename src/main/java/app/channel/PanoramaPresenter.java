/*
 * Connects a PlayerView and its panorama control to device configuration commands sent through
 * ConfigManager. loadPanorama requests the "GoToPosition" configuration; on success the bean's
 * horizontal steps and current position are passed to the view with any cached panoramic JPEG.
 * Dragging the panorama shows one of nine cached tile images and sends an "OPPTZControl" move,
 * with only one move in flight at a time: pendingPosition holds the latest requested position, and
 * onDeviceMessage resends it when the acknowledged position differs.
 */
package app.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import alarm.push.ConfigManager;
import hm.DeviceListener;
import app.player.view.PlayerView;
import app.util.FileUtils2;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import java.io.File;
import java.util.ArrayList;

public class PanoramaPresenter  implements DeviceListener, IFunSDKResult, PanoramaView.OnPanoramaViewListener {

    public PlayerView instance;
    public int funSdkId;
    public ConfigManager sdkHandler;
    public GoToPositionBean position;
    public int stepSize;
    /**
     * Holds -1 while no move is in flight; otherwise it holds the position sent or the newest one
     * requested during the wait.
     */
    public int pendingPosition = -1;
    public ArrayList<String> list = new ArrayList<>();
    public String deviceId;

    public PanoramaPresenter(Context context, PlayerView view){
        instance = view;
        // The registered id gates sendGoToPosition; release resets it to 0 so later drags only
        // record a position.
        funSdkId = FunSDK.GetId(funSdkId, this);
        sdkHandler = ConfigManager.getInstance(context, this.getClass().getName(), null,this);
    }

    @Override
    public void onTouchEnd() {
        if (instance != null){
            instance.onStart2();
        }
    }

    @Override
    public void onConfigFailure(String msg, int seq) {
        // Only a GoToPosition failure with seq 2 reaches the view, as an unsuccessful snapshot
        // with no bitmap.
        if (seq == 2) {
            if (StringUtils.contrast(msg, "GoToPosition")) {
                if (instance != null) {
                    instance.onSnapshot(false, null, 0, 0);
                }
            }
        }
    }

    @Override
    public void onTouchStart() {
        if (instance != null){
            instance.hideControls();
        }
    }

    @Override
    public void onPositionChanged(int progress) {
        if (instance != null && position != null) {
            String path1 = MyApplication.downloadPath + File.separator + deviceId + "_Panoramic";
            // Maps the progress onto tiles 0 to 8; for example, with 360 horizontal steps,
            // progress 200 gives 1800 / 360 = 5, and progress 360 gives 9, which is clamped to 8.
            int index = progress * 9 / position.getHorSteps();
            if (index >= 9) index = 8;
            String path2 = path1 + "_" + index + ".jpg";
            instance.showTitle(path2);
            sendGoToPosition(progress);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    public final void sendGoToPosition(int position) {
            // While a move is in flight, intermediate positions overwrite each other and only the
            // newest is kept.
            if(funSdkId != 0 && pendingPosition < 0){
                this.pendingPosition = position;
                OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
                bean.setCommand("GoToPosition");

                bean.getParameter().getPoint().setLeft(position);
                // The vertical coordinate always comes from the loaded configuration, so position
                // must already be set.
                bean.getParameter().getPoint().setTop(this.position.getVerStart());

                // The position travels with the command, and onDeviceMessage compares the reply's
                // seq against pendingPosition.
                sdkHandler.sendCommand("OPPTZControl", 1400, HandleConfigData
                                .getSendData("OPPTZControl", "0x08", bean),
                        null, position, true, false);

            } else {
                this.pendingPosition = position;
            }
    }


    /****
     * 加载全景图
     *
     * @param devID 设备ID
     */
    public void loadPanorama(String devID){
        // The id is also used to build the cached image paths.
        deviceId = devID;
        sdkHandler.setDeviceId(devID);
        sdkHandler.sendCommand("GoToPosition", 1360, null,
                GoToPositionBean.class, true, false);
    }
    /*****
     * 判断是否是共享设备
     *
     * @return 共享设备或无法判断时返回true
     */
    public boolean isSharedDevice(String id) {
        if (StringUtils.isStringNULL(id))
            return true;
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(id);
        if (devInfo != null){
            return devInfo.isSharedDev();
        }
        return true;
    }

    public void release(){
        FunSDK.UnRegUser(funSdkId);
        funSdkId = 0;
        sdkHandler.removeListener(this.getClass().getName());
    }

    public void register() {
        if(sdkHandler != null){
            // Uses the class name as the listener key, matching release and unregister.
            sdkHandler.addListener(this.getClass().getName(),this);
        }
    }

    public void unregister() {
        if(sdkHandler != null){
            sdkHandler.removeListener(this.getClass().getName());
        }
    }

    @Override
    public void onDeviceMessage(Message msg, MsgContent ex) {
        if (msg == null || ex == null) return ;
        if (StringUtils.contrast(ex.str, "OPPTZControl")) {
            // For example, if position 100 was sent and the user dragged to 150 before the reply
            // for 100 arrived, 150 is sent next.
            if (this.pendingPosition >= 0) {
                //这个的含义是：当前回应码一样，也就是发送一个，这个回应一个，所以当前的可以不需要再多次请求
                if (this.pendingPosition != ex.seq) {
                    int oldValue = this.pendingPosition;
                    // Clearing first is required, because sendGoToPosition only sends while
                    // pendingPosition is negative.
                    this.pendingPosition = -1;
                    sendGoToPosition(oldValue);
                } else {
                    this.pendingPosition = -1;
                }
            }
        }
    }

    @Override
    public void onConfigSuccess(String msg, int code) {
        if (code == 2) {
            if (StringUtils.contrast(msg, "GoToPosition")) {
                position = (GoToPositionBean) sdkHandler.getConfigValue(msg);
                if (position != null) {
                    // Integer division gives, for example, 45 for 360 steps.
                    stepSize = position.getHorSteps() / 8;
                    if (instance != null) {
                        String path = MyApplication.downloadPath + File.separator + deviceId + "_Panoramic.jpg";
                        Bitmap bitmap = null;
                        // A missing file leaves the bitmap null, but the snapshot is still
                        // reported as successful.
                        if (FileUtils2.isFilePath(path)) {
                            bitmap = BitmapFactory.decodeFile(path);
                        }
                        instance.onSnapshot(true, bitmap, position.getHorSteps(), position.getHorNow());
                    }
                }
            } else if (StringUtils.contrast(msg, "OPPTZControl")) {
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Results arriving through FunSDK are ignored; device replies are handled in
        // onDeviceMessage.
        return 0;
    }
}
