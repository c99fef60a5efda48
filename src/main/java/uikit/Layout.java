package uikit;

import com.cz.czeye.R;

/**
 * The app's layout resources under the names its widgets use (values are R's).
 */
public final class Layout {
    public static final int xm_edit_text = R.layout.xm_edit_text;

    private Layout() {
    }
}
