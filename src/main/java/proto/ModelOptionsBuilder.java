/*
 * Builds ModelOptions, starting from ModelOptions' default instance for any marker.
 */
package proto;

public final class ModelOptionsBuilder extends GeneratedBuilder<ModelOptions, ModelOptionsBuilder> implements MessageLiteOrBuilder {
    public ModelOptionsBuilder(EmptyMarker marker) {
        super(ModelOptions.getDefaultInstance());
    }
}
