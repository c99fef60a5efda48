/*
 * Plays one local file or online video in a single-window player, with a seek bar, a play/pause
 * button and title and bottom bars that hide on their own. The intent supplies either a file path
 * or a download bean; a bean turns on online mode and provides the play URL and the m3u8 flag.
 * initActivity builds the views and then opens the file on an IO thread. Back on the main thread
 * it binds the player to the window layout and starts playback, after which player callbacks drive
 * the seek bar and the button state. Lifecycle methods stop, resume and release the player, and
 * the title bar's right button either saves the file after a storage permission grant or, when
 * online, opens a menu to download or delete the cloud file.
 */
package com.sydevia.activity.localset;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BaseActivity3;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.data.EventReload;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.OperationDialog;

import alarm.push.AutoHideManager;

import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import app.util.CallbackManager;
import util.DensityUtils;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.PermissionRequester2;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

import cloud.zallario.UploadManager;

import permission.DeviceInfo;

import http.ApiResponse;

import listener.ChannelSwitchListener;
import listener.FunSdkCallback;
import listener.MessageListener;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;

import loading.LoadingDialog;

import media.PlayInfo;

import app.network.ApiClient;
import app.network.MallApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import settings.StorageManager;

import io.reactivex.disposables.Disposable;

import localvideo.LocalVideoPlayer;

