/*
 * A field-less message without a builder whose default instance is built and registered in the
 * static block.
 */
package proto;

public final class Result extends GeneratedMessage<Result, Object> implements MessageLiteOrBuilder {
    private static final Result DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Result();
        GeneratedMessage.registerDefaultInstance(Result.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Code 1 yields byte 1, 3 empty info, 4 a new Result, 6 the default; code 5 and unknown
        // codes yield null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new Result();
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static Result getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
