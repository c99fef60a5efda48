/*
 * Live preview screen built around one video window. onCreate builds a one-window grid, wires the
 * zoom seek bar and double-tap pause, then sizes the window to 16:9 and hands it and the container
 * to the presenter. Preview starts 500 ms after each onResume, onPause calls restartAll, and
 * onDestroy calls pauseAll. Zoom passes both ways through a 0.4 factor: seek bar moves become
 * presenter zoom values, and setScale turns presenter zoom back into seek bar progress. The button
 * handlers forward to the presenter or open XMPellaNiaActivity.
 */
package com.xm.activity.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.xm.activity.base.BaseActivity;
import com.xm.activity.device.devset.ability.view.XMPellaNiaActivity;
import com.xm.ui.media.MultiWinLayout;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMSeekBar;
import com.xm.ui.widget.XTitleBar;

import dialog.DialogHelper;
import fisheye.FisheyeLivePresenter;
import app.host.FisheyeLiveView;
import res.Color2;
import res.Id;
import res.Layout;

/**
 * 实时预览Activity
 */

public class XMMonitorActivity extends BaseActivity<FisheyeLivePresenter> implements FisheyeLiveView {
    public XTitleBar titleBar;                 // 标题栏
    public MultiWinLayout multiWinLayout;      // 多窗口布局
    public ViewGroup container;                // 窗口容器
    public XMSeekBar seekBar;                  // 滑动条

    @Override
    public FisheyeLivePresenter createPresenter() {
        return new FisheyeLivePresenter(this);
    }

    /**
     * Reads multiWinLayout and titleBar, so it must run after initViews, as onCreate does.
     */
    public final void setupLayout() {
        // 窗口宽高比为16:9
        ViewGroup.LayoutParams params = multiWinLayout.getLayoutParams();
        if (params != null) {
            // Integer math, e.g. a screenWidth of 1080 gives 1080*9/16 = 607. If params is null,
            // the height stays as the layout set it.
            params.height = screenWidth * 9 / 16;
        }
        // Window 0 is the only window, because initViews builds a grid of one.
        presenter.bindViews(multiWinLayout.getWindow(0), container);
        titleBar.setTitleText(presenter.getTitleText());        // 设置显示标题
    }

    @Override
    public void setPlayProgress(int progress) {
        // Any progress report from the presenter hides the loading indicator; the value itself is
        // not used.
        dismissLoading();
    }

    public final void initViews() {
        titleBar = findViewById(Id.monitor_title_bar);
        multiWinLayout = findViewById(Id.monitor_wnd_layout);
        // Only the double tap does anything. Every callback returns false, so none of these events
        // is reported as consumed.
        multiWinLayout.setOnMultiWndListener(new MultiWinLayout.KeyInterceptListener() {
            @Override
            public void onWndLongPress(View view, MotionEvent motionEvent) {
            }

            @Override
            public boolean onKeyNavigate(int keyCode, KeyEvent keyEvent, boolean isLongPress) {
                return false;
            }

            @Override
            public boolean onWndDoubleTapConsumed(int i) {
                return false;
            }

            @Override
            public boolean onWndSingleTap(int i, boolean b) {
                return false;
            }

            @Override
            public boolean onWndDoubleTap(View view, MotionEvent motionEvent) {
                // 双击时若正在播放则暂停
                if (presenter.isPlaying()) {
                    presenter.pausePrimary();
                }
                return false;
            }

            @Override
            public boolean onWndSelectAttempt(int i, boolean b) {
                return false;
            }

            @Override
            public boolean onWndTouch(int i, MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onWndFocusChanged(int i, boolean b) {
                return false;
            }

            @Override
            public boolean onWndFullscreen(int i, boolean b) {
                return false;
            }
        });
        multiWinLayout.buildGrid(1);
        container = findViewById(Id.monitor_container);
        titleBar.setLeftClick(this);
        seekBar = findViewById(Id.monitor_seek_bar);
        seekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Each step is 0.4 of zoom, e.g. progress 5 gives 2.0, while the label shows the
                // raw progress. fromUser is not checked, so any progress change reaches the
                // presenter, not just a drag.
                presenter.onZoomChanged(bar.getProgress() * 0.4f);
                seekBar.getSeekBar().setProgressText(String.valueOf(progress));
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The listener is never removed, so the text color is set again on every layout pass.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 设置seekbar的文字颜色
                seekBar.getSeekBar().setTextColor(0, getResources().getColor(Color2.seek_bar_text));
            }
        });
    }

    @Override
    public void setScale(float progress) {
        // Inverse of the zoom mapping. A scale of 2.0 gives progress 5, and the cast truncates, so
        // 1.0 (2.5) shows as 2.
        seekBar.setProgress((int)(progress / 0.4f));
    }

    /**
     * 显示图片对话框
     */
    @Override
    public void showText(final String imagePath) {
        // The dialog is built on the UI thread, so this callback may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(XMMonitorActivity.this);
                // Inflated without a parent because the view is placed in a dialog rather than in
                // this layout.
                View parent = inflater.inflate(Layout.dialog_capture_image, null);
                XMVrImageView view = parent.findViewById(Id.capture_image);
                view.setImagePath(imagePath);
                view.setHasGestureOperate(true);

                DialogHelper.showDialog(XMMonitorActivity.this, parent);
            }
        });
    }

    public void onExtraSensor1(View view){
        presenter.toggleLensMode();
    }

    /**
     * 查看设备能力集
     */
    public void onGetPellaNia(View view){
        startDeviceActivity(XMPellaNiaActivity.class);
    }

    public void onExtraSensor2(View view) {
    }

    public void onCapture(View view) {
        // Capture only sets the save path. The image dialog appears later, when showText is called
        // back.
        presenter.setSavePath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_monitor);
        initViews();
        setupLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Preview is paused after the base class has finished its own teardown.
        presenter.pauseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.restartAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 延时500毫秒开始预览
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.startPrimary();
            }
        }, 500);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
