// Stand-in for the vision pipeline configuration of the on-device ML runtime (not served on Maven Central):
// only what proto.PipelineFactory builds - a pipeline of an inference stage, a streaming stage and execution options.
package com.google.android.libraries.vision.visionkit.pipeline;

/** How a stage waits for its inputs. */
public enum n5_2 {
    BLOCK_ON_ALL
}
