/*
 * Implements a swipe-to-reveal row. The first visible child is the content, and the later children
 * form a menu that is laid out beside it and revealed by scrolling this view horizontally.
 * onMeasure sizes the view to the content width and sums the menu widths into menuWidth. onLayout
 * places the menu right of the content, or leftwards from the left padding, depending on
 * isRightMenu. dispatchTouchEvent drags the scroll, clamped to [0, menuWidth] or [-menuWidth, 0],
 * and on release calls openMenu or closeMenu. onInterceptTouchEvent takes drags and taps on the
 * content away from the children. The static openedLayout and touchInProgress are shared by every
 * instance, so a new touch closes another row's open menu, and a down is refused while another
 * gesture is running.
 */
package com.ui.swipemenulib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import swipemenu.SwipeMenuStateListener;

import app.resources.StyleableAttrs;

public class SwipeMenuLayout extends ViewGroup {

    /**
     * First visible child, found in onMeasure. Its long-click is turned off in openMenu and back
     * on in closeMenu.
     */
    public View contentView;
    /**
     * When true, the menu sits right of the content and opening scrolls to +menuWidth. When false,
     * it sits on the left and opening scrolls to -menuWidth.
     */
    public boolean isRightMenu;

    /**
     * Copied into interceptLocked when a touch here closes another row's menu. With the default
     * true, that gesture only closes the other row and does not drag this one.
     */
    public boolean swipeToOpenAllowed;

    /**
     * Raw screen position of the previous event. Each MOVE scrolls by the x difference from it.
     */
    public PointF lastPoint = new PointF();

    public boolean swipeEnabled;

    /**
     * Set on UP/CANCEL when the finger ended more than touchSlop away horizontally from downPoint.
     * onInterceptTouchEvent then claims the UP so the child gets no click.
     */
    public boolean hasMoved;
    /**
     * While true, MOVE skips scrolling, UP skips the open/close decision and onInterceptTouchEvent
     * takes every event. Reset on each DOWN.
     */
    public boolean interceptLocked;
    /**
     * Cleared once a single MOVE step exceeds touchSlop. A tap on the content of an open row
     * closes the menu only while it is still true.
     */
    public boolean clickable = true;

    public int touchSlop;
    /**
     * 40% of menuWidth, recomputed on every measure.
     */
    public int scrollThreshold;
    /**
     * Sum of the measured widths of the visible children after index 0; the scroll limit in either
     * direction.
     */
    public int menuWidth;

    public int maxFlingVelocity;
    public int maxChildHeight;

    /**
     * Obtained lazily for each gesture and recycled on UP/CANCEL.
     */
    public VelocityTracker velocityTracker;
    /**
     * Pointer id taken at DOWN; the release velocity is read for this pointer only.
     */
    public int pointerId;

    public ValueAnimator openAnimator;
    public ValueAnimator closeAnimator;

    /**
     * Changes only when an animation ends, so during the 200 ms animation it lags behind
     * openedLayout.
     */
    public boolean isOpened;
    /**
     * Shared by every instance: set at the start of openMenu and cleared at the start of
     * closeMenu.
     */
    public static SwipeMenuLayout openedLayout;

