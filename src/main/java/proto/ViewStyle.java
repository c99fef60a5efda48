/*
 * Message type describing visual properties such as alpha, elevation, padding, margin, radius,
 * font family, gravity, text size and line height. dynamicMethod returns the stored initialized
 * flag, records a new flag, builds metadata from the default, or creates an instance or builder.
 * It can also return the default itself. The static block creates that default and registers it
 * with BaseMessage before any case needs it.
 */
package proto;

public final class ViewStyle extends BaseMessage<ViewStyle, ViewStyleBuilder> implements MessageOrBuilder {
    private static final ViewStyle DEFAULT_INSTANCE;
    private float alpha_;
    private int bitField;
    private float elevation_;
    private boolean visible_;
    private float padding_;
    private float margin_;
    private float radius_;
    private String fontFamily_ = "";
    /**
     * These three start at -1 instead of zero, so a fresh instance holds -1 here while the other
     * numeric fields hold zero.
     */
    private int gravity_ = -1;
    private float textSize_ = -1.0f;
    private float lineHeight_ = -1.0f;
    /**
     * Starts at 2, a value the setter path never writes, since that path stores only 0 or 1.
     */
    private byte isInitialized = 2;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return this.isInitialized;
            case 1:
            // Codes outside 1 to 6 also reach this setter path, so they overwrite the flag and
            // return null.
            default:
                // A non-null arg1 records 1 and a null arg1 records 0.
                byte initialized = arg1 == null ? (byte) 0 : (byte) 1;
                this.isInitialized = initialized;
                return null;
            case 2:
                Object[] objects = {"", "", "", "", "", "", "", "", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new ViewStyle();
            case 4:
                return new ViewStyleBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }


    public static ViewStyle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ViewStyle defaultInstance = new ViewStyle();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(ViewStyle.class, defaultInstance);
    }
}
