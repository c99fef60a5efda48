/*
 * Empty final class; ImageSettingsMessage casts null to it when creating an ImageSettingsBuilder.
 */
package proto;

public final class ImageSettingsParent {
}
