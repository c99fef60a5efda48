/*
 * Plays back SD-card recordings for one device channel: it binds a portrait and a full-screen set
 * of controls, builds a DevicePlayback player inside the window container, and keeps a file-list
 * fragment and a time-ruler fragment in step with that player. Start-up runs through onCreate2,
 * which reads the intent into intArray and fields, then IDRModel wakes the device; its success
 * callback logs in (NVRs skip the login) and calls refreshPlayback, which queries the selected
 * day's records. Record results come back through onRecordDataLoaded, which feeds both fragments,
 * and onFileListUpdated moves the ruler, file list and progress bar as playback advances. The
 * calendar, channelId and videoPlayer fields are shared by nearly every method, so views are bound
 * before the intent is read and the player is built before the fish-eye overlay that wraps it.
 * Orientation changes swap the control sets and re-run updateVideoLayout, which resizes or crops
 * the picture from the stored display mode.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.model.PlayBackByFileModel;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import device.ability.AbilityManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.AppContext;
import app.util2.CryptoUtils;
import permission.DeviceInfo;
import app.jalsazo.DeviceLoginHandler;
import common.DeviceUtils;
import common.PreferenceHelper;
import common.HashUtils;
import common.TimeFormatter;
import loading.LoadingDialog;
import media.PlayInfo;
import app.network.ApiClient;
import app.network.MallApi;
import app.playback.DevicePlayback;
import app.playback.FindFileLoader;
import com.lib.sdk.bean.HandleConfigData;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.GestureCallback;
import listener.MessageListener;
import player.PlayerController;
import player.PlayEventListener;
import listener.PlayerListener;
import app.popup.CalendarPopup;
import region.RegionLoader;
import androidx.core.content.ContextCompat;
import alarm.push.AutoHideManager;
import alarm.push.ScreenOrientationManager;
import sensor.ChannelPresenter;
import app.player.view.PlayerContextView;
import app.store.PrefsStore;
import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.DeviceFeatures;
import app.util.FishEyeFrameCache;
import app.util.IdGenerator;
import app.util.Logger;
import app.util.ShareHelper;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements many listener interfaces so the player, both fragments, the buttons, the seek bar,
 * the calendar popup and the auto-hide helper all call back into this one activity; most callbacks
 * then branch on the view id.
 */
