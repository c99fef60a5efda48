/*
 * Callbacks for float volume and progress, muting, and stopping.
 */
package app.control;

public interface VolumeListener {
    void setVolume(float volume);

    void stop();

    void setProgress(float progress);

    void setMuted(boolean isMuted);
}
