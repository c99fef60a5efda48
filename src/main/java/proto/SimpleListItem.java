/*
 * Message kind with no builder; its default instance is created and registered with
 * GeneratedMessage in the static block, and dynamicMethod answers by method number minus one.
 */
package proto;

public final class SimpleListItem extends GeneratedMessage<SimpleListItem, Object> implements MessageLiteOrBuilder {
    private static final SimpleListItem DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SimpleListItem();
        GeneratedMessage.registerDefaultInstance(SimpleListItem.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                // Method 1 yields the byte 1; method 5 yields null because no builder exists, as
                // does any number not listed.
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SimpleListItem();
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SimpleListItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
