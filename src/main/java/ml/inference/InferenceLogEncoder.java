/*
 * Provides one shared ObjectEncoder for ImageInferenceEvent values, together with three public
 * field descriptors, inferenceCommonLogEvent, options and imageInfo, tagged 1, 2 and 3. The static
 * initializer creates all three descriptors once, each from its field name and a FieldTag
 * property, so every user of this class refers to the same descriptor objects.
 */
package ml.inference;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

import mlkit.logging.encoders.ImageInferenceEvent;

public final class InferenceLogEncoder implements ObjectEncoder {
  public static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();

  public static final FieldDescriptor inferenceCommonLogEventField;
  public static final FieldDescriptor optionsField;
  public static final FieldDescriptor imageInfoField;

  static {
    // Every descriptor is made the same way: take a builder for the field name, set the number on
    // a new FieldTag, then attach the built tag as the descriptor's property. The numbers follow
    // declaration order.
    FieldDescriptor.Builder inferenceCommonLogEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
    FieldTag inferenceCommonLogEventTag = new FieldTag();
    inferenceCommonLogEventTag.setTag(1);
    inferenceCommonLogEventField = inferenceCommonLogEventBuilder.withProperty(inferenceCommonLogEventTag.build()).build();
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    FieldTag optionsTag = new FieldTag();
    optionsTag.setTag(2);
    optionsField = optionsBuilder.withProperty(optionsTag.build()).build();
    FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
    FieldTag imageInfoTag = new FieldTag();
    imageInfoTag.setTag(3);
    imageInfoField = imageInfoBuilder.withProperty(imageInfoTag.build()).build();
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    // The casts run first, so a value that is not an ImageInferenceEvent, or a context that is not
    // an ObjectEncoderContext, fails with ClassCastException.
    ImageInferenceEvent event = (ImageInferenceEvent) value;
    ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
    // Always fails with a NullPointerException.
    throw null;
  }
}
