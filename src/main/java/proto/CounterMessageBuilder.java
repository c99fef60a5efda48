package proto;

/**
 * Builder for CounterMessage messages, constructed from CounterMessage.getDefaultInstance().
 */
public final class CounterMessageBuilder extends GeneratedBuilder<CounterMessage, CounterMessageBuilder> implements MessageLiteOrBuilder {
    public CounterMessageBuilder(EmptyMarker marker) {
        super(CounterMessage.getDefaultInstance());
    }
}
