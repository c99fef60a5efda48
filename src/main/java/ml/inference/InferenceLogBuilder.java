/*
 * Gathers the parts of an inference log (timestamp, engine, three usage flags and the events list)
 * in public mutable fields. The setters return the builder so calls can be chained, and the static
 * getters read the fields back. All fields start as null, and nothing here checks them before
 * build passes the builder to the InferenceLog constructor.
 */
package ml.inference;

import proto.ImmutableList;

public final class InferenceLogBuilder {

  public Long timestampMicros;
  public InferenceEngine engine;
  public Boolean usesGpu;
  public Boolean usesNnapi;
  public Boolean usesCache;
  public ImmutableList<InferenceEvent> events;

  public final InferenceLog build() {
    // The builder itself is passed, so InferenceLog reads whatever the fields hold at this moment.
    return new InferenceLog(this, null);
  }

  /**
   * Stores the timestamp with its sign bit cleared.
   */
  public final InferenceLogBuilder setTimestampMicros(Long timestampMicros) {
    // Unboxing a null argument throws NullPointerException. Clearing the sign bit maps negative
    // input to a large non-negative value; for example, -1 becomes Long.MAX_VALUE.
    this.timestampMicros = timestampMicros & Long.MAX_VALUE;
    return this;
  }

  public final InferenceLogBuilder setEngine(InferenceEngine engine) {
    this.engine = engine;
    return this;
  }

  public final InferenceLogBuilder setUsesGpu(Boolean usesGpu) {
    this.usesGpu = usesGpu;
    return this;
  }

  public final InferenceLogBuilder setUsesNnapi(Boolean usesNnapi) {
    this.usesNnapi = usesNnapi;
    return this;
  }

  public final InferenceLogBuilder setUsesCache(Boolean usesCache) {
    this.usesCache = usesCache;
    return this;
  }

  public final InferenceLogBuilder setEvents(ImmutableList<InferenceEvent> events) {
    this.events = events;
    return this;
  }

  public static Long getTimestampMicros(InferenceLogBuilder builder) {
    return builder.timestampMicros;
  }

  public static InferenceEngine getEngine(InferenceLogBuilder builder) {
    return builder.engine;
  }

  public static Boolean getUsesGpu(InferenceLogBuilder builder) {
    return builder.usesGpu;
  }

  public static Boolean getUsesNnapi(InferenceLogBuilder builder) {
    return builder.usesNnapi;
  }

  public static Boolean getUsesCache(InferenceLogBuilder builder) {
    return builder.usesCache;
  }

  /**
   * Returns the raw ImmutableList type, so the element type is unchecked for callers.
   */
  public static ImmutableList getEvents(InferenceLogBuilder builder) {
    return builder.events;
  }

}
