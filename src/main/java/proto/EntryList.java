/*
 * Message type holding one repeated Entry field, with all behavior reached through dynamicMethod's
 * operation codes. Case 0 always reports initialized, case 1 returns null, and the codes after it
 * build metadata, a new instance, a new builder or the default. The static block creates and
 * registers that default with BaseMessage before any of these run.
 */
package proto;

public final class EntryList extends BaseMessage<EntryList, EntryListBuilder> implements MessageOrBuilder {
    private static final EntryList DEFAULT_INSTANCE;
    /**
     * Starts as the list BaseMessage.emptyProtoList returns, so a new instance begins with no
     * entries.
     */
    private ProtoList<Entry> entries_ = BaseMessage.emptyProtoList();

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The metadata lists Entry as the element class of the repeated entries field.
                Object[] objects = {"", Entry.class};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new EntryList();
            case 4:
                return new EntryListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static EntryList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        EntryList defaultInstance = new EntryList();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(EntryList.class, defaultInstance);
    }
}
