package listener;

import com.sydevia.widget.ArrowView;

/**
 * Told the pan/tilt direction the user asks for on the direction pad (onPtzDirection) or by
 * sliding over the video (onSlideDirection, with a direction code).
 */
public interface PtzControlListener {
    default void onPtzDirection(ArrowView.ArrowDirection direction) {
        onArrowDirection(direction);
    }

    default void onArrowDirection(ArrowView.ArrowDirection direction) {
        onArrowClick(direction);
    }

    default void onArrowClick(ArrowView.ArrowDirection direction) {
    }

    default void onSlideDirection(int direction) {
    }
}
