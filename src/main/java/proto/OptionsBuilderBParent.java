/*
 * An empty type; OptionsMessageB passes a null of it to build OptionsBuilderB.
 */
package proto;

public final class OptionsBuilderBParent {
}
