// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** The streaming options: how the stage waits for its inputs. */
public final class y4_2 {
    public final n5_2 blocking;

    y4_2(n5_2 blocking) {
        this.blocking = blocking;
    }

    public static x4_2 C() {
        return new x4_2();
    }
}
