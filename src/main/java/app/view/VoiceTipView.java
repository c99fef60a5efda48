package app.view;

/**
 * Page that lists a device's voice tips (alarm bell sounds); it owns the VoiceTipHolder lists.
 */
public interface VoiceTipView {
}
