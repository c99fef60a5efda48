// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** The inference stage: the classifier options and whether it runs on its own thread. */
public final class h3_2 {
    public final proto.ProcessorOptions options;
    public final boolean async;

    h3_2(proto.ProcessorOptions options, boolean async) {
        this.options = options;
        this.async = async;
    }

    public static c3_2 C() {
        return new c3_2();
    }
}
