/*
 * ScanSettingsMessage casts null to this empty type to choose ScanSettingsSample's constructor.
 */
package proto;

public final class ScanSettingsTag {
}
