/*
 * A custom title bar that inflates a fixed layout into itself and reads its initial text, colors,
 * sizes, two-state background pairs and flags from XML attributes in the constructor. It applies
 * those values once the child views exist. The constructor only stores values in fields.
 * onFinishInflate calls bindViews to look up the children, then pushes the stored values onto them
 * and wires the click handlers, so the public setters that touch child views rely on that having
 * run first. Each of the four image buttons keeps an int state used as an index into a two-entry
 * resource array; a click flips the state, swaps the background and then notifies the matching
 * listener interface. The title container's side margins are kept equal to the width of a watched
 * side layout, with a 50dp floor, whenever that layout becomes visible or the window gains focus.
 */
package com.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ClickDebouncer;
import common.DeviceUtils;

import app.res2.LayoutIds;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

/**
 * Description：顶部标题栏，
 * 包括左右两个位置的按钮或者文本和中间的标题的设置和状态
 * 以及相应的设置监听设置
 */
public class XTitleBar<T> extends RelativeLayout {

    /**
     * Child views, all null until bindViews assigns them in onFinishInflate; the casts there
     * require the inflated layout to hold views of these types under the matching ids.
     */
    public RelativeLayout titleBarLayout;
    public ImageView leftIcon;
    public TextView leftText;
    public TextView titleText;
    public ImageView rightIcon;
    public TextView rightText;
    public TextView tipText;
    public ImageView secondRightIcon;
    public ImageView secondLeftIcon;
    public View bottomLine;
    public ButtonCheck titleArrow;
    public ButtonCheck titleRightArrow;

    // 标题字符串
    public String titleString;
    // 标题字符串颜色
    public int titleColor = 0;
    // 标题字符串文字大小
    public float titleTextSize = 0;

    // 左边按钮两种状态的背景资源
    public int[] leftResources = new int[2];
    // 左边按钮的状态
    public int leftState = 0;

    public CanListenerLinearLayout visibleListenerLayout; // 可见时根据其宽度调整标题的左右边距

    /**
     * Final because it is set only from the constructor's attributes; onFinishInflate turns it
     * into the title arrow's initial visibility, and setViewVisibility can change the view later
     * without touching this flag.
     */
    public final boolean titleArrowVisible;

    // 左边文本
    public String leftString;
    // 文字颜色
    public int leftTextColor = 0;
    // 文字大小
    public float leftTextSize = 0;

    /**
     * Index 0 and 1 hold the backgrounds for rightState 0 and 1; a 0 in index 0 is treated as no
     * images, and the click handler then leaves the background alone. The second-right and
     * second-left arrays follow the same layout for their own states.
     */
    public int[] rightResources = new int[2];
    public int[] secondRightResources = new int[2];
    public int[] secondLeftResources = new int[2];

    // 右边文本
    public String rightString;
    /**
     * Right text color and size in pixels, defaulting to black and to 14sp passed through
     * DeviceUtils.spToPx in the constructor.
     */
    public int rightTextColor = 0;
    public float rightTextSize = 0;
    // 右边图片按钮状态
    public int rightState = 0;
    // 位于右边按钮旁边的按钮的状态
    public int secondRightState = 0;
    // 位于左边按钮旁边的按钮的状态
    public int secondLeftState = 0;

    // 左边自定义部分
    public FrameLayout customLeftContainer;
    // 右边自定义部分
    public FrameLayout customRightContainer;
    /**
     * Root of customLeftLayoutRes once inflated, cast unchecked to T; because of erasure the cast
     * is not checked here, so a wrong T only fails where the caller uses the value as T.
     */
    public T customLeftView;
    public View customRightView;
    /**
     * Layout resource ids for the custom containers; 0 means none, and the container then keeps
     * whatever visibility the base layout gives it.
     */
    public int customLeftLayoutRes;
    public int customRightLayoutRes;
    /**
     * Mirrors the bottom line's visibility; it is applied in onFinishInflate and again by
     * setShowBottomLine.
     */
    public boolean showBottomLine;
    // 最小高度
    public int minHeight = 0;
    /**
     * Its layout params are cast to MarginLayoutParams in updateTitleMargins, so its parent must
     * supply margin-capable params.
     */
    public RelativeLayout titleContainer;

    // 是否过滤重复点击
    public boolean clickDebounced;

