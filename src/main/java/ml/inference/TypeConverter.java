package ml.inference;

import proto.Converter;

/** proto.Converter under the name that these converters implement. */
public interface TypeConverter<F, T> extends Converter<F, T> {
}
