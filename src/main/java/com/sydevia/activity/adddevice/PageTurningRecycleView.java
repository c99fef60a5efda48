/*
 * Watches touches on a vertical list to detect a page turn past its ends. On touch down it notes
 * whether the first or last item is fully visible. On touch up it compares the vertical travel
 * with the system touch slop and calls the listener. Every event is still passed to RecyclerView,
 * so normal scrolling keeps working.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PageTurningRecycleView extends RecyclerView {

    public float touchDownY;
    public boolean atTop;
    public boolean atBottom;

    public OnTurnPageListener turnPageListener;

    public PageTurningRecycleView(Context context) {
        super(context);
    }

    public PageTurningRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageTurningRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atTop = false;
                atBottom = false;

                touchDownY = event.getY();
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                // Requires a LinearLayoutManager, because any other manager type fails the cast.
                // For an empty list the last visible position is -1 (no position), which equals
                // getItemCount() - 1, so atBottom becomes true.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    Log.i("PageTurningRecycleView", "滑动到顶部");
                    atTop = true;
                }
                if (manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1) ) {
                    Log.i("PageTurningRecycleView", "滑动到底部");
                    atBottom = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A positive moveY means the finger moved down the screen. Example: down at y 500
                // and up at y 560 with a slop of 24 gives 60, a downward swipe. That turns to the
                // previous page (false) only if the list was already at its top when touched.
                float moveY = event.getY() - touchDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                if (Math.abs(moveY) > slop) {
                    if (moveY > 0) {
                        Log.i("PageTurningRecycleView", "向下滑动" + moveY);
                        // 向下滑动
                        if (atTop) {
                            Log.i("PageTurningRecycleView", "向上翻页");
                            // 向上翻页
                            if (turnPageListener != null) {
                                turnPageListener.onPageTurn(false);
                            }
                        }
                    } else {
                        // 向上滑动
                        Log.i("PageTurningRecycleView", "向上滑动" + moveY);
                        if (atBottom) {
                            Log.i("PageTurningRecycleView", "向下翻页");
                            // 向下翻页
                            if (turnPageListener != null) {
                                turnPageListener.onPageTurn(true);
                            }

                        }
                    }
                } else {
                    Log.i("PageTurningRecycleView", "未触发最小滑动距离");
                }
                break;
        }
        // Detection never consumes the event.
        return super.dispatchTouchEvent(event);
    }

    public void setOnTurnPageListener(OnTurnPageListener listener) {
        this.turnPageListener = listener;
    }

    public interface OnTurnPageListener {
        void onPageTurn(boolean up);
    }
}
