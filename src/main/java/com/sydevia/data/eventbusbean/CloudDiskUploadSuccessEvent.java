package com.sydevia.data.eventbusbean;

/**
 * Posted when a local file has been uploaded to the cloud disk; carries the local file's path.
 */
public class CloudDiskUploadSuccessEvent {
    public String path;

    public CloudDiskUploadSuccessEvent(String path) {
        this.path = path;
    }
}
