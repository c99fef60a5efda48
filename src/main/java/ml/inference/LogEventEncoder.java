/*
 * Provides one shared ObjectEncoder for AggregatedLogEvent values, with three public field
 * descriptors, logEventKey, eventCount and inferenceDurationStats, tagged 1, 2 and 3. The static
 * initializer builds the descriptors once, each from its name and a FieldTag property, so encoding
 * code shares the same descriptor objects.
 */
package ml.inference;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class LogEventEncoder implements ObjectEncoder {
  public static final LogEventEncoder INSTANCE = new LogEventEncoder();

  public static final FieldDescriptor logEventKeyField;
  public static final FieldDescriptor eventCountField;
  public static final FieldDescriptor inferenceDurationStatsField;

  static {
    // Each descriptor follows the same pattern: name the field, put its number on a new FieldTag,
    // then attach the built tag as a property. The numbers run 1 to 3 in declaration order.
    FieldDescriptor.Builder logEventKeyBuilder = FieldDescriptor.builder("logEventKey");
    FieldTag logEventKeyTag = new FieldTag();
    logEventKeyTag.setTag(1);
    logEventKeyField = logEventKeyBuilder.withProperty(logEventKeyTag.build()).build();
    FieldDescriptor.Builder eventCountBuilder = FieldDescriptor.builder("eventCount");
    FieldTag eventCountTag = new FieldTag();
    eventCountTag.setTag(2);
    eventCountField = eventCountBuilder.withProperty(eventCountTag.build()).build();
    FieldDescriptor.Builder inferenceDurationStatsBuilder = FieldDescriptor.builder("inferenceDurationStats");
    FieldTag inferenceDurationStatsTag = new FieldTag();
    inferenceDurationStatsTag.setTag(3);
    inferenceDurationStatsField = inferenceDurationStatsBuilder.withProperty(inferenceDurationStatsTag.build()).build();
  }

  @Override
  public final void encode(Object value, Object context) throws IOException {
    // A value or context of the wrong type fails here with ClassCastException.
    AggregatedLogEvent event = (AggregatedLogEvent) value;
    ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
    // Always fails with a NullPointerException.
    throw null;
  }
}
