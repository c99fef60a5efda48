/*
 * Builder for LightReading values, starting from the shared default LightReading instance.
 */
package proto;

public final class LightSampleBuilder extends ProtoBuilder<LightReading, LightSampleBuilder> implements MessageView {
    public LightSampleBuilder(LightReadingTag tag) {
        super(LightReading.getDefaultInstance());
    }
}
