/*
 * Builder for ScanRecordLiteMessage values, starting from the shared default ScanRecordLiteMessage
 * instance.
 */
package proto;

public final class ScanRecordBuilderLite extends ProtoBuilder<ScanRecordLiteMessage, ScanRecordBuilderLite> implements MessageView {
    public ScanRecordBuilderLite(ScanRecordLiteTag tag) {
        super(ScanRecordLiteMessage.getDefaultInstance());
    }
}
