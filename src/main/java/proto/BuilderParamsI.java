/*
 * Empty final class with no fields or methods; carries no state.
 */
package proto;

public final class BuilderParamsI {
}
