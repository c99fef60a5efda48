package login;

import android.app.Activity;

/**
 * Knows whether this process went through the app's start. A page that opens its task (the
 * launcher page) marks the start; a page the system re-creates after the process was killed is
 * not the root of its task and finds no start, so it has to go back through login.
 */
public class LoginStateManager {
    private static final LoginStateManager INSTANCE = new LoginStateManager();

    private boolean started;

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean needsRelogin(Activity activity) {
        if (activity.isTaskRoot()) {
            started = true;
            return false;
        }
        return !started;
    }
}
