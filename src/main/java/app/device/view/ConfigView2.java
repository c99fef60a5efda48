package app.device.view;

import android.content.Context;

/**
 * The forgot-password screen that hosts the phone, email, code and new-password pages.
 */
public interface ConfigView2 {
    Context getContext();

    /**
     * Region loading finished; visible tells whether reset by phone is offered.
     */
    void onPhoneSupportChecked(boolean visible);

    void setEnabledState(boolean visible);

    /**
     * A code was sent to the given account; shows the code page.
     */
    void showTitle(String title);

    /**
     * Steps back from the code page to the entry page.
     */
    void showSaved();

    /**
     * The code was verified; shows the new-password page for the account.
     */
    void showPair(String userName, String accountText);
}
