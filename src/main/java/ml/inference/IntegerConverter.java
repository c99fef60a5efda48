/*
 * Declares a converter type from Integer to MappedEnum with no members.
 */
package ml.inference;

public final class IntegerConverter
    implements
        TypeConverter<Integer, MappedEnum> {
}