    /**
     * Callbacks run after a click has updated state and background; null means the click only
     * toggles. The left icon and left text share leftClickListener, and the right icon and right
     * text share rightClickListener, so setting one replaces the other.
     */
    public LeftClickListener leftClickListener;
    public RightClickListener rightClickListener;
    public SecondRightClickListener secondRightClickListener;
    public SecondLeftClickListener secondLeftClickListener;
    public TitleTextClickListener titleTextClickListener;

    /**
     * Inflates the layout with attachToRoot true, so its views become children of this bar, then
     * copies the attributes into fields. The single state attribute seeds leftState,
     * secondRightState and secondLeftState, while rightState stays 0. Sizes default to 17sp for
     * the title and 14sp for the side texts via DeviceUtils.spToPx, and colors default to black.
     */
    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.titleBarRes, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.titleBarStyleable);
        titleString = a.getString(StyleableAttrs.titleAttr);
        titleColor = a.getColor(StyleableAttrs.titleColorAttr, Color.BLACK);
        titleTextSize = a.getDimension(StyleableAttrs.titleTextSizeAttr, DeviceUtils.spToPx(getContext(), 17));
        leftState = secondRightState = secondLeftState = a.getInteger(StyleableAttrs.stateAttr, 0);
        leftResources[0] = a.getResourceId(StyleableAttrs.leftResourcesAttr0, 0);
        leftResources[1] = a.getResourceId(StyleableAttrs.leftResourcesAttr1, 0);

        leftString = a.getString(StyleableAttrs.leftStringAttr);
        leftTextColor = a.getColor(StyleableAttrs.leftTextColorAttr, Color.BLACK);
        leftTextSize = a.getDimension(StyleableAttrs.leftTextSizeAttr, DeviceUtils.spToPx(getContext(), 14));

        rightResources[0] = a.getResourceId(StyleableAttrs.rightResourcesAttr0, 0);
        rightResources[1] = a.getResourceId(StyleableAttrs.rightResourcesAttr1, 0);

        // 右边第2个和左边第2个按钮的背景
        secondRightResources[0] = a.getResourceId(StyleableAttrs.secondRightResourcesAttr0, 0);
        secondRightResources[1] = a.getResourceId(StyleableAttrs.secondRightResourcesAttr1, 0);
        secondLeftResources[0] = a.getResourceId(StyleableAttrs.secondLeftResourcesAttr0, 0);
        secondLeftResources[1] = a.getResourceId(StyleableAttrs.secondLeftResourcesAttr1, 0);

        rightString = a.getString(StyleableAttrs.rightStringAttr);
        rightTextColor = a.getColor(StyleableAttrs.rightTextColorAttr, Color.BLACK);
        rightTextSize = a.getDimension(StyleableAttrs.rightTextSizeAttr, DeviceUtils.spToPx(getContext(), 14));
        customLeftLayoutRes = a.getResourceId(StyleableAttrs.customLeftLayoutAttr, 0);
        customRightLayoutRes = a.getResourceId(StyleableAttrs.customRightLayoutAttr, 0);
        showBottomLine = a.getBoolean(StyleableAttrs.showBottomLineAttr, false);
        minHeight = (int) a.getDimension(StyleableAttrs.minHeightAttr, 0);
        clickDebounced = a.getBoolean(StyleableAttrs.clickDebouncedAttr, false);
        titleArrowVisible = a.getBoolean(StyleableAttrs.titleArrowVisibleAttr, false);
        // Returns the TypedArray to the framework; nothing may read it after this call, so every
        // attribute is copied above.
        a.recycle();
    }

    /**
     * Run through post by setTitleText, so the relayout happens after the current message has
     * finished with the text change.
     */
    private void requestTitleLayout() {
        titleText.requestLayout();
    }

    /**
     * Run through post by setTitleTextWithFocus; asks for a new layout of the title and then gives
     * it focus.
     */
    private void requestTitleFocus() {
        titleText.requestLayout();
        titleText.requestFocus();
    }

    /**
     * setFlags replaces all of the paint's flags with the underline flag, which clears
     * anti-aliasing, so anti-aliasing is switched back on right after.
     */
    public void underlineLeftText() {
        leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        leftText.getPaint().setAntiAlias(true);
    }

    // 可设置可见性的控件
    public enum ViewPart {
        /**
         * Keys for setViewVisibility, one per child it can show or hide.
         */
        mLeftIv, mLeftTv, mTitle, mRightIv, mRightTv, mTitleArrow, mTitleRightArrow;

        ViewPart() {
        }
    }


    /**
     * Must run before any child view is used; onFinishInflate calls it first. The listener added
     * at the end recomputes the title margins only when the watched layout is visible after a
     * change, so hiding it leaves the last margins in place.
     */
    public final void bindViews() {
        titleBarLayout = (RelativeLayout) findViewById(ViewIds.titleBarLayout);
        leftIcon = (ImageView) findViewById(ViewIds.leftIcon);
        leftText = (TextView) findViewById(ViewIds.leftText);
        titleText = (TextView) findViewById(ViewIds.titleText);
        rightIcon = (ImageView) findViewById(ViewIds.rightIcon);
        rightText = (TextView) findViewById(ViewIds.rightText);
        tipText = (TextView) findViewById(ViewIds.tipText);
        secondRightIcon = (ImageView) findViewById(ViewIds.secondRightIcon);
        secondLeftIcon = (ImageView) findViewById(ViewIds.secondLeftIcon);
        bottomLine = findViewById(ViewIds.bottomLine);
        titleArrow = (ButtonCheck) findViewById(ViewIds.titleArrow);
        titleRightArrow = (ButtonCheck) findViewById(ViewIds.titleRightArrow);
        titleContainer = (RelativeLayout) findViewById(ViewIds.titleContainer);
        visibleListenerLayout = (CanListenerLinearLayout) findViewById(ViewIds.visibleListenerLayout);
        visibleListenerLayout.setVisibleListener(new CanListenerLinearLayout.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibleListenerLayout.getVisibility() == View.VISIBLE) {
                    updateTitleMargins();
                }
            }
        });
    }


    /**
     * Reads the right arrow's own checked state; setBCTitleRightArrowChecked writes it.
     */
    public boolean isRightArrowChecked() {
        return titleRightArrow.isBtnChecked();
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }


    /**
     * Returns the live TextView, so changes made through it do not update titleString or
     * titleColor.
     */
    public TextView getTitleView() {
        return titleText;
    }

    public TextView getLeftTitleView() {
        return leftText;
    }


    /**
     * Gives the title container the same start and end margin, the larger of the watched layout's
     * measured width and 50dp, so the title stays centered between equal gaps. For example, with a
     * measured width of 180px on a screen where 50dp is 150px, both margins become 180px; before
     * the first measure the width is 0, and both become 150px.
     */
    public final void updateTitleMargins() {
        MarginLayoutParams params = (MarginLayoutParams) titleContainer.getLayoutParams();
        params.setMarginEnd(Math.max(visibleListenerLayout.getMeasuredWidth(), DeviceUtils.dpToPx(getContext(), 50)));
        params.setMarginStart(Math.max(visibleListenerLayout.getMeasuredWidth(), DeviceUtils.dpToPx(getContext(), 50)));
        titleContainer.requestLayout();
    }

    /**
     * Description：获取左边图片按钮
     */
    public ImageView getLeftBtn() {

        return leftIcon;
    }

    /**
     * Description：获取右边图片按钮
     */
    public ImageView getRightBtn() {
        return rightIcon;
    }


    /**
     * Description：右边按钮的状态
     */
    public int getRightBtnValue() {
        return rightState;
    }

    /**
     * Description：右边文字按钮的内容
     */
    public String getRightTitleText() {
        // Returns the right text trimmed of surrounding whitespace, unlike getTitleText, which
        // returns the title as it is.
        return rightText.getText().toString().trim();
    }


    /**
     * Description：获取左边第2个按钮
     */
    public ImageView getSecondLeftBtn() {
        return secondLeftIcon;
    }

    /**
     * @Description:获取左边第2个按钮的状态
     */
    public int getSecondLeftValue() {
        return secondLeftState;
    }

    /**
     * Description：获取右边第2个按钮
     */
    public ImageView getSecondRightBtn() {
        return secondRightIcon;
    }


    public int getSecondRightValue() {
        return secondRightState;
    }

    /**
     * @Description:获取标题
     */
    public String getTitleText() {
        return titleText.getText().toString();
    }


    /**
     * Only hands drawing to RelativeLayout.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Binds the children, then applies the constructor's values. The title's text, color and size
     * are set only when a title string was given; otherwise the layout's own values stand. A left
     * string also forces the left text visible. Each icon's background is taken from its pair at
     * the current state only when index 0 of the pair is nonzero, and that state must be 0 or 1
     * because it indexes a two-entry array.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

        // 初始化标题
        if (titleString != null && titleText != null) {
            titleText.setText(titleString);
            titleText.setTextColor(titleColor);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // 初始化左边文本
        if (leftString != null) {
            if (leftText.getVisibility() != View.VISIBLE) {
                leftText.setVisibility(View.VISIBLE);
            }
            leftText.setText(leftString);
            leftText.setTextColor(leftTextColor);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        // 初始化左边的背景图片按钮
        if (leftResources[0] != 0 && leftIcon != null) {
            leftIcon.setBackgroundResource(leftResources[leftState]);
        }
        if (rightString != null) {
            rightText.setText(rightString);
            rightText.setTextColor(rightTextColor);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            // Right text from attributes is drawn underlined. setFlags clears the other paint
            // flags, so anti-aliasing is set again, and setRightTextNoUnderLine can later remove
            // the underline.
            rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            rightText.getPaint().setAntiAlias(true);
        }
        // 初始化右边的背景图片按钮
        if (rightResources[0] != 0 && rightIcon != null) {
            rightIcon.setBackgroundResource(rightResources[rightState]);
        }
        // 初始化右边第2个的背景图片按钮
        if (secondRightResources[0] != 0 && secondRightIcon != null) {
            secondRightIcon.setBackgroundResource(secondRightResources[secondRightState]);
        }
        // 初始化左边第2个的背景图片按钮
        if (secondLeftResources[0] != 0 && secondLeftIcon != null) {
            secondLeftIcon.setBackgroundResource(secondLeftResources[secondLeftState]);
        }

        // 初始化左边按钮的单击事件
        if (leftIcon != null) {
            leftIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggle: 0 becomes 1 and any other value becomes 0. For example, with
                    // leftState 1 a click sets it to 0 and shows leftResources[0]. The state flips
                    // even when no images are set.
                    leftState = leftState == 0 ? 1 : 0;
                    if (leftResources[0] != 0) {
                        leftIcon.setBackgroundResource(leftResources[leftState]);
                    }

                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });

        }

        // 初始化左边文本的点击事件
        if (leftText != null) {
            // The left text only notifies; it does not change leftState or the icon.
            leftText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });
        }

        // 初始化右边按钮的单击事件
        if (rightIcon != null) {
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With debouncing on, a click the debouncer reports as a repeat for this
                    // view's hash code returns before the state flips, so state and background
                    // change only for accepted clicks. The two second icons use the same check,
                    // but the left icon and both texts do not.
                    if (clickDebounced) {
                        if (ClickDebouncer.getInstance().isRepeatClick(v.hashCode())) {
                            return;
                        }
                    }

                    rightState = rightState == 0 ? 1 : 0;
                    if (rightResources[0] != 0) {
                        rightIcon.setBackgroundResource(rightResources[rightState]);
                    }

                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }

                }
            });
        }
        // 初始化右边第二个按钮的点击事件
        if (secondRightIcon != null) {
            secondRightIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (clickDebounced) {
                        if (ClickDebouncer.getInstance().isRepeatClick(v.hashCode())) {
                            return;
                        }
                    }

                    secondRightState = secondRightState == 0 ? 1 : 0;
                    if (secondRightResources[0] != 0) {
                        secondRightIcon.setBackgroundResource(secondRightResources[secondRightState]);
                    }
                    if (secondRightClickListener != null) {
                        secondRightClickListener.onSecondRightClick();
                    }

                }
            });
        }

        // 初始化左边第二个按钮的点击事件
        if (secondLeftIcon != null) {
            secondLeftIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (clickDebounced) {
                        if (ClickDebouncer.getInstance().isRepeatClick(v.hashCode())) {
                            return;
                        }
                    }

                    secondLeftState = secondLeftState == 0 ? 1 : 0;
                    if (secondLeftResources[0] != 0) {
                        secondLeftIcon.setBackgroundResource(secondLeftResources[secondLeftState]);
                    }
                    if (secondLeftClickListener != null) {
                        secondLeftClickListener.onSecondLeftClick();
                    }

                }
            });
        }

        if (rightText != null) {
            // The right text notifies rightClickListener without toggling rightState or changing
            // the icon.
            rightText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }

                }
            });
        }

        // 初始化左边自定义View
        customLeftContainer = (FrameLayout) findViewById(ViewIds.customLeftContainer);
        // Inflates into the container with attach set to true; child 0 is the inflated root when
        // the container starts empty, and only then is the container made visible.
        if (customLeftLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(customLeftLayoutRes, customLeftContainer, true);
            customLeftView = (T) customLeftContainer.getChildAt(0); // 直接获取子View
            customLeftContainer.setVisibility(View.VISIBLE);
        }

        // 初始化右边自定义View
        customRightContainer = (FrameLayout) findViewById(ViewIds.customRightContainer);
        if (customRightLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(customRightLayoutRes, customRightContainer, true);
            customRightView = customRightContainer.getChildAt(0); // 直接获取子View
            customRightContainer.setVisibility(View.VISIBLE);
        }

        // 初始化底边线的显示控制
        if (bottomLine != null) {
            // Applies the attribute value; setShowBottomLine repeats the same mapping later.
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }

        // 设置标题最小高度
        if (titleBarLayout != null) {
            // Applies the minimum height from the attributes, which defaults to 0.
            titleBarLayout.setMinimumHeight(minHeight);
        }

        // 标题文本的点击事件
        if (titleText != null) {
            titleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleTextClickListener != null) {
                        titleTextClickListener.onTitleTextClick();
                    }
                }
            });
        }

        // 标题右箭头的点击与标题文本使用同一个监听
        titleRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleTextClickListener != null) {
                    titleTextClickListener.onTitleTextClick();
                }
            }
        });

        // titleArrow and titleRightArrow are used here without a null check, unlike the other
        // children, so the layout must contain both.
        titleArrow.setVisibility(titleArrowVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On gaining window focus, recomputes the margins while the watched layout is visible, in
        // addition to the listener set in bindViews.
        if (hasWindowFocus) {
            if (visibleListenerLayout != null && visibleListenerLayout.getVisibility() == View.VISIBLE) {
                updateTitleMargins();
            }
        }
    }

    /**
     * @Description:设置标题右箭头的选中状态
     */

    public void setBCTitleRightArrowChecked(boolean checked) {
        // Maps true to 1 and false to 0 for the arrow's value.
        titleRightArrow.setBtnValue(checked ? 1 : 0);
    }

    /**
     * trueResource goes to index 0 and falseResource to index 1; the current leftState picks which
     * one shows right away.
     */
    public void setLeftBtnResource(int trueResource, int falseResource) {
        leftResources[0] = trueResource;
        leftResources[1] = falseResource;
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(leftResources[leftState]);
        }

    }

    /**
     * @Description:设置左边按钮的状态
     */
    public void setLeftBtnValue(int position) {
        // position must be 0 or 1; if the pair was never set, the entry is 0 and
        // setBackgroundResource(0) removes the icon's background.
        leftState = position;
        leftIcon.setBackgroundResource(leftResources[position]);
    }


    /**
     * @Description:设置左按钮点击事件
     */
    public void setLeftClick(LeftClickListener listener) {
        this.leftClickListener = listener;

    }


    /**
     * Description:设置左边的文字内容
     */
    public void setLeftTitleText(String text) {
        // Non-empty text makes the left text visible and reapplies the stored color; null or empty
        // text is still set but leaves visibility as it was.
        if (!TextUtils.isEmpty(text)) {
            leftText.setVisibility(View.VISIBLE);
            leftText.setTextColor(leftTextColor);
        }
        leftText.setText(text);
    }


    /**
     * @Description:设置左边文字按钮点击事件
     */
    public void setLeftTvClick(LeftClickListener listener) {
        // Writes the same field as setLeftClick, so the last call wins for both the icon and the
        // text.
        this.leftClickListener = listener;
    }

    /**
     * Description：设置左边按钮可见状态
     */
    public void setLeftVisible(int visible) {
        leftIcon.setVisibility(visible);
    }

    public void setOnTitleTextClick(TitleTextClickListener lis) {
        this.titleTextClickListener = lis;
    }

    /**
     * @Description:设置右边按钮两种状态的背景(同一张图片)
     */
    public void setRightBtnBg(int resid) {
        // Stores the id for both states but does not redraw; it appears on the next toggle or
        // setRightBtnValue.
        rightResources[0] = resid;
        rightResources[1] = resid;
    }

    /**
     * @Description:动态设置右边按钮的背景
     */
    public void setRightBtnImage(int resid) {
        // Same pair update as setRightBtnBg, but also shows the image now, whatever rightState is.
        rightResources[0] = resid;
        rightResources[1] = resid;
        rightIcon.setBackgroundResource(resid);
    }

    public void setRightBtnValue(int position) {
        // position must be 0 or 1, and the background switches immediately.
        rightState = position;
        rightIcon.setBackgroundResource(rightResources[position]);
    }

    /**
     * Description：右边图片的点击事件
     */
    public void setRightIvClick(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * @Description:设置去除文本给下划线
     */
    public void setRightTextNoUnderLine() {
        // Clears only the underline flag and leaves the other paint flags.
        rightText.getPaint().setUnderlineText(false);
    }

    /**
     * @Description:设置右边文字的字体
     */
    public void setRightTextTypeface(Typeface tf) {
        rightText.setTypeface(tf);
    }

    /**
     * @Description:动态设置右边按钮的文字
     */
    public void setRightTitleText(String text) {

        rightText.setText(text);
    }

    /**
     * Description：右边文字的点击事件
     */
    public void setRightTvClick(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Description：设置右边按钮可见状态
     */
    public void setRightVisible(int visible) {
        rightIcon.setVisibility(visible);
    }

    /**
     * @Description:设置左边第2个按钮可见性
     */

    public void setSecondLeftIvVisible(int visible) {
        secondLeftIcon.setVisibility(visible);
    }

    /**
     * Sets the listener that the second left icon's click handler calls after toggling
     * secondLeftState.
     */
    public void setSecondLeftTvClick(SecondLeftClickListener listener) {
        this.secondLeftClickListener = listener;
    }


    public void setSecondLeftValue(int position) {
        secondLeftState = position;
        secondLeftIcon.setBackgroundResource(secondLeftResources[position]);
    }

    /**
     * @Description:设置右边第2个按钮两种状态的背景资源
     */

    public void setSecondRightImageVisible(int imageId) {
        // Writes imageId into both entries of the second-right pair without changing visibility or
        // the current background; the image appears on the next toggle or setSecondRightValue.
        secondRightResources[0] = imageId;
        secondRightResources[1] = imageId;
    }

    /**
     * @Description:设置右边第2个按钮可见性
     */
    public void setSecondRightIvVisible(int visible) {
        secondRightIcon.setVisibility(visible);
    }


    public void setSecondRightTvClick(SecondRightClickListener listener) {

        this.secondRightClickListener = listener;
    }


    public void setSecondRightValue(int position) {
        // position must be 0 or 1, as it indexes the two-entry pair.
        secondRightState = position;
        secondRightIcon.setBackgroundResource(secondRightResources[position]);
    }


    public void setShowBottomLine(boolean show) {
        // Updates the field and the view together, so isShowBottomLine keeps matching what is
        // shown.
        this.showBottomLine = show;
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * @Description:设置提醒文字
     */
    public void setTip(String tip) {
        // Only GONE is turned into VISIBLE; an INVISIBLE tip stays invisible while its text
        // changes.
        if (tipText.getVisibility() == View.GONE) {
            tipText.setVisibility(View.VISIBLE);
        }
        tipText.setText(tip);
    }


    /**
     * Description：设置标题颜色
     */
    public void setTitleColor(int color) {
        // Stored as well, so the field keeps matching the view after initialization.
        this.titleColor = color;
        titleText.setTextColor(color);
    }


    public void setTitleText(String title) {
        // titleString is updated too, so it tracks the shown title after initialization.
        this.titleString = title;
        titleText.setText(title);
        // 使用requestLayout请求标题重新布局
        post(() -> requestTitleLayout());
    }

    public void setTitleTextWithFocus(String title) {
        this.titleString = title;
        titleText.setText(title);
        post(() -> requestTitleFocus());
    }

    public void setViewVisibility(ViewPart which, int visi) {

        // A null which is ignored; otherwise exactly one child's visibility is set.
        if (which != null) {
            switch (which) {
                case mLeftIv:
                    leftIcon.setVisibility(visi);
                    break;
                case mLeftTv:
                    leftText.setVisibility(visi);
                    break;
                case mTitle:
                    titleText.setVisibility(visi);
                    break;

                case mRightIv:
                    rightIcon.setVisibility(visi);
                    break;
                case mRightTv:
                    rightText.setVisibility(visi);
                    break;
                case mTitleArrow:
                    titleArrow.setVisibility(visi);
                    break;
                case mTitleRightArrow:
                    titleRightArrow.setVisibility(visi);
                    break;
            }
        }
    }

    public void setmBCTitleArrowChecked(boolean checked) {
        // Same boolean-to-1/0 mapping, for the left title arrow.
        titleArrow.setBtnValue(checked ? 1 : 0);
    }


    /**
     * Single-callback listener types held by the listener fields above and called from the click
     * handlers set in onFinishInflate.
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface SecondLeftClickListener {
        void onSecondLeftClick();
    }

    public interface SecondRightClickListener {
        void onSecondRightClick();
    }

    public interface TitleTextClickListener {
        void onTitleTextClick();
    }
}
