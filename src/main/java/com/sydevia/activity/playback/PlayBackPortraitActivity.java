/*
 * Runs portrait remote playback of the recordings stored on one device channel. It offers a
 * timeline, two file lists, snapshots, clip recording, speed control and a full-screen mode.
 * initViews binds the views, reads the intent, builds the DevicePlayback and the fisheye overlay,
 * wires the listeners and starts an IDRModel query; a successful query calls initPlayback, which
 * resumes, seeks or searches the records for the date held in calendar. Positions are passed as
 * seconds from midnight of that date: playAtTime seeks the player, and onPlayTimeUpdate feeds the
 * reported time back to the timeline, both file lists and both seek bars. The two record-type
 * check boxes decide which file types each search asks for, and switching to full screen puts the
 * alarm bar, the side controls and the second file list under AutoHideManager.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import androidx.core.content.ContextCompat;

import alarm.push.AutoHideManager;
import alarm.push.ScreenOrientationManager;

import app.AppContext;

import listener.ChannelSwitchListener;
import listener.GestureListener;
import listener.MessageListener;
import listener.PlayControlCallback;
import listener.PlayerListener;
import listener.TouchListener;

import loading.LoadingDialog;

import permission.DeviceInfo;

import app.playback.DevicePlayback;
import app.playback.FindFileLoader;

import app.store.PrefsStore;

import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class PlayBackPortraitActivity extends BaseActivity3 implements FindFileLoader.ResultListener, PlayControlCallback, TouchListener, ButtonCheck.ButtonCheckListener, CompoundButton.OnCheckedChangeListener, ChannelSwitchListener, VideoWndCtrl.ControlListener, CalendarDialog.DateSelectListener, MessageListener, SquareProgressBar.ProgressListener, GestureListener, PlayerListener, AutoHideManager.Listener {

    public FragmentManager fragmentManager;
    public PlayBackByTimeFragment timeFragment;// 天数查询
    public PlayBackByFileFragment fileFragment;// 文件查询
    /**
     * Second file list, made visible only in full screen by enterFullScreen; searches, clearing,
     * seeking, selection mode and download toggling are applied to it alongside fileFragment.
     */
    public PlayBackByFileFragment alarmFileFragment;
    /**
     * Its year, month and day are the date that every record search and every playAtTime uses.
     * initPlayback overwrites it from initialTime, and onDateConfirmed overwrites it from the
     * picked date.
     */
    public Calendar calendar;            // 日期对象

    public XTitleBar titleBar;
    /**
     * Read by the title bar's back button, which leaves full screen instead of finishing, and by
     * onPermissionGranted, which picks the file list to download from.
     */
    public boolean fullScreen = false;            // 是否全屏
    /**
     * This is the container's own layout params object, so full-screen switching changes its width
     * and height in place rather than setting new params.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    public FrameLayout wndContainer;
    public AutoHideManager autoHideManager; // 自动隐藏控制条
    public LinearLayout controlsLayout;        // 按钮位置
    public ButtonCheck voiceButton;
    public ButtonCheck takePhotoButton;
    public ButtonCheck stopButton;
    public ButtonCheck voiceScrButton;
    public ButtonCheck takePhotoScrButton;
    public ButtonCheck stopScrButton;
    public ButtonCheck scrButton;
    public RingProgressView montageScrButton;
    public RingProgressView montageButton;
    public LinearLayout scrControlsLayout;        // 按钮位置
    public TextView speedText;
    public RelativeLayout alarmControlBar;
    public RelativeLayout fileFragmentLayout;//全屏模式下文件显示界面
    public ButtonCheck alarmPlayButton;
    public ButtonCheck alarmVoiceButton;
    public ButtonCheck alarmDownloadButton;
    public TextView alarmTotalTime;
    public TextView alarmProgressTime;
    public ButtonCheck alarmFullWndButton;
    public LinearLayout noticeLayout;
    public ImageView noticeImage;
    public TextView noticeText;
    public String noticePath;
    /**
     * -1 means no completion has been handled recently; otherwise it holds the wall-clock time of
     * the last completion that onPlayCompleted acted on.
     */
    public long completedTime = -1;
    /**
     * 0 until a notice has been shown. onSnapshotSaved sets 1 and toggleMontage sets 2, and
     * onPageEvent uses the value to share noticePath as an image or as a video.
     */
    public int noticeType = 0;
    public CheckBox recordRegularBox;
    public CheckBox recordAlarmBox;
    public CheckBox smartPlaySwitch;//智能快进复选框
    public ImageView intervalImage;
    /**
     * When true, the time fragment is given an interval of 10, otherwise 60; exitFullScreen
     * applies the same mapping again.
     */
    public boolean shortInterval;
    public ImageView recordTypeImage;
    //当前播放参数
    public DevicePlayback playback;
    public RelativeLayout wndViewsLayout;
    // 录像查询开始时间
    public int startYear, startMonth, startDay, startHour, startMinute, startSecond;
    public SeekBar progressSeekBar;
    public BubbleSeekBar alarmSeekBar;
    public String devId;
    public int chnId;
    public Handler handler = new Handler();
    // 获取当前窗口的屏幕亮度
    public WindowManager.LayoutParams windowParams;
    public String fromActivity = "";// 从警报消息的大图页面跳转而来时，需要按传入的时间修正播放

    public boolean sleepOnDestroy = false; // 退出时休眠
    /**
     * Seconds from midnight of the playing date, refreshed by each synced play-time update.
     * initPlayback resumes from it when it is positive, and onDestroy resets it to 0.
     */
    public int pendingSeekTime = 0; // 上一次进度

    /**
     * The ratio that sets the portrait video height from the screen width, for example 1080 / (16
     * / 12) = 810 pixels.
     */
    public float aspectRatio = 16.0f / 12.0f;
    public IDRModel idrModel;
    /**
     * Holds year, month, day, hour, minute and second, in that order, read from the intent. The
     * month is 0-based because initPlayback passes it straight into Calendar.set.
     */
    public int[] initialTime;
    public SwitchFishEyeView fishEyeView;
    public ScreenOrientationManager orientationManager;
    public boolean wasPlaying;
    /**
     * The last progress reported by either seek bar, 0..100, which onStopTrackingTouch converts
     * into a seek time.
     */
    public int progressValue;
    /**
     * Reset by showDatePicker and set by onDateConfirmed, so the dialog's dismiss listener can
     * tell a confirmed date from a cancelled dialog.
     */
    public boolean dateChosen = false;

    //请求回调函数
    public CallBack<Boolean> queryCallback = new CallBack<Boolean>() {
        // queryCallback is the result handler for IDRModel.onCreate and onRestart. Playback only
        // starts once the query reports true; a false result leaves the screen as it is.
        @Override
        public void onSuccess(Boolean isReady) {
            if (isReady) {
                initPlayback();
            }
        }

        // Hides the loading indicator first. The codes -11301 and -11318 open the login-error
        // dialog with type 2, and -11302 opens it with type 1; any other code shows a toast and
        // closes the activity.
        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().hideLoading();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showLoginError(2, msg);
                    break;
                case -11302:
                    showLoginError(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

        // Only code 3 is handled: it shows the localized wake-up failure text, opens MainActivity
        // and finishes. Other codes are ignored.
        @Override
        public void onFail(int errorCode) {
            if (errorCode == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Picks the dialog message from Errortype: 2 gives the device password prompt, 1 gives the
     * user and password error title, and any other value leaves it empty. The dialog's retry
     * action is startQuery, which runs the IDRModel query again.
     */
    public final void showLoginError(int Errortype, Message msg) {
        String strError = "";
        if (Errortype == 2) {
            strError = FunSDK.TS("input_device_psd");
        } else if (Errortype == 1) {
            strError = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
        }
        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, strError, Errortype, true, this::startQuery, true);
    }

    // 右上角按钮打开日期选择
    public XTitleBar.RightClickListener rightClickListener =
            new XTitleBar.RightClickListener() {
                @Override
                public void onRightClick() {
                    showDatePicker();
                }
            };

    /**
     * The order of these calls matters. bindViews must come first because initIntentData uses
     * titleBar and the fragments; initVideoPlayer needs devId and wndViewsLayout; initFishEyeView
     * needs the playback object; and bindListeners needs all of them.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_playback_portrait);

        calendar = Calendar.getInstance();  // 获取当前日期

        bindViews();

        initIntentData();

        initVideoPlayer();
        initFishEyeView();
        //注册回调函数
        bindListeners();

        // Created only after initIntentData has set devId. The devType extra falls back to 0 when
        // it is absent.
        idrModel = new IDRModel(this, getIntent().getIntExtra("devType", 0), devId);
        idrModel.onCreate(queryCallback);

        // Kept so that onResume and onStop can change the screen brightness of this window and
        // write it back.
        windowParams = getWindow().getAttributes();

    }

    /**
     * Tapping the notice shares the last snapshot or clip according to noticeType. Either clip
     * button toggles recording, and the interval icon switches the timeline between 10 and 60
     * while swapping its drawable.
     */
    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.ll_show_notice_message:
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).shareImage(noticePath);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(this).shareVideo(noticePath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleMontage();
                break;
            case R.id.remoteplay_interval_iv:
                if (!shortInterval) {
                    shortInterval = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    shortInterval = false;
                }
                break;
        }
    }

    /**
     * The portrait and side buttons share the same cases. Only the voice buttons and select-all
     * return true, and a voice button does so only when the sound was actually toggled.
     */
    @Override
    public boolean onButtonCheckChanged(ButtonCheck btn, boolean checked) {
        switch (btn.getId()) {
            case R.id.playback_takephoto:    // 竖屏截图
            case R.id.playback_takephoto_scr:    // 左侧截图
                // The loading dialog appears only when snapshot returns a non-null result;
                // onSnapshotSaved dismisses it.
                if (playback.snapshot(MyApplication.buildRecordPath(playback.getDeviceSn())) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                return false;
            case R.id.playback_stop:        // 竖屏暂停/继续
            case R.id.playback_stop_scr:    // 左侧暂停/继续
                playback.togglePause();
                return false;
            // Keeps the two voice buttons in step: toggling the portrait button updates the side
            // button, and the side case below updates the portrait one.
            case R.id.playback_voice:
                if (toggleSound()) {
                    voiceScrButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_scr_scr:    // 左侧全屏切换
                toggleFullScreen();
                return false;
            case R.id.playback_voice_scr:    // 左侧声音
                if (toggleSound()) {
                    voiceButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.edit_download:        // 下载
                // On API 33 and later it asks for READ_MEDIA_VIDEO, on earlier versions for
                // WRITE_EXTERNAL_STORAGE.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return false;
            // Hides the bottom menu, takes both lists out of selection mode and resets the
            // select-all button to 0.
            case R.id.edit_cancle:            // 取消
                toggleBottomMenu();
                fileFragment.toggleUnselectedAlpha();
                fileFragment.setSelectMode(false);
                alarmFileFragment.toggleUnselectedAlpha();
                alarmFileFragment.setSelectMode(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            case R.id.edit_share:            // 分享
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            case R.id.edit_select:            // 全选
                // Both lists enter selection mode when select-all reads 0 and leave it otherwise.
                fileFragment.setSelectMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                alarmFileFragment.setSelectMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;

        }
        return false;
    }

    @Override
    public void onSeekRequested(Class<?> from, int seconds) {
        if (isFinishing()) {
            return;
        }
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            // 传入的时间与获取的文件中的时间不一致时，修正后播放
            int time = initialTime[3] * 3600 + initialTime[4] * 60 + initialTime[5];
            PlayBackByFileModel model = fileFragment.getModel();
            int pos = model.seekFilePosition(time);
            if (fileFragment.getModel().mList.size() > pos) {
                seconds = (int) fileFragment.getModel().mList.get(pos).getLongStartTime();
            }

            // Cleared so that the alarm-time correction is applied only to the first seek after
            // opening from the alarm picture page.
            fromActivity = null;
        }
        playAtTime(seconds);
        // A request from the file list resets both seek bars to 0 and moves the timeline; a
        // request from any other source moves the file list instead.
        if (from == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            alarmSeekBar.setProgress(0);
            timeFragment.scrollToTime(seconds);
        } else {
            fileFragment.seekToPosition(seconds);
        }
    }

    @Override
    public void onSnapshotSaved(int errorKind, String path, int id) {
        LoadingDialog.getInstance(this).dismiss();

        noticePath = path;
        if (StringUtils.isNotEmpty(noticePath) && errorKind >= 0) {
            showNotice(false, noticePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    @Override
    public boolean onDateConfirmed(int dataSource, Date data, String path, int channel) {
        // Stops the current playback and switches to the chosen channel before the search for the
        // new date.
        playback.stopPlay();
        playback.setChannel(channel);
        // Date.getYear counts from 1900 and Date.getMonth is 0-based, which matches
        // Calendar.MONTH, so only the year needs adjusting.
        calendar.set(data.getYear() + 1900, data.getMonth(), data.getDate());
        // Both boxes checked searches with the single type 67108863; alarm alone searches types 0,
        // 12, 8 and 18; regular alone searches 17 and 7. If neither box is checked, no search
        // runs.
        if (recordAlarmBox.isChecked() && recordRegularBox.isChecked()) {
            searchRecords(0, 67108863);
        } else if (recordAlarmBox.isChecked()) {
            searchRecords(0, 0, 12, 8, 18);
        } else if (recordRegularBox.isChecked()) {
            searchRecords(0, 17, 7);
        }
        timeFragment.updateDateText(calendar);
        dateChosen = true;

        return true;
    }

    @Override
    public void onPlayCompleted() {
        if (completedTime == -1) {
            completedTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - completedTime < 60 * 1000) {
            return;
        } else {
            completedTime = -1;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishInstallPanel();
        fishEyeView.hideFish180Panel();
        playback.closePlayer();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        alarmVoiceButton.setBtnValue(0);
        alarmPlayButton.setBtnValue(0);
        // The restart waits 1000 ms after closePlayer and then plays from second 0 of the current
        // date. onDestroy's removeCallbacksAndMessages(null) drops it if the activity is closing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAtTime(0);
            }
        }, 1000);
    }

    /**
     * Refuses with a toast unless the play state is 0, the state in which onPlayStateChanged sets
     * the stop button to 1. Returns true only when the sound was switched.
     */
    public final boolean toggleSound() {
        if (playback.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (playback.isSoundEnabled()) {
            playback.disableSound();
        } else {
            playback.enableSound();
        }

        return true;
    }

    public final void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * Hides everything, detaches the three full-screen-only views from auto-hiding, then shows
     * what remains registered. The window height is then sized from the width and aspectRatio.
     */
    public final void exitFullScreen() {
        autoHideManager.hideAll();
        autoHideManager.removeView(alarmControlBar);
        autoHideManager.removeView(scrControlsLayout);
        autoHideManager.removeView(fileFragmentLayout);
        autoHideManager.showAll();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(fllp);
        fileFragmentLayout.setVisibility(View.GONE);

        titleBar.setRightVisible(View.VISIBLE);
        alarmFileFragment.setRootVisible(false);
        // Reapplies the 10 or 60 interval chosen in portrait and scrolls the timeline back to its
        // current second after the layout change.
        timeFragment.setTimeInterval(shortInterval ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentSeconds());
    }

    /**
     * Registers the alarm bar, side controls and file panel with their slide or fade animations.
     * Auto-hiding is turned off, so the bars stay visible until a single tap toggles them.
     */
    public final void enterFullScreen() {
        autoHideManager.addViewWithAnimations(alarmControlBar, R.anim.bottom_in, R.anim.bottom_out);
        autoHideManager.addViewWithAnimations(scrControlsLayout, R.anim.right_in, R.anim.right_out);
        autoHideManager.addViewWithAnimations(fileFragmentLayout, R.anim.show, R.anim.hide);
        autoHideManager.setAutoHide(false);
        autoHideManager.showAll();
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullScreen = true;
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(fllp);
        fileFragmentLayout.setVisibility(View.VISIBLE);
        alarmFileFragment.setRootVisible(true);
        titleBar.setRightVisible(View.GONE);

    }

    /**
     * Flips the bottom menu between visible and gone and calls pausePlayOnError on the playback
     * each time.
     */
    public void toggleBottomMenu() {
        findViewById(R.id.playback_bottom_menu)
                .setVisibility(findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        playback.pausePlayOnError();
    }

    public void setBottomMenuVisible(boolean visible) {
        setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
    }

    // 显示截图/剪辑提示，5秒后隐藏
    public final void showNotice(boolean showPlayBtn, String path, String msgKey) {
        // Shows the notice image when a path is given, with the play icon only for clips, and sets
        // the localized text for msgKey.
        if (path != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, showPlayBtn ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, path);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(msgKey));
        noticeLayout.getVisibility();
        noticeLayout.setVisibility(View.VISIBLE);
        // The notice hides itself 5 s after the latest call; an earlier pending hide is removed.
        handler.removeCallbacksAndMessages(noticeLayout);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                noticeLayout.setVisibility(View.GONE);
            }
        }, noticeLayout, SystemClock.uptimeMillis() + 5000);
    }

    @Override
    public void onPause() {
        playback.pausePlayOnError();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        idrModel.onResume();
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // For example, 204 / 255 + 0.1 = 0.9, while 250 / 255 + 0.1 = 1.08 is clamped to 1.0.
            float brightness = DeviceUtils.getScreenBrightness(this) / 255.0f + 0.1f;
            windowParams.screenBrightness = Math.min(brightness, 1.0f);
            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onStop() {
        windowParams.screenBrightness = -1;
        getWindow().setAttributes(windowParams);

        idrModel.onStop();
        playback.stopPlay();
        super.onStop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        super.onProgressChanged(seekBar, progress, fromUser);
        progressValue = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA file = fileFragment.getCurData();
            if (file != null) {
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                // For a file from 3600 to 7200 at progress 50, the value is 50*3600/100 = 1800,
                // and the bubble shows the time of day for second 5400.
                int value = (int) (progress * (file.getLongEndTime24Hours() - file.getLongStartTime())) / 100;
                bubbleSeekBar.setBubbleText(TimeFormatter.formatTimeOfDay((int) file.getLongStartTime() + value));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
            bubbleSeekBar.showBubble(0);
            autoHideManager.setAutoHide(false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            H264_DVR_FILE_DATA file = fileFragment.getCurData();
            if (file != null) {
                // Same mapping as the bubble: with a 3600..7200 file at progress 50, it plays from
                // second (3600*50/100) + 3600 = 5400.
                int seekTime = (int) (((file.getLongEndTime24Hours() - file.getLongStartTime()) * progressValue / 100 + file.getLongStartTime()));
                playAtTime(seekTime);
                autoHideManager.setAutoHide(true);
                autoHideManager.showAll();
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.hideBubble();
            }
        }
    }

    // 录像查询返回结果
    @Override
    public void onRecordDataLoaded(Object result, boolean bSearching) {
        // All three views are cleared before the new result is applied. A null result means no
        // recordings: the player and fisheye panels close, the timeline shows the model's
        // no-record data and the lists stay empty.
        timeFragment.clearData();
        fileFragment.clearFileList();
        alarmFileFragment.clearFileList();
        if (result == null) {
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishInstallPanel();
            playback.closePlayer();
            timeFragment.setRootVisible(true);
            timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
            timeFragment.resetPlayTime();
            fileFragment.clearFileList();
            alarmFileFragment.clearFileList();
            fileFragment.setRootVisible(true);
            ToastUtils.showLongToast(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            // A non-null result is cast to char[][] and drawn as the day's record map on the
            // timeline.
            timeFragment.setRecordData(calendar, (char[][]) result);
            timeFragment.setRootVisible(true);
            fileFragment.setRootVisible(true);
            fishEyeView.setFishShow(devId, chnId);
        }
    }

    @Override
    public void onPlayStateChanged(String id, int state, int channel, int result) {
        if (playback.getPlayState() == 0) {
            stopButton.setBtnValue(1);
            if (playback.isLens360()) {
                fishEyeView.showFishMenu();
            } else if (playback.isLens180()) {
                fishEyeView.show180Menu();
            }
            // When result is 9 or 10, the voice buttons keep their values; for any other result
            // they are synced to the playback sound state.
            if (result != 9 && result != 10) {
                voiceScrButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
                voiceButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
                alarmVoiceButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
            }
        } else {
            // Leaving state 0 stops both clip timers and turns recording off. The speed is reset
            // to normal only when the new state is not 1.
            stopButton.setBtnValue(0);
            montageButton.stopTimerWithMontage(R.id.playback_montage);
            montageScrButton.stopTimerWithMontage(R.id.playback_montage_scr);
            playback.setRecordingEnabled(false);
            if (playback.getPlayState() != 1) {
                playback.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    // 根据播放的时间，以及日期，按类型查询录像文件
    public final void searchRecords(int type, int... fileTypes) {
        // type goes to the file lists, and the variable arguments are the file types. For example,
        // searchRecords(0, 17, 7) uses type 0 and file types 17 and 7. The playback and both lists
        // search the same date.
        getHelper().showLoading(FunSDK.TS("Searching"));

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        startSecond = calendar.get(Calendar.SECOND);
        // Calendar.MONTH is 0-based, so 1 is added for the date array given to the playback
        // search.
        int[] date = {startYear, startMonth + 1, startDay};
        playback.searchFileByDateAndTypes(date, fileTypes);

        fileFragment.searchFilesByTypes(devId, chnId, calendar.getTime(), type, fileTypes);
        alarmFileFragment.searchFilesByTypes(devId, chnId, calendar.getTime(), type, fileTypes);
    }

    // 指定时间播放
    public final void playAtTime(int seconds) {
        // Converts seconds from midnight into an absolute time for the player. The suppress flag
        // set here is the same flag onPlayTimeUpdate checks before it syncs the timeline and
        // lists.
        timeFragment.setSuppressScrollSynced(true);
        int time = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        // The midnight of the calendar date is converted with FunSDK.ToTimeType and the seconds
        // are added, so 5400 seeks to 01:30:00 of that day.
        time += seconds;
        playback.seekToTime(seconds, time, null);
        timeFragment.setSecond(0);
    }

    //初始化播放参数
    public final void initIntentData() {
        // Each time field falls back to the current value of calendar when its extra is missing.
        Intent intent = getIntent();
        if (intent == null)
            finish();

        initialTime = new int[6];
        initialTime[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        initialTime[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        initialTime[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.HOUR_OF_DAY (0..23) is used as the default hour.
        initialTime[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        initialTime[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        initialTime[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));

        devId = intent.getStringExtra("devId");
        chnId = intent.getIntExtra("chnId", 0);

        fileFragment.setDevice(devId, 0);
        alarmFileFragment.setDevice(devId, 0);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            titleBar.setTitleText(deviceInfo.getDevName());
        }

        fromActivity = intent.getStringExtra("fromActivity");
        sleepOnDestroy = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

        orientationManager = ScreenOrientationManager.getInstance();
        // Locks the screen to portrait; onDestroy unlocks it through the same manager.
        orientationManager.lockPortrait(this, true);
    }

    //初始化播放器
    public final void initVideoPlayer() {
        // The search info carries the calendar date with a 1-based month, and stream type 0. Seven
        // listeners are attached to this activity.
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        info.st_0_nChannelN0 = DataCenter.getInstance().getLoginState();
        info.st_6_StreamType = 0;
        playback = new DevicePlayback(this, 1, wndViewsLayout, info, devId);
        playback.setSearchListener(this);
        playback.setStatusListener(this);
        playback.setMediaListener(this);
        playback.setViewGestureListener(this);
        playback.setCallListener(this);
        playback.setMsgListener(this);
        playback.setSnapListener(this);
    }

    //注册监听事件
    public final void bindListeners() {
        // The back action leaves full screen first and finishes the activity only from portrait.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (fullScreen) {
                    toggleFullScreen();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(rightClickListener);
        // While the timeline scrolls, both file lists show the seek time and animate to their
        // thumbnails; nothing happens when the scroll goes idle.
        timeFragment.setTimeListener(new PlayBackByTimeFragment.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(int second) {
                fileFragment.showSeekTime(second);
                alarmFileFragment.showSeekTime(second);
            }

            @Override
            public void onScrollStart() {
                fileFragment.animateToThumb();
                alarmFileFragment.animateToThumb();
            }

            @Override
            public void onScrollIdle() {

            }
        });

        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);
        // Each record box gets a touch listener and a checked listener. onTouch can consume the
        // press, and then onCheckedChanged never sees that change.
        recordAlarmBox.setOnTouchListener(this);
        recordAlarmBox.setOnCheckedChangeListener(this);
        recordRegularBox.setOnTouchListener(this);
        recordRegularBox.setOnCheckedChangeListener(this);
        fileFragment.setPlayController(this);
        fileFragment.setProgressListener(this);
        alarmFileFragment.setPlayController(this);
        alarmFileFragment.setProgressListener(this);
        timeFragment.setCallback(this);
        voiceButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoButton.setOnButtonClick(this);
        stopButton.setOnButtonClick(this);
        montageButton.setOnClickListener(this);
        voiceScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        stopScrButton.setOnButtonClick(this);
        montageScrButton.setOnClickListener(this);
        scrButton.setOnButtonClick(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);
        autoHideManager.setListener(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

        // The alarm bar buttons reuse the same pause, sound and full-screen logic as the other
        // controls through the helper methods below.
        alarmPlayButton.setOnButtonClick((button, checked) -> onPlayToggle(button, checked));
        alarmVoiceButton.setOnButtonClick((button, checked) -> onVoiceToggle(button, checked));
        alarmFullWndButton.setOnButtonClick((button, checked) -> onFullScreenToggle(button, checked));
        // The alarm download button only opens or closes the bottom menu and toggles dimming in
        // the alarm list; selecting files and downloading then go through the edit buttons.
        alarmDownloadButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonCheckChanged(ButtonCheck button, boolean isChecked) {
                toggleBottomMenu();
                alarmFileFragment.toggleUnselectedAlpha();
                return true;
            }
        });

        // Each view update passes the clip button's cut times to the playback as the recording
        // time.
        montageButton.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                playback.setRecordingTime(montageButton.getCutTimes());
            }
        });
    }

    private boolean onPlayToggle(ButtonCheck button, boolean isChecked) {
        return playback.togglePause();
    }

    /**
     * Returns true only when toggleSound switched the sound, and then updates just the alarm bar
     * voice button.
     */
    private boolean onVoiceToggle(ButtonCheck button, boolean isChecked) {
        if (toggleSound()) {
            alarmVoiceButton.setBtnValue(playback.isSoundEnabled() ? 1 : 0);
            return true;
        }
        return false;
    }

    private boolean onFullScreenToggle(ButtonCheck button, boolean isChecked) {
        toggleFullScreen();
        return true;
    }

    //根据时间搜索查询录像条件
    public final void searchRecordsByDate(int type) {
        // The same as searchRecords, but it searches by date only, without a file-type filter.
        // initPlayback uses it when both record boxes are checked.
        getHelper().showLoading(FunSDK.TS("Searching"));

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        startSecond = calendar.get(Calendar.SECOND);

        int[] date = {startYear, startMonth + 1, startDay};
        playback.searchFileByDate(date);

        fileFragment.searchFiles(devId, chnId, calendar.getTime(), type);
        alarmFileFragment.searchFiles(devId, chnId, calendar.getTime(), type);
    }

    @Override
    public void onDestroy() {
        pendingSeekTime = 0;
        idrModel.clear();
        // 是否需要休眠
        if (sleepOnDestroy) {
            IDRModel.addToSleepQueue(this, devId);
            PrefsStore.removeTag(getDevId());
        }

        if (playback != null) {
            playback.closePlayer();
            playback.releasePlayer();
        }

        if (orientationManager != null) {
            orientationManager.unlockOrientation(this);
        }

        // A null token removes every pending runnable on this handler, including the delayed
        // restart and the notice auto-hide.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    /**
     * Must run after initVideoPlayer because the overlay is built with the playback object. It
     * starts pinned to the bottom-left corner, which exitFullScreen restores.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), playback);
        fishEyeView.setLayoutParams(fllp);
        wndContainer.addView(fishEyeView);
    }

    /**
     * Also creates the AutoHideManager and sets the initial portrait height of the video window
     * from screenWidth and aspectRatio.
     */
    public final void bindViews() {
        autoHideManager = new AutoHideManager();

        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        controlsLayout = findViewById(R.id.playback_controls_layout);

        voiceButton = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);

        recordRegularBox = findViewById(R.id.record_regular);
        recordAlarmBox = findViewById(R.id.record_alarm);
        takePhotoButton = findViewById(R.id.playback_takephoto);
        stopButton = findViewById(R.id.playback_stop);
        montageButton = findViewById(R.id.playback_montage);
        voiceScrButton = findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = findViewById(R.id.playback_takephoto_scr);
        stopScrButton = findViewById(R.id.playback_stop_scr);
        montageScrButton = findViewById(R.id.playback_montage_scr);
        scrButton = findViewById(R.id.playback_scr_scr);
        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);
        titleBar = findViewById(R.id.playback_title);

        montageButton.setShowCountText(false);
        montageScrButton.setShowCountText(false);

        intervalImage = findViewById(R.id.remoteplay_interval_iv);

        wndContainer = findViewById(R.id.layout_wnd);

        // The same params object is later changed by the full-screen switches.
        wndLayoutParams = wndContainer.getLayoutParams();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);

        wndViewsLayout = findViewById(R.id.mywndviews);

        smartPlaySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);
        recordTypeImage = findViewById(R.id.iv_record_type);
        recordTypeImage.setImageResource(R.drawable.sd_card);
        alarmControlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayButton = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        // The second file list and its container come from the layout included for full screen.
        alarmFileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        fileFragmentLayout = findViewById(R.id.rl_record_by_file_fragment_include);

    }

    /**
     * Runs after the device query succeeds, and can run again after onRestart. It binds device and
     * channel, then picks one of three paths depending on the playback state and pendingSeekTime.
     */
    public final void initPlayback() {
        playback.setDeviceAndChannel(devId, chnId);
        fishEyeView.setFishShow(devId, chnId);

        autoHideManager.showAll();
        // State 1 makes togglePause resume the existing playback instead of starting a new search.
        if (playback.getPlayState() == 1) {
            togglePause();
        } else {
            // A positive value came from an earlier play-time update, so playback continues from
            // that second without searching again.
            if (pendingSeekTime > 0) { // 已播放一半
                playAtTime(pendingSeekTime);
            } else {
                // Otherwise the calendar is set to the intent time and records are searched with
                // the same box-to-type mapping as onDateConfirmed, except that both boxes checked
                // uses searchRecordsByDate.
                calendar.set(initialTime[0], initialTime[1], initialTime[2],
                        initialTime[3], initialTime[4], initialTime[5]);
                if (recordAlarmBox.isChecked() && recordRegularBox.isChecked()) {
                    searchRecordsByDate(0);
                } else if (recordAlarmBox.isChecked()) {
                    searchRecords(0, 0, 12, 8, 18);
                } else if (recordRegularBox.isChecked()) {
                    searchRecords(0, 17, 7);
                }
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && recordAlarmBox.isChecked()) {
                playback.stopPlay();
                searchRecords(0, 67108863);
            } else if (!isChecked && recordAlarmBox.isChecked()) {
                playback.stopPlay();
                searchRecords(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && recordRegularBox.isChecked()) {
                playback.stopPlay();
                searchRecords(0, 67108863);
            } else if (!isChecked && recordRegularBox.isChecked()) {
                playback.stopPlay();
                searchRecords(0, 17, 7);
            }
        }
    }


    @Override
    public void onSpeedChange(int result) {
        int speed = playback.getPlaySpeed();
        if (result == 0) {
            speedText.setVisibility(View.GONE);
            speed = 0;
        } else if (result == 2) {
            //仅支持1/2等倍数
            speed = speed < 0 && speed > -2 ? speed - 1 : -1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
        } else if (result == 1) {
            //等比式，2的倍数
            speed = speed > 0 && speed < 2 ? speed + 1 : 1;
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
        }
        playback.setPlaySpeed(speed);
    }

    @Override
    public boolean isSpeedAdjusted() {
        //检查播放速度有木有变化
        return playback.getPlaySpeed() != 0;
    }

    @Override
    public void onPermissionGranted(DeviceInfo permission) {
        if (fullScreen) {
            alarmFileFragment.downloadSelectedFiles();
        } else {
            fileFragment.downloadSelectedFiles();
        }
        startActivity(new Intent(this, DownloadTaskActivity.class));
    }

    @Override
    public void onPermissionDenied(DeviceInfo permission) {

    }

    @Override
    public void onPermissionResult(boolean permanently, DeviceInfo permission) {

    }

    /**
     * Runs the device query again with the same callback; the loading indicator appears only when
     * onCreate returns true.
     */
    void startQuery(int loginState) {
        if (idrModel.onCreate(queryCallback)) {
            getHelper().showLoading(FunSDK.TS("Searching"));
        }
    }

    @Override
    public void onSdkError(Message msg, MsgContent ex) {
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
        }
    }

    @Override
    public void onHidden() {
        try {
            Drawable thumbDrawable = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(thumbDrawable);
            progressSeekBar.setPadding(0, 0, 0, 0);

            thumbDrawable = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(thumbDrawable);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShown() {

        try {
            Drawable thumbDrawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(thumbDrawable);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);

            thumbDrawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(thumbDrawable);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferEnd(MsgContent msgContent) {
        Log.i("zyy---------", "videoBufferEnd");

        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        alarmPlayButton.setBtnValue(1);
        if (playback.isLens360()) {
            fishEyeView.showFishMenu();
        } else if (playback.isLens180()) {
            fishEyeView.show180Menu();
        }
    }

    // 播放进度更新
    @Override
    public void onPlayTimeUpdate(String[] dates, String[] times) {
        // Syncs only while the suppress flag set by playAtTime is on and the times array holds
        // hour, minute and second. The progress bars move only when a current file exists.
        if (timeFragment.isSuppressScrollSynced() && times.length >= 3) {
            timeFragment.scrollToTimeStrings(times);
            fileFragment.seekToFile(times);
            alarmFileFragment.seekToFile(times);
            H264_DVR_FILE_DATA file = fileFragment.getCurData();
            if (file != null) {
                // Only the first two characters of the seconds string are used before the
                // conversion.
                pendingSeekTime = (int) TimeFormatter.toSeconds(times[0], times[1], times[2].substring(0, 2));
                long startTime = file.getLongStartTime();
                long endTime = file.getLongEndTime24Hours();
                long duration = endTime - startTime;
                alarmTotalTime.setText(TimeFormatter.formatDuration((int) duration));
                alarmProgressTime.setText(TimeFormatter.formatDuration((int) (pendingSeekTime - startTime)));
                // This check keeps the duration positive before the division. For example, a file
                // from 3600 to 7200 playing at 5400 gives (5400-3600)*100/3600 = 50.
                if (endTime > startTime) {
                    int progress = (int) ((pendingSeekTime - startTime) * 100L / duration);
                    progressSeekBar.setProgress(progress);
                    alarmSeekBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Stops the clip when recording, or starts one otherwise. Stopping needs isRetryExhausted to
     * be true, otherwise a minimum-time toast appears and recording goes on.
     */
    public final void toggleMontage() {
        if (playback.isRecording()) {// 结束剪辑
            if (playback.isRetryExhausted()) { // 剪辑时间是否达到要求
                noticePath = playback.stopRecord();
                if (noticePath != null) {
                    // The notice with a play icon appears only for .mp4 paths, but any non-null
                    // path stops the timers, sets noticeType to 2 and turns recording off.
                    if (noticePath.endsWith(".mp4")) {
                        showNotice(true, noticePath, "montage_notice");
                    }
                    montageButton.stopTimerWithMontage(R.id.playback_montage);
                    montageScrButton.stopTimerWithMontage(R.id.playback_montage_scr);
                    noticeType = 2;
                    playback.setRecordingEnabled(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // The timers on both clip buttons start and recording is turned on only when startRecord
        // returns true.
        if (playback.startRecord(MyApplication.buildSnapshotPath(playback.getDeviceSn()))) {
            montageButton.startTimerWithMontage(R.id.playback_montage);
            montageScrButton.startTimerWithMontage(R.id.playback_montage_scr);
            playback.setRecordingEnabled(true);
        }
    }

    public void showDatePicker() {
        // Cleared before the dialog opens, so that a dismissal without onDateConfirmed leads to
        // pausePlayback.
        dateChosen = false;
        CalendarDialog calendarDialog = new CalendarDialog(this, calendar, getDevId(), "h264", 0, 0, false);
        calendarDialog.setDateListener(this);
        calendarDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dateChosen) {
                    pausePlayback();
                }
            }
        });
        calendarDialog.showDialog();
        // The play state is read before pausePlayOnError is called, so wasPlaying reflects the
        // state from just before the dialog.
        wasPlaying = playback.getPlayState() == 0;
        playback.pausePlayOnError();
    }

    public void pausePlayback() {
        playback.pausePlay();
    }

    public void togglePause() {
        playback.togglePause();
    }

    @Override
    public void onRestart() {
        idrModel.onResume();
        idrModel.onRestart(queryCallback);
        super.onRestart();
    }

    @Override
    public boolean onSingleTap(View v, MotionEvent event) {
        if (autoHideManager.isShown()) {
            autoHideManager.hideAll();
        } else {
            autoHideManager.showAll();
        }

        fishEyeView.hideInstallHint();
        return false;
    }

    @Override
    public boolean onDown(View v, MotionEvent event) {
        fishEyeView.hideInstallHint();
        return false;
    }

    @Override
    public boolean onTouchUp(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    boolean b = recordAlarmBox.isChecked() & recordRegularBox.isChecked();
                    if (!b && recordRegularBox.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    b = recordAlarmBox.isChecked() & recordRegularBox.isChecked();
                    if (!b && recordAlarmBox.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The remaining gesture callbacks return false and leave these events unconsumed.
     */
    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchCancel(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean canZoom() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onTouchStart(View v, MotionEvent e) {

    }

    @Override
    public void onLockChanged(boolean isLocked) {
    }

    @Override
    public void onWndSelected(boolean selected) {
    }

}
