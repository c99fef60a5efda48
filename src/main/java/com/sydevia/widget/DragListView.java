/*
 * Adds pull-to-refresh and pull-to-load-more to a drag-sort list. onTouchEvent turns vertical
 * finger movement, damped by 1.8, into a taller header or a larger footer bottom margin. On
 * release it may start a refresh or a load on refreshListener. A Scroller then animates the header
 * or footer back, with scrollTarget telling computeScroll which one to update each frame. The list
 * registers itself as its own scroll and item listener. It forwards events to the listeners
 * callers set, shifting item positions past the header row.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseActivity;

import java.util.Date;

public class DragListView extends DragSortListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    /**
     * -1 marks that no finger position is being tracked; onTouchEvent re-seeds it from the next
     * event.
     */
    public float lastRawY = -1F; //最后触摸Y坐标
    public MyListView.RefreshListener refreshListener;
    public XListViewFooter footer; //底部控件
    public boolean enablePullLoad; //是否允许底部滑动 加载功能
    public boolean isLoadingMore; //是否正在加载更多
    public XListViewHeader header;
    public boolean pullRefreshEnabled = true; //是否允许顶部下滑刷新
    public boolean refreshing = false; //是否正在刷新
    public RelativeLayout headerContent;
    /**
     * Full height of the header content, read after layout. It is the pull distance that arms a
     * refresh.
     */
    public int headerHeight;
    public Scroller scroller;
    public AbsListView.OnScrollListener scrollListener;
    /**
     * Decides whether computeScroll writes the Scroller value into the header height or the footer
     * margin.
     */
    public int scrollTarget; //0 为回弹头部，1 为回弹底部
    public int touchStartY;
    /**
     * Last total item count from onScroll, used to tell when the last row is visible.
     */
    public int totalItemCount;
    public TextView refreshTimeView;
    public AdapterView.OnItemClickListener itemClickListener;
    public boolean pendingLoad = false;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public GestureDetector gestureDetector;
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    //判断是否为纵向滑动
    public class ScrollDirectionDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(distanceY != 0.0F && distanceX != 0.0F && Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public DragListView(Context context) {
        super(context);
        this.initView(context);
    }

    /**
     * This constructor also creates the gesture detector and turns off fading edges.
     */
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(new ScrollDirectionDetector());
        this.setFadingEdgeLength(0);
        this.initView(context);
    }

    /**
     * Animates the footer margin back to 0 over 400ms. This only happens when the footer was
     * pulled out.
     */
    public final void hideFooter() {
        int bottomMargin = this.footer.getBottomMargin();
        if(bottomMargin > 0) {
            this.scrollTarget = 1;
            this.scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            this.invalidate();
        }

    }

    public final void initView(Context context) {
        this.scroller = new Scroller(context, new DecelerateInterpolator());
        this.header = new XListViewHeader(context);
        this.headerContent = (RelativeLayout)this.header.findViewById(R.id.xlistview_header_content);
        this.refreshTimeView = (TextView)this.header.findViewById(R.id.xlistview_header_time);
        // The header and footer go into the list as header and footer rows, so adapter positions
        // are offset by them.
        this.addHeaderView(this.header);
        this.footer = new XListViewFooter(context);
        this.headerContent = (RelativeLayout)this.header.findViewById(R.id.xlistview_header_content);
        BaseActivity.translateViews(this.headerContent);
        this.refreshTimeView = (TextView)this.header.findViewById(R.id.xlistview_header_time);
        this.addFooterView(this.footer);
        // Registering itself lets onScroll record totalItemCount and forward events to
        // scrollListener.
        super.setOnScrollListener(this);
        ViewTreeObserver observer = this.header.getViewTreeObserver();
        // The header height is known only after the first layout, so it is read once there and the
        // listener removes itself.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                DragListView.this.headerHeight = DragListView.this.headerContent.getHeight();
                DragListView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Only listeners that implement ScrollCallback hear about header pulls and animation frames.
     */
    public final void notifyScrollListener() {
        if(this.scrollListener instanceof DragListView.ScrollCallback) {
            ((DragListView.ScrollCallback)this.scrollListener).onListScrolled(this);
        }

    }

    public final void resetHeader() {
        int height = this.header.getVisiableHeight();
        if(height != 0) {
            // Without a refresh running, the header collapses to 0. During a refresh it settles to
            // headerHeight only when pulled past it; otherwise it is left as is. Example:
            // headerHeight 60 and a visible height of 90 while refreshing animates from 90 by -30
            // to 60.
            if(!this.refreshing || height > this.headerHeight) {
                int target = 0;
                if(this.refreshing) {
                    target = 0;
                    if(height > this.headerHeight) {
                        target = this.headerHeight;
                    }
                }

                this.scrollTarget = 0;
                this.scroller.startScroll(0, height, 0, target - height, 400);
                this.invalidate();
            }
        }
    }

    public final void startLoadMore() {
        // This guard keeps repeated releases or footer taps from firing onLoadMore twice.
        if(this.isLoadingMore) {
            return;
        }

        this.isLoadingMore = true;
        this.footer.setState(2);
        if(this.refreshListener != null) {
            this.refreshListener.onLoadMore();
        }

    }

    public final void updateFooterHeight(float delta) {
        int bottomMargin = (int)delta + this.footer.getBottomMargin();
        if(this.enablePullLoad && !this.isLoadingMore) {
            // A margin above 50px shows state 1; otherwise the footer shows state 0. The margin
            // itself is applied either way.
            if(bottomMargin > 50) {
                this.footer.setState(1);
            } else {
                this.footer.setState(0);
            }
        }

        this.footer.setBottomMargin(bottomMargin);
    }

    public final void updateHeaderHeight(float delta) {
        XListViewHeader currentHeader = this.header;
        currentHeader.setVisiableHeight((int)delta + currentHeader.getVisiableHeight());
        if(this.pullRefreshEnabled && !this.refreshing) {
            if(this.header.getVisiableHeight() > this.headerHeight) {
                this.header.setState(1, 1.0F);
            } else {
                XListViewHeader pullingHeader = this.header;
                // Below the threshold the header gets the pulled fraction. For example, 30 of 60
                // gives 0.5.
                pullingHeader.setState(0, 1.0F * (float)pullingHeader.getVisiableHeight() / (float)this.headerHeight);
            }
        }

        // This keeps the list pinned to the top while the header grows.
        this.setSelection(0);
    }

    public void computeScroll() {
        // Runs each frame while the Scroller is active and applies its current Y to the target
        // chosen by scrollTarget.
        if(this.scroller.computeScrollOffset()) {
            if(this.scrollTarget == 0) {
                this.header.setVisiableHeight(this.scroller.getCurrY());
            } else {
                this.footer.setBottomMargin(this.scroller.getCurrY());
            }

            this.postInvalidate();
            this.notifyScrollListener();
        }

        super.computeScroll();
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(this.pullRefreshEnabled) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchStartY = (int)event.getY();
            }

            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                int y = (int)event.getY();
                int touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
                // Once the finger passes the touch slop from the down point, the list takes the
                // gesture from its children so onTouchEvent can pull the header or footer.
                if(Math.abs(y - this.touchStartY) > touchSlop) {
                    return true;
                }
            }

            return super.onInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row and is not reported. Other positions are shifted by the
        // header count, so with one header, row 3 arrives as 2.
        if(this.itemClickListener != null && position > 0) {
            this.itemClickListener.onItemClick(parent, view, position - this.getHeaderViewsCount(), id);
        }

    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.itemLongClickListener != null && position > 0) {
            this.itemLongClickListener.onItemLongClick(parent, view, position - this.getHeaderViewsCount(), id);
        }

        // Returning true consumes every long click, even when no listener is set.
        return true;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(this.itemSelectedListener != null) {
            this.itemSelectedListener.onItemSelected(parent, view, position - this.getHeaderViewsCount(), id);
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        System.out.println("onScroll:onScroll " + this.scrollListener);
        // Each scroll callback updates totalItemCount before forwarding.
        this.totalItemCount = totalItemCount;
        if(this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        System.out.println("onScroll:StateChanged " + this.scrollListener);
        if(this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        if(this.pullRefreshEnabled) {
            // If the down event went to a child, the first event seen here seeds the position so
            // the first move delta is not huge.
            if(this.lastRawY == -1.0F) {
                this.lastRawY = event.getRawY();
            }

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastRawY = event.getRawY();
                    break;
                // Every action other than down and move is handled as a release and clears the
                // tracked position.
                default:
                    this.lastRawY = -1.0F;
                    if(this.getFirstVisiblePosition() == 0) {
                        // A release with the header pulled past its full height starts a refresh.
                        // resetHeader then either collapses the header or parks it at full height.
                        if(this.pullRefreshEnabled && this.header.getVisiableHeight() > this.headerHeight) {
                            this.refreshing = true;
                            this.header.setState(2, 1.0F);
                            if(this.refreshListener != null) {
                                this.refreshListener.onRefresh();
                            }
                        }

                        this.resetHeader();
                    } else if(this.getLastVisiblePosition() == this.totalItemCount - 1) {
                        // At the bottom, a footer pulled past 50px starts a load, and the footer
                        // always animates back.
                        if(this.enablePullLoad && this.footer.getBottomMargin() > 50) {
                            this.startLoadMore();
                        }

                        this.hideFooter();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = event.getRawY() - this.lastRawY;
                    this.lastRawY = event.getRawY();
                    if(this.getFirstVisiblePosition() == 0 && (this.header.getVisiableHeight() > 0 || deltaY > 0.0F) && this.pullRefreshEnabled) {
                        // Finger movement is damped: a 90px drag grows the header by 50px. Header
                        // pulls need the top row visible and either a downward move or a header
                        // already showing.
                        this.updateHeaderHeight(deltaY / 1.8F);
                        this.notifyScrollListener();
                    } else if(this.getLastVisiblePosition() == this.totalItemCount - 1 && (this.footer.getBottomMargin() > 0 || deltaY < 0.0F)) {
                        // The delta is negated so that dragging up enlarges the footer margin.
                        this.updateFooterHeight(-deltaY / 1.8F);
                    }
            }
        }

        // The event still reaches the list so normal scrolling and dragging keep working.
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The caller's listener is stored and this list is registered instead, so positions can be
        // shifted past the header.
        this.itemClickListener = listener;
        super.setOnItemClickListener(this);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
        super.setOnItemLongClickListener(this);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(this);
        this.itemSelectedListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
        super.setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        this.enablePullLoad = enable;
        // Disabling hides the footer and its tap action. Enabling clears the loading flag and lets
        // a footer tap start a load.
        if(!this.enablePullLoad) {
            this.footer.hide();
            this.footer.setOnClickListener(null);
        } else {
            this.isLoadingMore = false;
            this.footer.show();
            this.footer.setState(0);
            this.footer.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    DragListView.this.startLoadMore();
                }
            });
        }

    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        // Disabling hides the header content and sets state 3. Enabling re-reads the height after
        // a post, once the now visible content has been laid out.
        if(!this.pullRefreshEnabled) {
            this.headerContent.setVisibility(View.GONE);
            this.header.setState(3, 1.0F);
        } else {
            this.headerContent.setVisibility(View.VISIBLE);
            this.headerContent.post(new Runnable() {
                public void run() {
                    DragListView.this.headerHeight = DragListView.this.headerContent.getHeight();
                }
            });
        }

    }

    public void setRefreshTime(String time) {
        this.refreshTimeView.setText(time);
    }

    public void setXListViewListener(MyListView.RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void stopRefresh() {
        // The time text is refreshed on every call. The header collapses only if a refresh was
        // running; with refreshing cleared, resetHeader animates to 0.
        this.refreshTimeView.setText((new Date()).toLocaleString());
        if(this.refreshing) {
            this.refreshing = false;
            this.resetHeader();
        }

    }

    /**
     * It extends OnScrollListener so it can be passed to setOnScrollListener and also receive
     * onListScrolled during pulls and animations.
     */
    public interface ScrollCallback extends AbsListView.OnScrollListener {
        void onListScrolled(View view);
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

}
