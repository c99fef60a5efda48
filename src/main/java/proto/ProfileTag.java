/*
 * An empty type; ProfileMessage passes a null of it to ProfileMessageBuilder.
 */
package proto;

public final class ProfileTag {
}
