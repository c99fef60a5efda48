/*
 * Builds a settings-style list row from one inflated layout: a left image, title, tip, right text,
 * a right image or multi-state switch, optional top and bottom divider lines, and an optional
 * collapsible extra area holding a seek bar, roller, spinner or plain frame. The constructor only
 * reads XML attributes into public fields. onFinishInflate then looks up the child views and
 * applies those fields, so most setters that touch rightImage, leftImage or the lines assume
 * inflation has finished. Expanding the extra area hides the other views on each ancestor level up
 * to a chosen root and records them in hiddenViewStates; collapsing restores them. Row clicks pass
 * through onClick, which can drop repeated taps before forwarding to the caller's listener.
 */
package com.ui.controls;

import com.xm.ui.widget.XCRoundRectImageView;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.AttrIds;
import app.resources.DeviceHelper;
import app.res2.LayoutIds;
import app.resources.SettingsContract;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

import com.lib.FunSDK;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import common.ClickDebouncer;

import java.util.HashMap;

import ui.selectlist.SelectListAdapter;

/**
 * T is the type of the view inflated from the rightExtraLayout attribute, cast without a check
 * from the container's first child. M is the value type carried by the extra spinner and returned
 * by getExtraRightValue.
 */
public class ListSelectItem<T extends View,M> extends LinearLayout implements View.OnClickListener {
    /**
     * Read from rightClickable (default true). It decides whether the right image and switch take
     * clicks, and whether tapping the right image toggles the extra area.
     */
    public boolean rightClickable;
    public int tipColor;
    public int rightTextColor;
    public boolean showBottomLine;
    public boolean showTopLine;
    public boolean singleLine;
    /**
     * Only setEnable changes this, and setEnabled does not touch it. When it is false, tapping the
     * right image does nothing.
     */
    public boolean enabled = true;
    public boolean hasSwitch;
    public FrameLayout extraViewContainer;
    public LinearLayout mainContentLayout;
    public View.OnClickListener clickListener;
    public ViewGroup tipExView;
    public LinearLayout paddedLayout;
    public String title;
    public String tip;
    public String rightText;
    public FrameLayout tipExContainer;
    public OnRightClickListener rightClickListener;
    public XCRoundRectImageView leftImage = null;
    public ImageView rightImage = null;
    public OnLeftClickListener leftClickListener;
    public MoreSelectSwitch switchView;
    public int lineColor;
    public float lineMargin;
    public View topLine;
    public View bottomLine;
    public float titleSize;
    public T rightExtraView;
    public FrameLayout collapsibleLayout;
    public SeekBar extraSeekbar;
    public RollerRadioGroup extraRoller;
    public ExtraSpinner<M> extraSpinner;
    public SelectListAdapter.OnItemSelectedListener extraSpinnerListener;
    /**
     * 0 means no extra area; 1 is a seek bar, 2 a roller, 3 a spinner and 4 a plain frame layout,
     * matching the MODE_ constants for the first four. Any non-zero value inflates the extra stub.
     */
    public int extraMode = 0;
    /**
     * When true, picking a spinner item leaves the extra area open instead of collapsing it.
     */
    public boolean extraSpinnerClickNoClose;
    public FrameLayout extraFrameLayout;
    public ViewStub extraViewStub;
    public float leftMarginValue;
    public int extraLayoutRes;
    public int tipExLayoutRes;
    public float tipTopPadding;
    public float contentPaddingLeft;
    public float contentPaddingRight;
    public float contentPaddingTop;
    public float contentPaddingBottom;
    public float leftImageWidth;
    public float leftImageHeight;
    /**
     * Index into leftImageResIds, so only 0 and 1 are valid.
     */
    public int leftValue;
    /**
     * Index into rightImageResIds. 0 shows the closed image and goes with a collapsed extra area;
     * 1 shows the opened image and goes with an expanded one.
     */
    public int rightValue;
    /**
     * Holds the titleTextStyle attribute. It is applied to the title, not the right text, through
     * Typeface.defaultFromStyle.
     */
    public int rightTypefaceStyle;
    /**
     * Never read from XML; only setLeftImgRadius sets it. Values of 0 or below leave the image's
     * own radius in place.
     */
    public float leftImageRadius;
    /**
     * Read from preventFastClick. When true, onClick drops clicks that ClickDebouncer reports as
     * repeats for the same view.
     */
    public boolean clickGuard;

    /**
     * Defaults to 2 when the XML does not set it, and is passed to the switch in onFinishInflate.
     */
    public int switchCount;
    public int openColorId;
    /**
     * Comes from a color resource only; unlike the open color, it has no XML attribute.
     */
    public int closeColorId;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the child layout into this row and attaches it now. The children are looked up
        // only in onFinishInflate, after the attributes below have been stored.
        LayoutInflater.from(context).inflate(LayoutIds.listSelectItemControls, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ListSelectItem);


