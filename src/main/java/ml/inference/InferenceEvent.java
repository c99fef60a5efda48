package ml.inference;

/** One event of an {@link InferenceLog}. */
public final class InferenceEvent {
}
