package proto;

/** The Java type of a field. */
public enum JavaKind {
}
