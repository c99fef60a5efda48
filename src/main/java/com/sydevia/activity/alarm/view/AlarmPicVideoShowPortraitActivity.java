/*
 * Shows one device's alarm messages (pictures and videos) in portrait, with a player surface, day
 * and type filters, multi-select deletion, full screen, and links to live monitoring, cloud
 * playback or the cloud service page. initLayout finds views and binds listeners. initData runs on
 * the first window focus: it builds the list adapter and the presenter, sizes the player, then
 * calls handleIntent to check the device and ask the presenter for its status. The presenter
 * answers through the AlarmPlayerView callbacks (onPlayStateChanged, setMute, setPlayState,
 * onPlayProgress), which refill the list and drive the controls. alarmAdapter, alarmPresenter,
 * fileAdapter and the flags fullScreen, cloudState, canPlayCloud and showJumpCloud are shared by
 * all of these paths.
 */
package com.sydevia.activity.alarm.view;

import app.ui.adapter.AlarmVideoAdapter;

import alarm.AlarmPicVideoAdapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.errors.BaseActivity3;

import bytes.ByteUtils;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.model.IDRModel;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.CountryPickerPopup;

import app.alarm.picture.AlarmPicItemListener;
import app.alarm.picture.AlarmPlayerView;

import permission.DeviceInfo;

import alarm.push.AlarmPicLoader;
import alarm.push.AutoHideManager;
import alarm.push.CloudTipHelper;
import alarm.push.ScreenOrientationManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import soldevia.AlarmListPresenter;

import spinner.SpinnerListeners;

import app.store.PrefsStore;

import common.ClickDebouncer;
import common.DeviceUtils;
import common.TimeFormatter;

public class AlarmPicVideoShowPortraitActivity extends BaseActivity3 implements AlarmPlayerView, AlarmPicItemListener, ButtonCheck.ButtonCheckListener {

    public XTitleBar titleBar;
    public Button turnToMonitorButton;
    public LinearLayout emptyCloudEntrance;
    public Button turnToCloudButton;
    public FrameLayout playSurface;
    public ViewGroup.LayoutParams playSurfaceParams;
    public ImageView imageSurface;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView msgList;
    public LinearLayoutManager layoutManager;

    /**
     * One animator shared by two views: showControlBar attaches it to ctrlBar, and enterFullScreen
     * attaches it to filesLayout.
     */
    public AutoHideManager viewAnimator;
    public ScreenOrientationManager progressHelper;

    public ViewGroup ctrlBar;
    public ProgressBar waitProgress;
    public LinearLayout selectInfoLayout;
    public BubbleSeekBar seekBar;
    public TextView progressTime, totalTime;
    public TextView dateSelectText;
    public RelativeLayout calendarLayout;
    public LinearLayout showCalendarLayout;
    public TextView calendarCancel, calendarOk;
    public ImageView preDateView, nextDateView;
    public CalendarPickerView calendarView;
    /**
     * Created by initCalendar and null until the calendar stub is first inflated; showCalendar
     * uses it to preselect the presenter's current date range.
     */
    public CalendarPickerView.FluentInitializer rangeSelector;

    public ImageView videoPlayView;
    public ButtonCheck playButton, voiceButton, downloadButton, fullWndButton;

    public TextView selectInfoText;
    public CountryPickerPopup popupWindow;
    public ButtonCheck selectInfoButton;
    public ButtonCheck editDeleteButton, editCancelButton, editSelectButton;

    public AlarmPicVideoAdapter alarmAdapter;
    public AlarmListPresenter alarmPresenter;

    public RelativeLayout filesLayout;

    public RecyclerView filesRecycler;
    /**
     * Rebuilt only in setMute(false) when the list has video alarms, so with no videos the
     * previous adapter stays; updatePlayIcon reads its selected index to find the highlighted item
     * in the horizontal strip.
     */
    public AlarmVideoAdapter fileAdapter;

    public FrameLayout fullPlaySurface;


    public TextView jumpToEntrance;

    // 标识是否全屏
    public boolean fullScreen;
    public CenterLayoutManager centerLayoutManager;
    /**
     * Local path of the picture last loaded for a clicked item. Each item click sets it to null
     * and the thumbnail callback fills it; imageSurface opens the viewer only while it is
     * non-empty.
     */
    public String imagePath;

    public BatteryView batteryView;

    /**
     * Set after the first initData so that later window focus changes do not rebuild the adapter
     * and presenter.
     */
    public boolean initialized;

    public LinearLayout dateFlagLayout;
    public TextView dateFlagText, jumpCloudText;

    /**
     * Read from the "cloudState" intent extra, with a default of -1. Values 2 or 3 show
     * jumpCloudText and allow the empty cloud entrance to appear when a filtered list is empty.
     */
    public int cloudState;

    /**
     * Set by setControlsVisible. When true, turnToCloudButton opens cloud playback at the alarm
     * time; when false, it opens the cloud service web page.
     */
    public boolean canPlayCloud;

    /**
     * "alarmTime" intent extra; when non-null, onPlayStateChanged searches around it instead of
     * loading today's calendar.
     */
    public String alarmTime;

    /**
     * Time in milliseconds of the last accepted pull-to-refresh, used for the 1500 ms throttle in
     * the refresh listener.
     */
    public long lastRefreshTime;
    /**
     * When true, the title-bar edit toggle hides jumpCloudText in edit mode and shows it again on
     * exit.
     */
    public boolean showJumpCloud;


    /**
     * Dismiss listener of the type popup: it returns the arrow button to value 0 after onPageEvent
     * set it to 1 when opening.
     */
    private void resetSelectInfoButton() {
        selectInfoButton.setBtnValue(0);
    }

