/*
 * Receives the on or off state of the alarm and linkage switches.
 */
package app.settings.listener;

public interface SwitchListener {
    void setAlarmEnabled(boolean enabled);

    void setLinkageEnabled(boolean enabled);
}
