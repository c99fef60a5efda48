/*
 * Declares an ObjectEncoder for ImageInferenceEvent objects, offered as one shared INSTANCE, plus
 * three FieldDescriptor constants that the static initializer builds once. Each descriptor pairs a
 * field name with a ProtoPropertyBuilder property holding its tag: inferenceCommonLogEvent 1,
 * options 2, imageInfo 3.
 */
package mlkit.logging.encoders;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ImageInferenceEncoder implements ObjectEncoder {
   public static final ImageInferenceEncoder INSTANCE = new ImageInferenceEncoder();
   public static final FieldDescriptor inferenceCommonLogEvent;
   public static final FieldDescriptor options;
   public static final FieldDescriptor imageInfo;

   @Override
   public final void encode(Object obj, Object ctx) throws IOException {
      // Both casts throw ClassCastException when given an argument of any other type.
      ImageInferenceEvent event = (ImageInferenceEvent)obj;
      ObjectEncoderContext context = (ObjectEncoderContext)ctx;
      throw null;
   }

   static {
      // Each field gets its own ProtoPropertyBuilder, so each descriptor carries exactly one
      // setTag value.
      FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
      ProtoPropertyBuilder protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(1);
      inferenceCommonLogEvent = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("options");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(2);
      options = builder.withProperty(protoBuilder.build()).build();
      builder = FieldDescriptor.builder("imageInfo");
      protoBuilder = new ProtoPropertyBuilder();
      protoBuilder.setTag(3);
      imageInfo = builder.withProperty(protoBuilder.build()).build();
   }
}
