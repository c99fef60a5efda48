/*
 * Builder for PagedMessage whose starting message is PagedMessage's registered default instance.
 */
package proto;

public final class PagedMessageBuilder extends LiteMessageBuilder<PagedMessage, PagedMessageBuilder> implements LiteMessageOrBuilder {
    public PagedMessageBuilder(EmptyMarker marker) {
        super(PagedMessage.getDefaultInstance());
    }
}
