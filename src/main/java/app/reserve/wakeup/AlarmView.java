package app.reserve.wakeup;

import android.content.Context;

/**
 * Alarm settings page of a base station: push, voice/light tips, alarm tone and volume.
 */
public interface AlarmView {
    Context getContext();

    void onAlarmConfigLoaded(boolean success);

    void onConfigSaved(boolean success);

    void showLocalTipSwitch(boolean voiceTip, boolean ledTip);

    /**
     * Name of the alarm tone in use (null when none was found).
     */
    void showVoiceTip(String name);

    void showVolume(int volume);

    /**
     * State of the push switch on the page (0 = on).
     */
    int getSubscribeMode();
}
