package bleresponse;

/**
 * Told the outcome of one characteristic write: 0 when the device took it, else a failure code.
 */
public interface WriteCallback {
    void onResult(int code);
}
