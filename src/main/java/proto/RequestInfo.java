/*
 * Message type with a request code and nested settings, driven through dynamicMethod's operation
 * codes like the other message types here. getSettings hides an unset nested field behind
 * RequestSettings' default. getInstance and getDefaultInstance both hand out the one default that
 * the static block creates and registers with BaseMessage.
 */
package proto;

public final class RequestInfo extends BaseMessage<RequestInfo, RequestInfoBuilder> implements MessageOrBuilder {
    private static final RequestInfo DEFAULT_INSTANCE;
    private int bitField;
    private int requestCode_;
    private RequestSettings settings_;

    /**
     * Never returns null: an unset settings field yields RequestSettings' default instance.
     */
    public final RequestSettings getSettings() {
        RequestSettings settings = settings_;
        return settings == null ? RequestSettings.getDefaultInstance() : settings;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The metadata carries the RequestType verifier for the enum-valued request code.
                Object[] objects = {"", "", RequestType.getVerifier(), ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new RequestInfo();
            case 4:
                return new RequestInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static RequestInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same object as getDefaultInstance.
     */
    public static RequestInfo getInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        RequestInfo defaultInstance = new RequestInfo();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(RequestInfo.class, defaultInstance);
    }
}
