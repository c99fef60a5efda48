/*
 * Empty final class; only its type exists, with no declared members.
 */
package proto;

public final class SharedBuilderAccess {
}
