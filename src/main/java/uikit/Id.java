package uikit;

import com.cz.czeye.R;

/**
 * The app's id resources under the names its widgets use (values are R's).
 */
public final class Id {
    public static final int btn_clear = R.id.btn_clear;
    public static final int et_input = R.id.et_input;
    public static final int rl_edit = R.id.rl_edit;
    public static final int tv_anim_hint = R.id.tv_anim_hint;
    public static final int tv_hint = R.id.tv_hint;
    public static final int tv_label = R.id.tv_label;

    private Id() {
    }
}
