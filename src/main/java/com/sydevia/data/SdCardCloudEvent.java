/*
 * Event carrying one public boolean, set in the constructor, that says whether a video file is
 * present.
 */
package com.sydevia.data;

public class SdCardCloudEvent {

    public SdCardCloudEvent(boolean hasVideoFile) {
        this.hasVideoFile = hasVideoFile;
    }

    public boolean hasVideoFile;

}
