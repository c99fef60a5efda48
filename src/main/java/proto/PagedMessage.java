/*
 * Defines a lite message carrying a repeated list of Page values, an int count and a presence
 * bitField. One default instance is created and registered under PagedMessage.class when the class
 * loads. dynamicMethod supplies the runtime with that default, new instances, builders and the
 * schema, and getPagesList exposes the stored list.
 */
package proto;

import java.util.List;

public final class PagedMessage
    extends LiteMessage<PagedMessage, PagedMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final PagedMessage defaultInstance;
    private int bitField;
    /**
     * Starts as LiteMessage's empty list, so a fresh message has zero pages.
     */
    private MessageList<Page> pages = LiteMessage.emptyList();
    private int count;

    static {
        defaultInstance = new PagedMessage();
        LiteMessage.registerDefaultInstance(PagedMessage.class, defaultInstance);
    }

    public static PagedMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Offset by one: what = 5 reaches case 4 and returns a new builder, and what = 2 or above
        // 6 returns null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = new Object[]{
                    "",
                    "",
                    Page.class,
                    "",
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new PagedMessage();
            }
            case 4: {
                return new PagedMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }

    /**
     * Returns the stored list object itself rather than a copy.
     */
    public final List<Page> getPagesList() {
        return pages;
    }
}
