package ml.inference;

/** A log event aggregated over several inferences, as LogEventEncoder writes it. */
public final class AggregatedLogEvent {
}
