/*
 * Plays one device's cloud recordings for one day and channel, with a file-list fragment and a
 * timeline fragment side by side. Start-up finds the views, reads the device, channel and moment
 * from the intent, builds a CloudPlayback controller and asks it for the day's records. The result
 * arrives in onSearchResult, which fills both fragments and may seek to the requested time.
 * Play-time reports come back through onPlayTimeUpdate and move the timeline, file list and
 * progress bar. Picks from either fragment, the seek bar or the calendar go through seekToTime or
 * a new day query, and orientation changes switch between a fixed-ratio window and full screen.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.lifecycle.Lifecycle;

import device.ability.AbilityManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.BaseActivity3;
import app.errors.ErrorManager;
import app.popup.CalendarPopup;
import androidx.core.content.ContextCompat;
import app.util2.CryptoUtils;
import permission.DeviceInfo;
import app.jalsazo.DeviceLoginHandler;
import events.EventDispatcher;
import http.ApiResponse;
import http.Call2;
import http.Callback2;
import listener.ActivityCallback;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.GestureCallback;
import listener.MessageListener;
import listener.PlaybackCallback;
import listener.PlayerListener;
import loading.LoadingDialog;
import media.PlayInfo;
import app.network.ApiClient;
import app.network.MallApi;
import app.playback.CloudPlayback;
import app.playback.FindFileLoader;
import region.RegionLoader;
import alarm.push.AutoHideManager;
import alarm.push.ScreenOrientationManager;
import app.store.PrefsStore;
import common.DeviceUtils;
import common.HashUtils;
import common.PreferenceHelper;
import common.TimeFormatter;
import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.DeviceFeatures;
import app.util.FishEyeFrameCache;
import app.util.IdGenerator;
import app.util.Logger;
import app.util.ShareHelper;
import app.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * 云录像回放界面
 * 支持按文件列表和按时间轴两种模式回放云端录像
 */
