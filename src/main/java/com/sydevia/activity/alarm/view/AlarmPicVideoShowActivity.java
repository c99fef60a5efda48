/*
 * Shows a device's alarm pictures and videos as a scrollable list, with a player area above it,
 * date and filter controls, edit-mode delete and share, and links to live view and cloud pages.
 * The first window focus runs initData, which builds the adapter, creates the presenter and sends
 * the launch intent through handleIntent. From then on the presenter drives the screen by calling
 * back into the view methods here, for example onPlayStateChanged, setMute, setPlayState and
 * setFullScreen. Those callbacks switch views on or off from flags shared across methods, such as
 * jumpCloudShown, emptyCloudEntranceShown, cloudVideoOpened and isShareDownloading. Download
 * progress arrives through EventBus and feeds onDownloadStateChanged, which also completes a
 * pending video share.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.model.IDRModel;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.CountryPickerPopup;

import app.util.DeviceFeatures;
import app.util.FileNameBuilder;
import app.util.ShareHelper;

import app.alarm.picture.AlarmPicItemListener;
import app.alarm.picture.AlarmPlayerView;

import alarm.AlarmPicVideoAdapter;
import alarm.push.AlarmPicLoader;
import alarm.push.AutoHideManager;
import alarm.push.CloudTipHelper;
import alarm.push.ScreenOrientationManager;

import soldevia.AlarmListPresenter;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;

import app.store.PrefsStore;

import device.ability.AbilityManager;

import loading.LoadingDialog;

import utils.ClickUtils;
import utils.CommonUtils;
import utils.SpUtils;
import utils.TimeUtils;

import bytes.ByteUtils;

import download.DownloadEvent;

import permission.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for AlarmListPresenter, the listener for AlarmPicVideoAdapter items and the
 * click handler for ButtonCheck controls with no lambda of their own. Because of this, many
 * overridden methods are presenter callbacks, and their effects depend on the presenter calling
 * them in order.
 */
public class AlarmPicVideoShowActivity extends BaseActivity3 implements AlarmPlayerView, AlarmPicItemListener, ButtonCheck.ButtonCheckListener {
    /**
     * Wall-clock milliseconds of the last accepted pull-to-refresh. It starts at 0, so the first
     * pull always passes the 1500 ms throttle.
     */
    public long lastRefreshTime; //上一次刷新的时间
    public boolean isLandscape; //是否是横屏模式
    /**
     * Written only on the special-lens portrait path in updatePlayerSize, where it holds the
     * computed surface height.
     */
    public int playerHeight;
    public boolean isInitialized; //是否已完成初始化
    /**
     * Chooses the target of turnToCloudBtn: when true it opens CloudPlayBackActivity at the alarm
     * time, otherwise it opens a cloud web page. updateListState and setControlsVisible set it.
     */
    public boolean cloudVideoOpened; //为true时跳转云回放，否则跳转云服务页面

    public String alarmTime; //告警时间
    public String imagePath;//大图模式下图片的路径

    public XMVrImageView imageSurface; //图片显示surface
    public ImageView preDateIv;//时间轴上一天箭头
    public ImageView nextDateIv;//时间轴下一天箭头
    public ImageView centerPlayIv;// 播放按钮，中间的
    public TextView progressTimeTv;//进度条前面的文字
    public TextView totalTimeTv;//进度条后面的文字
    public TextView dateSelectTv;//时间轴日期选择
    public TextView calendarCancelTv;//日期选择-取消按钮
    public TextView calendarOkTv;//日期选择-确定按钮

    public ButtonCheck playBtn;//播放按钮"播放-暂停"
    public ButtonCheck voiceBtn;//播放按钮，静音
    public ButtonCheck downloadBtn;//播放按钮，下载
    public ButtonCheck fullWndBtn;//播放按钮，全屏
    public ButtonCheck typeSelectorBtn;//筛选类型
    public ButtonCheck chnSelectorBtn;// 筛选通道
    public ButtonCheck editDeleteBtn;//编辑-删除
    public ButtonCheck editCancelBtn;//编辑-取消
    public ButtonCheck editSelectBtn;//编辑-全选
    public ButtonCheck editShareBtn;//编辑-分享
    public Button turnToMonitorBtn;//footer-跳到监视界面
    public Button turnToCloudBtn;//footer-跳到云服务
    public XTitleBar titleBar;
    public LinearLayout emptyCloudEntranceLayout;//告警列表为空时，激活云服务-父控件
    public LinearLayout dateFlagLayout;
    public TextView dateFlagTv;//播放视频日期栏，日期显示
    public TextView jumpCloudTv;//概览页，“开通云服务观看视频”
    public XTitleBar fullTitleBar;
    public ViewGroup ctrlBar;
    public ProgressBar waitProgress;
    public BubbleSeekBar seekBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView alarmListView;
    public LinearLayoutManager layoutManager;
    public FrameLayout playSurfaceLayout;
    public RelativeLayout calendarLayout;
    public LinearLayout showCalendarLayout;
    public CalendarPickerView calendarView;
    public CalendarPickerView.FluentInitializer calendarInitializer;
    public AlarmPicVideoAdapter alarmAdapter;
    public AlarmListPresenter presenter; //播放器控制器
    public AutoHideManager autoHideManager;//播放状态栏自动隐藏管理
    public CountryPickerPopup typePopup; //弹出窗口，全部类型选择
    public CountryPickerPopup chnPopup; //弹出窗口，全部通道选择
    public ScreenOrientationManager orientationManager;
    /**
     * Set when a single selected video is shared before it exists locally. The download-complete
     * state in onDownloadStateChanged then shares the file and clears the flag, and showVideoError
     * also clears it to abort the share.
     */
    public boolean isShareDownloading;//'分享'视频需要先下载再进入应用选择界面
    /**
     * Tells the thumbnail callback in onPageSelected to share the loaded image instead of opening
     * the viewer. The callback clears it again.
     */
    public boolean isSharePicture;//'分享'图片时需要获取图片的path
    public TextView jumpToEntranceTv;//点击 “开通云服务”

    /**
     * Remembers whether the empty-list cloud entrance was visible, so resetEditState can restore
     * it after edit mode hid it.
     */
    public boolean emptyCloudEntranceShown;// 告警列表为空时，是否显示激活云服务的入口
    public boolean jumpCloudShown;// “开通云服务观看视频”是否显示
    public BatteryView batteryView; // 低电量告警时显示电量
    public boolean specialLens;

    public TextView alarmMsgCountTv;

    /**
     * Runs after a channel is picked in the channel popup. It resets the selector arrow, shows the
     * loading helper, stores the channel in the presenter (-1 for the all-channels row) and
     * reloads both the calendar and the list for that channel.
     */
    private void onChnSelected(int position, String name, Integer channel) {
        this.chnSelectorBtn.setLeftText(name);
        this.chnPopup.dismiss();
        this.chnSelectorBtn.setBtnValue(0);
        this.setPtzEnabled(true);
        this.presenter.setChannel(channel);
        this.presenter.loadCalendar(this.presenter.getCalendar());
        this.presenter.buildAlarmList();
    }

    /**
     * Runs after an event type is picked. It filters the presenter's already-loaded alarms by the
     * event and the current channel, puts them straight into the adapter and updates the empty or
     * non-empty UI without stopping the player. It then asks the presenter to rebuild the list.
     */
    private void onTypeSelected(int position, String name, String event) {
        this.typeSelectorBtn.setLeftText(name);
        this.typePopup.dismiss();
        this.typeSelectorBtn.setBtnValue(0);
        this.presenter.setCloudMode(true);
        List<AlarmPicVideoInfo> alarms = this.presenter.filterAlarms(event, this.presenter.getChannel());
        int selectedIndex = this.presenter.getSelectedPosition();
        // setAlarms reports whether any item remains. That result decides both the list state and
        // whether the date flag takes the first alarm's date.
        boolean hasData = this.alarmAdapter.setAlarms(alarms, selectedIndex);
        this.updateListState(hasData, false);
        if (hasData && this.alarmAdapter.getAlarm(0) != null) {
            this.dateFlagTv.setText(this.alarmAdapter.getAlarm(0).getAlarmDate());
        }

        this.presenter.buildAlarmList();
    }

    /**
     * Back handling works in priority order: leaving edit mode comes first, then closing the open
     * calendar, and only then finishing the activity. A title-bar right value of 1 means edit
     * mode, as set by enterEditModeUi.
     */
    private void onBackPressedAction() {
        if (this.titleBar.getRightBtnValue() == 1) {
            this.resetEditState(true);
        } else {
            if (this.calendarLayout.getVisibility() == View.VISIBLE) {
                this.hideCalendar();
            } else {
                finish();
            }
        }
    }

