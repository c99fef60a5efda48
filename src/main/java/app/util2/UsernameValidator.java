package app.util2;

/**
 * A user name is 1 to 32 characters of letters, digits, '_', '-', '.' or '@', or Chinese characters.
 */
public class UsernameValidator {

    public static boolean isValid(String name) {
        return name != null && name.matches("^[A-Za-z0-9_\\-.@\\u4e00-\\u9fa5]{1,32}$");
    }
}
