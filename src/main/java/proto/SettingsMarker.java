/*
 * Empty final class that declares no members and holds no state.
 */
package proto;

public final class SettingsMarker {
}
