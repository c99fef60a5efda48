package ml.inference;

import proto.EnumLiteMap;

/** The map from numbers to the values of a protocol enum (proto.EnumLiteMap under this name). */
public interface EnumLookup<T> extends EnumLiteMap<T> {
}
