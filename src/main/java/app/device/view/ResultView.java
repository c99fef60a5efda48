package app.device.view;

/**
 * Page that checks a reset code.
 */
public interface ResultView {
    /**
     * name is the account the code belongs to when verified, else null.
     */
    void showResult(String name, boolean verified);
}
