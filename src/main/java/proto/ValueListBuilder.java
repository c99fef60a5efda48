/*
 * Builder for ValueList that passes ValueList's default instance to the MessageBuilder
 * constructor.
 */
package proto;

public final class ValueListBuilder extends MessageBuilder<ValueList, ValueListBuilder> implements MessageOrBuilder {
    public ValueListBuilder(EmptyMarker marker) {
        super(ValueList.getDefaultInstance());
    }
}
