/*
 * Touches on a grid of PlayVideoWnd children go through dispatchTouchEvent into a GestureDetector
 * and a ScaleGestureDetector. Their callbacks pass each gesture on to an optional platform
 * listener, to the player and to one OnViewSimpleGestureListener. That listener's sub-interfaces
 * rename the generic gesture hooks into the method names each screen implements. Pinches and
 * zoomed scrolls change one shared scale and offset, and applyTransform puts them on the selected
 * window's surface. The per-index setters and getters go through wnd(), where a negative index
 * means the selected window, and they do nothing or return a default when the index is past the
 * end.
 */
package com.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import media.FrameInfoHolder;
import media.PlayerInterface;

/**
 * Holds the video windows of a player (usually one), lays them out in a grid, keeps each window's
 * play info and state, and turns touches on them into gestures for the listener set by the screen.
 * Windows are addressed by index; -1 means the selected one.
 */
public class VideoWndCtrl extends RelativeLayout {

    /** Gestures on a window, as the control reports them. */
    public interface OnViewSimpleGestureListener {
        /**
         * Every hook defaults to doing nothing and returning false, so an implementation overrides
         * only the gestures it needs. For most detector callbacks the hook's return value becomes
         * the callback's own return value.
         */
        default boolean gestureDown(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureUp(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureTouch(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureShowPress(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureSingleTap(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureSingleTapUp(View view, MotionEvent e) {
            return false;
        }

        default boolean gestureDoubleTap(View view, MotionEvent e) {
            return false;
        }

        default void gestureLongPress(View view, MotionEvent e) {
        }

        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        /**
         * The scale given here is the per-event factor from ScaleGestureDetector, for example 1.05
         * while the fingers spread and 0.95 while they close. It arrives before the stopZoom
         * check, so the listener sees pinches even while zooming is stopped.
         */
        default boolean gestureScale(View view, MotionEvent e, float scale) {
            return false;
        }

        /**
         * Called with true by setSelect for a valid index and with false by clearSelection.
         */
        default void gestureSelected(boolean selected) {
        }
    }

    /** The window gestures under the names the playback screen uses. */
    public interface WndListener extends OnViewSimpleGestureListener {
        default boolean onDown(View view, MotionEvent e) {
            return false;
        }

        default void onTouchDown(View view, MotionEvent e) {
        }

        default boolean onTouchUp(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndTouch(View view, MotionEvent e) {
            return false;
        }

        default boolean onShowPress(View view, MotionEvent e) {
            return false;
        }

        default boolean onSingleTap(View view, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent e) {
            return false;
        }

        default boolean onLongPress(View view, MotionEvent e) {
            return false;
        }

        default boolean onLongPressed(View view, MotionEvent e) {
            return false;
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        default boolean onScaleGesture(View view, MotionEvent e1, MotionEvent e2, float zoomIn, float scale) {
            return false;
        }

        @Override
        default boolean gestureDown(View view, MotionEvent e) {
            onTouchDown(view, e);
            return onDown(view, e);
        }

        @Override
        default boolean gestureUp(View view, MotionEvent e) {
            return onTouchUp(view, e);
        }

        @Override
        default boolean gestureTouch(View view, MotionEvent e) {
            return onWndTouch(view, e);
        }

        @Override
        default boolean gestureShowPress(View view, MotionEvent e) {
            return onShowPress(view, e);
        }

        @Override
        default boolean gestureSingleTap(View view, MotionEvent e) {
            return onSingleTap(view, e);
        }

        @Override
        default boolean gestureDoubleTap(View view, MotionEvent e) {
            return onDoubleTap(view, e);
        }

        @Override
        default void gestureLongPress(View view, MotionEvent e) {
            // Both long-press hooks run in this order, and their boolean results are dropped
            // because gestureLongPress returns nothing.
            onLongPressed(view, e);
            onLongPress(view, e);
        }

        @Override
        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return onScroll(view, e1, e2, dx, dy);
        }

        @Override
        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return onFling(view, e1, e2, vx, vy);
        }

        @Override
        default boolean gestureScale(View view, MotionEvent e, float scale) {
            // The zoomIn argument is 1 when the factor is at least 1 and 0 when it is below 1. For
            // example, 1.0 gives 1 and 0.9 gives 0. The one event is passed as both e1 and e2.
            return onScaleGesture(view, e, e, scale >= 1.0f ? 1 : 0, scale);
        }
    }

    /** The window gestures under the names the portrait playback screen uses. */
    public interface ControlListener extends WndListener {
    }

    /** The window gestures under the names the cloud playback screen uses. */
    public interface WindowCallback extends OnViewSimpleGestureListener {
        default boolean onDown(View view, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapConfirmed(View view, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTapEvent(View view, MotionEvent e) {
            return false;
        }

        default void onLongPress(View view, MotionEvent e) {
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        default void onWndSelected(boolean selected) {
        }

        @Override
        default boolean gestureDown(View view, MotionEvent e) {
            return onDown(view, e);
        }

        @Override
        default boolean gestureSingleTap(View view, MotionEvent e) {
            return onSingleTapConfirmed(view, e);
        }

        @Override
        default boolean gestureSingleTapUp(View view, MotionEvent e) {
            return onSingleTapUp(view, e);
        }

        @Override
        default boolean gestureDoubleTap(View view, MotionEvent e) {
            // onDoubleTapEvent runs first and its result is discarded; only onDoubleTap decides
            // the return value.
            onDoubleTapEvent(view, e);
            return onDoubleTap(view, e);
        }

        @Override
        default void gestureLongPress(View view, MotionEvent e) {
            onLongPress(view, e);
        }

        @Override
        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return onScroll(view, e1, e2, dx, dy);
        }

        @Override
        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return onFling(view, e1, e2, vx, vy);
        }

        @Override
        default void gestureSelected(boolean selected) {
            // Selection changes reach this interface only through onWndSelected.
            onWndSelected(selected);
        }
    }

    /** The window gestures under the names the multi-window layout uses. */
    public interface WndCtrlListener extends OnViewSimpleGestureListener {
        default boolean onWndTouchDown(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndTouchEnd(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndClick(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndClickUp(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndLongPress(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndDrag(View view, MotionEvent e) {
            return false;
        }

        default boolean onWndScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean onWndFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        @Override
        default boolean gestureDown(View view, MotionEvent e) {
            return onWndTouchDown(view, e);
        }

        @Override
        default boolean gestureUp(View view, MotionEvent e) {
            return onWndTouchEnd(view, e);
        }

        /**
         * A double tap goes to onWndClick and a single tap-up goes to onWndClickUp. The confirmed
         * single tap has no hook here, so it keeps the default false.
         */
        @Override
        default boolean gestureDoubleTap(View view, MotionEvent e) {
            return onWndClick(view, e);
        }

        @Override
        default boolean gestureSingleTapUp(View view, MotionEvent e) {
            return onWndClickUp(view, e);
        }

        @Override
        default void gestureLongPress(View view, MotionEvent e) {
            onWndLongPress(view, e);
        }

        @Override
        default boolean gestureTouch(View view, MotionEvent e) {
            // Only ACTION_MOVE events reach onWndDrag. Every other action returns false without
            // calling it, because && stops at the first false operand.
            return e.getActionMasked() == MotionEvent.ACTION_MOVE && onWndDrag(view, e);
        }

        @Override
        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return onWndScroll(view, e1, e2, dx, dy);
        }

        @Override
        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return onWndFling(view, e1, e2, vx, vy);
        }
    }

    /** The window gestures under the names the square live page uses. */
    public interface GestureListener extends OnViewSimpleGestureListener {
        default boolean onViewTouch(View view, MotionEvent e) {
            return false;
        }

        default boolean onDownEvent(View view, MotionEvent e) {
            return false;
        }

        default boolean onShowPressEvent(View view, MotionEvent e) {
            return false;
        }

        default void onSingleTapEvent(View view, MotionEvent e) {
        }

        default boolean onDoubleTapEvent(View view, MotionEvent e) {
            return false;
        }

        default boolean onLongPressEvent(View view, MotionEvent e) {
            return false;
        }

        default boolean onScrollEvent(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean onFlingEvent(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        @Override
        default boolean gestureTouch(View view, MotionEvent e) {
            return onViewTouch(view, e);
        }

        @Override
        default boolean gestureDown(View view, MotionEvent e) {
            return onDownEvent(view, e);
        }

        @Override
        default boolean gestureShowPress(View view, MotionEvent e) {
            return onShowPressEvent(view, e);
        }

        @Override
        default boolean gestureSingleTap(View view, MotionEvent e) {
            onSingleTapEvent(view, e);
            // Always reports the single tap as handled, whatever onSingleTapEvent does.
            return true;
        }

        @Override
        default boolean gestureDoubleTap(View view, MotionEvent e) {
            return onDoubleTapEvent(view, e);
        }

        @Override
        default void gestureLongPress(View view, MotionEvent e) {
            // The boolean from onLongPressEvent is dropped, because gestureLongPress returns
            // nothing.
            onLongPressEvent(view, e);
        }

        @Override
        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return onScrollEvent(view, e1, e2, dx, dy);
        }

        @Override
        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return onFlingEvent(view, e1, e2, vx, vy);
        }
    }

    /** The window gestures under the names the alarm list's player uses. */
    public interface OnGestureListener extends OnViewSimpleGestureListener {
        default boolean onTouch(View view, MotionEvent e) {
            return false;
        }

        default boolean onDown(View view, MotionEvent e) {
            return false;
        }

        default boolean onSingleTap(View view, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent e) {
            return false;
        }

        default void onLongPress(View view, MotionEvent e) {
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return false;
        }

        @Override
        default boolean gestureTouch(View view, MotionEvent e) {
            // A plain one-to-one mapping: each generic hook calls the same-named hook of this
            // interface and returns its result.
            return onTouch(view, e);
        }

        @Override
        default boolean gestureDown(View view, MotionEvent e) {
            return onDown(view, e);
        }

        @Override
        default boolean gestureSingleTap(View view, MotionEvent e) {
            return onSingleTap(view, e);
        }

        @Override
        default boolean gestureSingleTapUp(View view, MotionEvent e) {
            return onSingleTapUp(view, e);
        }

        @Override
        default boolean gestureDoubleTap(View view, MotionEvent e) {
            return onDoubleTap(view, e);
        }

        @Override
        default void gestureLongPress(View view, MotionEvent e) {
            onLongPress(view, e);
        }

        @Override
        default boolean gestureScroll(View view, MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return onScroll(view, e1, e2, dx, dy);
        }

        @Override
        default boolean gestureFling(View view, MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return onFling(view, e1, e2, vx, vy);
        }
    }

    /**
     * Window i sits at position i, because setWndCount creates each window with the list size as
     * its index and removes windows only from the end.
     */
    public List<PlayVideoWnd> wnds = new ArrayList<>();
    /**
     * Matches wnds.size() after every setWndCount call.
     */
    public int wndCount;
    /**
     * Index of the window that current() returns and that applyTransform moves. setWndCount resets
     * it to 0 when it falls outside a smaller count.
     */
    public int selected = 0;
    public PlayVideoWnd.OnPlayViewClickListener clickListener;
    public PlayerInterface player;
    /**
     * The single gesture listener; its type also decides which view gestureView() reports.
     */
    public OnViewSimpleGestureListener gestureListener;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Receives down, single-tap-up, long-press, scroll and fling before gestureListener does, and
     * its return values are ignored.
     */
    public GestureDetector.OnGestureListener wndGestureListener;
    /**
     * Holds the event only while scaleDetector.onTouchEvent runs, so onScale can hand the raw
     * MotionEvent to the listener. It is null at every other time, and onScale then skips the
     * listener.
     */
    private MotionEvent scaleEvent;
    public VRSoftGLView.OnVRShapeChangeListener shapeChangeListener;
    public View.OnTouchListener vrTouchListener;
    /**
     * Kept as Object. dispatchTouchEvent tests it against two VRSoftGLView listener types, and any
     * other object has no effect.
     */
    public Object zoomListener;

    /**
     * Kept between 1 and maxScale by setScale; 1 means the whole picture is shown.
     */
    public float scale = 1.0f;
    public float maxScale = 4.0f;
    public int scaleLevel;
    /**
     * Translation in pixels that applyTransform puts on the selected surface; offsetY works the
     * same way vertically.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Blocks pinch zooming and zoomed scroll panning; direct calls to setScale and the offset
     * setters still apply.
     */
    public boolean stopZoom;
    public boolean zoomed;
    public double[] region;
    public double[] zoomArea;
    public double[] logicZoom;
    public int drawMode;
    /**
     * Stays -1 until setShape or setVRSoftShapeType stores a shape.
     */
    public int vrShapeType = -1;
    public int twoLensesDrawMode;
    public int twoLensesScreen = -1;
    public boolean showWifiSignal;
    public boolean showWifiSignalFullScreen;
    public boolean signalFullScreen;
    public boolean supportCloudTips;
    public int wndWidth;
    public int wndHeight;
    public int[] fecParam;
    /** Height over width of the video setVideoSize() keeps the ratio of. */
    public float videoRatio;

    public VideoWndCtrl(Context context) {
        this(context, null);
    }

    /**
     * The detectors are built before any touch can arrive, and setWndCount(1) guarantees at least
     * one window. Through this constructor clickListener and player are still null, so the first
     * window gets no click listener and no player is told about it.
     */
    public VideoWndCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
        setWndCount(1);
    }

    public VideoWndCtrl(Context context, int count, PlayVideoWnd.OnPlayViewClickListener clickListener, PlayerInterface player) {
        super(context);
        // Both fields must be set before setWndCount, so that every created window gets the click
        // listener and the player hears onVideoWndStart for it.
        this.clickListener = clickListener;
        this.player = player;
        initGestures(context);
        setWndCount(count);
    }

    /**
     * Every callback reads the listener fields when the event happens, so listeners set after
     * construction still take effect.
     */
    public final void initGestures(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (wndGestureListener != null) {
                    // The platform listener's result is ignored, and this callback always returns
                    // true.
                    wndGestureListener.onDown(e);
                }
                if (gestureListener != null) {
                    gestureListener.gestureDown(gestureView(), e);
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.gestureShowPress(gestureView(), e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (wndGestureListener != null) {
                    wndGestureListener.onSingleTapUp(e);
                }
                return gestureListener != null && gestureListener.gestureSingleTapUp(gestureView(), e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap confirmed after the double-tap timeout first tells the player, through
                // onItemClick and then onWndClick with the selected index, and only then the
                // gesture listener. The player is skipped when it or the current window is null.
                if (player != null && current() != null) {
                    player.onItemClick(current(), selected);
                    player.onWndClick(current(), selected);
                }
                return gestureListener != null && gestureListener.gestureSingleTap(gestureView(), e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return gestureListener != null && gestureListener.gestureDoubleTap(gestureView(), e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (wndGestureListener != null) {
                    wndGestureListener.onLongPress(e);
                }
                if (gestureListener != null) {
                    gestureListener.gestureLongPress(gestureView(), e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (wndGestureListener != null) {
                    wndGestureListener.onScroll(e1, e2, dx, dy);
                }
                // Panning happens only while zoomed and not stopped. GestureDetector gives dx as
                // previous X minus current X, so a finger moving 10 px right gives dx = -10 and
                // offsetX grows by 10, which makes the picture follow the finger.
                if (zoomed && !stopZoom) {
                    setOffsetX(offsetX - dx);
                    setOffsetY(offsetY - dy);
                }
                return gestureListener != null && gestureListener.gestureScroll(gestureView(), e1, e2, dx, dy);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (wndGestureListener != null) {
                    wndGestureListener.onFling(e1, e2, vx, vy);
                }
                return gestureListener != null && gestureListener.gestureFling(gestureView(), e1, e2, vx, vy);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The listener is told about the pinch even when stopZoom is set.
                if (gestureListener != null && scaleEvent != null) {
                    gestureListener.gestureScale(gestureView(), scaleEvent, detector.getScaleFactor());
                }
                if (stopZoom) {
                    return false;
                }
                // Factors multiply onto the current scale, for example 2.0 × 1.1 = 2.2, and
                // setScale then clamps the result to maxScale. Returning true makes
                // ScaleGestureDetector measure the next factor from this event. Returning false
                // while stopped lets the factor build up since the last accepted event.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public final PlayVideoWnd current() {
        return getWnd(selected);
    }

    /** The view gestures name: the multi-window layout's cell, whose id is the window index; else the selected window. */
    public final View gestureView() {
        return gestureListener instanceof WndCtrlListener ? (View) getParent() : current();
    }

    public final PlayVideoWnd wnd(int index) {
        // For example, with 4 windows and selected = 2, wnd(-1) gives window 2 and wnd(4) gives
        // null.
        if (index < 0) {
            index = selected;
        }
        return index < wnds.size() ? wnds.get(index) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches on the surface become gestures; the window's own buttons keep their clicks.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PlayVideoWnd wnd = current();
        if (vrTouchListener != null && wnd != null && wnd.surfaceView instanceof VRSoftGLView) {
            vrTouchListener.onTouch(wnd.surfaceView, ev);
        }
        // The zoom listener is told only for OpenGL-backed surfaces, and it receives the current
        // shared scale.
        boolean glVideo = wnd != null && (wnd.surfaceView instanceof GLSurfaceView20 || wnd.surfaceView instanceof VRSoftGLView);
        if (glVideo && zoomListener instanceof VRSoftGLView.VRSoftScaleListener) {
            ((VRSoftGLView.VRSoftScaleListener) zoomListener).onVRSoftScale(scale, wnd.surfaceView, ev);
        }
        if (glVideo && zoomListener instanceof VRSoftGLView.OnGestureListener) {
            ((VRSoftGLView.OnGestureListener) zoomListener).onScaleTouch(scale, wnd.surfaceView, ev);
        }
        if (gestureListener != null) {
            gestureListener.gestureTouch(gestureView(), ev);
            int action = ev.getActionMasked();
            // gestureUp comes after gestureTouch for the same event, and a cancel counts as an up.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                gestureListener.gestureUp(gestureView(), ev);
            }
        }
        scaleEvent = ev;
        scaleDetector.onTouchEvent(ev);
        scaleEvent = null;
        gestureDetector.onTouchEvent(ev);
        // The children, such as the window's buttons, still get the event, but their result does
        // not change the return value.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is rebuilt from the new size before the measure below uses it.
        layoutWnds(w, h);
        // Mid layout pass: measure again so this pass places the windows at their new sizes.
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /** Lays the windows out in a square grid: 1, 4, 9 or 16 windows. */
    public final void layoutWnds(int width, int height) {
        // columns is ceil(sqrt(n)). 4 windows give 2 columns and 2 rows, so each cell is width/2
        // by height/2. 5 windows give 3 columns and leave cells empty. max(1, …) keeps an empty
        // list at one column, avoiding a division by zero.
        int columns = (int) Math.ceil(Math.sqrt(Math.max(1, wnds.size())));
        int cellW = width / columns;
        int cellH = height / columns;
        for (int i = 0; i < wnds.size(); i++) {
            // A size of 0, as happens before the first layout, falls back to MATCH_PARENT so the
            // window fills the control. Window i goes to column i % columns and row i / columns;
            // for example, i = 3 with 2 columns lands at column 1, row 1.
            LayoutParams params = new LayoutParams(width > 0 ? cellW : LayoutParams.MATCH_PARENT,
                    height > 0 ? cellH : LayoutParams.MATCH_PARENT);
            params.leftMargin = (i % columns) * cellW;
            params.topMargin = (i / columns) * cellH;
            wnds.get(i).setLayoutParams(params);
            // A video setVideoSize() sized to keep its ratio follows the window's new width.
            SurfaceView video = wnds.get(i).surfaceView;
            // Only surfaces with a positive pixel width, set by setVideoSize with keepRatio, are
            // resized, because MATCH_PARENT is negative. For example, cellW 540 with ratio 0.5625
            // gives a height of 303.
            if (video != null && width > 0 && video.getLayoutParams().width > 0) {
                video.getLayoutParams().width = cellW;
                video.getLayoutParams().height = (int) (cellW * videoRatio);
            }
        }
    }

    /** Sets how many windows the control holds (1 for a single player). */
    public void setWndCount(int count) {
        // A count of zero or less becomes 1.
        count = Math.max(1, count);
        while (wnds.size() < count) {
            PlayVideoWnd wnd = new PlayVideoWnd(getContext(), wnds.size(), clickListener);
            wnds.add(wnd);
            addView(wnd);
            if (player != null) {
                // The player hears about each newly added window, in index order.
                player.onVideoWndStart(wnd, wnd.index);
            }
        }
        while (wnds.size() > count) {
            // Windows are removed from the end, so every remaining window keeps index equal to its
            // position.
            removeView(wnds.remove(wnds.size() - 1));
        }
        wndCount = count;
        if (selected >= count) {
            selected = 0;
        }
        // Before the control has a size, getWidth() and getHeight() are 0 and the windows fall
        // back to MATCH_PARENT.
        layoutWnds(getWidth(), getHeight());
    }

    public void setSelect(int index) {
        // An index outside the list is ignored without telling the listener. A valid index always
        // fires gestureSelected(true), even when it is already selected.
        if (index >= 0 && index < wnds.size()) {
            selected = index;
            if (gestureListener != null) {
                gestureListener.gestureSelected(true);
            }
        }
    }

    /** Window state (0 playing, 1 paused, 4 stopped, ...). */
    public int getState(int index) {
        PlayVideoWnd wnd = wnd(index);
        // An index past the end reads as 4, the same as a stopped window.
        return wnd != null ? wnd.getState() : 4;
    }

    public void setState(int index, int state) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setState(state);
        }
    }

    /** Clears what a window shows: its picture, name and tips. */
    public void clearWndInfo(int index) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setChnName("");
            wnd.setBottomLeftTips("");
            wnd.setRecording(false);
            wnd.setState(4);
        }
    }

    public void clearWnd(int index) {
        // The surface is released first, then the name, tips and recording mark are reset and the
        // state becomes 4.
        releaseSurface(index);
        clearWndInfo(index);
    }

    public boolean isZoomed(int index) {
        return zoomed;
    }

    public void setZoomArea(double x1, double y1, double x2, double y2) {
        zoomArea = new double[]{x1, y1, x2, y2};
    }

    /** Unselects the windows. */
    public void clearSelection() {
        if (gestureListener != null) {
            gestureListener.gestureSelected(false);
        }
    }

    public void setRegion(double[] displayRect) {
        // The array is kept as given, so later changes made by the caller show up here.
        region = displayRect;
    }

    /** Gives a window the surface that suits the frame; -1 is the selected window. */
    public void setFrameInfo(int index, FrameInfoHolder frameInfo) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setFrameInfo(frameInfo);
        }
    }

    /** Back to the whole picture. */
    public void resetView(int index) {
        // The zoom is shared by the whole control, so this resets it for every window, and only
        // the selected surface is redrawn.
        scale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        zoomed = false;
        zoomArea = null;
        applyTransform();
    }

    /** Releases a window's surface. */
    public void releaseSurface(int index) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.releaseSurface();
        }
    }

    public SurfaceView getSurfaceView(int index) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd == null) {
            return null;
        }
        // A window without a surface is first asked to make one through setFrameInfo(null).
        if (wnd.surfaceView == null) {
            wnd.setFrameInfo(null);
        }
        return wnd.surfaceView;
    }

    public SurfaceView getView(int index) {
        return getSurfaceView(index);
    }

    public SurfaceView getPlayView(int index) {
        return getSurfaceView(index);
    }

    public void setPlayInfo(int index, Object playInfo) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.playInfo = playInfo;
        }
    }

    public Object getPlayInfo(int index) {
        PlayVideoWnd wnd = wnd(index);
        return wnd != null ? wnd.playInfo : null;
    }

    public Object getChannelInfo(int index) {
        return getPlayInfo(index);
    }

    public Object getCurPlayInfo() {
        return getPlayInfo(selected);
    }

    /** The windows that hold a play info. */
    public List<PlayVideoWnd> getOpenWndList() {
        // Builds a new list on each call, in window index order; it is empty when no window has
        // play info.
        List<PlayVideoWnd> open = new ArrayList<>();
        for (PlayVideoWnd wnd : wnds) {
            if (wnd.playInfo != null) {
                open.add(wnd);
            }
        }
        return open;
    }

    public void setVideoSize(int index, boolean keepRatio, int width, int height) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd == null || wnd.surfaceView == null || width <= 0 || height <= 0) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wnd.surfaceView.getLayoutParams();
        // The surface takes the window's width and a height that keeps the video's ratio. For
        // example, a window 1080 wide with a 1920×1080 video gives 1080*1080/1920 = 607, and the
        // ratio 0.5625 is kept for layoutWnds. Multiplying before dividing keeps integer
        // precision. A window not yet laid out (width 0) takes the MATCH_PARENT branch.
        if (keepRatio && wnd.getWidth() > 0) {
            params.width = wnd.getWidth();
            params.height = wnd.getWidth() * height / width;
            videoRatio = (float) height / width;
            params.addRule(CENTER_IN_PARENT);
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
        wnd.surfaceView.setLayoutParams(params);
    }

    /** Crops around (centerX, centerY) at the given ratio; state 0 goes back to the whole picture. */
    public void setCrop(float ratio, int state, int centerX, int centerY) {
        if (state == 0) {
            resetView(0);
            return;
        }
        // The scale is set first, so the offsets use the clamped value. For example, width 1000,
        // ratio 2 and centerX 300 give offsetX = 500 − 600 = −100.
        setScale(ratio);
        setOffsetX(getWidth() / 2f - centerX * scale);
        setOffsetY(getHeight() / 2f - centerY * scale);
    }

    public void setWndSize(int width, int height) {
        wndWidth = width;
        wndHeight = height;
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // The size is stored in any case, but it is applied only when the control already has
        // layout params.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setDrawMode(int index, int mode) {
        drawMode = mode;
    }

    /** Moves the picture so the box (x1, y1)-(x2, y2) is in the middle. */
    public void centerOnRect(int index, int x1, int y1, int x2, int y2) {
        // centerOn takes y before x. For example, the box (100,50)-(300,150) gives centerX 200 and
        // centerY 100, using integer halves.
        centerOn(index, (y1 + y2) / 2, (x1 + x2) / 2);
    }

    public void centerOn(int index, int centerY, int centerX) {
        // Has no effect unless zoomed. With width 1000, scale 2 and centerX 200, offsetX becomes
        // 500 − 400 = 100.
        if (!zoomed) {
            return;
        }
        setOffsetX(getWidth() / 2f - centerX * scale);
        setOffsetY(getHeight() / 2f - centerY * scale);
    }

    public int getWndCount(int index) {
        return wndCount;
    }

    /** Ratio of a picture size to the view's width. */
    public float toViewScale(double videoWidth, double videoHeight) {
        // Returns 0 for a non-positive video width or before layout. For example, a view 1080 wide
        // showing a video 1920 wide gives 0.5625.
        if (videoWidth <= 0 || getWidth() <= 0) {
            return 0.0f;
        }
        return (float) (getWidth() / videoWidth);
    }

    public ButtonCheck getStateButton(int index) {
        PlayVideoWnd wnd = wnd(index);
        return wnd != null ? wnd.stateButton : null;
    }

    public PlayVideoWnd getWnd(int index) {
        return wnd(index);
    }

    /** 0 while the picture is shown whole, 1 while it is zoomed. */
    public int getZoomState(int index) {
        return zoomed ? 1 : 0;
    }

    public final void applyTransform() {
        // Only the selected window's surface is transformed; other windows keep whatever transform
        // they had. Every scale and offset setter calls this, so each change shows at once.
        PlayVideoWnd wnd = current();
        if (wnd == null || wnd.surfaceView == null) {
            return;
        }
        wnd.surfaceView.setScaleX(scale);
        wnd.surfaceView.setScaleY(scale);
        wnd.surfaceView.setTranslationX(offsetX);
        wnd.surfaceView.setTranslationY(offsetY);
    }

    public void setScale(float scale) {
        // For example, with the default maxScale of 4, a request of 0.5 becomes 1 and 5 becomes 4.
        // At 1 the offsets are cleared so the picture snaps back into place.
        this.scale = Math.max(1.0f, Math.min(maxScale, scale));
        zoomed = this.scale > 1.0f;
        if (!zoomed) {
            offsetX = 0;
            offsetY = 0;
        }
        applyTransform();
    }

    public void setScaleLevel(int level) {
        scaleLevel = level;
    }

    public void setMaxScale(float maxScale) {
        // The current scale is not clamped again; the new limit applies from the next setScale.
        this.maxScale = maxScale;
    }

    public void setOffsetX(float x) {
        // Taken as given, in pixels.
        offsetX = x;
        applyTransform();
    }

    public void setOffsetY(float y) {
        offsetY = y;
        applyTransform();
    }

    public float getRelativeXOffset() {
        // For example, offsetX −200 on a width of 1000 gives −0.2. Before layout it gives 0.
        return getWidth() > 0 ? offsetX / getWidth() : 0.0f;
    }

    public FrameLayout getLeftExtraLayout() {
        PlayVideoWnd wnd = current();
        return wnd != null ? wnd.leftExtraLayout : null;
    }

    public void setStopZoom(boolean stopZoom) {
        this.stopZoom = stopZoom;
    }

    public void setLogicZoom(double x1, double y1, double x2, double y2) {
        logicZoom = new double[]{x1, y1, x2, y2};
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        // One listener serves all windows and replaces any earlier one.
        wndGestureListener = listener;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnVRShapeChangeListener listener) {
        shapeChangeListener = listener;
    }

    public void setOnZoomListener(int index, Object listener) {
        zoomListener = listener;
    }

    public void setVRSoftTouchListener(View.OnTouchListener listener) {
        vrTouchListener = listener;
    }

    public void setVRDoubleClickEnable(int index, boolean enable, Object listener) {
        // Only a VRSoftGLView surface takes the setting, and getSurfaceView may first create that
        // surface.
        SurfaceView view = getSurfaceView(index);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setDoubleTap(enable);
        }
    }

