package proto;

import android.os.Build;

public final class ContextHelper {
    /** The platform's API level. */
    public static final int VERSION = Build.VERSION.SDK_INT;
}
