/*
 * View contract tied to PelteTorPresenter through BaseView. Each setter takes a boolean or an int,
 * the int ones covering modes and PIR values, and refresh takes no arguments.
 */
package peltetor;

import app.dratelix.BaseView;

public interface PelteTorView extends BaseView<PelteTorPresenter> {

    void setWifiWakeupEnabled(boolean enabled);
    void setChargeNoShutdownEnabled(boolean enabled);
    void setForceShutDownEnabled(boolean enabled);
    void setNotifyLightEnabled(boolean enabled);
    void setStorageMode(int mode);
    void setSmartH264Enabled(boolean enabled);
    void setDisplayMode(int mode);
    void setFishEyeMode(int mode);
    void setRecordMode(int mode);
    void setCaptureMode(int mode);
    void setEncodeMode(int mode);
    void setPirDelay(int value);
    void setPirTimeout(int value);
    void setPirSensitivity(int value);
    void refresh();
}
