package ml.inference;

/**
 * Thrown when attempting to build a message that is missing required fields.
 */
public final class UninitializedMessageException extends RuntimeException {
  public UninitializedMessageException(final MessageLite message) {
    super("Message was missing required fields.  (Lite runtime could not "
        + "determine which fields were missing).");
  }
}
