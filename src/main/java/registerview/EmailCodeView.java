package registerview;

/**
 * Told whether a verification code was sent to the address (e-mail or phone number). The
 * presenters call onSendCodeResult; pages that name it otherwise override their own name.
 */
public interface EmailCodeView extends RegisterSubmitView {
    default void onSendCodeResult(String address, boolean success) {
        onVerificationCodeSent(address, success);
    }

    default void onVerificationCodeSent(String address, boolean success) {
        onRegisterResult(address, success);
    }

    default void onRegisterResult(String address, boolean success) {
    }
}
