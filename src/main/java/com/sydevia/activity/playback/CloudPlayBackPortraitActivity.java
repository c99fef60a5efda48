/*
 * Plays cloud-stored recordings of one device channel for a selected day, in a portrait layout
 * with a switchable full-screen mode. initViews binds the views, reads date, device and channel
 * from the launching intent, builds a single CloudPlayback with the fish-eye overlay, wires every
 * listener to this activity and starts a day search. CloudPlayback then calls back into
 * onRecordsLoaded, onPlayStarted, onPlayStateChanged, onRecordFilesFound, onSnapshot and
 * onPlayFinished, which update the time-line fragment, the two file-list fragments and the control
 * buttons. User actions on the seek bar, buttons, record-type boxes and calendar dialog become
 * seekToProgress, searchDay, pause, sound and record calls on that same player. The shared
 * calendar field holds the selected day and is read by every search and seek, while flags such as
 * readyToPlay, seekOnStart, firstLoad and fullScreen coordinate the callbacks.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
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

import app.playback.CloudPlayback;
import app.playback.FindFileLoader;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import alarm.push.AutoHideManager;
import alarm.push.ScreenOrientationManager;

import permission.DeviceInfo;
import app.util.BitmapUtils;
import app.util.DeviceFeatures;
import app.util.ShareHelper;
import app.util.ToastUtils;

import listener.ChannelSwitchListener;
import listener.MessageListener;
import listener.PlayController;
import listener.PlayerListener;
import listener.TimeListener;
import listener.TouchListener;

import loading.LoadingDialog;
import androidx.core.content.ContextCompat;

import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements many listener interfaces so one object can receive callbacks from CloudPlayback, the
 * fragments, the buttons, check boxes, seek bars and the AutoHideManager; most wiring happens in
 * bindListeners and initCloudPlayback.
 */
