package channel;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import app.monitor.player.MonitorPlayer;

/**
 * Lens and zoom state of the channel shown in the live view: how many lenses it has, which
 * sensor is shown, the zoom steps of the seek bars, and the zoom and sensor commands sent to the
 * device.
 */
public class ChannelInfoManager {
    public final Context context;
    public int lensCount;
    public int maxZoom;
    public int scaleStep = 5;
    public int sensorIndex;
    public int scaleProgress;
    public int extraSensor = 1;
    public int selectedLens = -1;
    public int defaultSensor = -1;
    public byte currentSensor;
    public float scaleTimes;
    public String devId;
    public int streamType;
    public int channel;
    /** Zoom factor per step, index 0 first; null until the channel is bound. */
    public float[] scaleConfig;
    /** Offsets and calibration of each lens, null until the channel is bound. */
    public float[] lensConfig;
    public boolean calibrated;

    public ChannelInfoManager(Context context) {
        this.context = context;
    }

    public void setLensCount(int count) {
        lensCount = count;
    }

    public int getLensCount() {
        return lensCount;
    }

    /** Lens mode: 2 or 3 for a two- or three-lens camera, 0 without several lenses. */
    public int getLensMode() {
        return lensCount >= 2 ? lensCount : 0;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /** Binds the device channel whose zoom is controlled, with one scale entry per zoom step. */
    public void bindChannel(String devId, int streamType, int channel) {
        this.devId = devId;
        this.streamType = streamType;
        this.channel = channel;
        int count = Math.max(maxZoom, 1);
        scaleConfig = new float[count + 1];
        for (int i = 0; i <= count; i++) {
            scaleConfig[i] = i;
        }
        lensConfig = new float[Math.max(lensCount, 1) * 2];
    }

    public void setScaleStep(int step) {
        scaleStep = step;
    }

    public void setSensorIndex(int index) {
        sensorIndex = index;
    }

    public int getScaleProgress() {
        return scaleProgress;
    }

    public float[] getScaleConfig() {
        return scaleConfig;
    }

    public int getScaleCount() {
        return scaleConfig == null ? 0 : scaleConfig.length - 1;
    }

    public float getScaleValueAt(int index) {
        return scaleConfig[index];
    }

    public float getDefaultScale(int count) {
        return scaleConfig == null || scaleConfig.length == 0 ? 0 : scaleConfig[0];
    }

    /** The zoom as a factor of the whole picture: 1 plus the steps moved. */
    public float getScale() {
        return 1.0f + (scaleStep > 0 ? (float) scaleProgress / scaleStep : 0);
    }

    public void setScaleTimes(float times) {
        scaleTimes = times;
        scaleProgress = (int) (times * scaleStep);
    }

    public void setCurrentSensor(byte sensor) {
        currentSensor = sensor;
    }

    public float[] getLensConfig() {
        return lensConfig;
    }

    public float getZoomFactor(byte sensor) {
        return scaleTimes * sensor;
    }

    public float getBaseZoom(byte sensor) {
        return scaleTimes;
    }

    public float getLensOffsetX(String devId, byte sensor) {
        return lensConfig == null || sensor * 2 >= lensConfig.length ? 0 : lensConfig[sensor * 2];
    }

    public float getLensOffsetY(String devId, byte sensor) {
        return lensConfig == null || sensor * 2 + 1 >= lensConfig.length ? 0 : lensConfig[sensor * 2 + 1];
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    public float[] getCalibrationData() {
        calibrated = true;
        return lensConfig;
    }

    public int getDefaultSensor() {
        return defaultSensor;
    }

    public void setDefaultSensor(int sensor) {
        defaultSensor = sensor;
    }

    public int getSelectedLens() {
        return selectedLens;
    }

    public int getExtraSensor() {
        return extraSensor;
    }

    /** Zooms the player by a pinch (focus = scale - 1) and returns the new seek bar progress. */
    public int zoom(MonitorPlayer player, float focus, int channel, int type) {
        int max = Math.max(maxZoom, 1) * scaleStep;
        int progress = Math.max(0, Math.min(max, scaleProgress + Math.round(focus * scaleStep)));
        setScaleProgress(player, progress, channel, type);
        return progress;
    }

    /** A seek bar moved by the user: the zoom is stored and sent to the player's device. */
    public void setScaleProgress(MonitorPlayer player, int progress, int channel, int type) {
        scaleProgress = progress;
        sendScale(player.getDeviceSn(), player.getStreamType(), progress, channel, type);
    }

    public void setScaleParam(String devId, int streamType, int progress, int channel, int type) {
        scaleProgress = progress;
        sendScale(devId, streamType, progress, channel, type);
    }

    /** Sends the zoom (progress in steps of scaleStep) of one lens to the device. */
    public void sendScale(String devId, int lens, int progress, int channel, int type) {
        scaleTimes = scaleStep > 0 ? (float) progress / scaleStep : 0;
        JSONObject scale = new JSONObject();
        scale.put("Lens", lens);
        scale.put("Times", scaleTimes);
        scale.put("Type", type);
        JSONObject json = new JSONObject();
        json.put("Name", "OPScaleCtrl");
        json.put("OPScaleCtrl", scale);
        FunSDK.DevSetConfigByJson(0, devId, "OPScaleCtrl", json.toJSONString(), channel, 5000, 0);
    }

    /** Shows another sensor (lens) of the device's channel. */
    public void switchSensor(String devId, int sensor, int type, int channel) {
        selectedLens = sensor;
        JSONObject lens = new JSONObject();
        lens.put("Sensor", sensor);
        lens.put("Type", type);
        JSONObject json = new JSONObject();
        json.put("Name", "OPSwitchSensor");
        json.put("OPSwitchSensor", lens);
        FunSDK.DevSetConfigByJson(0, devId, "OPSwitchSensor", json.toJSONString(), channel, 5000, 0);
    }
}
