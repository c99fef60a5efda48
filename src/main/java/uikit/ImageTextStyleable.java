package uikit;

import com.cz.czeye.R;

/**
 * The app's styleable resources under the names its widgets use (values are R's).
 */
public final class ImageTextStyleable {
    public static final int[] XImageBtn = R.styleable.XImageBtn;
    public static final int XImageBtn_normalDrawable = R.styleable.XImageBtn_normalDrawable;
    public static final int XImageBtn_pressedDrawable = R.styleable.XImageBtn_pressedDrawable;
    public static final int[] XMEditText = R.styleable.XMEditText;
    public static final int XMEditText_afterAnimationHint = R.styleable.XMEditText_afterAnimationHint;
    public static final int XMEditText_animateHint = R.styleable.XMEditText_animateHint;
    public static final int XMEditText_background = R.styleable.XMEditText_background;
    public static final int XMEditText_editTextColor = R.styleable.XMEditText_editTextColor;
    public static final int XMEditText_editTextSize = R.styleable.XMEditText_editTextSize;
    public static final int XMEditText_gravity = R.styleable.XMEditText_gravity;
    public static final int XMEditText_hint = R.styleable.XMEditText_hint;
    public static final int XMEditText_hintColor = R.styleable.XMEditText_hintColor;
    public static final int XMEditText_maxLength = R.styleable.XMEditText_maxLength;
    public static final int XMEditText_minHeight = R.styleable.XMEditText_minHeight;
    public static final int XMEditText_rightButtonVisible = R.styleable.XMEditText_rightButtonVisible;
    public static final int XMEditText_rightSrcNorId = R.styleable.XMEditText_rightSrcNorId;
    public static final int XMEditText_rightSrcSelId = R.styleable.XMEditText_rightSrcSelId;
    public static final int XMEditText_showHint = R.styleable.XMEditText_showHint;
    public static final int XMEditText_showRightButton = R.styleable.XMEditText_showRightButton;
    public static final int XMEditText_text = R.styleable.XMEditText_text;

    private ImageTextStyleable() {
    }
}
