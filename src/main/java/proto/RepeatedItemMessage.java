/*
 * Defines a lite message with a repeated list of RepeatedItem values. Unlike its siblings, it
 * keeps a cached initialization byte that dynamicMethod both reports and overwrites. One default
 * instance is registered under RepeatedItemMessage.class when the class loads.
 */
package proto;

public final class RepeatedItemMessage
    extends LiteMessage<RepeatedItemMessage, RepeatedItemMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final RepeatedItemMessage defaultInstance;
    private MessageList<RepeatedItem> items = LiteMessage.emptyList();

    /**
     * Starts at 2, which is neither 0 nor 1, so it marks a state that has not yet been stored.
     */
    private byte memoizedIsInitialized = 2;

    static {
        defaultInstance = new RepeatedItemMessage();
        LiteMessage.registerDefaultInstance(RepeatedItemMessage.class, defaultInstance);
    }

    public static RepeatedItemMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance;
    // any other code stores the init state.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Offset by one: what = 1 reaches case 0, and every code without a case, such as what = 2
        // or what = 7, stores the state.
        switch (what - 1) {
            case 0: {
                // Returns the cached byte: 2 until a store happens, then 0 or 1.
                return memoizedIsInitialized;
            }
            case 2: {
                Object[] objects = new Object[]{
                    "",
                    RepeatedItem.class,
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new RepeatedItemMessage();
            }
            case 4: {
                return new RepeatedItemMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default: {
                // Stores 0 when arg1 is null and 1 otherwise; for example, dynamicMethod(2, null,
                // null) stores 0, and a later dynamicMethod(1, ...) returns 0.
                memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
                return null;
            }
        }
    }
}
