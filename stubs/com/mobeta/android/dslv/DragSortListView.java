// Stands for the drag-and-drop sorting list com.mobeta.android.dslv.DragSortListView: a ListView in
// which a float view manager starts dragging an item (startDrag), the item's float view follows
// the finger, and on release the drop listener gets the item's old and new positions (positions
// do not count header views). Maven Central serves the list only in a build that lacks the
// one-argument constructor the app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private boolean dragEnabled = true;
    private View floatView;
    private int srcPosition;
    private int touchOffsetY;
    private int floatTop;
    private final Point floatLocation = new Point();
    private final Point touchPoint = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled) {
            stopDrag(false);
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Starts dragging the item at position (not counting headers); deltaY is the touch point's
     * distance below the item's top. Returns false when dragging is off or no float view is made.
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        if (!dragEnabled || floatViewManager == null || floatView != null) {
            return false;
        }
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        View view = floatViewManager.onCreateFloatView(position);
        if (view == null || child == null) {
            return false;
        }
        view.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        floatView = view;
        srcPosition = position;
        touchOffsetY = deltaY;
        floatTop = child.getTop();
        invalidate();
        return true;
    }

    private void stopDrag(boolean drop) {
        if (floatView == null) {
            return;
        }
        if (drop && dropListener != null) {
            dropListener.drop(srcPosition, dropPosition());
        }
        if (floatViewManager != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        invalidate();
    }

    /** The item position under the float view's middle, kept within the list's items. */
    private int dropPosition() {
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0
                : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        int position = pointToPosition(getWidth() / 2, floatTop + floatView.getHeight() / 2);
        if (position == INVALID_POSITION) {
            // Above the first row or below the last one.
            return floatTop < 0 ? 0 : Math.max(count - 1, 0);
        }
        position -= getHeaderViewsCount();
        return Math.max(0, Math.min(position, count - 1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return floatView != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (floatView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatTop = (int) event.getY() - touchOffsetY;
                floatLocation.set(0, floatTop);
                touchPoint.set((int) event.getX(), (int) event.getY());
                floatViewManager.onDragFloatView(floatView, floatLocation, touchPoint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
