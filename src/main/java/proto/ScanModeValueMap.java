/*
 * Implements EnumValueMap for ScanMode but declares no members itself.
 */
package proto;

public final class ScanModeValueMap implements EnumValueMap<ScanMode> {
}
