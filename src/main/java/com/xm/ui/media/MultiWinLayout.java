package com.xm.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of video windows (rows of equal windows). A tap selects a window, a double tap shows
 * the window alone or the whole grid again; the listener hears each step and may take it over
 * by returning true.
 */
public class MultiWinLayout extends LinearLayout {
    public final List<FrameLayout> windows = new ArrayList<>();
    public KeyInterceptListener listener;
    public int selectedIndex = -1;
    public int fullscreenIndex = -1;

    public MultiWinLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMultiWndListener(KeyInterceptListener listener) {
        this.listener = listener;
    }

    /**
     * Builds count windows in rows of ceil(sqrt(count)): 1 gives one window, 4 a 2x2 grid.
     */
    public void buildGrid(int count) {
        removeAllViews();
        windows.clear();
        int columns = (int) Math.ceil(Math.sqrt(count));
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            FrameLayout window = new FrameLayout(getContext());
            bindGestures(window, i);
            row.addView(window, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            windows.add(window);
        }
        selectedIndex = count > 0 ? 0 : -1;
        fullscreenIndex = -1;
    }

    public ViewGroup getWindow(int index) {
        return index >= 0 && index < windows.size() ? windows.get(index) : null;
    }

    public final void bindGestures(final FrameLayout window, final int index) {
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean selected = index == selectedIndex;
                if (listener != null && listener.onWndSelectAttempt(index, selected)) {
                    return true;
                }
                selectedIndex = index;
                if (listener != null) {
                    listener.onWndSingleTap(index, selected);
                    listener.onWndFocusChanged(index, true);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && (listener.onWndDoubleTap(window, e) || listener.onWndDoubleTapConsumed(index))) {
                    return true;
                }
                setFullscreen(index, fullscreenIndex != index);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onWndLongPress(window, e);
                }
            }
        });
        window.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null && listener.onWndTouch(index, event)) {
                    return true;
                }
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows only the window at index, or all windows again.
     */
    public void setFullscreen(int index, boolean fullscreen) {
        if (listener != null && listener.onWndFullscreen(index, fullscreen)) {
            return;
        }
        fullscreenIndex = fullscreen ? index : -1;
        for (int i = 0; i < windows.size(); i++) {
            windows.get(i).setVisibility(!fullscreen || i == index ? VISIBLE : GONE);
        }
        // A row stays shown while one of its windows is.
        for (int r = 0; r < getChildCount(); r++) {
            ViewGroup row = (ViewGroup) getChildAt(r);
            int shown = GONE;
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c).getVisibility() == VISIBLE) {
                    shown = VISIBLE;
                }
            }
            row.setVisibility(shown);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (listener != null && event.getAction() == KeyEvent.ACTION_DOWN
                && listener.onKeyNavigate(event.getKeyCode(), event, event.isLongPress())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface KeyInterceptListener {
        void onWndLongPress(View view, MotionEvent motionEvent);

        boolean onKeyNavigate(int keyCode, KeyEvent keyEvent, boolean isLongPress);

        boolean onWndDoubleTapConsumed(int index);

        boolean onWndSingleTap(int index, boolean selected);

        boolean onWndDoubleTap(View view, MotionEvent motionEvent);

        boolean onWndSelectAttempt(int index, boolean selected);

        boolean onWndTouch(int index, MotionEvent motionEvent);

        boolean onWndFocusChanged(int index, boolean focused);

        boolean onWndFullscreen(int index, boolean fullscreen);
    }
}
