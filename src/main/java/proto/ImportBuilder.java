/*
 * Builder for ImportData that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class ImportBuilder extends MessageBuilder<ImportData, ImportBuilder> implements MessageOrBuilder {
    public ImportBuilder(LocaleMarker builder) {
        super(ImportData.getDefaultInstance());
    }
}
