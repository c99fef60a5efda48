/*
 * A list row view that inflates a fixed layout into itself. Its constructor reads styled
 * attributes into public fields, and onFinishInflate applies those fields to the child views it
 * looks up by id. The right icon switches between two drawables through imageIndex. When extraMode
 * is nonzero, that switch also shows or hides an inflated extra panel (seek bar, roller or
 * spinner). It also hides sibling views up the hierarchy, recording them in savedVisibilities so
 * that a later call can restore them. Fields for child views such as rightImageView, topLine and
 * bottomLine stay null until onFinishInflate or a setter that looks them up runs. Row clicks pass
 * through onClick, which can drop repeat clicks before calling the listener given to
 * setOnClickListener.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;

import java.util.HashMap;

import app.res2.AttrIds;
import app.res2.ColorRes;
import app.res2.DimenIds;
import app.res2.LayoutIds;
import app.styleable.ResourceIds;
import app.res2.ViewIds;
import ui.selectlist.SelectListAdapter;
import app.util3.ClickGuard;

/**
 * ListSelectItem
 * 列表项控件：左右图标、标题、提示、右侧文字、分隔线，以及可选的额外控件(seekbar、roller、spinner)
 */

public class ListSelectItem<T extends View, M> extends LinearLayout implements View.OnClickListener {

    /**
     * The same index selects from both leftImageResources and rightImageResources, so it must stay
     * 0 or 1. A right-icon click flips it, and applyState sets 0 for checked and 1 for unchecked.
     */
    public int imageIndex;//图标状态索引，0或1
    public XCRoundRectImageView leftImageView = null;
    public ImageView rightImageView = null;

    public View topLine;//顶部分割线
    public View bottomLine;//底部分割线
    public LeftClickListener leftClickListener;
    public RightClickListener rightClickListener;
    public SelectListAdapter.OnItemSelectedListener extraSpinnerListener;
    public FrameLayout tipExFrame;//ListSelectItem下面的附加布局
    public ViewGroup tipExView;//传入的layout
    /**
     * Filled in onFinishInflate when extraLayoutRes is nonzero; rightExtraView is the frame's
     * first child, cast to T without a check.
     */
    public FrameLayout rightExtraFrame;
    public T rightExtraView;
    /**
     * The listener handed to setOnClickListener; the row registers itself with the superclass
     * instead and forwards from onClick.
     */
    public OnClickListener itemClickListener;
    public LinearLayout leftContainer;
    public LinearLayout paddingContainer;

    public String titleText, tipText, rightText;
    public int titleColor, tipColor, lineColor, rightTextColor;
    public int titleStyle;//0：normal, 1:Bold，2：italic
    public float titleTextSize, tipTextSize, rightTextSize;
    public boolean titleSingleLine, showTopLine, showBottomLine;
    /**
     * All of these hold pixel values from getDimension and are truncated to int when applied as
     * padding or margins.
     */
    public float lineMargin, paddingTop, paddingLeft, paddingBottom, paddingRight, rightTextPaddingRight, tipTopPadding;
    public float leftImageWidth, leftImageHeight, rightImageWidth, rightImageHeight;
    public float leftImageRadius;//左侧图片圆角半径
    //for extra
    public int extraMode = 0;//0表示不加额外控件，1表示seekbar，2表示roller，3表示spinner
    public ViewStub extraViewStub;
    public FrameLayout extraFrameLayout;
    public SeekBar extraSeekBar;
    public ExtraSpinner<M> extraSpinner;
    public RollerRadioGroup extraRoller;
    public int[] leftImageResources = new int[2];//左侧图标两种状态的资源
    public int[] rightImageResources = new int[2];//右侧图标两种状态的资源
    /**
     * Read only by the right-icon click handler, where false stops the toggle and the callback; it
     * does not change the view's enabled state.
     */
    public boolean enable = true;//右侧按钮是否可以触发，
    //for List Item switch
    public boolean hasMoreSwitch;
    public MoreSelectSwitch moreSelectSwitch;
    public int moreSwitchCount, moreSwitchOpenColor, moreSwitchCloseColor;
    /**
     * When true, onClick asks ClickGuard whether the click repeats and drops it if so.
     */
    public boolean interceptClicks;//是否拦截重复点击

    public int extraLayoutRes;//外部扩展布局文件
    public int tipExLayoutRes;//外部tip扩展布局文件
    public boolean rightClickable;
    /**
     * Keyed by the hashCode of sibling views. A plain sibling maps to true when it was visible
     * before hideSiblings hid it. An XTitleBar maps to its bottom-line flag from before the panel
     * opened.
     */
    public HashMap<Integer, Boolean> savedVisibilities;

