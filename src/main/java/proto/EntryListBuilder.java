package proto;

/**
 * Builder for EntryList, constructed from EntryList.getDefaultInstance().
 */
public final class EntryListBuilder extends MessageBuilder<EntryList, EntryListBuilder> implements MessageOrBuilder {
    public EntryListBuilder(EmptyMarker marker) {
        super(EntryList.getDefaultInstance());
    }
}
