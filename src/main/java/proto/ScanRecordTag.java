/*
 * Declares an empty final class; it holds no state or behavior.
 */
package proto;

public final class ScanRecordTag {
}
