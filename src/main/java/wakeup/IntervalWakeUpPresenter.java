/*
 * Declares the two presenter entry points: loading a device's interval wake-up settings and saving
 * them from a Bundle.
 */
package wakeup;

import android.os.Bundle;

import app.dratelix.Presenter;

/**
 * @function 间隔唤醒设置
 */
public interface IntervalWakeUpPresenter extends Presenter {

    void loadIntervalWakeUp(String devMac, int channelId);

    void saveIntervalWakeUp(String devMac, int channelId, Bundle data);
}
