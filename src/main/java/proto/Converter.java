package proto;

/**
 * Generic marker interface with type parameters F and T and no methods.
 */
public interface Converter<F, T> {
}
