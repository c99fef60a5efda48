/*
 * Builder for HistoryData that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class HistoryBuilder extends MessageBuilder<HistoryData, HistoryBuilder> implements MessageOrBuilder {
    public HistoryBuilder(HistoryMarker builder) {
        super(HistoryData.getDefaultInstance());
    }
}
