package listener;

/**
 * Told when the play window has been laid out again.
 */
public interface ViewListener {
    default void onViewUpdated() {
    }
}
