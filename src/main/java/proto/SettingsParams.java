/*
 * Final class with an empty body: no fields, constructors or methods.
 */
package proto;

public final class SettingsParams {
}
