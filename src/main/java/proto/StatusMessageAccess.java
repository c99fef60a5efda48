/*
 * StatusMessage casts null to this empty class to select StatusMessageBuilder's constructor.
 */
package proto;

public final class StatusMessageAccess {
}
