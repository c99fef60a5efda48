package com.sydevia.data.eventbusbean;

/**
 * Event: the video call screen has ended; delayed is true when it is posted a while after the
 * player started rather than on finish.
 */
public class VideoCallFinishEvent {
    private boolean delayed;

    public VideoCallFinishEvent() {
    }

    public VideoCallFinishEvent(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean isDelayed() {
        return delayed;
    }
}
