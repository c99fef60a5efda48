/*
 * Builder for ModelInfo messages that starts from the default ModelInfo instance and does not use
 * the marker.
 */
package ml.inference;

public final class ModelInfoBuilder extends
      MessageBuilder<
        ModelInfo,
        ModelInfoBuilder>
    implements
      MessageContract {
  public ModelInfoBuilder(BuilderMarker marker) {
    super(ModelInfo.getDefaultInstance());
  }
}
