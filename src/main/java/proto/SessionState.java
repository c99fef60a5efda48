/*
 * Message type with several boolean flags, a code, a priority, a timestamp and a repeated list of
 * events. dynamicMethod dispatches on an operation code: case 0 always reports initialized and
 * case 1 returns null. The next codes build metadata from the default, create an instance or
 * builder, or return the default. The static block creates and registers that default with
 * BaseMessage before any case can use it.
 */
package proto;

public final class SessionState extends BaseMessage<SessionState, SessionStateBuilder> implements MessageOrBuilder {
    private static final SessionState DEFAULT_INSTANCE;
    private boolean active_;
    private int bitField;
    private int code_;
    private boolean closed_;
    private boolean locked_;
    private boolean muted_;
    private int priority_;
    private boolean visible_;
    private long timestamp_;
    private boolean paused_;
    /**
     * Starts as the list BaseMessage.emptyProtoList returns, so a fresh instance has no events.
     */
    private ProtoList<SessionEvent> events_ = BaseMessage.emptyProtoList();

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The metadata carries the StatusCode verifier for the enum-valued code and
                // SessionEvent as the element class of the events list.
                Object[] objects = {"", "", "", StatusCode.getVerifier(), "", "", "", "", "", "", SessionEvent.class, "",
                        ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new SessionState();
            case 4:
                return new SessionStateBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static SessionState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        SessionState defaultInstance = new SessionState();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(SessionState.class, defaultInstance);
    }
}
