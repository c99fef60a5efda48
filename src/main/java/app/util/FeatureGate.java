package app.util;

import android.content.Context;

public class FeatureGate {

    public static boolean isFeatureEnabled(Context context) {
        // The result comes directly from k0.n_2 for this context.
        return k0.n_2.b(context).a();
    }
}
