package proto;

/** The wire type of a field. */
public enum WireKind {
}