    public int getVRSoftShapeType() {
        return vrShapeType;
    }

    public void setVRSoftShapeType(int shape) {
        // Always targets window 0 and stores the shape even when that surface isn't a
        // VRSoftGLView. Unlike setShape, it does not tell the shape listener.
        vrShapeType = shape;
        SurfaceView view = getSurfaceView(0);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setShape(shape);
        }
    }

    /** Sets the dewarp shape of a window and tells the shape listener. */
    public void setShape(int index, int shape) {
        vrShapeType = shape;
        SurfaceView view = getSurfaceView(index);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setShape(shape);
        }
        // The listener is told even when the surface isn't a VRSoftGLView.
        if (shapeChangeListener != null) {
            shapeChangeListener.onVRShapeChange(1, shape);
        }
    }

    public void setCameraMount(int index, int mount) {
        SurfaceView view = getSurfaceView(index);
        if (view instanceof VRSoftGLView) {
            ((VRSoftGLView) view).setCameraMount(mount);
        }
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
    }

    public void setTwoLensesScreen(int screen) {
        twoLensesScreen = screen;
    }

    public int getTwoLensesScreen() {
        return twoLensesScreen;
    }

    public void setDoorBellWallMode(int index, boolean wallMode) {
        // Wall mode sends mount 1, otherwise 0.
        setCameraMount(index, wallMode ? 1 : 0);
    }

    public void setFecParam(int width, int height, int radius, int centerX, int centerY) {
        // Stored in this order: width, height, radius, centerX, centerY.
        fecParam = new int[]{width, height, radius, centerX, centerY};
    }

    /** Chooses hardware (1) or software (0) decoding for a window; its surface is made anew. */
    public void setDecodeType(int index, PlayVideoWnd.OnPlayViewClickListener player, int type) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            // Both the type and the click listener are written onto the window only when the index
            // exists.
            wnd.decodeType = type;
            wnd.clickListener = player;
        }
    }

    public void setRecording(int index, boolean recording) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setRecording(recording);
        }
    }

    public void setRecordingTime(int index, int seconds) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setRecordingTime(seconds);
        }
    }

    public void setChnName(int index, String name) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setChnName(name);
        }
    }

    public void setChnBottomLeftTips(int index, String tips) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setBottomLeftTips(tips);
        }
    }

    public void setChnTime(int index, Calendar time) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            wnd.setChnTime(time);
        }
    }

    public void setShowWifiSignal(boolean visible, boolean visibleFullScreen) {
        showWifiSignal = visible;
        showWifiSignalFullScreen = visibleFullScreen;
        for (PlayVideoWnd wnd : wnds) {
            // Each window's icon resource is reset to 0. Its visibility comes from the flag picked
            // by signalFullScreen; for example, with signalFullScreen true, visible false and
            // visibleFullScreen true, the icon is shown.
            wnd.setWifiSignal(0, signalFullScreen ? visibleFullScreen : visible);
        }
    }

    public void setSignalIconFullScreen(boolean fullScreen) {
        signalFullScreen = fullScreen;
        // Applies the stored flags again under the new mode.
        setShowWifiSignal(showWifiSignal, showWifiSignalFullScreen);
    }

    public void setWiFiSignalIco(int index, int res, boolean fullScreen) {
        PlayVideoWnd wnd = wnd(index);
        if (wnd != null) {
            // The fullScreen argument of this call picks the flag, independent of
            // signalFullScreen.
            wnd.setWifiSignal(res, fullScreen ? showWifiSignalFullScreen : showWifiSignal);
        }
    }

    public void setSupportCloudTips(boolean support) {
        // Only stored; no window changes here.
        supportCloudTips = support;
    }
}
