/*
 * Builder of InferenceOptionsMessage that starts from its default instance; the marker argument
 * goes unused.
 */
package ml.inference;

public final class InferenceOptionsBuilder extends MessageBuilder<InferenceOptionsMessage, InferenceOptionsBuilder> implements MessageContract {
  public InferenceOptionsBuilder(BuilderMarker marker) {
    super(InferenceOptionsMessage.getDefaultInstance());
  }
}
