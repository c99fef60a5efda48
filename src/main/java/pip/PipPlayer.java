/*
 * Ties a LivePlayView to the floating layout it sits in. The constructor's touch listener moves
 * the layout by translation while dragEnabled is set, zoom goes to the player's gesture switch,
 * and startPlay hands on to the player.
 */
package pip;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import player.LivePlayView;

/**
 * Picture-in-picture player: plays a stream in a small floating layout that the user may drag
 * around and zoom with gestures.
 */
public class PipPlayer {
    public final LivePlayView player;
    public final View layout;
    public boolean dragEnabled;
    public float lastX;
    public float lastY;

    @SuppressLint("ClickableViewAccessibility")
    public PipPlayer(LivePlayView player, View layout) {
        this.player = player;
        this.layout = layout;
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With dragging off, the event is not consumed, so other handlers still get it.
                if (!dragEnabled) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view moves under the finger,
                        // and its own coordinates would shift with it.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Adds the movement since the last event: raw x going from 100 to 130
                        // moves the layout 30 px right.
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void startPlay() {
        player.startPlay();
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        player.setGestureEnabled(enabled);
    }
}
