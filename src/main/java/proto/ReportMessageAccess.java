/*
 * An empty final class that declares no members of its own.
 */
package proto;

public final class ReportMessageAccess {
}
