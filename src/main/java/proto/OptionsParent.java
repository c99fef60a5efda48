/*
 * An empty type; PreviewOptionsMessage passes a null of it when creating a PreviewOptionsBuilder.
 */
package proto;

public final class OptionsParent {
}
