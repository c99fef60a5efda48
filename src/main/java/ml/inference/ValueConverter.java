/*
 * Declares a StatusCode lookup type with no members of its own.
 */
package ml.inference;

import proto.StatusCode;

public final class ValueConverter implements EnumLookup<StatusCode> {
}