    /**
     * Opens live view for the alarm's device. An offline or unwakeable device only gets a toast. A
     * single-channel device of an unrecognised type first goes through a cellular-data check.
     * Every other device opens at the current alarm's channel, logging in first when the device
     * record has no channels yet.
     */
    private void onTurnToMonitor(View view) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(this.presenter.getDeviceSn());
        // A null device record skips this check. On the final branch a null record also opens
        // nothing.
        if (deviceInfo != null && !deviceInfo.isOnline) {
            Toast.makeText(this, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        //设备无法唤醒时，不允许打开监视
        if (IDRModel.isUnWeakUp(presenter.getDeviceSn())) {
            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        } else if (!DeviceFeatures.isKnownCode(this.presenter.getType()) && !DeviceFeatures.hasMultipleChannels(this, this.presenter.getDeviceSn())) {
            // The callback opens the monitor only when the user confirmed and did not cancel. The
            // intent uses the four-slot array form, with the device in slot 0 and the other slots
            // empty or 0.
            CloudTipHelper.getInstance().checkCellularFlow(this.presenter.getDeviceSn(), this.getContext(), new CloudTipHelper.ResultCallback() {
                @Override
                public void onResult(boolean confirmed, boolean cancelled) {
                    if (confirmed && !cancelled) {
                        Intent intent = new Intent(AlarmPicVideoShowActivity.this, MonitorActivity.class);
                        intent.putExtra("devIds", new String[]{AlarmPicVideoShowActivity.this.presenter.getDeviceSn(), null, null, null});
                        intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getIpValue(), 0, 0, 0});
                        AlarmPicVideoShowActivity.this.startActivity(intent);
                    }
                }
            });
        } else {
            // The presenter channel is clamped at 0, so the all-channels value -1 becomes channel
            // 0. The current alarm's own channel overrides it when an alarm is selected.
            int channel = Math.max(this.presenter.getChannel(), 0);
            AlarmPicVideoInfo currentAlarm = this.alarmAdapter.getCurrentAlarm();
            if (currentAlarm != null) {
                channel = currentAlarm.getAlarmInfo().getChannel();
            }
            if (deviceInfo != null) {
                if (deviceInfo.getChnCount() > 0) {
                    this.showMonitor(deviceInfo, channel);
                } else {
                    int monitorChannel = channel;
                    // The channel count is still 0, so the device is logged in first. A successful
                    // login opens the monitor with the channel captured above, and a failed login
                    // does nothing.
                    new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }

                        @Override
                        public void onLoginResult(String devId, boolean success, int errorCode) {
                            if (success) {
                                AlarmPicVideoShowActivity.this.showMonitor(deviceInfo, monitorChannel);
                            }
                        }

                        @Override
                        public void onLoginCancelled() {
                            LoginListenerHelper.attach(this);
                        }
                    }).startLogin(this.presenter.getDeviceSn(), true);
                }
            }
        }
    }

    /**
     * Delegates to checkOperable, which always returns false. The click therefore never flips the
     * play button by itself; setPlayState sets its value instead.
     */
    private boolean onPlayButtonCheck(ButtonCheck check, boolean checked) {
        return this.checkOperable();
    }

    /**
     * Passes the inverted checked state to presenter.togglePlay. The button keeps its new value
     * only when the presenter accepts the change; otherwise a toast is shown and the change is
     * refused.
     */
    private boolean onVoiceButtonCheck(ButtonCheck check, boolean checked) {
        if (this.presenter.togglePlay(!checked)) {
            return true;
        }
        Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Asks for the opposite orientation. The layout switch itself happens later in
     * onConfigurationChanged.
     */
    private boolean onFullWndButtonCheck(ButtonCheck check, boolean checked) {
        this.requestOrientationChange();
        return true;
    }

    /**
     * Always returns false, so a tap never flips the button. When the file is neither downloaded
     * nor downloading, a storage permission is requested; READ_MEDIA_VIDEO is used from API 33
     * upward. onPermissionGranted then starts presenter.downloadCloudFile, and download events set
     * the button value through onDownloadStateChanged.
     */
    private boolean onDownloadButtonCheck(ButtonCheck check, boolean checked) {
        if (this.presenter.hasDownloadedCurrent()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else if (!this.presenter.isDownloading()) {
            this.requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        return false;
    }

    private void onJumpCloudClick(View view) {
        this.openCloudPage(true);
    }

    /**
     * Builds CloudServiceChannelListActivity extras from the ability map returned by
     * AbilityManager. A value that is missing or has the wrong type keeps its default: null for
     * the two strings and 0 for the maximum channel. A null map opens nothing, and any exception
     * is only printed.
     */
    private void openCloudChannelList(String devId, String deviceType, Map map) {
        if (map != null) {
            String channels = null;
            String expireTimes = null;
            int maxChn = 0;
            try {
                if (map.containsKey("xmc.css.vid.enable.channels")) {
                    if (map.get("xmc.css.vid.enable.channels") instanceof String) {
                        channels = (String) map.get("xmc.css.vid.enable.channels");
                    }
                }

                if (map.containsKey("xmc.css.vid.expirationtime.channels")) {
                    if (map.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        expireTimes = (String) map.get("xmc.css.vid.expirationtime.channels");
                    }
                }

                if (map.containsKey("xmc.css.maxchannel")) {
                    if (map.get("xmc.css.maxchannel") instanceof Integer) {
                        maxChn = (Integer) map.get("xmc.css.maxchannel");
                    }
                }

                Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", deviceType);
                intent.putExtra("expiration_time", expireTimes);
                intent.putExtra("video_enable", channels);
                intent.putExtra("max_channel", maxChn);
                startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onTypeDismiss() {
        this.typeSelectorBtn.setBtnValue(0);
    }

    private void onChnDismiss() {
        this.chnSelectorBtn.setBtnValue(0);
    }

    /**
     * Opens the cloud-service page for the device named in the current intent. A device with
     * channel configuration goes to the per-channel list when useCurrentAlarm is false or no alarm
     * is selected. Every other case opens the web page, with the selected alarm's channel when the
     * device has channel configuration.
     */
    public final void openCloudPage(boolean useCurrentAlarm) {
        try {
            int chnIdx = Math.max(this.presenter.getChannel(), 0);
            if (this.alarmAdapter.getCurrentAlarm() != null) {
                chnIdx = this.alarmAdapter.getCurrentAlarm().getAlarmInfo().getChannel();
            }
            Intent intent = this.getIntent();
            String devId = intent.getStringExtra("devId");
            // The type is sent as a string, so a missing devType extra becomes "0".
            String deviceType = String.valueOf(intent.getIntExtra("devType", 0));
            if (presenter.hasChannelConfig() && (!useCurrentAlarm || this.alarmAdapter.getCurrentAlarm() == null)) {
                AbilityManager.getInstance().queryAbilities(this, devId, false, map -> {
                    this.openCloudChannelList(devId, deviceType, map);
                });
            } else {
                Intent cloudIntent;
                if (CommonUtils.isNewCloudUi()) {
                    cloudIntent = new Intent(this, CloudWebActivity.class);
                } else {
                    cloudIntent = new Intent(this, OldCloudWebActivity.class);
                }
                cloudIntent.putExtra("goodsType", "xmc.css");
                cloudIntent.putExtra("devId", devId);
                cloudIntent.putExtra("devType", deviceType);
                if (presenter.hasChannelConfig()) {
                    cloudIntent.putExtra("isNvr", true);
                    // Clamped again because an alarm's own channel could be negative.
                    cloudIntent.putExtra("chnId", Math.max(chnIdx, 0));
                }

                startActivity(cloudIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the UI for a download event. States 2 and 3 mark the download button as done only
     * when the file is the presenter's current temp path. State 3 also hides the loading helper
     * and finishes a pending video share. State 7 hides loading and shows a failure toast. Any
     * other state resets the button to 0 whatever the file. The adapter is refreshed in every
     * case.
     */
    public void onDownloadStateChanged(String fileName, int state) {
        switch (state) {
            case 2:
                if (StringUtils.contrast(fileName, this.presenter.getTempPath())) {
                    this.downloadBtn.setBtnValue(1);
                }
                break;
            case 3:
                if (StringUtils.contrast(fileName, this.presenter.getTempPath())) {
                    this.downloadBtn.setBtnValue(1);
                }

                this.setPtzEnabled(false);
                // The flag is cleared before sharing, so a later completion event for the same
                // file does not share it again.
                if (this.isShareDownloading) {
                    this.isShareDownloading = false;
                    String localPath = this.presenter.getLocalPath();
                    if (localPath != null) {
                        ShareHelper.getInstance(this).shareVideo(localPath);
                    }
                }
                break;
            case 7:
                this.setPtzEnabled(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;
            default:
                this.downloadBtn.setBtnValue(0);
                break;
        }

        if (this.alarmAdapter != null) {
            this.alarmAdapter.refresh();
        }
    }

    @Override
    public boolean onButtonCheck(ButtonCheck check, boolean checked) {
        AlarmPicVideoInfo info = null;
        switch (check.getId()) {
            case R.id.btn_alarm_chn_selector: { //选择通道的选择框
                // A cached channel count of 0 means the channels are unknown. The device is logged
                // in first, and a successful login replays this click through performClick, by
                // which time the count is expected to be stored.
                if (SpUtils.getInstance(this).getInt("device_chn_count" + this.presenter.getDeviceSn(), 0) == 0) {
                    new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void showLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }

                        @Override
                        public void onLoginResult(String devId, boolean success, int errorCode) {
                            if (success) {
                                AlarmPicVideoShowActivity.this.chnSelectorBtn.performClick();
                            }
                        }

                        @Override
                        public void onLoginCancelled() {
                            LoginListenerHelper.attach(this);
                        }
                    }).startLogin(this.presenter.getDeviceSn(), true);
                    break;
                }
                // The popup is built once and reused. The channel list is read from the cached
                // count only at build time, so later changes to that count do not change the rows.
                if (this.chnPopup == null) {
                    this.chnPopup = new CountryPickerPopup.CountryPickerPopupBuilder(this).setView(this.createChnSpinner()).setOnDismissListener(() -> {
                        this.onChnDismiss();
                    }).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build();
                }

                if (this.chnPopup != null) {
                    this.chnPopup.showAsDropDown(this.chnSelectorBtn, 0, 0);
                    this.chnSelectorBtn.setBtnValue(1);
                }
                break;
            }
            case R.id.btn_alarm_type_selector: { //类型选择弹窗
                if (this.typePopup == null) {
                    this.typePopup = new CountryPickerPopup.CountryPickerPopupBuilder(this).setView(this.createTypeSpinner()).setOnDismissListener(() -> {
                        this.onTypeDismiss();
                    }).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).build();
                }

                if (this.typePopup != null) {
                    this.typePopup.showAsDropDown(this.typeSelectorBtn, 0, 0);
                    this.typeSelectorBtn.setBtnValue(1);
                }
                break;
            }
            case R.id.edit_cancle:
                this.resetEditState(true);
                break;
            case R.id.edit_delete:
                if (!this.alarmAdapter.hasSelectedItems()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                    break;
                }
                // After confirmation, the select-all button is cleared and the selection is handed
                // to the presenter for deletion. The presenter reports the result through
                // setFullScreen, which hides the loading helper shown here.
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ButtonCheck) AlarmPicVideoShowActivity.this.findViewById(R.id.edit_select)).setBtnValue(0);
                        AlarmPicVideoShowActivity.this.getHelper().show();
                        AlarmPicVideoShowActivity.this.presenter.setAlarmPicVideos(AlarmPicVideoShowActivity.this.alarmAdapter.getSelectedItems());
                    }
                }, null);
                break;
            case R.id.edit_select:
                this.alarmAdapter.toggleSelectAll();
                break;
            case R.id.edit_share: {
                // Sharing works only with exactly one item. No selection shows a toast, and two or
                // more show a tip dialog and clear the selection.
                HashMap<Integer, AlarmPicVideoInfo> selectedItems = this.alarmAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (selectedItems.size() == 1) {
                    int position = 0;
                    // The map has exactly one entry here, so this loop just reads its key (the
                    // list position) and its value.
                    for (Map.Entry<Integer, AlarmPicVideoInfo> entry : selectedItems.entrySet()) {
                        position = entry.getKey().intValue();
                        info = entry.getValue();
                    }

                    if (info == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                        Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A video shared with cloud-video permission is sent at once if it is already
                    // on disk. Otherwise the share is started as a download: isShareDownloading is
                    // set, the player seeks to the alarm's time and channel, and showLoading later
                    // starts the file download once the presenter reports it found the file.
                    if (info.isHaveVideo() && DataCenter.getInstance().hasViewCloudVideoPermission(this.presenter.getDeviceSn())) {
                        if (this.presenter.isFileDownloaded(info)) {
                            String localPath = this.presenter.getLocalPath();
                            if (localPath != null) {
                                ShareHelper.getInstance(this).shareVideo(localPath);
                            }
                            break;
                        }
                        this.setPtzEnabled(true);
                        this.isShareDownloading = true;
                        this.presenter.resumePlayer();
                        if (info.getAlarmInfo() != null && info.getAlarmTime() != null) {
                            String shareAlarmTime = info.getAlarmTime();
                            if (shareAlarmTime != null) {
                                int channel = info.getAlarmInfo().getChannel();
                                // A negative channel, a missing time or a failed seek all end in
                                // showVideoError. That call also clears isShareDownloading, so no
                                // share stays pending.
                                if (channel >= 0) {
                                    if (!this.presenter.seekToTime(shareAlarmTime, channel)) {
                                        this.showVideoError();
                                    }
                                    break;
                                }
                                this.showVideoError();
                                break;
                            }
                            this.showVideoError();
                            break;
                        }
                        this.showVideoError();
                        break;
                    }
                    // Pictures, and videos without permission, are shared as the thumbnail image;
                    // isSharePicture sends onPageSelected's callback to the share path.
                    this.isSharePicture = true;
                    this.onPageSelected(position);
                    break;
                }
                AppDialogs.showTipDialog(this, FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
                this.alarmAdapter.clearSelection();
                break;
            }
            default:
                break;
        }

        return false;
    }

    @Override
    public void setPtzEnabled(boolean loading) {
        if (loading) {
            this.getHelper().show();
        } else {
            this.getHelper().dismiss();
            this.refreshLayout.setRefreshing(false);
        }
    }

    //加载所有的extra数据
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        if (CommonUtils.isValidSn(devId) && DataCenter.getInstance().hasDeviceMac(devId) && DataCenter.getInstance().isLoggedIn(this)) {
            //根据cloudState是否需要展示开通云服务的view
            int cloudState = intent.getIntExtra("cloudState", -1);
            // Only cloudState 2 or 3, together with the web permission, reveals the link. The
            // default of -1 leaves it hidden.
            if ((cloudState == 2 || cloudState == 3) && DataCenter.getInstance().hasViewCloudWebPermission(devId)) {
                this.jumpCloudShown = true;
                this.jumpCloudTv.setVisibility(View.VISIBLE);
            }

            this.alarmTime = intent.getStringExtra("alarmTime"); //跳转时，带过来的日期
            int devType = intent.getIntExtra("devType", 0);
            // The channel selector is hidden only for a device that is both of an unrecognised
            // type code and single-channel.
            if (!DeviceFeatures.isKnownCode(devType) && !DeviceFeatures.hasMultipleChannels(this, devId)) {
                this.chnSelectorBtn.setVisibility(View.GONE);
            } else {
                this.chnSelectorBtn.setVisibility(View.VISIBLE);
            }

            //刷新设备信息名称
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(devId);
            if (deviceInfo != null) {
                this.titleBar.setTitleText(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
                this.fullTitleBar.setTitleText(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
                if (deviceInfo.hasPermissionDeleteAlarmInfo()) {
                    this.titleBar.setRightVisible(View.VISIBLE);
                } else {
                    this.titleBar.setRightVisible(View.GONE);
                }
            }

            //加载播放器的device相关数据, 以及加载列表
            if (this.presenter != null) {
                // For the same device the player is only resumed and the list is kept. For a new
                // device the serial number and type are replaced, the player is stopped and the
                // adapter is fully reset.
                boolean sameDevice = StringUtils.contrast(devId, this.presenter.getDeviceSn()); //是否为同一个设备
                if (sameDevice) {
                    this.presenter.resumePlayer();
                } else {
                    this.presenter.setDeviceSn(devId);
                    this.presenter.setType(devType);
                    this.resetPlayerView();
                }

                if (this.alarmAdapter != null) {
                    if (!sameDevice) {
                        this.alarmAdapter.reset(true);
                    }

                    this.alarmAdapter.setDevId(devId);
                }
                // A range of 1 gives "1 day" and a range of 3 gives "3 days". Any value not above
                // 1, including 0, takes the singular word.
                if (this.presenter.getDayRange() > 1) {
                    this.dateSelectTv.setText(this.presenter.getDayRange() + " " + FunSDK.TS("days"));
                } else {
                    this.dateSelectTv.setText(this.presenter.getDayRange() + " " + FunSDK.TS("day"));
                }

                this.getHelper().show();
                this.presenter.checkDeviceStatus();
            }

            // The seek bar starts disabled; nothing here enables it again.
            this.seekBar.setEnabled(false);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    //根据告警列表是否有数据，更新ui状态
    public final void updateListState(boolean hasData, boolean refreshState) {
        if (!hasData) {
            this.batteryView.setVisibility(View.GONE);
            this.dateFlagLayout.setVisibility(View.GONE);
            // While the presenter is still loading, an empty result only hides the battery and
            // date flag. This avoids showing the "no alarms" state before data arrives.
            if (!this.presenter.isLoading()) {
                this.jumpCloudTv.setVisibility(View.GONE);
                this.jumpCloudShown = false;
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                this.centerPlayIv.setVisibility(View.GONE);
                this.setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                this.setViewVisibility2(R.id.rv_alarm_pic_video, View.GONE);
                if (this.presenter.hasChannelConfig()) {
                    this.presenter.checkStorageState();
                } else {
                    this.turnToMonitorBtn.setVisibility(View.VISIBLE);
                    this.turnToCloudBtn.setVisibility(View.GONE);
                    this.emptyCloudEntranceLayout.setVisibility(View.GONE);
                    this.emptyCloudEntranceShown = false;
                    int vidState = this.presenter.getVidState();
                    if (vidState == 1) {
                        this.cloudVideoOpened = true;
                        this.turnToCloudBtn.setEnabled(false);
                    } else if (vidState == 2 || vidState == 3) {
                        this.cloudVideoOpened = false;
                        if (DataCenter.getInstance().hasViewCloudWebPermission(this.presenter.getDeviceSn())) {
                            this.turnToMonitorBtn.setVisibility(View.GONE);
                            this.emptyCloudEntranceLayout.setVisibility(View.VISIBLE);
                            this.emptyCloudEntranceShown = true;
                        } else {
                            this.turnToCloudBtn.setVisibility(View.GONE);
                            this.emptyCloudEntranceLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // The empty branch returns after stopping the player, so refreshState has no
                // effect when the list is empty.
                this.resetPlayerView();
                return;
            }
        } else {
            this.dateFlagLayout.setVisibility(View.VISIBLE);
            this.setViewVisibility2(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            this.setViewVisibility2(R.id.rv_alarm_pic_video, View.VISIBLE);
            this.alarmListView.scrollToPosition(0);
            if (this.presenter.hasChannelConfig()) {
                this.presenter.updateChannelState(this.alarmAdapter.getChannelAt(0));
            } else {
                this.turnToMonitorBtn.setVisibility(View.VISIBLE);
                this.turnToCloudBtn.setVisibility(View.GONE);
                this.emptyCloudEntranceLayout.setVisibility(View.GONE);
                this.emptyCloudEntranceShown = false;
                int vidState = this.presenter.getVidState();
                if (vidState == 1) {
                    this.cloudVideoOpened = true;
                    this.jumpCloudTv.setVisibility(View.GONE);
                    this.jumpCloudShown = false;
                    if (DataCenter.getInstance().hasViewCloudVideoPermission(this.presenter.getDeviceSn())) {
                        this.turnToCloudBtn.setEnabled(true);
                        this.turnToCloudBtn.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
                        this.turnToCloudBtn.setVisibility(View.VISIBLE);
                    }
                } else if (vidState == 2 || vidState == 3) {
                    this.cloudVideoOpened = false;
                    if (DataCenter.getInstance().hasViewCloudWebPermission(this.presenter.getDeviceSn())) {
                        this.jumpCloudTv.setVisibility(View.VISIBLE);
                        this.jumpCloudShown = true;
                        this.turnToMonitorBtn.setVisibility(View.GONE);
                    } else {
                        this.jumpCloudTv.setVisibility(View.GONE);
                        this.jumpCloudShown = false;
                        this.turnToCloudBtn.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Stopping the player here is optional because callers such as onTypeSelected keep the
        // current playback.
        if (refreshState) {
            this.resetPlayerView();
        }
    }

    //删除结果回调
    @Override
    public void setFullScreen(boolean success) {
        this.getHelper().dismiss();
        this.resetEditState(false);
        if (success) {
            this.setMute(false);
            this.alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    //显示告警消息的数量
    @Override
    public void onVideoSizeChanged(int first, int second) {
        // Both counts at 0 or below hide the label. The formatted text is still set either way.
        if (first <= 0 && second <= 0) {
            alarmMsgCountTv.setVisibility(View.INVISIBLE);
        } else {
            alarmMsgCountTv.setVisibility(View.VISIBLE);
        }

        String keyTxt = String.format(FunSDK.TS("TR_Alarm_Msg_Sum"), first, second);
        alarmMsgCountTv.setText(keyTxt);
    }

    /**
     * Asks the presenter to toggle play state and shows a toast when that is refused. It always
     * returns false, so ButtonCheck callers never keep the clicked value.
     */
    public final boolean checkOperable() {
        if (!this.presenter.handlePlayerState()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Sizes the player surface and tells the presenter the size. Landscape uses the whole screen.
     * Portrait uses screen width and a height from the lens type: special lenses divide by
     * 0.8888889 (8:9, taller than wide, e.g. 1080 gives 1214), others by 1.7777778 (16:9, e.g.
     * 1080 gives 607). specialLens is cached here for switchToPortrait.
     */
    public final void updatePlayerSize() {
        if (this.presenter != null) {
            this.specialLens = this.presenter.isSpecialLens();
            if (this.isLandscape) {
                this.presenter.setPlayerSize(CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this));
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playSurfaceLayout.getLayoutParams();
                if (layoutParams != null) {
                    if (this.specialLens) {
                        int width = screenWidth;
                        int height = (int) (width / 0.8888889F);
                        layoutParams.height = height;
                        layoutParams.width = width;
                        this.playSurfaceLayout.requestLayout();
                        this.playerHeight = height;
                        this.presenter.setPlayerSize(width, height);
                    } else {
                        int width = screenWidth;
                        layoutParams.height = (int) (width / 1.7777778F);
                        layoutParams.width = width;
                        this.playSurfaceLayout.requestLayout();
                        this.presenter.setPlayerSize(screenWidth, layoutParams.height);
                    }
                }
            }
        }
    }

    /**
     * Locks the orientation to the opposite of the current one. The resulting configuration change
     * runs switchToLandscape or switchToPortrait, which update isLandscape.
     */
    public final void requestOrientationChange() {
        if (this.isLandscape) {
            this.orientationManager.lockPortrait(this, true);
        } else {
            this.orientationManager.lockLandscape(this, true);
        }
    }

    /**
     * The calendar stub is inflated first, so hiding works even if the calendar was never shown.
     * The title's right button is shown again because showCalendar hid it.
     */
    public final void hideCalendar() {
        this.ensureCalendarInflated();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        this.calendarLayout.setAnimation(animation);
        this.calendarLayout.setVisibility(View.GONE);
        this.titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * Leaves edit mode and restores the normal bottom area, the refresh gesture and the cloud
     * entries remembered in the shown-flags. When playFirst is true the first alarm is played; the
     * delete-result path passes false.
     */
    public final void resetEditState(boolean playFirst) {
        // The entry returns to the state that was recorded before editing.
        this.emptyCloudEntranceLayout.setVisibility(this.emptyCloudEntranceShown ? View.VISIBLE : View.GONE);
        this.setViewVisibility2(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        this.setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        this.setViewVisibility2(R.id.media_edit_bottom, View.GONE);
        this.titleBar.setRightBtnValue(0);
        this.alarmAdapter.setSelectMode(false);
        this.presenter.setEditMode(false);
        this.alarmListView.scrollToPosition(0);
        this.refreshLayout.setEnabled(true);

        if (playFirst) {
            this.alarmAdapter.playAlarmAt(0);
        }

        if (jumpCloudShown) {
            this.jumpCloudTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setControlsVisible(boolean isOpened, boolean isSupported) {
        if (isOpened) {
            this.cloudVideoOpened = false;
            this.emptyCloudEntranceLayout.setVisibility(View.GONE);
            this.emptyCloudEntranceShown = false;
            this.jumpCloudTv.setVisibility(View.GONE);
            if (isSupported && DataCenter.getInstance().hasViewCloudWebPermission(this.presenter.getDeviceSn())) {
                if (DataCenter.getInstance().hasViewCloudVideoPermission(this.presenter.getDeviceSn())) {
                    this.turnToMonitorBtn.setVisibility(View.GONE);
                    if (this.alarmAdapter != null && this.alarmAdapter.getItemCount() > 0) {
                        this.jumpCloudTv.setVisibility(View.VISIBLE);
                        this.jumpCloudShown = true;
                    } else {
                        this.jumpCloudShown = false;
                        this.emptyCloudEntranceLayout.setVisibility(View.VISIBLE);
                        this.emptyCloudEntranceShown = true;
                    }
                } else {
                    this.turnToMonitorBtn.setVisibility(View.VISIBLE);
                }
            } else {
                this.turnToMonitorBtn.setVisibility(View.VISIBLE);
            }

            this.turnToCloudBtn.setVisibility(View.GONE);
        } else {
            this.turnToMonitorBtn.setVisibility(View.VISIBLE);
            if (DataCenter.getInstance().hasViewCloudVideoPermission(this.presenter.getDeviceSn())) {
                this.turnToCloudBtn.setEnabled(true);
                if (this.alarmAdapter != null && this.alarmAdapter.getItemCount() > 0) {
                    this.turnToCloudBtn.setVisibility(View.VISIBLE);
                } else {
                    this.turnToCloudBtn.setVisibility(View.GONE);
                }
            } else {
                this.turnToCloudBtn.setVisibility(View.GONE);
            }

            this.turnToCloudBtn.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            this.emptyCloudEntranceLayout.setVisibility(View.GONE);
            this.jumpCloudTv.setVisibility(View.GONE);
            this.emptyCloudEntranceShown = false;
            this.cloudVideoOpened = true;
        }
    }

    /**
     * Used when playback reaches its end states (15 or 4 in setPlayState). It hides the control
     * bar and auto-hidden views and shows the center play icon only when the presenter is no
     * longer playing.
     */
    public final void showPlayer() {
        this.ctrlBar.setVisibility(View.GONE);
        this.autoHideManager.hideAll();
        this.centerPlayIv.setVisibility(!this.presenter.isPlaying() ? View.VISIBLE : View.GONE);
        this.orientationManager.lockPortrait(this, false);
    }

    //通道筛选弹窗
    public final ExtraSpinner createChnSpinner() {
        int count = SpUtils.getInstance(this).getInt("device_chn_count" + this.presenter.getDeviceSn(), 0) + 1;
        String[] names = new String[count];
        Integer[] channels = new Integer[count];

        for (int index = 0; index < count; index++) {
            if (index == 0) {
                names[index] = FunSDK.TS("TR_ALL_CHANNEL");
                channels[index] = -1;
            } else {
                names[index] = FunSDK.TS("TR_CHANNEL") + index;
                channels[index] = index - 1;
            }
        }

        ExtraSpinner<Integer> spinner = new ExtraSpinner<>(this);
        spinner.initDataAt(names, channels, R.layout.xm_ui_item_extraspinner_cz);
        spinner.setOnExtraSpinnerItemListener((position, name, channel) -> {
            this.onChnSelected(position, name, (Integer) channel);
        });
        return spinner;
    }

    //类型筛选框
    public final ExtraSpinner createTypeSpinner() {
        ExtraSpinner<String> spinner = new ExtraSpinner<>(this);
        if (PrefsStore.isSupportedCode(this.presenter.getType())) {
            spinner.initDataAt(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"), FunSDK.TS("CZ_BirdSeek"), FunSDK.TS("CZ_Hunting_Plan")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "BirdAlarm", "HuntAlarm"},
                    R.layout.xm_ui_item_extraspinner_cz);
        } else if (PrefsStore.isVideoCode(this.presenter.getType())) {
            spinner.initDataAt(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("IDR_MSG_MISS_CALL"), FunSDK.TS("IDR_MSG_LOITERING"), FunSDK.TS("IDR_MSG_RECEIVED_CALL"), FunSDK.TS("IDR_MSG_INTERVAL_WAKE"), FunSDK.TS("IDR_MSG_RESERVER_WAKE"), FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"), FunSDK.TS("TR_Battery_reminder"), FunSDK.TS("Notice_Message_2"), FunSDK.TS("Exception_Message")},
                    new String[]{"", "LocalAlarm", "PIRAlarm", "TYPE_RECEIVED_CALL", "IntervalWakeAlarm", "ReserveWakeAlarm", "ForceDismantleAlarm", "LowBatteryAlarm", "Door_Noice_Msg", "Exception_Message"},
                    R.layout.xm_ui_item_extraspinner_cz);
        } else {
            spinner.initDataAt(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection"), FunSDK.TS("TR_ALARM_crySound")},
                    new String[]{"", "VideoMotion", "appEventRenraNiaAlarm", "CryDetect"},
                    R.layout.xm_ui_item_extraspinner_cz);
        }

        spinner.setOnExtraSpinnerItemListener((position, name, event) -> {
            this.onTypeSelected(position, name, (String) event);
        });
        return spinner;
    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {
        this.updatePlayerSize();
    }

    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.iv_alarm_pic_video_video_play:
                this.checkOperable();
                break;
            case R.id.next_date_iv:
                if (this.alarmListView.getScrollState() == 2) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                this.getHelper().show();
                if (!this.presenter.nextDay()) {
                    this.getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.pre_date_iv:
                if (this.alarmListView.getScrollState() == 2) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    break;
                }
                this.getHelper().show();
                if (!this.presenter.prevDay()) {
                    this.getHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.show_calendar_ll:
                this.showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                this.hideCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok: {
                List<Date> chooseDates = this.calendarView.getSelectedDates();
                // More than 7 selected days is refused. Because the picker is in RANGE mode the
                // dates are contiguous, so a range of 3 days yields dayRange 3, and the last date
                // at 00:00:00 becomes the anchor passed to the presenter. Milliseconds are not
                // cleared.
                if (chooseDates != null && chooseDates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (chooseDates == null || chooseDates.isEmpty()) {
                    break;
                }
                this.setPtzEnabled(true);
                this.resetPlayerView();
                this.hideCalendar();
                this.setViewVisibility2(R.id.rl_alarm_pic_video_calendar, View.GONE);
                int dayRange = chooseDates.size();
                Calendar dateZero = Calendar.getInstance();
                dateZero.setTime(chooseDates.get(dayRange - 1));
                dateZero.set(Calendar.HOUR_OF_DAY, 0);
                dateZero.set(Calendar.MINUTE, 0);
                dateZero.set(Calendar.SECOND, 0);
                this.presenter.setDayRangeAndLoad(dateZero, dayRange);
                this.presenter.buildAlarmList();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Inflates the calendar stub only on the first call; afterwards calendarView is non-null. The
     * range runs from 10 years before today to 1 year after, in range-selection mode.
     */
    public final void ensureCalendarInflated() {
        if (this.calendarView == null) {
            ((ViewStub) this.findViewById(R.id.vs_alarm_pic_video_calendar)).inflate();
            this.calendarView = this.findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, 1);
            this.calendarInitializer = this.calendarView.init(minDate.getTime(), maxDate.getTime());
            this.calendarInitializer.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * One-time setup run from the first window focus. The adapter must exist before the presenter
     * and before handleIntent, which both use it. The surface gets an initial 16:9 height from the
     * screen width before any video size is known.
     */
    public final void initData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
            return;
        }
        this.autoHideManager = new AutoHideManager();
        this.autoHideManager.setAutoHideSeconds(5);
        this.orientationManager = ScreenOrientationManager.getInstance();
        this.alarmAdapter = new AlarmPicVideoAdapter(this, this.alarmListView);
        this.alarmAdapter.setListener(this);

        this.alarmListView.setAdapter(alarmAdapter);
        this.presenter = new AlarmListPresenter(this);
        this.presenter.initPlayer(this, this.playSurfaceLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playSurfaceLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (screenWidth / 1.7777778F);
            this.playSurfaceLayout.requestLayout();
            this.alarmAdapter.notifyDataSetChanged();
        }

        this.playSurfaceLayout.setVisibility(View.VISIBLE);
        this.setViewVisibility2(R.id.layoutRoot, View.VISIBLE);
        this.handleIntent(intent);
    }

    public final void bindListeners() {
        // The left title button follows the same back priority as onBackPressedAction.
        this.titleBar.setLeftClick(() -> {
            this.onBackPressedAction();
        });

        this.titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // A right-button value of 1 after the tap enters edit mode; any other value leaves
                // it. The purchase link is hidden or restored to match.
                if (AlarmPicVideoShowActivity.this.titleBar.getRightBtnValue() == 1) {
                    if (AlarmPicVideoShowActivity.this.jumpCloudShown) {
                        AlarmPicVideoShowActivity.this.jumpCloudTv.setVisibility(View.GONE);
                    }

                    AlarmPicVideoShowActivity.this.enterEditModeUi();
                } else {
                    if (AlarmPicVideoShowActivity.this.jumpCloudShown) {
                        AlarmPicVideoShowActivity.this.jumpCloudTv.setVisibility(View.VISIBLE);
                    }

                    AlarmPicVideoShowActivity.this.resetEditState(true);
                }
            }
        });

        this.fullTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // In landscape, the full-screen title's back button only returns to portrait and
                // never leaves the activity.
                if (AlarmPicVideoShowActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AlarmPicVideoShowActivity.this.orientationManager.lockPortrait(AlarmPicVideoShowActivity.this, true);
                }
            }
        });

        this.jumpToEntranceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmPicVideoShowActivity.this.openCloudPage(false);
            }
        });

        this.turnToMonitorBtn.setOnClickListener((view) -> {
            this.onTurnToMonitor(view);
        });

        this.turnToCloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new AnalyticsEvent(TrackEvent.CLICK_CLOUD_EVENT_BUY)).report();
                // The starting point defaults to now and the presenter channel, clamped at 0. With
                // a selected alarm, its own time and channel are used instead.
                int channel = Math.max(AlarmPicVideoShowActivity.this.presenter.getChannel(), 0);
                Calendar calendar = Calendar.getInstance();
                AlarmPicVideoInfo currentAlarm = AlarmPicVideoShowActivity.this.alarmAdapter.getCurrentAlarm();
                if (currentAlarm != null) {
                    calendar = TimeUtils.parseCalendar(currentAlarm.getAlarmTime());
                    // Setting SECOND to -10 relies on lenient Calendar arithmetic: 12:30:45
                    // becomes 12:29:50, ten seconds before the start of the alarm's minute.
                    calendar.set(Calendar.SECOND, -10);
                    channel = currentAlarm.getAlarmInfo().getChannel();
                }

                if (AlarmPicVideoShowActivity.this.cloudVideoOpened) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH, so the month is passed
                    // zero-based.
                    intent.putExtra("year", calendar.get(1));
                    intent.putExtra("month", calendar.get(2));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", AlarmPicVideoShowActivity.this.presenter.getDeviceSn());
                    if (AlarmPicVideoShowActivity.this.presenter.hasChannelConfig()) {
                        intent.putExtra("isNvr", true);
                    }

                    intent.putExtra("chnId", channel);
                    AlarmPicVideoShowActivity.this.startActivity(intent);
                } else {
                    Intent intent;
                    if (CommonUtils.isNewCloudUi()) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                    }

                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", AlarmPicVideoShowActivity.this.presenter.getDeviceSn());
                    if (AlarmPicVideoShowActivity.this.presenter.hasChannelConfig()) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", channel);
                    }

                    AlarmPicVideoShowActivity.this.startActivity(intent);
                }
            }
        });

        this.centerPlayIv.setOnClickListener(this);
        this.playBtn.setOnButtonClick((check, checked) -> {
            return this.onPlayButtonCheck(check, checked);
        });

        this.voiceBtn.setOnButtonClick((check, checked) -> {
            return this.onVoiceButtonCheck(check, checked);
        });

        this.fullWndBtn.setOnButtonClick((check, checked) -> {
            return this.onFullWndButtonCheck(check, checked);
        });

        this.downloadBtn.setOnButtonClick((check, checked) -> {
            return this.onDownloadButtonCheck(check, checked);
        });

        this.imageSurface.setHasGestureOperate(true);
        this.imageSurface.setScaleEnable(true);
        this.imageSurface.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // A repeated tap within the debounce window is swallowed.
                if (ClickUtils.getInstance().isDebounced(view.getId())) {
                    return true;
                }
                if (!StringUtils.isStringNULL(AlarmPicVideoShowActivity.this.imagePath)) {
                    Intent intent;
                    // A .jpg with readable EXIF data from FunSDK.JPGHead_Read_Exif goes to
                    // LocalVideoActivity. Any other image goes to the still-image viewer. A null
                    // or empty imagePath opens nothing.
                    if (AlarmPicVideoShowActivity.this.imagePath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(AlarmPicVideoShowActivity.this.imagePath) != null) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
                        intent.putExtra("filePath", AlarmPicVideoShowActivity.this.imagePath);
                        AlarmPicVideoShowActivity.this.startActivity(intent);
                    } else {
                        intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                        intent.putExtra("iamgePath", AlarmPicVideoShowActivity.this.imagePath);
                        AlarmPicVideoShowActivity.this.startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }
        });

        this.alarmListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events during a refresh are ignored, so the adapter's scrolling flag and
                // the date flag do not change mid-reload.
                if (AlarmPicVideoShowActivity.this.refreshLayout.isRefreshing()) {
                    return;
                }

                // States 2 and 0 are RecyclerView's settling and idle states. The adapter is told
                // to hold back while settling and rebinds everything once scrolling stops.
                if (newState == 2) {
                    AlarmPicVideoShowActivity.this.alarmAdapter.setScrolling(true);
                } else if (newState == 0) {
                    AlarmPicVideoShowActivity.this.alarmAdapter.setScrolling(false);
                    if (!AlarmPicVideoShowActivity.this.alarmAdapter.isScrolling() && !AlarmPicVideoShowActivity.this.refreshLayout.isRefreshing()) {
                        AlarmPicVideoShowActivity.this.alarmAdapter.notifyDataSetChanged();
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (AlarmPicVideoShowActivity.this.refreshLayout.isRefreshing()) {
                    return;
                }

                // findFirstVisibleItemPosition returns -1 on an empty list, hence the clamp to 0
                // before reading the alarm for the date flag.
                int firstVisiblePosition = AlarmPicVideoShowActivity.this.layoutManager.findFirstVisibleItemPosition();
                AlarmPicVideoShowActivity.this.presenter.onScroll(firstVisiblePosition);
                AlarmPicVideoInfo info = AlarmPicVideoShowActivity.this.alarmAdapter.getAlarm(Math.max(0, firstVisiblePosition));
                if (info != null) {
                    AlarmPicVideoShowActivity.this.dateFlagTv.setText(info.getAlarmDate());
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AlarmPicVideoShowActivity.this.refreshLayout.isEnabled()) {
                    // Pulls less than 1.5 s apart are refused: a pull 1000 ms after the last
                    // accepted one shows the "too often" toast and stops the spinner. An accepted
                    // pull resumes the player, reloads and rebuilds the list.
                    if (System.currentTimeMillis() - AlarmPicVideoShowActivity.this.lastRefreshTime > 1500L) {
                        AlarmPicVideoShowActivity.this.setPtzEnabled(true);
                        AlarmPicVideoShowActivity.this.presenter.resumePlayer();
                        AlarmPicVideoShowActivity.this.presenter.reload();

                        AlarmPicVideoShowActivity.this.lastRefreshTime = System.currentTimeMillis();
                        AlarmPicVideoShowActivity.this.presenter.buildAlarmList();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        AlarmPicVideoShowActivity.this.refreshLayout.setRefreshing(false);
                    }
                } else {
                    AlarmPicVideoShowActivity.this.refreshLayout.setRefreshing(false);
                }
            }
        });

        this.jumpCloudTv.setOnClickListener((view) -> {
            this.onJumpCloudClick(view);
        });

        this.calendarCancelTv.setOnClickListener(this);
        this.calendarOkTv.setOnClickListener(this);
        this.preDateIv.setOnClickListener(this);
        this.nextDateIv.setOnClickListener(this);
        this.showCalendarLayout.setOnClickListener(this);

        this.typeSelectorBtn.setOnButtonClick(this);
        this.chnSelectorBtn.setOnButtonClick(this);
        this.editDeleteBtn.setOnButtonClick(this);
        this.editSelectBtn.setOnButtonClick(this);
        this.editCancelBtn.setOnButtonClick(this);
        this.editShareBtn.setOnButtonClick(this);
    }

    public final void findViews() {
        this.titleBar = this.findViewById(R.id.xb_alarm_pic_video_title);
        this.emptyCloudEntranceLayout = this.findViewById(R.id.ll_empty_cloud_entrance);
        this.jumpToEntranceTv = this.findViewById(R.id.tv_jumpto_entrance);
        this.fullTitleBar = this.findViewById(R.id.xb_alarm_pic_video_title_full);
        this.turnToMonitorBtn = this.findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        this.turnToCloudBtn = this.findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        this.playSurfaceLayout = this.findViewById(R.id.fl_alarm_pic_video_play_surface);
        this.imageSurface = this.findViewById(R.id.iv_alarm_pic_video_image_surface);
        this.refreshLayout = this.findViewById(R.id.pl_alarm_msg_list);
        this.alarmListView = this.findViewById(R.id.rv_alarm_pic_video);
        this.ctrlBar = this.findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        this.waitProgress = this.findViewById(R.id.pb_alarm_pic_video_show_wait);
        this.seekBar = this.findViewById(R.id.sb_alarm_pic_video);
        this.progressTimeTv = this.findViewById(R.id.tv_alarm_pic_video_progress_time);
        this.totalTimeTv = this.findViewById(R.id.tv_alarm_pic_video_total_time);
        this.dateSelectTv = this.findViewById(R.id.date_select_tv);
        this.preDateIv = this.findViewById(R.id.pre_date_iv);
        this.nextDateIv = this.findViewById(R.id.next_date_iv);
        this.centerPlayIv = this.findViewById(R.id.iv_alarm_pic_video_video_play);
        this.playBtn = this.findViewById(R.id.btn_alarm_pic_video_play);
        this.voiceBtn = this.findViewById(R.id.btn_alarm_pic_video_voice);
        this.downloadBtn = this.findViewById(R.id.btn_alarm_pic_video_download);
        this.fullWndBtn = this.findViewById(R.id.btn_alarm_pic_video_full_wnd);
        this.typeSelectorBtn = this.findViewById(R.id.btn_alarm_type_selector);
        this.chnSelectorBtn = this.findViewById(R.id.btn_alarm_chn_selector);
        this.editDeleteBtn = this.findViewById(R.id.edit_delete);
        this.editCancelBtn = this.findViewById(R.id.edit_cancle);
        this.editSelectBtn = this.findViewById(R.id.edit_select);
        this.editShareBtn = this.findViewById(R.id.edit_share);
        this.calendarCancelTv = this.findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        this.calendarOkTv = this.findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        this.calendarLayout = this.findViewById(R.id.rl_alarm_pic_video_calendar);
        this.showCalendarLayout = this.findViewById(R.id.show_calendar_ll);
        // The manager is kept in a field because onScrolled reads the first visible position from
        // it.
        LinearLayoutManager manager = this.layoutManager = new LinearLayoutManager(this);
        this.alarmListView.setLayoutManager(manager);

        this.batteryView = this.findViewById(R.id.iv_alarm_pic_video_batteryView);
        this.batteryView.setShowPercent(true);
        this.dateFlagLayout = this.findViewById(R.id.ll_date_flag);
        this.dateFlagTv = this.findViewById(R.id.tv_date_flag);
        this.jumpCloudTv = this.findViewById(R.id.tv_jump_cloud);
        // The link text gets a trailing " >" after the looked-up label.
        this.jumpCloudTv.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
        alarmMsgCountTv = findViewById(R.id.tvAlarmMsgCount);
    }

    //横屏时根据点击位置切换播放速度
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.presenter != null && this.presenter.getPlayState() >= 0 && this.isLandscape) {
            if (this.presenter.getPlayState() != 0) {
                this.presenter.setPlaySpeed(0);
            } else if (event.getX() <= view.getWidth() / 2) {
                this.presenter.setPlaySpeed(1);
            } else {
                this.presenter.setPlaySpeed(2);
            }
        }
        return false;
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // The only caller path is the permission request in onDownloadButtonCheck.
        this.presenter.downloadCloudFile();
    }

    @Override
    public void onSelectModeChanged(boolean allSelected) {
        boolean hasItems = this.alarmAdapter != null && this.alarmAdapter.getItemCount() > 0;
        // The select-all button reads 1 only when the list has items and the adapter reports all
        // of them selected.
        this.editSelectBtn.setBtnValue(!hasItems || !allSelected ? 0 : 1);
    }

    @Override
    public AlarmPicVideoInfo getAlarmInfo2() {
        return this.alarmAdapter != null ? this.alarmAdapter.getCurrentAlarm() : null;
    }

    @Override
    public void onPlayStateChanged(boolean success, int errorCode) {
        if (success) {
            if (this.alarmTime != null) {
                this.presenter.searchByAlarmTime(this.alarmTime);
            } else {
                this.presenter.loadCalendar(Calendar.getInstance());
            }

            this.presenter.buildAlarmList();
        } else {
            this.getHelper().dismiss();
            if (errorCode == -1) {
                AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmPicVideoShowActivity.this.finish();
                    }
                }, false);
            } else if (errorCode == -2) {
                Toast.makeText(this.getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    @Override
    public void onItemPlayClick(View view, final AlarmPicVideoInfo alarmInfo, int position) {
        this.presenter.resumePlayer();
        AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmPicVideoShowActivity.this.setPtzEnabled(true);
                AlarmPicVideoShowActivity.this.presenter.setSelectedAlarm(alarmInfo);
            }
        }, null);
    }

    @Override
    public void onPageSelected(int position) {
        this.setPtzEnabled(true);
        this.alarmAdapter.loadThumbAt(position, new AlarmPicLoader.PicDownloadCallback() {
            @Override
            public void onThumbLoaded(boolean success, String path, Bitmap bitmap, int imageWidth, int imageHeight) {
                AlarmPicVideoShowActivity.this.setPtzEnabled(false);
                if (AlarmPicVideoShowActivity.this.isSharePicture) {
                    AlarmPicVideoShowActivity.this.isSharePicture = false;
                    if (path != null) {
                        ShareHelper.getInstance(AlarmPicVideoShowActivity.this).shareImage(path);
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                } else if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", path);
                    AlarmPicVideoShowActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Reports whether a share download is pending rather than any player state.
        return this.isShareDownloading;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_alarm_pic_video_show);
        // EventBus registration here is paired with unregister in onDestroy. findViews must run
        // before bindListeners because the listeners are attached to the found views.
        this.getWindow().addFlags(6815872);
        EventBus.getDefault().register(this);
        this.findViews();
        this.bindListeners();
    }

    @Override
    public void setPlayState(int state) {
        System.out.println("playState:" + state);
        if (state == 0) {
            this.playBtn.setBtnValue(1);
            this.showVideoPlayer();
        } else if (state != 1 && state != 15 && state != 4) {
            if (state < 0) {
                this.showVideoError();
            }
        } else {
            this.playBtn.setBtnValue(0);
        }

        if (state == 15 || state == 4) {
            this.progressTimeTv.setText(this.totalTimeTv.getText().toString());
            this.seekBar.setProgress(100);
            this.showPlayer();
        }

        if (state == 9) {
            this.voiceBtn.setBtnValue(1);
        } else if (state == 10) {
            this.voiceBtn.setBtnValue(0);
        }
    }

    @Override
    public void hideLoading() {
        // Reused to resize the player once the presenter reports it is ready.
        this.updatePlayerSize();
    }

    @Override
    public void onPlayProgress(int progress, int currentTime, int totalTime) {
        this.progressTimeTv.setText(TimeUtils.formatDuration(currentTime));
        this.totalTimeTv.setText(TimeUtils.formatDuration(totalTime));
        this.seekBar.setProgress(progress);
    }

    // 分享视频时，找到云端文件后开始下载
    @Override
    public void showLoading() {
        if (this.isShareDownloading) {
            if (this.presenter.downloadCloudFile()) {
                this.getHelper().showWithMessage(FunSDK.TS("Downloading") + " ...");
            } else {
                this.showVideoError();
            }
        }
    }

    /**
     * Stops the player and returns the surface to a blank, hidden state. The control bar leaves
     * auto-hide management until showVideoPlayer adds it again.
     */
    public final void resetPlayerView() {
        this.imageSurface.setVisibility(View.GONE);
        this.centerPlayIv.setVisibility(View.GONE);
        this.imageSurface.setImagePath(null);
        this.autoHideManager.removeView(this.ctrlBar);
        this.presenter.stopPlayer();
    }

    public final void showCalendar() {
        this.ensureCalendarInflated();
        this.calendarLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        this.calendarLayout.setAnimation(animation);
        // The picker opens with the presenter's current date range preselected. The title's right
        // button is hidden so edit mode cannot start over the calendar.
        this.calendarInitializer.withSelectedDates(this.presenter.getDateRange());
        this.titleBar.setRightVisible(View.GONE);
    }

    /**
     * Called from onConfigurationChanged. The normal title and bottom links give way to the
     * full-screen title, which auto-hides with slide animations, and the surface fills the parent
     * before updatePlayerSize applies the screen size.
     */
    public final void switchToLandscape() {
        this.titleBar.setVisibility(View.GONE);
        this.fullTitleBar.setVisibility(View.VISIBLE);
        this.setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        this.autoHideManager.addViewWithAnimations(this.fullTitleBar, R.anim.top_in, R.anim.top_out);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playSurfaceLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            this.playSurfaceLayout.requestLayout();
            // FLAG_FULLSCREEN is set only when the surface layout params exist, and
            // switchToPortrait clears it again.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.isLandscape = true;
        this.updatePlayerSize();
    }

    public final void switchToPortrait() {
        this.titleBar.setVisibility(View.VISIBLE);
        this.fullTitleBar.setVisibility(View.GONE);
        this.setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        if (this.autoHideManager != null) {
            this.autoHideManager.removeView(this.fullTitleBar);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.playSurfaceLayout.getLayoutParams();
        if (layoutParams != null) {
            if (this.specialLens) {
                layoutParams.height = (int) (screenWidth / 0.8888889F);
            } else {
                layoutParams.height = (int) (screenWidth / 1.7777778F);
            }
            layoutParams.width = screenWidth;
            this.playSurfaceLayout.requestLayout();
        }

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // This clears only the fullscreen flag that switchToLandscape set.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attributes);
        // FLAG_LAYOUT_NO_LIMITS is cleared as well so the portrait layout stays within the system
        // bars.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.isLandscape = false;
        this.updatePlayerSize();
    }

    public final void showLoadingState() {
        this.imageSurface.setVisibility(View.VISIBLE);
        this.ctrlBar.setVisibility(View.GONE);
        this.waitProgress.setVisibility(View.VISIBLE);
        this.centerPlayIv.setVisibility(View.GONE);
    }

    /**
     * Replaces the surface with the low-battery background. A non-negative level parsed from the
     * alarm's extra info is shown as a percentage; a negative result hides the battery view.
     */
    public final void showLowBatteryState(AlarmPicVideoInfo info) {
        this.waitProgress.setVisibility(View.GONE);
        this.imageSurface.setImagePath(null);
        this.imageSurface.setDefaultBackground(R.drawable.low_power_bg);
        int electricity = this.alarmAdapter.parseElectricity(info.getAlarmInfo().getExtInfo());
        if (electricity >= 0) {
            this.batteryView.setShowPercent(true);
            this.batteryView.setPercent(electricity);
            this.batteryView.setVisibility(View.VISIBLE);
            this.waitProgress.setVisibility(View.GONE);
        } else {
            this.batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        if (this.autoHideManager != null) {
            if (this.autoHideManager.isShown()) {
                this.autoHideManager.hideAll();
            } else {
                this.autoHideManager.showAll();
            }
        }
    }

    /**
     * Disabling refresh keeps a pull from reloading the list while items are being selected. The
     * cloud entries are hidden, but their shown-flags are kept so resetEditState can restore them.
     */
    public final void enterEditModeUi() {
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setRefreshing(false);
        this.setViewVisibility2(R.id.rl_alarm_pic_video_function, View.GONE);
        this.setViewVisibility2(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        this.setViewVisibility2(R.id.media_edit_bottom, View.VISIBLE);
        this.titleBar.setRightBtnValue(1);
        this.alarmAdapter.setSelectMode(true);
        this.presenter.setEditMode(true);
        this.emptyCloudEntranceLayout.setVisibility(View.GONE);
        if (this.jumpCloudShown) {
            this.jumpCloudTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video error image and toast, and clears isShareDownloading so any pending share is
     * dropped.
     */
    public final void showVideoError() {
        this.isShareDownloading = false;
        this.getHelper().dismiss();
        this.imageSurface.setVisibility(View.VISIBLE);
        this.ctrlBar.setVisibility(View.GONE);
        this.centerPlayIv.setVisibility(View.GONE);
        this.imageSurface.setImagePath(null);
        this.imageSurface.setDefaultBackground(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        this.waitProgress.setVisibility(View.GONE);
    }

    /**
     * The control bar joins auto-hide with slide animations, and the download button reflects
     * whether the current video is already on disk. Rotation is unlocked so the user can turn to
     * full screen.
     */
    public final void showVideoPlayer() {
        this.getHelper().dismiss();
        this.imageSurface.setVisibility(View.GONE);
        this.centerPlayIv.setVisibility(View.GONE);
        this.autoHideManager.addViewWithAnimations(this.ctrlBar, R.anim.bottom_in, R.anim.bottom_out);
        this.autoHideManager.showAll();
        this.downloadBtn.setBtnValue(this.presenter.hasDownloadedCurrent() ? 1 : 0);
        this.orientationManager.lockAutoRotate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int orientation = configuration.orientation;
        // Any other orientation leaves the current layout unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.switchToLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.switchToPortrait();
        }

        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // The adapter is reset and the presenter released after the base teardown. EventBus is
        // unregistered last, matching the register in initContentView.
        super.onDestroy();
        if (this.alarmAdapter != null) {
            this.alarmAdapter.reset(true);
        }

        if (this.presenter != null) {
            this.presenter.release();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, because openCloudPage reads devId and devType from it
        // later.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.imageSurface != null) {
            this.imageSurface.pauseRender();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After returning from another screen, the device status is checked again only when the
        // device is still accessible. This runs the same success path as the first load.
        if (this.presenter != null && DataCenter.getInstance().isDeviceAccessible(this, this.presenter.getDeviceSn())) {
            this.presenter.checkDeviceStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.imageSurface != null) {
            this.imageSurface.resumeRender();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.presenter != null) {
            this.presenter.resumePlayer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // initData runs once, on the first window focus; isInitialized blocks it on later focus
        // gains.
        if (hasFocus && !this.isInitialized) {
            this.initData();
            this.isInitialized = true;
        }
    }

    @Override
    public void onItemClick(View view, int type, int position) {
        int clickCount = view != null ? ClickUtils.getInstance().getClickCount(this, view.hashCode() + "_" + position) : 0;
        if (!this.alarmAdapter.isSelectMode() && clickCount <= 1) {
            this.presenter.updateChannelState(this.alarmAdapter.getChannelAt(position));
            this.presenter.resumePlayer();
            // imagePath is cleared first so a tap on the surface cannot open the previous item's
            // image while the new one loads.
            this.imagePath = null;
            AlarmPicVideoInfo info = this.alarmAdapter.getCurrentAlarm();
            if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                this.showLoadingState();
                this.showLowBatteryState(info);
            } else {
                this.batteryView.setVisibility(View.GONE);
                if (type == 2) {
                    this.showLoadingState();
                    this.alarmAdapter.loadThumbAt(position, new AlarmPicLoader.PicDownloadCallback() {
                        @Override
                        public void onThumbLoaded(boolean success, String path, Bitmap bitmap, int imageWidth, int imageHeight) {
                            AlarmPicVideoShowActivity.this.waitProgress.setVisibility(View.GONE);
                            AlarmPicVideoShowActivity.this.imagePath = path;
                            AlarmPicVideoShowActivity.this.imageSurface.setDefaultBackground(R.drawable.ic_alarm_no_pic);
                            // A null or recycled bitmap leaves the no-picture background.
                            // imagePath still keeps the returned path, so a tap may still try to
                            // open it.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                AlarmPicVideoShowActivity.this.imageSurface.setImagePath(path);
                                AlarmPicVideoShowActivity.this.batteryView.setVisibility(View.GONE);
                            } else {
                                AlarmPicVideoShowActivity.this.imageSurface.setImagePath(null);
                            }
                        }
                    });
                } else if (type == 1) {
                    this.getHelper().show();
                    this.batteryView.setVisibility(View.GONE);
                    this.waitProgress.setVisibility(View.GONE);
                    String startTime = this.alarmAdapter.getStartTimeAt(position);
                    if (!this.presenter.seekToTime(startTime, this.alarmAdapter.getChannelAt(position))) {
                        this.showVideoError();
                    }
                }
            }
        }
    }

    /**
     * Multi-channel devices open WbsMonitorActivity with one entry per channel and the requested
     * channel preselected. A channel state of 0 from the first lookup falls back to a second state
     * lookup. Devices with one channel or fewer use MonitorActivity's four-slot form.
     */
    public final void showMonitor(SDBDeviceInfo deviceInfo, int channel) {
        int chnCount = deviceInfo.getChnCount();
        int index = 0;
        Intent intent;
        if (chnCount > 1) {
            String[] devIds = new String[deviceInfo.getChnCount()];
            int[] devTypes = new int[deviceInfo.getChnCount()];
            int[] chnIds = new int[deviceInfo.getChnCount()];
            int[] chnStates = new int[deviceInfo.getChnCount()];

            for (; index < deviceInfo.getChnCount(); index++) {
                devIds[index] = this.presenter.getDeviceSn();
                devTypes[index] = this.presenter.getType();
                chnIds[index] = index;
                chnStates[index] = DeviceChannelStateManager.getInstance().getState(this.presenter.getDeviceSn(), index);
                if (chnStates[index] == 0) {
                    chnStates[index] = DeviceChannelStateManager.getInstance().getChannelState(this.presenter.getDeviceSn(), index);
                }
            }

            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", chnIds);
            intent.putExtra("devChnStates", chnStates);
            intent.putExtra("chnId", channel);
        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{this.presenter.getDeviceSn(), null, null, null});
            intent.putExtra("devTypes", new int[]{this.presenter.getType(), 0, 0, 0});
        }

        this.startActivity(intent);
    }

    @Override
    public void setMute(boolean silent) {
        List<AlarmPicVideoInfo> alarms = this.presenter.filterAlarms(this.presenter.getEvent2(), this.presenter.getChannel());
        int selectedIndex = this.presenter.getSelectedPosition();
        boolean hasData = this.alarmAdapter.setAlarms(alarms, silent ? -1 : selectedIndex);
        if (!silent) {
            this.updateListState(hasData, false);
            this.refreshLayout.requestLayout();
            if (this.presenter.getDayRange() > 1) {
                this.dateSelectTv.setText(this.presenter.getDayRange() + " " + FunSDK.TS("days"));
            } else {
                this.dateSelectTv.setText(this.presenter.getDayRange() + " " + FunSDK.TS("day"));
            }

            if (hasData && this.alarmAdapter.getAlarm(0) != null) {
                this.dateFlagTv.setText(this.alarmAdapter.getAlarm(0).getAlarmDate());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        Log.e("AlarmDownload", "receiveEventBusDownloadInfo2 fileName:" + event.getFileName() + " state:" + event.getState() + " progress:" + event.getProgress() + "  getCurrentThumbFile:" + this.presenter.getTempPath());
        boolean shareDownloading = this.isShareDownloading;
        AlarmInfo alarmInfo = null;
        if (!shareDownloading) {
            for (AlarmPicVideoInfo alarm : this.alarmAdapter.getVideoAlarms()) {
                if (alarm.getAlarmInfo() != null) {
                    String path = MyApplication.buildSnapshotPath(presenter.getDeviceSn()) + File.separator + FileNameBuilder.buildAlarmFileName(presenter.getDeviceSn(), alarm.getAlarmInfo(), true);
                    if (StringUtils.contrast(event.getFileName(), path)) {
                        alarmInfo = alarm.getAlarmInfo();
                        break;
                    }
                }
            }
        } else {
            HashMap<Integer, AlarmPicVideoInfo> selectedItems = this.alarmAdapter.getSelectedItems();
            if (selectedItems.size() > 0) {
                try {
                    // During a share the selection holds exactly one item, so its first key
                    // identifies it. A failure here is only printed and leaves alarmInfo null.
                    alarmInfo = selectedItems.get(selectedItems.keySet().iterator().next()).getAlarmInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (alarmInfo != null) {
            String path = MyApplication.buildSnapshotPath(this.presenter.getDeviceSn()) + File.separator + FileNameBuilder.buildAlarmFileName(this.presenter.getDeviceSn(), alarmInfo, true);
            // The path is checked again because the share branch picks its alarm without comparing
            // names. A mismatch skips updating the alarm's own state but still passes the event on
            // below.
            if (StringUtils.contrast(event.getFileName(), path)) {
                alarmInfo.setDownloadState(event.getState());
                alarmInfo.setDownloadProgress(event.getProgress());
                if (event.getState() == 3) {
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AlarmPicVideoShowActivity.this.alarmAdapter != null) {
                                AlarmPicVideoShowActivity.this.alarmAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 5000L);
                }
            }

            this.onDownloadStateChanged(event.getFileName(), event.getState());
        }
    }

    @Override
    public void showError() {
        // Unlike handleIntent, this shows the channel selector based only on whether the device
        // has multiple channels, whatever its type code.
        if (DeviceFeatures.hasMultipleChannels(this, this.presenter.getDeviceSn())) {
            this.chnSelectorBtn.setVisibility(View.VISIBLE);
        } else {
            this.chnSelectorBtn.setVisibility(View.GONE);
        }

        if (this.alarmAdapter != null) {
            this.alarmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEditModeChanged(boolean selectMode) {
        // Entering edit mode from the adapter uses the same UI path as the title-bar button.
        this.enterEditModeUi();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionResult(boolean state, DeviceInfo deviceInfo) {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
