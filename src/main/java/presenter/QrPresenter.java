package presenter;

/**
 * Drives the network config that the QR-code dialog shows: start it with its countdown once the
 * code is on screen, and stop it when the user gives up.
 */
public interface QrPresenter {
    void startConfig();

    void startCountdown();

    void stopConfig();
}
