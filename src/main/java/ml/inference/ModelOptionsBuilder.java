/*
 * Builder for ModelOptions messages that begins from the default ModelOptions instance; the marker
 * argument goes unused.
 */
package ml.inference;

public final class ModelOptionsBuilder extends
      MessageBuilder<
        ModelOptions,
        ModelOptionsBuilder>
    implements
      MessageContract {
  public ModelOptionsBuilder(BuilderMarker marker) {
    super(ModelOptions.getDefaultInstance());
  }
}
