/*
 * Receives the alarm types and the channel list chosen for a wake-up reservation.
 */
package app.reserve.wakeup;

// 来电预约
public interface ReserveWakeUpListener {

    void setAlarmFlags(boolean motion, boolean humanBody, boolean humanFace, boolean sound);

    void setChannels(int[] channels);
}
