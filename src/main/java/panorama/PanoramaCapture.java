/*
 * Captures a panorama by stepping the camera through nine horizontal positions and saving a
 * picture at each. start registers an SDK handle and asks the ConfigManager for the GoToPosition
 * config; its arrival sets the step width and moves to step 0. Each step sends a PTZ command
 * tagged with the step index. When the device acknowledges it, a picture is saved under a file
 * name holding the device and step, and when that save reply for the current step returns, the
 * result is recorded and the next step begins. After step 8 the listener gets the whole list; a
 * failure at any step ends the run with a toast and a null result.
 */
package panorama;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;

import app.util.FileUtils2;

import common.SelectionCallback;

import device.DeviceListener;

import java.io.File;
import java.util.ArrayList;

import alarm.push.ConfigManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public class PanoramaCapture implements DeviceListener, IFunSDKResult, StateListener {
    public ConfigManager controller;
    public SelectionCallback listener;
    public String deviceId;
    public Context context;
    public int sdkHandle;
    public GoToPositionBean position;
    /**
     * Results of the pictures saved so far, in step order; handed to the listener after step 8.
     */
    public ArrayList<String> frames = new ArrayList<>();
    public int panLeft;
    /**
     * Step being awaited; -1 means none, and replies with any other sequence number are ignored.
     */
    public int stepIndex = -1;
    /**
     * One eighth of the horizontal range, so steps 0 to 8 span it end to end, e.g. 800 steps gives
     * 100 and lefts 0, 100, …, 800.
     */
    public int stepWidth;
    public boolean requesting;

    /**
     * Constructor
     *
     * @param context  the context
     * @param deviceId the device id
     * @param listener the listener
     */
    public PanoramaCapture(Context context, String deviceId, SelectionCallback listener) {
        this.deviceId = deviceId;
        this.context = context;
        this.listener = listener;
        this.controller = ConfigManager.getInstance(this.context, getClass().getName(), deviceId, this);
        // Registered both as state listener and as result listener, so config and device replies
        // for this device reach this object.
        this.controller.setResultListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("stepPosition:" + stepIndex + " message.arg1:" + msgContent.seq);
        // Only picture-save replies for the step currently awaited are handled; stale or other
        // replies fall through.
        if (msg.what == 5122) {
            if (stepIndex == msgContent.seq) {
                if (msg.arg1 >= 0) {
                    frames.add(msgContent.str);
                    // Step 8 is the last: the whole list goes out before the final single result,
                    // and no further move is sent.
                    if (msgContent.seq == 8) {
                        if (listener != null) {
                            listener.onListResult(frames);
                            listener.onResult(msgContent.seq, msgContent.str);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(msgContent.seq, msgContent.str);
                        }
                        // Chaining here keeps steps sequential: the next move is sent only after
                        // this step's picture is saved.
                        goToStep(msgContent.seq + 1);
                    }
                } else {
                    requesting = false;
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onResult(msgContent.seq, null);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Go to step.
     *
     * @param index the step index
     */
    public void goToStep(int index) {
        // Needs a registered handle and the position config; otherwise nothing is sent and no
        // status is reported.
        if (sdkHandle != 0 && position != null) {
            stepIndex = index;
            // E.g. stepWidth 450 and step 3 gives a left of 1350.
            panLeft = stepWidth * stepIndex;
            OPPPanoramaPTZControlBean bean = new OPPPanoramaPTZControlBean();
            bean.setCommand("GoToPosition");
            bean.getParameter().getPoint().setLeft(panLeft);
            // The vertical position stays at the config's start value for every step.
            bean.getParameter().getPoint().setTop(position.getVerStart());
            // The step index travels as the sequence number so the acknowledgement can be matched
            // to its step in onDeviceResult.
            controller.sendCommand("OPPTZControl", 1400,
                    HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, stepIndex, false,
                    false, 10000);
            if (listener != null) {
                listener.onStatus(stepIndex);
            }
        }
    }

    /**
     * Start.
     */
    public void start() {
        // Guards against a second registration and config request while one is pending; release
        // or a failed step clears the flag. A new run starts with no pictures.
        if (!requesting) {
            frames.clear();
            // Registers this object for SDK replies, which arrive in OnFunSDKResult.
            sdkHandle = FunSDK.GetId(sdkHandle, this);
            // The reply arrives in onGetConfigResult, which begins step 0.
            controller.sendCommand("GoToPosition", 1360, null, GoToPositionBean.class, true);
            requesting = true;
        }
    }

    /**
     * Release.
     */
    public void release() {
        // Resetting stepIndex to -1 makes any late reply with an old sequence number be ignored.
        FunSDK.UnRegUser(sdkHandle);
        sdkHandle = 0;
        stepIndex = -1;
        requesting = false;
        controller.removeListener(getClass().getName());
    }

    /**
     * Reset.
     */
    public void reset() {
        // Starts a fresh picture list and re-registers with the controller after detach.
        if (frames != null) {
            frames.clear();
        }
        if (controller != null) {
            controller.addListener(getClass().getName(), this);
        }
    }

    /**
     * Detach.
     */
    public void detach() {
        if (controller != null) {
            controller.removeListener(getClass().getName());
        }
    }

    @Override
    public void onDeviceResult(Message msg, MsgContent msgContent) {
        if (msg != null && msgContent != null) {
            if (msg.what == 5131) {
                if (StringUtils.contrast(msgContent.str, "OPPTZControl")) {
                    if (msg.arg1 >= 0) {
                        // E.g. step 3 writes <download path>/<device>_Panoramic_3.jpg; an existing
                        // file of that name is deleted first.
                        String path = MyApplication.downloadPath + File.separator + deviceId + "_Panoramic_" + msgContent.seq + ".jpg";
                        if (FileUtils2.isFilePath(path)) {
                            FileUtils2.deleteFile(path);
                        }
                        // The step index is passed on again as sequence number, so the save reply
                        // in OnFunSDKResult can be matched to stepIndex.
                        FunSDK.DevOption(sdkHandle, deviceId, 3, null, 0, 0, 15000, 0, path, msgContent.seq);
                    } else {
                        // A failed move ends the run and allows a new start.
                        requesting = false;
                        Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                        if (listener != null) {
                            listener.onResult(msgContent.seq, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // A 1360 status, the code used for the GoToPosition request, restarts the capture; start
        // ignores it while a run is pending.
        if (status == 1360) {
            start();
        }
    }

    @Override
    public void onGetConfigResult(String jsonName, int result) {
        // Only result 2 with a non-null config starts stepping; anything else leaves the run
        // pending with requesting still set.
        if (result == 2) {
            if (StringUtils.contrast(jsonName, "GoToPosition")) {
                position = (GoToPositionBean) controller.getConfigValue(jsonName);
                if (position != null) {
                    stepWidth = position.getHorSteps() / 8;
                    goToStep(0);
                }
            }
        }
    }

    @Override
    public void onSetConfigResult(String jsonName, int result) {

    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
