/*
 * LiteMessageBuilder for RepeatedItemMessage whose starting message is RepeatedItemMessage's
 * registered default instance.
 */
package proto;

public final class RepeatedItemMessageBuilder extends LiteMessageBuilder<RepeatedItemMessage, RepeatedItemMessageBuilder> implements LiteMessageOrBuilder {
    public RepeatedItemMessageBuilder(EmptyMarker marker) {
        super(RepeatedItemMessage.getDefaultInstance());
    }
}
