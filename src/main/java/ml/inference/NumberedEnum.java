package ml.inference;

/** A protocol enum whose values carry their number. */
public interface NumberedEnum {
}
