/*
 * Adds no members of its own to EnumLookup for DelegateType.
 */
package ml.inference;

public final class DelegateTypeLookup implements EnumLookup<DelegateType> {
}
