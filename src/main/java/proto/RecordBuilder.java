/*
 * Builder for ResultList that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class RecordBuilder extends MessageBuilder<ResultList, RecordBuilder> implements MessageOrBuilder {
    public RecordBuilder(ResultListMarker builder) {
        super(ResultList.getDefaultInstance());
    }
}
