/*
 * Empty final class; HistoryData casts null to it when creating a HistoryBuilder.
 */
package proto;

public final class HistoryMarker {
}
