package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and unit conversions, plus small checks the dialogs share.
 */
public class DpUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    /**
     * A text size given in sp, as pixels.
     */
    public static int toTextSize(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Fits a layout tree to the screen: a view whose fixed width or height is larger than the
     * screen's is shrunk to the screen's, so nothing is laid out past its edges.
     */
    public static void setupLayout(ViewGroup root) {
        int width = getScreenWidth(root.getContext());
        int height = getScreenHeight(root.getContext());
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null) {
                if (lp.width > width) {
                    lp.width = width;
                }
                if (lp.height > height) {
                    lp.height = height;
                }
            }
            if (child instanceof ViewGroup) {
                setupLayout((ViewGroup) child);
            }
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Identifies this app to the server (its package name).
     */
    public static String getAppType(Context context) {
        return context.getPackageName();
    }

    /**
     * False for null or for an activity (also behind a wrapper) that is finishing or destroyed,
     * so no dialog is shown on it.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper
                && ((ContextWrapper) c).getBaseContext() != c && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Keeps the first and last character and stars the rest: "admin" gives "a***n".
     */
    public static String maskString(String s) {
        if (s == null || s.length() <= 1) {
            return s;
        }
        if (s.length() == 2) {
            return s.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(s.charAt(0));
        for (int i = 1; i < s.length() - 1; i++) {
            sb.append('*');
        }
        sb.append(s.charAt(s.length() - 1));
        return sb.toString();
    }
}
