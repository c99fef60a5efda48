/*
 * A final class with no fields and no methods.
 */
package ml.inference;

public final class ReservedType {
}