        // 0 means no resource. leftValue starts at 0, so the default image is the one shown first.
        leftImageResIds[0] = a.getResourceId(StyleableAttrs.ListSelectItem_leftImageDefault, 0);

        leftImageResIds[1] = a.getResourceId(StyleableAttrs.ListSelectItem_leftImageChecked, 0);

        // 闭合
        rightImageResIds[0] = a.getResourceId(StyleableAttrs.ListSelectItem_rightImageClosed, 0);

        // 展开
        rightImageResIds[1] = a.getResourceId(StyleableAttrs.ListSelectItem_rightImageOpened, 0);
        // Sets the starting state of the right image. It must be 0 or 1, because onFinishInflate
        // uses it to index rightImageResIds.
        rightValue = a.getInt(StyleableAttrs.ListSelectItem_rightImageState, 0);
        title = a.getString(StyleableAttrs.ListSelectItem_title);
        titleColor = a.getColor(StyleableAttrs.ListSelectItem_titleColor, Color.BLACK);
        titleSize = a.getDimension(StyleableAttrs.ListSelectItem_titleSize, getResources()
                .getDimension(DeviceHelper.titleTextSize));
        singleLine = a.getBoolean(StyleableAttrs.ListSelectItem_titleSingleLine, false);
        tipColor = a.getColor(StyleableAttrs.ListSelectItem_tipColor, getResources()
                .getColor(SettingsContract.tipColor));
        tip = a.getString(StyleableAttrs.ListSelectItem_tip);
        tipTopPadding = a.getDimension(StyleableAttrs.ListSelectItem_tipPaddingTop, 0);
        tipSize = a.getDimension(StyleableAttrs.ListSelectItem_tipSize, getResources()
                .getDimension(DeviceHelper.tipTextSize));
        rightText = a.getString(StyleableAttrs.ListSelectItem_rightText);
        rightTextColor = a.getColor(StyleableAttrs.ListSelectItem_rightTextColor, Color.GRAY);
        rightTextSize = a.getDimension(StyleableAttrs.ListSelectItem_rightTextSize, getResources()
                .getDimension(DeviceHelper.rightTextSize));
        lineColor = a.getColor(StyleableAttrs.ListSelectItem_lineColor, 0);
        lineMargin = a.getDimension(StyleableAttrs.ListSelectItem_lineMargin, 0);
        extraMode = a.getInt(StyleableAttrs.ListSelectItem_extraMode, 0);
        // dpToPx gives the fallback in pixels for the current density; for example, 8 dp is 16 px
        // at a density of 2.0.
        leftMarginValue = a.getDimension(StyleableAttrs.ListSelectItem_contentMarginLeft, dpToPx(8));
        extraLayoutRes = a.getResourceId(StyleableAttrs.ListSelectItem_rightExtraLayout, 0);
        tipExLayoutRes = a.getResourceId(StyleableAttrs.ListSelectItem_tipExLayout, 0);
        rightClickable = a.getBoolean(StyleableAttrs.ListSelectItem_rightClickable, true);

