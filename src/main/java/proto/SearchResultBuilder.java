/*
 * Builder seeded from SearchResult's default instance; the BuilderParamsA marker argument is
 * ignored.
 */
package proto;

public final class SearchResultBuilder extends GeneratedBuilder<SearchResult, SearchResultBuilder> implements ProtoMessageLite {
    public SearchResultBuilder(BuilderParamsA marker) {
        super(SearchResult.getDefaultInstance());
    }
}
