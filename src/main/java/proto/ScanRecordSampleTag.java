/*
 * Empty final class with no declared fields, constructors or methods.
 */
package proto;

public final class ScanRecordSampleTag {
}
