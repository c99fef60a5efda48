package state;

/**
 * The state of a file upload, as stored in the upload records.
 */
public enum UploadState {
    STATE_WAIT(0),
    STATE_UPLOAD(1),
    STATE_STOP(2),
    STATE_ERROR(3),
    STATE_FINISH(4);

    private final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