public class CloudPlayBackActivity extends BaseActivity3 implements FindFileLoader.Listener, ActivityCallback,
        PlaybackCallback, ButtonCheck.ButtonCheckListener, CompoundButton.OnCheckedChangeListener, ChannelSwitchListener,
        VideoWndCtrl.WindowCallback, CalendarDialog.DateSelectListener, MessageListener,
        SquareProgressBar.ProgressListener, GestureCallback, PlayerListener, AutoHideManager.Listener {

    /**
     * The single playback controller: every play, seek, record and query in this activity goes
     * through it. initPlayer creates it before initFishEyeView wraps it.
     */
    public CloudPlayback playerController;
    /**
     * Holds the video views and the fish-eye switch view. Its layout params are kept in
     * wndLayoutParams and resized when entering or leaving full screen.
     */
    public FrameLayout wndLayout;
    public RelativeLayout wndViews;
    public SwitchFishEyeView fishEyeView;

    public boolean isFullScreen = false; // 全屏 / 固定大小
    public int noticeType = 0; // 提示类型：1 截图，2 录像
    /**
     * Path of the last snapshot or clip; the notice tap handler shares it according to noticeType.
     */
    public String mediaPath;

    /**
     * Copies of the calendar fields taken at each day query. month holds Calendar's 0-based value,
     * and hour comes from Calendar.HOUR, the 12-hour field.
     */
    public int year, month, day, hour, minute, second;
    public String devId;
    public int chnId;
    public boolean isNvr;
    /**
     * Groups the overlay bars so that a single tap or a seek-bar drag can show or hide them
     * together. Full-screen bars are added and removed as the orientation changes.
     */
    public AutoHideManager autoHideManager;
    /**
     * Whether playback was running when the calendar opened. The calendar's dismiss callback
     * resumes playback only if this is true and no date was confirmed.
     */
    public boolean wasPlaying;
    /**
     * Created while the activity is constructed on the main thread, so its posts run there. It
     * carries the notice auto-hide and the delayed replay, and onDestroy clears both.
     */
    public Handler handler = new Handler();
    /**
     * Set when the intent carries "sec". It stays true until a date is confirmed, so every search
     * result before then seeks to the intent's time of day, including re-queries from the
     * record-type boxes.
     */
    public boolean needSeekToTime = false; // 进入时带有时间，需要定位播放
    /**
     * Reported to the fragments through hasSelectedDate(). It is set after a calendar pick or a
     * successful device login callback.
     */
    public boolean hasSelectedDate = false;
    /**
     * Seconds since midnight of the shown day, taken from the player's time strings. onResume
     * seeks back to it when the player is not simply paused; 0 means no seek.
     */
    public int playTimeSeconds = 0; // 当前播放位置（秒）
    /**
     * Width divided by height of the small window, 4:3 by default. A 1080-pixel-wide screen gives
     * a window about 810 pixels tall after the int cast. It is replaced by the stream's own ratio
     * only for an upright fish-eye stream.
     */
    public float videoRatio = 1.3333334F;
    /**
     * Set by onDateConfirmed so the calendar's dismiss callback does not resume the old stream
     * while a new day is being queried.
     */
    public boolean dateSelected = false;
    public boolean isCoinTask; // 从金币任务进入
    /**
     * Set only after a silent device login succeeds. onDestroy then returns the device to the
     * sleep queue when the screen was opened from a coin task.
     */
    public boolean hasWokenDevice;
    /**
     * Lets the first empty search fall back to the latest recorded day of the month. Any result or
     * play failure clears it, so later empty results show the no-record state instead.
     */
    public boolean firstSearch = true;
    /**
     * True when updateDisplayLayout judges the stream to be an upright fish-eye image. Double taps
     * and window sizing depend on it.
     */
    public boolean isFishEyeVertical;
    /**
     * While set, onPlayTimeUpdate leaves the progress bar alone, so play-time reports do not fight
     * the user's drag.
     */
    public boolean isTrackingTouch = false; // 正在拖动进度条
    /**
     * One-shot flag read by shouldAutoPlayFirst. It is false when the intent asks for a moment, so
     * the first file of the day is not started on its own.
     */
    public boolean autoPlayFirst = true;
    /**
     * -1 means playback has not completed yet.
     */
    public long lastCompleteTime = -1L; // 上次播放完成后重播的时间
    /**
     * Mirrors the bottom panel state set by setBottomLayoutBelow. While it is true,
     * updateDisplayLayout leaves the timeline fragment visible.
     */
    public boolean isBottomExpanded;
    /**
     * Last progress value seen by onProgressChanged, from 0 to 100. onStopTrackingTouch turns it
     * into the seek target.
     */
    public int seekProgress;
    /**
     * Lets the playback-success analytics event fire only on the first completion report.
     */
    public boolean firstPlaySuccess = true;

    /**
     * Locks portrait at start, switches between portrait and landscape on request, and is unlocked
     * in onDestroy.
     */
    public ScreenOrientationManager orientationManager;
    /**
     * Window attributes captured at the end of initViews. onResume raises the brightness through
     * them and onStop restores the default, so both need initViews to have run.
     */
    public WindowManager.LayoutParams windowAttrs;

    /**
     * Both fragments are declared in the layout and looked up in findViews. readIntentExtras and
     * bindListeners use them, so findViews must run first.
     */
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public FragmentManager fragmentManager;

    // 标题栏
    public XTitleBar titleBar, titleBarScr;

    // 全屏操作栏
    public LinearLayout controlsLayoutScr;
    // 竖屏操作栏
    public LinearLayout controlsLayout;

    /**
     * Each portrait control has a full-screen twin named with Scr. The handlers update both, so
     * they agree after an orientation change.
     */
    public ButtonCheck voiceBtn;
    public ButtonCheck takePhotoBtn;
    public RingProgressView montageView;
    public ButtonCheck stopBtn;
    public ButtonCheck scaleBtn;
    public ButtonCheck voiceScrBtn;
    public ButtonCheck takePhotoScrBtn;
    public LinearLayout noticeLayout;
    public ImageView noticeImageIv;
    public TextView noticeMessageTv;
    public RingProgressView montageScrView;
    public ButtonCheck stopScrBtn;
    public ButtonCheck playbackScaleBtn;
    public ButtonCheck playbackScaleScrBtn;
    public ButtonCheck fullBtn;
    public ButtonCheck fullScrBtn;
    public ButtonCheck downloadScrBtn;

    public TextView scaleTitleTv;
    /**
     * The live params object of wndLayout. Code changes its width and height in place, and the
     * next layout pass applies them.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * The day being browsed; before the first search it also holds the moment requested by the
     * intent. Date picks change only its year, month and day.
     */
    public Calendar calendar;

    public ImageView recordTypeIv, dateIv;
    /**
     * Decide which record types a re-query covers. onTouch keeps at least one of them checked.
     */
    public CheckBox regularCb, alarmCb;

    public ImageView intervalIv;
    public RelativeLayout bottomLayout;

    // 时间轴刻度是否为分钟
    public boolean isMinuteInterval;

    public CheckBox smartPlaySwitch;
    public SeekBar progressSeekBar; // 回放进度条
    public TextView speedTv; // 倍数显示

    // 标题栏点击
    public XTitleBar.RightClickListener rightClickListener = new XTitleBar.RightClickListener() {

        @Override
        public void onRightClick() {
            // Opens the calendar picker, which also pauses playback; the analytics event records
            // this entry point.
            showCalendarDialog();
            new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_CALENDER).put("rect_point", "\u9876\u90e8").track();
        }
    };

    /**
     * No SDK message is processed here and the method always returns 0. Playback results reach
     * this activity through the listeners registered in initPlayer.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The calls below depend on their order. readIntentExtras writes to the fragments and
        // title bars found by findViews, and initPlayer needs the calendar, device and channel set
        // by readIntentExtras. initFishEyeView wraps the player, and bindListeners needs all of
        // them.
        setContentView(R.layout.activity_remoteplayback);
        calendar = Calendar.getInstance();
        findViews();
        readIntentExtras();
        initPlayer();
        initFishEyeView();
        bindListeners();

        new AnalyticsEvent(TrackEvent.INTO_PAGE_CLOUD_PLAY_BACK).track();

        // When the device's details are not yet known, a silent login runs first and the day query
        // starts only after it succeeds. If the login fails, no query is made and the screen stays
        // empty.
        if (DataCenter.getInstance().isDeviceInfoMissing(this, devId)) {
            DeviceLoginHandler deviceLogin = new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {

                @Override
                public Context getContext() {
                    return CloudPlayBackActivity.this;
                }

                @Override
                public void showLoading(boolean visible) {
                    if (visible) {
                        LoadingDialog.getInstance(getContext()).show();
                    } else {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                }

                @Override
                public void onLoginResult(String loginDevId, boolean success, int arg1) {
                    if (success) {
                        // Remembered so that onDestroy can put the device back to sleep after a
                        // coin task.
                        hasWokenDevice = true;
                        queryRecordsOnDate(0);
                    }
                }
            });
            deviceLogin.setSilent(true).startLogin(devId, true);
        } else {
            queryRecordsOnDate(0);
        }
        // Captured last, so onResume and onStop work on this same attributes object.
        windowAttrs = getWindow().getAttributes();
    }

    /**
     * 初始化数据
     */
    public final void readIntentExtras() {
        // Each date field falls back to the current time in the fresh calendar. The month extra
        // must be 0-based like Calendar.MONTH, because it goes into the calendar unchanged.
        int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int min = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int sec = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        // Only the presence of "sec" decides whether to seek. An intent with a date but no "sec"
        // still auto-plays the first file of that day.
        if (getIntent().hasExtra("sec")) {
            needSeekToTime = true;
            autoPlayFirst = false;
            hasSelectedDate = false;
        } else {
            needSeekToTime = false;
            autoPlayFirst = true;
        }

        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", 0);
        isNvr = getIntent().getBooleanExtra("isNvr", false);

        // The fragment comes from findViews, so this line needs findViews to have run; the 1 is
        // passed through as-is.
        fileFragment.setDevice(devId, 1);
        fileFragment.setChannel(chnId);

        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        if (dev != null) {
            titleBar.setTitleText(dev.getDevName());
            titleBarScr.setTitleText(dev.getDevName());
            // The channel is shown 1-based in the title, so channel 0 appears as channel 1.
            if (DeviceFeatures.isKnownCode(dev.st_7_nType) || DeviceFeatures.hasMultipleChannels(this, dev.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
            }
        }

        orientationManager = ScreenOrientationManager.getInstance();
        // Starts locked in portrait; switchScreenOrientation later asks the same manager for
        // landscape.
        orientationManager.lockPortrait(this, true);

        if (DataCenter.getInstance().hasDeleteCloudVideoPermission(devId)) {
            setViewVisibility(R.id.edit_delete, View.VISIBLE);
        }

        // 读取显示模式偏好，初始化标题文字
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            // A saved value of 0 selects the adaptation display. Any other value, including the
            // default 1, selects full-screen display with all three scale buttons set to 1.
            d_setAdaptationDisplay();
        } else {
            scaleTitleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleBtn.setBtnValue(1);
            playbackScaleBtn.setBtnValue(1);
            playbackScaleScrBtn.setBtnValue(1);
        }

        // Fish-eye or picture-in-picture channels start with the scale buttons hidden. The
        // fish-eye frame callback in initPlayer can show them again.
        if (DataCenter.getInstance().isFishEyeOrPipMode(this, devId, chnId)) {
            playbackScaleBtn.setVisibility(View.GONE);
            playbackScaleScrBtn.setVisibility(View.GONE);
        }

        // Starts an asynchronous fetch of capture-size settings for this device type. Only later
        // snapshots use its result.
        fetchDeviceTypeConfig();
    }

    /**
     * Sets the label and the three scale buttons to the adaptation state. Unlike
     * toggleDisplayMode, it does not save the preference.
     */
    private void d_setAdaptationDisplay() {
        scaleTitleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
        scaleBtn.setBtnValue(0);
        playbackScaleBtn.setBtnValue(0);
        playbackScaleScrBtn.setBtnValue(0);
    }

    /**
     * 初始化鱼眼切换视图
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        // Needs the player from initPlayer. The view sits bottom-left, 40 dp above the bottom
        // edge, the same placement exitFullScreen restores.
        fishEyeView = new SwitchFishEyeView(this.getApplication(), playerController);
        parm.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 40.0F));
        fishEyeView.setLayoutParams(parm);
        wndLayout.addView(fishEyeView);
    }

    // 绑定监听
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // In full screen the back action first returns to portrait instead of closing the
                // screen.
                if (isFullScreen) {
                    switchScreenOrientation();
                } else {
                    finish();
                }
            }
        });
        titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isFullScreen) {
                    switchScreenOrientation();
                } else {
                    finish();
                }
            }
        });

        // 全屏显示 适应屏幕
        scaleTitleTv.setOnClickListener(view -> toggleDisplayMode(view));
        dateIv.setOnClickListener(view -> onDateIconClick(view));
        titleBar.setRightIvClick(rightClickListener);
        // The album icon of the shared layout belongs to card playback only.
        titleBar.setSecondRightIvVisible(View.GONE);

        timeFragment.setTimeListener(new PlayBackByTimeFragment.OnTimeChangeListener() {
            @Override
            public void onScrollStart() {
                // Starting a timeline drag tells the file list to animate to its thumbnail state.
                // The other two timeline events are ignored here.
                fileFragment.animateToThumb();
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public void onTimeChanged(int time) {
            }
        });

        // The activity handles the seek bar itself. onStartTrackingTouch, onProgressChanged and
        // onStopTrackingTouch turn a drag into a seek within the current file.
        progressSeekBar.setOnSeekBarChangeListener(this);

        montageScrView.setOnClickListener(this);
        stopScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        voiceScrBtn.setOnButtonClick(this);
        montageView.setOnClickListener(this);
        stopBtn.setOnButtonClick(this);
        takePhotoBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceBtn.setOnButtonClick(this);

        // Both fragments report back to this activity. The file fragment also asks it whether to
        // auto-play and whether a date was picked.
        fileFragment.setPlayController(this);
        fileFragment.setProgressListener(this);
        fileFragment.setDataListener(this);
        timeFragment.setCallback(this);

        // 告警录像
        alarmCb.setOnTouchListener(this);
        // The touch listener runs before the checked state changes and can veto it. That is how
        // onTouch keeps at least one record type selected.
        alarmCb.setOnCheckedChangeListener(this);
        // 常规录像
        regularCb.setOnTouchListener(this);
        regularCb.setOnCheckedChangeListener(this);
        // 智能回放
        smartPlaySwitch.setOnClickListener(this);
        // 时间轴刻度切换按钮
        intervalIv.setOnClickListener(this);

        // 自动隐藏控制
        autoHideManager.setOnVisibilityListener(this);

        scaleBtn.setOnButtonClick(this);
        playbackScaleBtn.setOnButtonClick(this);
        playbackScaleScrBtn.setOnButtonClick(this);
        fullBtn.setOnButtonClick(this);
        fullScrBtn.setOnButtonClick(this);
        downloadScrBtn.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);

        montageView.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // Each update of the portrait ring view passes its cut count to the player, so the
                // player's count follows that view.
                playerController.setRecordCutTimes(montageView.getCutTimes());
            }
        });
    }

    /**
     * 初始化回放播放器，设置回调接口
     */
    public final void initPlayer() {
        // The media-files bean is built from the calendar at this moment, so readIntentExtras must
        // already have set the requested day. The 1 is passed through unchanged.
        playerController = new CloudPlayback(this, 1, wndViews, new CloudMediaFilesBean(calendar), devId);
        playerController.setOnFindFileListener(this);
        playerController.setOnPlayTimeListener(this);
        playerController.setOnPlayErrorListener(this);
        playerController.setOnPlayStateListener(this);
        playerController.setOnWndListener(this);
        playerController.setOnCaptureListener(this);
        playerController.setOnPlayCompleteListener(this);
        playerController.setChannel(chnId);

        FrameCallback fishEyeFrameCallback = new FrameCallback() {

            private void handleFishEyeFrame(SDK_FishEyeFrame info) {
                // A software fish-eye frame with lens type 9 turns fish-eye handling off, shows
                // the scale buttons again and re-runs the layout.
                if (((SDK_FishEyeFrameSW) info).st_1_lensType == 9) {
                    playbackScaleBtn.setVisibility(View.VISIBLE);
                    playbackScaleScrBtn.setVisibility(View.VISIBLE);
                    playerController.setFishEyeEnabled(false);
                    updateDisplayLayout();
                }
            }

            @Override
            public void onFrameReceived(PlayInfo playInfo, SDK_FishEyeFrame info) {
                if (info instanceof SDK_FishEyeFrameSW) {
                    // Posting to the main looper keeps the view changes on the UI thread, whatever
                    // thread delivers the frame.
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(info));
                }
            }
        };

        playerController.setOnFishEyeFrameListener(fishEyeFrameCallback);
    }

    /**
     * 查找界面上的各类控件
     */
    public final void findViews() {
        // Created before anything else here, because the orientation check further down may hide
        // it straight away.
        autoHideManager = new AutoHideManager();

        fragmentManager = getSupportFragmentManager();
        // Both fragments are declared in the layout, so they exist once setContentView has run.
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
        voiceBtn = (ButtonCheck) findViewById(R.id.playback_voice);

        noticeMessageTv = (TextView) findViewById(R.id.tv_show_notice_message);
        // A translucent black backing, alpha 76 of 255, keeps the notice text readable over the
        // video.
        noticeMessageTv.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImageIv = (ImageView) findViewById(R.id.iv_show_notice_message);

        regularCb = (CheckBox) findViewById(R.id.record_regular);
        alarmCb = (CheckBox) findViewById(R.id.record_alarm);

        // 竖屏
        takePhotoBtn = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopBtn = (ButtonCheck) findViewById(R.id.playback_stop);
        montageView = (RingProgressView) findViewById(R.id.playback_montage);

        // 全屏
        voiceScrBtn = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageScrView = (RingProgressView) findViewById(R.id.playback_montage_scr);
        // The ring views draw their timers without a count label. Only the full-screen one gets
        // its own image pair.
        montageView.setShowCountText(false);
        montageScrView.setShowCountText(false);
        montageScrView.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});

        controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);

        scaleBtn = (ButtonCheck) findViewById(R.id.playback_scale);
        playbackScaleBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale);
        playbackScaleScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
        fullBtn = (ButtonCheck) findViewById(R.id.bc_playback_full);
        fullScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
        downloadScrBtn = (ButtonCheck) findViewById(R.id.playback_download_scr);

        titleBar = (XTitleBar) findViewById(R.id.playback_title);
        titleBarScr = (XTitleBar) findViewById(R.id.playback_title_scr);

        scaleTitleTv = (TextView) findViewById(R.id.tv_playback_title_bar_scale);
        dateIv = (ImageView) findViewById(R.id.iv_playback_title_bar_date);
        intervalIv = (ImageView) findViewById(R.id.remoteplay_interval_iv);

        wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayoutParams = wndLayout.getLayoutParams();
        // The starting height comes from the screen width and the default 4:3 ratio.
        wndLayoutParams.height = (int) (screenWidth / videoRatio);

        wndViews = (RelativeLayout) findViewById(R.id.mywndviews);

        int orientation = getRequestedOrientation();
        // 如果开始就是横屏或窗口占满屏幕高度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // If the screen starts in landscape, or the window already fills the display height, the
        // overlays start hidden.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || wndLayoutParams.height == metrics.heightPixels) {
            autoHideManager.hide();
        }

        smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);

        // Sharing is not offered on this screen. The button stays gone, and its handler only shows
        // a not-supported toast.
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);
        speedTv = (TextView) findViewById(R.id.change_play_speed_tv);

        // Cloud records are drawn without per-type colours on the timeline, and the icon marks
        // their source as the cloud.
        timeFragment.setRecordTypeColorVisible(false);
        recordTypeIv = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeIv.setImageResource(R.drawable.ic_record_by_cloud);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
    }

    /**
     * 切换横竖屏
     */
    public final void switchScreenOrientation() {
        // Only requests the new orientation. The layout switch itself happens in
        // onConfigurationChanged when the system reports the change.
        if (isFullScreen) {
            orientationManager.lockPortrait(this, true);
        } else {
            orientationManager.lockLandscape(this, true);
        }
    }

    /**
     * 设置视频显示布局
     */
    public final void updateDisplayLayout() {
        // Sizing depends on three things: the saved display mode (0 fits the video, other values
        // crop to fill), the stream's width-to-height ratio, and whether the stream is an upright
        // fish-eye. Fit mode passes the whole box to setVideoSize; crop mode passes the stream
        // ratio and the box to setCrop.
        int mode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1);
        float ratio = playerController.getVideoRatio();
        int type = playerController.getVideoMode();

        // The cache key is the device id and the channel id joined as strings.
        SDK_FishEyeFrame info = FishEyeFrameCache.getInstance()
                .getFrame(playerController.getDevId() + playerController.getChnId());
        // All three conditions must hold: lens type 9 in a software frame, a ratio below 1 (taller
        // than wide) and video mode 24.
        isFishEyeVertical = (info instanceof SDK_FishEyeFrameSW) && ((SDK_FishEyeFrameSW) info).st_1_lensType == 9
                && ratio < 1.0F && type == 24;
        if (isFishEyeVertical) {
            playbackScaleBtn.setVisibility(View.GONE);
            playbackScaleScrBtn.setVisibility(View.GONE);
            // The upright ratio replaces the 4:3 default, so later sizing, such as exitFullScreen,
            // uses the stream's own shape.
            videoRatio = ratio;
        }
        if (isFullScreen) {
            // 全屏
            if (mode == 0 || isFishEyeVertical) {
                playerController.setVideoSize(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
            } else {
                playerController.setCrop(playerController.getVideoRatio(), 1, DeviceUtils.getScreenWidth(this),
                        DeviceUtils.getScreenHeight(this));
            }
        } else {
            // 固定大小
            if (isFishEyeVertical) {
                ViewGroup.LayoutParams params = wndLayoutParams;
                // Example: a ratio of 0.5625 on a 1080-pixel-wide screen makes the window 1920
                // pixels tall. The inherited screenHeight is overwritten with that height.
                params.height = (int) (screenWidth / ratio);
                params.width = screenWidth;
                screenHeight = params.height;
                playerController.setVideoSize(screenWidth, screenHeight);
            } else {
                // Outside the upright case, the small-window box height is the width divided by
                // videoRatio. Mode 0 fits the video into that box and other modes crop to fill it.
                if (mode == 0) {
                    playerController.setVideoSize(screenWidth, (int) (screenWidth / videoRatio));
                } else {
                    playerController.setCrop(playerController.getVideoRatio(), 1, screenWidth,
                            (int) (screenWidth / videoRatio));
                }
            }
        }
        if (isFishEyeVertical) {
            // An upright fish-eye forces video mode 24 and a split mode of 1 or 2. Any other split
            // mode is replaced by 1.
            playerController.setVideoMode(24);
            int splitMode = playerController.getSplitMode();
            if (splitMode != 1 && splitMode != 2) {
                playerController.setSplitMode(1);
            }
            // The timeline stays hidden unless the bottom panel is expanded. The file fragment's
            // top bar then opens or closes that panel through setBottomLayoutBelow.
            if (!isBottomExpanded) {
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setTopBarVisible(true);
            fileFragment.setTopBarListener(show -> setBottomLayoutBelow(show));
        }
    }

    @Override
    public boolean hasSelectedDate() {
        return hasSelectedDate;
    }

    @Override
    public boolean shouldAutoPlayFirst() {
        // One-shot: the first call after start returns true and clears the flag, and every later
        // call returns false.
        if (autoPlayFirst) {
            autoPlayFirst = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isSpeedAdjusted() {
        // Any speed other than 0 counts as adjusted. onSpeedChange uses 0 for normal speed.
        return playerController.getPlaySpeed() != 0;
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        playerController.resumePlay();
    }

    public final void queryRecordsByType(int type, int... fileTypes) {
        // Shows the searching dialog and asks the player for the calendar's day. The SDK request
        // uses a 1-based month, hence month + 1. The result comes back through onSearchResult,
        // which dismisses the dialog.
        getHelper().show(FunSDK.TS("Searching"));

        year = calendar.get(Calendar.YEAR);
        // 从0开始，需要+1
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        int[] bg = {year, month + 1, day};
        playerController.searchDay(bg);
    }

    public final void queryRecordsOnDate(int type) {
        // Builds the same request from the current calendar as queryRecordsByType. It serves
        // start-up, the login callbacks and the month fallback.
        getHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        // 从0开始，需要+1
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        int[] bg = {year, month + 1, day};
        playerController.searchDay(bg);
    }

    /**
     * 当天无录像时，查询当月最后一个有录像的日期
     */
    public final void searchLatestMonthRecord() {
        // Asks for this channel's month calendar. The callback either queries the latest recorded
        // day or shows the empty state.
        CalendarMonthLoader query = new CalendarMonthLoader(devId, chnId);
        query.setCallback(new CalendarMonthLoader.Callback2() {
            @Override
            public void onResult(boolean success, OPSCalendarMonth monthInfo) {
                if (success && monthInfo != null && monthInfo.getRecordMap().size() > 0) {
                    // Scans days 31 down to 1 for a key made of the year, a two-digit month and a
                    // two-digit day; month 3 and day 7 give the year followed by 0307. If nothing
                    // matches, the loop reaches 0 and the day is clamped to 1.
                    int recordDay = 31;
                    while (true) {
                        if (recordDay <= 0) {
                            recordDay = 1;
                            break;
                        }
                        String monthText = monthInfo.getMonth() > 9
                                ? String.valueOf(monthInfo.getMonth()) : "0" + monthInfo.getMonth();
                        String key = recordDay > 9
                                ? String.valueOf(monthInfo.getYear()) + monthText + recordDay
                                : String.valueOf(monthInfo.getYear()) + monthText + "0" + recordDay;
                        if (monthInfo.getRecordMap().containsKey(key)) {
                            break;
                        }
                        recordDay--;
                    }
                    // The map uses 1-based months and Calendar 0-based, hence the minus one.
                    // firstSearch is already false, so an empty result for this day shows the
                    // no-record state instead of searching again.
                    calendar.set(monthInfo.getYear(), monthInfo.getMonth() - 1, recordDay);
                    queryRecordsOnDate(0);
                    return;
                }
                // Reached when the month request fails or holds no records. Playback stops, the
                // timeline and file list show the empty state, and the progress bar is hidden.
                fishEyeView.hideFish180Panel();
                fishEyeView.hideFishInstallPanel();
                playerController.stopPlay();
                timeFragment.setRootVisible(true);
                timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
                timeFragment.resetPlayTime();
                fileFragment.clearFileList();
                fileFragment.setRootVisible(true);
                fileFragment.showNoRecord();
                ToastUtils.showLongToast(CloudPlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);
                getHelper().dismiss();
                progressSeekBar.setVisibility(View.GONE);
            }
        });
        getHelper().show(FunSDK.TS("Searching"));
        query.requestMonth(calendar, 1, 0);
    }

    @Override
    public void onSearchResult(Object obj, boolean search) {
        // Both fragments are cleared first, so a stale day does not stay visible whichever branch
        // follows.
        timeFragment.clearData();
        fileFragment.clearFileList();

        if (obj == null) {
            // A null result means the day had no records. Only the first search of the screen gets
            // the month fallback.
            if (firstSearch) {
                firstSearch = false;
                searchLatestMonthRecord();
                return;
            }
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishInstallPanel();
            playerController.stopPlay();
            playerController.resetPlay();
            timeFragment.setRootVisible(true);
            timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
            timeFragment.resetPlayTime();
            fileFragment.clearFileList();
            fileFragment.setRootVisible(true);
            fileFragment.showNoRecord();
            // 录像查询数据为null显示提示
            ToastUtils.showLongToast(this, FunSDK.TS("Video_Not_Found"), true);
            getHelper().dismiss();
            progressSeekBar.setVisibility(View.GONE);
            downloadScrBtn.setVisibility(View.GONE);
            return;
        }
        // A non-null result is the day's record matrix for the timeline. The file list is taken
        // from the player's media files, not from this object.
        updateVidSupport();
        firstSearch = false;

        timeFragment.setRecordData(calendar, (char[][]) obj);

        /*
         * 更新文件搜索结果
         */
        timeFragment.setRootVisible(true);
        CloudMediaFilesBean cloudMediaFilesBean = playerController.getMediaFiles();
        fileFragment.setFileList(cloudMediaFilesBean.cloudMediaInfoToH264FileData(), search);

        fileFragment.setRootVisible(true);

        progressSeekBar.setVisibility(View.VISIBLE);
        downloadScrBtn.setVisibility(View.VISIBLE);
        fishEyeView.setFishShow(devId, chnId);

        getHelper().dismiss();

        /*
         * 带时间进入时，这里需要定位时间
         */
        if (needSeekToTime) {
            // The target is the calendar's hour, minute and second, converted by TimeFormatter
            // into the position seekToTime expects.
            seekToTime(
                    (int) TimeFormatter.timeToSeconds(
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND)
                    )
            );
        }
    }

    public final void updateVidSupport() {
        // VID support is turned on only for a known device that has cloud-web permission and a
        // non-zero VID state in its ability bean. Without the device or the permission, the
        // player's earlier setting stays as it was.
        if (playerController instanceof CloudPlayback) {

            String playDevId = playerController.getDevId();

            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(playDevId);

            if (dev != null && dev.hasPermissionViewCloudWeb()) {
                SysDevAbilityInfoBean bean = AbilityManager.getInstance().getAbilityBean(this, playDevId);
                int vidState = 0;
                if (bean != null && bean.getConfigSupports() != null) {
                    vidState = AbilityManager.getInstance().getVidState(bean.getConfigSupports());
                }
                playerController.setVidSupported(vidState != 0);
            }
        } else {
            playerController.setVidSupported(false);
        }
    }

    @Override
    public void onPlaySuccess(MsgContent msg) {

        // Each successful play completes the coin task while the task map still holds this task.
        if (CoinWebFragment.taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
            finishCoinTask();
        }

        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);

        // 鱼眼，需要设置模式
        if (playerController.isFishEye()) {
            fishEyeView.showFishMenu();
        } else if (playerController.isFishEye180()) {
            fishEyeView.show180Menu();
        }

        updateDisplayLayout();

        // The icon is pushed down to the container's top, and the container is padded by the
        // icon's height, so the video starts below the icon. getTop and getHeight return values
        // from the last finished layout pass, because requestLayout only schedules a new one.
        if (playerController != null && playerController.needsTopPadding()) {
            ViewGroup view = playerController.getVideoContainer();
            if (view != null) {
                view.requestLayout();
                recordTypeIv.setPadding(0, view.getTop(), 0, 0);
                view.setPadding(0, recordTypeIv.getHeight(), 0, 0);
            }
        }
    }

    @Override
    public void onPlayCompleted() {
        // Only the first completion of the screen is reported to analytics.
        if (firstPlaySuccess) {
            firstPlaySuccess = false;
            new AnalyticsEvent(TrackEvent.PAGE_CLOUD_PLAY_BACK_SUCCESS).track();
        }
        // 一分钟内最多自动重播一次
        if (lastCompleteTime == -1L) {
            // Example: a completion at time T replays. Another at T+30 s is ignored, and one at
            // T+90 s replays and becomes the new reference.
            lastCompleteTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastCompleteTime < 60000L) {
                return;
            }
            lastCompleteTime = System.currentTimeMillis();
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishInstallPanel();
        fishEyeView.hideFish180Panel();
        playerController.stopPlay();
        // Waits one second after stopping, then plays from position 0, the start of the day. The
        // post has no token, so the token-based removal in showNotice does not cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(0);
            }
        }, 1000L);
    }

    /**
     * 退出全屏
     */
    public final void exitFullScreen() {
        // Hiding, removing the full-screen controls and showing again leaves only the remaining
        // managed views visible.
        autoHideManager.hide();
        autoHideManager.removeView(controlsLayoutScr);
        autoHideManager.show();
        // Restores the small window to the width divided by videoRatio. The params object is live,
        // so the new size applies on the next layout.
        wndLayoutParams.height = (int) (screenWidth / videoRatio);
        wndLayoutParams.width = screenWidth;
        // 退出全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing both flags brings the status bar back and keeps the window within the screen
        // bounds again.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        isFullScreen = false;

        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        parm.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 40.0F));
        // Same bottom-left placement with a 40 dp margin as initFishEyeView.
        fishEyeView.setLayoutParams(parm);
        /*--标题栏相关--*/
        titleBar.setVisibility(View.VISIBLE);
        titleBarScr.setVisibility(View.GONE);
        autoHideManager.removeView(titleBarScr);

        // Must come after isFullScreen is cleared, because updateDisplayLayout branches on it.
        updateDisplayLayout();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
    }

    /**
     * 进入全屏
     */
    public final void enterFullScreen() {
        // The full-screen controls and title bar join the auto-hide set with slide animations, and
        // show makes them visible at once.
        autoHideManager.addView(controlsLayoutScr, R.anim.bottom_in, R.anim.bottom_out);

        autoHideManager.show();

        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置为全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set before updateDisplayLayout runs further down, which sizes the video to the whole
        // screen when this is true.
        isFullScreen = true;

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(param);

        /*--标题栏相关--*/
        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);

        autoHideManager.addView(titleBarScr, R.anim.top_in, R.anim.top_out);
        updateDisplayLayout();

        /*-- 右侧编辑栏相关 --*/
        onButtonCheckChanged((ButtonCheck) findViewById(R.id.edit_cancle), false);
        // The edit_cancle handler call just above closes the bottom edit menu and leaves selection
        // mode. The right-hand edit column is hidden while in full screen.
        setViewVisibility(R.id.ll_right_fun, View.GONE);
    }

    /**
     * 弹出日历选择回放日期
     */
    public void showCalendarDialog() {
        // Cleared so that only a date confirmed in this dialog blocks the resume on dismiss.
        dateSelected = false;
        CalendarPopup dialog = new CalendarPopup(this, calendar, getDevId(), "h264", 1, 0, true);
        dialog.selectChannel(chnId);
        dialog.setDateSelectListener(this);
        dialog.setDismissCallback(() -> refreshPlaybackIfIdle());
        dialog.show();
        // State 0 is the playing state, as onPlayStateChanged reads it. It is sampled before the
        // pause below so the dismiss callback can restore it.
        wasPlaying = (playerController.getPlayState() == 0);
        playerController.pausePlay();
    }

    private void refreshPlaybackIfIdle() {
        // Resumes only when the dialog closed without a new date and playback was running when it
        // opened.
        if (!dateSelected && wasPlaying) {
            resumePlayback();
        }
    }

    @Override
    public void onDeviceLogin(boolean success) {
        // After a successful login the day is queried again, marked as a user-chosen date.
        if (success) {
            hasSelectedDate = true;
            queryRecordsOnDate(0);
        }
    }

    @Override
    public void onPermissionResult(boolean granted, DeviceInfo deviceBean) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo devInfo) {
    }

    /**
     * 截图完成，显示提示
     */
    @Override
    public void onCaptureResult(int result, String localPath, int errorCode) {
        // 按设备配置重新调整截图尺寸
        if (playerController != null) {
            // A setting of the form width*height, such as 1280*720, crops the saved snapshot to
            // that size and writes it back to the same path. An empty or null setting leaves the
            // file untouched.
            String config = getCaptureBatterConfig(getDevId(), playerController.getStreamType());
            if (!StringUtils.isEmpty(config) && config.contains("*")) {
                String[] strings = config.split("\\*");
                Bitmap bitmap = DeviceUtils.cropBitmap(localPath,
                        Integer.parseInt(strings[0]),
                        Integer.parseInt(strings[1]));
                if (bitmap != null && !bitmap.isRecycled()) {
                    DeviceUtils.saveBitmap(bitmap, localPath);
                }
            }
        }

        LoadingDialog.getInstance(this).dismiss();

        mediaPath = localPath;

        // The notice shows only for a non-empty path and a non-negative result. noticeType 1 makes
        // a tap on the notice share the image.
        if (StringUtils.isNotEmpty(mediaPath) && result >= 0) {
            showNotice(false, mediaPath, "snapshot_notice");
            noticeType = 1;
        }
    }

    public final String getCaptureBatterConfig(String devId, int streamType) {
        // Stream type 0 reads the captureBetter value and type 1 the catureBetterSD value, both
        // saved per device by fetchDeviceTypeConfig. Any other type returns null, which the caller
        // treats as no setting.
        if (streamType == 1) {
            return PreferenceHelper.getInstance(this).getString("dev_support_capter_batter_sd" + devId, "");
        }
        if (streamType == 0) {
            return PreferenceHelper.getInstance(this).getString("dev_support_capter_batter" + devId, "");
        }
        return null;
    }

    public final void showNotice(boolean isVideo, String local, String key) {
        // With a path, the image frame loads the file and shows the play badge only for video.
        // Without a path, the frame is shown without loading an image. The message is the
        // translation of key.
        if (local != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImageIv, local);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessageTv.setText(FunSDK.TS(key));

        noticeLayout.getVisibility();

        noticeLayout.setVisibility(View.VISIBLE);
        // The notice hides itself 5 s after the latest call. The handler posts are cleared in
        // onDestroy.
        handler.removeCallbacksAndMessages(noticeLayout);
        // noticeLayout is the token, so the removal just above cancels only an earlier hide and no
        // other post. Example: calls at 0 s and 3 s hide the notice at 8 s.
        handler.postAtTime(
                new Runnable() {
                    @Override
                    public void run() {
                        noticeLayout.setVisibility(View.GONE);
                    }
                },
                noticeLayout, SystemClock.uptimeMillis() + 5000L
        );
    }

    @Override
    public void onPlayTimeUpdate(String[] selStartTime, String[] playTime) {
        // 时间轴空闲时跟随播放时间更新进度
        if (timeFragment.isSuppressScrollSynced()) {
            // Needs hour, minute and second strings. The seconds string is cut to its first two
            // characters before conversion.
            if (playTime.length < 3) return;
            timeFragment.scrollToTimeStrings(playTime);
            fileFragment.seekToFile(playTime);
            H264_DVR_FILE_DATA fileData = fileFragment.getCurData();

            if (fileData == null) {
                return;
            }

            // Example: with the current file spanning 3600 to 4200 and a play time of 3660,
            // progress is 60 * 100 / 600 = 10. A file whose end is not after its start leaves the
            // bar unchanged.
            playTimeSeconds = (int) TimeFormatter.stringsToSeconds(playTime[0], playTime[1], playTime[2].substring(0, 2));
            long start = fileData.getLongStartTime();
            long end = fileData.getLongEndTime24Hours();
            if (end > start) {
                int progress = (int) ((playTimeSeconds - start) * 100L / (end - start));
                if (!isTrackingTouch) {
                    progressSeekBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onTimeSelected(Class<?> clazz, int time) {
        // Seeks first, then brings the other view in line. A pick from the file list resets the
        // bar and scrolls the timeline; any other caller moves the file list.
        seekToTime(time);
        if (clazz == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(time);
        } else {
            fileFragment.seekToPosition(time);
        }
    }

    public final void seekToTime(int position) {
        // Sets the flag that onPlayTimeUpdate checks before following play time, so the timeline
        // and file list track the new position.
        timeFragment.setSuppressScrollSynced(true);
        int[] bg = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        // Midnight of the calendar's day in SDK time plus the position; position 0 plays from the
        // start of the day. The position itself is also passed to the player unchanged.
        int time = FunSDK.ToTimeType(bg) + position;
        playerController.playByTime(position, time, null);

        timeFragment.setSecond(0);
    }

    @Override
    public void onPlayStateChanged(String playDevId, int playChnId, int streamType, int state) {
        // Reads the player's own state, not the state argument. State 0 sets both play buttons to
        // 1, opens the fish-eye menu and syncs both sound buttons, unless the argument is 9 or 10.
        if (playerController.getPlayState() == 0) {
            stopBtn.setBtnValue(1);
            stopScrBtn.setBtnValue(1);
            // 鱼眼，需要设置模式
            if (playerController.isFishEye()) {
                fishEyeView.showFishMenu();
            } else if (playerController.isFishEye180()) {
                fishEyeView.show180Menu();
            }
            if (state != 9 && state != 10) {
                voiceScrBtn.setBtnValue(playerController.isSoundOn() ? 1 : 0);
                voiceBtn.setBtnValue(playerController.isSoundOn() ? 1 : 0);
            }
        } else {
            // Any non-playing state ends the recording timers and flag. Speed goes back to normal
            // unless the player reports state 1, the state onResume resumes from.
            stopBtn.setBtnValue(0);
            stopScrBtn.setBtnValue(0);
            montageView.stopTimer();
            montageScrView.stopTimer();
            playerController.setRecordState(false);
            if (playerController.getPlayState() != 1) {
                playerController.setPlaySpeed(0);
                speedTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSpeedChange(int type) {
        // Type 1 steps 1, 2, then back to 1, shown as 2x, 4x, 2x. Type 2 steps -1, -2, then back
        // to -1, shown with the slow label as -2x, -4x. Type 0 resets to 0 and hides the label,
        // and changing direction restarts at 1 or -1.
        int speed = playerController.getPlaySpeed();
        if (type == 0) {
            speedTv.setVisibility(View.GONE);
            speed = 0;
        } else if (type == 2) {
            if (speed < 0 && speed > -2) {
                speed--;
            } else {
                speed = -1;
            }
            speedTv.setVisibility(View.VISIBLE);
            speedTv.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
        } else if (type == 1) {
            if (speed > 0 && speed < 2) {
                speed++;
            } else {
                speed = 1;
            }
            speedTv.setVisibility(View.VISIBLE);
            speedTv.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
        }
        playerController.setPlaySpeed(speed);
    }

    @Override
    public void onPlayFailed(Message message, MsgContent content) {
        new AnalyticsEvent(TrackEvent.PAGE_PLAY_BACK_ERROR).put("request_code", "" + message.what)
                .put("error_code", "" + message.arg1)
                .put("reason", DeviceUtils.getErrorReason(message.arg1)).track();
        // A failure counts as the first search being done, so a later empty result skips the month
        // fallback.
        firstSearch = false;
        getHelper().dismiss();
        ErrorManager.getInstance().handleError(message.what, message.arg1, content.str, false);
    }

    /**
     * 录像剪辑：正在录制时停止，否则开始录制
     */
    public final void onMontageClick() {
        if (playerController.isRecording()) {
            // Stopping is refused while both ring views have counted fewer than 4 cuts; a toast
            // asks for a longer recording instead.
            if (montageView.getCutTimes() < 4 && montageScrView.getCutTimes() < 4) {
                Toast.makeText(this.getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                mediaPath = playerController.stopRecord();
                // If the player returns no path, the timers and recording state stay as they are.
                if (mediaPath == null) {
                    return;
                }
                // Only an .mp4 file gets the notice. noticeType 2 makes a tap on it share the
                // video.
                if (mediaPath.endsWith(".mp4")) {
                    showNotice(true, mediaPath, "montage_notice");
                }
                montageView.stopTimer();
                montageScrView.stopTimer();
                noticeType = 2;
                playerController.setRecordState(false);
            }
        } else {
            // The timers and recording state start only when the player accepts the record path.
            if (playerController.startRecord(MyApplication.buildSnapshotPath(playerController.getDevId()))) {
                montageView.startTimer();
                montageScrView.startTimer();
                playerController.setRecordState(true);
            }
        }
    }

    @Override
    public void onPageEvent(int viewId) {
        switch (viewId) {
            case R.id.ll_show_notice_message:
                // noticeType 1 shares the snapshot and 2 the clip; the starting value 0 does
                // nothing.
                if (noticeType == 1) {
                    ShareHelper.getInstance(CloudPlayBackActivity.this).shareImage(mediaPath);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(CloudPlayBackActivity.this).shareVideo(mediaPath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                onMontageClick();
                break;
            // 时间轴刻度切换
            case R.id.remoteplay_interval_iv:
                // Switches the timeline scale between 10 and 60, with the matching icon.
                if (!isMinuteInterval) {
                    isMinuteInterval = true;
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    isMinuteInterval = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onButtonCheckChanged(ButtonCheck view, boolean state) {
        // Only edit_select and a sound toggle that took effect return true; every other case
        // returns false to ButtonCheck.
        boolean ret = false;
        switch (view.getId()) {
            // 横竖屏切换
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).put("isFullScreen", !isFullScreen).track();
                switchScreenOrientation();
                break;
            case R.id.playback_download_scr:
                showBottomlayout();
                break;
            case R.id.edit_download:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "download").track();
                // API 33 and above ask for READ_MEDIA_VIDEO, older versions for
                // WRITE_EXTERNAL_STORAGE. A grant arrives in onPermissionGranted, which starts the
                // download.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO"
                                : "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case R.id.edit_share:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "share").track();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_cancle:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "cancel").track();
                // Leaves edit mode only if the bottom menu is open: it hides the menu, resets
                // selection mode and unchecks the select button.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    setBottomMenuVisible(false);
                    fileFragment.applySelectionMode(0);
                    fileFragment.setSelectMode(false);

                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                break;
            case R.id.edit_delete:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "delete").track();
                List<Integer> selected = fileFragment.getSelectedPositions();
                // With a selection, deleting waits for the confirm dialog. With none, the button
                // acts like cancel.
                if (selected != null && selected.size() > 0) {
                    AppDialogs.showConfirmCancelDismissDialog(this,
                            FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                                @Override
                                public void onClick(View clickView) {
                                    fileFragment.deleteSelectedFiles();
                                }
                            }, null);
                } else {
                    if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                        setBottomMenuVisible(false);
                        fileFragment.applySelectionMode(0);
                        fileFragment.setSelectMode(false);
                        ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                    }
                }
                break;
            case R.id.edit_select:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_EDIT).put("editState", "select").track();
                // Select mode turns on when the select button currently reads 0.
                fileFragment.setSelectMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                ret = true;
                break;
            // 竖屏声音按钮，同步全屏按钮状态
            case R.id.playback_voice:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_VOICE)
                        .put("checkState", playerController.isSoundOn())
                        .put("screen_orientation", Boolean.FALSE)
                        .track();
                // The other orientation's button is synced only when the toggle took effect, that
                // is during playback.
                if (toggleSound()) {
                    voiceScrBtn.setBtnValue(playerController.isSoundOn() ? 1 : 0);
                    ret = true;
                }
                break;
            // 全屏声音按钮，同步竖屏按钮状态
            case R.id.playback_voice_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_VOICE)
                        .put("checkState", playerController.isSoundOn())
                        .put("screen_orientation", Boolean.TRUE)
                        .track();
                if (toggleSound()) {
                    voiceBtn.setBtnValue(playerController.isSoundOn() ? 1 : 0);
                    ret = true;
                }
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_CAPTURE)
                        .put("screen_orientation", view.getId() == R.id.playback_takephoto_scr)
                        .track();
                // 截图
                if (playerController.snapshot(MyApplication.buildRecordPath(playerController.getDevId())) != null) {
                    // The loading dialog stays up until onCaptureResult dismisses it. A null
                    // return means no capture started.
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CLOUD_PLAY_BACK_PLAY)
                        .put("screen_orientation", view.getId() == R.id.playback_stop_scr)
                        .track();
                // 正在录制时先结束录制
                if (playerController.isRecording()) {
                    mediaPath = playerController.stopRecord();
                    if (mediaPath != null) {
                        if (mediaPath.endsWith(".mp4")) {
                            showNotice(true, mediaPath, "montage_notice");
                        }
                        montageView.stopTimer();
                        montageScrView.stopTimer();
                        noticeType = 2;
                        playerController.setRecordState(false);
                    }
                }
                playerController.switchPlayPause();
                break;
            // 显示模式切换
            case R.id.bc_playback_scale:
            case R.id.bc_playback_scale_scr:
            case R.id.playback_scale:
                // Same toggle as toggleDisplayMode: 0 becomes 1 and any other value becomes 0,
                // saved before the layout is redone.
                int displayMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1);
                if (displayMode == 0) {
                    scaleTitleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    scaleBtn.setBtnValue(1);
                    playbackScaleBtn.setBtnValue(1);
                    playbackScaleScrBtn.setBtnValue(1);
                    displayMode = 1;
                } else {
                    scaleTitleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
                    scaleBtn.setBtnValue(0);
                    playbackScaleBtn.setBtnValue(0);
                    playbackScaleScrBtn.setBtnValue(0);
                    displayMode = 0;
                }
                PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", displayMode);
                updateDisplayLayout();
                break;
            default:
                break;
        }
        return ret;
    }

    public final boolean toggleSound() {
        // 只有播放中才能操作声音
        if (playerController.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playerController.isSoundOn()) {
            playerController.closeSound();
        } else {
            playerController.openSound();
        }
        return true;
    }

    private void showBottomlayout() {
        // The download button toggles the menu. Opening enters selection mode 1 with an empty
        // selection, closing returns to mode 0, and the select button is unchecked either way.
        boolean show = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
        setBottomMenuVisible(show);
        if (show) {
            fileFragment.applySelectionMode(1);
            fileFragment.setSelectMode(false);
            fileFragment.clearSelection();
        } else {
            fileFragment.applySelectionMode(0);
            fileFragment.setSelectMode(false);
        }
        ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
    }

    public void setBottomMenuVisible(boolean show) {
        setViewVisibility(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionGranted(DeviceInfo devInfo) {
        // Downloads the selected files, then opens the download task list.
        fileFragment.downloadSelectedFiles();
        startActivity(new Intent(this, DownloadTaskActivity.class));
    }

    /**
     * 日历选择日期和通道后，重新查询录像
     */
    @Override
    public boolean onDateConfirmed(int module, Date date, String selectedDevId, int selectedChnId) {
        // The new channel goes to the fragment and the player before the query, and the old stream
        // is stopped so it does not keep playing under the new day.
        chnId = selectedChnId;
        fileFragment.setChannel(selectedChnId);
        playerController.stopStream();
        playerController.setChannel(selectedChnId);
        // Date.getYear counts from 1900 and getMonth is 0-based, matching Calendar. onTouch keeps
        // at least one record-type box checked, so one query branch normally runs.
        calendar.set(1900 + date.getYear(), date.getMonth(), date.getDate());
        if (alarmCb.isChecked() && regularCb.isChecked()) {
            queryRecordsByType(0, 67108863);
        } else if (alarmCb.isChecked()) {
            queryRecordsByType(0, 0, 12, 8, 18);
        } else if (regularCb.isChecked()) {
            queryRecordsByType(0, 17, 7);
        }
        // Marks the date as user-chosen, drops any intent seek, and stops the dismiss callback
        // from resuming the old stream.
        hasSelectedDate = true;
        needSeekToTime = false;
        dateSelected = true;
        SDBDeviceInfo mDevice = DataCenter.getInstance().getDeviceByMac(selectedDevId);
        if (mDevice != null && (DeviceFeatures.isKnownCode(mDevice.st_7_nType) ||
                DeviceFeatures.hasMultipleChannels(this, mDevice.getSN()))) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
            titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (chnId + 1));
        }
        return true;
    }

    private void toggleDisplayMode(View view) {
        // 0 becomes 1 and any other value becomes 0. The new mode is saved, then the layout is
        // redone.
        int mode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1);
        int newMode;
        if (mode == 0) {
            // 适应屏幕 切全屏
            scaleTitleTv.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleBtn.setBtnValue(1);
            playbackScaleBtn.setBtnValue(1);
            playbackScaleScrBtn.setBtnValue(1);
            newMode = 1;
        } else {
            scaleTitleTv.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleBtn.setBtnValue(0);
            playbackScaleBtn.setBtnValue(0);
            playbackScaleScrBtn.setBtnValue(0);
            newMode = 0;
        }
        PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", newMode);
        updateDisplayLayout();
    }

    private void onDateIconClick(View view) {
        showCalendarDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape and portrait reports drive the layout; any other orientation changes nothing
        // here but is still passed to super.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            enterFullScreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            exitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-queries only when the other box is checked. Both checked query every type; one box
        // alone queries its own type list. onTouch blocks the case where the other box is
        // unchecked.
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmCb.isChecked()) {
                playerController.stopStream();
                queryRecordsByType(0, 67108863);
            } else if (!isChecked && alarmCb.isChecked()) {
                playerController.stopStream();
                queryRecordsByType(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularCb.isChecked()) {
                playerController.stopStream();
                queryRecordsByType(0, 67108863);
            } else if (!isChecked && regularCb.isChecked()) {
                playerController.stopStream();
                queryRecordsByType(0, 17, 7);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Runs on touch down, before the checkbox toggles. When only one box is checked and that
        // box is touched, a toast shows and returning true consumes the event, so the box stays
        // checked. Touching the unchecked box, or either box while both are checked, passes
        // through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean bothChecked = regularCb.isChecked() & alarmCb.isChecked();
            switch (view.getId()) {
                case R.id.record_regular: {
                    // 至少保留一种录像类型
                    if (!bothChecked) {
                        if (regularCb.isChecked()) {
                            Toast.makeText(CloudPlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                }
                case R.id.record_alarm: {
                    if (!bothChecked) {
                        if (alarmCb.isChecked()) {
                            Toast.makeText(CloudPlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Rebinds the device and channel each time, because onDateConfirmed may have changed
        // chnId.
        playerController.setDevice(devId, chnId);
        fishEyeView.setFishShow(devId, chnId);

        autoHideManager.show();

        // State 1 resumes in place. Otherwise playback restarts at the last reported second of the
        // day, when one is known.
        if (playerController.getPlayState() == 1) {
            resumePlayback();
        } else {
            // 回到上次播放的位置
            if (playTimeSeconds > 0) {
                seekToTime(playTimeSeconds);
            }
        }

        super.onResume();
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            int curBrightnessValue = DeviceUtils.getBrightness(this);
            // Example: a system value of 204 gives 0.8 + 0.1 = 0.9; 240 gives about 1.04, which is
            // capped at 1.0.
            float brightness = curBrightnessValue / 255.0f + 0.1f;
            float screenBrightness = Math.min(brightness, 1.0f);
            windowAttrs.screenBrightness = screenBrightness;
            getWindow().setAttributes(windowAttrs);
        }
    }

    @Override
    public void onPause() {
        playerController.pausePlay();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        playTimeSeconds = 0;
        playerController.stopPlay();
        // A null token removes every pending post, including the notice hide and the delayed
        // replay.
        handler.removeCallbacksAndMessages(null);
        if (orientationManager != null) {
            orientationManager.unlockOrientation(this);
        }

        // Only for coin-task entries where this screen woke the device and the type is supported.
        // The device is untagged and queued for sleep, and an IDR state event with code 10001 is
        // posted.
        if (isCoinTask && hasWokenDevice
                && PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());
            // 刷新IDR 状态
            EventDispatcher.getDefault().post(new IDRStateResult(getDevId(), 10001));
        }

        super.onDestroy();
    }

    @Override
    public void onHidden() {
        try {
            // While the overlays are hidden, the bar uses the small point thumb with no padding;
            // onShown restores the larger thumb and padding. Errors while loading the drawable are
            // only printed.
            Drawable drawable = ContextCompat.getDrawable(CloudPlayBackActivity.this, R.drawable.point);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShown() {
        try {
            Drawable drawable = ContextCompat.getDrawable(CloudPlayBackActivity.this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = true;
        // Shows the bubble and pauses auto-hide, so the controls stay up during the drag.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);

            autoHideManager.setAutoHide(false);
            autoHideManager.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Remembered for onStopTrackingTouch; the bubble text below is updated only for user
        // drags.
        seekProgress = progress;

        // 显示冒泡
        if (fromUser) {
            H264_DVR_FILE_DATA fileData = fileFragment.getCurData();
            if (fileData == null) {
                return;
            }

            long totalDuration = fileData.getLongEndTime24Hours() - fileData.getLongStartTime();
            // Example: progress 50 over a 600-second file gives 300, so the bubble shows the file
            // start plus 300 seconds. The product is cast to int before the division.
            int selSecond = (int) (progress * totalDuration) / 100;
            ((BubbleSeekBar) seekBar).setBubbleText(TimeFormatter.formatTime((int) fileData.getLongStartTime() + selSecond));
        }
    }

    /**
     * 拖动结束，定位到所选时间
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTrackingTouch = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = fileFragment.getCurData();
            if (fileData == null) {
                return;
            }

            // Example: a file from 3600 to 4200 with progress 25 seeks to 600 * 25 / 100 + 3600 =
            // 3750.
            int seconds = (int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * seekProgress / 100L
                    + fileData.getLongStartTime());
            seekToTime(seconds);

            // Auto-hide resumes once the seek is issued.
            autoHideManager.setAutoHide(true);
            autoHideManager.show();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    @Override
    public void onStop() {
        // 离开屏幕，恢复默认亮度
        windowAttrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(windowAttrs);
        // The stream stops whenever the screen leaves view. onResume then resumes in place only if
        // the player reports state 1; otherwise it restarts at playTimeSeconds.
        playerController.stopStream();
        super.onStop();
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        // A single tap toggles the overlays and closes the fish-eye install hint.
        if (autoHideManager.isShowing()) {
            autoHideManager.hide();
        } else {
            autoHideManager.show();
        }
        fishEyeView.hideInstallHint();
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {
    }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onWndSelected(boolean selected) {
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        fishEyeView.hideInstallHint();
        // 竖装鱼眼全屏时，双击切换分屏模式
        if (isFishEyeVertical && isFullScreen) {
            // Only for an upright fish-eye in full screen. Any non-zero split mode returns to 0.
            // From mode 0 on a 2000-pixel-wide view, a tap at x 800 picks mode 1 and a tap at x
            // 1200 picks mode 2.
            if (playerController.getSplitMode() != 0) {
                playerController.switchSplitMode(0);
            } else {
                if (event.getX() <= view.getWidth() / 2) {
                    playerController.switchSplitMode(1);
                } else {
                    playerController.switchSplitMode(2);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean keepScreenOn() {
        // The screen stays on for the whole playback page.
        return true;
    }

    public void finishCoinTask() {
        MallApi api = ApiClient.createService(MallApi.class);
        HashMap<String, Object> params = new HashMap<>();
        // Sends the WATCH_CLOUD_PLAYBACK task code together with the default time zone ID.
        params.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        params.put("tz", "" + TimeZone.getDefault().getID());
        Call2<BaseResponse<CoinTaskFinishBean>> call = api.finishTask(params);
        LoadingDialog.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void showError(String message) {
                LoadingDialog.getInstance(CloudPlayBackActivity.this).dismiss();
            }

            @Override
            public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> response) {
                if (response.body().getData() != null) {
                    // The reward dialog is shown only while the activity is resumed, because
                    // committing a fragment after state is saved throws. The check event is posted
                    // whenever data came back.
                    if (Lifecycle.State.RESUMED == CloudPlayBackActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(response.body().getData())
                                .show(CloudPlayBackActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventDispatcher.getDefault().post(new CoinTaskCheckEvent());
                }
                // The loading dialog is dismissed on both the success and the error path.
                LoadingDialog.getInstance(CloudPlayBackActivity.this).dismiss();
            }
        });
    }

    /**
     * 获取设备类型的截图尺寸配置
     */
    public final void fetchDeviceTypeConfig() {

        String deviceType = DeviceUtils.getPid(this, getDevId());
        // Nothing is fetched for a device without a product id.
        if (DeviceUtils.isEmptyStr(deviceType)) {
            return;
        }

        Map<String, Object> dataParams = new HashMap<>();
        dataParams.put("pid", deviceType);
        // Page 1 with a limit of 999 asks for all properties in one page.
        dataParams.put("page", 1);
        dataParams.put("limit", 999);
        dataParams.put("styleKey", "Czeye");

        String localeTag = DeviceUtils.getLanguage();

        String secret = AppConfig.get(MyApplication.getInstance(), "APP_SECRET");
        String nonce = IdGenerator.generateId();
        String appId = AppConfig.get(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.get(MyApplication.getInstance(), "APP_KEY");
        String strSignKey = AppConfig.get(MyApplication.getInstance(), "APP_MOVECARD");
        int signKey = DeviceUtils.isNumeric(strSignKey) ? Integer.parseInt(strSignKey) : 0;

        MallApi api = ApiClient.createService(MallApi.class);
        String aesKey = CryptoUtils.deriveKey(nonce, secret);

        try {
            HashUtils.getSignature(appId, appKey, secret, nonce, signKey);
            CryptoUtils.encryptAesEcb(JSON.toJSONString(dataParams), aesKey, false);

            H5IPConfigBean configBean = RegionLoader.getInstance(MyApplication.getInstance()).getConfig();

            String defaultUrl = "https://api.service.example/deviceTypeProp/getDeviceTypePropListByPageForApp";

            String finalUrl;

            // The region config's base URL is used when it is set; otherwise the fixed default
            // address is used.
            if (configBean == null || com.lib.sdk.bean.StringUtils.isStringNULL(configBean.getJvssUrl())) {
                finalUrl = defaultUrl;
            } else {
                // The URL is built from getJvssUrl, the same field the check above reads.
                finalUrl = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }

            // The parameters go to the chosen URL together with the device's language tag.
            retrofit2.Call<BaseResponse> call = api.postLocalized(finalUrl, localeTag, dataParams);

            call.enqueue(new Callback2<BaseResponse>() {
                @Override
                public void onFailure(Call2<BaseResponse> call, Throwable t) {
                    Logger.logError("DevTypeProp", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(Call2<BaseResponse> call, ApiResponse<BaseResponse> response) {
                    try {
                        // The body data is turned back into JSON and its "data" array is read.
                        // Each entry with propCode captureBetter or catureBetterSD has its
                        // usedValue saved per device for getCaptureBatterConfig. A parse error,
                        // including a missing propCode, stops the loop and is only printed.
                        String s = JSON.toJSONString(response.body().getData());
                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(s)) {
                            JSONArray data = JSON.parseObject(s).getJSONArray("data");
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject o = (JSONObject) data.get(i);

                                JSONObject propValue = o.getJSONObject("propValue");

                                String propCode = (String) o.get("propCode");

                                if (propCode.equals("captureBetter")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    if (!DeviceUtils.isEmptyStr(usedValue)) {
                                        PreferenceHelper.getInstance(CloudPlayBackActivity.this)
                                                .putString("dev_support_capter_batter" + getDevId(), usedValue);
                                        Logger.logError("DevTypeProp", usedValue);
                                    }
                                }

                                if (propCode.equals("catureBetterSD")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    if (!DeviceUtils.isEmptyStr(usedValue)) {
                                        PreferenceHelper.getInstance(CloudPlayBackActivity.this)
                                                .putString("dev_support_capter_batter_sd" + getDevId(), usedValue);
                                        Logger.logError("DevTypeProp", usedValue);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are rethrown unchecked, so they reach the caller,
            // readIntentExtras inside initViews.
            throw new RuntimeException(e);
        }
    }

    private void setBottomLayoutBelow(boolean show) {
        // Expanded pins the panel to the bottom at half the screen height and shows the timeline.
        // Collapsed makes it fill the space below R.id.li and hides the timeline.
        // updateDisplayLayout reads the recorded state.
        isBottomExpanded = show;
        if (show) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.height = DeviceUtils.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(params);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(params);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

}
