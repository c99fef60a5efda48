/*
 * Holds a primary and a fallback model, a result limit and a score threshold. The static setters
 * write straight into the instance they are given, and ProcessorOptionsBuilder calls them only
 * after its copy-on-write step. The builder request in dynamicMethod and newBuilder both make a
 * builder with the no-argument constructor.
 */
package proto;

public final class ProcessorOptions extends GeneratedMessage<ProcessorOptions, ProcessorOptionsBuilder> implements MessageLiteOrBuilder {
    private static final ProcessorOptions DEFAULT_INSTANCE;
    /**
     * These fields hold null, 0 and 0.0f in each new instance, the default included, until a
     * setter writes them.
     */
    private ModelAsset model;
    private ModelAsset fallbackModel;
    private int maxResults;
    private float scoreThreshold;

    static {
        DEFAULT_INSTANCE = new ProcessorOptions();
        GeneratedMessage.registerDefaultInstance(ProcessorOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ProcessorOptions();
            case 4:
                return new ProcessorOptionsBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProcessorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each call returns a separate builder that starts from the default instance.
     */
    public static ProcessorOptionsBuilder newBuilder() {
        return new ProcessorOptionsBuilder();
    }

    /**
     * The setters mutate the passed message in place with no copy or check; a null value is stored
     * as given.
     */
    public static void setModel(ProcessorOptions message, ModelAsset value) {
        message.model = value;
    }

    public static void setFallbackModel(ProcessorOptions message, ModelAsset value) {
        message.fallbackModel = value;
    }

    public static void setMaxResults(ProcessorOptions message, int value) {
        message.maxResults = value;
    }

    public static void setScoreThreshold(ProcessorOptions message, float value) {
        message.scoreThreshold = value;
    }
}
