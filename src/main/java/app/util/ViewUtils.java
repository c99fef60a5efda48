/*
 * Pixel helpers: converts dp to px from the display metrics, and reads a view's top or bottom in
 * screen coordinates from getLocationOnScreen, which returns {0, 0} for a null view.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * 视图工具类
 */

public class ViewUtils {

    /**
     * 把长度dp转换成px
     */
    public static int dpToPx(Context context, int dpValue) {
        // The cast truncates, so 10dp at density 1.5 gives 15px, while 3dp at density 1.75 gives
        // 5.25, which becomes 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    /**
     * 获取控件的底部坐标位置（相对于整个窗口来说的）
     *
     * @param view 这个控件
     * @return 控件的底部
     */
    public static int getBottom(View view) {
        int[] position = getLocationOnScreen(view);
        // Bottom is the on-screen y plus the height. A null view throws here at getHeight, whereas
        // getTop returns 0 for null.
        return position[1] + view.getHeight();
    }

    /**
     * 获取当前控件的在屏幕上的x,y的坐标；防止View为空
     */
    public static int[] getLocationOnScreen(View view) {
        int[] position = new int[2];
        if (view != null)
            view.getLocationOnScreen(position);
        return position;
    }

    /**
     * 获取控件的顶部坐标位置（相对于整个窗口来说的）
     *
     * @param view 这个控件
     * @return 控件的顶部
     */
    public static int getTop(View view) {
        int[] position = getLocationOnScreen(view);
        return position[1];
    }
}
