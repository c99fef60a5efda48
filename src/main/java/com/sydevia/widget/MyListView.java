/*
 * Extends ListView with a header row that grows as the user drags down at the top, and a footer
 * whose bottom margin grows as they drag up at the end. onTouchEvent turns finger travel into
 * header height or footer margin. On release it either starts a refresh or a load and notifies the
 * listener, or snaps the header or footer back through a Scroller whose value computeScroll writes
 * in. The view registers itself as its own scroll and item-click listener and forwards to the
 * caller's listeners.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;

import java.util.Date;

/**
 * ListView with pull-down refresh and pull-up load more. Item clicks and long presses reach their
 * listeners with adapter positions (the header row is not counted).
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public float lastRawY = -1F;
    public RefreshListener refreshListener;
    public XListViewHeader header;
    public XListViewFooter footer;
    public RelativeLayout headerContent;
    public TextView refreshTimeView;
    /**
     * Height of the header content once laid out. It is 0 until then, and the code guards against
     * that where it divides or snaps.
     */
    public int headerHeight;
    public boolean pullRefreshEnabled = true;
    public boolean refreshing = false;
    public boolean enablePullLoad;
    public boolean isLoadingMore;
    public Scroller scroller;
    public int scrollTarget; // 0 header, 1 footer
    /**
     * Row count including header and footer, as last reported to onScroll; used to tell when the
     * footer row is visible.
     */
    public int totalItemCount;
    public AbsListView.OnScrollListener scrollListener;
    public AdapterView.OnItemClickListener itemClickListener;

    public MyListView(Context context) {
        super(context);
        initView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list's own scroll listener slot holds this view, so the overridden
        // setOnScrollListener below only stores the caller's listener for forwarding.
        super.setOnScrollListener(this);
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
        refreshTimeView = (TextView) header.findViewById(R.id.xlistview_header_time);
        BaseActivity.translateViews(headerContent);
        addHeaderView(header);
        footer = new XListViewFooter(context);
        addFooterView(footer);
        setPullLoadEnable(false);
        // The header's content height is unknown until layout, so it is read on each layout pass,
        // and the listener is removed once the height is positive.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContent.getHeight();
                if (headerHeight > 0) {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void setXListViewListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if (!enable) {
            header.setState(3, 1.0F);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            footer.hide();
            footer.setOnClickListener(null);
        } else {
            // Enabling clears any leftover loading flag, and a tap on the footer starts loading
            // just as a pull past the threshold does.
            isLoadingMore = false;
            footer.show();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Shows the refreshing header without asking the listener: the caller starts the work itself.
     */
    public void startRefresh() {
        if (!pullRefreshEnabled) {
            return;
        }
        // Marking refreshing also stops a later pull release from firing onRefresh until
        // stopRefresh clears the flag.
        refreshing = true;
        header.setState(2, 1.0F);
        header.setVisiableHeight(headerHeight > 0 ? headerHeight : headerContent.getMeasuredHeight());
    }

    public void stopRefresh() {
        refreshTimeView.setText(new Date().toLocaleString());
        if (refreshing) {
            refreshing = false;
            header.setState(0, 0f);
            resetHeader();
        }
    }

    public void stopLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            footer.setState(0);
        }
    }

    private void startLoadMore() {
        // The guard stops repeated pulls or taps from calling onLoadMore again before
        // stopLoadMore.
        if (isLoadingMore) return;
        isLoadingMore = true;
        footer.setState(2);
        if (refreshListener != null) {
            refreshListener.onLoadMore();
        }
    }

    private void resetHeader() {
        int height = header.getVisiableHeight();
        // There is nothing to animate when the header is closed, or when a refresh is running and
        // the header is not pulled past its full height.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        int target = refreshing ? headerHeight : 0;
        scrollTarget = 0;
        // The Scroller's Y is used as a height, not a real scroll. For example, height 150 while
        // refreshing with headerHeight 60 animates from 150 to 60 over 400 ms.
        scroller.startScroll(0, height, 0, target - height, 400);
        invalidate();
    }

    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisiableHeight((int) delta + header.getVisiableHeight());
        if (pullRefreshEnabled && !refreshing) {
            if (header.getVisiableHeight() > headerHeight) {
                header.setState(1, 1.0F);
            } else {
                // Passes the fraction pulled so far (30 px of a 60 px header gives 0.5), or 0
                // while headerHeight is still unknown.
                header.setState(0, headerHeight == 0 ? 0f : (float) header.getVisiableHeight() / headerHeight);
            }
        }
        // Keeps the list pinned to its first row while the header grows, so the drag changes the
        // header instead of scrolling.
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int bottomMargin = footer.getBottomMargin() + (int) delta;
        if (enablePullLoad && !isLoadingMore) {
            footer.setState(bottomMargin > 50 ? 1 : 0);
        }
        footer.setBottomMargin(bottomMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose down event never reached this method, so the first move does not
        // measure from -1.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Dividing by 1.8 damps the pull, so a 90 px finger move grows the header by
                    // 50 px.
                    updateHeaderHeight(deltaY / 1.8F);
                } else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / 1.8F);
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture and
                // settles the header or footer.
                lastRawY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Releasing past the full header height starts a refresh. resetHeader then
                    // snaps the header to headerHeight, or to 0 when no refresh began.
                    if (pullRefreshEnabled && !refreshing && header.getVisiableHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(2, 1.0F);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeader();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (enablePullLoad && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // scrollTarget decides which value the animation drives, and postInvalidate keeps
            // computeScroll running until the Scroller finishes.
            if (scrollTarget == 0) {
                header.setVisiableHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // This view becomes the real listener so it can translate positions; passing null clears
        // both.
        super.setOnItemClickListener(listener == null ? null : this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - getHeaderViewsCount();
        // Positions count the header rows, and getAdapter returns the wrapping adapter that
        // includes the header and footer. For example, one header, ten items and one footer give a
        // count of 12: position 1 becomes index 0, and position 11, the footer, is dropped.
        if (itemClickListener != null && index >= 0 && (getAdapter() == null || position < getAdapter().getCount() - getFooterViewsCount())) {
            itemClickListener.onItemClick(parent, view, index, id);
        }
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : (parent, view, position, id) -> {
            int index = position - getHeaderViewsCount();
            // Header and footer rows return false, which leaves the long press unconsumed; other
            // rows reach the listener with the shifted index.
            return index >= 0 && (getAdapter() == null || position < getAdapter().getCount() - getFooterViewsCount())
                    && listener.onItemLongClick(parent, view, index, id);
        });
    }
}
