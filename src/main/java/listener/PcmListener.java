package listener;

/**
 * Gets raw frames of the stream: the window, the data type and the bytes.
 */
public interface PcmListener {
    default void onRawFrame(int window, int dataType, byte[] data) {
        onRawData(window, dataType, data);
    }

    default void onRawData(int window, int dataType, byte[] data) {
    }
}
