package proto;

/**
 * Builder for CountSettings messages, constructed from CountSettings.getDefaultInstance().
 */
public final class CountSettingsBuilder extends GeneratedBuilder<CountSettings, CountSettingsBuilder> implements MessageLiteOrBuilder {
    public CountSettingsBuilder(EmptyMarker marker) {
        super(CountSettings.getDefaultInstance());
    }
}
