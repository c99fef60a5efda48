/*
 * Builder for LocaleSettings that starts from its default instance and does not use its
 * constructor argument.
 */
package proto;

public final class ExportBuilder extends MessageBuilder<LocaleSettings, ExportBuilder> implements MessageOrBuilder {
    public ExportBuilder(LocaleMarker builder) {
        super(LocaleSettings.getDefaultInstance());
    }
}
