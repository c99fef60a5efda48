/*
 * Builds a settings-list row with a left icon, title, tip, right text, right image or multi-state
 * switch, and an optional expandable extra area. The extra area holds a seek bar, roller, spinner
 * or free frame, chosen by extraMode. The constructor inflates the row layout and copies styled
 * attributes into public fields; onFinishInflate then binds the child views and applies those
 * fields, so methods that touch views need it to have run first. Tapping the right image flips
 * rightValue and expands or collapses the extra area, which also hides or restores sibling views
 * up the parent chain and records what it hid in savedVisibilities. setCloudState restyles the row
 * from an integer state.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.MoreSelectSwitch;
import com.xm.ui.widget.XCRoundRectImageView;
import com.ui.controls.XTitleBar;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import app.resources.StyleableAttrs;
import common.ClickDebouncer;
import ui.selectlist.SelectListAdapter;

import java.util.HashMap;

/**
 * T is the type of the first child inflated from the right extra layout resource; M is the value
 * type returned by the extra spinner.
 */
public class ListSelectItemForCloud<T extends View, M> extends LinearLayout implements View.OnClickListener {

    /**
     * Bound in onFinishInflate and looked up again in setEnabled; when rightClickable is set,
     * tapping it toggles the extra area.
     */
    public ImageView rightImage = null;

    public LinearLayout contentLayout, leftContent;
    public FrameLayout tipExViewLayout;
    /**
     * First child of the custom right layout, set only when rightExLayoutRes is non-zero,
     * otherwise null.
     */
    public T rightExtraView;
    public FrameLayout rightExViewLayout;
    public ViewGroup tipExView;

    /**
     * Index into leftImageIds, so only 0 or 1 are usable; it stays 0 unless setLeftImage changes
     * it.
     */
    public int leftValue;
    /**
     * Index into rightImageIds; while an extra area exists, 0 means collapsed and 1 expanded, kept
     * in step by applyExtraExpanded.
     */
    public int rightValue;
    /**
     * Keyed by a child's hashCode: for plain views an entry marks one hidden on expand so collapse
     * can show it again, for title bars it holds their earlier bottom-line state. Created lazily
     * in applyExtraExpanded.
     */
    public HashMap<Integer, Boolean> savedVisibilities;
    public XCRoundRectImageView imageLeft = null;
    public TextView rightText, tipText;
    public View topLine, bottomLine;
    public MoreSelectSwitch btnSwitch;
    /**
     * Two slots picked by leftValue; setLeftImageResource fills both with one id so either index
     * shows it.
     */
    public int[] leftImageIds = new int[2];
    public int[] rightImageIds = new int[2];
    public String title;
    public int titleColor;
    public float titleSize;
    public boolean singleLine;
    public int tipColor;
    public String tipKey;
    public float tipPaddingTop;
    public float tipSize;
    public String rightTextValue;
    public int rightTextColor;
    public float rightTextSize;
    public int lineColor;
    public float lineMargin;
    public float leftMargin;
    public int rightExLayoutRes;
    public int tipExLayoutRes;
    public boolean rightClickable;
    public boolean showTopLine;
    public boolean showBottomLine;
    public ViewStub extraViewStub;
    public FrameLayout extraContent;
    public SeekBar extraSeekbar;
    public RollerRadioGroup extraRoller;
    public ExtraSpinner<M> extraSpinner;
    /**
     * 0 means no extra area; 1 selects the seek bar, 2 the roller, 3 the spinner and 4 the free
     * frame layout, as applied in onFinishInflate.
     */
    public int extraMode = 0;
    /**
     * Caller's listener, called from onClick after the optional debounce.
     */
    public View.OnClickListener clickListener;
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    public float leftImgWidth;
    public float leftImgHeight;
    public float leftImgRadius;
    public OnLeftClickListener leftClickListener;
    public OnRightClickListener rightClickListener;
    public SelectListAdapter.OnItemSelectedListener extraSpinnerListener;
    /**
     * When true, onClick drops taps that ClickDebouncer reports as too fast.
     */
    public boolean debounceClick;
    public int titleStyle;
    public int switchCount;
    public int openColorId;
    public int closeColorId;
    public boolean hasSwitch;
    public FrameLayout extraFrameLayout;
    /**
     * Set by setEnable and separate from the View enabled state; while false, taps on the right
     * image change nothing.
     */
    public boolean enabledFlag = true;
    public interface OnLeftClickListener {
    }

