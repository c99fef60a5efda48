/*
 * A title bar view that inflates a fixed layout into itself, stores its look from XML attributes
 * in the constructor, and applies them to the child views once inflation finishes. The constructor
 * only fills fields. onFinishInflate calls init to look the children up by id, then pushes text,
 * colors, sizes, images, padding and click listeners onto them. The left, right and second-right
 * image buttons each flip between two resources indexed 0 or 1 on every click and then notify a
 * listener. Most setters write straight to child views, so they expect onFinishInflate to have run
 * first.
 */
package com.xm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.styleable.ResourceIds;
import app.res2.ViewIds;

import app.util3.ClassNameUtil;

public class XTitleBar<T> extends RelativeLayout {
    /**
     * Width and height in pixels for rightBtn. The value 0 leaves the layout's own size untouched.
     */
    public float rightBtnWidth;
    public float rightBtnHeight;
    /**
     * Layout resource inflated into rightExtraViewLayout. The value 0 means nothing is inflated
     * and extraView stays null.
     */
    public int rightExtraLayoutId;
    public boolean showBottomLine;
    public boolean bottomTipVisible;
    public String bottomTipText;
    public float bottomTipSize;
    public int bottomTipColor;
    public TextView bottomTipView;
    public int leftImgPadding;
    public int rightImgPadding;
    public FrameLayout rightExtraViewLayout;
    public RelativeLayout barLayout;
    public View bottomLine;
    /**
     * Applied to barLayout as its minimum height, in whole pixels.
     */
    public int minHeight;
    public RelativeLayout contentLayout;
    /**
     * The frame's first child after the extra layout is inflated, cast to T. The cast is
     * unchecked, so a wrong T only fails where the caller uses the value as that type.
     */
    public T extraView;

    public boolean rightTextUnderline;

    /**
     * Index 0 or 1 into secondRightResources. It is flipped on each click of secondRightBtn.
     */
    public int secondRightIndex;

    /**
     * Two background resources for secondRightBtn. Slot 0 being 0 means no background is set
     * during inflation.
     */
    public int secondRightResources[];

    public ImageView secondRightBtn;
    public SecondRightClickListener secondRightClickListener;

    /**
     * If the attribute is absent, this stays 0, and onFinishInflate still passes it to
     * setTextColor.
     */
    public int titleColor;
    public float titleSize;
    public String titleText;

    // 左边按钮控件
    public ImageView leftBtn;
    public TextView leftTitleView;
    // 左边按钮图片
    public int leftBtnResources[];

    // 左边按钮值
    public int leftBtnIndex;

    public int leftTitleColor;

    public float leftTitleSize;
    public String leftTitleText;
    /**
     * Shared by leftBtn and leftTitleView. setLeftClick and setLeftTvClick both write this one
     * field, so the later call wins.
     */
    public LeftClickListener leftClickListener;

    // 右边按钮控件
    public TextView rightTitleView;

    public float rightTextSize;


    // 右边按钮图片
    public int rightBtnResources[];

    // 右边按钮值
    private int rightBtnIndex;

    public ImageView rightBtn;
    public String rightText;


    public int rightTextColor;

    public TextView titleView;

    /**
     * Shared by rightBtn and rightTitleView. setRightIvClick and setRightTvClick overwrite each
     * other.
     */
    public RightClickListener rightClickListener;

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this bar. No
     * child is looked up here; that waits for onFinishInflate.
     */
    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleColor = 0;
        titleSize = 0;
        leftBtnResources = new int[2];
        leftTitleColor = 0;
        leftTitleSize = 0;
        rightBtnResources = new int[2];

        secondRightResources = new int[2];

        rightTextColor = 0;
        rightTextSize = 0;
        leftBtnIndex = 0;
        secondRightIndex = 0;
        minHeight = 0;

