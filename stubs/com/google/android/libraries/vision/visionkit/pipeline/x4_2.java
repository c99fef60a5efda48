// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** Builder of the streaming options. */
public final class x4_2 {
    private n5_2 blocking;

    public x4_2 q(n5_2 blocking) {
        this.blocking = blocking;
        return this;
    }

    y4_2 build() {
        return new y4_2(blocking);
    }
}
