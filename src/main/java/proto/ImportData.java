/*
 * A message type with no instance fields declared in this class, so it serializes to zero bytes
 * and any two instances compare equal. Operation 5 creates an ImportBuilder, with the null cast to
 * LocaleMarker selecting that constructor.
 */
package proto;

public final class ImportData extends BaseMessage<ImportData, ImportBuilder> implements MessageOrBuilder {
    private static final ImportData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ImportData();
        // getDefaultInstance(Class) finds the default through this registration after
        // Class.forName runs the initializer.
        GeneratedMessage.registerDefaultInstance(ImportData.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ImportData();
            case 4:
                return new ImportBuilder((LocaleMarker) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ImportData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
