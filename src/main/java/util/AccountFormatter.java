package util;

/**
 * Masks an account for display: the middle of a phone number or of an e-mail name becomes stars.
 */
public class AccountFormatter {
    public static String format(String account) {
        if (account == null || account.length() < 3) {
            return account;
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            int keep = Math.max(1, name.length() / 3);
            return name.substring(0, keep) + "****" + account.substring(at);
        }
        if (account.length() >= 7) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account.charAt(0) + "****" + account.charAt(account.length() - 1);
    }
}
