package support;

import android.content.Context;

/**
 * Holds the application's context from attachBaseContext on, for code that runs before
 * onCreate or has no context of its own.
 */
public class ContextHelper {
    private static Context context;

    public static void install(Context app) {
        context = app;
    }
}
