package crypto;

/**
 * The AES key with which device login names and passwords are encrypted before they are handed to
 * the app's web pages (the same key WebViewDlg uses).
 */
public class AesKeyProvider {

    private static final String KEY = "AES_KEY_PLACEHOLDER";

    public static String getKey() {
        return KEY;
    }
}
