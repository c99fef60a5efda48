/*
 * Builder for BatchSettings that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class MetricBuilder extends MessageBuilder<BatchSettings, MetricBuilder> implements MessageOrBuilder {
    public MetricBuilder(BatchMarker builder) {
        super(BatchSettings.getDefaultInstance());
    }
}
