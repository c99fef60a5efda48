/*
 * A final class that declares no fields and no methods.
 */
package ml.inference;

public final class StubType {
}
