package event;

/**
 * Result of a WeChat authorisation, posted on the event bus: error code 0 with the auth code on
 * success, -2 when the user cancelled.
 */
public class LoginEvent {
    public int errorCode;
    public String authCode;

    public LoginEvent(int errorCode, String authCode) {
        this.errorCode = errorCode;
        this.authCode = authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