    /**
     * Read with default true, so it is never null when setOnClickListener unboxes it.
     */
    public Boolean rippleEnabled;

    /**
     * Chains to the two-argument constructor with null attributes, so every value comes from the
     * attribute defaults below.
     */
    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and reads the attributes. Child views are not looked up here, and the
     * values are only applied when onFinishInflate runs.
     */
    public ListSelectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the layout's views become children of this row and findViewById
        // can reach them later.
        LayoutInflater.from(context).inflate(LayoutIds.listSelectItem, this, true);

        // 获取自定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
        ResourceIds.listSelectItem);
        // 图片资源
        leftImageResources[0] = typedArray.getResourceId(
        ResourceIds.leftImageNormal, 0);
        leftImageResources[1] = typedArray.getResourceId(
        ResourceIds.leftImageChecked, 0);
        rightImageResources[0] = typedArray.getResourceId(
        ResourceIds.rightImageNormal, 0);
        rightImageResources[1] = typedArray.getResourceId(
        ResourceIds.rightImageChecked, 0);
        // 图片默认选中
        imageIndex = typedArray.getResourceId(ResourceIds.imageSelectorOnDefault,
        0);
        // 是否添加触摸涟漪效果
        rippleEnabled = typedArray.getBoolean(ResourceIds.rippleEnabled, true);
        // 标题
        titleText = typedArray
                .getString(ResourceIds.title);
        // Defaults to 0, which is passed as is to setTextColor in onFinishInflate.
        titleColor = typedArray.getColor(
        ResourceIds.titleColor, 0);
        // getDimension returns pixels, and the fallback sizes come from shared dimension
        // resources. onFinishInflate applies them with COMPLEX_UNIT_PX.
        titleTextSize = typedArray.getDimension(
        ResourceIds.titleSize, getResources().getDimension(
        DimenIds.cardRadius));
        titleSingleLine = typedArray.getBoolean(
        ResourceIds.titleSingleLine, false);
        // 提示信息
        tipColor = typedArray.getColor(
        ResourceIds.tipColor, getResources().getColor(
        ColorRes.tipTextDefault));
        tipText = typedArray.getString(ResourceIds.tip);
        tipTopPadding = typedArray.getDimension(ResourceIds.tipTopPadding, 0);
        // 右侧图片宽高
        rightImageWidth = typedArray.getDimension(ResourceIds.rightImageWidth, 0);
        rightImageHeight = typedArray.getDimension(ResourceIds.rightImageHeight, 0);
        tipTextSize = typedArray.getDimension(ResourceIds.tipSize,
        getResources().getDimension(DimenIds.itemSpacing));
        // 右侧文字
        rightText = typedArray
                .getString(ResourceIds.rightText);
        rightTextColor = typedArray.getColor(
        ResourceIds.rightTextColor, 0);
        rightTextSize = typedArray.getDimension(
        ResourceIds.rightTextSize, getResources().getDimension(
        DimenIds.itemPadding));
        // 分割线
        lineColor = typedArray.getColor(
        ResourceIds.lineColor, 0);
        lineMargin = typedArray.getDimension(
        ResourceIds.lineMargin, 0);

        // Read before onFinishInflate, which decides whether to inflate the extra view stub.
        extraMode = typedArray.getInt(ResourceIds.extraMode, 0);
        // Defaults to 8dp converted to pixels, for example 8dp at density 2.0 gives 16.
        leftContainerMargin = typedArray.getDimension(ResourceIds.leftContainerMargin, dpToPx(8));
        extraLayoutRes = typedArray.getResourceId(ResourceIds.rightExtraLayout, 0);
        tipExLayoutRes = typedArray.getResourceId(ResourceIds.tipExLayout, 0);
        // Defaults to true, which makes the right icon and the switch clickable and installs the
        // toggle handler.
        rightClickable = typedArray.getBoolean(ResourceIds.rightClickable, true);
        // By default the top line shows and the bottom line is hidden; the setters in
        // onFinishInflate apply these values.
        showTopLine = typedArray.getBoolean(ResourceIds.showTopLine, true);
        showBottomLine = typedArray.getBoolean(ResourceIds.showBottomLine, false);
        paddingLeft = typedArray.getDimension(ResourceIds.paddingLeft, dpToPx(15));
        paddingRight = typedArray.getDimension(ResourceIds.paddingRight, dpToPx(15));
        paddingTop = typedArray.getDimension(ResourceIds.paddingTop, dpToPx(0));
        paddingBottom = typedArray.getDimension(ResourceIds.paddingBottom, dpToPx(0));
        rightTextPaddingRight = typedArray.getDimension(ResourceIds.rightTextPaddingRight, dpToPx(0));
        leftImageWidth = typedArray.getDimension(ResourceIds.leftImageWidth, 0);
        leftImageHeight = typedArray.getDimension(ResourceIds.leftImageHeight, 0);

        interceptClicks = typedArray.getBoolean(ResourceIds.interceptRepeatClick, false);
        titleStyle = typedArray.getInt(ResourceIds.titleStyle, 0);

        // The switch defaults to two states. The close colour always comes from resources and has
        // no attribute.
        moreSwitchCount = typedArray.getInt(ResourceIds.switchCount, 2);
        moreSwitchOpenColor = typedArray.getColor(ResourceIds.switchColor, context.getResources().getColor(ColorRes.switchOpen));
        moreSwitchCloseColor = context.getResources().getColor(ColorRes.switchClose);
        hasMoreSwitch = typedArray.getBoolean(ResourceIds.moreSwitch, false);

        // Recycled after the last attribute read; nothing reads from typedArray afterwards.
        typedArray.recycle();
    }

    /**
     * Applied as the left container's left margin in onFinishInflate; default 8dp.
     */
    public float leftContainerMargin;//左侧容器的左边距

    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * 获取额外spinner控件当前选中的值
     */
    public M getExtraRightValue() {
        // Returns null when extraMode is 0 or onFinishInflate has not run, because extraSpinner is
        // only found inside the extraMode != 0 branch.
        if (extraSpinner != null) {
            return extraSpinner.getSelectedValue();
        }
        return null;
    }

    /**
     * ExtraRoller是用于数字滚动选择
     * 在设置了extraMode == 2之后，需要通过这个方法去获取extraRoller这个控件
     */
    public RollerRadioGroup getExtraRoller() {
        // Throws a RuntimeException whose message includes the current extraMode, so the roller is
        // only handed out in mode 2.
        if (extraMode != 2) {
            throw new RuntimeException("extraMode = " + extraMode + "\uff0c\u4e0d\u5e94\u8be5\u83b7\u53d6ExtraRoller");

        }
        return extraRoller;
    }

    /**
     * 在设置了extraMode == 1之后，需要通过这个方法去获取extraSeekbar这个控件
     */
    public SeekBar getExtraSeekbar() {
        // Same guard for mode 1; the seek bar field is also found in other modes but kept GONE.
        if (extraMode != 1) {
            throw new RuntimeException("extraMode = " + extraMode + " \uff0c\u4e0d\u5e94\u8be5\u83b7\u53d6ExtraSeekbar");
        }
        return extraSeekBar;
    }

    /**
     * 在设置了extraMode == 3之后，需要通过这个方法去获取extraSpinner这个控件
     */
    public ExtraSpinner<M> getExtraSpinner() {
        // Same guard for mode 3, the mode in which setupExtraListener wires the spinner.
        if (extraMode != 3) {
            throw new RuntimeException("extraMode = " + extraMode + "\uff0c\u4e0d\u5e94\u8be5\u83b7\u53d6ExtraSpinner");
        }
        return extraSpinner;
    }

    /**
     * 获取左侧的图片
     */
    public ImageView getImageLeft() {
        return leftImageView;
    }

    /**
     * 获取右侧传入的自定义view
     */
    public T getRightExtraView() {
        return rightExtraView;
    }

    /**
     * 获取右侧图片
     */
    public ImageView getRightImageView() {
        return rightImageView;
    }

    /**
     * 获取右侧文字
     */
    public String getRightText() {
        // Reads the live text of the right text view, which can hold a seek bar, roller or spinner
        // value; returns null if the view is absent.
        TextView tv = (TextView) findViewById(ViewIds.rightTextView);
        if (tv != null) {
            return tv.getText().toString();
        }
        return null;
    }

    /**
     * 获取右侧图片的index, 0为默认图片，1为第二张图片
     */
    public int getRightValue() {
        // Returns the shared imageIndex, so it also reflects setLeftImage calls and applyState
        // changes.
        return imageIndex;
    }

    /**
     * 获取右侧文字控件
     */
    public View getRightView() {
        return (TextView) findViewById(ViewIds.rightTextView);
    }

    /**
     * 获取多选框开关的状态
     */
    public int getSwitchState() {
        // Returns 0 when the row has no multi-state switch.
        if (hasMoreSwitch && moreSelectSwitch != null) {
            return moreSelectSwitch.getSwitchState();
        }
        return 0;
    }

    /**
     * 获取tips上的文字
     */
    public String getTip() {
        // Reads the text even when the tip view is GONE.
        return ((TextView) findViewById(ViewIds.tipTextView)).getText().toString();
    }

    /**
     * 获取自定义view
     */
    public ViewGroup getTipExView() {
        return tipExView;
    }

    /**
     * 获取标题上的文字内容
     */
    public String getTitle() {
        return ((TextView) findViewById(ViewIds.titleTextView)).getText().toString();
    }

    /**
     * Truncates toward zero, for example 15dp at density 2.75 gives 41.25 and then 41.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called from onFinishInflate once the stub's controls are found. Each mode mirrors the
     * control's current value into the right text view.
     */
    public final void setupExtraListener() {
        if (extraMode == 1) {
            extraSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView tv = (TextView) findViewById(ViewIds.rightTextView);
                    if (tv != null) {
                        // Shows the raw progress, for example progress 42 sets the text to "42".
                        tv.setText("" + progress);
                    }
                }
            });
        } else if (extraMode == 2) {
            extraRoller.setOnRollerListener(new RollerRadioGroup.OnRollerListener() {
                @Override
                public void onRollerChanged(RollerRadioGroup group, int position, int oldPosition) {
                    // The roller reports a position, and the label is looked up in the group's
                    // data list at that index.
                    String s = group.getData().get(position);
                    TextView tv = (TextView) findViewById(ViewIds.rightTextView);
                    if (tv != null) {
                        tv.setText("" + s);
                    }
                }
            });
        } else if (extraMode == 3) {
            extraSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String text, Object value) {
                    TextView tv = (TextView) findViewById(ViewIds.rightTextView);
                    if (tv != null) {
                        tv.setText(text);
                    }
                    // A spinner selection counts as checked, which collapses the extra panel and
                    // restores siblings. The external listener then receives the same arguments.
                    updateState(true);
                    if (extraSpinnerListener != null) {
                        extraSpinnerListener.onItemSelected(position, text, value);
                    }
                }
            });
        }
    }
    /**********************************************************************************************
     *
     *                          以下为Listener接口部分
     *
     **********************************************************************************************/

    /**
     * 右侧图标被点击、状态切换后回调
     */
    public interface RightClickListener {
        /**
         * Called after the right icon has toggled and updateState has run, with this row and the
         * clicked view.
         */
        void onRightClick(ListSelectItem item, View v);
    }

    /**
     * 监听左侧元素点击实现
     */
    public interface LeftClickListener {
    }

    /**
     * 更新状态
     * 只有当extraMode不为0的情况下，才会有状态切换的情况，
     * 所以当extraMode为0的时候，这个功能是失效的
     */
    public void updateState(boolean isChecked) {
        // Uses the window's root view as the point where the upward sibling walk stops.
        applyState(isChecked, getRootView());
    }

    /**
     * Does nothing when extraMode is 0, which also keeps the null extraFrameLayout from being
     * touched. Checked hides the panel, sets index 0 and restores siblings. Unchecked shows the
     * panel, sets index 1 and hides siblings.
     */
    public void applyState(boolean isChecked, View rootView) {
        if (extraMode != 0) {
            extraFrameLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            imageIndex = isChecked ? 0 : 1;
            rightImageView.setImageResource(rightImageResources[imageIndex]);
            if (isChecked) {
                setShowBottomLine(showBottomLine);
            } else {
                if (lineColor != 0 && bottomLine != null) {
                    bottomLine.setBackgroundColor(lineColor);
                }
                // Forced visible while the panel is open without changing showBottomLine, so the
                // checked branch can restore the configured state.
                bottomLine.setVisibility(VISIBLE);
            }
            // Created on the first state change and reused, so a later restore finds the entries
            // that the hide recorded.
            if (savedVisibilities == null) {
                savedVisibilities = new HashMap<>();
            }
            hideSiblings(isChecked, rootView, this);
        }
    }

    /**
     * Walks upward one level per call. It handles every child of viewGroup's parent except this
     * row and viewGroup, then recurses with that parent. It stops when the parent is null or is
     * rootView. Example: row in list A in scroll view B, with B's parent the root: A's other
     * children are handled first, then B's children except A, then the walk stops.
     */
    public final void hideSiblings(boolean isChecked, View rootView, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        ViewGroup group = (ViewGroup) viewGroup.getParent();
        if (group == null || group == rootView) {
            return;
        }
        int childCount = group.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = group.getChildAt(j);
            if (child != null && child != ListSelectItem.this && child != viewGroup) {
                // Title bars are matched by simple class name and never hidden. Only their bottom
                // line is turned off, and only when this row shows its top line.
                if (XTitleBar.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                    if (showTopLine) {
                        if (isChecked) {
                            // Restores the recorded flag but keeps the entry; the next hide
                            // overwrites it.
                            if (savedVisibilities.containsKey(child.hashCode())) {
                                Boolean v = savedVisibilities.get(child.hashCode());
                                if (v != null) {
                                    ((XTitleBar) child).setShowBottomLine(v);
                                }
                            }
                        } else {
                            savedVisibilities.put(child.hashCode(), ((XTitleBar) child).isShowBottomLine());
                            XTitleBar titleBar = (XTitleBar) child;
                            titleBar.setShowBottomLine(false);
                        }
                    }
                } else if (isChecked) {
                    // Only children recorded during a hide reappear, with an animation loaded from
                    // resources. Their entry is removed so the next hide records them again.
                    if (savedVisibilities.containsKey(child.hashCode())) {
                        child.setVisibility(View.VISIBLE);
                        child.startAnimation(AnimationUtils.loadAnimation(getContext(), AttrIds.attrTint));
                        savedVisibilities.remove(child.hashCode());
                    }
                } else {
                    // Children that were already hidden are not recorded, so a restore leaves them
                    // hidden.
                    if (child.getVisibility() == View.VISIBLE) {//only remember views that are visible
                        savedVisibilities.put(child.hashCode(), true);
                    }
                    child.setVisibility(View.GONE);
                }
            }
        }
        hideSiblings(isChecked, rootView, group);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard is keyed by the clicked view's hashCode; a repeat returns before the listener
        // is called.
        if (interceptClicks && ClickGuard.getInstance().isRepeatClick(v.hashCode())) return;
        if (null != itemClickListener) {
            itemClickListener.onClick(v);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The extra stub is inflated only for a nonzero mode, with the row's horizontal padding so
        // the panel lines up with the content.
        if (extraMode != 0) {
            extraViewStub = (ViewStub) findViewById(ViewIds.extraViewStub);
            extraViewStub.setPadding((int) paddingLeft, 0, (int) paddingRight, 0);
            extraViewStub.inflate();
            extraFrameLayout = (FrameLayout) findViewById(ViewIds.extraFrame);
            extraSeekBar = (SeekBar) findViewById(ViewIds.extraSeekBar);
            extraRoller = (RollerRadioGroup) findViewById(ViewIds.extraRoller);
            extraSpinner = (ExtraSpinner) findViewById(ViewIds.extraSpinner);

            // All three controls exist in the inflated stub; only the one that matches extraMode
            // is shown.
            extraSeekBar.setVisibility(extraMode == 1 ? View.VISIBLE : View.GONE);
            extraRoller.setVisibility(extraMode == 2 ? View.VISIBLE : View.GONE);
            extraSpinner.setVisibility(extraMode == 3 ? View.VISIBLE : View.GONE);
            // Must come after the lookups above, since each branch uses a control found here.
            setupExtraListener();
        }
        paddingContainer = (LinearLayout) findViewById(ViewIds.contentLayout);
        paddingContainer.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);

        leftContainer = (LinearLayout) findViewById(ViewIds.leftLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftContainer.getLayoutParams();
        // Writes leftContainerMargin into the container's existing layout params object.
        params.leftMargin = (int) leftContainerMargin;

        leftImageView = (XCRoundRectImageView) findViewById(ViewIds.leftImage);
        if (leftImageView != null) {
            // Picks the left drawable for the starting imageIndex, the same index the right icon
            // uses.
            leftImageView.setImageResource(leftImageResources[imageIndex]);
        }
        rightImageView = (ImageView) findViewById(ViewIds.rightImage);
        if (rightImageView != null) {
            // With no right drawable for either state the icon is hidden, and clickability is set
            // only when it is shown.
            if (rightImageResources[0] == 0 && rightImageResources[1] == 0) {
                rightImageView.setVisibility(View.GONE);
            } else {
                rightImageView.setVisibility(View.VISIBLE);

                rightImageView.setImageResource(rightImageResources[imageIndex]);
                rightImageView.setClickable(rightClickable);
            }
        }
        moreSelectSwitch = (MoreSelectSwitch) findViewById(ViewIds.moreSelectSwitch);
        if (moreSelectSwitch != null) {//多选组件
            moreSelectSwitch.setSwitchCount(moreSwitchCount);
            moreSelectSwitch.setOpenColorId(moreSwitchOpenColor);
            moreSelectSwitch.setCloseColorId(moreSwitchCloseColor);
            moreSelectSwitch.setClickable(rightClickable);
        }
        // The multi-state switch takes the right icon's place when hasMoreSwitch is set.
        if (hasMoreSwitch) {
            rightImageView.setVisibility(View.GONE);
            moreSelectSwitch.setVisibility(View.VISIBLE);
        } else {
            moreSelectSwitch.setVisibility(View.GONE);
        }

        rightExtraFrame = (FrameLayout) findViewById(ViewIds.rightExtraFrame);
        // A custom right layout is attached to rightExtraFrame, its first child becomes
        // rightExtraView, and the right icon is hidden.
        if (extraLayoutRes != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(extraLayoutRes, rightExtraFrame, true);
            rightExtraView = (T) rightExtraFrame.getChildAt(0);
            rightExtraFrame.setVisibility(VISIBLE);
            rightImageView.setVisibility(GONE);
        }

        tipExFrame = (FrameLayout) findViewById(ViewIds.tipExFrame);
        // The tip extension layout is attached below the row, and its first child is exposed
        // through getTipExView.
        if (tipExLayoutRes != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(tipExLayoutRes, tipExFrame, true);
            tipExView = (ViewGroup) tipExFrame.getChildAt(0);
            tipExFrame.setVisibility(VISIBLE);
        }

        TextView tv = (TextView) findViewById(ViewIds.titleTextView);
        if (tv != null) {
            if (titleText != null) {
                tv.setText(titleText);
            }
            tv.setTextColor(titleColor);
            // The size is already in pixels from getDimension, so the PX unit keeps it from being
            // scaled a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tv.setSingleLine(titleSingleLine);
            Typeface typeface = Typeface.defaultFromStyle(titleStyle);
            tv.setTypeface(typeface);
        }

        tv = (TextView) findViewById(ViewIds.tipTextView);

        if (tv != null) {
            String tip = tipText;
            // A null or empty tip hides the view. tipTopPadding, when nonzero, replaces all the
            // view's padding with a top-only padding.
            if (TextUtils.isEmpty(tip)) {
                tv.setVisibility(GONE);
            } else {
                tv.setVisibility(VISIBLE);
                tv.setText(tip);
                if (tipTopPadding != 0) {
                    tv.setPadding(0, (int) tipTopPadding, 0, 0);
                }
            }

            tv.setTextColor(tipColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        }

        tv = (TextView) findViewById(ViewIds.rightTextView);
        if (tv != null) {
            // Only null hides the right text; an empty string leaves an empty visible view.
            if (rightText == null) {
                tv.setVisibility(GONE);
            } else {
                tv.setVisibility(VISIBLE);
                tv.setText(rightText);
            }

            tv.setTextColor(rightTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            // Sets the right padding only and zeroes the other three sides.
            tv.setPadding(0, 0, (int) rightTextPaddingRight, 0);
        }
        topLine = findViewById(ViewIds.topLine);
        // The setters apply the line colour and the visibility. lineColor 0 means the layout's own
        // line colour is kept.
        if (topLine != null) {
            setShowTopLine(showTopLine);
        }
        bottomLine = findViewById(ViewIds.bottomLine);
        if (bottomLine != null) {
            setShowBottomLine(showBottomLine);
        }

        if (lineMargin != 0) {
            if (topLine != null) {
                ((ViewGroup.MarginLayoutParams) topLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((ViewGroup.MarginLayoutParams) topLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
            if (bottomLine != null) {
                ((ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
        }
        // Example click: imageIndex 0 becomes 1, which shows rightImageResources[1] and calls
        // updateState(false). That opens the extra panel and hides siblings when extraMode is
        // nonzero, and only then is rightClickListener called.
        if (rightClickable) {//右侧图标有点击事件
            rightImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击以后，图标之间的切换
                    if (enable) {
                        imageIndex = imageIndex == 0 ? 1 : 0;
                        rightImageView.setImageResource(rightImageResources[imageIndex]);
                        updateState(imageIndex == 0);
                        if (rightClickListener != null) {
                            rightClickListener.onRightClick(ListSelectItem.this, v);
                        }
                    }
                }
            });
        }
        // Each size is applied only when nonzero, and the view's existing layout params object is
        // changed in place.
        if (leftImageWidth != 0) {
            ViewGroup.LayoutParams p = leftImageView.getLayoutParams();
            if (p != null) {
                p.width = (int) leftImageWidth;
            }
        }
        if (leftImageHeight != 0) {
            ViewGroup.LayoutParams p = leftImageView.getLayoutParams();
            if (p != null) {
                p.height = (int) leftImageHeight;
            }
        }
        if (rightImageWidth != 0) {
            ViewGroup.LayoutParams p = leftImageView.getLayoutParams();
            p = rightImageView.getLayoutParams();
            if (p != null) {
                p.width = (int) rightImageWidth;
            }
        }
        if (rightImageHeight != 0) {
            ViewGroup.LayoutParams p = leftImageView.getLayoutParams();
            p = rightImageView.getLayoutParams();
            if (p != null) {
                p.height = (int) rightImageHeight;
            }
        }
        // leftImageRadius is only nonzero if setLeftImgRadius ran before this method.
        if (leftImageRadius > 0) {
            leftImageView.setImageRadius(leftImageRadius);
        }
    }

    /**
     * Controls only whether the right-icon click toggles; the views keep their enabled state.
     */
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        rightImageView = (ImageView) findViewById(ViewIds.rightImage);
        rightImageView.setEnabled(enabled);
        leftImageView = (XCRoundRectImageView) findViewById(ViewIds.leftImage);
        leftImageView.setEnabled(enabled);
        TextView tv = (TextView) findViewById(ViewIds.titleTextView);
        tv.setEnabled(enabled);
        tv.setTextColor(enabled ? titleColor : getResources().getColor(ColorRes.textDisabled));
        tv = (TextView) findViewById(ViewIds.tipTextView);
        tv.setEnabled(enabled);
        tv.setTextColor(enabled ? tipColor : getResources().getColor(ColorRes.textDisabled));
        tv = (TextView) findViewById(ViewIds.rightTextView);
        tv.setEnabled(enabled);
        tv.setTextColor(enabled ? rightTextColor : getResources().getColor(ColorRes.textDisabled));
        if (rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * 修改左侧图片选中状态，
     *
     * @param index 0代表默认状态，1代表点击后状态
     */
    public void setLeftImage(int index) {
        // Also changes the index shared with the right icon and getRightValue; the index must be 0
        // or 1.
        this.imageIndex = index;
        leftImageView.setImageResource(leftImageResources[index]);
    }

    public void setLeftImageBackgroundColor(String color) {
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        leftImageView.setBackgroundColor(Color.parseColor(color));
    }

    public void setLeftImageResource(int res) {
        // A 0 resource is ignored. Both states get the same drawable, so later toggles show no
        // change on the left.
        if (res != 0) {
            leftImageResources[0] = res;
            leftImageResources[1] = res;
            if (leftImageView == null) {
                leftImageView = (XCRoundRectImageView) findViewById(ViewIds.leftImage);
            }
            leftImageView.setImageResource(res);
        }
    }

    /**
     * 设置左侧图片圆角
     */
    public void setLeftImgRadius(float radius) {
        // Stored so that onFinishInflate applies it if the view has not been looked up yet.
        leftImageRadius = radius;
        if (leftImageView != null) {
            leftImageView.setImageRadius(radius);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Adds the theme's selectableItemBackground only when the row has no background yet. Any
        // exception is printed and the listener is still registered.
        if (rippleEnabled) {//设置背景为触摸涟漪效果
            try {
                if (getBackground() == null) {
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                    int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                    TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                    Drawable backgroundDrawable = array.getDrawable(0);
                    setBackground(backgroundDrawable);
                    array.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        itemClickListener = l;
        // The row itself becomes the click listener so that onClick can filter repeat clicks
        // before forwarding to l.
        super.setOnClickListener(this);
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener extraSpinnerListener) {
        // Called by the spinner handler in setupExtraListener after updateState(true).
        this.extraSpinnerListener = extraSpinnerListener;
    }

    /**
     * 监听此总控件左侧的点击事件,没有实现
     */
    public void setOnLeftClick(LeftClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnSwitchClickListener clickListener) {
        // Ignored when the row has no multi-state switch, so the listener is dropped.
        if (hasMoreSwitch && moreSelectSwitch != null) {
            moreSelectSwitch.setOnMoreSelSwitchClickListener(clickListener);
        }
    }

    /**
     * 对右侧图标进行监听
     */
    public void setOnRightClick(RightClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * 设置右侧图标是否可点击
     *
     * @param enable 是否可点击
     */
    public void setRightClickEnable(boolean enable) {
        // Changes only the icon view's enabled and clickable state; the separate enable field
        // still gates the toggle handler.
        rightImageView.setEnabled(enable);
        rightImageView.setClickable(enable);
    }

    /**
     * 修改右侧图片选中状态
     *
     * @param index 0代表默认状态，1代表点击后状态
     */
    public void setRightImage(int index) {
        // Sets the shared index and the drawable without calling updateState, so the extra panel
        // and siblings stay as they are.
        this.imageIndex = index;
        rightImageView.setImageResource(rightImageResources[index]);
    }

    /**
     * 修改右侧图标的图
     */
    public void setRightImageResource(int res) {
        // A 0 resource is ignored. Otherwise both states use res and the view is looked up if it
        // has not been found yet.
        if (res != 0) {
            rightImageResources[0] = res;
            rightImageResources[1] = res;
            if (rightImageView == null) {
                rightImageView = (ImageView) findViewById(ViewIds.rightImage);
            }
            rightImageView.setImageResource(res);
        }
    }

    public void setRightImageVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    public void setRightText(CharSequence text) {
        try {
            TextView tv = (TextView) findViewById(ViewIds.rightTextView);
            // Passing null leaves the current text; passing an empty string clears it.
            if (text != null && tv != null) {
                tv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置右侧文字的颜色
     */
    public void setRightTextColor(int color) {
        TextView tv = (TextView) findViewById(ViewIds.rightTextView);
        tv.setTextColor(color);
    }

    public void setRightTextMaxLines(int maxLines) {
        TextView tv = (TextView) findViewById(ViewIds.rightTextView);
        tv.setMaxLines(maxLines);
    }

    /**
     * Pads only the right image view, not the right text or custom view.
     */
    public void setRightViewPaddings(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (rightImageView != null) {
            rightImageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 设置分隔线是否显示底线
     *
     * @param showBottomLine 底线是否显示
     */
    public void setShowBottomLine(boolean showBottomLine) {
        // Stores the flag that applyState restores on check. lineColor 0 keeps the layout's own
        // colour, and bottomLine must already be found.
        this.showBottomLine = showBottomLine;
        if (lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    /**
     * 设置分隔线是否显示顶线
     *
     * @param showTopLine 顶线是否显示
     */
    public void setShowTopLine(boolean showTopLine) {
        // Same rule for the top line; topLine must already be found.
        this.showTopLine = showTopLine;
        if (lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(showTopLine ? VISIBLE : GONE);

    }


    /**
     * Animates the change by default.
     */
    public void setSwitchState(int state) {
        setSwitchState(state, true);
    }

    /**
     * 设置提示信息
     */
    public void setTip(String tip) {
        // Reapplies the stored colour and size each time. A null or empty tip hides the view.
        TextView tv = (TextView) findViewById(ViewIds.tipTextView);
        if (tip != null) {
            tv.setTextColor(tipColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
            tv.setText(tip);
            if (!TextUtils.isEmpty(tip)) {
                tv.setVisibility(VISIBLE);
            } else {
                tv.setVisibility(GONE);
            }
        } else {
            tv.setVisibility(GONE);
        }
    }

    public void setTipColor(int tipColor) {
        // Updates the field as well, so a later setEnabled(true) reapplies this colour.
        this.tipColor = tipColor;
        TextView tv = (TextView) findViewById(ViewIds.tipTextView);
        if (tv != null) {
            tv.setTextColor(tipColor);
        }
    }

    public void setTipsMaxLines(int maxLines) {
        TextView tv = (TextView) findViewById(ViewIds.tipTextView);
        tv.setMaxLines(maxLines);
    }

    /**
     * 设置title的信息
     */
    public void setTitle(String title) {
        // A null title is ignored and the current text stays.
        if (title != null) {
            TextView titleTV = (TextView) findViewById(ViewIds.titleTextView);
            titleTV.setText(title);
        }
    }

    public void setTitleColor(int color) {
        TextView tv = (TextView) findViewById(ViewIds.titleTextView);
        tv.setTextColor(color);
    }

    public void setTitleMaxLines(int maxLines) {
        TextView tv = (TextView) findViewById(ViewIds.titleTextView);
        tv.setMaxLines(maxLines);
    }

    /**
     * 设置Title字体类型
     *
     * @param style 0：normal, 1:Bold，2：italic
     */
    public void setTitleTextStyle(int style) {
        // Stored and applied together; requestLayout follows because bold or italic text can
        // change the view's width.
        titleStyle = style;
        TextView tv = (TextView) findViewById(ViewIds.titleTextView);
        if (tv != null) {
            Typeface typeface = Typeface.defaultFromStyle(titleStyle);
            tv.setTypeface(typeface);
            tv.requestLayout();
        }
    }

    /**
     * Sets the bitmap directly, and a later toggle replaces it with a drawable from
     * rightImageResources.
     */
    public void setRightImage(Bitmap bitmap) {
        rightImageView.setImageBitmap(bitmap);
    }

    /**
     * Passes the state and animate flag to the switch, and does nothing when the row has no
     * switch.
     */
    public void setSwitchState(int state, boolean animate) {
        if (hasMoreSwitch && moreSelectSwitch != null) {
            moreSelectSwitch.setSwitchState(state, animate);
        }
    }
}
