// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** A pipeline configuration. */
public final class r1_2 {
    public final h3_2 inferenceStage;
    public final y4_2 streamingStage;
    public final h5_2 executionOptions;

    r1_2(h3_2 inferenceStage, y4_2 streamingStage, h5_2 executionOptions) {
        this.inferenceStage = inferenceStage;
        this.streamingStage = streamingStage;
        this.executionOptions = executionOptions;
    }

    /** A new builder of a pipeline configuration. */
    public static q1_2 G() {
        return new q1_2();
    }
}
