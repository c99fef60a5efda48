package listener;

/**
 * Told the result of a snapshot: the result code, the path of the saved picture and the play
 * handle. The player calls onSnapResult; the other names are the screens' names for it.
 */
public interface PlayerListener {
    default void onSnapResult(int result, String path, int handle) {
        onCaptureResult(result, path, handle);
    }

    default void onCaptureResult(int result, String path, int handle) {
        onSnapshot(result, path, handle);
    }

    default void onSnapshot(int result, String path, int handle) {
        onSnapshotSaved(result, path, handle);
    }

    default void onSnapshotSaved(int result, String path, int handle) {
        onSnapshotResult(result, path, handle);
    }

    default void onSnapshotResult(int result, String path, int handle) {
    }

    /** Asks the owner to reload the record list; true to search again. */
    default void refreshList(boolean search) {
    }
}
