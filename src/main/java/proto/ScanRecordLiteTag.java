/*
 * Empty class; its type on a null argument selects the ScanRecordBuilderLite constructor.
 */
package proto;

public final class ScanRecordLiteTag {
}
