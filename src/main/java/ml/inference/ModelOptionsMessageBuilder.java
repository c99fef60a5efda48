/*
 * Builder of ModelOptionsMessage that starts from its default instance; the marker argument goes
 * unused.
 */
package ml.inference;

public final class ModelOptionsMessageBuilder extends MessageBuilder<ModelOptionsMessage, ModelOptionsMessageBuilder> implements MessageContract {
  public ModelOptionsMessageBuilder(BuilderMarker marker) {
    super(ModelOptionsMessage.getDefaultInstance());
  }
}
