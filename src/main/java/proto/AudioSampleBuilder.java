/*
 * Builder for SizedMessage values, starting from the shared default SizedMessage instance.
 */
package proto;

public final class AudioSampleBuilder extends ProtoBuilder<SizedMessage, AudioSampleBuilder> implements MessageView {
    public AudioSampleBuilder(SizedTag tag) {
        super(SizedMessage.getDefaultInstance());
    }
}
