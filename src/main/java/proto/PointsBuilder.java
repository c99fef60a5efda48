/*
 * Builder for PointsData that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class PointsBuilder extends MessageBuilder<PointsData, PointsBuilder> implements MessageOrBuilder {
    public PointsBuilder(PointsMarker builder) {
        super(PointsData.getDefaultInstance());
    }
}
