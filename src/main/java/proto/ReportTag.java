/*
 * An empty type; ReportMessage passes a null of it to ReportMessageBuilder.
 */
package proto;

public final class ReportTag {
}
