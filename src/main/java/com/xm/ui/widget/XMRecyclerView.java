/*
 * Extends RecyclerView to report its first attached child and that child's position to one
 * listener after every layout pass and on every finger move. Only ACTION_MOVE triggers the touch
 * report, and every event is then passed on to RecyclerView.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class XMRecyclerView extends RecyclerView {
    public OnItemScrollChangeListener itemScrollListener;
    public View firstChild;
    public XMRecyclerView(Context context) {
        super(context);
    }

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.itemScrollListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // getChildAt(0) is the first view currently attached, which after scrolling need not be
        // adapter position 0.
        firstChild = getChildAt(0);
        if(itemScrollListener != null){
            itemScrollListener.onItemScrolled(firstChild, getChildPosition(firstChild));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //手指滑动时,把当前第一个子项及其位置回调给监听器
        switch (e.getAction()){
            case MotionEvent.ACTION_MOVE:
                firstChild = getChildAt(0);
                if(itemScrollListener != null){
                    itemScrollListener.onItemScrolled(firstChild, getChildPosition(firstChild));
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public static interface OnItemScrollChangeListener{
        public void onItemScrolled(View view, int position);
    }
}
