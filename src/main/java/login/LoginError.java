package login;

/**
 * Errors of the account server calls, with the code and text handed to the callers' onFailed.
 * SEND_FAILED has the code of a request that could not be sent (-2, as a network failure).
 */
public enum LoginError {
    SEND_FAILED(-2, "Send failed"),
    NOT_LOGIN(-4, "Not logged in");

    private final int code;
    private final String message;

    LoginError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
