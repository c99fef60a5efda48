/*
 * Builder for Stats messages that starts from the default Stats instance.
 */
package ml.inference;

public final class StatsBuilder extends
      MessageBuilder<
        Stats,
        StatsBuilder>
    implements
      MessageContract {
  public StatsBuilder(BuilderMarker marker) {
    super(Stats.getDefaultInstance());
  }
}
