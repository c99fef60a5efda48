/*
 * Builder for TransformInfo that passes TransformInfo's default instance to the MessageBuilder
 * constructor.
 */
package proto;

public final class TransformInfoBuilder extends MessageBuilder<TransformInfo, TransformInfoBuilder> implements MessageOrBuilder {
    public TransformInfoBuilder(EmptyMarker marker) {
        super(TransformInfo.getDefaultInstance());
    }
}
