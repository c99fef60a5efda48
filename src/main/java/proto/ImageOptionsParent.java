/*
 * Empty final class; ImageOptionsMessage casts null to it when creating an ImageOptionsBuilder.
 */
package proto;

public final class ImageOptionsParent {
}
