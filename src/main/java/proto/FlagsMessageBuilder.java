package proto;

/**
 * Builder for FlagsMessage messages, constructed from FlagsMessage.getDefaultInstance().
 */
public final class FlagsMessageBuilder extends GeneratedBuilder<FlagsMessage, FlagsMessageBuilder> implements MessageLiteOrBuilder {
    public FlagsMessageBuilder(EmptyMarker marker) {
        super(FlagsMessage.getDefaultInstance());
    }
}
