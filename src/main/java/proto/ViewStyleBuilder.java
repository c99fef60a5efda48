/*
 * Builder for ViewStyle that hands ViewStyle's default instance to the MessageBuilder constructor.
 */
package proto;

public final class ViewStyleBuilder extends MessageBuilder<ViewStyle, ViewStyleBuilder> implements MessageOrBuilder {
    public ViewStyleBuilder(EmptyMarker marker) {
        super(ViewStyle.getDefaultInstance());
    }
}
