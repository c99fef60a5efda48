/*
 * Empty final class; HandMessage casts null to it when creating a HandBuilder.
 */
package proto;

public final class HandInfo {
}
