/*
 * Builder for ScanRecordMessage values, starting from the shared default ScanRecordMessage
 * instance.
 */
package proto;

public final class ScanRecordBuilder extends ProtoBuilder<ScanRecordMessage, ScanRecordBuilder> implements MessageView {
    public ScanRecordBuilder(ScanRecordTag tag) {
        super(ScanRecordMessage.getDefaultInstance());
    }
}