        showTopLine = a.getBoolean(StyleableAttrs.ListSelectItem_showTopLine, true);
        showBottomLine = a.getBoolean(StyleableAttrs.ListSelectItem_showBottomLine, false);
        contentPaddingLeft = a.getDimension(StyleableAttrs.ListSelectItem_paddingLeft, dpToPx(15));
        contentPaddingRight = a.getDimension(StyleableAttrs.ListSelectItem_paddingRight, dpToPx(15));
        contentPaddingTop = a.getDimension(StyleableAttrs.ListSelectItem_paddingTop, dpToPx(0));
        contentPaddingBottom = a.getDimension(StyleableAttrs.ListSelectItem_paddingBottom, dpToPx(0));
        leftImageWidth = a.getDimension(StyleableAttrs.ListSelectItem_leftImageWidth, 0f);
        leftImageHeight = a.getDimension(StyleableAttrs.ListSelectItem_leftImageHeight, 0f);
        clickGuard = a.getBoolean(StyleableAttrs.ListSelectItem_preventFastClick, false);
        rightTypefaceStyle = a.getInt(StyleableAttrs.ListSelectItem_titleTextStyle, 0);
        switchCount = a.getInt(StyleableAttrs.ListSelectItem_switchCount, 2);
        openColorId = a.getColor(StyleableAttrs.ListSelectItem_switchColor, context.getResources().getColor(SettingsContract.switchOpenColor));
        closeColorId = context.getResources().getColor(SettingsContract.switchCloseColor);
        hasSwitch = a.getBoolean(StyleableAttrs.ListSelectItem_showSwitch, false);
        // Recycling releases the TypedArray, so no attribute can be read after this point.
        a.recycle();
    }

    @Override
    public void onClick(View view) {
        // The debounce key is the clicked view's hashCode, so repeats are tracked per view.
        // Because setOnClickListener registers this object, the view is normally the row itself.
        if (clickGuard && ClickDebouncer.getInstance().isRepeatedClick(view.hashCode())) {
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Tap handler for the right image. It flips rightValue between 0 and 1 (for example, 0 becomes
     * 1), shows the opened image and calls setCollapsed(false), which expands the extra area and
     * hides the surrounding views. The right-click listener is told only after the state has
     * changed.
     */
    private void toggleRightImage(View view) {
        if (!enabled) {
            return;
        }
        rightValue = rightValue == 0 ? 1 : 0;
        rightImage.setImageResource(rightImageResIds[rightValue]);
        setCollapsed(rightValue == 0);
        if (rightClickListener != null) {
            rightClickListener.onRightClick(this, view);
        }
    }

    /**
     * Index 0 holds the default image and index 1 the checked one; both hold 0 when unset.
     */
    public int[] leftImageResIds = new int[2];
    public int[] rightImageResIds = new int[2];
    /**
     * Maps a view's hashCode to a saved flag: true for an ordinary view that was visible before
     * being hidden, or the earlier bottom-line setting for a title bar. setCollapsedWithView
     * creates it on first use, so it is null before any collapse or expand.
     */
    public HashMap<Integer, Boolean> hiddenViewStates;

    /**
     * Runs once the XML children exist and applies every stored attribute to them. The extra stub
     * is inflated first so the later lookups can find the extra views. A switch or a right extra
     * layout each hide the right image after it has been set up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (extraMode != 0) {

            extraViewStub = (ViewStub) findViewById(ViewIds.extraViewStub);
            // The stub gets the horizontal content padding so the extra area lines up with the row
            // content.
            extraViewStub.setPadding((int) contentPaddingLeft, 0, (int) contentPaddingRight, 0);
            extraViewStub.inflate();
            collapsibleLayout = (FrameLayout) findViewById(ViewIds.extraLayout);
            extraSeekbar = (SeekBar) findViewById(ViewIds.extraSeekbar);
            extraRoller = (RollerRadioGroup) findViewById(ViewIds.extraRoller);
            extraSpinner = (ExtraSpinner<M>) findViewById(ViewIds.extraSpinner);
            extraFrameLayout = (FrameLayout) findViewById(ViewIds.extraFrameLayout);

            // Only the child for the current mode stays visible and the rest are GONE; mode 4
            // shows the plain frame.
            extraSeekbar.setVisibility(extraMode == 1 ? View.VISIBLE : View.GONE);
            extraRoller.setVisibility(extraMode == 2 ? View.VISIBLE : View.GONE);

            extraSpinner.setVisibility(extraMode == 3 ? View.VISIBLE : View.GONE);
            extraFrameLayout.setVisibility(extraMode == 4 ? View.VISIBLE : View.GONE);

            // Listeners are wired only after the views are found, because each one needs its
            // mode's widget.
            setupExtraListener();
        }
        paddedLayout = (LinearLayout) findViewById(ViewIds.contentLayout);
        paddedLayout.setPadding((int) contentPaddingLeft, (int) contentPaddingTop, (int) contentPaddingRight, (int) contentPaddingBottom);


        mainContentLayout = (LinearLayout) findViewById(ViewIds.mainLayout);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mainContentLayout.getLayoutParams();
        // Edits the existing layout params in place; no requestLayout is issued here.
        lp.leftMargin = (int) leftMarginValue;


        // 左侧ImageView
        leftImage = (XCRoundRectImageView) findViewById(ViewIds.leftImage);
        // leftValue is 0 here unless it was changed before inflation, so the default left image is
        // used.
        if (leftImage != null)
            leftImage.setImageResource(leftImageResIds[leftValue]);

        //  右侧ImageView
        rightImage = (ImageView) findViewById(ViewIds.rightImage);
        if (rightImage != null) {


            // The right image is shown only when at least one of the closed or opened images is
            // set. With both at 0 it is GONE and its clickable flag is not set.
            if (rightImageResIds[0] != 0 || rightImageResIds[1] != 0) {
                rightImage.setVisibility(VISIBLE);
                rightImage.setImageResource(rightImageResIds[rightValue]);
                rightImage.setClickable(rightClickable);
            } else {
                rightImage.setVisibility(GONE);
            }
        }

        // more switch
        switchView = (MoreSelectSwitch) findViewById(ViewIds.moreSelectSwitch);
        if (switchView != null) {
            switchView.setSwitchCount(switchCount);
            switchView.setOpenColorId(openColorId);
            switchView.setCloseColorId(closeColorId);
            switchView.setClickable(rightClickable);
        }

        // A switch replaces the right image. This step reads rightImage and switchView directly,
        // so the layout must contain both views.
        if (hasSwitch) {
            rightImage.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.GONE);
        }


        extraViewContainer = (FrameLayout) findViewById(ViewIds.rightExtraContainer);
        if (extraLayoutRes != 0) {
            // The extra layout is attached to the container, and its first child becomes
            // rightExtraView.
            LayoutInflater.from(getContext()).inflate(extraLayoutRes, extraViewContainer, true);
            rightExtraView = (T) extraViewContainer.getChildAt(0);
            extraViewContainer.setVisibility(VISIBLE);
            // 如果有额外的布局，不应该显示RightImage

            rightImage.setVisibility(View.GONE); // 隐藏默认的 rightImage
        }


        tipExContainer = (FrameLayout) findViewById(ViewIds.tipExContainer);
        if (tipExLayoutRes != 0) {
            LayoutInflater.from(getContext()).inflate(tipExLayoutRes, tipExContainer, true);
            // Only the first child of the inflated tip layout is kept, cast to ViewGroup, so that
            // layout's root must be a ViewGroup.
            tipExView = (ViewGroup) tipExContainer.getChildAt(0);
            tipExContainer.setVisibility(VISIBLE);
        }


        // 标题
        TextView title_tv = (TextView) findViewById(ViewIds.titleText);
        // Without a title attribute, the text view keeps the layout's own text and styling.
        if (title != null && title_tv != null) {
            title_tv.setText(title);
            title_tv.setTextColor(titleColor);
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            title_tv.setSingleLine(singleLine);
            title_tv.setTypeface(Typeface.defaultFromStyle(rightTypefaceStyle));
        }

        TextView tip_tv = (TextView) findViewById(ViewIds.tipText);
        if (tip_tv != null) {
            // The tip is shown only when FunSDK.TS returns non-empty text; otherwise the view is
            // GONE.
            String transTip = FunSDK.TS(tip);
            if (TextUtils.isEmpty(transTip)) {
                tip_tv.setVisibility(View.GONE);
            } else {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(transTip);
                tip_tv.setTextColor(tipColor);
                tip_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
                // A zero padding attribute keeps the view's existing padding.
                if (tipTopPadding != 0) {
                    tip_tv.setPadding(0, (int) tipTopPadding, 0, 0);
                }
            }
        }

        TextView text_tv = (TextView) findViewById(ViewIds.rightText);
        // Without a rightText attribute, the right text view is hidden, and setRightText does not
        // make it visible again.
        if (rightText != null && text_tv != null) {
            text_tv.setText(rightText);
            text_tv.setTextColor(rightTextColor);
            text_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        } else {
            text_tv.setVisibility(View.GONE);
        }

        topLine = findViewById(ViewIds.topLine);
        // The setters apply the line colour and the visibility. A line colour of 0 means keep the
        // colour from the layout.
        if (topLine != null) {
            setShowTopLine(showTopLine);
        }

        bottomLine = findViewById(ViewIds.bottomLine);
        if (bottomLine != null) {
            setShowBottomLine(showBottomLine);
        }
        // One margin value is applied to both sides of both lines; for example, 16 px gives 16 px
        // on the left and on the right.
        if (lineMargin != 0) {
            if (topLine != null) {
                ((MarginLayoutParams) topLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) topLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
            if (bottomLine != null) {
                ((MarginLayoutParams) bottomLine.getLayoutParams()).leftMargin = (int) lineMargin;
                ((MarginLayoutParams) bottomLine.getLayoutParams()).rightMargin = (int) lineMargin;
            }
        }

        // The tap handler is registered only when rightClickable is true; otherwise taps on the
        // right image never toggle the extra area.
        if (rightClickable) {
            rightImage.setOnClickListener(v -> ListSelectItem.this.toggleRightImage(v));
        }


        // A zero width or height keeps the size from the layout; only non-zero attribute values
        // replace it.
        if (leftImageWidth != 0) {
            ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) leftImageWidth;
            }
        }

        if (leftImageHeight != 0) {
            ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) leftImageHeight;
            }
        }


        // leftImageRadius is set only by setLeftImgRadius, so this applies a radius set before
        // inflation.
        if (leftImageRadius > 0) {
            leftImage.setImageRadius(leftImageRadius);
        }
    }

    /**
     * Called from onFinishInflate once the extra views exist. Each mode writes its current value
     * into the right text view; modes 0 and 4 register nothing.
     */
    public final void setupExtraListener() {
        if (extraMode == MODE_SEEKBAR) {
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView viewById = findViewById(ViewIds.rightText);
                    if (viewById != null) {
                        // Progress is shown as plain digits (for example, 42 becomes "42") on
                        // every change, whether it comes from the user or from code.
                        viewById.setText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else if (extraMode == MODE_ROLLER) {
            // The text comes from group.getData(), so the roller must hold its data before the
            // first check.
            extraRoller.setOnRollerListener((group, oldID, newID) -> {
                // Shows the entry at oldID from the roller's data list. The listener's first
                // argument (named oldID here) is the newly checked position.
                String s1 = group.getData().get(oldID);
                TextView viewById = findViewById(ViewIds.rightText);
                if (viewById != null) {
                    viewById.setText(s1 + "");
                }



            });

        } else if (extraMode == MODE_SPINNER) {

            // Spinner picks go through onExtraItemSelected, which also handles collapsing and
            // forwarding.
            extraSpinner.setOnExtraSpinnerItemListener((position, text, value) -> {
                onExtraItemSelected(position, text, value);
            });
        }
    }

    /**
     * The right text is updated first, then the area collapses unless extraSpinnerClickNoClose is
     * set, then the outside listener sees the pick. The listener therefore observes the already
     * collapsed state.
     */
    private void onExtraItemSelected(int position, String text, Object value) {
        TextView viewById = findViewById(ViewIds.rightText);

        if (null != viewById) {
            viewById.setText(text);
        }
        if (!extraSpinnerClickNoClose) {
            setCollapsed(true);

        }
        if (extraSpinnerListener != null) {
            extraSpinnerListener.onItemSelected(position, text, value);
        }
    }


    /**
     * Reports whether the collapsible extra area is showing; no image is involved. Returns false
     * when no extra area was inflated.
     */
    public boolean isLeftImageVisible() {
        if (collapsibleLayout == null) {
            return false;
        }
        return collapsibleLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Null when extraMode was 0, because the extra views are looked up only for a non-zero mode.
     */
    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * Null when no spinner was inflated; otherwise the spinner's selected value of type M.
     */
    public M getExtraRightValue() {
        if (extraSpinner != null) {
            return extraSpinner.getSelectedValue();
        }
        return null;
    }

    /**
     * Throws unless the row was built in roller mode, so callers must match the extraMode
     * attribute.
     */
    public RollerRadioGroup getExtraRoller() {
        if (extraMode != MODE_ROLLER) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraRoller");
        }
        return extraRoller;
    }

    /**
     * Same guard for seek-bar mode: any other extraMode throws instead of returning the hidden or
     * absent seek bar.
     */
    public SeekBar getExtraSeekbar() {
        if (extraMode != MODE_SEEKBAR) {
            throw new RuntimeException("extraMode = " + extraMode + " ，不应该获取ExtraSeekbar");
        }

        return extraSeekbar;
    }

    public ExtraSpinner<M> getExtraSpinner() {
        if (extraMode != MODE_SPINNER) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraSpinner");

        }
        return extraSpinner;
    }

    public ImageView getImageLeft() {
        return leftImage;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public T getRightExtraView() {
        return rightExtraView;
    }

    /**
     * Reads the text on screen, so after a seek bar, roller or spinner change it holds that value
     * rather than the rightText attribute.
     */
    public String getRightText() {
        TextView text_tv = (TextView) findViewById(ViewIds.rightText);
        if (text_tv != null) {
            return text_tv.getText().toString();
        }
        return null;

    }

    /**
     * 0 means closed or collapsed; 1 means opened or expanded.
     */
    public int getRightValue() {
        return rightValue;
    }

    public View getRightView() {
        return (TextView) findViewById(ViewIds.rightText);
    }

    /**
     * Returns 0 when the row has no switch.
     */
    public int getSwitchState() {
        if (hasSwitch && switchView != null) {
            return switchView.getSwitchState();
        }
        return 0;
    }

    /**
     * Reads the view, so it returns the text after FunSDK.TS rather than the raw attribute.
     */
    public String getTip() {
        return ((TextView) findViewById(ViewIds.tipText)).getText().toString();
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    public TextView getTitleView() {
        return (TextView) findViewById(ViewIds.titleText);
    }

    /**
     * Walks up from parent towards root. At each level it visits the children of parent's parent,
     * except this row and parent itself. With visible false it records the visible ones and sets
     * all of them GONE; with visible true it shows again only those it recorded. It stops when the
     * next parent is null or is root, so root's own children are never touched. Example: with root
     * R holding A, A holding B and B holding this row, the other children of B and of A are
     * processed, but R's children are not. setCollapsedWithView passes its collapsed flag as
     * visible.
     */
    public final void applyChildVisibility(boolean visible, View root, ViewGroup parent) {
        if (parent == null || root == null) { // 遍历会最终结束到root
            return;
        }
        ViewGroup grandParent = (ViewGroup) parent.getParent();
        if (grandParent == null || grandParent == root) {
            return;
        }

        int childCount = grandParent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = grandParent.getChildAt(i);
            if (child == null || child == this || child == parent) {
                continue;
            }

            // Title bars are matched by simple class name and are never hidden. Only their bottom
            // line is turned off, and only when showTopLine is set.
            if (XTitleBar.class.getSimpleName().equals(child.getClass().getSimpleName())) {
                // hide the bottom line of the title
                if (showTopLine) {
                    if (visible) {
                        // The saved bottom-line flag is applied again but the entry is kept, so a
                        // later hide overwrites it.
                        if (hiddenViewStates.containsKey(child.hashCode())) {
                            Boolean isShowBottomLine = hiddenViewStates.get(child.hashCode());
                            if (isShowBottomLine != null) {
                                ((XTitleBar) child).setShowBottomLine(isShowBottomLine);
                            }
                        }
                    } else {
                        XTitleBar titleBar = (XTitleBar) child;
                        boolean showBottomLine = titleBar.isShowBottomLine();
                        hiddenViewStates.put(child.hashCode(), showBottomLine);
                        titleBar.setShowBottomLine(false);
                    }
                }

            } else if (visible) {
                // restore the visibility
                if (hiddenViewStates.containsKey(child.hashCode())) {
                    // Only views recorded while hiding come back, each with a one-shot animation
                    // loaded from AttrIds.id7f010048. The record is then dropped.
                    child.setVisibility(VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), AttrIds.id7f010048);
                    child.startAnimation(anim);
                    hiddenViewStates.remove(child.hashCode());
                }
            } else {

                // Views that were already hidden are set GONE without a record, so they stay
                // hidden on restore.
                if (child.getVisibility() == VISIBLE) {
                    hiddenViewStates.put(child.hashCode(), true);
                }
                child.setVisibility(GONE);
            }
        }
        // Recursing with grandParent as the new parent moves the walk one level up.
        applyChildVisibility(visible, root, grandParent);
    }

    /**
     * Forgets a view so the next restore leaves it hidden. Does nothing before the map exists.
     */
    public void removeHiddenState(View view) {
        if (view != null && hiddenViewStates != null && hiddenViewStates.containsKey(view.hashCode())) {
            hiddenViewStates.remove(view.hashCode());
        }
    }


    /**
     * Converts dp to whole pixels and drops the fraction; at a density of 1.5, 15 dp is 22.5 and
     * becomes 22.
     */
    public final int dpToPx(int p) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p,
                getResources().getDisplayMetrics());
    }

    /**
     * Acts as a toggle: if the extra area is visible it is collapsed, otherwise it is expanded.
     */
    public void refreshCollapseState() {
        if (extraMode != MODE_NO) {
            boolean isHidden = collapsibleLayout.getVisibility() == View.VISIBLE;
            setCollapsed(isHidden);
        }
    }


    public void toggleExtraView() {
        refreshCollapseState();
    }

    public boolean isExtraViewShown() {
        return isLeftImageVisible();
    }

    public void hideExtraView(boolean collapsed) {
        setCollapsed(collapsed);
    }

    /**
     * Same toggle, but sibling hiding stops at the given view instead of the window root.
     */
    public void refreshCollapseStateWithView(View view) {
        if (extraMode != MODE_NO) {
            boolean isHidden = collapsibleLayout.getVisibility() == View.VISIBLE;
            setCollapsedWithView(isHidden, view);
        }
    }


    /**
     * Uses the window's root view, so sibling hiding climbs through every ancestor below it.
     */
    public void setCollapsed(boolean collapsed) {
        View rootView = this.getRootView();
        setCollapsedWithView(collapsed, rootView);
    }

    /**
     * Does nothing without an extra area. It sets the area's visibility and keeps rightValue and
     * the right image in step. Expanding always shows the bottom line; collapsing returns it to
     * the showBottomLine setting, which expanding leaves unchanged. The map is created before
     * applyChildVisibility needs it.
     */
    public void setCollapsedWithView(boolean collapsed, View root) {
        if (extraMode == MODE_NO) {
            return;
        }
        collapsibleLayout.setVisibility(collapsed ? View.GONE : View.VISIBLE);

        rightValue = collapsed ? 0 : 1;
        rightImage.setImageResource(rightImageResIds[rightValue]);
        if (collapsed) {
            setShowBottomLine(showBottomLine);
        } else {
            if (lineColor != 0 && bottomLine != null) {
                bottomLine.setBackgroundColor(lineColor);
            }
            bottomLine.setVisibility(View.VISIBLE);
        }
        if (hiddenViewStates == null) {
            hiddenViewStates = new HashMap<>();
        }
        applyChildVisibility(collapsed, root, ListSelectItem.this);
    }

    /**
     * Re-fetches the right image, left image, title, tip and right text by id. It switches their
     * text colours to a disabled colour or back to the stored fields, so a colour set only through
     * setTitleColor or setRightTextColor is replaced on the next call. It does not change the
     * enabled field used by the right-image toggle.
     */
    @Override
    public void setEnabled(boolean enabled) {
        {
            // setup the right image state
            rightImage = (ImageView) findViewById(ViewIds.rightImage);
            rightImage.setEnabled(enabled);

        }

        {
            leftImage = (XCRoundRectImageView) findViewById(ViewIds.leftImage);
            // leftImage
            leftImage.setEnabled(enabled);

        }

        {
            // setup the TitleView color
            TextView titleView = (TextView) findViewById(ViewIds.titleText);
            titleView.setEnabled(enabled);
            titleView.setTextColor(enabled ? titleColor : getResources()
                    .getColor(SettingsContract.disabledTextColor));
        }
        {
            TextView tipView = (TextView) findViewById(ViewIds.tipText);
            tipView.setEnabled(enabled);

            tipView.setTextColor(enabled ? tipColor : getResources()
                    .getColor(SettingsContract.disabledTextColor));

        }
        {
            TextView rightTextView = (TextView) findViewById(ViewIds.rightText);
            rightTextView.setEnabled(enabled);

            rightTextView.setTextColor(enabled ? rightTextColor : getResources()
                    .getColor(SettingsContract.disabledTextColor));
        }

        if (rightExtraView != null) {
            rightExtraView.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    /**
     * Only gates toggleRightImage; the views keep their enabled state. A null argument throws on
     * unboxing.
     */
    public void setEnable(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtraSpinnerItemClickNoClose(boolean extraSpinnerClickNoClose) {

        this.extraSpinnerClickNoClose = extraSpinnerClickNoClose;
    }


    /**
     * value must be 0 or 1, because it indexes leftImageResIds.
     */
    public void setLeftImage(int value) {
        leftValue = value;
        leftImage.setImageResource(leftImageResIds[value]);
    }

    /**
     * Writes the icon into both states so either leftValue shows it. A 0 argument is ignored.
     */
    public void setLeftImageResource(int leftIconRes) {
        if (leftIconRes != 0) {
            leftImageResIds[0] = leftIconRes;
            leftImageResIds[1] = leftIconRes;
            leftImage.setImageResource(leftIconRes);
        }
    }

    public void setLeftImgRadius(float radius) {
        leftImageRadius = radius;
        if (leftImage != null) {
            leftImage.setImageRadius(radius);
        }
    }

    /**
     * The caller's listener is kept in clickListener and the row registers itself, so every click
     * passes through onClick and its debounce. When there is no background, the theme's
     * selectableItemBackground is resolved and set for touch feedback. A failure there is only
     * printed, and the listener is still installed.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        try {
            if (getBackground() == null) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                int[] attribute = new int[]{
                        android.R.attr.selectableItemBackground
                };
                TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                Drawable backgroundDrawable = typedArray.getDrawable(0);
                this.setBackground(backgroundDrawable);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.clickListener = listener;
        super.setOnClickListener(this);
    }


    public interface OnRightClickListener {
        void onRightClick(ListSelectItem parent, View view);
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener listener) {
        extraSpinnerListener = listener;
    }

    /**
     * Has no methods; setOnLeftClick only stores the object.
     */
    public interface OnLeftClickListener {
    }

    public void setOnLeftClick(OnLeftClickListener l) {
        leftClickListener = l;
    }

    /**
     * Ignored when the row has no switch, so the switch must be enabled in XML before this is
     * called.
     */
    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnSwitchClickListener listener) {
        if (hasSwitch && null != switchView) {
            switchView.setOnMoreSelSwitchClickListener(listener);
        }
    }

    public void setOnRightClick(OnRightClickListener l) {
        rightClickListener = l;
    }

    /**
     * Also sets clickable, so a disabled right image does not consume taps.
     */
    public void setRightClickEnable(boolean enable) {
        rightImage.setEnabled(enable);
        rightImage.setClickable(enable);
    }

    /**
     * Values of 2 and above are ignored. rightValue changes but the extra area does not, unlike a
     * tap.
     */
    public void setRightImage(int value) {
        if (value >= rightImageResIds.length) {
            return;
        }
        rightValue = value;
        rightImage.setImageResource(rightImageResIds[value]);
    }

    /**
     * Only a two-element array is accepted, and a 0 entry keeps the existing image for that state.
     * The image for the current rightValue is then redrawn.
     */
    public void setRightImageResource(int[] rightIconRes) {
        if (rightIconRes != null && rightIconRes.length == 2) {

            if (rightIconRes[0] != 0) {
                rightImageResIds[0] = rightIconRes[0];
            }
            if (rightIconRes[1] != 0) {
                rightImageResIds[1] = rightIconRes[1];
            }
            rightImage.setImageResource(rightImageResIds[rightValue]);
        }
    }

    public void setRightImageVisibility(int values) {
        rightImage.setVisibility(values);
    }

    /**
     * Null text is ignored, and hidden right text stays hidden.
     */
    public void setRightText(CharSequence text) {
        try {
            TextView text_tv = (TextView) findViewById(ViewIds.rightText);
            if (text != null && text_tv != null) {
                text_tv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRightTextColor(int color) {
        TextView text_tv = (TextView) findViewById(ViewIds.rightText);
        text_tv.setTextColor(color);
    }

    public void setRightViewPaddings(int paddingLeft, int paddingTop,
                                     int paddingRight, int paddingBottom) {
        if (rightImage != null) {
            rightImage.setPadding(paddingLeft, paddingTop, paddingRight,
                    paddingBottom);
        }
    }

    /**
     * lineColor 0 keeps the colour from the layout. bottomLine must exist, since its visibility is
     * set unconditionally.
     */
    public void setShowBottomLine(boolean value) {
        showBottomLine = value;
        if (lineColor != 0 && bottomLine != null) {
            bottomLine.setBackgroundColor(lineColor);
        }
        bottomLine.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void setShowTopLine(boolean value) {
        showTopLine = value;
        if (lineColor != 0 && topLine != null) {
            topLine.setBackgroundColor(lineColor);
        }
        topLine.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public void setSwitchState(int switchState) {
        if (hasSwitch && switchView != null) {
            switchView.setSwitchState(switchState);
        }
    }

    /**
     * Non-null text also resets the colour and size to the stored tipColor and tipSize. Null or
     * empty text hides the view.
     */
    public void setTip(String tip) {

        TextView tip_tv = (TextView) findViewById(ViewIds.tipText);
        if (tip != null) {
            tip_tv.setTextColor(tipColor);
            tip_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);
            tip_tv.setText(tip);
            if (!TextUtils.isEmpty(tip)) {
                tip_tv.setVisibility(View.VISIBLE);
            } else {
                tip_tv.setVisibility(View.GONE);
            }
        } else {
            tip_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Updates tipColor too, so a later setEnabled(true) or setTip keeps this colour.
     */
    public void setTipColor(int color) {
        tipColor = color;
        TextView tip_tv = (TextView) findViewById(ViewIds.tipText);
        if (tip_tv != null) {
            tip_tv.setTextColor(color);
        }
    }

    /**
     * Sets the text only; visibility, colour and size are unchanged.
     */
    public void setTipSpannableString(SpannableString spannableString) {
        if (spannableString != null) {
            TextView tip = (TextView) findViewById(ViewIds.tipText);
            tip.setText(spannableString);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            TextView title_tv = (TextView) findViewById(ViewIds.titleText);
            title_tv.setText(title);
        }
    }

    public void setTitle(SpannableString spannableString) {
        if (spannableString != null) {
            TextView title_tv = (TextView) findViewById(ViewIds.titleText);
            title_tv.setText(spannableString);
        }
    }

    /**
     * Does not update titleColor, so a later setEnabled restores the attribute colour.
     */
    public void setTitleColor(int color) {
        TextView title_tv = (TextView) findViewById(ViewIds.titleText);
        title_tv.setTextColor(color);
    }

    /**
     * Null clears the image; a recycled bitmap is ignored and the old image stays.
     */
    public void setRightImage(Bitmap bmp) {
        if (bmp == null) {
            rightImage.setImageBitmap(null);
        } else if (!bmp.isRecycled()) {
            rightImage.setImageBitmap(bmp);
        }
    }

    /**
     * Values for extraMode; mode 4 (the plain frame) has no constant here.
     */
    public static final int MODE_NO = 0;
    public static final int MODE_SEEKBAR = 1;
    public static final int MODE_ROLLER = 2;
    public static final int MODE_SPINNER = 3;
    public int titleColor;
    public float tipSize;
    public float rightTextSize;
}
