/*
 * Declares the lens commands of a multi-lens device, each addressed by device id: switching lens,
 * zoom scaling, and reading lens info and offsets; both offset getters return float lists.
 */
package app.sensor;

import java.util.ArrayList;

/**
 * Lens (sensor) commands of a multi-lens device.
 */
public interface SensorOperations {
    void switchSensor(String devId, int sensorId, int type, int index);

    void setScaleTimesSwitch(String devId, int SensorType, float timesOri, float times, int index, int streamType);

    void loadSensorFl(String devId, int index);

    ArrayList<Float> getOffsetX(String devId);

    void getSensorInfo(String devId, int index, int graphicsId);

    void setScale(String devId, float scale, int graphicsId);

    ArrayList<Float> getOffsetY(String devId);
}