    /**
     * Called after a tap has flipped rightValue and updated the extra area, so the item already
     * shows its new state.
     */
    public interface OnRightClickListener {
        void onRightClick(ListSelectItemForCloud item, View rightImage);
    }

    public ListSelectItemForCloud(Context context) {
        this(context, null);
    }

    public ListSelectItemForCloud(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout straight into this LinearLayout and copies attributes into fields;
     * no child view is bound here, that waits for onFinishInflate.
     */
    public ListSelectItemForCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.list_select_item_for_cloud, this, true);

        // Each numeric index selects an entry of the StyleableAttrs.ListSelectItem array, and the
        // second argument is the value used when that attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ListSelectItem);
        leftImageIds[0] = a.getResourceId(9, 0);
        leftImageIds[1] = a.getResourceId(10, 0);
        rightImageIds[0] = a.getResourceId(13, 0);
        rightImageIds[1] = a.getResourceId(14, 0);
        rightValue = a.getResourceId(8, 0);
        title = a.getString(35);
        titleColor = a.getColor(19, 0);
        titleSize = a.getDimension(21, getResources().getDimension(R.dimen.item_text_size));
        singleLine = a.getBoolean(20, false);
        tipColor = a.getColor(17, getResources().getColor(R.color.hint_color));
        tipKey = a.getString(32);
        tipPaddingTop = a.getDimension(34, 0);
        tipSize = a.getDimension(18, getResources().getDimension(R.dimen.bottom_tip_text_size));
        rightTextValue = a.getString(3);
        rightTextColor = a.getColor(4, 0);
        rightTextSize = a.getDimension(5, getResources().getDimension(R.dimen.item_right_cap_size));
        lineColor = a.getColor(22, 0);
        lineMargin = a.getDimension(23, 0);
        extraMode = a.getInt(7, 0);
        // The left margin defaults to 8dp and the horizontal paddings to 15dp, all converted with
        // dpToPx.
        leftMargin = a.getDimension(38, dpToPx(8));
        rightExLayoutRes = a.getResourceId(26, 0);
        tipExLayoutRes = a.getResourceId(33, 0);
        rightClickable = a.getBoolean(25, true);
        showTopLine = a.getBoolean(30, true);
        showBottomLine = a.getBoolean(27, false);
        paddingLeft = a.getDimension(1, dpToPx(15));
        paddingRight = a.getDimension(2, dpToPx(15));
        paddingTop = a.getDimension(37, dpToPx(0));
        paddingBottom = a.getDimension(36, dpToPx(0));
        leftImgWidth = a.getDimension(12, 0);
        leftImgHeight = a.getDimension(11, 0);
        debounceClick = a.getBoolean(40, false);
        titleStyle = a.getInt(0, 0);
        switchCount = a.getInt(31, 2);
        openColorId = a.getColor(24, context.getResources().getColor(R.color.theme_color));
        // The closed colour always comes from the theme resource; only the open colour can be
        // overridden by an attribute.
        closeColorId = context.getResources().getColor(R.color.btn_unselected);
        hasSwitch = a.getBoolean(29, false);
        // The TypedArray goes back to the system here and must not be read afterwards.
        a.recycle();
    }

    /**
     * Scales by the display density and truncates: 15dp at density 2.75 gives 41.25, returned as
     * 41.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Flips rightValue, e.g. 0 to 1, then calls setExtraExpanded(false), which shows the extra
     * content and sets rightValue to 1 again, so image and area agree. The listener runs last and
     * sees the new state.
     */
    private void toggleRightImage(View rightImage) {
        if(enabledFlag) {
            rightValue = rightValue == 0 ? 1 : 0;
            this.rightImage.setImageResource(rightImageIds[rightValue]);
            // 控制尾部内容展开或隐藏
            setExtraExpanded(rightValue == 0);
            if(rightClickListener != null) {
                rightClickListener.onRightClick(ListSelectItemForCloud.this, rightImage);
            }
        }
    }

    /**
     * Wires only the control that extraMode left visible so its choice is mirrored into the right
     * text; modes 0 and 4 get no listener. Called from onFinishInflate right after the extra views
     * are looked up.
     */
    public final void initExtraListener() {
        if(extraMode == 1) {
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Looked up at callback time; when this listener is installed, the rightText
                    // field is not yet set.
                    TextView rightText = findViewById(R.id.tv_right);
                    if(rightText != null) {
                        rightText.setText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if(extraMode == 2) {
            extraRoller.setOnRollerListener(new RollerRadioGroup.OnRollerListener() {
                @Override
                public void onRollerChanged(RollerRadioGroup rollerRadioGroup, int index, int previousIndex) {
                    // Shows the roller's data entry at the new index, e.g. index 2 of the list a,
                    // b, c shows c.
                    String data = rollerRadioGroup.getData().get(index);
                    TextView rightText = findViewById(R.id.tv_right);
                    if(rightText != null) {
                        rightText.setText(data + "");
                    }
                }
            });
        } else if(extraMode == 3) {
            extraSpinner.setOnExtraSpinnerItemListener((position, text, value) -> {
                onExtraSpinnerSelected(position, text, value);
            });
        }
    }

    /**
     * Copies the chosen text to the right text and collapses the extra area before passing the
     * selection on, so the listener sees a closed row.
     */
    private void onExtraSpinnerSelected(int position, String text, Object value) {
        TextView rightText = findViewById(R.id.tv_right);
        if(rightText != null) {
            rightText.setText(text);
        }
        // 收起下拉
        setExtraExpanded(true);
        if(extraSpinnerListener != null) {
            extraSpinnerListener.onItemSelected(position, text, value);
        }
    }

    /**
     * 控制需要收起/显示的兄弟元素
     */
    public final void updateSiblings(boolean v, View rootView, ViewGroup sibling) {
        // v true restores and v false hides. The walk starts at the given view's parent, handles
        // every child except this item and the view it came from, then recurses with that parent
        // as the new sibling until the parent is missing or is the root view, whose own children
        // are never touched.
        if(rootView == null) return;
        if(sibling == null) return;
        ViewGroup parent = (ViewGroup) sibling.getParent();
        if(parent == null) return;
        if (parent == rootView) return;
        int count = parent.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = parent.getChildAt(i);
            if (child == null || child == this || child == sibling) continue;
            // 标题头需要特殊处理
            if(XTitleBar.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                if (showTopLine) {
                    if (v) {
                        if (savedVisibilities.containsKey(child.hashCode())) {
                            Boolean topVisibility = savedVisibilities.get(child.hashCode());
                            if (topVisibility != null) {
                                ((XTitleBar) child).setShowBottomLine(topVisibility);
                            }
                        }
                    } else {
                        // This entry is not removed on restore, so the next expand overwrites it.
                        savedVisibilities.put(child.hashCode(), ((XTitleBar) child).isShowBottomLine());
                        ((XTitleBar) child).setShowBottomLine(false);
                    }
                }
                continue;
            }
            if (v) {
                // Only children recorded on expand are shown again, with the show animation, and
                // their entry is dropped.
                if(savedVisibilities.containsKey(child.hashCode())) {
                    child.setVisibility(View.VISIBLE);
                    child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show));
                    savedVisibilities.remove(child.hashCode());
                }
            } else {
                // Only visible children are recorded; invisible ones are set to GONE too but are
                // not brought back on collapse.
                if(child.getVisibility() == View.VISIBLE) {
                    savedVisibilities.put(child.hashCode(), true);
                }
                child.setVisibility(View.GONE);
            }
        }
        // 向上递归
        updateSiblings(v, rootView, parent);
    }

    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * Null only when extraMode is 0, since the spinner is looked up only when an extra area is
     * inflated; in modes 1, 2 and 4 it reads the hidden spinner.
     */
    public M getExtraRightValue() {
        if(extraSpinner != null) {
            return extraSpinner.getSelectedValue();
        } else {
            return null;
        }
    }

    /**
     * Throws a RuntimeException for any mode other than 2 instead of handing out a hidden control;
     * the seek bar and spinner getters apply the same rule for modes 1 and 3.
     */
    public RollerRadioGroup getExtraRoller() {
        if(extraMode == 2) {
            return extraRoller;
        }else {
            throw new RuntimeException("extraMode = "+extraMode+"，不应该获取ExtraRoller");
        }
    }

    public SeekBar getExtraSeekbar() {
        if(extraMode == 1) {
            return extraSeekbar;
        }else {
            throw new RuntimeException("extraMode = "+extraMode+" ，不应该获取ExtraSeekbar");
        }
    }

    public ExtraSpinner<M> getExtraSpinner() {
        if(extraMode == 3) {
            return extraSpinner;
        }else {
            throw new RuntimeException("extraMode = "+extraMode+"，不应该获取ExtraSpinner");
        }
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public T getRightExtraView() {
        return rightExtraView;
    }

    /**
     * Null only when the layout has no right text view.
     */
    public String getRightText() {
        TextView text = findViewById(R.id.tv_right);
        if(text != null) {
            return text.getText().toString();
        }
        return null;
    }

    public int getRightValue() {
        return rightValue;
    }

    public View getRightView() {
        return findViewById(R.id.tv_right);
    }

    /**
     * Returns 0 when the row has no switch, which callers cannot tell apart from a switch in state
     * 0.
     */
    public int getSwitchState() {
        if(hasSwitch && btnSwitch != null){
            return btnSwitch.getSwitchState();
        }
        return 0;
    }

    /**
     * Assumes the tip view exists; the cast and getText are not guarded.
     */
    public String getTip() {
        return ((TextView) findViewById(R.id.tv_tip)).getText().toString();
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    public TextView getTitleView() {
        return findViewById(R.id.tv);
    }

    /**
     * v true collapses and v false expands; the sibling walk is bounded by this view's root view.
     */
    public void setExtraExpanded(boolean v) {
        applyExtraExpanded(v, this.getRootView());
    }

    public void applyExtraExpanded(boolean v, View rootView) {
        // No effect at all when there is no extra area.
        if(extraMode != 0) {
            this.extraContent.setVisibility(v ? View.GONE : View.VISIBLE);
            // rightValue is set from the target state, not toggled: true gives 0 and the collapsed
            // image, false gives 1 and the expanded image.
            this.rightValue = v ? 0 : 1;
            this.rightImage.setImageResource(rightImageIds[rightValue]);
            // Collapsing restores the bottom line to the showBottomLine setting; expanding always
            // shows it, tinted with lineColor when one is set.
            if(v) {
                setShowBottomLine(showBottomLine);
            }else {
                if(lineColor != 0 && bottomLine != null) {
                    bottomLine.setBackgroundColor(lineColor);
                }
                bottomLine.setVisibility(View.VISIBLE);
            }
            // updateSiblings reads and writes this map, so it must exist before the call.
            if(savedVisibilities == null) {
                savedVisibilities = new HashMap<>();
            }
            // Passing this row as the sibling makes the walk start at its parent.
            updateSiblings(v, rootView, this);
        }
    }

    @Override
    public void onClick(View view) {
        // The debouncer keys on the clicked view's hashCode; a tap it reports as fast never
        // reaches the caller's listener.
        if (debounceClick) {
            if (ClickDebouncer.getInstance().isFastClick(view.hashCode())) {
                return;
            }
        }
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if(extraMode != 0) {
            extraViewStub = (ViewStub) findViewById(R.id.extra_view_stub);
            extraViewStub.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
            // Inflating replaces the stub with its layout, after which the extra views can be
            // found by id.
            extraViewStub.inflate();
            extraContent = (FrameLayout) findViewById(R.id.extra_content);
            extraSeekbar = (SeekBar) findViewById(R.id.extra_seekbar);
            extraRoller = (RollerRadioGroup) findViewById(R.id.extra_roller);
            extraSpinner = (ExtraSpinner<M>) findViewById(R.id.extra_spinner);
            extraFrameLayout = (FrameLayout) findViewById(R.id.extra_frame_layout);
            // All four extra controls are looked up, but only the one matching extraMode stays
            // visible.
            extraSeekbar.setVisibility(extraMode == 1 ? View.VISIBLE : View.GONE);
            extraRoller.setVisibility(extraMode == 2 ? View.VISIBLE : View.GONE);
            extraSpinner.setVisibility(extraMode == 3 ? View.VISIBLE : View.GONE);
            extraFrameLayout.setVisibility(extraMode == 4 ? View.VISIBLE : View.GONE);
            initExtraListener();
        }

        contentLayout = findViewById(R.id.ll_content);
        contentLayout.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        // The left margin is written into the existing layout params, which assumes the parent
        // gives margin params.
        leftContent = findViewById(R.id.left_content);
        ((MarginLayoutParams)(leftContent.getLayoutParams())).leftMargin = (int) leftMargin;

        imageLeft = findViewById(R.id.icon);
        if (imageLeft != null) {
            // leftValue is still 0 here unless set earlier, so the first left image slot is shown.
            imageLeft.setImageResource(leftImageIds[leftValue]);
        }
        rightImage = findViewById(R.id.icon2);
        if(rightImage != null) {
            // With neither right image id set the image is hidden; otherwise the slot for
            // rightValue is shown.
            if(rightImageIds[0] == 0 && rightImageIds[1] == 0) {
                rightImage.setVisibility(GONE);
            } else {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setImageResource(rightImageIds[rightValue]);
                rightImage.setClickable(rightClickable);
            }
        }
        btnSwitch = findViewById(R.id.btn_switch);
        if(btnSwitch != null) {
            btnSwitch.setSwitchCount(switchCount);
            btnSwitch.setOpenColorId(openColorId);
            btnSwitch.setCloseColorId(closeColorId);
            btnSwitch.setClickable(rightClickable);
        }

        // A switch takes the right image's place; without one the switch is hidden.
        if(hasSwitch){
            rightImage.setVisibility(View.GONE);
            btnSwitch.setVisibility(View.VISIBLE);
        }else {
            btnSwitch.setVisibility(View.GONE);
        }

        rightExViewLayout = findViewById(R.id.right_ex_view_layout);
        // The custom right layout goes into its holder; its first child becomes rightExtraView,
        // cast unchecked to T, and the right image is hidden.
        if(rightExLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(rightExLayoutRes, rightExViewLayout, true);
            rightExtraView = (T) rightExViewLayout.getChildAt(0);
            rightExViewLayout.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
        }
        tipExViewLayout = findViewById(R.id.tip_ex_view_layout);
        if(tipExLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(tipExLayoutRes, tipExViewLayout, true);
            tipExView = (ViewGroup) tipExViewLayout.getChildAt(0);
            tipExViewLayout.setVisibility(View.VISIBLE);
        }
        TextView tvTitle = findViewById(R.id.tv);
        // Colour, size, single-line and typeface are applied only with a title attribute, so a row
        // titled later through setTitle keeps the layout's styling.
        if(title != null && tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setTextColor(titleColor);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tvTitle.setSingleLine(singleLine);
            tvTitle.setTypeface(Typeface.defaultFromStyle(titleStyle));
        }
        tipText = findViewById(R.id.tv_tip);
        if(tipText != null) {
            // The tip shows whatever FunSDK.TS returns for tipKey; an empty result hides it.
            String tip = FunSDK.TS(tipKey);
            if(TextUtils.isEmpty(tip)) {
                tipText.setVisibility(View.GONE);
            }else {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(tip);
                tipText.setTextColor(tipColor);
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
                // A zero top padding leaves the layout's padding in place.
                if (tipPaddingTop != 0)
                    tipText.setPadding(0, (int) tipPaddingTop, 0, 0);
            }
        }
        rightText = findViewById(R.id.tv_right);
        // The right text size is applied only with a right text attribute; without one the view is
        // hidden.
        if(rightTextValue != null && rightText != null) {
            rightText.setText(rightTextValue);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        } else {
            rightText.setVisibility(View.GONE);
        }
        topLine = findViewById(R.id.line1);
        if(topLine != null) {
            setShowTopLine(showTopLine);
        }
        bottomLine = findViewById(R.id.line2);
        if(bottomLine != null) {
            setShowBottomLine(showBottomLine);
        }
        // A non-zero line margin is applied equally to the left and right of both lines.
        if(lineMargin != 0) {
            if(topLine != null) {
                ((MarginLayoutParams) topLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) topLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
            if(bottomLine != null) {
                ((MarginLayoutParams) bottomLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) bottomLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
        }
        // Only a clickable right image toggles the extra area.
        if(rightClickable) {
            rightImage.setOnClickListener(view -> {
                toggleRightImage(view);
            });
        }
        // A zero width or height keeps the size from the layout.
        if(leftImgWidth != 0) {
            ViewGroup.LayoutParams params = imageLeft.getLayoutParams();
            if(params != null) {
                params.width = (int) leftImgWidth;
            }
        }
        if(leftImgHeight != 0) {
            ViewGroup.LayoutParams params = imageLeft.getLayoutParams();
            if(params != null) {
                params.height = (int) leftImgHeight;
            }
        }
        // leftImgRadius is never read from attributes, so only a setLeftImgRadius call made before
        // this point reaches here.
        if(leftImgRadius > 0) {
            imageLeft.setImageRadius(leftImgRadius);
        }
    }

    /**
     * Shows the row, right text and tip and hides the right image, then picks by state: 2 and 3
     * each set their own action text, text background, tip text and colour, and left icon; 0 hides
     * the whole row; any other value uses the default icon and tip and swaps the right text for
     * the right image. States 2 and 3 leave the right image hidden.
     */
    public void setCloudState(int mOpenState) {
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        switch (mOpenState) {
            case 2:
                rightText.setText(FunSDK.TS("TR_Renew_Now"));
                rightText.setBackground(getResources().getDrawable(R.drawable.list_cloud_overdue_shape));
                tipText.setText(FunSDK.TS("TR_Cloud_Expired"));
                tipText.setTextColor(getResources().getColor(R.color.red_52B3AF));
                imageLeft.setImageResource(R.drawable.monitor_cloud_playback_expire);
                break;
            case 3:
                rightText.setText(FunSDK.TS("TR_Activate_Now"));
                rightText.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                tipText.setText(FunSDK.TS("TR_Cloud_UnOpen"));
                tipText.setTextColor(getResources().getColor(R.color.yellow_F5AB63));
                imageLeft.setImageResource(R.drawable.monitor_cloud_playback_not_opened);
                break;
            case 0:
                setVisibility(View.GONE);
                break;
            default:
                imageLeft.setImageResource(R.drawable.monitor_cloud_playback);
                rightText.setVisibility(View.GONE);
                tipText.setText(FunSDK.TS("TR_Cloud_Playback_Tip"));
                tipText.setTextColor(getResources().getColor(R.color.hint_color));
                rightImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Changes only the flag that toggleRightImage checks; the enabled state of the views is left
     * alone.
     */
    public void setEnable(Boolean b) {
        enabledFlag = b;
    }

    /**
     * Looks the child views up again and sets each one's state; when disabled, title and tip take
     * the line colour, when enabled they go back to titleColor and tipColor. The right text keeps
     * its colour.
     */
    @Override
    public void setEnabled(boolean enabled) {
        rightImage = findViewById(R.id.icon2);
        rightImage.setEnabled(enabled);
        imageLeft = findViewById(R.id.icon);
        imageLeft.setEnabled(enabled);

        TextView title = findViewById(R.id.tv);
        title.setEnabled(enabled);
        title.setTextColor(enabled ? titleColor : getResources().getColor(R.color.line_color));

        TextView tip = findViewById(R.id.tv_tip);
        tip.setEnabled(enabled);
        tip.setTextColor(enabled ? tipColor : getResources().getColor(R.color.line_color));

        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setEnabled(enabled);

        if(rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * leftValue must be 0 or 1, the two slots of leftImageIds.
     */
    public void setLeftImage(int leftValue) {
        this.leftValue = leftValue;
        imageLeft.setImageResource(leftImageIds[leftValue]);
    }

    /**
     * A zero id is ignored; both slots get the id, so setLeftImage with either index shows it
     * afterwards.
     */
    public void setLeftImageResource(int ResId) {
        if (ResId != 0) {
            leftImageIds[0] = ResId;
            leftImageIds[1] = ResId;
            imageLeft.setImageResource(ResId);
        }
    }

    /**
     * Kept for onFinishInflate and applied at once when the left image is already bound.
     */
    public void setLeftImgRadius(float leftImgRadius) {
        this.leftImgRadius = leftImgRadius;
        if (imageLeft != null) {
            imageLeft.setImageRadius(leftImgRadius);
        }
    }

    /**
     * When the row has no background, the theme's selectableItemBackground is resolved and set; a
     * failure there is printed and the listener is still installed. The row then registers itself,
     * so onClick can debounce before calling l.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        try {
            if(getBackground() == null) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);

                int[] attribute = new int[] { android.R.attr.selectableItemBackground };
                TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                setBackground(array.getDrawable(0));
                array.recycle();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        this.clickListener = l;
        super.setOnClickListener(this);
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener listener) {
        this.extraSpinnerListener = listener;
    }

    public void setOnLeftClick(OnLeftClickListener callback) {
        this.leftClickListener = callback;
    }

    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnSwitchClickListener listener){
        if(hasSwitch && btnSwitch != null){
            btnSwitch.setOnMoreSelSwitchClickListener(listener);
        }
    }

    public void setOnRightClick(OnRightClickListener callback) {
        this.rightClickListener = callback;
    }

    public void setRightClickEnable(boolean enable) {
        rightImage.setEnabled(enable);
        rightImage.setClickable(enable);
    }

    /**
     * rightVlaue must be 0 or 1; unlike applyExtraExpanded, this leaves the extra area as it is.
     */
    public void setRightImage(int rightVlaue) {
        this.rightValue = rightVlaue;
        rightImage.setImageResource(rightImageIds[rightVlaue]);
    }
    public void setRightImageVisibility(int visibility){
        rightImage.setVisibility(visibility);
    }

    /**
     * A null text is ignored, and any exception is printed instead of thrown.
     */
    public void setRightText(CharSequence rightText) {
        try {
            TextView tvRightCap = findViewById(R.id.tv_right);
            if (rightText != null && tvRightCap != null) {
                tvRightCap.setText(rightText);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextColor(int color) {
        TextView tvRightCap = findViewById(R.id.tv_right);
        tvRightCap.setTextColor(color);
    }

    public void setRightViewPaddings(int left, int top, int right, int bottom) {
        if(rightImage != null) {
            rightImage.setPadding(left, top, right, bottom);
        }
    }

    /**
     * A lineColor of 0 keeps the line's colour from the layout; the collapse path of
     * applyExtraExpanded calls this to restore the stored setting.
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        if(lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
        if(lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(showTopLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored when the row has no switch.
     */
    public void setSwitchState(int switchState){
        if(hasSwitch && btnSwitch != null){
            btnSwitch.setSwitchState(switchState);
        }
    }

    /**
     * Null or empty text hides the tip; any non-null text also reapplies tipColor and tipSize,
     * e.g. after setTipColor.
     */
    public void setTip(String tip) {
        TextView tipView = findViewById(R.id.tv_tip);
        if(tip != null) {
            tipView.setTextColor(tipColor);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
            tipView.setText(tip);
            if(!TextUtils.isEmpty(tip)) {
                tipView.setVisibility(VISIBLE);
            }else {
                tipView.setVisibility(GONE);
            }
        }else {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * Kept so that later setTip and setEnabled(true) calls use the new colour.
     */
    public void setTipColor(int color) {
        tipColor = color;
        TextView tipView = findViewById(R.id.tv_tip);
        if(tipView != null) {
            tipView.setTextColor(tipColor);
        }
    }

    /**
     * A null title is ignored; the styling from onFinishInflate is kept.
     */
    public void setTitle(String title) {
        if(title != null) {
            TextView tv = findViewById(R.id.tv);
            tv.setText(title);
        }
    }

    public void setTitleColor(int color) {
        TextView tvTitle = findViewById(R.id.tv);
        tvTitle.setTextColor(color);
    }

    /**
     * Null clears the image; a recycled bitmap is skipped and the old image stays.
     */
    public void setRightImage(Bitmap iconB) {
        if(iconB == null){
            rightImage.setImageBitmap(null);
        }else if(!iconB.isRecycled()) {
            rightImage.setImageBitmap(iconB);
        }
    }
}
