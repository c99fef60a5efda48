/*
 * Builds an r1_2 pipeline value from one of three model sources: the bytes of a bundled default
 * asset, a supplied DetectorOptions, or file paths. Each public creator fills a ModelAssetBuilder
 * and hands it, together with the score threshold, the result limit and an optional second asset,
 * to buildPipeline. buildPipeline wraps these in ProcessorOptions and assembles the stage
 * builders. The creators that read assets need a Context and pass on any IOException from opening
 * or reading them.
 */
package proto;

import android.content.Context;

import java.io.IOException;

public final class PipelineFactory {
    public static com.google.android.libraries.vision.visionkit.pipeline.r1_2 createFromAssetModel(Context context, float scoreThreshold, int maxItems) throws IOException {
        ModelAssetBuilder modelBuilder = ModelAsset.newBuilder();
        // The whole bundled asset is read into memory and set as the model content; no second
        // asset is passed.
        modelBuilder.setContent(StreamUtils.readAll(context.getAssets().open("mlkit_label_default_model/mobile_ica_8bit_with_metadata_tflite")));
        return buildPipeline(modelBuilder, scoreThreshold, maxItems, null);
    }

    /**
     * The model is described by modelOptions rather than by content; when auxFilesPath is
     * non-empty, that asset is read from the app assets into a second builder.
     */
    public static com.google.android.libraries.vision.visionkit.pipeline.r1_2 createFromModelProto(DetectorOptions modelOptions, float scoreThreshold, int maxItems, String auxFilesPath, Context context) throws IOException {
        ModelAssetBuilder modelBuilder = ModelAsset.newBuilder();
        modelBuilder.setOptions(modelOptions);
        // auxFilesPath must not be null, because isEmpty is called on it directly; an empty string
        // means no second asset.
        ModelAssetBuilder auxBuilder = auxFilesPath.isEmpty() ? null : ModelAsset.newBuilder();
        if (auxBuilder != null) {
            auxBuilder.setContent(StreamUtils.readAll(context.getAssets().open(auxFilesPath)));
        }
        return buildPipeline(modelBuilder, scoreThreshold, maxItems, auxBuilder);
    }

    /**
     * Same shape as createFromModelProto, but both models are referred to by path, so nothing is
     * read here and no IOException is declared.
     */
    public static com.google.android.libraries.vision.visionkit.pipeline.r1_2 createFromPaths(String modelPath, float scoreThreshold, int maxItems, String auxFilesPath) {
        ModelAssetBuilder modelBuilder = ModelAsset.newBuilder();
        modelBuilder.setPath(modelPath);
        ModelAssetBuilder auxBuilder = auxFilesPath.isEmpty() ? null : ModelAsset.newBuilder();
        if (auxBuilder != null) {
            auxBuilder.setPath(auxFilesPath);
        }
        return buildPipeline(modelBuilder, scoreThreshold, maxItems, auxBuilder);
    }

    public static com.google.android.libraries.vision.visionkit.pipeline.r1_2 buildPipeline(ModelAssetBuilder modelBuilder, float scoreThreshold, int maxItems, ModelAssetBuilder extraDetectionsModel) {
        ProcessorOptionsBuilder classifierOptionsBuilder = ProcessorOptions.newBuilder();
        classifierOptionsBuilder.setModel(modelBuilder);
        classifierOptionsBuilder.setMaxResults(maxItems);
        // A negative threshold leaves the default in place.
        if (scoreThreshold >= 0.0f) {
            classifierOptionsBuilder.setScoreThreshold(scoreThreshold);
        }
        if (extraDetectionsModel != null) {
            classifierOptionsBuilder.setFallbackModel(extraDetectionsModel);
        }
        // Assembly order: the processor options go to the c3_2 builder, which then receives true
        // and is passed to the pipeline builder; the x4_2 and g5_2 builders each receive the same
        // BLOCK_ON_ALL value before being passed on.
        com.google.android.libraries.vision.visionkit.pipeline.q1_2 pipelineBuilder = com.google.android.libraries.vision.visionkit.pipeline.r1_2.G();
        com.google.android.libraries.vision.visionkit.pipeline.c3_2 inferenceStageBuilder = com.google.android.libraries.vision.visionkit.pipeline.h3_2.C();
        inferenceStageBuilder.q(classifierOptionsBuilder);
        inferenceStageBuilder.t(true);
        pipelineBuilder.q(inferenceStageBuilder);
        com.google.android.libraries.vision.visionkit.pipeline.x4_2 streamingStageBuilder = com.google.android.libraries.vision.visionkit.pipeline.y4_2.C();
        com.google.android.libraries.vision.visionkit.pipeline.n5_2 inferenceStageOptionsBuilder = com.google.android.libraries.vision.visionkit.pipeline.n5_2.BLOCK_ON_ALL;
        streamingStageBuilder.q(inferenceStageOptionsBuilder);
        pipelineBuilder.t(streamingStageBuilder);
        com.google.android.libraries.vision.visionkit.pipeline.g5_2 executionOptionsBuilder = com.google.android.libraries.vision.visionkit.pipeline.h5_2.C();
        executionOptionsBuilder.q(inferenceStageOptionsBuilder);
        pipelineBuilder.s(executionOptionsBuilder);
        // The result of r is cast to r1_2, and any other runtime type fails with
        // ClassCastException.
        return (com.google.android.libraries.vision.visionkit.pipeline.r1_2) pipelineBuilder.r();
    }
}
