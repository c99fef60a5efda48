// Stands for com.mobeta.android.dslv.DragSortController of the drag-and-drop sorting list (see
// DragSortListView here): the list's float view manager and touch listener, which starts dragging
// an item when the user touches its drag handle (a view in the item with the drag handle id). The
// float view is a picture of the item on the given background colour.
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

public class DragSortController implements DragSortListView.FloatViewManager, View.OnTouchListener {

    /** Dragging starts as soon as the handle is touched. */
    public static final int ON_DOWN = 0;

    private final DragSortListView listView;
    private int dragHandleId;
    private int dragInitMode = ON_DOWN;
    private boolean sortEnabled = true;
    private int backgroundColor;
    private Bitmap floatBitmap;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @Override
    public View onCreateFloatView(int position) {
        View item = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (item == null || item.getWidth() == 0 || item.getHeight() == 0) {
            return null;
        }
        item.setPressed(false);
        floatBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(floatBitmap));
        ImageView view = new ImageView(listView.getContext());
        view.setBackgroundColor(backgroundColor);
        view.setPadding(0, 0, 0, 0);
        view.setImageBitmap(floatBitmap);
        return view;
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        if (floatView instanceof ImageView) {
            ((ImageView) floatView).setImageDrawable(null);
        }
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!sortEnabled || !listView.isDragEnabled() || dragInitMode != ON_DOWN
                || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = dragHandleId == 0 ? item : item.findViewById(dragHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE || !isOver(handle, item, x, y)) {
            return false;
        }
        return listView.startDrag(position - listView.getHeaderViewsCount(), 0, 0, y - item.getTop());
    }

    /** Whether the list point (x, y) lies on the handle, a view inside item. */
    private boolean isOver(View handle, View item, int x, int y) {
        int left = item.getLeft();
        int top = item.getTop();
        for (View v = handle; v != item && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
            top += v.getTop();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
