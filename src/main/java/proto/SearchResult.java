/*
 * Message whose default instance is created and registered when the class loads; dynamicMethod
 * returns the byte 1, message info, a new SearchResult, a SearchResultBuilder or that default,
 * chosen by method number minus one.
 */
package proto;

public final class SearchResult extends GeneratedMessage<SearchResult, SearchResultBuilder> implements ProtoMessageLite {
    private static final SearchResult DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SearchResult();
        GeneratedMessage.registerDefaultInstance(SearchResult.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 5 becomes case 4, a new builder; every number other than 1 and 3 through 6
        // returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SearchResult();
            case 4:
                return new SearchResultBuilder((BuilderParamsA) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SearchResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