        LayoutInflater.from(context).inflate(LayoutIds.titleBar, this, true);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.XTitleBar);

        // getString returns null when the attribute is missing. onFinishInflate turns a null title
        // into an empty string.
        titleText = typedArray.getString(ResourceIds.XTitleBar_titleText);
        titleColor = typedArray.getColor(ResourceIds.XTitleBar_titleColor, titleColor);
        titleSize = typedArray.getDimension(ResourceIds.XTitleBar_titleSize, ClassNameUtil.dpToPx(getContext(), 17f));
        rightBtnWidth = typedArray.getDimension(ResourceIds.XTitleBar_rightBtnWidth, 0);
        rightBtnHeight = typedArray.getDimension(ResourceIds.XTitleBar_rightBtnHeight, 0);

        // 左边按钮与右边第二按钮共用同一个初始值属性
        leftBtnIndex = typedArray.getInteger(ResourceIds.XTitleBar_btnValue, leftBtnIndex);
        secondRightIndex = typedArray.getInteger(ResourceIds.XTitleBar_btnValue, secondRightIndex);

        // A resource id of 0 means "not given". The image is applied only when slot 0 is non-zero.
        leftBtnResources[0] = typedArray.getResourceId(ResourceIds.XTitleBar_leftBtnRes1, 0);
        leftBtnResources[1] = typedArray.getResourceId(ResourceIds.XTitleBar_leftBtnRes2, 0);
        leftTitleText = typedArray.getString(ResourceIds.XTitleBar_leftTitleText);
        leftTitleColor = typedArray.getColor(ResourceIds.XTitleBar_leftTitleColor, leftTitleColor);
        leftTitleSize = typedArray.getDimension(ResourceIds.XTitleBar_leftTitleSize, ClassNameUtil.dpToPx(getContext(), 14f));

        //  右边按钮及文字
        rightBtnResources[0] = typedArray.getResourceId(ResourceIds.XTitleBar_rightBtnRes1, 0);
        rightBtnResources[1] = typedArray.getResourceId(ResourceIds.XTitleBar_rightBtnRes2, 0);

        secondRightResources[0] = typedArray.getResourceId(ResourceIds.XTitleBar_secondRightRes1, 0);
        secondRightResources[1] = typedArray.getResourceId(ResourceIds.XTitleBar_secondRightRes2, 0);
        rightText = typedArray.getString(ResourceIds.XTitleBar_rightText);
        rightTextColor = typedArray.getColor(ResourceIds.XTitleBar_rightTextColor, rightTextColor);
        rightTextSize = typedArray.getDimension(ResourceIds.XTitleBar_rightTextSize, ClassNameUtil.dpToPx(getContext(), 14f));
        rightExtraLayoutId = typedArray.getResourceId(ResourceIds.XTitleBar_rightExtraLayout, 0);

        showBottomLine = typedArray.getBoolean(ResourceIds.XTitleBar_showBottomLine, false);
        // getDimension returns pixels as a float, and the cast truncates it, so 48.7 becomes 48.
        minHeight = (int) typedArray.getDimension(ResourceIds.XTitleBar_minHeight, 0);
        bottomTipVisible = typedArray.getBoolean(ResourceIds.XTitleBar_bottomTipVisible, false);
        bottomTipText = typedArray.getString(ResourceIds.XTitleBar_bottomTipText);
        bottomTipSize = typedArray.getDimension(ResourceIds.XTitleBar_bottomTipSize, ClassNameUtil.dpToPx(getContext(), 10f));
        bottomTipColor = typedArray.getColor(ResourceIds.XTitleBar_bottomTipColor, 0);
        leftImgPadding = (int) typedArray.getDimension(ResourceIds.XTitleBar_leftImgPadding, 0);
        rightImgPadding = (int) typedArray.getDimension(ResourceIds.XTitleBar_rightImgPadding, 0);
        // Defaults to true, so the right text is underlined unless the XML turns this off.
        rightTextUnderline = typedArray.getBoolean(ResourceIds.XTitleBar_rightTextUnderline, true);

        // All attributes are read before recycle. The array must not be touched afterwards.
        typedArray.recycle();
    }


    /**
     * Re-requests layout after a text or ellipsize change. It runs through post from setTitleText,
     * so it happens after the current UI message.
     */
    private void refreshTitle() {
        titleView.requestLayout();
    }

    public TextView getBottomTipTextView() {
        return bottomTipView;
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public FrameLayout getRightExtraViewLayout() {
        return rightExtraViewLayout;
    }

    public TextView getRightTextView() {
        return rightTitleView;
    }

    /**
     * Trimmed, so the text "  Save " comes back as "Save".
     */
    public String getRightTitleText() {
        return rightTitleView.getText().toString().trim();
    }

    public ImageView getSecondRightBtn() {
        return secondRightBtn;
    }

    public int getSecondRightValue() {
        return secondRightIndex;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    /**
     * Each field becomes null when its id is missing from the inflated layout. That is why
     * onFinishInflate null-checks before use.
     */
    public final void init() {

        barLayout = (RelativeLayout) findViewById(ViewIds.titleBarLayout);
        contentLayout = (RelativeLayout) findViewById(ViewIds.contentLayout);
        leftBtn = (ImageView) findViewById(ViewIds.leftBtn);
        leftTitleView = (TextView) findViewById(ViewIds.leftTitle);

        // 标题
        titleView = (TextView) findViewById(ViewIds.title);
        bottomTipView = (TextView) findViewById(ViewIds.bottomTip);
        // 右边按钮
        rightBtn = (ImageView) findViewById(ViewIds.rightBtn);
        rightTitleView = (TextView) findViewById(ViewIds.rightTitle);
        secondRightBtn = (ImageView) findViewById(ViewIds.secondRightBtn);
        bottomLine = findViewById(ViewIds.bottomLine);
    }

    /**
     * Runs after the constructor's inflate and any XML children. init must come first, because
     * every later step reads the fields it fills.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        init();

        if (titleView != null) {
            titleView.setText(titleText != null ? titleText : "");
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (leftTitleView != null) {

            if (leftTitleText != null) {
                // The left title is forced visible only when text was given. Otherwise it keeps
                // the visibility from the layout.
                if (leftTitleView.getVisibility() != View.VISIBLE) {
                    leftTitleView.setVisibility(View.VISIBLE);
                }
                leftTitleView.setText(leftTitleText);
            }

            leftTitleView.setTextColor(leftTitleColor);
            leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTitleSize);
        }
        // Only slot 0 is checked. btnValue is used directly as an array index, so any value other
        // than 0 or 1 throws ArrayIndexOutOfBoundsException here.
        if (leftBtnResources[0] != 0 && leftBtn != null) {
            leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
        }
        if (rightTitleView != null) {
            rightTitleView.setText(rightText != null ? rightText : "");
            rightTitleView.setTextColor(rightTextColor);
            rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

            if (rightTextUnderline) {
                // setFlags replaces every paint flag with underline alone. That is why
                // anti-aliasing is switched back on in the next line.
                rightTitleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
                rightTitleView.getPaint().setAntiAlias(true); // 抗锯齿
            }
        }
        // The copy happens before the left click listener is installed. It therefore takes only
        // the XML value, and later left clicks never move rightBtnIndex.
        rightBtnIndex = leftBtnIndex;
        if (rightBtnResources[0] != 0 && rightBtn != null) {
            // The right button starts from the same btnValue as the left button, then keeps its
            // own toggle state.
            rightBtn.setImageResource(rightBtnResources[rightBtnIndex]);
        }
        if (secondRightResources[0] != 0 && secondRightBtn != null) {
            // The second right button uses a background rather than an image source.
            secondRightBtn.setBackgroundResource(secondRightResources[secondRightIndex]);
        }

        if (leftBtn != null) {

            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips 1 to 0 and anything else to 1. For example, index 0 becomes 1 and
                    // shows leftBtnResources[1]. The flip happens before the listener call, so the
                    // listener sees the new index.
                    leftBtnIndex = leftBtnIndex == 0 ? 1 : 0;
                    leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });
            if (leftImgPadding != 0) {
                leftBtn.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
            }
        }
        if (leftTitleView != null) {

            // Tapping the left text notifies the listener without toggling the left image.
            leftTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    }
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This flips the right button's own index, so it does not change the left
                    // button's state.
                    rightBtnIndex = rightBtnIndex == 0 ? 1 : 0;
                    rightBtn.setImageResource(rightBtnResources[rightBtnIndex]);
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });
            // The existing params object is changed in place rather than reassigned. This runs
            // during inflation, before the first measure.
            if (rightBtnWidth != 0) {
                ViewGroup.LayoutParams layoutParams = rightBtn.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) rightBtnWidth;
                }
            }
            if (rightBtnHeight != 0) {
                ViewGroup.LayoutParams layoutParams = rightBtn.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = (int) rightBtnHeight;
                }
            }
            if (rightImgPadding != 0) {
                rightBtn.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
            }
        }

        if (secondRightBtn != null) {

            secondRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same 0/1 flip as the other buttons, but applied as a background. The
                    // listener is called after the new background is set.
                    secondRightIndex = secondRightIndex == 0 ? 1 : 0;
                    secondRightBtn.setBackgroundResource(secondRightResources[secondRightIndex]);
                    if (secondRightClickListener != null) {
                        secondRightClickListener.onSecondRightClick();
                    }
                }
            });
        }

        if (rightTitleView != null) {

            // Tapping the right text calls the same listener as rightBtn, but leaves rightBtnIndex
            // and the image unchanged.
            rightTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onRightClick();
                    }
                }
            });

        }

        // Looked up here rather than in init, so calling init alone leaves this field unchanged.
        rightExtraViewLayout = (FrameLayout) findViewById(ViewIds.rightExtraViewLayout);
        if (rightExtraLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(rightExtraLayoutId, rightExtraViewLayout, true);
            // Takes the frame's first child. When the frame has several children, only the first
            // is exposed.
            extraView = (T) rightExtraViewLayout.getChildAt(0);
            // Shown only when an extra layout was given. Otherwise it keeps its visibility from
            // the layout.
            rightExtraViewLayout.setVisibility(View.VISIBLE);
        }
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }
        if (barLayout != null) {
            barLayout.setMinimumHeight(minHeight);
        }
        if (bottomTipView != null) {
            // A color of 0 and a size of 0 or less count as unset, so the layout's own values
            // stay. Because the size defaults to a non-zero value in the constructor, it is
            // normally applied.
            if (bottomTipColor != 0) {
                bottomTipView.setTextColor(bottomTipColor);
            }
            if (bottomTipSize > 0) {
                bottomTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTipSize);
            }
            // The visibility flag and the text are independent. A visible tip with null text shows
            // nothing.
            bottomTipView.setVisibility(bottomTipVisible ? View.VISIBLE : View.GONE);
            bottomTipView.setText(bottomTipText);
        }

    }

    /**
     * On every layout pass, contentLayout gets equal left and right padding equal to
     * secondRightBtn's width. For example, a 40px button gives padding 40 on each side; before it
     * has been measured, the width and padding are 0.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (secondRightBtn != null) {
            contentLayout.setPadding(secondRightBtn.getWidth(), 0, secondRightBtn.getWidth(), 0);
        }
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    /**
     * Null or empty text hides the tip. Any other text shows it and sets it, and the field keeps
     * the last value in both cases.
     */
    public void setBottomTip(String bottomTipText) {
        this.bottomTipText = bottomTipText;
        if (TextUtils.isEmpty(bottomTipText)) {
            bottomTipView.setVisibility(View.GONE);
        } else {
            bottomTipView.setVisibility(View.VISIBLE);
            if (bottomTipView != null) {
                bottomTipView.setText(this.bottomTipText);
            }
        }

    }

    /**
     * The current leftBtnIndex is kept, so the new pair is shown at the same toggle position.
     */
    public void setLeftBtnResource(int res1, int res2) {
        this.leftBtnResources[0] = res1;
        this.leftBtnResources[1] = res2;
        if (leftBtn != null) {
            leftBtn.setImageResource(leftBtnResources[leftBtnIndex]);
        }
    }

    /**
     * There is no bounds check, so i must be 0 or 1. The new value is also the starting point for
     * the next click's flip.
     */
    public void setLeftBtnValue(int i) {
        leftBtnIndex = i;
        leftBtn.setImageResource(leftBtnResources[i]);
    }

    public void setLeftClick(LeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * A value of 0 is stored but not applied, so the previous padding stays on the view.
     */
    public void setLeftImgPadding(int leftImgPadding) {
        this.leftImgPadding = leftImgPadding;
        if (leftImgPadding != 0) {
            leftBtn.setPadding(leftImgPadding, leftImgPadding, leftImgPadding, leftImgPadding);
        }
    }

    public void setLeftTitleText(String text) {
        leftTitleView.setText(text);
    }

    public void setLeftTvClick(LeftClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the left image
     * only.
     */
    public void setLeftVisible(int visible) {
        leftBtn.setVisibility(visible);
    }

    /**
     * Redrawn at the current rightBtnIndex, which is independent of the left index after
     * inflation.
     */
    public void setRightBtnResource(int res1, int res2) {
        this.rightBtnResources[0] = res1;
        this.rightBtnResources[1] = res2;
        if (rightBtn != null) {
            rightBtn.setImageResource(rightBtnResources[rightBtnIndex]);
        }
    }


    /**
     * Also writes leftBtnIndex, without redrawing leftBtn. The next left click then flips starting
     * from i; for example, i = 1 makes the next left click show leftBtnResources[0].
     */
    public void setRightBtnValue(int i) {
        leftBtnIndex = i;
        rightBtnIndex = i;
        rightBtn.setImageResource(rightBtnResources[i]);
    }

    /**
     * The padding goes into the rightImgPadding field but is applied to secondRightBtn. A flag of
     * -1 pads all sides, and 1, 2, 3 and 4 pad only the left, right, top and bottom, zeroing the
     * others. Any other flag applies nothing.
     */
    public void setRightImg2Padding(int rightImgPadding, int paddingFlag) {
        this.rightImgPadding = rightImgPadding;
        if (rightImgPadding != 0) {
            switch (paddingFlag) {
                case -1:
                    secondRightBtn.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
                    break;
                case 1:
                    secondRightBtn.setPadding(rightImgPadding, 0, 0, 0);
                    break;
                case 2:
                    secondRightBtn.setPadding(0, 0, rightImgPadding, 0);
                    break;
                case 3:
                    secondRightBtn.setPadding(0, rightImgPadding, 0, 0);
                    break;
                case 4:
                    secondRightBtn.setPadding(0, 0, 0, rightImgPadding);
                    break;
            }

        }
    }

    /**
     * As with the left image, 0 is stored but not applied.
     */
    public void setRightImgPadding(int rightImgPadding) {
        this.rightImgPadding = rightImgPadding;
        if (rightImgPadding != 0) {
            rightBtn.setPadding(rightImgPadding, rightImgPadding, rightImgPadding, rightImgPadding);
        }
    }

    public void setRightIvClick(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setRightTitleText(String text) {
        rightTitleView.setText(text);
    }

    public void setRightTvClick(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setSecondRightIvVisible(int visible) {
        secondRightBtn.setVisibility(visible);
    }

    /**
     * Only this listener is called by secondRightBtn, after its background flips.
     */
    public void setSecondRightTvClick(SecondRightClickListener listener) {
        this.secondRightClickListener = listener;
    }

    /**
     * Like setLeftBtnValue, i must be 0 or 1, and it sets the background rather than the image.
     */
    public void setSecondRightValue(int i) {
        secondRightIndex = i;
        secondRightBtn.setBackgroundResource(secondRightResources[i]);
    }

    /**
     * Updates the field and the line together, so isShowBottomLine matches what is shown.
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Defaults to end ellipsis with no marquee.
     */
    public void setTitleText(String title) {
        setTitleText(title, false);
    }


    /**
     * A null view is ignored. There is no constant for secondRightBtn or the bottom tip; those use
     * setSecondRightIvVisible and setBottomTip.
     */
    public void setViewVisibility(TitleBarView view, int visibility) {
        if (view != null) {
            switch (view) {
                case mLeftIv:
                    leftBtn.setVisibility(visibility);
                    break;
                case mLeftTv:
                    leftTitleView.setVisibility(visibility);
                    break;
                case mTitle:
                    titleView.setVisibility(visibility);
                    break;
                case mRightIv:
                    rightBtn.setVisibility(visibility);
                    break;
                case mRightTv:
                    rightTitleView.setVisibility(visibility);
                    break;
                case rightExtraViewLayout:
                    rightExtraViewLayout.setVisibility(visibility);
                    break;
            }
        }
    }

    /**
     * A flag of true selects marquee scrolling and false truncates with an ellipsis at the end.
     * The layout refresh is posted so it runs after this call returns.
     */
    public void setTitleText(String title, boolean flag) {
        titleView.setText(title);
        titleView.setEllipsize(flag ? TruncateAt.MARQUEE : TruncateAt.END);
        post(() -> refreshTitle());
    }

    /**
     * Keys for setViewVisibility, each mapped to one child view field.
     */
    public enum TitleBarView {
        mLeftIv,
        mLeftTv,
        mTitle,
        mRightIv,
        mRightTv,
        rightExtraViewLayout;
    }

    /**
     * Fired by leftBtn after its image flips and by leftTitleView directly.
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface SecondRightClickListener {
        void onSecondRightClick();
    }
}
