/*
 * Numbered protocol enum that declares no constants, so values() is empty.
 */
package ml.inference;

public enum MappedEnum implements NumberedEnum {
  ;
}
