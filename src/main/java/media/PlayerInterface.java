package media;

import android.view.View;

import com.ui.media.PlayVideoWnd;

/**
 * A video player, as its window control calls it back. The players answer the calls they care
 * about; the rest do nothing.
 */
public interface PlayerInterface {
    /** A window was made for the player. */
    default void onVideoWndStart(PlayVideoWnd wnd, int index) {
    }

    /** Something happened in a window (e.g. -5: hardware decoding failed). */
    default void onWndEvent(PlayVideoWnd wnd, int eventType) {
    }

    /** A window was clicked. */
    default void onItemClick(View view, int position) {
    }

    default void onWndClick(View view, int index) {
    }

    default void onPageChanged(int position) {
    }

    /** The user asked to play again. */
    default void onRefresh() {
    }

    default void onDataChanged(Object data, boolean changed) {
    }

    default void onStateChanged(Object data, boolean changed) {
    }

    default void onSelectionChanged(Object data, boolean selected) {
    }

    default void onSelectionCleared(Object data, boolean selected) {
    }
}
