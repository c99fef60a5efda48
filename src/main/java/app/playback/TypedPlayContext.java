package app.playback;

import media.PlayInfo;
import record.RecordLenType;

/**
 * The play info of a playback player: the device and channel, plus the finder that searches its
 * records and whether short (event) or long records are played.
 */
public class TypedPlayContext<F> extends PlayInfo {
    public F finder;
    public RecordLenType recordLength = RecordLenType.RECORD_LEN_LONG;

    public TypedPlayContext(F finder, String deviceId) {
        this.finder = finder;
        this.devId = deviceId;
        this.deviceSn = deviceId;
    }

    public F getFinder() {
        return finder;
    }

    public RecordLenType getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordLenType recordLength) {
        this.recordLength = recordLength;
    }
}
