package player;

import playback.PlayerBase;

/**
 * A player listener that also hears the media events and decoder changes of the live player.
 */
public interface PlayerEventListener extends PlayerBase.PlayerListener {
    void onMediaEvent(int event);

    void onDecodeStateChanged();
}
