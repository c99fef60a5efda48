/*
 * Empty final class declaring no fields, constructors or methods.
 */
package proto;

public final class MatcherOptions {
}
