/*
 * GeneratedBuilder for ResultList seeded from ResultList's registered default instance.
 */
package proto;

public final class ResultListBuilder extends GeneratedBuilder<ResultList, ResultListBuilder> implements MessageLiteOrBuilder {
    public ResultListBuilder(EmptyMarker marker) {
        super(ResultList.getDefaultInstance());
    }
}
