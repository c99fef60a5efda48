/*
 * Fluent builder for ProcessorOptions: each setter first detaches a shared message, then writes
 * one field through the message's static setter and returns this for chaining.
 */
package proto;

public final class ProcessorOptionsBuilder extends GeneratedBuilder<ProcessorOptions, ProcessorOptionsBuilder> implements MessageLiteOrBuilder {
    public ProcessorOptionsBuilder() {
        super(ProcessorOptions.getDefaultInstance());
    }

    /**
     * Copies the message only while the shared flag is set and then clears it, so a run of setters
     * copies at most once.
     */
    private void beforeEdit() {
        if (this.shared) {
            copyOnWrite();
            this.shared = false;
        }
    }

    public final ProcessorOptionsBuilder setModel(ModelAssetBuilder model) {
        beforeEdit();
        // The model builder is built at this point, so later changes to it do not reach this
        // message; a null builder throws NullPointerException.
        ProcessorOptions.setModel((ProcessorOptions) this.message, model.build());
        return this;
    }

    public final ProcessorOptionsBuilder setFallbackModel(ModelAssetBuilder model) {
        beforeEdit();
        ProcessorOptions.setFallbackModel((ProcessorOptions) this.message, model.build());
        return this;
    }

    public final ProcessorOptionsBuilder setMaxResults(int maxResults) {
        beforeEdit();
        ProcessorOptions.setMaxResults((ProcessorOptions) this.message, maxResults);
        return this;
    }

    public final ProcessorOptionsBuilder setScoreThreshold(float scoreThreshold) {
        beforeEdit();
        ProcessorOptions.setScoreThreshold((ProcessorOptions) this.message, scoreThreshold);
        return this;
    }
}
