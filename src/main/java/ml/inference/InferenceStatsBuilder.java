/*
 * Builder of InferenceStatsMessage that starts from its default instance; the marker argument goes
 * unused.
 */
package ml.inference;

public final class InferenceStatsBuilder extends MessageBuilder<InferenceStatsMessage, InferenceStatsBuilder> implements MessageContract {
  public InferenceStatsBuilder(BuilderMarker marker) {
    super(InferenceStatsMessage.getDefaultInstance());
  }
}
