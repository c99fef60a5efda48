/*
 * Message type holding a repeated list of network entries, with one default instance created and
 * registered at class load. dispatch serves that default, new instances, WifiSetBuilder editors or
 * the schema info.
 */
package proto;

public final class WifiSet extends ProtoMessage<WifiSet, WifiSetBuilder> implements MessageView {
    private static final WifiSet defaultInstance;
    private ProtoList<NetworkEntry> items;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The entries include the NetworkEntry class, the element type of items.
                Object[] fields = {"", NetworkEntry.class};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new WifiSet();
            case 4:
                // n=5 yields a new WifiSetBuilder, and n=4 a new WifiSet, after n is lowered by
                // one.
                return new WifiSetBuilder(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static WifiSet getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new WifiSet();
        ProtoMessage.registerDefaultInstance(WifiSet.class, defaultInstance);
    }

    {
        // The instance initializer gives every new WifiSet, the default included, the list from
        // ProtoMessage.emptyList instead of null.
        this.items = ProtoMessage.emptyList();
    }
}
