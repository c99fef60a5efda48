package proto;

public final class ReportMessageBuilder
    extends LiteMessageBuilder<ReportMessage, ReportMessageBuilder>
    implements LiteMessageOrBuilder {
    public ReportMessageBuilder(ReportMessageAccess builderForValue) {
        super(ReportMessage.getDefaultInstance());
    }

}
