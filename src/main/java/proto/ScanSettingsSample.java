/*
 * Builder for ScanSettingsMessage values, starting from the shared default ScanSettingsMessage
 * instance.
 */
package proto;

public final class ScanSettingsSample extends ProtoBuilder<ScanSettingsMessage, ScanSettingsSample> implements MessageView {
    public ScanSettingsSample(ScanSettingsTag tag) {
        super(ScanSettingsMessage.getDefaultInstance());
    }
}
