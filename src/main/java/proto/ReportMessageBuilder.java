/*
 * Builder for ReportMessage with two constructors; each one starts from the shared default
 * ReportMessage instance.
 */
package proto;

public final class ReportMessageBuilder extends ProtoBuilder<ReportMessage, ReportMessageBuilder> implements MessageView {
    public ReportMessageBuilder(ReportTag tag) {
        super(ReportMessage.getDefaultInstance());
    }

    /**
     * Builds the same starting state as the tag constructor.
     */
    public ReportMessageBuilder(ReportMessageAccess builderForValue) {
        super(ReportMessage.getDefaultInstance());
    }
}
