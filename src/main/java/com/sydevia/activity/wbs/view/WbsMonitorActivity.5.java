package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.split.PageIndicatorAdapter;
import app.errors.BaseActivity3;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.ControlsPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.detect.track.DetectPlayControl;
import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import alarm.push.AutoHideManager;
import alarm.push.DataUsageCounter;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import lens.LensManager;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import loading.LoadingDialog;
import app.monitor.player.MonitorPlayer;
import fenlerel.NetInfoManager;
import pip.PipPlayer;
import app.player.BaseVideoPlayer;
import popup.MonitorPopup;
import app.player.view.PlayerContextView;
import app.util.BitmapUtils;
import app.util.DeviceFeatures;
import app.util.FileUtils2;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;

public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.MultiWinListener, ChannelSwitchListener, PlayerListener, ViewListener, ChannelActionListener,
        CompoundButton.OnCheckedChangeListener, PtzListener, WhiteLightProgressCallback, MessageListener,
        FrameCallback, PtzControlListener, DetectPlayControl, View.OnLongClickListener,
        NetInfoManager.NetInfoListener, AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener,
        DataUsageCounter.TotalListener, PlayerContextView, BaseVideoPlayer.PlayStateListener,
        SplitRelativeLayout.SplitLayoutListener {

    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public ButtonCheck audioButton;
    public ButtonCheck streamButton;
    public CheckBox extraCheckBox;
    public FrameLayout fullscreenContainer;
    public RingProgressView recordProgress;
    public TextView speedText;
    public PageIndicatorAdapter indicatorAdapter;
    public boolean[] pageStates;
    public ButtonCheck intercomButton;
    public Map<String, Integer> devIndexMap;
    public ButtonCheck btnLinkage;
    public ButtonCheck fullAudioButton;
    public ControlsPopup controlsPopup;
    public ButtonCheck fullStreamButton;
    public RingProgressView fullRecordProgress;
    public PipPlayer pipPlayer;
    public ButtonCheck gsensorButton;
    public ButtonCheck alarmSwitchButton;
    public SplitRelativeLayout splitLayout;
    public boolean isCombinedMode;
    public TipView tipView;
    public TipView secondTipView;
    public ButtonCheck controlsButton;
    public ImageView panoramaIcon;
    public XTitleBar titleBar;
    public XTitleBar fullTitleBar;
    public PanoramaView panoramaView;
    public RelativeLayout bottomBarLayout;
    public LinearLayout bottomLayout;
    public AlertDialog extraDialog;
    public RecyclerView indicatorList;
    public MonitorPopup monitorPopup;
    public TextView noticeText;
    public LinearLayout sideLayout;
    public ImageView settingIcon;
    public OPMultiChannelSplit multiChannelSplit;
    public TextView hintText;
    public boolean hasPendingChange;
    public boolean firstFrameReported;
    public ImageView noticeImage;
    public LinearLayout noticeLayout;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> pipChannelSpinner;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public int[] channelIds;
    public int[] channelStates;
    public LinearLayout fullBottomLayout;
    public DeviceChannelStateManager channelStateManager;
    public View controlsBottomLayout;
    public LinearLayout sideMenuLayout;
    public MonitorPlayer[] monitorWindows;
    public AutoHideManager autoHideManager;
    public LensManager lensManager;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams fullscreenLayoutParams;
    public SwitchFishEyeView fishEyeView;
    public int windowCount = 4;
    public boolean fullScreen = false;
    public final Handler mainHandler = new Handler();
    public int customWidth = 0;
    public int customHeight = 0;
    public int currentPlayMode = -1;
    public int[] wifiIconRes = {
            R.drawable.device_wifi_none,
            R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak,
            R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong};
    public boolean flipFlag = false;
    public boolean isLightOn = false;

    @Override
    public boolean onWndTouched(View view, MotionEvent event, boolean isTouchDown) {
        registerAllDevices();

        // In combined mode a touch does not toggle the window layout. It hands off to
        // onModeChanged with the first split channel and returns early, so none of the window
        // bookkeeping below runs.
        if (isCombinedMode && multiChannelSplit != null) {
            onModeChanged(false, multiChannelSplit.getSplitChannel()[0]);
            return false;
        }

        // The layout has not switched yet at this point. Not being in single-window mode here
        // means the user is going back to the four-window view; the else branch handles entering
        // single-window mode.
        if (!multiWinLayout.isSingleWindowMode()) {
            windowCount = 4;
            bottomFragment.onTourDismissed();

            fishEyeView.hideSwitchMenu();
            fishEyeView.resetView();
            monitorWindows[multiWinLayout.getSelectedId()].setVRDoubleClick(false);
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.INVISIBLE);
            }

            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.INVISIBLE);
            }

            // windowCount was just assigned, so this always passes 1 in this branch and 0 in the
            // else branch.
            updateSplitButtons(windowCount == 1 ? 0 : 1);
            // The page indicator is shown only when there is more than one page. A null or
            // single-entry pageStates leaves its visibility unchanged.
            if (pageStates != null && pageStates.length > 1) {
                indicatorList.setVisibility(View.VISIBLE);
            }
            // Resume the other windows whose channel state is 8 or 4 (or unknown)
            for (int i = 0; i < monitorWindows.length; i++) {

                // A window whose channel has no entry in channelStates defaults to 4, so it counts
                // as resumable and is reconnected like a window in state 4 or 8.
                int channelState = 4;
                if (monitorWindows[i].getChannel() < channelStates.length) {
                    channelState = channelStates[monitorWindows[i].getChannel()];
                }
                // The selected window is skipped because it keeps playing; only the other windows
                // are reconnected when the view returns to the split layout.
                if (i != multiWinLayout.getSelectedId() && (channelState == 8 || channelState == 4)) {
                    monitorWindows[i].onUserReconnect();
                }
            }
            // A window playing the main stream goes back to the sub stream in the split view
            if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 0) {
                monitorWindows[multiWinLayout.getSelectedId()].stopPlay();
                monitorWindows[multiWinLayout.getSelectedId()].setStreamType(1);
                streamButton.setBtnValue(0);
                fullStreamButton.setBtnValue(0);
            }
        } else {
            windowCount = 1;
            refreshFishEyeView();

            // devIds and channelIds are indexed by the window's channel, not by the window id, so
            // both arrays must be at least as long as the highest channel in use.
            DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
            DataCenter.getInstance().setCurrentChannel(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
            // The panoramic-PTZ flag is stored per device by onCapture. When nothing has been
            // stored, it defaults to false and both panorama views stay hidden.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.INVISIBLE);
            }
            updateSplitButtons(windowCount == 1 ? 0 : 1);
            indicatorList.setVisibility(View.GONE);
            // In single-window mode every window except the selected one is stopped, so only one
            // stream keeps playing.
            for (int i = 0; i < monitorWindows.length; i++) {
                if (i != multiWinLayout.getSelectedId()) {
                    monitorWindows[i].stopPlay();
                }
            }
        }

        refreshWindowLayout();
        // While flipFlag is set, any layout change turns the linkage button and light off and
        // leaves manual control, so that state does not carry over to the new layout.
        if (flipFlag) {
            btnLinkage.setBtnValue(0);
            isLightOn = false;
            setManualControl(false);
            bottomFragment.showFunctionView(false);
        }
        // Talk is stopped on the selected window after every layout change, in both directions.
        monitorWindows[multiWinLayout.getSelectedId()].stopTalk();
        updateFocusControls();

        return false;
    }

    public final void initDevIndexMap() {
        devIndexMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                devIndexMap.put(devIds[i], i);
            }
        }
    }

    public final void enterFullScreen() {
        // The split-view size is captured only on the first entry. Calling this again while
        // already full screen would otherwise record the full-screen size as the size to restore.
        if (!fullScreen) {
            customHeight = multiWinLayout.getHeight();
            customWidth = multiWinLayout.getWidth();
        }
        fullScreen = true;
        // fullScreen must already be true here, because updateFullScreenState pushes this flag to
        // every player.
        updateFullScreenState();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        // The full-screen bars go to autoHideManager before showAll is called, so showAll animates
        // them in. The side menu is added only if the side layout was visible.
        autoHideManager.addView(fullBottomLayout, R.anim.bottom_in, R.anim.bottom_out);
        autoHideManager.addView(fullTitleBar, R.anim.top_in, R.anim.top_out);
        findViewById(R.id.rl_function_parent).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.INVISIBLE);
        if (sideLayout.getVisibility() == View.VISIBLE) {
            autoHideManager.addView(sideMenuLayout, R.anim.push_left_in, R.anim.push_left_out);
            sideLayout.setVisibility(View.INVISIBLE);
        }
        autoHideManager.showAll();
        // The full-screen audio and stream buttons copy their values from the normal buttons, so
        // both bars show the same state.
        fullAudioButton.setBtnValue(audioButton.getBtnValue());
        fullStreamButton.setBtnValue(streamButton.getBtnValue());
        fullscreenLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fullscreenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        refreshWindowLayout();
        // Sensors start only when the stored gsensor_switch is 1. The missing-key default is 0,
        // which leaves them off.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (MonitorPlayer window : monitorWindows) {
                window.startSensor();
            }
        }
        updateExtraLayoutSize();
        bottomFragment.onTourDismissed();
        setViewVisibility(R.id.ll_split_fun, View.GONE);
        if (controlsPopup != null) {
            controlsPopup.dismiss();
        }
        controlsBottomLayout.setVisibility(View.INVISIBLE);
        fullscreenContainer.setVisibility(View.VISIBLE);
        // In full screen the vertical zoom bar replaces the horizontal one
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
        }
    }

    public final void updateWifiIcon(int level, MonitorPlayer window) {
        // Levels outside 0 to 4 (the size of wifiIconRes) and a null window are ignored rather
        // than indexing past the array.
        if (level >= 0 && level < wifiIconRes.length && window != null) {
            window.setWifiIcon(wifiIconRes[level], fullScreen);
        }
    }

    public final void initPageIndicator(int splitCount) {
        if (splitCount == 4) {
            updateSplitButtons(1);
        } else {
            updateSplitButtons(0);
        }
        // The page count rounds up. For example, 10 devices with splitCount 4 gives 10/4 = 2 full
        // pages plus one for the remaining 2, so 3 pages. A splitCount of 0 would throw an
        // ArithmeticException.
        int pageCount = devIds.length / splitCount;
        if (devIds.length % splitCount == 0) {
            pageStates = new boolean[pageCount];
        } else {
            pageStates = new boolean[pageCount + 1];
        }
        indicatorList.setVisibility(View.VISIBLE);
        if (indicatorAdapter != null) {
            indicatorAdapter.setPageStates(pageStates);
        }
    }

    public final void showNotPreviewTip(String devId) {
        if (devId == null) {
            return;
        }
        AppDialogs.showConfirmDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), DeviceUtils.getDeviceName(devId)),
                view -> onDeviceClick(devId, view), false);
    }

    public final void updateFullScreenState() {
        if (monitorWindows != null) {
            for (BaseVideoPlayer player : monitorWindows) {
                if (player != null) {
                    player.setFullScreen(fullScreen);
                }
            }
        }
    }

    public final void refreshWindowState(int selectedId) {
        monitorWindows[selectedId].stopTalk();
        // Progress is reset when there is no record file or recording has stopped, and the window
        // is marked as not recording. A window that is still recording keeps its progress.
        if (monitorWindows[selectedId].getRecordFile() == null
                || !monitorWindows[selectedId].isRecording()) {
            recordProgress.resetProgress();
            setBottomFragmentEnabled(false);
            fullRecordProgress.resetProgress();
            monitorWindows[selectedId].setRecording(false);
        }
    }

    public final void showExtraFunctionDialog() {
        LinearLayout container = new LinearLayout(this);

        container.setBackgroundResource(R.color.transparent);

        if (monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().setContextView(this);
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().attach(container, null, monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        }

        extraDialog = new AlertDialog.Builder(this).setView(container).create();
        extraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog's container is dropped from the extra function on dismiss. Dismissing
                // also unchecks the extra check box, so the box reflects whether the dialog is
                // open.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                getExtraCheckBox(WbsMonitorActivity.this).setChecked(false);
            }
        });
        extraDialog.setCancelable(true);
        extraDialog.setCanceledOnTouchOutside(true);
        extraDialog.show();
    }

    @Override
    public boolean onWndLongClick(int id, View v) {
        // Show or hide the control buttons
        if (autoHideManager.isShowing()) {
            autoHideManager.hideAll();
        } else {
            autoHideManager.showAll();
        }
        fishEyeView.hideInstallHint();
        return false;
    }

    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams extraLayoutParams = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams();
        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();

        if (fullScreen) {
            // In full screen the screen is landscape, so the height is used as the short side.
            // Both modes size the box at 0.4 by 0.225 of the short side; for example, a 1080 short
            // side gives 432 by 243.
            extraLayoutParams.width = (int) (screenHeight * 0.4);
            extraLayoutParams.height = (int) (screenHeight * 0.225);
            // The 20dp bottom margin lifts the zoom bar in full screen; the split view puts it
            // back to 0.
            seekBarLayoutParams.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 20.0F));
        } else {
            extraLayoutParams.width = (int) (screenWidth * 0.4);
            extraLayoutParams.height = (int) (screenWidth * 0.225);
            seekBarLayoutParams.setMargins(0, 0, 0, 0);
        }
    }

    public final void updateBottomFunctions() {
        // devIds is indexed here by the selected window id, not by the window's channel as
        // elsewhere in this class.
        if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) {
                bottomFragment.onChannelChanged(monitorWindows[multiWinLayout.getSelectedId()].getChannel(), false);
            }
        } else {
            if (bottomFragment != null) {
                bottomFragment.onChannelChanged(monitorWindows[multiWinLayout.getSelectedId()].getChannel(), true);
            }
        }
    }

    @Override
    public void onTotalReceived(long total) {
        // A total of 0 leaves the last shown speed in place instead of showing 0/S.
        if (total != 0L) {
            speedText.setText(FileUtils2.formatSize(total) + "/S");
        }
    }

    public final void refreshPageIndicator() {
        if (pageStates != null) {
            Arrays.fill(pageStates, false);
            int splitCount = 4;
            int selectedChannel = 0;

            if (isCombinedMode) {
                if (splitLayout.isSingleWndMode()) {
                    splitCount = 1;
                }
                // In combined mode the first split channel decides the page; with no split
                // channels it falls back to page 0.
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    selectedChannel = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                selectedChannel = monitorWindows[0].getChannel();
            }

            // The highlighted page is the channel divided by the page size. For example, channel 6
            // with 4 windows per page marks page 1. The bound check avoids writing past pageStates
            // when the channel maps to a page that was not allocated.
            int index = selectedChannel / splitCount;
            if (index < pageStates.length) {
                pageStates[index] = true;
            }

            if (indicatorAdapter != null) {
                indicatorAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void showNoticeOverlay(boolean showFlag, String imagePath, String text) {
        if (imagePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, showFlag ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, imagePath);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        noticeText.setText(FunSDK.TS(text));
        noticeLayout.setVisibility(View.VISIBLE);

        // The notice hides itself after 5 seconds. Each call posts another delayed hide, and
        // earlier ones are not cancelled.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNoticeLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
            }
        }, 5000L);
    }

    @Override
    public void onCapture(boolean enable, Bitmap bitmap, int panoramaX, int panoramaY) {
        panoramaIcon.setVisibility((enable ? View.VISIBLE : View.GONE));

        // The result is stored per device, and onWndTouched reads it back to decide whether the
        // panorama views are shown in single-window mode.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), enable);
        if (enable) {
            if (bitmap != null) {
                String strPath = MyApplication.downloadPath + File.separator + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                // Without a bitmap, support is still recorded as true, but the panorama page flag
                // is set to false and the view is left untouched.
                panoramaView.updatePosition(9, panoramaX, panoramaY);
                panoramaView.setBitmap(bitmap);
                panoramaView.showDirectionIndicator(0);
                panoramaView.updateCurrentPath(strPath);
                panoramaView.hideIndicator();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    @Override
    public void hideProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public final void updateWindowControls(int selectedId) {
        // This compares the window id against the device count before using it as an index into
        // the windows.
        if (selectedId >= devIds.length) {
            return;
        }
        try {
            if (monitorWindows[selectedId].getExtraFunction() != null) {
                updateBottomFunctions();
                updateLightHint(selectedId);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.onChannelChanged(monitorWindows[selectedId].getChannel(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPipLayout() {
        // Without any lens the picture-in-picture layout is never shown. The stream buttons are
        // hidden only once it is.
        if (lensManager.getLensCount() <= 0) {
            return;
        }
        setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
        setViewVisibility(R.id.iv_show_pip, View.GONE);
        updateExtraLayoutSize();
        streamButton.setVisibility(View.GONE);
        fullStreamButton.setVisibility(View.GONE);
        // A selected lens of -1 means none is chosen, and the spinner falls back to lens 0.
        if (lensManager.getSelectedLens() != -1) {
            pipChannelSpinner.setValue(lensManager.getSelectedLens());
        } else {
            pipChannelSpinner.setValue(0);
        }
        pipPlayer.startPlay();
        pipPlayer.setDragEnabled(true);
        pipPlayer.setZoomEnabled(true);
    }

    @Override
    public void attachView(ViewGroup containerForced, boolean isInterrupt) {
        // The check box follows isInterrupt even when there is no container to attach into.
        extraCheckBox.setChecked(isInterrupt);

        if (containerForced == null || !isInterrupt) {
            return;
        }

        if (monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction() != null) {
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().setContextView(this);
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().setStateListener(this);
            monitorWindows[multiWinLayout.getSelectedId()].getExtraFunction().attach(containerForced, null, monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        } else {
            Log.d(TAG, "当前设备没有拓展功能");
        }
    }

    @Override
    public boolean onWndZoom(int selectedId, float scale) {
        // An id past the window array is not handled, so false is returned.
        if (selectedId >= monitorWindows.length) {
            return false;
        }
        // The scale is turned into an offset from 1, so for example a scale of 1.5 becomes 0.5 and
        // 0.8 becomes -0.2.
        float focus = scale - 1.0f;
        // When neither zoom bar is visible, returning true consumes the gesture without zooming.
        if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
            return true;
        }
        // Devices flagged for two- or three-lens scaling, per serial number and channel, skip this
        // zoom path.
        boolean twoLenses = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + monitorWindows[selectedId].getDeviceSn() + monitorWindows[selectedId].getChannel(), false);
        boolean threeLenses = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + monitorWindows[selectedId].getDeviceSn() + monitorWindows[selectedId].getChannel(), false);
        if (twoLenses || threeLenses) {
            return true;
        }
        // Keep both zoom bars in step
        int progress = lensManager.zoom(monitorWindows[selectedId], focus, monitorWindows[selectedId].getChannel(), 1);
        scaleSeekBar.setProgress(progress);
        verticalScaleSeekBar.setProgress(progress);
        // Zooming in (focus of 0 or more) returns false; zooming out returns true.
        if (focus >= 0.0f) {
            return false;
        }
        return true;
    }

    public final void updateDeviceTitle(int windowId) {
        if (windowId >= devIds.length) {
            return;
        }

        try {
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devIds[monitorWindows[windowId].getChannel()]);

            if (dev != null) {
                titleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                fullTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                settingIcon.setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                // Channels are shown to the user counted from 1, while the code counts them from
                // 0.
                titleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (monitorWindows[windowId].getChannel() + 1) + ")");
                fullTitleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (monitorWindows[windowId].getChannel() + 1) + ")");

                // The second right icon appears only for extended-code device types, and only with
                // modify-config permission.
                if (DeviceFeatures.isExtendedCode(dev.st_7_nType)) {
                    titleBar.setSecondRightIvVisible(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                } else {
                    titleBar.setSecondRightIvVisible(View.GONE);
                }

                // Hide intercom when the device grants no permission for it
                if (!DataCenter.getInstance().hasIntercomPermission(dev.getSN())) {
                    intercomButton.setVisibility(View.GONE);
                    bottomFragment.setFunEnabled(12, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
