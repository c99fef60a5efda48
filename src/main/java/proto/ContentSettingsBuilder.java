package proto;

/**
 * Builder for ContentSettings messages, constructed from ContentSettings.getDefaultInstance().
 */
public final class ContentSettingsBuilder extends GeneratedBuilder<ContentSettings, ContentSettingsBuilder> implements MessageLiteOrBuilder {
    public ContentSettingsBuilder(EmptyMarker marker) {
        super(ContentSettings.getDefaultInstance());
    }
}
