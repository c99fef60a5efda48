/*
 * An image banner built on BaseBannerView, with an AlarmTimePresenter over the base class's images
 * as its adapter. It turns off paging of the base viewPager while more than one finger is down.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class LooperImageView extends BaseBannerView<AlarmTimePresenter.Item> {
    public LooperImageView(Context context) {
        super(context);
    }

    public LooperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LooperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.Adapter<AlarmTimePresenter.Item> createAdapter() {
        return new AlarmTimePresenter(images);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The enabled flag persists between events. After two fingers touch, lifting one lets the
        // next ACTION_MOVE with a single pointer turn paging back on, and ACTION_UP changes
        // nothing. Each event still goes on to super, so child views receive it.
        int touchCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                viewPager.setUserInputEnabled(true); // 按下时恢复滑动
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                viewPager.setUserInputEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE:
                viewPager.setUserInputEnabled(touchCount == 1);// 多指操作时禁用滑动
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
