/*
 * A ProtoMessage with no fields; its default is made and registered at class load, and builder
 * requests return a ReportMessageBuilder.
 */
package proto;

public final class ReportMessage extends ProtoMessage<ReportMessage, ReportMessageBuilder> implements MessageView {
    private static final ReportMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ReportMessage();
        GeneratedMessage.registerDefaultInstance(ReportMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Code 5 passes a null ReportTag to the builder; codes 1, 3, 4 and 6 give byte 1, empty
        // info, a new message and the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ReportMessage();
            case 4:
                return new ReportMessageBuilder((ReportTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ReportMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
