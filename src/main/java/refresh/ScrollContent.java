/*
 * Declares what the refresh layout needs from its scrolling content: whether it can scroll back or
 * load more, and its real and scrollable views. It also has hooks for scroll offsets, child
 * layout, touch events, padding animation and nested scrolling.
 */
package refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import api.ScrollBoundaryDecider;

public interface ScrollContent {

    // 决定内容是否滚动回去
    public boolean canScrollBack();

    public boolean canLoadMore();

    /** 设置滚动决策 */
    public void setScrollDecider(ScrollBoundaryDecider boundary);

    /** 获取滚动的真实视图 */
    public View getView();

    public View findScrollableView();

    public void onScroll(int dy, int rv, int verticalDragRange);

    public void onLayoutChildren(RefreshLayout layout, View refreshView, View scrollView);

    public void onTouchEvent(MotionEvent e);

    public ValueAnimator.AnimatorUpdateListener createUpdateListener(int paddingTop);

    public void setNestedScroll(boolean involved);

}
