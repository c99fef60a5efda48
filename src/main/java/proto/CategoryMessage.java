/*
 * Message holding one int category, with a single default instance built and registered when the
 * class loads. dynamicMethod answers the runtime's requests by code, and setCategory is the only
 * shown writer of the field.
 */
package proto;

public final class CategoryMessage extends ProtoMessage<CategoryMessage, CategorySample> implements MessageView {
    private static final CategoryMessage DEFAULT_INSTANCE;
    private int category;

    static {
        DEFAULT_INSTANCE = new CategoryMessage();
        GeneratedMessage.registerDefaultInstance(CategoryMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The code is shifted down by one: 1 gives byte 1, 3 empty info, 4 a new message, 5 a
        // CategorySample builder, 6 the default; others give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new CategoryMessage();
            case 4:
                return new CategorySample((CategoryTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static CategoryMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Writes straight into the given message, so passing the shared default instance would change
     * it for every user.
     */
    public static void setCategory(CategoryMessage message, int value) {
        message.category = value;
    }
}
