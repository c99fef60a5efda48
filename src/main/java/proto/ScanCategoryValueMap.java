/*
 * Implements EnumValueMap for ScanCategory but declares no members itself.
 */
package proto;

public final class ScanCategoryValueMap implements EnumValueMap<ScanCategory> {
}
