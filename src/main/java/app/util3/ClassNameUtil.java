package app.util3;

import android.content.Context;
import android.util.TypedValue;

public class ClassNameUtil {

    /**
     * Two class names are the same when both are non-null and equal.
     */
    public static boolean isSame(String a, String b) {
        return a != null && a.equals(b);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
