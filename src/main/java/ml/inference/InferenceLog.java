/*
 * Values read out of an InferenceLogBuilder: the constructor fetches the timestamp, the engine,
 * the three flags and the events once each, through the builder's static getters, into public
 * final fields.
 */
package ml.inference;

import proto.ImmutableList;

/** The values of an {@link InferenceLogBuilder}, fixed when it builds. */
public final class InferenceLog {
  public final Long timestampMicros;
  public final InferenceEngine engine;
  public final Boolean usesGpu;
  public final Boolean usesNnapi;
  public final Boolean usesCache;
  public final ImmutableList events;

  /**
   * The marker parameter is not used. The boxed field types let every value except the list be
   * null.
   */
  public InferenceLog(InferenceLogBuilder builder, PlaceholderType marker) {
    this.timestampMicros = InferenceLogBuilder.getTimestampMicros(builder);
    this.engine = InferenceLogBuilder.getEngine(builder);
    this.usesGpu = InferenceLogBuilder.getUsesGpu(builder);
    this.usesNnapi = InferenceLogBuilder.getUsesNnapi(builder);
    this.usesCache = InferenceLogBuilder.getUsesCache(builder);
    this.events = InferenceLogBuilder.getEvents(builder);
  }
}
