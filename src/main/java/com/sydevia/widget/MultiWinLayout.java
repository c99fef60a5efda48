/*
 * Lays out video player windows as an evenly weighted square grid and turns the touch callbacks
 * from those players into selection, single-window zoom and PTZ commands. setViewCount must run
 * first (directly or through the defaultFourWnd attribute in onFinishInflate), because it builds
 * the cell grid that bindWnds attaches players to. Each cell's view id is its linear window index,
 * and layouts, wnds and selectedIndex all share that index. Gestures report back through
 * OnMultiWndListener, OnLoadNextGroupListener and OnClickPosListener. The busy and touchHandled
 * flags carry state between the separate down, click, move and up callbacks of one gesture.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import app.monitor.player.MonitorPlayer;
import app.player.BaseVideoPlayer;
import app.jalsazo.SystemInfoManager;
import app.resources.StyleableAttrs;
import app.touch.TouchListener;
import app.util.DeviceFeatures;
import app.util.DeviceModelChecker;
import alarm.push.PtzControlManager;
import common.PreferenceHelper;

public class MultiWinLayout extends LinearLayout implements TouchListener, VideoWndCtrl.WndCtrlListener, VRSoftGLView.VRSoftScaleListener {
    
    /**
     * Cells indexed [row][column]; window index n lives at [n / perRow][n % columns], which also
     * equals the cell's view id.
     */
    private RelativeLayout[][] layouts;
    /**
     * Players in window-index order, so wnds[n] plays in the cell whose id is n; it can be shorter
     * than wndCount.
     */
    private BaseVideoPlayer[] wnds;
    private boolean singleWnd = false;
    private int wndCount, columns;
    /**
     * -1 means no window has been selected since the last setViewCount.
     */
    private int selectedIndex = -1;
    private OnMultiWndListener multiWndListener;
    /**
     * Set when a down lands on an already selected window, in single-window mode, or on a player
     * in state 1; onWndClickUp then reports a long click and clears it.
     */
    private boolean touchHandled;
    /**
     * Index 0 is the unselected border drawable and index 1 the selected one; only the
     * two-argument constructor fills them, so the other constructors leave both at 0.
     */
    private int[] borderResIds = new int[2];
    private boolean supportPtz = true;
    private boolean supportDoubleClick = true;
    private boolean supportSingleWndFling;
    private boolean picAllFlip;
    private int perRow;
    private int overlayLayoutId;
    private boolean defaultFourWnd;
    /**
     * Raised by onWndClick and cleared on the following up event, so onTouch2 ignores PTZ and zoom
     * input while a window switch is in progress.
     */
    private boolean busy;
    /**
     * Only onFling acts; the other callbacks return false or do nothing.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        public void onShowPress(MotionEvent motionEvent) {
        }

        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        public void onLongPress(MotionEvent motionEvent) {
        }

        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            /*单窗口时不响应左右滑动*/
            if ((singleWnd || wndCount == 1) && !supportSingleWndFling) {
                return false;
            }
            // A horizontal move of more than 20 pixels in either direction counts as a page swipe;
            // anything smaller still consumes the fling because the method returns true.
            float x1 = motionEvent1.getX() - motionEvent.getX();
            float y1 = motionEvent1.getY() - motionEvent.getY();
            if (x1 > 20) {
                //右滑
                if (loadNextGroupListener != null) {
                    // A rightward swipe passes the first window and direction 0, and a leftward
                    // swipe passes the last window and direction 1; both pass the current window
                    // count.
                    loadNextGroupListener.onLoadNextGroup(wnds[0], 0,
                            wndCount);
                }
            } else if (x1 < -20) {
                //左滑
                if (loadNextGroupListener != null) {
                    loadNextGroupListener.onLoadNextGroup(wnds[wnds.length - 1], 1,
                            wndCount);
                }
            }
            return true;
        }
    };
    // Declared after gestureListener: field initializers run in order, after super().
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    private OnLoadNextGroupListener loadNextGroupListener;
    private OnClickPosListener onClickPosListener;

    public MultiWinLayout(Context context) {
        super(context);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices 0 to 3 are the overlay layout, the four-window default, the normal
        // border and the selected border.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.MultiWinLayout);
        borderResIds[0] = attributes.getResourceId(2, R.drawable.wnd_margin_normal);
        borderResIds[1] = attributes.getResourceId(3, R.drawable.wnd_margin_selected);
        overlayLayoutId = attributes.getResourceId(0, 0);  //overlay在窗口之上
        defaultFourWnd = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation has finished here, so a 2x2 grid can be built from the XML attribute without
        // the caller having to call setViewCount.
        if (defaultFourWnd) {
            setViewCount(4);
        }
    }

    public MultiWinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMultiWndListener(OnMultiWndListener multiWndListener) {
        this.multiWndListener = multiWndListener;
    }

    public boolean isSingleWindowMode() {
        return singleWnd;
    }

    public void setSupportPTZ(boolean supportPtz) {
        this.supportPtz = supportPtz;
    }

    public void setSupportDoubleClick(boolean supportDoubleClick) {
        this.supportDoubleClick = supportDoubleClick;
    }

    public void setIsSupportSingleWndFling(boolean supportSingleWndFling) {
        this.supportSingleWndFling = supportSingleWndFling;
    }

    public void setMultiLayoutPTZPicAllFlip(boolean picAllFlip) {
        this.picAllFlip = picAllFlip;
    }

    public void setOnLoadNextGroupListener(OnLoadNextGroupListener listener) {
        this.loadNextGroupListener = listener;
    }

    /**
     * 绑定窗口
     *
     * @param players 窗口
     * @return true：绑定成功；false：绑定失败
     */
    public boolean bindWnds(BaseVideoPlayer... players) {
        if (players == null) {
            return false;
        }
        // The array is kept as given, so later index lookups see the caller's array.
        wnds = players;
        // Stops at whichever is shorter, the grid or the array, and skips null entries, so some
        // cells can be left without a player.
        for (int i = 0; i < wndCount && i < players.length; i++) {
            if (players[i] != null) {
                players[i].attachWnd(layouts[i / perRow][i % columns]);
                players[i].setViewGestureListener(this);
            }
        }
        // Reads wnds[0] even when the array is empty or its first entry is null.
        if (wnds[0].getWndCtrl().getView(0) instanceof GLSurfaceView20 || wnds[0].getWndCtrl().getView(0) instanceof VRSoftGLView) {
            if (singleWnd) {
                wnds[0].setZoomListener(0, this);
            }
        }
        return true;
    }

    private void selectWnd(View rl) {
        // Reselecting the current window, or any tap in single-window mode, does not change the
        // selection and only marks the touch as handled for onWndClickUp.
        if (selectedIndex != rl.getId() && !singleWnd) {
            touchHandled = false;
            if (multiWndListener != null) {
                // The listener can refuse activation; the method then returns before any border or
                // selectedIndex changes, and touchHandled stays false.
                if (!multiWndListener.setWndPtzActive(rl.getId(), true)) {
                    return;
                }
                rl.setBackgroundResource(borderResIds[1]);
            }
            // The previous cell gets its normal border back and its PTZ is deactivated only after
            // the new one has been accepted.
            if (selectedIndex >= 0) {
                layouts[selectedIndex / perRow][selectedIndex % columns].setBackgroundResource(borderResIds[0]);
                if (multiWndListener != null) {
                    multiWndListener.setWndPtzActive(selectedIndex, false);
                }
            }
            selectedIndex = rl.getId();
            if ((wnds[rl.getId()].getWndCtrl().getView(rl.getId()) instanceof GLSurfaceView20 || wnds[rl.getId()].getWndCtrl().getView(rl.getId()) instanceof VRSoftGLView) && singleWnd) {
                wnds[rl.getId()].setZoomListener(0, this);
            }
        } else {
            touchHandled = true;
        }
    }

    public int getSelectedId() {
        // Clamps the "none" value -1 to 0, so callers always get a usable index.
        return Math.max(selectedIndex, 0);
    }

    private void removeAllWnds() {
        // Each row is a LinearLayout holding cells, so rows are emptied first and then removed.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
        }
        removeAllViews();
    }

    public View getWndView(int i) {
        if (layouts != null && i < wndCount) {
            // Returns the first child of the cell; an index at or above wndCount returns null.
            return layouts[i / perRow][i % columns].getChildAt(0);
        }
        return null;
    }

    public void setViewCount(int count) {
        removeAllWnds();
        selectedIndex = -1;
        this.wndCount = count;
        // Changing the count always leaves single-window mode unless the count is exactly 1, and
        // it clears any selection.
        singleWnd = (count == 1);
        // Rows and columns are both ceil(sqrt(count)), so only perfect squares fill the grid: 4
        // gives 2x2, 9 gives 3x3, but 6 gives a 3x3 grid whose last 3 cells stay empty.
        this.columns = (int) Math.ceil(Math.sqrt(count));
        perRow = columns;
        // Example: count 4 gives columns 2, ids 0 to 3, and id 3 maps to layouts[3/2][3%2] =
        // layouts[1][1].
        layouts = new RelativeLayout[columns][columns];
        setOrientation(VERTICAL);
        // Weight sums equal to the row and column counts, with weight 1 for every row and cell,
        // split the space evenly in both directions.
        setWeightSum(perRow);
        for (int i = 0; i < perRow; ++i) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setWeightSum(columns);
            layoutParams.weight = 1;
            for (int j = 0; j < columns; ++j) {
                LayoutParams columnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                columnParams.weight = 1;
                layouts[i][j] = new RelativeLayout(getContext());
                // The id is the linear window index that every other method uses to find the cell
                // and the player.
                layouts[i][j].setId(perRow * i + j);
                if (!singleWnd) {
                    // 单窗口不设置边框
                    layouts[i][j].setBackgroundResource(R.drawable.wnd_margin_normal);
                }
                rowLayout.addView(layouts[i][j], columnParams);
                // The overlay is added only when a layout id was given, and a cell click listener
                // is set only in that case.
                if (overlayLayoutId != 0) {
                    View view = LayoutInflater.from(getContext()).inflate(overlayLayoutId, null);
                    layouts[i][j].addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // When this layout is clickable, a tap on a cell reports that window as
                    // selected in single mode; otherwise the cells are made unclickable.
                    if (isClickable()) {
                        layouts[i][j].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (multiWndListener != null) {
                                    multiWndListener.onWndSelected(v.getId(), true);
                                }
                            }
                        });
                    } else {
                        layouts[i][j].setClickable(false);
                    }
                }
            }
            addView(rowLayout, layoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event to a child also passes through the detector, and a recognised fling makes
        // this return true, so the child gets a cancel instead of the up.
        return gestureDetector.onTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns false, so the detector usually reports the down as unhandled here.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onWndClick(View v, MotionEvent e) {
        /*禁止双击功能，直接返回*/
        if (!supportDoubleClick) {
            return false;
        }
        // Stays true until onWndTouchEnd or onWndClickUp sees the up, so the move events of this
        // gesture do not drive PTZ.
        busy = true;
        if (wndCount > 1) {
            // Already in single mode: the cell gets the selected border back, and the other cells
            // reappear and are reset.
            if (singleWnd) {
                layouts[v.getId() / perRow][v.getId() % columns].setBackgroundResource(R.drawable.wnd_margin_selected);
                setWndVisibility(v, VISIBLE);
                singleWnd = false;
                if (multiWndListener != null) {
                    multiWndListener.onWndSelected(v.getId(), false);
                }
            } else if (wnds[v.getId()].getPlayState() == 0) {
                layouts[v.getId() / perRow][v.getId() % columns].setBackgroundResource(0);
                setWndVisibility(v, GONE);
                singleWnd = true;
                if (multiWndListener != null) {
                    multiWndListener.onWndSelected(v.getId(), true);
                }
                if ((wnds[v.getId()].getWndCtrl().getView(v.getId()) instanceof GLSurfaceView20 || wnds[v.getId()].getWndCtrl().getView(v.getId()) instanceof VRSoftGLView) && singleWnd) {
                    wnds[v.getId()].setZoomListener(0, this);
                }
                if (wndCount == 9) {
                    wndCount = 1;
                }
            }

        }
        if (multiWndListener != null) {
            // The last argument is true when the grid is showing more than one window after the
            // toggle above.
            multiWndListener.onWndTouched(this, e, !singleWnd);
        }
        return false;
    }

    /*视频画面上下或者左右相反时，进行ptz转换*/
    private boolean isPtzControlLeft(String devSn) {
        SystemInfoBean systemInfoBean = SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
        if (systemInfoBean != null) {
            Log.d("MultiWinLayout", "mIsPicAllFlip=" + picAllFlip + ",systemInfoBean.getDeviceModel()=" + systemInfoBean.getDeviceModel());
            // For these three model strings the result depends only on picAllFlip; any other model
            // falls through to the mirror setting.
            if ("X2-WR-BL".equals(systemInfoBean.getDeviceModel()) || "X2S-WR-BL".equals(systemInfoBean.getDeviceModel()) || "X3-WR-BL".equals(systemInfoBean.getDeviceModel())) {
                if (picAllFlip) {
                    return true;
                }
                return false;
            }
        }
        boolean mirror = PtzControlManager.getInstance().isMirrorEnabled(devSn, DataCenter.getInstance().getLoginState(), DeviceFeatures.hasMultipleChannels(getContext(), devSn));
        boolean noUse = PreferenceHelper.getInstance(getContext()).getBoolean("no_use_ptz_is_control_left" + devSn, false);
        // The result is the exclusive-or of the device mirror flag and the stored preference:
        // mirror true with preference false gives true, and both true give false.
        if (mirror && noUse) {
            return false;
        } else if (mirror || noUse) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isPtzControlUp(String devSn) {
        SystemInfoBean systemInfoBean = SystemInfoManager.getInstance().getSystemInfo(devSn, 0, null);
        if (systemInfoBean != null) {
            Log.d("MultiWinLayout", "mIsPicAllFlip=" + picAllFlip + ",systemInfoBean.getDeviceModel()=" + systemInfoBean.getDeviceModel());
            // Same three models as isPtzControlLeft, but here the answer is inverted: picAllFlip
            // true gives false.
            if ("X2-WR-BL".equals(systemInfoBean.getDeviceModel()) || "X2S-WR-BL".equals(systemInfoBean.getDeviceModel()) || "X3-WR-BL".equals(systemInfoBean.getDeviceModel())) {
                if (picAllFlip) {
                    return false;
                }
                return true;
            }
        }
        boolean flip = PtzControlManager.getInstance().isFlipEnabled(devSn, DataCenter.getInstance().getLoginState());
        boolean noUse = PreferenceHelper.getInstance(getContext()).getBoolean("no_use_ptz_is_control_up" + devSn, false);
        // Exclusive-or of the device flip flag and the stored per-device preference, as for the
        // horizontal case.
        if (flip && noUse) {
            return false;
        } else if (flip || noUse) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouch2(float scaleFactor, float duration, View v, MotionEvent event) {
        if (busy) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // With nothing selected, window 0 receives the input.
        int index = Math.max(selectedIndex, 0);
        boolean willContinue = true;
        if (multiWndListener != null) {
            // Only move events with a non-negative scale reach the zoom callback; a false answer
            // blocks the PTZ handling below.
            if (event.getAction() == MotionEvent.ACTION_MOVE && scaleFactor >= 0) {
                willContinue = multiWndListener.onWndZoom(index, scaleFactor);
            }
        }
        // PTZ runs only when duration is exactly 1; through onVRSoftScale this means a scale
        // factor of exactly 1.
        if (duration == 1 && willContinue && supportPtz) {
            if (wnds[index] instanceof MonitorPlayer) {
                MonitorPlayer player = (MonitorPlayer) wnds[index];
                // setRegion fills the four-element array; when its fourth value is positive and
                // not 1, the touch is dropped before any PTZ command.
                double[] times = new double[4];
                player.setRegion(times);
                Log.e("ptz_debug","zoom:"+times[3]);
                if ((times[3] > 0 && times[3] != 1))
                    return;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        player.getPtzDirection().onTouchDown(true, x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The support checks use the current device id, while the inversion flags
                        // use the selected player's serial; a device with neither capability gets
                        // no move command.
                        if (DeviceModelChecker.supportsPtz(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState())) {
                            player.getPtzDirection().onTouchMove(true, x, y, true,
                                    isPtzControlLeft(player.getDeviceSn()),
                                    isPtzControlUp(player.getDeviceSn()));
                        } else if (FunSDK.GetPellaNia(DataCenter.getInstance().getCurrentDeviceId(), "OtherFunction/SupportElectronicPTZ") > 0) {
                            player.getPtzDirection().onTouchMove(true, x, y, false,
                                    isPtzControlLeft(player.getDeviceSn()),
                                    isPtzControlUp(player.getDeviceSn()));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        player.getPtzDirection().onTouchUp(true, x, y);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onWndDrag(View v, MotionEvent e) {
        if (multiWndListener != null) {
            multiWndListener.onWndDragEvent(v, e);
        }
        return false;
    }

    @Override
    public boolean onWndTouchDown(View windowLayout, MotionEvent e) {
        int index = windowLayout.getId();
        // A window index past the player array, or a call before bindWnds, is ignored.
        if (wnds != null && index < wnds.length) {
            // A player in state 1 goes to PTZ control instead of selection, and the touch is
            // marked handled so the up reports a long click.
            if (wnds[index].getPlayerState() == 1) {
                if (multiWndListener != null) {
                    multiWndListener.onWndPtzControl(index);
                }
                touchHandled = true;
                return false;
            }
            selectWnd(windowLayout);
        }
        return false;
    }

    @Override
    public boolean onWndFling(View v, MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onWndLongPress(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onWndTouchEnd(View v, MotionEvent e) {
        // Only the final up clears busy; moves and downs keep it set.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            busy = false;
        }
        return false;
    }

    @Override
    public boolean onWndClickUp(View v, MotionEvent e) {
        // touchHandled is true only when the down did not change the selection (see selectWnd and
        // onWndTouchDown).
        if (multiWndListener != null && touchHandled) {
            multiWndListener.onWndLongClick(selectedIndex, v);
        }
        if (onClickPosListener != null) {
            onClickPosListener.onClickPos(e.getX(), e.getY());
        }
        // Both flags reset on every click-up, so the next gesture starts clean.
        touchHandled = false;
        busy = false;
        return false;
    }

    @Override
    public boolean onWndScroll(View v, MotionEvent e, MotionEvent e1, float distanceX, float distanceY) {
        return false;
    }

    public void setSelected(int id) {
        // Out-of-range ids are ignored; a valid id follows the same rules as a tap, including a
        // possible veto from setWndPtzActive.
        if (id >= 0 && id < wndCount) {
            View selectedView = getWndLayout(id);
            selectWnd(selectedView);
        }
    }

    public void setOnClickPosListener(OnClickPosListener onClickPosListener) {
        this.onClickPosListener = onClickPosListener;
    }

    public interface OnMultiWndListener {
        /**
         * isOneWnd is true when the grid has just switched to showing only this window.
         */
        void onWndSelected(int id, boolean isOneWnd);

        void onWndPtzControl(int id);

        boolean onWndZoom(int id, float duration);

        boolean onWndLongClick(int id, View v);

        boolean onWndTouched(View v, MotionEvent event, boolean isMulti);

        void onWndDragEvent(View v, MotionEvent event);

        /**
         * Returning false vetoes the selection in selectWnd; the result of the deactivation call
         * is ignored.
         */
        boolean setWndPtzActive(int id, boolean isActive);
    }

    @Override
    public void onEnabledChanged(boolean autoRefreshLayout, boolean enabled) {
    }

    public boolean isMultiWnd() {
        // Based on wndCount, not on whether the grid is currently in single-window mode.
        return wndCount > 1 ? true : false;
    }

    @Override
    public void onScroll2(float scrollX, float scrollY) {

    }

    @Override
    public void onVRSoftScale(float scaleFactor, View v, MotionEvent event) {
        Log.e("ptz_debug","onVRSoftScale scale:"+scaleFactor);
        // The scale factor is passed as both the factor and the duration, so PTZ inside onTouch2
        // only runs at a scale of exactly 1.
        onTouch2(scaleFactor, scaleFactor, v, event);
    }

    public RelativeLayout getWndLayout(int id) {
        if (layouts != null && id < wndCount) {
            // Same index mapping as getWndView but returns the cell itself rather than its first
            // child.
            return layouts[id / perRow][id % columns];
        }
        return null;
    }


    /**
     * 设置除自己以外layout的窗口的可见性
     *
     * @param windowLayout 保持不变的窗口
     * @param visibility   其他窗口的可见性
     */
    private void setWndVisibility(View windowLayout, int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            // Row of the kept window; that row stays visible and only its other cells change.
            int index = windowLayout.getId() / perRow;
            ViewGroup childLayout = (ViewGroup) getChildAt(i);
            if (childLayout != null) {
                for (int j = 0; j < childLayout.getChildCount(); j++) {
                    if (childLayout.getChildAt(j).getId() != windowLayout.getId()) {
                        View view = childLayout.getChildAt(j);
                        view.setVisibility(visibility);
                        // Player lookup uses the row and column of the cell, i * perRow + j, which
                        // equals the cell id; cells beyond the player array change visibility
                        // only.
                        if (wnds.length > i * perRow + j) {
                            // Showing resets each other player's view, and hiding clears its
                            // window. Example: in a 2x2 grid keeping id 3, row 0 is hidden whole
                            // and cell 2 is hidden, while row 1 stays visible.
                            if (visibility == VISIBLE) {
                                wnds[i * perRow + j].resetView();
                            } else {
                                wnds[i * perRow + j].clearWindow();
                            }
                        }
                    }
                }
                if (i != index) {
                    childLayout.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Direction 0 comes from a rightward swipe with the first window, and 1 from a leftward swipe
     * with the last.
     */
    public interface OnLoadNextGroupListener {
        /**
         * 滑动获取下一组监控画面
         *
         * @param player    边界窗口
         * @param direction 滑动的方向
         * @param playing   窗口数量
         */
        void onLoadNextGroup(BaseVideoPlayer player, int direction, int playing);
    }

    public interface OnClickPosListener {
        /**
         * Coordinates come from the click-up event, relative to the view that fired it.
         */
        void onClickPos(float x, float y);
    }
}
