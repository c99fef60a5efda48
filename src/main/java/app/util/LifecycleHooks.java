/*
 * Offers four static entry points that take a VoiceLinkSync.SyncCallback at attach, detach, show
 * and hide, each with an empty body.
 */
package app.util;

/** No-op hooks that receive a sync callback. */
public final class LifecycleHooks {
    public static void onAttach(VoiceLinkSync.SyncCallback callback) {}
    public static void onDetach(VoiceLinkSync.SyncCallback callback) {}
    public static void onShow(VoiceLinkSync.SyncCallback callback) {}
    public static void onHide(VoiceLinkSync.SyncCallback callback) {}
}
