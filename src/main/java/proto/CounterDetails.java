/*
 * Protocol message with one registered default instance; dynamicMethod also creates new messages
 * and CounterBuilder builders.
 */
package proto;

public final class CounterDetails extends GeneratedMessage<CounterDetails, CounterBuilder> implements MessageLiteOrBuilder {
    private static final CounterDetails DEFAULT_INSTANCE;

    static {
        // Eager creation at class initialization means every getDefaultInstance call sees the same
        // registered object.
        DEFAULT_INSTANCE = new CounterDetails();
        GeneratedMessage.registerDefaultInstance(CounterDetails.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new CounterDetails();
            case 4:
                // Method 5 reaches this case; casting null to ActionParams selects the
                // CounterBuilder constructor that takes that type.
                return new CounterBuilder((ActionParams) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static CounterDetails getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
