/*
 * Message type with a count, a ratio and two strings, each read through a plain getter. Operation
 * codes on dynamicMethod select an initialized check that always answers 1, a null-returning call,
 * or metadata built from the default. Other codes create an instance or builder or return the
 * default. The static block creates that default and registers it with BaseMessage, so
 * getDefaultInstance depends on class initialization.
 */
package proto;

public final class ScoredText extends BaseMessage<ScoredText, ScoredTextBuilder> implements MessageOrBuilder {
    private static final ScoredText DEFAULT_INSTANCE;
    private int bitField;
    private int count_;
    private float ratio_;
    /**
     * Both strings start non-null, so getTitle and getLabel return a non-null value on a fresh
     * instance.
     */
    private String title_ = "";
    private String label_ = "";

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new ScoredText();
            case 4:
                return new ScoredTextBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static ScoredText getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Numeric getters return 0 and 0.0f on a fresh instance, since those fields have no
     * initializer.
     */
    public final int getCount() {
        return this.count_;
    }

    public final float getRatio() {
        return this.ratio_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getLabel() {
        return this.label_;
    }

    static {
        ScoredText defaultInstance = new ScoredText();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(ScoredText.class, defaultInstance);
    }
}
