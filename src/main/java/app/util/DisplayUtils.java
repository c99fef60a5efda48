package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp to pixel conversions: whole pixels for int values (margins), exact pixels for float values.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dpToPx(context, (float) dp) + 0.5f);
    }

    public static float dpToPx(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * With the system's display metrics, for views that have no context at hand.
     */
    public static float dpToPx(float dp) {
        return dpToPx(null, dp);
    }
}
