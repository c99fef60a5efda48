// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** Builder of the inference stage. */
public final class c3_2 {
    private proto.ProcessorOptions options;
    private boolean async;

    public c3_2 q(proto.ProcessorOptionsBuilder options) {
        this.options = options.build();
        return this;
    }

    public c3_2 t(boolean async) {
        this.async = async;
        return this;
    }

    h3_2 build() {
        return new h3_2(options, async);
    }
}
