package proto;

/** Converter under the name that some maps use. */
public interface ValueConverter<F, T> extends Converter<F, T> {
}
