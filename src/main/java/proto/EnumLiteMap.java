package proto;

/** The map from numbers to the values of a protocol enum. */
public interface EnumLiteMap<T> {
}
