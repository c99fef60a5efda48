/*
 * Callback pair for stepping to the previous or next item.
 */
package ui.listener;

public interface PlaybackListener {
    void onPrevious();
    void onNext();
}
