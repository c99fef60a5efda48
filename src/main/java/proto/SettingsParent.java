/*
 * SettingsMessage casts null to this empty class to choose SettingsBuilder2's constructor.
 */
package proto;

public final class SettingsParent {
}
