// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** Builder of a pipeline configuration. */
public final class q1_2 {
    private h3_2 inferenceStage;
    private y4_2 streamingStage;
    private h5_2 executionOptions;

    public q1_2 q(c3_2 inferenceStage) {
        this.inferenceStage = inferenceStage.build();
        return this;
    }

    public q1_2 t(x4_2 streamingStage) {
        this.streamingStage = streamingStage.build();
        return this;
    }

    public q1_2 s(g5_2 executionOptions) {
        this.executionOptions = executionOptions.build();
        return this;
    }

    /** Builds the configuration. */
    public Object r() {
        return new r1_2(inferenceStage, streamingStage, executionOptions);
    }
}
