/*
 * Builder for ScanRecordSampleMessage values, starting from the shared default
 * ScanRecordSampleMessage instance.
 */
package proto;

public final class ScanRecordSample extends ProtoBuilder<ScanRecordSampleMessage, ScanRecordSample> implements MessageView {
    public ScanRecordSample(ScanRecordSampleTag tag) {
        super(ScanRecordSampleMessage.getDefaultInstance());
    }
}
