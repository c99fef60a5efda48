/*
 * Final Converter from Integer to LocaleType that declares no members here.
 */
package proto;

public final class LocaleConverter implements Converter<Integer, LocaleType> {
}
