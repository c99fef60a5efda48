package app.ui;

import android.content.Context;

/**
 * Settings page of the GB28181 (kitchen) platform access: a switch and the SIP fields.
 */
public interface ListEditView {
    Context getContext();

    /**
     * The config was read: mode tells whether access is on; the fields are refreshed.
     */
    void setEditMode(boolean mode);

    /**
     * A sync (save) finished; succ tells whether it worked.
     */
    void setLoading(boolean succ);

    /**
     * A sync is about to start.
     */
    void onEditStarted();
}
