/*
 * An empty final class implementing ValueConverter from Integer to ConvertedKind.
 */
package proto;

public final class ConvertedKindConverter implements ValueConverter<Integer, ConvertedKind> {
  }
