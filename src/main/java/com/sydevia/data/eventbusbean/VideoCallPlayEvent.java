/*
 * Holds one isPlay flag, set by the constructor or the setter; the no-argument constructor leaves
 * it false.
 */
package com.sydevia.data.eventbusbean;

public class VideoCallPlayEvent {
    private boolean isPlay;

    public VideoCallPlayEvent() {
    }


    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public VideoCallPlayEvent(boolean isPlay) {

        this.isPlay = isPlay;
    }
}