    /**
     * Spinner callback: item is the shown label and type is the matching event key from
     * createSelectInfoSpinner ("" for the first, all-messages entry). It stops the current
     * playback, switches the presenter to cloud mode and redraws the list for that key.
     */
    private void applySelectInfoFilter(int position, String item, String type) {
        selectInfoText.setText(item);
        popupWindow.dismiss();
        selectInfoButton.setBtnValue(0);
        resetPlayerView();
        alarmPresenter.setCloudMode(true);
        List<AlarmPicVideoInfo> filteredList = alarmPresenter.filterAlarms(type, 0);
        int selectedIndex = alarmPresenter.getSelectedPosition();
        // The empty cloud entrance appears only when the filtered list is null or empty and
        // cloudState is 2 or 3; in every other case it is hidden.
        emptyCloudEntrance.setVisibility((filteredList == null ||
                filteredList.size() == 0) && (this.cloudState == 2 || this.cloudState ==
                3) ? View.VISIBLE : View.GONE);
        // When setAlarms returns false, the no-message tip replaces the list. The toast and the
        // hidden play overlay are skipped while the presenter is still loading, so a pending load
        // is not reported as empty.
        if (!alarmAdapter.setAlarms(filteredList, selectedIndex)) {
            if (!alarmPresenter.isLoading()) {
                Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayView.setVisibility(View.GONE);
            }
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
            setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);
        } else {
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);

            setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
            // Jump to the top so that the first item of the new filter is visible.
            msgList.scrollToPosition(0);
        }
    }

    /**
     * While the title's right button has value 1 (edit mode), Back leaves edit mode and shows the
     * entrance instead of closing the screen.
     */
    private void handleBack() {
        if (titleBar.getRightBtnValue() == 1) {
            exitEditMode(true);
            return;
        }
        finish();
    }

    private void onTurnToMonitor(View view) {
        // Devices for which IDRModel.isUnWeakUp is true get a toast, and no monitor screen is
        // opened.
        if (IDRModel.isUnWeakUp(alarmPresenter.getDeviceSn())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT)
                    .show();

            return;
        }
        // The monitor screen starts only when the cellular check reports success true and
        // canOperate false; any other pair of values returns without action.
        CloudTipHelper.getInstance().checkCellularFlow(alarmPresenter.getDeviceSn(), getContext(), (success, canOperate) -> {
            if (!success || canOperate) {
                return;
            }
            Intent intent;

            intent = new Intent(AlarmPicVideoShowPortraitActivity.this, DoorLockMonitorPortraitActivity.class);
            // The monitor screen takes four-slot arrays; only the first slot holds this device's
            // serial and IP value, and the rest stay null or 0.
            intent.putExtra("devIds", new String[]{alarmPresenter.getDeviceSn(), null, null, null});
            intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getIpValue(), 0, 0, 0});
            startActivity(intent);
        });
    }

    /**
     * Always returns false, because checkPlayable always does; the real work is the presenter's
     * handlePlayerState call.
     */
    private boolean onPlayClick(ButtonCheck btn, boolean checked) {
        return checkPlayable();
    }

    private boolean onVoiceClick(ButtonCheck btn, boolean checked) {
        // togglePlay receives the inverse of the button's checked state. A true result accepts the
        // click; a false result shows "cannot operate" and rejects it.
        if (alarmPresenter.togglePlay(!checked)) {
            return true;
        }

        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast
                .LENGTH_LONG).show();
        return false;
    }

    private boolean onFullWndClick(ButtonCheck btn, boolean checked) {
        toggleFullScreen();
        return true;
    }

    private boolean onDownloadClick(ButtonCheck btn, boolean checked) {
        // An already downloaded file only shows a toast. Otherwise a failed downloadCloudFile call
        // is taken as a missing permission and triggers a request; onPermissionGranted retries the
        // download.
        if (alarmPresenter.hasDownloadedCurrent()) {
            Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_File_Is_Already_Download"), Toast
                    .LENGTH_LONG).show();
        } else if (!alarmPresenter.downloadCloudFile()) {
            // From API 33 (TIRAMISU) the request asks for READ_MEDIA_VIDEO; on older versions it
            // asks for WRITE_EXTERNAL_STORAGE.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permission);
        }

        // Returns false on every path, whether or not a download started.
        return false;
    }

    /**
     * Presenter callback that refills the list with the current event filter (getEvent2). With
     * letMute true, -1 goes to setAlarms instead of the presenter's selected position, and the
     * date text and file strip are left alone.
     */
    @Override
    public void setMute(boolean letMute) {
        List<AlarmPicVideoInfo> list = alarmPresenter.filterAlarms(alarmPresenter.getEvent2(), 0);
        int selectedIndex = alarmPresenter.getSelectedPosition();
        emptyCloudEntrance.setVisibility(((list == null ||
                list.size() == 0) && (this.cloudState == 2 || this.cloudState ==
                3)) ? View.VISIBLE : View.GONE);
        if (!alarmAdapter.setAlarms(list, letMute ? -1 : selectedIndex)) {
            // Empty results are only acted on once loading has finished: then the tip is shown,
            // the player is reset and the date flag is hidden. A non-empty list restores the list
            // and the date flag.
            if (!alarmPresenter.isLoading()) {
                Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);
                resetPlayerView();
                dateFlagLayout.setVisibility(View.GONE);
            }
        } else {
            setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
            dateFlagLayout.setVisibility(View.VISIBLE);
        }

        // A full refresh also relabels the day-range text and rebuilds the horizontal file strip
        // from the adapter's video alarms.
        if (!letMute) {
            refreshLayout.requestLayout();
            dateSelectText.setText(alarmPresenter.getDayRange() + FunSDK.TS("day"));

            List<AlarmPicVideoInfo> list2 = alarmAdapter.getVideoAlarms();
            if (list2 != null && list2.size() > 0) {
                fileAdapter = new AlarmVideoAdapter(this, list2, filesRecycler);
                fileAdapter.setActionHandler(this);
                fileAdapter.setDevice(alarmPresenter.getDeviceSn());
                filesRecycler.setAdapter(fileAdapter);
            }
        }
    }

    /**
     * Handles the three edit-bar buttons by view id and always returns false.
     */
    @Override
    public boolean onEditButtonClick(ButtonCheck btn, boolean checked) {
        switch (btn.getId()) {
            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_delete:
                // Delete with nothing checked shows a toast and opens no dialog.
                if (!alarmAdapter.hasSelectedItems()) {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                    return false;
                }

                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), v -> {
                    // The loading helper is shown before the selected items go to the presenter;
                    // it stays up until a later callback dismisses it.
                    getHelper().show();
                    alarmPresenter.setAlarmPicVideos(alarmAdapter.getSelectedItems());
                }, null);
                break;
            case R.id.edit_cancle:
                exitEditMode(true);
                break;
        }
        return false;
    }

    /**
     * Maps presenter play states onto the controls. 0 sets the play button to 1, shows the pause
     * icon and shows the control bar. 1, 4 and 15 set it to 0 and show the play icon. A negative
     * state shows the video error. 9 and 10 set the voice button to 1 and 0.
     */
    @Override
    public void setPlayState(int playState) {
        System.out.println("playState:" + playState);
        switch (playState) {
            case 0:
                playButton.setBtnValue(1);

                updatePlayIcon(playState);

                showControlBar();
                break;
            case 1:
            case 15:
            case 4:

                playButton.setBtnValue(0);

                updatePlayIcon(playState);
                break;
            default:
                if (playState < 0) {
                    showVideoError();
                }
                break;
        }
        // For 4 and 15 the elapsed time is also set to the total, the bar is filled to 100 and the
        // control bar is hidden. For example, a total of 00:30 makes progressTime read 00:30.
        if (playState == 15 || playState == 4) {
            progressTime.setText(totalTime.getText().toString());
            seekBar.setProgress(100);
            hideControlBar();
        }
        if (playState == 9) {
            voiceButton.setBtnValue(1);
        } else if (playState == 10) {
            voiceButton.setBtnValue(0);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Data setup waits for the first window focus and then runs only once, since initialized
        // stays true.
        if (hasFocus && !initialized) {
            initData();
            initialized = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come first, because startCloudWebIntent later reads getIntent() and would
        // otherwise see the old extras.
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks are needed because initData may never have run, for example when the screen
        // closes before gaining focus.
        if (alarmAdapter != null) {
            alarmAdapter.reset(true);
        }

        if (alarmPresenter != null) {
            alarmPresenter.release();
        }
    }

    public final void initCalendar() {
        // Inflates the calendar stub on first use only. After this call calendarView and
        // rangeSelector are non-null, and both showCalendar and hideCalendar depend on that.
        if (calendarView == null) {
            ViewStub viewStub = findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();

            calendarView = (CalendarPickerView) findViewById(R.id.cv_alarm_pic_video_calendar);
            // The selectable window runs from ten years before now to one year after now, in range
            // mode, so a whole span of days can be picked.
            java.util.Calendar startDate = java.util.Calendar.getInstance();
            startDate.add(Calendar.YEAR, -10);
            java.util.Calendar endDate = java.util.Calendar.getInstance();
            endDate.add(Calendar.YEAR, 1);
            rangeSelector = calendarView.init(startDate.getTime(), endDate.getTime());
            rangeSelector.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    public final void updatePlayIcon(int playState) {
        // Finds the strip item at fileAdapter's selected index. Its play icon becomes a pause icon
        // for state 0 and a play icon for 1, 4 or 15; other states and items scrolled off screen
        // are left unchanged.
        View view = centerLayoutManager.findViewByPosition(fileAdapter.getSelectedIndex());
        if (view != null) {
            ImageView view2 = (ImageView) view.findViewById(R.id.iv_play);
            if (view2 != null) {
                if (playState == 0) {
                    view2.setImageResource(R.drawable.horizontal_item_pause);
                } else if (playState == 1 || playState == 15 || playState ==
                        4) {
                    view2.setImageResource(R.drawable.hori_item_play);
                }
            }
        }
    }

    /**
     * A null intent is ignored.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String devId = intent.getStringExtra("devId");
        // A devId that fails isValidDevId, is not in DataCenter, or arrives while the user is not
        // logged in shows a toast and closes the screen.
        if (!DeviceUtils.isValidDevId(devId) || !DataCenter.getInstance().containsDeviceMac(devId) || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        alarmTime = intent.getStringExtra("alarmTime");
        int mType = intent.getIntExtra("devType", 0);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            // The title comes from the device name bytes in DataCenter; an unknown device keeps
            // the current title.
            titleBar.setTitleText(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
        }
        // The presenter is null when a new intent arrives before initData has run; then only the
        // checks, the title and the disabled seek bar apply.
        if (alarmPresenter != null) {
            // When contrast returns true, the existing player is resumed. Otherwise the presenter
            // is switched to the new serial and type, the player view is reset, and the adapter is
            // cleared before it gets the new devId.
            boolean change = StringUtils.contrast(devId, alarmPresenter.getDeviceSn());

            if (change) {
                alarmPresenter.resumePlayer();
            } else {
                alarmPresenter.setDeviceSn(devId);
                alarmPresenter.setType(mType);
                resetPlayerView();
            }
            if (alarmAdapter != null) {
                if (!change) {
                    alarmAdapter.reset(true);
                }
                alarmAdapter.setDevId(devId);
            }

            dateSelectText.setText(alarmPresenter.getDayRange() + FunSDK.TS("day"));
            dateSelectText.setTextColor(getResources().getColor(R.color.default_normal_text_color));

            // The loading helper is shown before the device status check and stays up until a
            // later callback dismisses it.
            getHelper().show();
            alarmPresenter.checkDeviceStatus();
        }

        // The seek bar is disabled on every path that reaches here, presenter or not.
        seekBar.setEnabled(false);
    }

    public final boolean checkPlayable() {
        // Shows "cannot operate" when handlePlayerState returns false; the result is always false.
        if (!alarmPresenter.handlePlayerState()) {
            Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast
                    .LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only reached once initData has created the presenter.
        if (alarmPresenter != null) {
            alarmPresenter.resumePlayer();
        }
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        // A missing intent closes the screen before anything is built.
        Intent intent = getIntent();

        if (null == intent) {
            finish();
            return;
        }
        viewAnimator = new AutoHideManager();
        // Sets the auto-hide delay of the control bar animator, which showControlBar uses.
        viewAnimator.setHideDelay(5);
        progressHelper = ScreenOrientationManager.getInstance();
        // The adapter must exist before the presenter, because the presenter's callbacks (setMute,
        // getAlarmInfo2) read alarmAdapter.
        alarmAdapter = new AlarmPicVideoAdapter(this, msgList);
        alarmAdapter.setListener(this);
        msgList.setAdapter(alarmAdapter);
        alarmPresenter = new AlarmListPresenter(this);
        alarmPresenter.initPlayer(this, playSurface);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (params != null) {
            // Player height is width divided by 16/9. For example, screenWidth 1080 gives 1080 /
            // 1.7778 = 607.5, truncated to 607.
            float screenRatio = 16.0f / 9.0f;
            params.height = (int) ((float) screenWidth / screenRatio);
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }
        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility2(R.id.layoutRoot, View.VISIBLE);
        centerLayoutManager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        filesRecycler.setLayoutManager(centerLayoutManager);

        // cloudState values 2 and 3 show the buy-cloud text at once and set showJumpCloud for the
        // edit toggle.
        cloudState = intent.getIntExtra("cloudState", -1);
        if (cloudState == 2 || cloudState == 3) {
            showJumpCloud = true;
            jumpCloudText.setVisibility(View.VISIBLE);
        }

        // handleIntent runs last because it depends on the presenter and adapter created above.
        handleIntent(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // findViews must run before bindListeners, since every listener is set on a field that
        // findViews fills.
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        // 保持屏幕常亮并可在锁屏上显示
        getWindow().addFlags(6815872);
        findViews();
        bindListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Handles no SDK messages and always returns 0.
        return 0;
    }

    @Override
    public void setFullScreen(boolean toFullScreen) {
        // Presenter callback: it dismisses the loader and leaves edit mode without showing the
        // entrance. With true it also redraws the list with no selected item and shows the
        // "Delete_S" toast.
        getHelper().dismiss();

        exitEditMode(false);
        if (toFullScreen) {
            setMute(true);
            alarmAdapter.notifyDataSetChanged();

            Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean isPlaying() {
        // Always reports false.
        return false;
    }

    /**
     * Restores the normal layout. showEntrance decides both the visibility of the empty cloud
     * entrance and whether the first alarm is played at once.
     */
    public final void exitEditMode(boolean showEntrance) {
        emptyCloudEntrance.setVisibility(showEntrance ? View.VISIBLE : View.GONE);

        setViewVisibility2(R.id.rl_alarm_pic_video_function, View.VISIBLE); // 显示播放时间和按钮
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        setViewVisibility2(R.id.media_edit_bottom, View.GONE); // 不显示编辑区域
        titleBar.setRightBtnValue(0);
        alarmAdapter.setSelectMode(false);
        alarmPresenter.setEditMode(false);
        // After the edit bar is hidden, the list returns to the top and pull-to-refresh, which
        // enterEditMode disabled, is re-enabled.
        msgList.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        if (showEntrance) {
            alarmAdapter.playAlarmAt(0);
        }
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        turnToMonitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        emptyCloudEntrance = findViewById(R.id.ll_empty_cloud_entrance);
        turnToCloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        // These are the same params object that initData casts later; its height is set here first
        // from screenWidth.
        playSurfaceParams = playSurface.getLayoutParams();
        // 为视频播放窗口的设置高度
        float screenRatio = 16.0f / 9.0f;
        // Same 16:9 rule as initData and exitFullScreen: height = screenWidth / (16/9).
        playSurfaceParams.height = (int) ((float) screenWidth
                / screenRatio);

        imageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pl_alarm_msg_list);
        msgList = (RecyclerView) findViewById(R.id.rv_alarm_pic_video);
        ctrlBar = (ViewGroup) findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        waitProgress = (ProgressBar) findViewById(R.id.pb_alarm_pic_video_show_wait);
        selectInfoLayout = (LinearLayout) findViewById(R.id.ll_alarm_pic_video_select_info);
        seekBar = (BubbleSeekBar) findViewById(R.id.sb_alarm_pic_video);
        progressTime = (TextView) findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTime = (TextView) findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectText = findViewById(R.id.date_select_tv);
        preDateView = findViewById(R.id.pre_date_iv);
        nextDateView = findViewById(R.id.next_date_iv);
        videoPlayView = findViewById(R.id.iv_alarm_pic_video_video_play);
        playButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_play);
        voiceButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_voice);
        downloadButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_download);
        fullWndButton = (ButtonCheck) findViewById(R.id.btn_alarm_pic_video_full_wnd);
        selectInfoButton = findViewById(R.id.btn_alarm_pic_video_select_info);
        editDeleteButton = findViewById(R.id.edit_delete);
        editCancelButton = findViewById(R.id.edit_cancle);
        editSelectButton = findViewById(R.id.edit_select);
        selectInfoText = findViewById(R.id.tv_alarm_pic_video_select_info);
        jumpToEntrance = findViewById(R.id.tv_jumpto_entrance);
        calendarCancel = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOk = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);
        // A vertical manager for the message list; onScrolled asks it for the first visible
        // position.
        layoutManager = new LinearLayoutManager(this);
        msgList.setLayoutManager(layoutManager);

        // The share button of the shared edit bar is always hidden on this screen.
        setViewVisibility2(R.id.edit_share, View.GONE);

        fullPlaySurface = (FrameLayout) findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        filesLayout = (RelativeLayout) findViewById(R.id.rl_rv_files_include);
        filesRecycler = findViewById(R.id.rv_files_include);
        selectInfoLayout.setOnClickListener(this);

        batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        batteryView.setShowPercent(true);

        dateFlagLayout = findViewById(R.id.ll_date_flag);
        dateFlagText = findViewById(R.id.tv_date_flag);
        jumpCloudText = findViewById(R.id.tv_jump_cloud);
        // The " >" suffix is added after translation, so it shows in every language.
        jumpCloudText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
    }

    public final void bindListeners() {
        titleBar.setLeftClick(this::handleBack);

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Right-button value 1 means edit mode. Entering it hides jumpCloudText when
                // showJumpCloud is set; leaving it shows the text again and replays from the
                // entrance.
                if (titleBar.getRightBtnValue() == 1) {
                    if (showJumpCloud) {
                        jumpCloudText.setVisibility(View.GONE);
                    }

                    enterEditMode();
                } else {
                    if (showJumpCloud) {
                        jumpCloudText.setVisibility(View.VISIBLE);
                    }
                    exitEditMode(true);
                }
            }
        });

        jumpToEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCloudWebIntent();
            }
        });

        turnToMonitorButton.setOnClickListener(this::onTurnToMonitor);

        turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With cloud playback available, playback opens at the current alarm's time; with
                // no current alarm, it opens at the present moment.
                if (canPlayCloud) { // turn to playBack

                    Calendar selectedDate = Calendar.getInstance();

                    AlarmPicVideoInfo alarm = alarmAdapter.getCurrentAlarm();
                    if (null != alarm) {
                        selectedDate = TimeFormatter.toCalendar(alarm
                                .getAlarmTime());
                        // Setting SECOND to -10 on a lenient Calendar moves to 10 seconds before
                        // the start of that minute. For example, 12:30:45 becomes 12:29:50.
                        selectedDate.set(java.util.Calendar.SECOND, -10);
                    }

                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                    intent.putExtra("year", selectedDate.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so January is sent as 0; the value is passed
                    // on unchanged.
                    intent.putExtra("month", selectedDate.get(Calendar.MONTH));
                    intent.putExtra("day", selectedDate.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", selectedDate.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", selectedDate.get(Calendar.MINUTE));
                    intent.putExtra("sec", selectedDate.get(Calendar.SECOND));
                    intent.putExtra("devId", alarmPresenter.getDeviceSn());
                    startActivity(intent);
                } else { // turn to cloud service
                    Intent intent = null;
                    // DeviceUtils.isNewCloudPage chooses between the new and the old cloud web
                    // screen; both get the same extras.
                    if (DeviceUtils.isNewCloudPage()) {
                        // 跳转云页面
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    } else {
                        // 跳转旧云页面
                        intent = new Intent(AlarmPicVideoShowPortraitActivity.this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc" + ".css");
                    intent.putExtra("devId", alarmPresenter.getDeviceSn());
                    startActivity(intent);
                }
            }
        });

        videoPlayView.setOnClickListener(this);
        playButton.setOnButtonClick(this::onPlayClick);
        voiceButton.setOnButtonClick(this::onVoiceClick);
        fullWndButton.setOnButtonClick(this::onFullWndClick);
        downloadButton.setOnButtonClick(this::onDownloadClick);

        imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the debounce window of this view id are dropped.
                if (ClickDebouncer.getInstance().isFastClick(view.getId())) {
                    return;
                }

                // Opens the full image viewer only after a picture path has been loaded; the extra
                // key is spelled "iamgePath", as LocalImageShowActivity reads it.
                if (!StringUtils.isStringNULL(imagePath)) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", imagePath);
                    AlarmPicVideoShowPortraitActivity.this.startActivity(intent);
                }
            }
        });

        msgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events are ignored during a pull-to-refresh so that reloading data is not
                // redrawn mid-refresh.
                if (refreshLayout.isRefreshing())
                    return;
                // A fling (SETTLING) marks the adapter as scrolling. On IDLE the flag is cleared
                // and the whole list is rebound once.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    alarmAdapter.setScrolling(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    alarmAdapter.setScrolling(false);
                    if (!alarmAdapter.isScrolling() && !refreshLayout.isRefreshing()) {
                        alarmAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (refreshLayout.isRefreshing())
                    return;
                // 获取当前屏幕第一个可见的item的position
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                alarmPresenter.onScroll(firstVisibleItemPosition);
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is visible, so it is clamped to 0 before use as an index.
                AlarmPicVideoInfo alarmPicVideoInfo = alarmAdapter.getAlarm(Math.max(0, firstVisibleItemPosition));
                if (alarmPicVideoInfo != null) {
                    dateFlagText.setText(alarmPicVideoInfo.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while disabled, as in edit mode, only stops the spinner.
                if (refreshLayout.isEnabled()) {
                    // Refreshes closer than 1500 ms are refused. For example, pulls at t and
                    // t+1000 ms reload once; the second one shows a toast and stops the spinner.
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        setPtzEnabled(true);
                        alarmPresenter.resumePlayer();
                        alarmPresenter.reload();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this,
                                FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // 取消
        calendarCancel.setOnClickListener(this);
        // 确定
        calendarOk.setOnClickListener(this);
        // 上一天
        preDateView.setOnClickListener(this);
        // 下一天
        nextDateView.setOnClickListener(this);
        // 打开日历
        showCalendarLayout.setOnClickListener(this);
        // 打开下拉框
        selectInfoLayout.setOnClickListener(this);

        // 全选
        editSelectButton.setOnButtonClick(this);
        // 删除报警
        editDeleteButton.setOnButtonClick(this);
        // 取消
        editCancelButton.setOnButtonClick(this);
    }

    public final void showControlBar() {
        // Playback has started: the loader, picture and play overlay give way to the animated
        // control bar.
        getHelper().dismiss();
        imageSurface.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        viewAnimator.attach(ctrlBar, R.anim.bottom_in, R.anim.bottom_out);
        viewAnimator.show();

        // The download button shows 1 when the current file is already downloaded.
        downloadButton.setBtnValue(alarmPresenter.hasDownloadedCurrent() ? 1 : 0);
        progressHelper.lockAutoRotate(this);
    }

    public final void hideControlBar() {
        ctrlBar.setVisibility(View.GONE);
        // The play overlay returns only when the presenter is not playing.
        videoPlayView.setVisibility(alarmPresenter.isPlaying() ? View.GONE : View.VISIBLE);
        progressHelper.lockPortrait(this, false);
    }

    /**
     * 显示日历对话框
     */
    public final void showCalendar() {
        // initCalendar runs first so that rangeSelector exists before the presenter's range is
        // preselected.
        initCalendar();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation popshow_anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(popshow_anim);
        rangeSelector.withSelectedDates(alarmPresenter.getDateRange());
    }

    /**
     * 隐藏日历对话框
     */
    public final void hideCalendar() {
        // Calling initCalendar here too means a cancel still works if the calendar was never
        // shown.
        initCalendar();
        Animation popshow_anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(popshow_anim);
        calendarLayout.setVisibility(View.GONE);
    }

    public final void enterEditMode() {
        // Edit mode hides the entrance, playback controls and jump row, disables and stops
        // pull-to-refresh, and shows the edit bar; exitEditMode undoes each step.
        emptyCloudEntrance.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility2(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);

        setViewVisibility2(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setSelectMode(true);
        alarmPresenter.setEditMode(true);
    }

    /**
     * 切换全屏
     */
    public final void toggleFullScreen() {
        // fullScreen holds the current mode, and each call switches it.
        if (fullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public final void exitFullScreen() {
        // The normal size returns to the 16:9 height at full screen width, as in findViews.
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

        if (lp != null) {
            float screenRatio = 16.0f / 9.0f;
            lp.height = (int) ((float) screenWidth / screenRatio);
            lp.width = screenWidth;
            playSurface.requestLayout();
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN in the window attributes and then FLAG_LAYOUT_NO_LIMITS, so the
        // status bar and layout bounds return.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        filesLayout.setVisibility(View.GONE);
        // The file strip is both set to GONE and passed to the animator's hideView.
        viewAnimator.hideView(filesLayout);

        fullScreen = false;
        titleBar.setRightVisible(View.VISIBLE);
    }

    public final void enterFullScreen() {
        setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        viewAnimator.attach(filesLayout, R.anim.show, R.anim.hide);
        // Auto-hide is turned off so that the file strip stays visible in full screen until
        // exitFullScreen.
        viewAnimator.setAutoHide(false);
        viewAnimator.show();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();

        if (lp != null) {
            // The surface fills its parent in both directions; the title's right button is hidden
            // so edit mode cannot start in full screen.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
        }

        fullScreen = true;
        filesLayout.setVisibility(View.VISIBLE);
        titleBar.setRightVisible(View.GONE);
    }

    public final void resetPlayerView() {
        // Clears the shown bitmap and overlays, hides the control bar, then stops the presenter's
        // player.
        imageSurface.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        imageSurface.setImageBitmap(null);
        viewAnimator.hideView(ctrlBar);
        alarmPresenter.stopPlayer();
    }

    public final void showVideoError() {
        // Replaces the player with the error picture and a toast; the control bar and play overlay
        // are hidden.
        getHelper().dismiss();
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();

    }

    public final void showLoadingPicture() {
        // Shows the picture surface with the spinner while a thumbnail is loading.
        imageSurface.setVisibility(View.VISIBLE);
        ctrlBar.setVisibility(View.GONE);
        waitProgress.setVisibility(View.VISIBLE);

        videoPlayView.setVisibility(View.GONE);
    }

    public final void showLowBatteryPicture(AlarmPicVideoInfo alarm) {
        waitProgress.setVisibility(View.GONE);
        // Low-battery alarms show a fixed background instead of a downloaded picture.
        imageSurface.setImageResource(R.drawable.low_power_bg);

        // A negative result from parseElectricity hides the battery view; otherwise the percentage
        // is shown on it.
        int battery = alarmAdapter.parseElectricity(alarm.getAlarmInfo().getExtInfo());

        if (battery >= 0) {
            batteryView.setShowPercent(true);
            batteryView.setPercent(battery);
            batteryView.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public AlarmPicVideoInfo getAlarmInfo2() {
        // Returns null before initData has created the adapter.
        return alarmAdapter == null ? null : alarmAdapter.getCurrentAlarm();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPlayStateChanged(boolean success, int errorCode) {
        // On success the presenter searches around the alarmTime from the intent, or loads today's
        // calendar when there is none.
        if (success) {
            if (alarmTime != null) {
                alarmPresenter.searchByAlarmTime(alarmTime);
            } else {
                alarmPresenter.loadCalendar(java.util.Calendar.getInstance());
            }
        } else {
            getHelper().dismiss();
            // Error -1 shows a dialog whose confirm button closes the screen; -2 shows a two-line
            // toast and closes at once; other codes only dismiss the loader.
            if (errorCode == -1) {
                // 首先登录及需要唤醒你的设备
                AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
            } else if (errorCode == -2) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" +
                        FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();

                finish();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemPlayClick(View v, final AlarmPicVideoInfo alarm, int position) {
        // The player is resumed first. The confirm dialog then shows the loader and hands the
        // tapped alarm to setSelectedAlarm.
        alarmPresenter.resumePlayer();
        AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPtzEnabled(true);
                alarmPresenter.setSelectedAlarm(alarm);
            }
        }, null);
    }

    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.tv_alarm_pic_video_calendar_cancel: // 取消
                hideCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // The confirm button reads the calendar's chosen dates.
                List<Date> selectedDate = calendarView.getSelectedDates();

                // More than 7 dates are refused with a toast and the calendar stays open, so a
                // search spans at most 7 days.
                if (selectedDate != null && selectedDate.size() > 7) {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                setPtzEnabled(true);

                resetPlayerView();

                hideCalendar();
                setViewVisibility2(R.id.rl_alarm_pic_video_calendar, View.GONE);
                int size = selectedDate.size();
                java.util.Calendar cal = java.util.Calendar.getInstance();
                // The range is passed as its last date at 00:00:00 plus the day count. For
                // example, picking the 5th to the 7th gives the 7th at midnight with size 3.
                cal.setTime(selectedDate.get(size - 1));
                cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
                cal.set(java.util.Calendar.MINUTE, 0);
                cal.set(java.util.Calendar.SECOND, 0);
                alarmPresenter.setDayRangeAndLoad(cal, size);

                break;
            case R.id.ll_alarm_pic_video_select_info: //选择需要显示的消息
                // The type popup is built once and reused; opening it sets the arrow button to 1,
                // and resetSelectInfoButton resets it on dismiss.
                if (popupWindow == null) {
                    popupWindow = new CountryPickerPopup.CountryPickerPopupBuilder(this)
                            .setContentView(createSelectInfoSpinner())
                            .setOnDismissListener(this::resetSelectInfoButton)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            .build();
                }
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(selectInfoLayout, 0, 0);
                    selectInfoButton.setBtnValue(1);
                }
                break;
            case R.id.pre_date_iv:
            case R.id.next_date_iv:
                // Day stepping is refused while the list is still flinging.
                if (msgList.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Data_Is_Smooth_Tip"),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The loader shows before stepping; when prevDay or nextDay returns false, it is
                // dismissed and a min or max tip is shown.
                getHelper().show();
                if (id == R.id.pre_date_iv) {
                    if (!alarmPresenter.prevDay()) {
                        getHelper().dismiss();
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Search_Info_Min_Tip"),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (!alarmPresenter.nextDay()) {
                        getHelper().dismiss();
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.iv_alarm_pic_video_video_play:
                // Tapping the play overlay goes through the same check as the play button.
                checkPlayable();
                break;
        }
    }

    public final void startCloudWebIntent() {
        try {
            // Reads the current intent, which onNewIntent keeps up to date; any exception is only
            // printed and no page opens.
            Intent intent = getIntent();
            String deviceId = intent.getStringExtra("devId");
            // devType is an int extra, as handleIntent reads it; the cloud page gets it as text.
            String deviceType = String.valueOf(intent.getIntExtra("devType", 0));
            Intent cloudIntent;
            if (DeviceUtils.isNewCloudPage()) {
                // 跳转云页面
                cloudIntent = new Intent(this, CloudWebActivity.class);
            } else {
                // 跳转旧云页面
                cloudIntent = new Intent(this, OldCloudWebActivity.class);
            }
            cloudIntent.putExtra("devId", deviceId);
            cloudIntent.putExtra("devType", deviceType);
            startActivity(cloudIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The loader is shown while the thumbnail at position loads. The callback hides it, opens
        // the viewer when a bitmap arrived, and otherwise shows "No_Picture".
        setPtzEnabled(true);
        alarmAdapter.loadThumbAt(position, new AlarmPicLoader.PicDownloadCallback() {
            @Override
            public void onDownloaded(boolean success, String localFile, Bitmap bitmap, int row, int column) {
                setPtzEnabled(false);
                if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", localFile);
                    AlarmPicVideoShowPortraitActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast
                            .LENGTH_LONG).show();
                }
            }
        });
    }

    public final ExtraSpinner createSelectInfoSpinner() {
        // Builds the type filter from parallel arrays: each label at index i matches the event key
        // at index i, and applySelectInfoFilter receives that key. The first key, "", stands for
        // all messages.
        ExtraSpinner selectInfoSpinner = new ExtraSpinner(this);
        if (PrefsStore.isIdrDevice(alarmPresenter.getType())) {
            // Devices where PrefsStore.isIdrDevice is true get 8 entries, ending with
            // LowBatteryAlarm.
            selectInfoSpinner.initDataAt(new String[]{FunSDK.TS(
                            "TR_All_Info"), FunSDK.TS(
                            "IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS(
                            "IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm",
                            "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm"}, R.layout.xm_ui_item_extraspinner_cz);
        } else if (PrefsStore.isDoorLockDevice(alarmPresenter.getType())) {
            // Door-lock devices get the same 8 entries plus Door_Noice_Msg and Exception_Message,
            // 10 in all.
            selectInfoSpinner.initDataAt(new String[]{FunSDK.TS(
                            "TR_All_Info"), FunSDK.TS(
                            "IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS(
                            "IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"), FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm",
                            "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"}, R.layout.xm_ui_item_extraspinner_cz);
        } else {
            // All other devices get 3 entries: all, VideoMotion and appEventRenraNiaAlarm.
            selectInfoSpinner.initDataAt(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"),
                            FunSDK.TS("Human_Detection")},
                    new String[]{"", "VideoMotion", "appEventRenraNiaAlarm"}, R.layout.xm_ui_item_extraspinner_cz);
        }
        selectInfoSpinner.setOnExtraSpinnerItemListener((SpinnerListeners.OnItemListener<String>) this::applySelectInfoFilter);
        return selectInfoSpinner;
    }

    @Override
    public void setControlsVisible(boolean isSingleDev, boolean hasCloudStorage) {
        // Single-device mode hides the monitor button and turns the cloud button into the purchase
        // entry. Otherwise the monitor button shows and the cloud button opens full cloud
        // playback.
        if (isSingleDev) {
            turnToMonitorButton.setVisibility(View.GONE);
            showJumpCloud = true;
            jumpCloudText.setVisibility(View.VISIBLE);
            canPlayCloud = false;
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            canPlayCloud = true;
        }
    }

    @Override
    public void onItemClick(View view, int itemType, int position) {

        int duration = 0;
        if (view != null) {
            // Taps are counted per view hash and position, for example "1234_5"; a count above 1
            // skips this click.
            duration = ClickDebouncer.getInstance().getClickCount(this, view.hashCode() + "_" + position);
        }

        // Clicks in select mode only toggle the check box in the adapter and start no playback.
        if (!alarmAdapter.isSelectMode() && duration <= 1) {
            alarmPresenter.resumePlayer();
            imagePath = null;
            // The shown content comes from the adapter's current alarm, and position is used only
            // for loading and seeking.
            AlarmPicVideoInfo alarm = alarmAdapter.getCurrentAlarm();
            // LowBatteryAlarm events show the battery picture and never download a thumbnail.
            if (StringUtils.contrast(alarm.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                showLoadingPicture();
                showLowBatteryPicture(alarm);
            } else {
                batteryView.setVisibility(View.GONE);
                // itemType 2 loads a picture thumbnail, itemType 1 seeks the video; any other type
                // only hides the battery view.
                if (itemType == 2) {
                    showLoadingPicture();
                    alarmAdapter.loadThumbAt(position, new AlarmPicLoader.PicDownloadCallback() {
                        @Override
                        public void onDownloaded(boolean success, String picPath, Bitmap bitmap, int pos, int column) {
                            waitProgress.setVisibility(View.GONE);
                            imagePath = picPath;
                            // A recycled bitmap cannot be drawn, so it is treated like a missing
                            // one and the no-picture image is shown.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                imageSurface.setImageBitmap(bitmap);
                                batteryView.setVisibility(View.GONE);
                            } else {
                                imageSurface.setImageResource(R.drawable.ic_alarm_no_pic);
                                batteryView.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (itemType == 1) {
                    getHelper().show();
                    batteryView.setVisibility(View.GONE);
                    int channel = alarmAdapter.getChannelAt(position);

                    // Seeks to the item's start time on its channel; a false result shows the
                    // error state at once.
                    if (!alarmPresenter.seekToTime(alarmAdapter.getStartTimeAt(position), channel)) {
                        showVideoError();
                    }
                    // The file strip scrolls so that the played item sits in the middle.
                    centerLayoutManager.smoothScrollToPosition(filesRecycler, new RecyclerView.State(),
                            position);
                }
            }
        }
    }

    @Override
    public void onSelectModeChanged(boolean selected) {
        // Mirrors the adapter's select-all state on the select button, 1 when all are selected.
        editSelectButton.setBtnValue(selected ? 1 : 0);
    }

    @Override
    public void onPlayProgress(int progress, int time, int progressDuration) {
        // Both times go through TimeFormatter.formatDuration, and the bar takes the progress value
        // as given.
        progressTime.setText(TimeFormatter.formatDuration(time));
        totalTime.setText(TimeFormatter.formatDuration(progressDuration));

        seekBar.setProgress(progress);
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo info) {
        // Retries the download that onDownloadClick could not start without permission.
        alarmPresenter.downloadCloudFile();
    }

    @Override
    public void onPermissionResult(boolean success, DeviceInfo deviceInfo) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes touch events.
        return false;
    }

    @Override
    public void setPtzEnabled(boolean isEnable) {
        // Used as the loading switch: true shows the loader, and false hides it and also stops any
        // pull-to-refresh spinner.
        if (isEnable) {
            getHelper().show();
        } else {
            getHelper().dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void release() {
        // Switches the animator's view: it hides it when showing and shows it when hidden.
        if (null != viewAnimator) {
            if (viewAnimator.isShowing()) {
                viewAnimator.hide();
            } else {
                viewAnimator.show();
            }
        }
    }

    @Override
    public void onEditModeChanged(boolean enable) {
        // Enters edit mode whatever the value of enable.
        enterEditMode();
    }
}
