/*
 * Message with four string fields, two flags and a tag list, plus a default instance registered at
 * class load; static setters write straight into a given message, and tag additions first swap a
 * list that reports itself immutable for a growable copy.
 */
package proto;

public final class TextOptions extends GeneratedMessage<TextOptions, TextOptionsBuilder> implements ProtoMessageLite {
    private static final TextOptions DEFAULT_INSTANCE;
    /**
     * String fields start empty rather than null, and the setters below keep them non-null.
     */
    private String language = "";
    private String modelName = "";
    private String displayName = "";
    private String description = "";
    private boolean enabled;
    /**
     * Starts as the list from emptyProtoList; tag additions copy it into a mutable list first if
     * it reports itself immutable.
     */
    private ProtoList<String> tags = GeneratedMessage.emptyProtoList();
    private boolean visible;

    static {
        DEFAULT_INSTANCE = new TextOptions();
        GeneratedMessage.registerDefaultInstance(TextOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new TextOptions();
            case 4:
                return new TextOptionsBuilder((BuilderParamsA) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TextOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setLanguage(TextOptions message, String value) {
        // getClass throws NullPointerException on a null value before the field is touched, so a
        // null string is never stored.
        value.getClass();
        message.language = value;
    }

    public static void setModelName(TextOptions message, String value) {
        value.getClass();
        message.modelName = value;
    }

    public static void setDisplayName(TextOptions message, String value) {
        value.getClass();
        message.displayName = value;
    }

    public static void setDescription(TextOptions message, String value) {
        value.getClass();
        message.description = value;
    }

    public static void setEnabled(TextOptions message, boolean value) {
        message.enabled = value;
    }

    public static void setVisible(TextOptions message, boolean value) {
        message.visible = value;
    }

    private static void ensureTagsIsMutable(TextOptions message) {
        if (!message.tags.isMutable()) {
            // Copies with ten spare slots: a list of 3 tags becomes a mutable copy of capacity 13,
            // so the next call finds it mutable and skips copying.
            message.tags = message.tags.mutableCopyWithCapacity(message.tags.size() + 10);
        }
    }

    public static void addTag(TextOptions message, String value) {
        value.getClass();
        ensureTagsIsMutable(message);
        message.tags.add(value);
    }

    public static void addAllTags(TextOptions message, Iterable<String> values) {
        // Called before the loop, so even an empty iterable leaves the list mutable; values are
        // appended in iteration order.
        ensureTagsIsMutable(message);
        for (String value : values) {
            message.tags.add(value);
        }
    }
}
