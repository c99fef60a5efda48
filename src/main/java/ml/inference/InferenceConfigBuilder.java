/*
 * Builder of InferenceConfigMessage that starts from its default instance; the marker argument
 * goes unused.
 */
package ml.inference;

public final class InferenceConfigBuilder extends MessageBuilder<InferenceConfigMessage, InferenceConfigBuilder> implements MessageContract {
  public InferenceConfigBuilder(BuilderMarker marker) {
    super(InferenceConfigMessage.getDefaultInstance());
  }
}