    /**
     * Shared: true from an accepted DOWN until UP/CANCEL. It is also cleared whenever the listener
     * refuses a swipe.
     */
    public static boolean touchInProgress;
    public PointF downPoint = new PointF();
    /**
     * When set and canSwipe() returns false, dispatch refuses the event and intercept falls back
     * to the default.
     */
    public SwipeMenuStateListener stateListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Every event, including DOWN, is added here before the action switch reads the tracker.
     */
    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Stops any running animator so its update listener no longer overwrites the scroll position
     * set next.
     */
    public final void cancelAnimators() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public final void remeasureMatchParentChildren(final int childCount, final int parentWidthMeasureSpec) {
        int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    final int oldWidth = lp.width;
                    lp.width = child.getMeasuredWidth();
                    measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
                    lp.width = oldWidth;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Returning false here drops the rest of the gesture. The shared flag is cleared so other
        // rows are not blocked.
        if (stateListener != null && !stateListener.canSwipe()) {
            touchInProgress = false;
            return false;
        }

        if (swipeEnabled) {

            trackVelocity(event);

            final VelocityTracker currentVelocityTracker = velocityTracker;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    clickable = true;
                    interceptLocked = false;
                    // The flags are reset above first. A DOWN arriving while any instance holds a
                    // gesture is refused, so this view gets no further events from it.
                    if (touchInProgress) {
                        return false;
                    }
                    touchInProgress = true;

                    lastPoint.set(event.getRawX(), event.getRawY());
                    this.downPoint.set(event.getRawX(), event.getRawY());
                    // If any menu is open, close it when it belongs to another row. Either way,
                    // the parent (for example a list) is kept from intercepting this gesture.
                    if (openedLayout != null) {
                        if (openedLayout != this) {
                            openedLayout.closeMenu();
                            interceptLocked = swipeToOpenAllowed;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // 始终获取第一个触摸点产生的事件
                    pointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A locked gesture goes straight to the children with no scrolling.
                    if (interceptLocked) {
                        return super.dispatchTouchEvent(event);
                    }

                    // Positive when the finger moves left. Example: last x 300, now 280: gap 20,
                    // so scrollX grows by 20 and a right menu is revealed further.
                    float gap = lastPoint.x - event.getRawX();

                    // Fixed 10 px, checked per step or on the current scroll, so vertical parents
                    // stop stealing once the row has moved.
                    if (Math.abs(gap) > 10 || Math.abs(getScrollX()) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Compares only this step's distance, not the total since DOWN.
                    if (Math.abs(gap) > touchSlop) {
                        // 如果是滑动行为，点击事件无效
                        clickable = false;
                    }
                    scrollBy((int) gap, 0);// 滑动使用scrollBy
                    // Clamp example, right menu with menuWidth 200: scrollX 230 becomes 200, and
                    // -5 becomes 0.
                    if (isRightMenu) {
                        // 越界修正（右侧菜单）
                        if (getScrollX() < 0) {
                            scrollTo(0, 0);
                        }
                        if (getScrollX() > menuWidth) {
                            scrollTo(menuWidth, 0);
                        }
                    } else {
                        // 越界修正（左侧菜单）
                        if (getScrollX() < -menuWidth) {
                            scrollTo(-menuWidth, 0);
                        }
                        if (getScrollX() > 0) {
                            scrollTo(0, 0);
                        }
                    }

                    lastPoint.set(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the total horizontal distance from DOWN, which is read by
                    // onInterceptTouchEvent for this same UP.
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop)
                        hasMoved = true;

                    if (!interceptLocked) {
                        // Velocity is in px per second, capped at maxFlingVelocity. A fling faster
                        // than 1000 px/s picks the direction; otherwise the position decides.
                        // Example: menuWidth 200 gives threshold 80. A slow release at |scrollX|
                        // 90 opens, and at 60 it closes.
                        currentVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float xVelocity = currentVelocityTracker.getXVelocity(pointerId);
                        if (Math.abs(xVelocity) > 1000) {
                            if (xVelocity < -1000) {
                                //往左边
                                if (isRightMenu) {
                                    openMenu();
                                } else {
                                    closeMenu();
                                }
                            } else {
                                //往右边
                                if (isRightMenu) {
                                    closeMenu();
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            if (Math.abs(getScrollX()) > scrollThreshold) {
                                openMenu();
                            } else {
                                closeMenu();
                            }
                        }
                    }
                    // Must run on every UP/CANCEL so the next DOWN on any row is accepted.
                    recycleVelocityTracker();
                    touchInProgress = false;
                    break;
            }
        }

        // The children still receive every event, so clicks inside the content keep working.
        return super.dispatchTouchEvent(event);
    }

    /**
     * All three flags default to true. Only attributes actually present in attrs or the style are
     * visited by the index loop and can override them.
     */
    public final void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();

        swipeEnabled = true;
        swipeToOpenAllowed = true;
        isRightMenu = true;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.SwipeMenuLayout, defStyleAttr, 0);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == StyleableAttrs.SwipeMenuLayout_swipeEnabled) {
                swipeEnabled = ta.getBoolean(attr, true);
            } else if (attr == StyleableAttrs.SwipeMenuLayout_swipeToOpenAllowed) {
                swipeToOpenAllowed = ta.getBoolean(attr, true);
            } else if (attr == StyleableAttrs.SwipeMenuLayout_isRightMenu) {
                isRightMenu = ta.getBoolean(attr, true);
            }
        }
        ta.recycle();
    }

