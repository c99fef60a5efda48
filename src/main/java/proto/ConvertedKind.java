/*
 * Empty final class that declares no fields, constructors or methods.
 */
package proto;

public final class ConvertedKind {
}
