package helper;

import android.content.Context;

import com.ui.controls.XTitleBar;

/** The look of the device list's title bars: their right-hand text is not underlined. */
public class TitleBarStyle {

    public static void apply(Context context, XTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        titleBar.setRightTextNoUnderLine();
    }
}
