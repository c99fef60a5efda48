/*
 * A final class with no members, so its instances carry no state.
 */
package proto;

public final class WifiSetTag {
}
