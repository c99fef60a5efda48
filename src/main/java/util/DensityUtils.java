/*
 * Converts a dp value to pixels using the screen density.
 */
package util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtils {
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // stored as 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
