package proto;

/** The writer that a schema hands to the unknown fields. */
public interface Writer extends FieldWriter {
}