public class LocalVideoActivity extends BaseActivity3
        implements MultiWinLayout.OnMultiWndListener, FunSdkCallback, ChannelSwitchListener, ButtonCheck.ButtonCheckListener, MessageListener {

    /**
     * Created in initVideoPlayer; resizePlayWindow, onButtonClick and the seek handlers use it
     * without a null check, so they assume initActivity found a non-empty path and got that far.
     */
    public LocalVideoPlayer player;
    public FrameLayout wndLayout;
    public MultiWinLayout multiWinLayout;
    /**
     * Set by onProgressChanged while the user drags and cleared in onStopTrackingTouch. While it
     * is true, onPlayTime leaves the seek bar and time label alone so playback updates don't fight
     * the thumb.
     */
    public boolean isSeeking;
    /**
     * Read by resizePlayWindow to switch to filling the whole screen; written in initialized and
     * onConfigurationChanged.
     */
    public boolean isLandscape;
    /**
     * Decides whether the bottom seek bar area is registered with autoHideManager; computed once
     * in initView.
     */
    public boolean showSeekBar;
    /**
     * Becomes true only after openFile has returned on the IO thread. resumePlayer and
     * releasePlayer return early until then, so lifecycle calls during opening do not touch the
     * player.
     */
    public boolean isPlayerReady;
    /**
     * True only when a download bean came in the intent; it enables the more-menu, forces the seek
     * bar on and widens the end-of-play button reset in onPlayState.
     */
    public boolean isOnline;
    public ButtonCheck playBtn;
    /**
     * When true, onPlayTime takes the position straight from the player instead of parsing the
     * callback's date and time strings.
     */
    public boolean isM3u8 = false;
    public XTitleBar titleBar;
    public AutoHideManager autoHideManager;
    public SeekBar seekBar;
    /**
     * Subscription for the open-file task; disposed in onDestroy so its main-thread callback
     * cannot bind or resume after the activity is gone.
     */
    public Disposable disposable;
    public H5DownloadFileBean fileBean;
    public boolean isAlarmPicVideo;
    public String title;
    public OperationDialog operationDialog;
    public String filePath;

    /**
     * Handle returned by FunSDK.GetId with this activity as receiver; stays 0 when initActivity
     * returns early.
     */
    public int funSdkId = 0;
    public boolean isPlayTimeAlbum; // 是否是定时拍录像,点击相册的录像进来的界面
    /**
     * Highest playback second shown so far, with -1 meaning none yet. onPlayTime only moves the
     * display forward past it, so it is reset to -1 when the duration arrives and when a drag
     * ends, letting an earlier position after a backward seek show.
     */
    public int lastPlayTime = -1;

    /**
     * Reads the intent extras, and a bean replaces filePath with its play URL. With an empty path
     * it returns right after setContentView, leaving the player, the views and the SDK id unset.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {

        setContentView(R.layout.activity_lcoal_video);
        filePath = getIntent().getStringExtra("filePath");
        fileBean = (H5DownloadFileBean) getIntent().getSerializableExtra("data");
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);
        title = getIntent().getStringExtra("title");
        isPlayTimeAlbum = getIntent().getBooleanExtra("isPlayTimeAlbum", false);

        if (fileBean != null) {
            isM3u8 = fileBean.isM3u8();
            isOnline = true;
            filePath = fileBean.getPlayUrl();
        }

        if (StringUtils.isStringNULL(filePath)) {
            return;
        }
        // initView must come first: the open callback binds multiWinLayout, which initView looks
        // up, and initialized then sizes the window using the player that initVideoPlayer creates.
        initView();
        initialized();
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * msgId on which onPlayState reads the total duration from the player.
     */
    private static final int VIDEO_TIME_INFO = 0;

    /**
     * On the duration message it sets the seek bar maximum and the right label to the duration in
     * seconds and sets the button to 1. Message 4 resets the button to 0 only for .fvideo or .mp4
     * paths or online playback, and message 1 always resets it.
     */
    @Override
    public void onPlayState(String sender, int size, int hParam2, int msgId) {
        if (player == null) {
            return;
        }
        if (VIDEO_TIME_INFO == msgId) {
            seekBar.setMax(player.getDuration());
            TextView right_tv = findViewById(R.id.seekbar_right_tv);
            right_tv.setText(TimeFormatter.formatSeconds(player.getDuration()));
            playBtn.setBtnValue(1);
            lastPlayTime = -1;
        } else if (msgId == 4) {
            if (filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || isOnline) {
                playBtn.setBtnValue(0);
            }
        } else if (msgId == 1) {
            playBtn.setBtnValue(0);
        }
    }

    /**
     * Converts the callback's wall-clock date and time into seconds played. For example, if the
     * player's start time is 1000 and the parsed moment is 1090 seconds since the epoch, then
     * playTime is 90 and both the label and the progress move to 90.
     */
    @Override
    public void onPlayTime(String[] data, String[] times) {

        if (!isSeeking) {
            // For m3u8 the position is applied on every callback, with no lastPlayTime check.
            if (isM3u8) {
                String timeStr = TimeFormatter.formatSeconds(player.getCurrentPosition());
                TextView left_tv = findViewById(R.id.seekbar_left_tv);
                left_tv.setText(timeStr);
                seekBar.setProgress(player.getCurrentPosition());
                return;
            }

            int year = Integer.parseInt(data[0]);
            int month = Integer.parseInt(data[1]);
            int day = Integer.parseInt(data[2]);


            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);
            // Only the first two characters of the seconds field are parsed, so times[2] must be
            // at least two characters long or substring throws.
            int second = Integer.parseInt(times[2].substring(0, 2));


            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // hence the offsets, and it resolves the fields in the device's local time zone.
            Date date = new Date(year - 1900, month - 1, day, hour, minute, second);
            //播放到某时间数据减去这个时间与开始播放时间的差就是，已播放的数据
            int playTime = (int) ((date.getTime()) / 1000 - player.getStartTime());//回调的时间要减去SD开始播放的时间

            Logger.logError("dev", "minute:" + minute + "  " + "second:" + second);
            Logger.logError("dev", "date.gettime:" + (date.getTime()) / 1000);
            Logger.logError("dev", "playTime:" + playTime);
            Logger.logError("dev", "progress:" + seekBar.getProgress());

            // Both branches apply the same forward-only rule, so a repeated or earlier value, such
            // as 89 after 90, is ignored until lastPlayTime is reset.
            if (isPlayTimeAlbum || isOnline) {
                if (playTime > lastPlayTime) {
                    TextView left_tv = findViewById(R.id.seekbar_left_tv);
                    left_tv.setText(TimeFormatter.formatSeconds(playTime));
                    seekBar.setProgress(playTime);
                    lastPlayTime = playTime;
                }
            } else {
                if (playTime > lastPlayTime) {
                    TextView left_tv = findViewById(R.id.seekbar_left_tv);
                    left_tv.setText(TimeFormatter.formatSeconds(playTime));
                    seekBar.setProgress(playTime);
                    lastPlayTime = playTime;
                }
            }
        }
    }

    @Override
    public void onWndChanged(int winIndex) {

    }

    /**
     * New stream info can change getVideoRatio, so the window is re-sized each time it arrives.
     */
    @Override
    public void onPlayInfo(MsgContent content) {
        resizePlayWindow();
    }

    /**
     * Ignores every SDK message routed to funSdkId and returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    /**
     * Starts opening the file, records the orientation, clears fullscreen, paints the content
     * black, sizes the play window and pads the content for the status bar.
     */
    public final void initialized() {
        initVideoPlayer();

        // Only landscape is recorded here; any other orientation keeps the default false.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        setFullScreen(false);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.black));

        adjustWindow();
        StatusBarUtils.applyStatusBarPadding(this, findViewById(android.R.id.content));
    }

    public final void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Sizes the play window for the current orientation.
     */
    public final void adjustWindow() {
        resizePlayWindow();
    }

    /**
     * The loading dialog stays up until the open finishes. Only the openFile call runs on the IO
     * scheduler; the result is handled on the main thread, where views may be touched.
     */
    public final void initVideoPlayer() {
        getLoadingDialog().show();

        player = new LocalVideoPlayer(this, 1);
        player.setPlayCallback(this);
        player.setTimeCallback(this);
        player.setInfoCallback(this);
        // Fish-eye frame reports go through setFishEyeFrameSW, which moves the work to the main
        // looper before resizing.
        player.setOnFishEyeFrameListener(this::setFishEyeFrameSW);


        disposable = Observable.create(emitter -> {
            player.openFile(filePath, isOnline, isM3u8);
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                    isPlayerReady = true;
                    // The player is bound to the window layout only here, after opening completes,
                    // and the window listener is attached after binding.
                    multiWinLayout.bindWnds(player);
                    //多分屏设置监听
                    multiWinLayout.setOnMultiWndListener(this);

                    getLoadingDialog().dismiss();
                    // isPlayerReady is now true, so this call actually resumes and plays; earlier
                    // calls from onRestart did nothing.
                    resumePlayer();
                });
    }


    /**
     * Only software fish-eye frames are handled and any other frame type is dropped. The work is
     * posted to the main looper because it may resize the view.
     */
    private void setFishEyeFrameSW(PlayInfo playInfo, SDK_FishEyeFrame sdkFishEyeFrame) {
        if (sdkFishEyeFrame instanceof SDK_FishEyeFrameSW) {
            new Handler(Looper.getMainLooper()).post(() ->
                    loadDualSWDisplayData((SDK_FishEyeFrameSW) sdkFishEyeFrame)
            );
        }
    }


    private void loadDualSWDisplayData(SDK_FishEyeFrameSW swFrame) {

        // Only lens type 9 triggers a resize; other lens types leave the window as it is.
        if (swFrame.st_1_lensType == 9) {
            resizePlayWindow();
        }
    }

    /**
     * Picks a width-to-height ratio: 1 when the preference keyed by device id plus channel is set,
     * otherwise the video's own ratio when it is in (0, 16/9], otherwise 16:9. On a 1080 px wide
     * screen, 16:9 gives a height of 607 and a 4:3 video gives 810, while a ratio of 2.0 falls
     * back to 16:9 and 607.
     */
    public final void resizePlayWindow() {
        //计算出自适应窗口的宽高大小,固定宽/高比为16:9
        boolean isFishSw360 = PreferenceHelper.getInstance(LocalVideoActivity.this).getBoolean("is_fish_sw_360" + player.getDevId() + player.getChannel(), false);
        float wh_ratio = 16f / 9;
        if (isFishSw360) {
            wh_ratio = 1f;
        } else {
            // 如果获取到的分辨率比例小于等于0或者大于16/9时采用16:9的比例，否则采用获取的分辨率比例
            float videoRatio = player.getVideoRatio();
            if (!(videoRatio <= 0) && !(videoRatio > 16f / 9)) {
                wh_ratio = videoRatio;
            }
        }
        int height = (int) (screenWidth / wh_ratio);
        // Landscape ignores the computed height. For example, a 2340 by 1080 screen uses the full
        // height and a ratio of about 2.17.
        if (isLandscape) {
            // 当横屏时宽为屏幕的宽，高为屏幕的高
            height = screenHeight;
            wh_ratio = 1f * screenWidth / screenHeight;
        }

        int modeParams;
        // A ratio below 1 can come only from a narrow video ratio in portrait. In that case,
        // fish-eye mode 24 is applied again and the mount mode is forced to 1 unless it is already
        // 1 or 2.
        boolean isAllScreen = wh_ratio < 1.0f;
        int width = screenWidth;
        player.setWndSize(wh_ratio, 1, width, height);
        modeParams = player.getFishEyeMode();
        if (isAllScreen && modeParams == 24) {
            player.setFishEyeMode(24);
            int mountMode = player.getMountMode();
            if (mountMode != 1 && mountMode != 2) {
                player.setMountMode(1);
            }
        }
    }


    @Override
    public boolean onWndZoom(int i, float v) {
        return true;
    }

    @Override
    public boolean setWndPtzActive(int i, boolean b) {
        return true;
    }

    @Override
    public void onWndDragEvent(View view, MotionEvent motionEvent) {

    }

    @Override
    public boolean onWndTouched(View view, MotionEvent motionEvent, boolean b) {
        return false;
    }

    @Override
    public void onWndPtzControl(int i) {

    }

    /**
     * Each long press toggles the auto-hidden bars; returning false leaves the event to the
     * layout.
     */
    @Override
    public boolean onWndLongClick(int winIndex, View rectF) {

        if (autoHideManager.isShowing()) {
            autoHideManager.hide();
        } else {
            autoHideManager.show();
        }
        return false;
    }

    @Override
    public void onWndSelected(int i, boolean b) {
    }

    /**
     * Sets up the title bar, the seek bar and the play button. The back button closes the screen,
     * and the more icon appears only online. Offline, the right button requests READ_MEDIA_VIDEO
     * on API 33 and above, otherwise WRITE_EXTERNAL_STORAGE, and a grant arrives at
     * onPermissionGranted.
     */
    public final void initView() {

        autoHideManager = new AutoHideManager();
        titleBar = findViewById(R.id.local_video_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        if (isOnline) {
            titleBar.setRightBtnImage(R.drawable.icon_white_more);
        }
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if (isOnline) {
                    showOperationDialog();
                } else {
                    requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                            new String[]{Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE"});
                }
            }
        });
        // With no title passed, the title view is limited to one ellipsized line with a 35 dp end
        // margin, so a long file name leaves room for the right button.
        if (StringUtils.isStringNULL(title)) {
            TextView textView_title = titleBar.getTitleView();
            textView_title.setMaxLines(1);
            textView_title.setEllipsize(TextUtils.TruncateAt.END);
            // 文字的右边预留一点边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView_title.getLayoutParams();
            layoutParams.setMarginEnd(DensityUtils.dp2px(this, 35));
            textView_title.setLayoutParams(layoutParams);
        }
        // Title order: the bean's file name when no title was passed, otherwise the given title in
        // white, otherwise the last path segment, so "/a/b/clip.mp4" shows "clip.mp4".
        if (fileBean != null && !TextUtils.isEmpty(fileBean.getFileName()) && StringUtils.isStringNULL(title)) {
            titleBar.setLeftTitleText(fileBean.getFileName());
        } else {
            if (!StringUtils.isStringNULL(title)) {
                titleBar.setTitleText(title);
                titleBar.setTitleColor(getResources().getColor(R.color.white));
            } else {
                String[] snapshotFile = filePath.split("/");
                if (snapshotFile != null) {
                    String fileName = snapshotFile[snapshotFile.length - 1];
                    titleBar.setLeftTitleText(fileName);
                }
            }
        }
        autoHideManager.addView(titleBar);

        // Because && binds tighter than ||, this reads as .fvideo or .mp4, or decoder parameters
        // present and not .jpg, or online. So a .jpg gets no seek bar unless it is online.
        showSeekBar = filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || FunSDK.MediaGetDecParam(filePath) != null && !filePath.endsWith(".jpg") || isOnline;
        if (showSeekBar) {
            autoHideManager.addView(findViewById(R.id.local_video_bottom_sb));
        }
        multiWinLayout = findViewById(R.id.mywndviews);
        multiWinLayout.setViewCount(1);
        wndLayout = findViewById(R.id.layout_wnd);
        wndLayout.setOnClickListener(this);
        seekBar = findViewById(R.id.bottom_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playBtn = findViewById(R.id.play_iv);
        playBtn.setOnButtonClick(this);
        autoHideManager.show();
    }


    /**
     * Called from onStop and paired with resumePlayer in onRestart; unlike those, it does not
     * check isPlayerReady.
     */
    public final void stopPlayer() {
        if (player != null) {
            player.onHostStop();
        }
    }

    /**
     * Sends the file code as a one-element array, type 1 and the user id. The loading dialog is
     * dismissed on completion either way. On success, it shows a toast, posts an EventReload named
     * after H5CloudStoreFragment and finishes; on error, it shows the message and stays open.
     */
    public final void deleteCloudFile(H5DownloadFileBean item) {
        MallApi mallApi = ApiClient.createService(MallApi.class);
        HashMap<String, Object> param = new HashMap<>();
        param.put("file_code", new String[]{item.getFileCode()});
        param.put("type", 1);
        param.put("uid", DataCenter.getUserId());

        LoadingDialog.getInstance(LocalVideoActivity.this).show();
        mallApi.deleteFile(param)
                .enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
                    @Override
                    public void showError(String msg) {
                        ToastUtils.showMessage(msg);
                    }

                    @Override
                    public void onRequestComplete() {
                        LoadingDialog.getInstance(LocalVideoActivity.this).dismiss();
                    }

                    @Override
                    public void onSuccess(ApiResponse<BaseResponse> response) {
                        ToastUtils.showMessage(FunSDK.TS("Delete_S"));
                        EventBus.getDefault().post(new EventReload(H5CloudStoreFragment.class.getSimpleName()));
                        finish();
                    }
                });
    }

    /**
     * Screen size is refreshed first because resizePlayWindow reads screenWidth and screenHeight.
     * Landscape drops the status-bar padding and goes fullscreen, and portrait restores the
     * padding and clears the fullscreen and no-limits flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        screenWidth = DeviceUtils.getScreenWidth(this);
        screenHeight = DeviceUtils.getScreenHeight(this);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
            // 全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            //竖屏显示状态栏并恢复屏幕默认状态
            StatusBarUtils.applyStatusBarPadding(this, findViewById(android.R.id.content));
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // 清除全屏
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        resizePlayWindow();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Undoes onStop's stopPlayer when the activity comes back into view.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    public final void resumePlayer() {
        if (!isPlayerReady) return;
        if (player != null) {
            player.resume();
            player.play();
        }
    }

    /**
     * Stop, release and destroy run in that order, and only once the open has completed.
     */
    public final void releasePlayer() {
        if (!isPlayerReady) return;
        if (player != null) {
            player.stopPlay();
            player.release();
            player.destroy();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
        if (view.getId() == R.id.play_iv) {
            // A button value of 0 means the player is paused or at the end, so the click plays it
            // (from where it stopped, or again from the start); any other value pauses it.
            if (playBtn.getBtnValue() == 0) {
                player.play();
            } else {
                player.pause();
            }
        }
        return false;
    }

    /**
     * Releasing comes before disposing; disposing stops a pending open result from binding and
     * resuming afterwards.
     */
    @Override
    public void onDestroy() {
        releasePlayer();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * lastPlayTime is cleared so the first time after a backward seek is shown. The player seeks
     * and plays only if a drag actually changed progress, and then auto-hide is turned back on and
     * the bars are shown.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        lastPlayTime = -1;
        if (isSeeking) {
            player.seekTo(seekBar.getProgress());
            isSeeking = false;
            player.play();
        }
        autoHideManager.setAutoHide(true);
        autoHideManager.show();
        super.onStopTrackingTouch(seekBar);
    }

    /**
     * Keeps the bars on screen for the whole drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        autoHideManager.setAutoHide(false);
        super.onStartTrackingTouch(seekBar);
    }

    /**
     * Only user changes mark a seek and update the left label; setProgress calls from onPlayTime
     * pass fromUser as false.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            isSeeking = true;
            TextView left_tv = findViewById(R.id.seekbar_left_tv);
            left_tv.setText(TimeFormatter.formatSeconds(progress));
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onPermissionResult(boolean isPermissionOk, DeviceInfo device) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        stopPlayer();
        super.onStop();
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    /**
     * Handles either storage permission name. Alarm media is copied out of the cache by replacing
     * the cache prefix with a per-device directory chosen by extension. Other files go to the
     * gallery if they are .jpg, or to the media store otherwise, and a confirmation appears only
     * when a non-empty saved path comes back.
     */
    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // 权限处理
        if (StringUtils.contrast("android.permission.WRITE_EXTERNAL_STORAGE", deviceInfo.permission)
                || StringUtils.contrast("android.permission.READ_MEDIA_VIDEO", deviceInfo.permission)) {

            if (isAlarmPicVideo) {
                boolean isJpg = filePath.endsWith(".jpg");
                // The device id extra picks the per-device destination directory.
                String devSN = getIntent().getStringExtra("devId");
                String srcPath = filePath;
                String destPath;
                if (isJpg) {
                    destPath = srcPath.replace(MyApplication.cachePath, MyApplication.buildRecordPath(devSN));
                } else {
                    destPath = srcPath.replace(MyApplication.cachePath, MyApplication.buildSnapshotPath(devSN));
                }
                // An existing destination counts as already saved, so no copy is made. A
                // successful copy notifies the first listener for .jpg and the second for anything
                // else, passing destPath.
                if (FileUtils2.isFilePath(destPath)) {
                    Toast.makeText(LocalVideoActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
                } else {
                    boolean result = FileUtils2.copyFile(filePath, destPath);
                    if (result) {
                        Toast.makeText(LocalVideoActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        if (isJpg) {
                            CallbackManager.getInstance().notifyFirstListener(0, destPath);
                        } else {
                            CallbackManager.getInstance().notifySecondListener(0, destPath);

                        }
                    } else {
                        Toast.makeText(LocalVideoActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                boolean isJpg = filePath.endsWith(".jpg");
                String saveSystemLocalPath = isJpg ? StorageManager.saveImageToGallery(LocalVideoActivity.this, filePath)
                        : StorageManager.saveVideoToMediaStore(LocalVideoActivity.this, filePath);
                if (!StringUtils.isStringNULL(saveSystemLocalPath)) {
                    AppDialogs.showSimpleConfirmDialog(LocalVideoActivity.this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
                }
            }
        }
    }

    /**
     * Builds the menu once and reuses it. Every item dismisses the menu right away, so it does not
     * wait for the permission request started by the save item.
     */
    public final void showOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new OperationDialog(this);
            operationDialog.setFirstItem(FunSDK.TS("TR_CLOUD_Save_To_Phone"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileBean != null) {
                        PermissionRequester2 permissionRequester = new PermissionRequester2(new PermissionRequester2.PermissionCallback() {
                            @Override
                            public void onDenied() {

                            }

                            @Override
                            public void onGranted() {
                                if (!isPlayTimeAlbum) {
                                    UploadManager.INSTANCE.downloadSingle(fileBean);
                                } else {
                                    // The file name is the current time in milliseconds plus
                                    // ".mp4", so a clock reading of 12345 gives "12345.mp4".
                                    UploadManager.INSTANCE.downloadUrl(fileBean.getPlayUrl(), MyApplication.getSnapshotPath(), String.valueOf((System.currentTimeMillis() + ".mp4")));
                                }
                            }
                        });
                        permissionRequester.requestMissingPermissions(LocalVideoActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE");

                    }
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }

                }
            });
            // Timed-recording album files get no delete item; their second row is hidden instead.
            if (!isPlayTimeAlbum) {
                operationDialog.setSecondItem(FunSDK.TS("Delete"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (fileBean != null) {
                            deleteCloudFile(fileBean);
                        }

                        if (operationDialog != null) {
                            operationDialog.dismiss();
                        }


                    }
                });
            } else {
                operationDialog.getSecondItemView().setVisibility(View.GONE);
            }
            operationDialog.setCancelItem(FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                }
            });
        }
        operationDialog.show();
    }
}
