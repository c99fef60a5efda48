package listener;

/**
 * Told the password the user set for a device.
 */
public interface PasswordSetListener {
    void onPasswordSet(String devId, String password);
}
