package proto;

import android.content.Context;

/** Holds the application context for the components that ask for it. */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