public class PlayBackActivity extends BaseActivity3 implements FindFileLoader.ResultListener, PlayerController,
        PlayEventListener, ButtonCheck.ButtonCheckListener, CompoundButton.OnCheckedChangeListener,
        ChannelSwitchListener, VideoWndCtrl.WndListener, CalendarDialog.DateSelectListener, MessageListener,
        SquareProgressBar.ProgressListener, GestureCallback, PlayerListener, AutoHideManager.Listener,
        PlayerContextView {
    /**
     * Both fragments are looked up from the layout in initViewsBinding rather than created here,
     * so they exist before initIntentData hands them the device and channel.
     */
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    /**
     * Every control exists twice, a plain copy for portrait and a Scr copy for the full-screen
     * layout; handlers set both copies so whichever set is shown reflects the same state.
     */
    public LinearLayout controlsLayout, controlsLayoutScr;
    public XTitleBar titleBar, titleBarScr;
    public ButtonCheck takePhotoBtn, stopBtn, voiceBtn;
    public ButtonCheck takePhotoScrBtn, stopScrBtn, voiceScrBtn;
    public ButtonCheck scaleBtn, scaleCheckBtn, scaleScrBtn, fullBtn, fullScrBtn;
    public RingProgressView montageProgress;
    public RingProgressView montageScrProgress;
    public ButtonCheck downloadScrBtn;

    /**
     * Set to true in switchToLandscape and false in switchToPortrait; back handling,
     * updateVideoLayout and the choice between the horizontal and vertical zoom bars all read it.
     */
    public boolean fullScreen = false;
    /**
     * Holds -1 while no completion is pending; onPlayCompleted stores the time of a completion
     * here to ignore a repeat within 60 seconds.
     */
    public long lastCompleteTime = -1L;//最后一次的视频播放结束时间
    public boolean isNvr;
    /**
     * snapshotType is read when the notice is tapped to decide whether snapshotPath is shared as
     * an image or as a video; channelId comes from the intent and is replaced when another channel
     * is confirmed in the calendar.
     */
    public int
            snapshotType = 0,//截图的类型 :0 没有任何截图，1 截图，2录像
            channelId;
    /**
     * Path of the most recent snapshot or finished clip, shown in the notice and used for sharing.
     */
    public String snapshotPath;
    public String devId;
    /**
     * Created while the activity is constructed, so posted runnables run on the main thread; used
     * for the delayed restart, the delayed exit and the notice timeout, and emptied in onDestroy.
     */
    public Handler handler = new Handler();
    public AutoHideManager animHelper;
    /**
     * When this equals the alarm picture page's simple class name, onActivityReturn derives the
     * seek time from the intent's time of day once and then clears it to null.
     */
    public String
            fromActivity = "";
    /**
     * When true, onDestroy puts the device on the sleep queue and removes its stored tag.
     */
    public boolean
            destroySleepDev = false;
    /**
     * Last position, in seconds since midnight, reported by onFileListUpdated; refreshPlayback
     * resumes from it when it is above zero, and onDestroy resets it.
     */
    public int seekTimeSec = 0;
    /**
     * wndLayoutParams is the container's live layout object, so editing its width or height here
     * resizes the video area on the next layout pass without calling setLayoutParams.
     */
    public FrameLayout wndContainer;
    public RelativeLayout wndViews;
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * Portrait height is screenWidth divided by this ratio, e.g. 1080 / (4/3) = 810 px;
     * updateVideoLayout replaces it with the stream rate in fish-eye mode.
     */
    public float aspectRatio = 4f / 3;
    /**
     * Records whether the play state was 0 when openCalendar paused the player.
     */
    public boolean savePlayState;
    /**
     * Copy of the calendar fields taken at the start of each record query.
     */
    public int year, month, day, hour, minute, second;
    public FragmentManager fragmentManager;

    /**
     * Set true once a date or channel is confirmed and false when the popup opens, so dismissing
     * the popup resumes playback only when nothing new was chosen.
     */
    public boolean needRefresh = false;
    /**
     * Computed in onDateConfirmed by comparing the picked day with the current day; returned by
     * isTodaySelected.
     */
    public boolean isToday = true;

    /**
     * 判断是否支持云存储的相关变量
     */
    public boolean isSupportCloud;
    public DevicePlayback videoPlayer;
    /**
     * The horizontal bar is used in portrait and the vertical one in full screen; both report
     * progress in small steps, and zoom = progress / smallSubCount + 1.
     */
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleSeekBarVertical;
    /**
     * scaleTimes and scaleProgressSave hold the last zoom so updateScaleSeekBarsVisible can
     * restore it when a bar is shown again; both stay 0 until the user zooms.
     */
    public float scaleTimes = 0.0F;
    public float scaleProgressSave = 0.0F;
    public boolean sensorEnable;
    public ChannelPresenter presenter;
    /**
     * maxSubCount is the largest zoom factor; each bar gets maxSubCount - 1 subdivisions, and it
     * is passed with scaleTimesStep to setLogicalZoomArea.
     */
    public int maxSubCount = 8;//标尺个数
    public float scaleTimesStep = 3.0F;

    /**
     * While true, an empty record result on a single-channel device triggers the month fallback
     * search; cleared by the first result and by any SDK error.
     */
    public boolean firstPlayStart = true;

    /**
     * The calendar must exist before initIntentData reads it for defaults, and views must be bound
     * before either runs; IDRModel is created last with the devId from the intent, and its
     * callback is what eventually starts playback. The window attributes are kept in params for
     * the brightness changes in onResume and restoreBrightness.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        calendar = Calendar.getInstance();
        initViewsBinding();
        initIntentData();
        initPlayer();
        initFishEyeView();
        initListeners();
        new AnalyticsEvent(TrackEvent.INTO_PAGE_CARD_PLAY_BACK).report();
        idrModel = new IDRModel(this, getIntent().getIntExtra("devType", 0), devId);
        idrModel.onCreate(idrCallback);
        params = getWindow().getAttributes();
    }

    /**
     * The search info is built from the calendar as it stands now, i.e. the current date, because
     * intArray is only applied in refreshPlayback; Calendar months are 0-based, so March (2) is
     * written as 3. Every player listener is set to this activity, so state, record, message and
     * snapshot callbacks all arrive here.
     */
    public final void initPlayer() {
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        findInfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        findInfo.st_0_nChannelN0 = channelId;
        findInfo.st_6_StreamType = 0;
        videoPlayer = new DevicePlayback(this, 1, wndViews, findInfo, devId);
        videoPlayer.setOnVideoListener(this);
        videoPlayer.setOnRecordListener(this);
        videoPlayer.setMediaListener(this);
        videoPlayer.setViewGestureListener(this);
        videoPlayer.setOnMontageListener(this);
        videoPlayer.setMsgListener(this);
        videoPlayer.setSnapListener(this);
        videoPlayer.setChannel(channelId);
        // Frames are posted to the main looper so the view changes in showFishLayout run on the UI
        // thread whatever thread delivers the frame.
        videoPlayer.setFrameListener(new FrameCallback() {
            @Override
            public void onFrameReceived(PlayInfo info, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> showFishLayout(frame));
                }
            }

            /**
             * 显示鱼眼或者正常视频
             *
             * @param frame SD视频帧
             */
            private void showFishLayout(SDK_FishEyeFrame frame) {
                // Lens type 8 hides the display-mode buttons, enables lens switching and may show
                // a zoom bar; any other type restores the buttons, hides both zoom bars and
                // re-lays out the picture.
                if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 8) {
                    scaleCheckBtn.setVisibility(View.GONE);
                    scaleScrBtn.setVisibility(View.GONE);
                    videoPlayer.setLensSwitchEnabled(true);
                    updateScaleSeekBarsVisible();
                } else {
                    scaleSeekBar.setVisibility(View.GONE);
                    scaleSeekBarVertical.setVisibility(View.GONE);
                    scaleCheckBtn.setVisibility(View.VISIBLE);
                    scaleScrBtn.setVisibility(View.VISIBLE);
                    videoPlayer.setLensSwitchEnabled(false);
                    updateVideoLayout();
                }
            }
        });
    }

    /**
     * Removing and re-adding the overlay puts it last in the FrameLayout so it is drawn above the
     * video; if the overlay was built for a different player object, a new one is created and
     * added instead.
     */
    public final void refreshFishEyeView() {//刷新鱼眼拖拽view
        wndContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(videoPlayer)) {
            initFishEyeView();
        }else {
            wndContainer.addView(fishEyeView);
        }
        // Menus are only shown while the play state is 0; a 180 lens shows its own menu, a 360
        // lens the fish menu.
        if (videoPlayer.getPlayState() == 0) {
            if (videoPlayer.isLens180()) {
                fishEyeView.show180Menu();
            } else if (videoPlayer.isLens360()) {
                fishEyeView.showFishMenu();
            }
        }
        // In landscape the overlay is anchored to the bottom start corner.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(frameParams);
        }
    }

    //鱼眼拖动管理类
    public SwitchFishEyeView fishEyeView;

    /**
     * 初始化鱼眼，拖拽View
     */
    public final void initFishEyeView() {
        // Each call creates and adds a new overlay, so callers remove the old one first, as
        // refreshFishEyeView does; it is given the player, so it must run after initPlayer.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), videoPlayer);
        fishEyeView.setLayoutParams(frameParams);
        wndContainer.addView(fishEyeView);
    }

    /**
     * Must run before any other init step, since the rest read these fields; it also sets the
     * initial container height from screenWidth and the default 4:3 ratio.
     */
    public final void initViewsBinding() {
        animHelper = new AutoHideManager();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
        voiceBtn = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 0x4C is 76 of 255, roughly a 30 percent black behind the notice text.
        noticeText.setBackgroundColor(Color.argb(0x4C, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = (CheckBox) findViewById(R.id.record_regular);
        alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);
        takePhotoBtn = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopBtn = (ButtonCheck) findViewById(R.id.playback_stop);
        montageProgress = (RingProgressView) findViewById(R.id.playback_montage);
        voiceScrBtn = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageScrProgress = (RingProgressView) findViewById(R.id.playback_montage_scr);
        montageProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);
        // Only the full-screen ring gets its own image pair; the portrait ring keeps its layout
        // images.
        montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        titleBar = (XTitleBar) findViewById(R.id.playback_title);
        scaleBtn = (ButtonCheck) findViewById(R.id.playback_scale);
        scaleCheckBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale);
        scaleScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
        fullBtn = (ButtonCheck) findViewById(R.id.bc_playback_full);
        fullScrBtn = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
        downloadScrBtn = (ButtonCheck) findViewById(R.id.playback_download_scr);
        titleBarScr = (XTitleBar) findViewById(R.id.playback_title_scr);
        displayModeText = (TextView) findViewById(R.id.tv_playback_title_bar_scale);
        dateImage = (ImageView) findViewById(R.id.iv_playback_title_bar_date);
        intervalImage = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        wndContainer = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        // With screenWidth 1080 and aspectRatio 4/3 this gives 810 px.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViews = (RelativeLayout) findViewById(R.id.mywndviews);
        smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);//隐藏分享按钮
        playbackProgressBar = (SeekBar) findViewById(R.id.playback_progress_sb);
        speedText = (TextView) findViewById(R.id.change_play_speed_tv);
        recordTypeImage = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeImage.setImageResource(R.drawable.sd_card);
        scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        scaleSeekBarVertical = (XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
    }

    public RelativeLayout bottomLayout;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public ImageView noticeImage, intervalImage, dateImage, recordTypeImage;
    public LinearLayout noticeLayout;
    public SeekBar playbackProgressBar;
    public TextView noticeText, speedText, displayModeText;
    public CheckBox smartPlaySwitch, regularRecordCheck, alarmRecordCheck;
    /**
     * Last value of the progress bar, 0 to 100, stored by onProgressChanged and used to compute
     * the seek target when the drag ends.
     */
    public int progressPercent;
    /**
     * True while the user drags the progress bar; onFileListUpdated skips moving the bar during
     * that time.
     */
    public boolean seeking = false;

    /**
     * Holds year, 0-based month, day, hour, minute and second from the intent, each defaulting to
     * the current value; refreshPlayback applies them to the calendar.
     */
    public int[] intArray;

    /**
     * Reads device, channel and NVR flags, decides cloud support, labels the title bars and sets
     * the display-mode buttons from the stored preference.
     */
    public final void initIntentData() {//获取页面传值
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        intArray = new int[6];
        intArray[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        intArray[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        intArray[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intArray[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        intArray[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        intArray[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
        devId = intent.getStringExtra("devId");
        channelId = intent.getIntExtra("chnId", 0);
        isNvr = intent.getBooleanExtra("isNvr", false);
        // Cloud support needs cloud state 2 or 3, a non-null ability bean with an enabled channel,
        // and cloud-view permission; without an ability bean it stays false.
        int cloudState = intent.getIntExtra("cloudState", 0);
        SysDevAbilityInfoBean sysPellaNiaInfoBean = AbilityManager.getInstance().getAbilityBean(this, devId);
        if (sysPellaNiaInfoBean != null) {
            isSupportCloud = (cloudState == 3 || cloudState == 2) && AbilityManager.getInstance().hasEnabledChannel(sysPellaNiaInfoBean.getConfigSupports()) && DataCenter.getInstance().hasViewCloudWebPermission(devId);
        }
        fileFragment.setDevice(devId, 0);
        timeFragment.setChannelId(channelId);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            titleBar.setTitleText(deviceInfo.getDevName());
            titleBarScr.setTitleText(deviceInfo.getDevName());
            // 设置多通道时第x通道
            if (DeviceFeatures.isKnownCode(deviceInfo.st_7_nType) || DeviceFeatures.hasMultipleChannels(this, deviceInfo.getSN())) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        // Start locked to portrait; later rotations are requested through toggleOrientation.
        orientationHelper = ScreenOrientationManager.getInstance();
        orientationHelper.lockPortrait(this, true);
        // The preference defaults to 1; 0 selects the adaptation label, anything else the
        // full-screen label, and all three scale buttons get the matching value.
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleBtn.setBtnValue(0);
            scaleCheckBtn.setBtnValue(0);
            scaleScrBtn.setBtnValue(0);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleBtn.setBtnValue(1);
            scaleCheckBtn.setBtnValue(1);
            scaleScrBtn.setBtnValue(1);
        }
        // Fish-eye and picture-in-picture channels do not offer the display-mode switch.
        if(DataCenter.getInstance().isFishEyeOrPipMode(this,devId,channelId)){
            scaleCheckBtn.setVisibility(View.GONE);
            scaleScrBtn.setVisibility(View.GONE);
        }
        presenter = new ChannelPresenter(this);
        // Registration here is paired with the unregister in onDestroy; SdCardCloudEvent posts
        // arrive in onCloudStateEvent.
        EventBus.getDefault().register(this);
        //获取拍摄参数
        getDeviceProps();
    }

    /**
     * Wires every control to this activity; click listeners set to this lead to onPageEvent by
     * view id, and ButtonCheck presses to onButtonCheckChanged.
     */
    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // In full screen the back arrow first returns to portrait; only in portrait does
                // it leave the page.
                if (fullScreen) {
                    toggleOrientation();
                } else {
                    handleBackExit();
                }
            }
        });
        titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (fullScreen) {
                    toggleOrientation();
                } else {
                    handleBackExit();
                }
            }
        });
        displayModeText.setOnClickListener(this::toggleDisplayMode);
        dateImage.setOnClickListener(this::onCalendarClick);
        titleBar.setRightIvClick(rightIvClickListener);
        titleBar.setSecondRightIvVisible(View.VISIBLE);
        titleBar.setSecondRightTvClick(new XTitleBar.SecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                // Opens the media page at the calendar's current time and channel.
                if (calendar != null) {
                    Object data[][] = {
                            {"searchTime", calendar.getTimeInMillis()},
                            {"chnId", channelId}
                    };
                    startPageWithExtras(DeviceMediaActivity.class, data);
                }
            }
        });
        // While the ruler scrolls the file list shows no-record, and each time change moves the
        // file list to that second.
        timeFragment.setTimeListener(new PlayBackByTimeFragment.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(int second) {
                fileFragment.showSeekTime(second);
            }

            @Override
            public void onScrollStart() {
                fileFragment.showNoRecord();
            }

            @Override
            public void onScrollIdle() {

            }
        });
        playbackProgressBar.setOnSeekBarChangeListener(this);
        // Each check box gets a touch listener as well as a change listener, so onTouch can refuse
        // an uncheck before the state changes.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        fileFragment.setPlayController(this);
        fileFragment.setProgressListener(this);
        timeFragment.setCallback(this);
        voiceBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoBtn.setOnButtonClick(this);
        stopBtn.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        voiceScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        stopScrBtn.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);
        animHelper.setListener(this);
        scaleBtn.setOnButtonClick(this);
        scaleCheckBtn.setOnButtonClick(this);
        scaleScrBtn.setOnButtonClick(this);
        fullBtn.setOnButtonClick(this);
        fullScrBtn.setOnButtonClick(this);
        downloadScrBtn.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        // Passes the ring's cut count to the player whenever the ring updates.
        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                videoPlayer.setRecordingTime(montageProgress.getCutTimes());
            }
        });
        // Only user drags change the zoom; e.g. with 5 small steps, progress 12 gives 12 × 0.2 + 1
        // = 3.4.
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    scaleProgressSave = progress;
                    scaleTimes = progress * (1f / scaleSeekBar.getSmallSubCount()) + 1;
                    videoPlayer.setLogicalZoomArea(1.0, maxSubCount, scaleTimesStep, scaleTimes);
                }
            }
        });
        // Same mapping for the full-screen bar; both bars write scaleProgressSave, so the level
        // survives an orientation change.
        scaleSeekBarVertical.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    scaleProgressSave = progress;
                    scaleTimes = progress * (1f / scaleSeekBarVertical.getSmallSubCount()) + 1;
                    videoPlayer.setLogicalZoomArea(1.0, maxSubCount, scaleTimesStep, scaleTimes);
                }
            }
        });
    }

    /**
     * Selected day for searches and seeks; month is 0-based, and seekPlayerTo measures seconds
     * from this day's midnight.
     */
    public Calendar calendar;

    private void onCalendarClick(View view) {
        openCalendar();
    }

    public IDRModel idrModel;
    /**
     * Drives start-up after the device wake-up finishes; only a true result continues.
     */
    public CallBack<Boolean> idrCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            if (data) {
                // NVRs refresh at once; other devices log in first, showing the shared loading
                // dialog while the login runs.
                if (isNvr) {
                    refreshPlayback();
                } else {
                    new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                        @Override
                        public Context getContext() {
                            return PlayBackActivity.this;
                        }

                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                getHelper().show();
                            } else {
                                getHelper().dismiss();
                            }
                        }

                        @Override
                        public void onLoginResult(String loginDevId, boolean success, int errorCode) {
                            if (success) {
                                // A positive value for this ability turns on sensor zoom: the
                                // normal display-mode button is hidden and lens switching is
                                // enabled.
                                if (FunSDK.GetPellaNia(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                    sensorEnable = true;
                                    scaleCheckBtn.setVisibility(View.GONE);
                                    videoPlayer.setLensSwitchEnabled(true);
                                    int sensorMaxTime = PreferenceHelper.getInstance(PlayBackActivity.this).getInt("sensor_max_time" + devId, 0);
                                    float timesStep = PreferenceHelper.getInstance(PlayBackActivity.this).getFloat("change_second_lens_times" + devId, 0.0f);
                                    // Cached max zoom and step are used only if both are positive;
                                    // otherwise the presenter is asked for sensor info and
                                    // onSensorInfo and onSensorFlLoaded finish the setup and
                                    // refresh.
                                    if (sensorMaxTime > 0 && timesStep > 0) {
                                        maxSubCount = sensorMaxTime;
                                        scaleTimesStep = timesStep;
                                        scaleSeekBar.setSubCount(maxSubCount - 1);
                                        scaleSeekBarVertical.setSubCount(maxSubCount - 1);
                                        // Fewer than 7 subdivisions get 10 small steps each,
                                        // otherwise 5; e.g. a max of 6 gives 5 subdivisions and 10
                                        // steps each.
                                        if (scaleSeekBar.getSubCount() < 7) {
                                            scaleSeekBar.setSmallSubCount(10);
                                            scaleSeekBarVertical.setSmallSubCount(10);
                                        } else {
                                            scaleSeekBar.setSmallSubCount(5);
                                            scaleSeekBarVertical.setSmallSubCount(5);
                                        }
                                        refreshPlayback();
                                    } else {
                                        presenter.requestSensorInfo(devId, 0, -1);
                                    }
                                } else {
                                    refreshPlayback();
                                }
                            }

                        }
                    }).startLogin(devId, true);
                }
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        // Dismisses loading, then -11301 and -11318 open the login dialog as type 2, -11302 as
        // type 1, and any other code shows a toast and closes the page.
        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPasswordErrorDialog(2, msg);
                    break;
                case -11302:
                    showPasswordErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

        // Only error code 3 is handled: a toast, then the main page, then this page closes; other
        // codes leave the page as it is.
        @Override
        public void onFail(int errorCode) {
            if (errorCode == 3) {
                Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }
    };

    /**
     * The player search takes a 1-based month, e.g. calendar month 0 becomes 1, while the file
     * fragment gets the whole Date; the loading shown here is dismissed in onRecordDataLoaded.
     */
    public final void queryDayRecords(int selectType) {
        getHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] date = {year, month + 1, day};
        videoPlayer.searchFileByDate(date);
        fileFragment.searchFiles(devId, channelId, calendar.getTime(), selectType);
    }

    /**
     * Same as queryDayRecords but both searches are limited to the given record type codes;
     * callers pass fixed code sets per check box state.
     */
    public final void queryRecordTypes(int selectType, int... types) {
        getHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] date = {year, month + 1, day};
        videoPlayer.searchFileByDateAndTypes(date, types);
        fileFragment.searchFilesByTypes(devId, channelId, calendar.getTime(), selectType, types);
    }

    /**
     * Used when today has no records: asks the device which days of the month have records and
     * jumps to the latest one.
     */
    public final void searchFilesByDefault() {
        CalendarMonthLoader loader = new CalendarMonthLoader(devId, channelId);
        loader.setCallback(new CalendarMonthLoader.Callback2() {
            @Override
            public void onResult(boolean isSucceed, OPSCalendarMonth data) {
                if (isSucceed && data != null && data.getMask() > 0) {
                    // Each right shift adds a day until the mask is empty, so day is the highest
                    // set bit's position plus one; e.g. mask 20 (binary 10100) shifts to 10, 5, 2,
                    // 1, 0 and gives day 5. The hour, minute and second already in the calendar
                    // are kept.
                    int mask = data.getMask();
                    int day = 1;
                    while ((mask >>= 1) > 0) {
                        day++;
                    }
                    calendar.set(data.getYear(), data.getMonth() - 1, day);
                    queryDayRecords(0);
                } else {
                    // Failure or an empty month shows the same no-record state as an empty result
                    // in onRecordDataLoaded and dismisses the loading dialog.
                    fishEyeView.hideFish180Panel();
                    fishEyeView.hideFishInstallPanel();
                    videoPlayer.closePlayer();
                    timeFragment.setRootVisible(true);
                    timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
                    timeFragment.resetPlayTime();
                    fileFragment.clearFileList();
                    fileFragment.setRootVisible(true);
                    ToastUtils.showLongToast(PlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);
                    getHelper().dismiss();
                    playbackProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // Loading is shown before the request so the callback can dismiss it.
        getHelper().show(FunSDK.TS("Searching"));
        loader.requestMonth(calendar, 0, 0);
    }

    /**
     * EventBus delivers this on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStateEvent(SdCardCloudEvent event) {
        timeFragment.setCloudTipShown(isSupportCloud && event.hasVideoFile);
        PlayVideoWnd.ShowMode showMode;
        // Cloud support without an SD file shows the cloud entrance, any SD file shows the normal
        // view, and otherwise the no-file view.
        if (isSupportCloud && !event.hasVideoFile) {
            showMode = PlayVideoWnd.ShowMode.SHOW_CLOUD_ENTRANCE;
        } else if (event.hasVideoFile) {
            showMode = PlayVideoWnd.ShowMode.SHOW_NORAML;
        } else {
            showMode = PlayVideoWnd.ShowMode.SHOW_NO_FILE;
        }
        fishEyeView.setPlayerClickListener(showMode, new View.OnClickListener() {//播放云录像画面没有录像，显示开通云录像跳转
            @Override
            public void onClick(View v) {
                // The cloud page is opened for the device id held by DataCenter; when the ability
                // config has the channel-selection key, the channel is passed too, clamped to at
                // least 0.
                SysDevAbilityInfoBean sysPellaNiaInfoBean = AbilityManager.getInstance().getAbilityBean(PlayBackActivity.this, DataCenter.getInstance().getCurrentDeviceId());
                if (sysPellaNiaInfoBean != null) {
                    boolean hasChnSelect = sysPellaNiaInfoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    Intent intent;
                    if (DeviceUtils.useNewCloudPage()) {
                        intent = new Intent(PlayBackActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(PlayBackActivity.this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceId());
                    intent.putExtra("devType", DataCenter.getInstance().getIpValue());
                    if (hasChnSelect) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelId, 0));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPageEvent(int event) {
        switch (event) {
            case R.id.ll_show_notice_message://显示提示消息--分享入口
                // snapshotType 1 shares snapshotPath as an image and 2 as a video; 0 shares
                // nothing.
                if (snapshotType==1) {
                    ShareHelper.getInstance(this).shareImage(snapshotPath);
                }
                if (snapshotType==2) {
                    ShareHelper.getInstance(this).shareVideo(snapshotPath);
                }
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                onMontageClick();
                break;
            case R.id.remoteplay_interval_iv://切换分钟或者小时进度条
                // Flips the ruler between a step of 10 and 60 and swaps the icon to match.
                if (!minuteInterval) {
                    minuteInterval = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.setTimeInterval(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.setTimeInterval(60);
                    minuteInterval = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * restoreBrightness also stops the IDR model and the player, so leaving the screen always
     * halts playback.
     */
    @Override
    public void onStop() {
        restoreBrightness();
        super.onStop();
    }

    /**
     * Restarts the day from midnight after playback ends, at most once per minute.
     */
    @Override
    public void onPlayCompleted() {
        if (firstPlaySuccess) {
            firstPlaySuccess = false;
            new AnalyticsEvent(TrackEvent.PAGE_CARD_PLAY_BACK_SUCCESS).report();
        }
        // Trace: a completion with the time at -1 stores the time and restarts; another within 60
        // s returns; one after 60 s resets to -1 and restarts, so the next completion stores a new
        // time.
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastCompleteTime) < 60 * 1000) {
                return;
            }
            lastCompleteTime = -1;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishInstallPanel();
        fishEyeView.hideFish180Panel();
        videoPlayer.closePlayer();
        voiceBtn.setBtnValue(0);
        voiceScrBtn.setBtnValue(0);
        // The 1 s delay gives closePlayer time to finish before seekPlayerTo(0) reopens at the
        // start of the day.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekPlayerTo(0);
            }
        }, 1000);
    }

    /**
     * Any SDK error first goes to analytics and clears firstPlayStart, so a later empty result no
     * longer triggers the month fallback.
     */
    @Override
    public void onSdkError(Message msg, MsgContent ex) {
        new AnalyticsEvent(TrackEvent.PAGE_PLAY_BACK_ERROR).put("request_id_str", "" + msg.what)
                .put("error_code_str", "" + msg.arg1).put("error_message", ex.str).report();
        firstPlayStart = false;
        // -70153 shows the No_SDcard text and closes the page; all other codes go to ErrorManager.
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
    }

    /**
     * Set in updateVideoLayout; while true the picture keeps the stream's own ratio and double
     * taps pick a lens.
     */
    public boolean fishEyeMode;

    /**
     * Marks the stop buttons as playing and shows the lens menu, then pads the GL view so the
     * picture starts below the record-type icon.
     */
    @Override
    public void onVideoBufferEnd(MsgContent ex) {
        Log.i("PlayLog---------", "videoBufferEnd");
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        if (videoPlayer.isLens360()) {
            fishEyeView.showFishMenu();
        } else if (videoPlayer.isLens180()) {
            fishEyeView.show180Menu();
        }
        if (videoPlayer != null && videoPlayer.hasGlView()) {
            ViewGroup glViewIn1 = videoPlayer.getGlView();
            if (glViewIn1 != null) {
                glViewIn1.requestLayout();
                // The icon's top padding matches the GL view's top and the GL view's top padding
                // matches the icon's height.
                recordTypeImage.setPadding(0, glViewIn1.getTop(), 0, 0);
                glViewIn1.setPadding(0, recordTypeImage.getHeight(), 0, 0);
            }
        }
        updateVideoLayout();
    }

    /**
     * Chooses window size or crop from the display-mode preference, orientation, zoom bars and
     * fish-eye state; mode 0 fits the whole frame with setWndSize, other values crop to the stream
     * rate.
     */
    public final void updateVideoLayout() {//更新视频尺寸
        int modeTag = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1);
        float streamRate = videoPlayer.getStreamRate();
        int softShapeType = videoPlayer.getVRSoftShapeType();
        // The cached frame is keyed by serial and channel concatenated as a string.
        SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(videoPlayer.getDeviceSn() + videoPlayer.getChannel());
        // Fish-eye mode needs a software frame with lens type 9, a stream rate below 1 and soft
        // shape type 24; the stream rate then replaces aspectRatio.
        fishEyeMode = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9
                && streamRate < 1 && softShapeType == 24;
        if (fishEyeMode) {
            scaleCheckBtn.setVisibility(View.GONE);
            scaleScrBtn.setVisibility(View.GONE);
            aspectRatio = streamRate;
        }
        if (fullScreen) {
            // In full screen a visible vertical zoom bar forces a 16:9 crop on the screen size.
            if (scaleSeekBarVertical.getVisibility() == View.VISIBLE) {//设置放大标尺裁剪比例
                videoPlayer.setCrop(16f / 9, 1, DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
            } else {
                if (modeTag != 0 && !fishEyeMode) {
                    videoPlayer.setCrop(videoPlayer.getStreamRate(), 1, DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));//设置裁剪后的分辨率
                } else {
                    videoPlayer.setWndSize(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));//设置画面尺寸
                }
            }
        } else {
            if (fishEyeMode) {
                // A fish-eye stream sets the container to screen width by width / rate, e.g. 1080
                // / 0.5 = 2160 px, and overwrites screenHeight with that value.
                wndLayoutParams.height = (int) (screenWidth / streamRate);
                wndLayoutParams.width = screenWidth;
                screenHeight = wndLayoutParams.height;
                videoPlayer.setWndSize(screenWidth, screenHeight);
            } else {
                // A visible zoom bar uses a 16:9 window, e.g. 1080 wide gives 607 high; otherwise
                // mode 0 gives width / aspectRatio and other modes crop to that size.
                if (scaleSeekBar.getVisibility() == View.VISIBLE) {
                    videoPlayer.setWndSize(screenWidth, (int) (screenWidth / (16f / 9f)));
                } else {
                    if (modeTag == 0) {
                        videoPlayer.setWndSize(screenWidth, (int) (screenWidth / aspectRatio));//设置画面尺寸
                    } else {
                        videoPlayer.setCrop(videoPlayer.getStreamRate(), 1, screenWidth, (int) (screenWidth / aspectRatio));//设置裁剪后的分辨率
                    }
                }
            }
        }
        // Fish-eye layout always sets shape 24, picks draw mode 1 unless one lens is already shown
        // full (1 or 2), hides the time ruler unless the user opened it, and lets the file list's
        // top bar toggle it.
        if(fishEyeMode){
            videoPlayer.setVRSoftShape(24);
            int twoLensesScreen = videoPlayer.getTwoLensesScreen();
            if (twoLensesScreen != 1 && twoLensesScreen != 2) {
                videoPlayer.setTwoLensesDrawMode(1);//切换分屏模式
            }
            if (!timeFragmentVisible){
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setTopBarVisible(true);
            fileFragment.setTopBarListener(param -> setTimeFragmentVisible(param));
        }
    }

    /**
     * Returns true after switching to the picked channel and date and searching again.
     */
    @Override
    public boolean onDateConfirmed(int field, Date date, String sn, int channelId) {
        Date now = new Date();
        // Deprecated Date getters are used on both sides, so year, month and day compare in the
        // same units.
        if (now.getYear() == date.getYear() && now.getMonth() == date.getMonth() && now.getDate() == date.getDate()) {
            isToday = true;
        } else {
            isToday = false;
        }
        this.channelId = channelId;
        SysDevAbilityInfoBean sysPellaNiaInfoBean = AbilityManager.getInstance().getAbilityBean(this, sn);
        if (sysPellaNiaInfoBean != null) {
            // Cloud support is recomputed for the picked channel's state, with the same 2-or-3
            // rule as at start-up.
            int stateForChannel = AbilityManager.getInstance().getVidStateForChannel(sysPellaNiaInfoBean.getConfigSupports(), channelId);
            isSupportCloud = (stateForChannel == 3 || stateForChannel == 2) && AbilityManager.getInstance().hasEnabledChannel(sysPellaNiaInfoBean.getConfigSupports()) && DataCenter.getInstance().hasViewCloudWebPermission(sn);
        }
        // The player is stopped and moved to the new channel before the search so the old stream
        // does not keep playing.
        videoPlayer.stopPlay();
        videoPlayer.switchChannel(channelId);
        videoPlayer.setChannel(channelId);
        // getYear counts from 1900, so 1900 is added back before setting the calendar.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // Both boxes checked searches with the all-types code, alarm only and regular only use
        // their own code sets; with neither checked no search runs.
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            queryRecordTypes(0, 67108863);
        } else if (alarmRecordCheck.isChecked()) {
            queryRecordTypes(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {
            queryRecordTypes(0, 17, 7);
        }
        // Tells the popup's dismiss callback not to resume the old stream.
        needRefresh = true;
        timeFragment.updateDateText(calendar);
        timeFragment.setChannelId(this.channelId);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
        if (deviceInfo != null && (DeviceFeatures.isKnownCode(deviceInfo.st_7_nType) || DeviceFeatures.hasMultipleChannels(this, deviceInfo.getSN()))) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
            titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
        }
        return true;
    }

    /**
     * needRefresh is cleared first, so closing the popup without a pick resumes playback; the
     * popup is seeded with the current calendar and channel, and the player is paused once it is
     * shown.
     */
    public void openCalendar() {
        needRefresh = false;
        CalendarPopup popup = new CalendarPopup(this, calendar, getDevId(), "h264", 0, 0, false);
        popup.selectChannel(channelId);//设置当前通道
        popup.setDateSelectListener(this);
        popup.setDismissCallback(() -> refreshSearchIfNeeded());
        popup.show();
        savePlayState = videoPlayer.getPlayState() == 0;
        videoPlayer.pausePlayOnError();
    }

    /**
     * Only requests a locked orientation; the layout switch happens later in
     * onConfigurationChanged once the system rotates.
     */
    public final void toggleOrientation() {
        if (fullScreen) {
            /**
             * 手动旋转屏幕
             */
            orientationHelper.lockPortrait(this, true);
        } else {
            orientationHelper.lockLandscape(this, true);
        }

    }

    /**
     * Binds the player and overlay to the device and channel, then either toggles a play state of
     * 1, resumes at seekTimeSec, or applies the intent time and runs the first search.
     */
    public final void refreshPlayback() {
        updateCloudEntrance();
        videoPlayer.setDeviceAndChannel(devId, channelId);
        fishEyeView.setFishShow(devId, channelId);
        animHelper.show();
        if (videoPlayer.getPlayState() == 1) {
            stopVideo();
        } else {
            if (seekTimeSec > 0) {
                seekPlayerTo(seekTimeSec);
            } else {
                calendar.set(intArray[0], intArray[1], intArray[2], intArray[3], intArray[4], intArray[5]);
                // Both boxes checked search the whole day without a type filter; a single box uses
                // its own code set.
                if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
                    queryDayRecords(0);
                } else if (alarmRecordCheck.isChecked()) {
                    queryRecordTypes(0, 0, 12, 8, 18);
                } else if (regularRecordCheck.isChecked()) {
                    queryRecordTypes(0, 17, 7);
                }
            }
        }
    }

    /**
     * Reacts only when the other box is checked: both checked searches with the all-types code,
     * otherwise the remaining box's codes; the player is stopped before each search.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmRecordCheck.isChecked()) {
                videoPlayer.stopPlay();
                queryRecordTypes(0, 67108863);
            } else if (!isChecked && alarmRecordCheck.isChecked()) {
                videoPlayer.stopPlay();
                queryRecordTypes(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularRecordCheck.isChecked()) {
                videoPlayer.stopPlay();
                queryRecordTypes(0, 67108863);
            } else if (!isChecked && regularRecordCheck.isChecked()) {
                videoPlayer.stopPlay();
                queryRecordTypes(0, 17, 7);
            }
        }
    }

    //停止/暂停播放
    public void stopVideo() {
        videoPlayer.togglePause();
    }

    public void resumePlay() {
        videoPlayer.resumePlay();
    }

    /**
     * Handles every ButtonCheck press by id; the voice and select cases can return true, every
     * other case returns false.
     */
    @Override
    public boolean onButtonCheckChanged(ButtonCheck view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.playback_voice:
                // The reported check state is read before the sound is toggled.
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_VOICE).put("checkState", videoPlayer.isSoundEnabled()).put("screen_orientation", Boolean.FALSE).report();
                // togglePlayPause fails unless the play state is 0, so the button is left as is;
                // on success the full-screen copy is synced.
                if (togglePlayPause()) {
                    voiceScrBtn.setBtnValue(videoPlayer.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_PLAY).put("screen_orientation", view.getId() == R.id.playback_stop_scr).report();
                // A running clip is finished first, so pausing never leaves a recording open; a
                // path ending in .mp4 is shown in the notice.
                if (videoPlayer.isRecording()) {
                    snapshotPath = videoPlayer.stopRecord();
                    if (snapshotPath != null) {
                        if (snapshotPath.endsWith(".mp4")) {
                            showNoticeImage(true, snapshotPath, "montage_notice");
                        }
                        montageProgress.stopTimer();
                        montageScrProgress.stopTimer();
                        snapshotType = 2;
                        videoPlayer.setRecordingEnabled(false);
                    }
                }
                videoPlayer.togglePause();
                return false;
            case R.id.playback_voice_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_VOICE).put("checkState", videoPlayer.isSoundEnabled()).put("screen_orientation", Boolean.TRUE).report();
                if (togglePlayPause()) {
                    voiceBtn.setBtnValue(videoPlayer.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_CAPTURE).put("screen_orientation", view.getId() == R.id.playback_takephoto_scr).report();
                // The loading dialog is shown only when a snapshot starts, and onSnapshotResult
                // dismisses it.
                if (videoPlayer.snapshot(MyApplication.buildRecordPath(videoPlayer.getDeviceSn())) != null) {//拍照
                    LoadingDialog.getInstance(this).show();
                }
                return false;
            case R.id.playback_scale:
            case R.id.bc_playback_scale:
            case R.id.bc_playback_scale_scr:
                // Flips the stored mode between 0 and 1, updates the label and all three buttons,
                // then re-lays out; toggleDisplayMode does the same for the title text.
                int displayMode = 1;
                if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
                    displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    scaleBtn.setBtnValue(1);
                    scaleCheckBtn.setBtnValue(1);
                    scaleScrBtn.setBtnValue(1);
                } else {
                    displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    scaleBtn.setBtnValue(0);
                    scaleCheckBtn.setBtnValue(0);
                    scaleScrBtn.setBtnValue(0);
                    displayMode = 0;
                }
                PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", displayMode);
                updateVideoLayout();
                return false;
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).put("isFullScreen", !fullScreen).report();
                toggleOrientation();
                return false;
            case R.id.edit_download:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "download").report();
                // Android 13 and later ask for video media read access, older versions for
                // external storage write; a grant reaches onPermissionGranted.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return false;
            case R.id.edit_share:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "share").report();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            case R.id.edit_cancle:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "cancel").report();
                // Cancel only acts while the bottom menu is open: it closes it, returns the list
                // to selection mode 0 and unchecks the select button.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showBottomMenu(false);
                    fileFragment.applySelectionMode(0);
                    fileFragment.setSelectMode(false);
                    ButtonCheck buttonCheck = ((ButtonCheck) findViewById(R.id.edit_select));
                    buttonCheck.setBtnValue(0);
                }
                return false;
            case R.id.playback_download_scr:
                // Toggles the bottom menu; opening it puts the list in selection mode 1 with an
                // empty selection, closing it returns to mode 0, and the select button is reset
                // either way.
                boolean visible = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
                showBottomMenu(visible);
                if (visible) {
                    fileFragment.applySelectionMode(1);
                    fileFragment.setSelectMode(false);
                    fileFragment.clearSelection();
                } else {
                    fileFragment.applySelectionMode(0);
                    fileFragment.setSelectMode(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            case R.id.edit_select:
                new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_EDIT).put("editState", "select").report();
                ButtonCheck buttonCheck = ((ButtonCheck) findViewById(R.id.edit_select));
                // Selection turns on when the button's value is 0 at this point.
                fileFragment.setSelectMode(buttonCheck.getBtnValue() == 0);
                return true;
            default:
                return false;
        }
    }

    /**
     * Lets onPlayCompleted report playback success only once per page.
     */
    public boolean firstPlaySuccess = true;

    @Override
    public void onPause() {
        // Pausing here pairs with the resume logic in onRestart and the popup dismissal.
        videoPlayer.pausePlayOnError();
        super.onPause();
    }

    /**
     * Auto-hide is disabled so the controls stay visible while dragging; text color 0 is fully
     * transparent.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
            bubbleSeekBar.setTextColor(0);//设置文字颜色
            animHelper.setAutoHideEnabled(false);
        }
    }

    /**
     * Seek target = start + (end - start) × percent / 100, e.g. a file from 3600 to 7200 s at 25
     * percent seeks to 4500.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA data = fileFragment.getCurData();
            if (data != null) {
                seekPlayerTo((int) ((data.getLongEndTime24Hours() - data.getLongStartTime()) * progressPercent / 100L + data.getLongStartTime()));
                animHelper.setAutoHideEnabled(true);
                animHelper.show();
                BubbleSeekBar bubbleSeekBar = (BubbleSeekBar) seekBar;
                bubbleSeekBar.hideBubble();
            }
        }
    }

    /**
     * The bubble shows the same mapping as the seek target, e.g. progress 50 of a 3600 to 7200 s
     * file shows 5400 s formatted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        progressPercent = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA data = fileFragment.getCurData();
            if (data != null) {
                int time = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
                String curTime = TimeFormatter.formatTime((int) data.getLongStartTime() + time);//计算时间
                ((BubbleSeekBar) seekBar).showText(curTime);//设置时间
            }
        }
    }

    /**
     * Consumes a touch down that would uncheck the only checked box, so at least one record type
     * stays selected; the non-short-circuit & gives the same result for booleans.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    if (!(regularRecordCheck.isChecked()&alarmRecordCheck.isChecked())&&regularRecordCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm:
                    if (!(regularRecordCheck.isChecked()&alarmRecordCheck.isChecked())&&alarmRecordCheck.isChecked()) {
                        Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean isSpeedAdjusted() {
        // A speed of 0 means normal speed; onSpeedChange resets to it.
        return videoPlayer.getPlaySpeed() != 0;
    }

    /**
     * Seeks to the chosen second and syncs the fragment that did not make the choice.
     */
    @Override
    public void onActivityReturn(Class<?> cls, int seekTime) {
        if (isFinishing()) {
            return;
        }
        // Coming from the alarm picture page, the intent time is turned into seconds, e.g.
        // 08:30:15 gives 8×3600 + 30×60 + 15 = 30615, and the matching file's start is used if
        // that index exists; fromActivity is then cleared so this happens once.
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            PlayBackByFileModel model = fileFragment.getModel();
            int seekIndex = model.seekFilePosition(intArray[3] * 3600 + (intArray[4] * 60) + intArray[5]);
            if (fileFragment.getModel().mList.size() > seekIndex) {
                seekTime = (int) fileFragment.getModel().mList.get(seekIndex).getLongStartTime();
            }
            fromActivity = null;
        }
        seekPlayerTo(seekTime);
        // A choice from the file list resets the progress bar and scrolls the ruler; any other
        // source moves the file list instead.
        if (cls == fileFragment.getClass()) {
            playbackProgressBar.setProgress(0);
            timeFragment.scrollToTime(seekTime);
        } else {
            fileFragment.seekToPosition(seekTime);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onTouchUp(View view, MotionEvent event) {
        return false;
    }

    /**
     * Ignored unless sensor zoom is on; a positive max from the sensor replaces maxSubCount, and
     * the bars use 10 small steps below 7 subdivisions, else 5.
     */
    @Override
    public void onSensorInfo(String compositeId, int sensorType, SensorInfoBean sensor) {
        if (!sensorEnable || isFinishing() || sensor == null) {
            return;
        }
        if (sensor.getMaxTimes() > 0) {
            maxSubCount = sensor.getMaxTimes();
        }
        scaleSeekBar.setSubCount(maxSubCount - 1);
        scaleSeekBarVertical.setSubCount(maxSubCount - 1);
        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            scaleSeekBarVertical.setSmallSubCount(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            scaleSeekBarVertical.setSmallSubCount(5);
        }
    }

    /**
     * Reads the step stored for this device, defaulting to 0, and refreshes playback to finish
     * sensor start-up.
     */
    @Override
    public void onSensorFlLoaded(String id, ArrayList<Float> timesList) {
        if (sensorEnable && !isFinishing()) {
            scaleTimesStep = PreferenceHelper.getInstance(this).getFloat("change_second_lens_times" + devId, 0.0f);
            refreshPlayback();
        }
    }

    @Override
    public void onSensorSwitched(String id, boolean enable) {

    }

    @Override
    public void onScaleTimesSet(String id, float progress, boolean enable) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionResult(boolean isOnline, DeviceInfo deviceInfo) {

    }

    /**
     * Starts downloading the selected files and opens the download task page.
     */
    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        fileFragment.downloadSelectedFiles();
        startActivity(new Intent(this, DownloadTaskActivity.class));
    }

    @Override
    public boolean isSupportPlayback() {
        return true;
    }

    /**
     * Type 2 and 1 pick their title texts; any other type keeps an empty title. Retrying from the
     * dialog runs searchDevice.
     */
    public final void showPasswordErrorDialog(int failureType, Message msg) {
        String title = "";
        if (failureType == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (failureType == 1) {
            title = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
        }
        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(devId), msg.what, title, failureType, true, i -> searchDevice(i), true);
    }

    /**
     * Full screen gets 40 dp side margins and portrait none; the layout params object is edited in
     * place.
     */
    public final void updateProgressBarMargin() {
        if (playbackProgressBar != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playbackProgressBar.getLayoutParams();
            if (fullScreen) {
                params.setMargins(DeviceUtils.dipToPx(this, 40.0F), 0, DeviceUtils.dipToPx(this, 40.0F), 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Holds whether back was pressed and when, for the 1 s repeat guard.
     */
    public Pair<Boolean, Long> lastBackPressed = new Pair<>(false, 0L);

    /**
     * A second back within 1 s of the first does nothing; otherwise brightness is restored, the
     * player stopped, and the page closes 1 s later behind a loading dialog.
     */
    public void handleBackExit() {
        if (lastBackPressed.first && (System.currentTimeMillis() - lastBackPressed.second < 1000)) {
        } else {
            lastBackPressed = new Pair<>(true, System.currentTimeMillis());
            restoreBrightness();
            LoadingDialog.getInstance(this).show();
            handler.postDelayed(() -> exitPage(), 1000);
        }
    }

    /**
     * Window attributes captured in onCreate2; brightness edits go through this object.
     */
    public WindowManager.LayoutParams params;

    /**
     * 恢复屏幕亮度
     */
    public final void restoreBrightness() {
        // -1 is the window's no-override value, which hands brightness back to the system.
        params.screenBrightness = -1;   //设置回系统亮度
        getWindow().setAttributes(params);
        // Also stops the IDR model and the player, so every caller halts playback.
        idrModel.onStop();
        videoPlayer.stopPlay();
    }

    private void exitPage() {
        LoadingDialog.getInstance(this).dismiss();
        finish();
    }

    @Override
    public void onFullScreenChanged(boolean full) {
    }

    /**
     * Queues the device for sleep if asked, releases the player, unlocks orientation and drops
     * pending runnables so no delayed seek, exit or notice hide touches a destroyed page.
     */
    @Override
    public void onDestroy() {
        seekTimeSec = 0;
        idrModel.clear();
        if (destroySleepDev) {
            // 设备休眠
            IDRModel.addToSleepQueue(this, devId);
            PrefsStore.removeTag(getDevId());
        }
        if (videoPlayer != null) {
            videoPlayer.closePlayer();
            videoPlayer.releasePlayer();
        }
        if (orientationHelper != null) {
            orientationHelper.unlockOrientation(this);
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * The hardware back key always goes to handleBackExit, even in full screen, unlike the title
     * bar arrows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public ScreenOrientationManager orientationHelper;

    /**
     * Switches the layout before calling super, so landscape and portrait each run their own
     * setup.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(config);
    }

    /**
     * Registers the full-screen controls and title bar with the auto-hide helper, fills the
     * window, and swaps in the vertical zoom bar when sensor zoom is on.
     */
    public final void switchToLandscape() {
        animHelper.addView(controlsLayoutScr, R.anim.bottom_in, R.anim.bottom_out);
        if (sensorEnable) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBarVertical.setVisibility(View.VISIBLE);
        }
        animHelper.show();
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // fullScreen is set before updateVideoLayout, which reads it to pick screen-size cropping.
        fullScreen = true;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(frameParams);
        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);
        animHelper.addView(titleBarScr, R.anim.top_in, R.anim.top_out);
        updateVideoLayout();
        // Closes any open edit menu by simulating a cancel press.
        onButtonCheckChanged((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility(R.id.ll_right_fun, View.GONE);
        updateProgressBarMargin();
    }

    /**
     * Undoes switchToLandscape: full-screen controls leave the auto-hide helper, the window flags
     * are cleared and the container returns to width by width / aspectRatio.
     */
    public final void switchToPortrait() {
        animHelper.hide();
        animHelper.removeView(controlsLayoutScr);
        animHelper.show();

        if (sensorEnable) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            scaleSeekBarVertical.setVisibility(View.GONE);
        }
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen flag through the attributes and the no-limits flag directly, so
        // the status bar space returns.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(frameParams);
        titleBar.setVisibility(View.VISIBLE);
        titleBarScr.setVisibility(View.GONE);
        animHelper.removeView(titleBarScr);
        updateVideoLayout();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
        updateProgressBarMargin();
    }

    /**
     * Toggled by the file list's top bar in fish-eye mode; updateVideoLayout hides the ruler
     * unless this is true.
     */
    public boolean timeFragmentVisible;

    public XTitleBar.RightClickListener rightIvClickListener = new XTitleBar.RightClickListener() {
        @Override
        public void onRightClick() {
            new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_CALENDER).put("rect_point", "顶部").report();
            openCalendar();
        }
    };

    /**
     * Stops a running clip only once the player allows it, otherwise shows the minimum-time toast;
     * starting a clip runs both ring timers and sets the recording flag.
     */
    public final void onMontageClick() {
        if (videoPlayer.isRecording()) {
            if (videoPlayer.canStopRecord()) {
                String path = videoPlayer.stopRecord();
                this.snapshotPath = path;
                if (path != null) {
                    if (path.endsWith(".mp4")) {
                        showNoticeImage(true, snapshotPath, "montage_notice");
                    }
                    montageProgress.stopTimer();
                    montageScrProgress.stopTimer();
                    snapshotType = 2;
                    videoPlayer.setRecordingEnabled(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else { //开始录像
            if (videoPlayer.startRecord(MyApplication.buildSnapshotPath(videoPlayer.getDeviceSn()))) {//开启录像
                montageProgress.startTimer();
                montageScrProgress.startTimer();
                videoPlayer.setRecordingEnabled(true);
            }
        }
    }

    public boolean minuteInterval;

    /**
     * Toggles sound, not playback, and only while the play state is 0; returns false with a toast
     * otherwise so callers leave the buttons unchanged.
     */
    public final boolean togglePlayPause() {
        if (videoPlayer.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (videoPlayer.isSoundEnabled()) {
            videoPlayer.disableSound();
        } else {
            videoPlayer.enableSound();
        }
        return true;
    }

    @Override
    public boolean isTodaySelected() {
        return isToday;
    }

    /**
     * Shows a zoom bar only when sensor zoom is on and neither bar is visible, then restores the
     * zoom; it always re-lays out the picture.
     */
    public final void updateScaleSeekBarsVisible() {
        if (sensorEnable && scaleSeekBar.getVisibility() != View.VISIBLE && scaleSeekBarVertical.getVisibility() != View.VISIBLE) {
            if (fullScreen) {
                scaleSeekBarVertical.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }
            // A saved zoom is reused; otherwise the stored last factor sets progress, e.g. 10
            // steps × 2.5 = 25, which maps back to 25 × 0.1 + 1 = 3.5.
            if (scaleProgressSave != 0 && scaleTimes != 0 && videoPlayer != null) {
                scaleSeekBar.setProgress((int) scaleProgressSave);
                scaleSeekBarVertical.setProgress((int) scaleProgressSave);
                videoPlayer.setLogicalZoomArea(1.0, maxSubCount, scaleTimesStep, scaleTimes);
            } else {
                float lastChangeScaleTimes = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + devId, 0.0f);
                scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastChangeScaleTimes));
                scaleSeekBarVertical.setProgress((int) (lastChangeScaleTimes * scaleSeekBarVertical.getSmallSubCount()));
                if (videoPlayer != null) {
                    videoPlayer.setLogicalZoomArea(1.0, maxSubCount, scaleTimesStep, scaleSeekBar.getProgress() * (1f / scaleSeekBar.getSmallSubCount()) + 1);
                }
            }
        }
        updateVideoLayout();
    }

    /**
     * Ignored until seekPlayerTo has set the ruler's suppress flag, and when args lacks hour,
     * minute and second.
     */
    @Override
    public void onFileListUpdated(String[] fileNames, String[] args) {
        if (!timeFragment.isSuppressScrollSynced()) {
            return;
        }
        if (args.length < 3) {
            return;
        }
        timeFragment.scrollToTimeStrings(args);
        fileFragment.seekToFile(args);
        H264_DVR_FILE_DATA data = fileFragment.getCurData();
        if (data != null) {
            // Only the first two characters of the seconds field are parsed.
            seekTimeSec = (int) TimeFormatter.parseTime(args[0], args[1], args[2].substring(0, 2));
            long startTime = data.getLongStartTime();
            long endTime = data.getLongEndTime24Hours();
            // Progress is the seek position within the current file, e.g. 5400 s in 3600 to 7200 s
            // gives 50; the end > start check avoids dividing by zero, and the bar is left alone
            // while dragging.
            if (endTime > startTime) {
                int playPercent = (int) (((seekTimeSec - startTime) * 100) / (endTime - startTime));
                if (!seeking) {
                    playbackProgressBar.setProgress(playPercent);
                }
            }
        }
    }

    /**
     * i is seconds since midnight of the calendar day; the SDK time of that midnight plus i is
     * passed with i itself, e.g. 4500 is 01:15:00. The local seekTimeSec hides the field of the
     * same name.
     */
    public final void seekPlayerTo(int i) {
        timeFragment.setSuppressScrollSynced(true);
        int seekTimeSec = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + i;
        videoPlayer.seekToTime(i, seekTimeSec, null);
        timeFragment.setSecond(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (timeFragment != null) {
            timeFragment.updateCloudTipVisibility();
        }
    }

    /**
     * With auto brightness on, window brightness is system level / 255 + 0.1, capped at 1, e.g.
     * 204 gives 0.9 and 250 gives 1.0.
     */
    @Override
    public void onResume() {
        super.onResume();
        idrModel.onResume();
        boolean isAutoBri = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAutoBri) {//true：自动亮度
            float attrsBris = DeviceUtils.getSystemBrightness(this) / 255f + 0.1f;//在系统亮度的基础上+0.1f
            params.screenBrightness = Math.min(attrsBris, 1.0F);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Restarts the wake-up with the same callback, so returning to the page runs idrCallback and
     * refreshPlayback again.
     */
    @Override
    public void onRestart() {
        idrModel.onResume();
        idrModel.onRestart(idrCallback);
        super.onRestart();
    }

    /**
     * Toggles the auto-hidden controls and the fish-eye menu together; returning false leaves the
     * tap to other handlers.
     */
    @Override
    public boolean onSingleTap(View view, MotionEvent event) {
        if (animHelper.isShowing()) {
            animHelper.hide();
        } else {
            animHelper.show();
        }
        fishEyeView.toggleMenu();
        return false;
    }

    /**
     * Maps a pinch back onto the zoom bars: progress = (view scale - 1) × smallSubCount, e.g. 2.2
     * with 5 steps gives 6, and scaleTimes becomes 6 × 0.2 + 1 = 2.2.
     */
    @Override
    public boolean onScaleGesture(View view, MotionEvent detector, MotionEvent motionEvent, float zoomIn, float scaleSize) {
        if (sensorEnable && (scaleSeekBar.getVisibility() == View.VISIBLE || scaleSeekBarVertical.getVisibility() == View.VISIBLE)) {
            scaleSeekBar.setProgress((int) ((videoPlayer.toViewScale(1.0d, maxSubCount) - 1) / (1 * (1f / (scaleSeekBar.getSmallSubCount())))));
            scaleSeekBarVertical.setProgress((int) ((videoPlayer.toViewScale(1.0d, maxSubCount) - 1) / (1 * (1f / (scaleSeekBarVertical.getSmallSubCount())))));
            scaleProgressSave = (scaleSeekBar.getProgress());//保存比例
            scaleTimes = scaleSeekBar.getProgress() * (1f / scaleSeekBar.getSmallSubCount()) + 1;//设置放大倍数
        }
        return false;
    }

    /**
     * Runs when the calendar popup closes; playback resumes only if no new date or channel was
     * confirmed.
     */
    private void refreshSearchIfNeeded() {
        if (!needRefresh) {
            resumePlay();
        }
    }

    /**
     * Stream type 1 reads the SD capture size key and 0 the main one; any other type returns null.
     * Values are stored by getDeviceProps as width*height strings.
     */
    public final String getCaptureBetter(String devId, int i) {
        String captureBetter = null;
        if (i == 1) {
            captureBetter = PreferenceHelper.getInstance(this).getString("dev_support_capter_batter_sd" + devId, "");
        } else if (i == 0) {
            captureBetter = PreferenceHelper.getInstance(this).getString("dev_support_capter_batter" + devId, "");
        }
        return captureBetter;
    }

    /**
     * Shown, the bottom area is pinned to the parent bottom at half the screen height, e.g. 2400
     * gives 1200; hidden, it fills the space below the top area and the ruler is hidden.
     */
    private void setTimeFragmentVisible(boolean visible) {
        timeFragmentVisible = visible;
        if (visible) {
            RelativeLayout.LayoutParams timeFragmentLParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            timeFragmentLParams.removeRule(RelativeLayout.BELOW);
            timeFragmentLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeFragmentLParams.height = DeviceUtils.getScreenHeight(this) / 2;
            bottomLayout.setLayoutParams(timeFragmentLParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams timeFragmentLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            timeFragmentLParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeFragmentLParams.addRule(RelativeLayout.BELOW, R.id.li);
            bottomLayout.setLayoutParams(timeFragmentLParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle as the scale buttons in onButtonCheckChanged.
     */
    private void toggleDisplayMode(View view) {
        int displayMode = 1;
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 1) == 0) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleBtn.setBtnValue(1);
            scaleCheckBtn.setBtnValue(1);
            scaleScrBtn.setBtnValue(1);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            scaleBtn.setBtnValue(0);
            scaleCheckBtn.setBtnValue(0);
            scaleScrBtn.setBtnValue(0);
            displayMode = 0;
        }
        PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", displayMode);
        updateVideoLayout();
    }

    /**
     * The instanceof check fails only when videoPlayer is null; devices that are unknown or lack
     * cloud-view permission leave the cloud tips setting unchanged.
     */
    public final void updateCloudEntrance() {
        if (videoPlayer instanceof DevicePlayback) {
            String sn = videoPlayer.getDeviceSn();
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
            if (sdbDeviceInfo != null && sdbDeviceInfo.hasPermissionViewCloudWeb()) {
                int state = 0;
                SysDevAbilityInfoBean sysPellaNiaInfoBean = AbilityManager.getInstance().getAbilityBean(this, sn);
                if (sysPellaNiaInfoBean != null && sysPellaNiaInfoBean.getConfigSupports() != null) {
                    state = AbilityManager.getInstance().getVidState(sysPellaNiaInfoBean.getConfigSupports());
                }
                videoPlayer.setCloudTipsSupported(state != 0);
            }
        } else {
            videoPlayer.setCloudTipsSupported(false);
        }
    }

    private final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * A null path still shows the image frame; isRecord adds the play icon over the thumbnail.
     */
    public final void showNoticeImage(boolean isRecord, String path, String keyWord) {
        if (path != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isRecord ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, path);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(keyWord));
        if (noticeLayout.getVisibility() != View.VISIBLE)
            noticeLayout.setVisibility(View.VISIBLE);
        // Each call restarts the 5 s hide, so the newest notice stays for its full time.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }

    public void showBottomMenu(boolean isVisible) {
        setViewVisibility(R.id.playback_bottom_menu, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * State 0 returns to normal speed and hides the label; 2 steps slower and 1 faster.
     */
    @Override
    public void onSpeedChange(int state) {//调整速度
        int speedVal = videoPlayer.getPlaySpeed();
        if (state == 0) {
            speedText.setVisibility(View.GONE);
            speedVal = 0;
        } else if (state == 2) {
            // Slow speed alternates between -1 and -2: -1 becomes -2, anything else becomes -1;
            // the label shows the value times 2, e.g. -2 or -4.
            if (speedVal < 0 && speedVal > -2) {
                speedVal -= 1;
            } else {
                speedVal = -1;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_slow_play") + (speedVal * 2) + "x");
        } else if (state == 1) {
            // Fast speed alternates between 1 and 2 the same way, labelled 2 or 4.
            if (speedVal > 0 && speedVal < 2) {
                speedVal += 1;
            } else {
                speedVal = 1;
            }
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(FunSDK.TS("speed_fast_play") + (speedVal * 2) + "x");
        }
        videoPlayer.setPlaySpeed(speedVal);
    }

    @Override
    public boolean isNeedChangeDeviceStatus() {
        return true;
    }

    /**
     * When the controls hide, the bar gets a small point thumb and no padding; onShown restores
     * the full thumb and side padding.
     */
    @Override
    public void onHidden() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            playbackProgressBar.setThumb(drawable);
            playbackProgressBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShown() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            playbackProgressBar.setThumb(drawable);
            playbackProgressBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not used; the wake-up restarts, and loading shows only if onCreate accepts
     * the call.
     */
    void searchDevice(int i) {
        if (idrModel.onCreate(idrCallback)) {
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
    }

    /**
     * Both fragments are cleared first so stale records never mix with the new day.
     */
    @Override
    public void onRecordDataLoaded(Object data, boolean isSucceed) {
        timeFragment.clearData();
        timeFragment.setChannelId(channelId);
        fileFragment.clearFileList();
        if (data == null) {
            // On the first empty result of a single-channel device, the month search takes over
            // and keeps the loading dialog open.
            if (firstPlayStart) {
                firstPlayStart = false;
                if (!DeviceFeatures.hasMultipleChannels(this, devId)) {
                    searchFilesByDefault();
                    return;
                }
            }
            // The no-record state closes the player and hides the progress bar, zoom bars and
            // download button.
            fishEyeView.hideFish180Panel();
            fishEyeView.hideFishInstallPanel();
            videoPlayer.closePlayer();
            timeFragment.setRootVisible(true);
            timeFragment.setRecordData(calendar, timeFragment.getModelInstance().getDataNoRecord());
            timeFragment.resetPlayTime();
            fileFragment.clearFileList();
            fileFragment.setRootVisible(true);
            ToastUtils.showLongToast(this, FunSDK.TS("Video_Not_Found"), true);
            playbackProgressBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBarVertical.setVisibility(View.GONE);
            downloadScrBtn.setVisibility(View.GONE);
        } else {
            firstPlayStart = false;
            // Non-null data must be the char[][] day table the ruler expects.
            timeFragment.setRecordData(calendar, (char[][]) data);
            timeFragment.setRootVisible(true);
            fileFragment.setRootVisible(true);
            playbackProgressBar.setVisibility(View.VISIBLE);
            fishEyeView.setFishShow(devId, channelId);
            downloadScrBtn.setVisibility(View.VISIBLE);
        }
        getHelper().dismiss();
    }

    /**
     * Play state 0 marks the buttons as playing and shows the lens menu; states 9 and 10 skip the
     * sound sync.
     */
    @Override
    public void onPlayStateChanged(String sn, int channel, int result, int state) {
        if (videoPlayer.getPlayState() == 0) {
            stopBtn.setBtnValue(1);
            stopScrBtn.setBtnValue(1);
            if (videoPlayer.isLens360()) {
                fishEyeView.showFishMenu();
            } else if (videoPlayer.isLens180()) {
                fishEyeView.show180Menu();
            }
            if (state != 9 && state != 10) {
                voiceScrBtn.setBtnValue(videoPlayer.isSoundEnabled() ? 1 : 0);
                voiceBtn.setBtnValue(videoPlayer.isSoundEnabled() ? 1 : 0);
            }
        } else {
            // Any other state stops both ring timers and the recording flag; speed is reset to
            // normal unless the state is 1.
            stopBtn.setBtnValue(0);
            stopScrBtn.setBtnValue(0);
            montageProgress.stopTimer();
            montageScrProgress.stopTimer();
            videoPlayer.setRecordingEnabled(false);
            if (videoPlayer.getPlayState() != 1) {
                videoPlayer.setPlaySpeed(0);
                speedText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSnapshotResult(int result, String path, int type) {
        if (videoPlayer != null) {
            // Main-stream snapshots from OEM devices are re-decoded at 2880 by 1616 and saved over
            // the original file.
            if (videoPlayer.getStreamType() == 0 && DataCenter.getInstance().isOemDevice(this, videoPlayer.getDeviceSn())) {
                Bitmap bitmap = DeviceUtils.decodeBitmap(path, 2880, 1616);
                if (bitmap != null) {
                    BitmapUtils.saveBitmap(bitmap, path);
                }
            }
            // A stored size such as 1920*1080 is split on the asterisk and the file re-decoded at
            // 1920 by 1080; empty or asterisk-free values are skipped.
            String captureSize = getCaptureBetter(getDevId(), videoPlayer.getStreamType());
            if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSize) && captureSize.contains("*")) {
                String[] sizes = captureSize.split("\\*");
                Bitmap bitmap = DeviceUtils.decodeBitmap(path, Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
                if (bitmap != null && !bitmap.isRecycled()) {
                    DeviceUtils.saveBitmapToFile(bitmap, path);
                }
            }
            LoadingDialog.getInstance(this).dismiss();
            this.snapshotPath = path;
            // The notice appears only for a non-empty path and a result of 0 or more; the loading
            // dialog is dismissed either way.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                showNoticeImage(false, this.snapshotPath, "snapshot_notice");
                snapshotType = 1;
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    public final void toggleOrientationIfNeeded() {
        toggleOrientation();
    }

    /**
     * Fetches this product's app-style properties and stores the capture sizes that
     * onSnapshotResult reads; devices without a pid are skipped.
     */
    public final void getDeviceProps() {
        String pid = DeviceUtils.getPid(this, getDevId());
        if (DeviceUtils.isEmpty(pid)) {
            return;
        }
        // Page 1 with a limit of 999 asks for all properties in a single page.
        HashMap map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        map.put("limit", 999);
        map.put("styleKey", "AppStyle");
        String token = DeviceUtils.getAccessToken();
        String appSecret = AppConfig.getMetaData(MyApplication.getInstance(), "APP_SECRET");
        String timeMillis = IdGenerator.generateId();
        String appUuid = AppConfig.getMetaData(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getMetaData(MyApplication.getInstance(), "APP_KEY");
        String moveCardStr = AppConfig.getMetaData(MyApplication.getInstance(), "APP_MOVECARD");
        int moveCard = DeviceUtils.isNumeric(moveCardStr) ? Integer.parseInt(moveCardStr) : 0;
        MallApi api = ApiClient.createService(MallApi.class);
        String signKey = CryptoUtils.deriveKey(timeMillis, appSecret);
        try {
            HashUtils.getSignature(appUuid, appKey, appSecret, timeMillis, moveCard);
            CryptoUtils.encryptAesEcb(JSON.toJSONString(map), signKey, false);
            H5IPConfigBean bean = RegionLoader.getInstance(MyApplication.getInstance()).getConfig();
            // The regional base URL is used only when a region config with a jvss URL exists.
            api.getDeviceTypePropList(bean != null && !StringUtils.isStringNULL(bean.getJvssUrl())
                    ? bean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp"
                    : "https://jvss.example/deviceTypeProp/getDeviceTypePropListByPageForApp", token, map)
                    .enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    Logger.logDebug("DeviceProps", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Each property with code captureBetter is stored under the main key and
                    // catureBetterSD under the SD key; empty values are skipped, and any parse
                    // error is caught and printed.
                    try {
                        String data = JSON.toJSONString(response.body().getData());
                        if (!StringUtils.isStringNULL(data)) {
                            JSONArray jsonArray = JSON.parseObject(data).getJSONArray("data");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                JSONObject propValue = object.getJSONObject("propValue");
                                String propCode = (String) object.get("propCode");
                                if (propCode.equals("captureBetter")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    if (!DeviceUtils.isEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(PlayBackActivity.this)
                                                .putString("dev_support_capter_batter" + PlayBackActivity.this.getDevId(), usedValue);
                                        Logger.logDebug("DeviceProps", usedValue);
                                    }
                                }
                                if (propCode.equals("catureBetterSD")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    if (!DeviceUtils.isEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(PlayBackActivity.this)
                                                .putString("dev_support_capter_batter_sd" + PlayBackActivity.this.getDevId(), usedValue);
                                        Logger.logDebug("DeviceProps", usedValue);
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
            throw new RuntimeException(e);
        }
    }

    /**
     * Re-adds the fish-eye overlay, then in full-screen fish-eye mode a double tap returns a
     * single-lens view to 0, or picks lens 1 on the left half and 2 on the right, e.g. x 800 in a
     * 2000 px view gives 1.
     */
    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        refreshFishEyeView();
        if (fishEyeMode && fullScreen) {
            if (videoPlayer.getTwoLensesScreen() != 0) {
                videoPlayer.setTwoLensesScreen(0);
            } else if (event.getX() <= view.getWidth() / 2) {
                videoPlayer.setTwoLensesScreen(1);
            } else {
                videoPlayer.setTwoLensesScreen(2);
            }
        }
        return false;
    }

    @Override
    public void onTouchDown(View view, MotionEvent event) {
    }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPressed(View view, MotionEvent event) {
        return false;
    }
}
