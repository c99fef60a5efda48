package contract;

import android.content.Context;

/**
 * The registration screen as its pages and presenters drive it. The screen implements the
 * abstract methods; the pages call them under the names of the defaults.
 */
public interface RegisterCallback {

    Context getContext();

    /** A code was sent to the account: go on to the verification page. */
    void onAccountSubmitted(String account);

    /** Whether the country rules could be loaded, which decides the first page. */
    void onRegionResult(boolean loaded);

    /** The code typed for the account. */
    void onVerificationCodeEntered(String account, String code);

    /** Back to the page before, e.g. to have the code sent again. */
    void onBackRequested();

    /** Leaves the phone page for the e-mail page. */
    void setAgreed(boolean agreed);

    default void onCodeSent(String account) {
        onAccountSubmitted(account);
    }

    default void onRegionsReady(boolean loaded) {
        onRegionResult(loaded);
    }

    default void verifyPhoneCode(String account, String code) {
        onVerificationCodeEntered(account, code);
    }

    default void startCountdown() {
        onBackRequested();
    }

    /** Without a network the phone page cannot be used, so the e-mail page is shown. */
    default void onNetworkStateChanged(boolean connected) {
        setAgreed(connected);
    }
}