public class CloudPlayBackPortraitActivity extends BaseActivity3 implements FindFileLoader.Listener,
        PlayController, TimeListener, ButtonCheck.OnButtonCheckListener,
        CompoundButton.OnCheckedChangeListener, ChannelSwitchListener, VideoWndCtrl.WndListener, CalendarDialog.DateSelectListener, MessageListener,
        SquareProgressBar.ProgressListener, TouchListener, PlayerListener, AutoHideManager.Listener {

    public XTitleBar titleBar;
    public FrameLayout wndContainer;

    public ImageView intervalIcon;
    public SeekBar progressBar;
    public BubbleSeekBar alarmSeekBar;
    /**
     * Last value passed to onProgressChanged. onStopTrackingTouch divides it by 100, so it is
     * treated as a percentage of the current file's length.
     */
    public int seekProgress;
    /**
     * Layout params of wndContainer, changed in place to size the video window: screenWidth /
     * aspectRatio high in portrait, MATCH_PARENT in full screen.
     */
    public ViewGroup.LayoutParams wndLayoutParams;

    public TextView alarmTotalText, alarmProgressText;

    /**
     * 16 / 12f is about 1.333. For example, a 1080 px wide screen gives a portrait window height
     * of (int) (1080 / 1.333...) = 810 px.
     */
    public float aspectRatio = 16 / 12f;
    public RelativeLayout wndViews;

    public CheckBox smartPlaySwitch;
    /**
     * Decides the direction of toggleFullScreen, what the title bar back button does and which
     * file fragment downloads in onPermissionGranted.
     */
    public boolean fullScreen = false;

    public ButtonCheck voiceButton, takePhotoButton, stopButton;
    public ButtonCheck voiceButtonScr, takePhotoButtonScr, stopButtonScr;
    public ButtonCheck scrButton;
    /**
     * Buttons of the full-screen control bar alarmCtrlBar. bindListeners wires them through method
     * references instead of onButtonCheckChanged.
     */
    public ButtonCheck alarmPlayButton, alarmVoiceButton, alarmDownloadButton, alarmFullWndButton;
    /**
     * Ring timers shown while a clip is recorded. Their getCutTimes value is pushed into
     * CloudPlayback and checked against the 4 minimum in onMontageClick.
     */
    public RingProgressView montageProgress, montageProgressScr;
    /**
     * Record-type filters. Their combination chooses the arguments of searchDayByTypes, and
     * onTouch stops the last checked box from being cleared.
     */
    public CheckBox regularCheck, alarmCheck;
    public LinearLayout controlsLayout, controlsScrLayout, noticeLayout;
    public RelativeLayout includedFileLayout, alarmCtrlBar;
    public ImageView recordTypeIcon, noticeImage;
    public TextView noticeText, speedText;
    public int noticeType = 0; // 1 snapshot notice, 2 montage notice

    /**
     * noticePath holds the path of the last snapshot or recorded clip, which is shared when the
     * notice strip is tapped.
     */
    public String devId, noticePath;
    /**
     * year through second are overwritten from calendar by each search method.
     */
    public int channelId = 0, year, month, day, hour, minute, second;
    /**
     * Selected day, plus the time of day to jump to when the intent carried one. Searches and
     * seekToProgress read their date from it.
     */
    public Calendar calendar;
    /**
     * Two instances of the same fragment: fileFragment sits in the portrait layout, and
     * includedFileFragment lives inside includedFileLayout, which is visible only in full screen.
     * Both receive the same record list.
     */
    public PlayBackByFileFragment fileFragment, includedFileFragment;
    public PlayBackByTimeFragment timeFragment;
    public FragmentManager fragmentManager;
    /**
     * Carries the delayed restart in onPlayFinished and the notice auto-hide. onDestroy removes
     * everything still queued on it.
     */
    public Handler handler = new Handler();
    public boolean seekOnStart = false; // seek to the time passed in the intent once records are loaded
    /**
     * Wall-clock time of the completion that last triggered a restart, or -1 when none is pending;
     * see onPlayFinished.
     */
    public long lastCompleteTime = -1;
    /**
     * Returned once as true by consumeFirstRun. readIntentExtras clears it when the intent
     * supplies a start time.
     */
    public boolean firstLoad = true;
    public boolean readyToPlay = false;
    /**
     * Second of the day last reported by onRecordFilesFound. onResume seeks back to it when it is
     * above 0, and onDestroy resets it.
     */
    public int savedSeekTime = 0;
    /**
     * Records whether the play state was 0 when the calendar dialog opened.
     */
    public boolean playerIdle;
    public SwitchFishEyeView fishEyeView;
    public CloudPlayback cloudPlayback;
    public AutoHideManager autoHideManager;
    /**
     * Cleared each time the calendar dialog opens and set by onDateConfirmed. The dialog's dismiss
     * listener pauses playback only while it is still false.
     */
    public boolean dateConfirmed = false;
    public ScreenOrientationManager orientationManager;
    /**
     * Window attributes captured in initViews. onResume raises screenBrightness on them and onStop
     * restores it.
     */
    public WindowManager.LayoutParams windowParams;

    @Override
    public void onPlayFinished() {
        // A completion arriving within 60000 ms of the previous one is ignored. For example, the
        // first completion at t=0 restarts play; one at t=30 s returns early; one at t=90 s resets
        // the stamp to -1 and restarts again.
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else {
            if (Calendar.getInstance().getTimeInMillis() - lastCompleteTime < 60000) {
                return;
            } else {
                lastCompleteTime = -1;
            }
        }
        // A restart closes the player, clears every sound button and the full-screen play button,
        // and hides the fish-eye panels.
        Toast.makeText(CloudPlayBackPortraitActivity.this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishInstallPanel();
        fishEyeView.hideFish180Panel();
        cloudPlayback.closePlayer();
        voiceButton.setBtnValue(0);
        voiceButtonScr.setBtnValue(0);
        alarmVoiceButton.setBtnValue(0);
        alarmPlayButton.setBtnValue(0);
        // Waits 1 s, then seeks to second 0, the start of the calendar's day. Posting on handler
        // lets onDestroy cancel the restart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToProgress(0);
            }
        }, 1_000);
    }

    /**
     * Calendar dialog result: switches channel, stops the current play, moves calendar to the
     * picked day and searches again using the record-type filters chosen by the two check boxes.
     * If neither box is checked, no search starts.
     */
    @Override
    public boolean onDateConfirmed(int tabIndex, Date date, String module, int channelId) {
        this.channelId = channelId;
        fileFragment.setChannel(this.channelId);
        includedFileFragment.setSelectMode(false);
        cloudPlayback.stopPlay();
        cloudPlayback.setChannel(this.channelId);

        // Date.getYear counts from 1900, so 1900 is added back. getMonth is zero-based like
        // Calendar.MONTH. The calendar's hour, minute and second are left unchanged.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        if (alarmCheck.isChecked() && regularCheck.isChecked()) {
            searchDayByTypes(0, 0x3FFFFFF);
        } else if (alarmCheck.isChecked() && !regularCheck.isChecked()) {
            searchDayByTypes(0, 0, 12, 8, 18);
        } else if (!alarmCheck.isChecked() && regularCheck.isChecked()) {
            searchDayByTypes(0, 17, 7);
        }

        // Clearing seekOnStart makes the coming onRecordsLoaded start at the day's beginning
        // rather than at calendar's time of day.
        readyToPlay = true;
        seekOnStart = false;

        dateConfirmed = true;
        SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDeviceByMac(module);
        // For devices whose type passes isSpecialCode, the tip shows a one-based channel number;
        // channel 0 displays as 1.
        if (null != dbDeviceInfo && DeviceFeatures.isSpecialCode(dbDeviceInfo.st_7_nType)) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
        }
        return true;
    }

    @Override
    public boolean isSpeedAdjusted() {
        // 获取播放速度
        return cloudPlayback.getPlaySpeed() != 0;
    }

    /**
     * The title bar's right icon opens the date picker.
     */
    public XTitleBar.RightClickListener rightClickListener = new XTitleBar.RightClickListener() {
        @Override
        public void onRightClick() {
            showDateDialog();
        }
    };

    /**
     * Called by a fragment after the user picks a time. Playback seeks first, then the view that
     * did not raise the event is synced: a switch from the file list resets the progress bar and
     * scrolls the time line, while any other source moves the file list.
     */
    @Override
    public void onFragmentSwitch(Class<?> fragment, int second) {
        seekToProgress(second);

        if (fragment == fileFragment.getClass()) {
            progressBar.setProgress(0);
            timeFragment.scrollToTime(second);
        } else {
            fileFragment.seekToPosition(second);
        }
    }

    @Override
    public void onPlayStarted(MsgContent msgContent) {
        stopButton.setBtnValue(1);
        stopButtonScr.setBtnValue(1);

        alarmPlayButton.setBtnValue(1);

        if (cloudPlayback.isLens360()) {
            fishEyeView.showFishMenu();
        } else if (cloudPlayback.isLens180()) {
            fishEyeView.show180Menu();
        }
    }

    @Override
    public void onHidden() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            progressBar.setThumb(thumb);
            progressBar.setPadding(0, 0, 0, 0);

            Drawable thumb2 = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(thumb2);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeedChange(int speedType) {
        int speed = cloudPlayback.getPlaySpeed();
        switch (speedType) {
            case 1:
                // 加速播放
                if (speed > 0 && speed < 2) {
                    speed++;
                } else {// 快速播放2X
                    speed = 1;
                }
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(FunSDK.TS("speed_fast_play") + (speed * 2) + "x");
                break;
            case 2:
                // 减速播放
                if (speed < 0 && speed > -2) {
                    speed--;
                } else {// 慢速播放2X
                    speed = -1;
                }
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(FunSDK.TS("speed_slow_play") + (speed * 2) + "x");
                break;
            case 0:
                // 恢复速度播放
                speed = 0;
                speedText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        cloudPlayback.setPlaySpeed(speed);
    }

    @Override
    public void onRecordsLoaded(Object modelDates, boolean hasData) {
        timeFragment.clearData();
        fileFragment.clearFileList();
        includedFileFragment.clearFileList();

        if (modelDates == null) {
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishInstallPanel();
            cloudPlayback.closePlayer();

            timeFragment.setRootVisible(true);
            // The time fragment's model supplies the empty data used to draw a day with no
            // records.
            timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
            timeFragment.resetPlayTime();
            fileFragment.clearFileList();
            fileFragment.setRootVisible(true);
            fileFragment.showNoRecord();
            includedFileFragment.clearFileList();
            includedFileFragment.showNoRecord();
            ToastUtils.showLongToast(this, FunSDK.TS("Video_Not_Found"), true);
            getHelper().dismissLoading();
        } else {
            // Non-null results are the time-line matrix, cast to char[][]. The file lists are
            // built separately from the media files CloudPlayback holds.
            timeFragment.setRecordData(calendar, (char[][]) modelDates);
            timeFragment.setRootVisible(true);

            CloudMediaFilesBean mci = cloudPlayback.getMediaFiles();

            fileFragment.setFileList(mci.cloudMediaInfoToH264FileData(), hasData);
            fileFragment.setRootVisible(true);

            includedFileFragment.setFileList(mci.cloudMediaInfoToH264FileData(), hasData);

            fishEyeView.setFishShow(devId, channelId);
            getHelper().dismissLoading();

            // With a time from the intent, play jumps to calendar's time of day, given as seconds
            // from midnight, the way seekToProgress expects.
            if (seekOnStart) {
                seekToProgress((int) TimeFormatter.timeToSeconds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
            }
        }
    }

    @Override
    public void onPlayStateChanged(String playKey, int state, int errId, int result) {
        // Play state 0 is treated as playing. The sound buttons are resynced except when result is 9
        // or 10.
        if (cloudPlayback.getPlayState() == 0) {
            stopButton.setBtnValue(1);
            stopButtonScr.setBtnValue(1);

            if (cloudPlayback.isLens360()) {
                fishEyeView.showFishMenu();
            } else if (cloudPlayback.isLens180()) {
                fishEyeView.show180Menu();
            }

            if (result != 9 && result != 10) {
                voiceButtonScr.setBtnValue(cloudPlayback.isSoundEnabled() ? 1 : 0);
                voiceButton.setBtnValue(cloudPlayback.isSoundEnabled() ? 1 : 0);
            }
        } else {
            // Leaving the playing state stops both montage timers and recording. Speed is reset
            // and its label hidden unless the state is 1.
            stopButton.setBtnValue(0);
            stopButtonScr.setBtnValue(0);

            montageProgress.stopTimer();
            montageProgressScr.stopTimer();
            cloudPlayback.setRecordingEnabled(false);
            if (cloudPlayback.getPlayState() != 1) {
                cloudPlayback.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Play/pause button of the full-screen bar. togglePause's result is handed back as the
     * listener result.
     */
    private boolean onPauseToggle(ButtonCheck bc, boolean isCheck) {
        return cloudPlayback.togglePause();
    }

    /**
     * Full-screen sound button. prepareOperation toggles sound only while playing; the button
     * value is then set from the resulting sound state.
     */
    private boolean onVoiceToggle(ButtonCheck bc, boolean isCheck) {
        if (prepareOperation()) {
            alarmVoiceButton.setBtnValue(cloudPlayback.isSoundEnabled() ? 1 : 0);
            return true;
        }
        return false;
    }

    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                onMontageClick();
                break;
            case R.id.remoteplay_interval_iv:
                // Switches the time line between 10 and 60 units per step. shortInterval remembers
                // the choice so exitFullScreen can re-apply it.
                if (!shortInterval) {
                    shortInterval = true;
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalIcon.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    shortInterval = false;
                }
                break;
            case R.id.ll_show_notice_message:
                // Tapping the notice shares the file it shows: an image after a snapshot (type 1),
                // a video after a montage (type 2).
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).shareImage(noticePath);
                }

                if (noticeType == 2) {
                    ShareHelper.getInstance(this).shareVideo(noticePath);
                }
                break;
            default:
                break;
        }
    }

    public boolean shortInterval;

    @Override
    public void onSnapshot(int result, String path, int index) {
        LoadingDialog.getInstance(this).dismiss();
        noticePath = path;
        if (StringUtils.isNotEmpty(noticePath) && result >= 0) {
            showNotice(false, noticePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    @Override
    public void onError(Message msg, MsgContent msgContent) {
        getHelper().dismissLoading();
        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // 下载
        if (fullScreen) {
            includedFileFragment.downloadSelectedFiles();
        } else {
            fileFragment.downloadSelectedFiles();
        }
        startActivity(new Intent(this, DownloadTaskActivity.class));
    }

    @Override
    public boolean isReady() {
        return readyToPlay;
    }

    @Override
    public boolean consumeFirstRun() {
        if (firstLoad) {
            firstLoad = false;
            return true;
        }
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remote_playback_portrait);
        this.calendar = Calendar.getInstance();
        bindViews();
        readIntentExtras();
        initCloudPlayback();
        initSwitchFishEyeView();
        bindListeners();
        searchDayRecords(0);
        windowParams = getWindow().getAttributes();
    }

    /**
     * Despite acting as a check, it also flips the sound state. It returns false with a toast when
     * the play state is not 0, and true after toggling otherwise.
     */
    public final boolean prepareOperation() {
        if (cloudPlayback.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cloudPlayback.isSoundEnabled()) {
            cloudPlayback.disableSound();
        } else {
            cloudPlayback.enableSound();
        }
        return true;
    }

    @Override
    public boolean onButtonCheckChanged(ButtonCheck btn, boolean isCheck) {
        // Each sound button mirrors the new sound state into its twin in the other layout and
        // returns true; other cases fall through to false.
        switch (btn.getId()) {
            case R.id.playback_voice:
                if (prepareOperation()) {
                    voiceButtonScr.setBtnValue(cloudPlayback.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr:
                if (prepareOperation()) {
                    voiceButton.setBtnValue(cloudPlayback.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;

            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // 抓拍
                if (cloudPlayback.snapshot(MyApplication.buildRecordPath(cloudPlayback.getDeviceSn())) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_scr_scr:
                toggleFullScreen();
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                cloudPlayback.togglePause();
                break;
            case R.id.edit_cancle:
                // Cancel closes the bottom edit menu, leaves select mode in both lists and resets
                // the select button to 0.
                toggleBottomMenu();
                fileFragment.toggleUnselectedAlpha();
                fileFragment.setSelectMode(false);
                includedFileFragment.toggleUnselectedAlpha();
                includedFileFragment.setSelectMode(false);
                btn = findViewById(R.id.edit_select);
                btn.setBtnValue(0);
                break;
            case R.id.edit_select:
                // Select mode turns on in both lists when the select button's value is 0.
                fileFragment.setSelectMode(btn.getBtnValue() == 0);
                includedFileFragment.setSelectMode(btn.getBtnValue() == 0);
                return true;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_download:
                String permission_write;
                // From API 33 (TIRAMISU) the request uses READ_MEDIA_VIDEO, and below that
                // WRITE_EXTERNAL_STORAGE. The download itself runs in onPermissionGranted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission_write = Manifest.permission.READ_MEDIA_VIDEO;
                } else {
                    permission_write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permission_write);
                break;
            case R.id.edit_delete:
                // Deletion is requested from both lists, so a selection made in either layout is
                // handled.
                includedFileFragment.deleteSelectedFiles();
                fileFragment.deleteSelectedFiles();
                break;
        }

        return false;
    }

    @Override
    public void onPlayEnabled(boolean isPlayerEnabled) {
        if (isPlayerEnabled) {
            readyToPlay = true;
            searchDayRecords(0);
        }
    }

    public final void toggleFullScreen() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public final void readIntentExtras() {
        // 获取传入的时间
        int sYear = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int sMonth = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int sDay = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int sHour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int sMin = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int sSec = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));

        calendar.set(Calendar.YEAR, sYear);
        calendar.set(Calendar.MONTH, sMonth);
        calendar.set(Calendar.DAY_OF_MONTH, sDay);
        calendar.set(Calendar.HOUR_OF_DAY, sHour);
        calendar.set(Calendar.MINUTE, sMin);
        calendar.set(Calendar.SECOND, sSec);

        // 是否传了时间
        if (getIntent().hasExtra("sec")) {
            seekOnStart = true;
            firstLoad = false;
            readyToPlay = false;
        } else {
            seekOnStart = false;
            firstLoad = true;
        }

        // 获取播放设备ID和通道ID
        devId = getIntent().getStringExtra("devId");
        channelId = getIntent().getIntExtra("chnId", 0);
        // The two file fragments get the same device and channel but different second arguments to
        // setDevice.
        fileFragment.setDevice(devId, 1);
        fileFragment.setChannel(channelId);
        includedFileFragment.setDevice(devId, 0);
        includedFileFragment.setChannel(channelId);

        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (null != info) {
            titleBar.setTitleText(info.getDevName());
            if (DeviceFeatures.isSpecialCode(info.st_7_nType)) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }

        // Portrait is locked here and released in onDestroy.
        orientationManager = ScreenOrientationManager.getInstance();
        orientationManager.lockPortrait(this, true);
        // The delete entry of the edit menu is shown only when DataCenter grants cloud-video
        // delete permission for this device.
        if (DataCenter.getInstance().hasDeleteCloudVideoPermission(devId)) {
            setViewVisibility2(R.id.edit_delete, View.VISIBLE);
        }
    }

    public final void initSwitchFishEyeView() {
        // The fish-eye switch overlays the video window at its bottom-start corner.
        // enterFullScreen moves it to vertical centre and exitFullScreen puts it back.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), cloudPlayback);
        fishEyeView.setLayoutParams(params);
        wndContainer.addView(fishEyeView);
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            // In full screen the back arrow only leaves full screen; otherwise it closes the
            // activity.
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
        timeFragment.setTimeListener(new PlayBackByTimeFragment.OnTimeChangeListener() {
            @Override
            public void onScrollStart() {
                // When the time line starts scrolling, both file lists animate to their thumbnail
                // position.
                fileFragment.animateToThumb();
                includedFileFragment.animateToThumb();
            }

            @Override
            public void onTimeChanged(int seconds) {
            }

            @Override
            public void onScrollIdle() {
            }
        });

        progressBar.setOnSeekBarChangeListener(this);

        scrButton.setOnButtonClick(this);

        montageProgressScr.setOnClickListener(this);
        stopButtonScr.setOnButtonClick(this);
        takePhotoButtonScr.setOnButtonClick(this);
        voiceButtonScr.setOnButtonClick(this);

        montageProgress.setOnClickListener(this);
        stopButton.setOnButtonClick(this);
        takePhotoButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceButton.setOnButtonClick(this);

        fileFragment.setPlayController(this);
        fileFragment.setProgressListener(this);
        fileFragment.setDataListener(this);

        includedFileFragment.setPlayController(this);
        includedFileFragment.setProgressListener(this);
        includedFileFragment.setDataListener(this);

        timeFragment.setCallback(this);
        alarmCheck.setOnTouchListener(this);
        alarmCheck.setOnCheckedChangeListener(this);
        regularCheck.setOnTouchListener(this);
        regularCheck.setOnCheckedChangeListener(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalIcon.setOnClickListener(this);
        autoHideManager.setListener(this);
        // 绑定弹出编辑菜单点击事件

        ButtonCheck downloadButton = findViewById(R.id.edit_download);
        downloadButton.setOnButtonClick(this);
        ButtonCheck cancelButton = findViewById(R.id.edit_cancle);
        cancelButton.setOnButtonClick(this);
        ButtonCheck shareButton = findViewById(R.id.edit_share);
        shareButton.setOnButtonClick(this);
        ButtonCheck s = findViewById(R.id.edit_select);
        s.setOnButtonClick(this);
        ButtonCheck deleteButton = findViewById(R.id.edit_delete);
        deleteButton.setOnButtonClick(this);

        // The full-screen bar uses dedicated handlers instead of the shared onButtonCheckChanged
        // switch.
        alarmPlayButton.setOnButtonClick(this::onPauseToggle);
        alarmVoiceButton.setOnButtonClick(this::onVoiceToggle);
        alarmFullWndButton.setOnButtonClick(this::onFullScreenToggle);
        // The full-screen download button opens the bottom edit menu and toggles dimming of
        // unselected files in the included list.
        alarmDownloadButton.setOnButtonClick(new ButtonCheck.OnButtonCheckListener() {
            @Override
            public boolean onButtonCheckChanged(ButtonCheck btn, boolean isCheck) {
                toggleBottomMenu();
                includedFileFragment.toggleUnselectedAlpha();
                return true;
            }
        });
        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                cloudPlayback.setRecordingTime(montageProgress.getCutTimes());
            }
        });
    }

    private boolean onFullScreenToggle(ButtonCheck buttonCheck, boolean isCheck) {
        toggleFullScreen();
        return true;
    }

    public final void initCloudPlayback() {
        // Needs devId, channelId and calendar already read from the intent. This activity is
        // registered for every player callback used in the file.
        cloudPlayback = new CloudPlayback(this, 1, wndViews, new CloudMediaFilesBean(calendar), devId);
        cloudPlayback.setOnRecordSearchListener(this);
        cloudPlayback.setOnPlayProgressListener(this);
        cloudPlayback.setOnPlayStartListener(this);
        cloudPlayback.setOnPlayStateListener(this);
        cloudPlayback.setOnSnapshotListener(this);
        cloudPlayback.setOnPlayErrorListener(this);
        cloudPlayback.setOnPlayCompleteListener(this);
        cloudPlayback.setChannel(channelId);
    }

    @Override
    public boolean onWndTouch(View view, MotionEvent event) {
        fishEyeView.hideInstallHint();
        return false;
    }

    public final void bindViews() {
        // Created first because later steps register views with it or hide through it.
        autoHideManager = new AutoHideManager();

        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        controlsLayout = findViewById(R.id.playback_controls_layout);
        voiceButton = findViewById(R.id.playback_voice);
        noticeText = findViewById(R.id.tv_show_notice_message);
        // An alpha of 76 out of 255 is about 30% opaque black behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);

        regularCheck = findViewById(R.id.record_regular);
        alarmCheck = findViewById(R.id.record_alarm);

        takePhotoButton = findViewById(R.id.playback_takephoto);
        stopButton = findViewById(R.id.playback_stop);
        montageProgress = findViewById(R.id.playback_montage);

        voiceButtonScr = findViewById(R.id.playback_voice_scr);
        takePhotoButtonScr = findViewById(R.id.playback_takephoto_scr);
        stopButtonScr = findViewById(R.id.playback_stop_scr);
        montageProgressScr = findViewById(R.id.playback_montage_scr);
        scrButton = findViewById(R.id.playback_scr_scr);
        controlsScrLayout = findViewById(R.id.playback_controls_layout_scr);

        montageProgress.setShowCountText(false);
        montageProgressScr.setShowCountText(false);
        titleBar = findViewById(R.id.playback_title);
        intervalIcon = findViewById(R.id.remoteplay_interval_iv);
        wndContainer = findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        // Portrait height comes from the screen width and aspectRatio; see aspectRatio for a
        // worked value.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViews = findViewById(R.id.mywndviews);
        int requestedOrientation = getRequestedOrientation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Controls start hidden when landscape is requested or the window already fills the
        // display height.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || wndLayoutParams.height == dm.heightPixels) {
            autoHideManager.hideAll();
        }
        smartPlaySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressBar = findViewById(R.id.playback_progress_sb);
        speedText = findViewById(R.id.change_play_speed_tv);

        timeFragment.setRecordTypeColorVisible(false);
        recordTypeIcon = findViewById(R.id.iv_record_type);
        recordTypeIcon.setImageResource(R.drawable.ic_record_by_cloud);

        alarmCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayButton = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalText = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        // The full-screen file list is looked up last, from its own fragment container.
        includedFileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        includedFileLayout = findViewById(R.id.rl_record_by_file_fragment_include);
    }

    @Override
    public void onShown() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressBar.setThumb(thumb);
            progressBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);

            Drawable thumb2 = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(thumb2);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton check, boolean isChecked) {
        if (check.getId() == R.id.record_regular) {
            if (isChecked && alarmCheck.isChecked()) {
                cloudPlayback.stopPlay();
                searchDayByTypes(0, 0x3FFFFFF);
            } else if (!isChecked && alarmCheck.isChecked()) {
                cloudPlayback.stopPlay();
                searchDayByTypes(0, 0, 12, 8, 18);
            }
        } else if (check.getId() == R.id.record_alarm) {
            if (isChecked && regularCheck.isChecked()) {
                cloudPlayback.stopPlay();
                searchDayByTypes(0, 0x3FFFFFF);
            } else if (!isChecked && regularCheck.isChecked()) {
                cloudPlayback.stopPlay();
                searchDayByTypes(0, 17, 7);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the player and drops pending runnables, such as the delayed restart and notice
        // hide, so none run after destruction.
        savedSeekTime = 0;
        cloudPlayback.closePlayer();
        handler.removeCallbacksAndMessages(null);
        if (orientationManager != null) {
            orientationManager.unlockOrientation(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback is paused through pausePlayOnError whenever the activity leaves the foreground.
        cloudPlayback.pausePlayOnError();
        super.onPause();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        this.seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA curFile = fileFragment.getCurData();
            if (curFile != null) {
                int startSeconds = (int) (progress * (curFile.getLongEndTime24Hours() - curFile.getLongStartTime())) / 100;
                ((BubbleSeekBar) seekBar).setBubbleText(TimeFormatter.secondsToTime(((int) curFile.getLongStartTime() + startSeconds)));
            }
        }
    }

    @Override
    public void onResume() {
        // Rebinds device and channel each time the activity returns, and shows the controls.
        cloudPlayback.setDevice(devId, channelId);
        fishEyeView.setFishShow(devId, channelId);
        autoHideManager.showAll();

        // A state of 1 is paused; otherwise play resumes at savedSeekTime when one was recorded.
        if (cloudPlayback.getPlayState() == 1) {
            pausePlayback();
        } else if (savedSeekTime > 0) {
            seekToProgress(savedSeekTime);
        }
        super.onResume();

        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // The current brightness is treated as a 0–255 value, scaled to 0–1, raised by 0.1 and
            // capped at 1. For example, 128 gives 0.502 + 0.1 = 0.602.
            float curBrightness = DeviceUtils.getScreenBrightness(this);
            float newBrightness = curBrightness / 255.0f + 0.1f;
            windowParams.screenBrightness = Math.min(newBrightness, 1f);

            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            autoHideManager.setAutoHide(false);
            autoHideManager.showAll();
        }
    }

    @Override
    public void onStop() {
        // A screenBrightness of -1 removes the override set in onResume, so the system brightness
        // applies again.
        windowParams.screenBrightness = -1.0f;
        getWindow().setAttributes(windowParams);

        cloudPlayback.stopPlay();
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA data = fileFragment.getCurData();
            if (data != null) {
                long suppose = (seekProgress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100 + data.getLongStartTime();
                seekToProgress((int) suppose);
                autoHideManager.setAutoHide(true);
                autoHideManager.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean visible;
            switch (v.getId()) {
                case R.id.record_regular:
                    visible = regularCheck.isChecked() & alarmCheck.isChecked();
                    if (!visible && regularCheck.isChecked()) {
                        Toast.makeText(CloudPlayBackPortraitActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    visible = regularCheck.isChecked() & alarmCheck.isChecked();
                    if (!visible && alarmCheck.isChecked()) {
                        Toast.makeText(CloudPlayBackPortraitActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    // 合辑按钮的处理函数
    public final void onMontageClick() {
        // Stopping needs at least 4 cut times on either ring; if both are below 4, only the toast
        // appears and recording continues.
        if (cloudPlayback.isRecording()) {
            if (montageProgress.getCutTimes() < 4 && montageProgressScr.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                // stopRecord returns the clip path. A null path leaves the timers and recording
                // state untouched, and the play-button preview appears only for .mp4 files.
                noticePath = cloudPlayback.stopRecord();
                if (noticePath != null) {
                    if (noticePath.endsWith(".mp4")) {
                        showNotice(true, noticePath, "montage_notice");
                    }
                    montageProgress.stopTimer();
                    montageProgressScr.stopTimer();
                    noticeType = 2;
                    cloudPlayback.setRecordingEnabled(false);
                }
            }
        } else {
            // Timers and recording state start only when startRecord reports success.
            if (cloudPlayback.startRecord(MyApplication.buildSnapshotPath(cloudPlayback.getDeviceSn()))) {
                montageProgress.startTimer();
                montageProgressScr.startTimer();
                cloudPlayback.setRecordingEnabled(true);
            }
        }
    }

    public final void exitFullScreen() {
        // 处理响应UI
        autoHideManager.hideAll();
        autoHideManager.removeView(alarmCtrlBar);
        autoHideManager.removeView(controlsScrLayout);
        autoHideManager.removeView(includedFileLayout);
        autoHideManager.showAll();
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both the fullscreen and no-limits window flags are cleared to bring the status bar back.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params1);

        includedFileLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(0);
        includedFileFragment.setRootVisible(false);

        // Re-applies the remembered interval and scrolls the time line back to its current second.
        timeFragment.setTimeInterval(shortInterval ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentSeconds());
    }

    public void pausePlayback() {
        cloudPlayback.pausePlay();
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


    public final void searchDayRecords(int channelId) {
        // The loading shown here is dismissed in onRecordsLoaded or onError.
        getHelper().showLoading(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Calendar.MONTH is zero-based, so one is added. For example, January is index 0 and is
        // sent as 1.
        int[] dateTime = {year, month + 1, day};
        cloudPlayback.searchDay(dateTime);
    }

    /**
     * Issues the same one-day search as searchDayRecords, using calendar's year, month + 1 and
     * day.
     */
    public final void searchDayByTypes(int channelId, int... filterByTypes) {
        getHelper().showLoading(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] dateTime = {year, month + 1, day};
        cloudPlayback.searchDay(dateTime);
    }

    @Override
    public void onRecordFilesFound(final String[] files, final String[] timeArr) {
        // Acts only after seekToProgress has set the time fragment's suppress flag and at least
        // three time fields arrived. Only the first two characters of the third field are used.
        if (timeFragment.isSuppressScrollSynced() && timeArr.length >= 3) {
            timeFragment.scrollToTimeStrings(timeArr);
            fileFragment.seekToFile(timeArr);
            includedFileFragment.seekToFile(timeArr);
            H264_DVR_FILE_DATA data = fileFragment.getCurData();
            if (data != null) {
                savedSeekTime = (int) TimeFormatter.stringsToSeconds(timeArr[0], timeArr[1], timeArr[2].substring(0, 2));
                long start = data.getLongStartTime();
                long end = data.getLongEndTime24Hours();
                alarmTotalText.setText(TimeFormatter.formatDuration((int) (end - start)));
                // Progress is the seek position's share of the current file. For example, start
                // 3600, end 4200 and position 3900 give 100*300/600 = 50. The end > start check
                // avoids a zero divisor.
                alarmProgressText.setText(TimeFormatter.formatDuration((int) (savedSeekTime - start)));
                if (end > start) {
                    int percentage = (int) (100l * (savedSeekTime - start) / (end - start));
                    progressBar.setProgress(percentage);
                    alarmSeekBar.setProgress(percentage);
                }
            }
        }
    }

    public final void seekToProgress(int second) {
        // Setting this flag is what lets onRecordFilesFound move the time line and file lists to
        // the new position.
        timeFragment.setSuppressScrollSynced(true);
        // Converts midnight of calendar's day to the SDK time type, then adds the offset. For
        // example, second 3900 targets that day's midnight plus 3900 seconds.
        int h264Date = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        h264Date += second;
        cloudPlayback.seekToTime(second, h264Date, null);
        timeFragment.setSecond(0);
    }

    public final void enterFullScreen() {
        // The full-screen bars join auto-hide with slide or fade animations, but auto-hide stays
        // off until a seek-bar drag re-enables it.
        autoHideManager.addViewWithAnimations(alarmCtrlBar, R.anim.bottom_in, R.anim.bottom_out);
        autoHideManager.addViewWithAnimations(controlsScrLayout, R.anim.right_in, R.anim.right_out);
        autoHideManager.addViewWithAnimations(includedFileLayout, R.anim.show, R.anim.hide);
        autoHideManager.setAutoHide(false);
        autoHideManager.showAll();
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(params);

        includedFileLayout.setVisibility(View.VISIBLE);
        includedFileFragment.setRootVisible(true);
        // The calendar icon is hidden in full screen, and exitFullScreen restores it.
        titleBar.setRightVisible(View.GONE);
    }

    /**
     * Show calendar dialog and pause playing
     */
    public void showDateDialog() {
        dateConfirmed = false; // recover flag when show
        // Opening the dialog pauses playback. Dismissing it without confirming a date pauses
        // through pausePlayback, while a confirmed date starts a new search.
        CalendarDialog dialog = new CalendarDialog(this, calendar, getDevId(), "h264", 1, 0, true);
        dialog.setChannel(channelId);
        dialog.setDateListener(this);
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dateConfirmed)
                    pausePlayback();
            }
        });
        dialog.showDialog();

        // Whether the player was in state 0 is noted before pausePlayOnError changes it.
        playerIdle = cloudPlayback.getPlayState() == 0;
        cloudPlayback.pausePlayOnError();
    }

    public void toggleBottomMenu() {
        // Flips the bottom edit menu between VISIBLE and GONE and pauses playback.
        findViewById(R.id.playback_bottom_menu).setVisibility(findViewById(R.id.playback_bottom_menu)
                .getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        cloudPlayback.pausePlayOnError();
    }

    public void setBottomMenuVisible(boolean show) {
        setViewVisibility2(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
    }

    public final void showNotice(boolean showPlayBtn, final String filePath, final String noticeStr) {
        // With a path, the thumbnail is loaded and the play overlay shown only for clips; the
        // notice text is then looked up by key.
        if (filePath != null) {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility2(R.id.iv_show_play_btn, showPlayBtn ? View.VISIBLE : View.GONE);

            BitmapUtils.loadImage(this, noticeImage, filePath);
        } else {
            setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(noticeStr));
        noticeLayout.getVisibility();
        noticeLayout.setVisibility(View.VISIBLE);
        // noticeLayout serves as the callback token, so a new notice cancels the pending hide of
        // an earlier one. For example, two notices 2 s apart stay visible until 5 s after the
        // second.
        handler.removeCallbacksAndMessages(noticeLayout);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                noticeLayout.setVisibility(View.GONE);
            }
        }, noticeLayout, SystemClock.uptimeMillis() + 5_000);// 5 second
    }

    @Override
    public boolean isFullScreenAllowed() {
        return true;
    }

    @Override
    public void onPermissionResult(boolean online, DeviceInfo device) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    @Override
    public void onLockChanged(boolean locked) {
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onTouchDown(View v, MotionEvent event) {
    }

    @Override
    public boolean onLongPress(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onShowPress(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
}
