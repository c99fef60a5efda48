package registerview;

/**
 * Told whether the registration was accepted (errorCode is the server's code on failure).
 */
public interface RegisterSubmitView {
    default void onRegisterResult(boolean success, int errorCode) {
    }
}
