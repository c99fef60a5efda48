/*
 * Builder for FloatSettings that starts from a new mutable instance of FloatSettings's default
 * message.
 */
package proto;

public final class FloatSettingsBuilder extends GeneratedBuilder<FloatSettings, FloatSettingsBuilder> implements MessageLiteOrBuilder {
    public FloatSettingsBuilder(EmptyMarker marker) {
        super(FloatSettings.getDefaultInstance());
    }
}