    /**
     * Unlike closeMenu, it jumps to 0 without animation and leaves isOpened and the content's
     * long-click setting as they were.
     */
    public void closeIfOpened() {
        if (this == openedLayout) {
            cancelAnimators();
            openedLayout.scrollTo(0, 0);

            openedLayout = null;
        }
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * openedLayout is cleared before animating, so other rows treat this one as closed at once.
     * Cancelling a running open animator fires its end listener, so isOpened may briefly become
     * true before this animation's end sets it false.
     */
    public void closeMenu() {
        openedLayout = null;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimators();

        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(value, 0);
            }
        });

        closeAnimator.setInterpolator(new DecelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpened = false;
            }
        });

        closeAnimator.setDuration(200).start();
    }

    /**
     * Claims the shared open record immediately, then animates from the current scroll to the full
     * menu width over 200 ms with deceleration.
     */
    public void openMenu() {
        openedLayout = this;
        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        cancelAnimators();

        // Example: menuWidth 200 and scrollX 90: animates 90 to 200 for a right menu, or the
        // current value to -200 for a left one.
        openAnimator = ValueAnimator.ofInt(getScrollX(), isRightMenu ? menuWidth : -menuWidth);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(value, 0);
            }
        });

        openAnimator.setInterpolator(new DecelerateInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpened = true;
            }
        });

        openAnimator.setDuration(200).start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (this == openedLayout) {
            openedLayout.closeMenu();
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (stateListener != null && !stateListener.canSwipe()) {
            return super.onInterceptTouchEvent(event);
        }

        if (swipeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 如果移动距离过大，直接进行拦截
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 菜单展开时手指在内容区域抬起，则拦截并关闭菜单
                    if (isRightMenu) {
                        // In local coordinates the content stays visible left of width - scrollX.
                        // Example: width 400, scrollX 150: an UP at x < 250 lands on the content.
                        if (getScrollX() > touchSlop && event.getX() < getWidth() - getScrollX()) {
                            if (clickable) {
                                closeMenu();
                            }
                            return true;
                        }
                    } else {
                        // Left menu: the content is visible right of -scrollX. Example: scrollX
                        // -150: an UP at x > 150 lands on the content.
                        if (-getScrollX() > touchSlop && event.getX() > -getScrollX()) {
                            if (clickable) {
                                closeMenu();
                            }
                            return true;
                        }
                    }

                    if (hasMoved) {
                        return true;
                    }
                    break;
            }

            // Applies to every action, so after closing another row the whole gesture stays with
            // this view.
            if (interceptLocked) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int left = 0 + getPaddingLeft();
        int right = 0 + getPaddingLeft();

        // 布局每一个子View（ContentView，MenuView）
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                if (i == 0) {
                    childView.layout(left, getPaddingTop(), left + childView.getMeasuredWidth(), getPaddingTop() + childView.getMeasuredHeight());
                    left += childView.getMeasuredWidth();
                } else {
                    // 从右到左布局
                    if (!isRightMenu) {
                        childView.layout(right - childView.getMeasuredWidth(), getPaddingTop(), right, getPaddingTop() + childView.getMeasuredHeight());
                        right = right - childView.getMeasuredWidth();
                    } else {
                        childView.layout(left, getPaddingTop(), left + childView.getMeasuredWidth(), getPaddingTop() + childView.getMeasuredHeight());
                        left += childView.getMeasuredWidth();
                    }

                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes this view and each child consume touches, so the rest of a gesture keeps reaching
        // dispatchTouchEvent.
        setClickable(true);

        menuWidth = 0;
        maxChildHeight = 0;
        // 测量
        int count = getChildCount();

        // Only when the height is not fixed can the final height differ from what match-parent
        // children were first measured against.
        final boolean measureMatchParentChildren =
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        boolean needsMeasureMatchParentChildren = false;

        int contentWidth = 0;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.setClickable(true);
            if (childView.getVisibility() != GONE) {
                // measure
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                // record the biggest one
                maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
                if (measureMatchParentChildren && lp.height == LayoutParams.MATCH_PARENT) {
                    needsMeasureMatchParentChildren = true;
                }

                // get contentWidth & menuWidth
                if (i > 0) {
                    menuWidth += childView.getMeasuredWidth();
                } else {
                    contentWidth = childView.getMeasuredWidth();
                    contentView = childView;
                }
            }
        }

        // 自身的宽度为contentView的宽度
        setMeasuredDimension(
                contentWidth + getPaddingLeft() + getPaddingRight()
                , maxChildHeight + getPaddingTop() + getPaddingBottom());

        // check scroll threshold, default 4 / 10
        scrollThreshold = menuWidth * 4 / 10;

        if (needsMeasureMatchParentChildren) {
            remeasureMatchParentChildren(count, widthMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        // A row scrolled more than touchSlop does not report a long click.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        swipeEnabled = swipeEnable;
    }

    public void setSwipeMenuStateListener(SwipeMenuStateListener listener) {
        stateListener = listener;
    }

    public static SwipeMenuLayout getViewCache() {
        // Returns the row whose menu is open or opening, or null.
        return openedLayout;
    }
}
