/*
 * Shows one alarm's snapshot picture and lets the user save it to the gallery, share it, jump to
 * device or cloud playback at the alarm time, or open live view of the device. onCreate3 builds
 * the views and then calls loadAlarmInfo, which reads the alarm, device id, channel and device
 * type from the intent, starts the picture download and sets which buttons are visible;
 * onNewIntent runs loadAlarmInfo again for a new alarm. Button taps arrive in onButtonCheck.
 * Device playback starts an asynchronous file search whose answer comes back through onFindResult,
 * which then opens the player using the alarm time parsed into timeParts. The downloaded picture
 * path is shared by save and share, and both treat a visible loading bar as "picture still
 * downloading".
 */
package com.sydevia.activity.alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.DisplayImageView;

import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.playback.FindFileLoader;
import app.playback.PlayBackFinder;
import app.store.PrefsStore;
import app.share.presenter.ShareModel;
import app.util.CallbackManager;
import app.util.DeviceFeatures;
import app.util.FileUtils2;
import app.util.GalleryHelper;
import app.util.ShareHelper;

import listener.PermissionCallback;

import app.AppContext;
import loading.LoadingDialog;
import common.DeviceUtils;
import permission.DeviceInfo;

import alarm.push.AlarmPicLoader;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import java.io.File;
import java.util.Map;

public class AlarmPicViewActivity extends BaseActivity3
        implements ButtonCheck.ButtonCheckListener, FindFileLoader.FindResultListener,
        StateListener {

    /**
     * Sized as a square in initViews; gestures are enabled only once a downloaded file has been
     * shown.
     */
    private DisplayImageView picView;
    private ButtonCheck shareButton, videoButton, cloudButton, downloadButton, monitorButton;
    private XTitleBar titleBar;
    private ProgressBar loadingBar;

    /**
     * Taken from the intent extra "alarm"; every action that needs the alarm time or id reads it
     * from here.
     */
    private AlarmInfo alarmInfo;
    private String devId;
    private int chnId;
    private int devType;
    /**
     * Looked up by devId in loadAlarmInfo and null when DataCenter does not know the device; the
     * monitor action reads this snapshot, while device playback fetches a fresh one.
     */
    private SDBDeviceInfo deviceInfo;

    /**
     * Local file of the downloaded picture, set only on a successful download; it is the copy
     * source for save and the file handed to share.
     */
    private String picPath;
    /**
     * Gallery copy target, rebuilt on every save from the record folder and the alarm id.
     */
    private String savePath;

    /**
     * Year, month (as parsed, not shifted), day, hour, minute and second of the alarm start time.
     * It is filled by startDevicePlayBack or startCloudPlayBack before any playback intent reads
     * it.
     */
    private int[] timeParts;
    private AlarmPicLoader picDownloader;
    /**
     * Kept after the search so onStatusChanged can run the same query again.
     */
    private H264_DVR_FINDINFO findInfo;
    private PlayBackFinder playBackFinder;
    /**
     * Date half and time half of the alarm start time, split on the single space.
     */
    private String[] timeStrings = new String[2];

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);
        initViews();
        loadAlarmInfo();
    }

    private void initViews() {
        titleBar = findViewById(R.id.alarm_pic_view_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        picView = findViewById(R.id.pic_view);
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        // Width and height both take the value from DeviceUtils.getScreenSize, so the picture area
        // is square.
        params.width = params.height = DeviceUtils.getScreenSize(this);
        picView.setLayoutParams(params);

        shareButton = findViewById(R.id.pic_view_share);
        shareButton.setOnButtonClick(this);
        videoButton = findViewById(R.id.pic_view_video);
        videoButton.setOnButtonClick(this);
        cloudButton = findViewById(R.id.pic_view_cloud);
        cloudButton.setOnButtonClick(this);
        downloadButton = findViewById(R.id.pic_view_download);
        downloadButton.setOnButtonClick(this);
        monitorButton = findViewById(R.id.pic_view_monitor);
        monitorButton.setOnButtonClick(this);
        loadingBar = findViewById(R.id.pb_qrcode);
        // The bar is hidden only when a downloaded file is shown or the download fails; until
        // then, save and share answer with a "please wait" toast.
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void loadAlarmInfo() {
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        devId = getIntent().getStringExtra("devId");
        // Missing chnId and devType extras default to 0; a devType of 0 or less is replaced just
        // below by the stored device type.
        chnId = getIntent().getIntExtra("chnId", 0);
        devType = getIntent().getIntExtra("devType", 0);
        deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        // deviceInfo is null when devId is not known to DataCenter; the monitor button is then
        // hidden.
        if (deviceInfo != null && deviceInfo.isOnline) {
            monitorButton.setVisibility(View.VISIBLE);
        } else {
            monitorButton.setVisibility(View.GONE);
        }
        if (devType <= 0 && deviceInfo != null) {
            devType = deviceInfo.st_7_nType;
        }
        // loadAlarmInfo also runs from onNewIntent, so a download still running for a previous
        // alarm is cancelled before a new one starts.
        if (picDownloader != null) {
            picDownloader.cancel(true);
        }
        loadingBar.setVisibility(View.VISIBLE);
        picDownloader = new AlarmPicLoader(this);
        picDownloader.setDeviceId(devId);
        // On success the file is shown through showPicFile. If that path is invalid or the file
        // does not exist, the bar stays visible and save and share keep asking the user to wait.
        // On failure the bar is hidden and the image is cleared, so save and share then report
        // that no picture was found.
        picDownloader.download(alarmInfo, 2, 0, 0, 0, new AlarmPicLoader.PicDownloadCallback() {
            @Override
            public void onDownloadResult(boolean success, String filePath, Bitmap bitmap, int w, int h) {
                if (success) {
                    picPath = filePath;
                    showPicFile(picPath);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    picView.setImagePath(null);
                    Toast.makeText(AlarmPicViewActivity.this,
                            FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        titleBar.setTitleText(alarmInfo.getStartTime());
        // The cloud button appears only for alarms that carry video info and only when the user
        // may view cloud video for this device. The device-playback button is the opposite: it is
        // shown only for alarms without video info.
        cloudButton.setVisibility(alarmInfo.isVideoInfo()
                && DataCenter.getInstance().hasViewCloudVideoPermission(devId)
                ? View.VISIBLE : View.GONE);
        videoButton.setVisibility(alarmInfo.isVideoInfo() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true only when the path passes DeviceUtils.isValidPath and the file exists; only
     * then is the loading bar hidden and gesture handling turned on. The download callback ignores
     * the return value.
     */
    private boolean showPicFile(String path) {
        if (DeviceUtils.isValidPath(path)) {
            File file = new File(path);
            if (file.exists()) {
                loadingBar.setVisibility(View.GONE);
                picView.setImagePath(path);
                picView.setHasGestureOperate(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onMessageResult(Message msg, MsgContent ex) {
        // The loading dialog is dismissed first, so it closes whichever request reported back.
        LoadingDialog.of(this).dismiss();
        switch (msg.arg1) {
            // Codes -11301 and -11318 open the device login dialog with the password-input prompt
            // and mode 2; -11302 uses the user/password error title and mode 1. In both cases the
            // device is looked up again by devId.
            case -11301:
            case -11318:
                AppDialogs.showDeviceLoginErrorDialog(
                        AppContext.getContext(),
                        DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what,
                        FunSDK.TS("input_device_psd"), 2, true,
                        AlarmPicViewActivity.this,
                        true);
                break;
            case -11302:
                AppDialogs.showDeviceLoginErrorDialog(
                        AppContext.getContext(),
                        DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what,
                        FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true,
                        AlarmPicViewActivity.this,
                        true);
                break;
            case -400010:
                Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other code shows an error dialog only when the SDK supplied message content;
                // without it nothing is shown.
                if (ex != null) {
                    ErrorManager.getInstance().showErrorDialog(msg.what, msg.arg1, ex.str, true, false);
                }
        }
    }

    @Override
    public void onPageEvent(int viewType) {
    }

    @Override
    public boolean onButtonCheck(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.pic_view_monitor:
                // Uses the deviceInfo snapshot from loadAlarmInfo, so a device that went offline
                // after the screen opened is still treated as online here.
                if (deviceInfo != null && deviceInfo.isOnline
                        && monitorButton.getVisibility() == View.VISIBLE) {
                    Intent intent;
                    // Three routes: video-code types go to the door-lock monitor (portrait or
                    // landscape by device feature); known codes or multi-channel devices go
                    // through openMonitor; everything else opens MonitorActivity for this device
                    // alone. The devIds and devTypes arrays always have four slots, and only the
                    // first is filled.
                    if (PrefsStore.isVideoCode(devType)) {
                        if (DeviceFeatures.isPortraitVideo(this, devId)) {
                            intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                        } else {
                            intent = new Intent(this, DoorLockMonitorActivity.class);
                        }
                        intent.putExtra("devIds", new String[]{devId, null, null, null});
                        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
                        startActivity(intent);
                    } else if (DeviceFeatures.isKnownCode(devType)
                            || DeviceFeatures.hasMultipleChannels(this, devId)) {
                        // A channel count of 0 means it is not known yet, so the device is logged
                        // in first and openMonitor runs only after a successful login.
                        if (deviceInfo.getChnCount() > 0) {
                            openMonitor();
                        } else {
                            // Channel count is unknown until the device has been logged in
                            DeviceLoginHandler loginHelper = new DeviceLoginHandler(
                                    new DeviceLoginHandler.LoginListener() {
                                        @Override
                                        public Context getContext() {
                                            return AlarmPicViewActivity.this;
                                        }

                                        @Override
                                        public void showLoading(boolean isLoading) {
                                            if (isLoading) {
                                                LoadingDialog.of(AlarmPicViewActivity.this).show();
                                            } else {
                                                LoadingDialog.of(AlarmPicViewActivity.this).dismiss();
                                            }
                                        }

                                        @Override
                                        public void onLoginResult(String s, boolean success, int errorCode) {
                                            if (success) {
                                                openMonitor();
                                            }
                                        }

                                        @Override
                                        public void onLoginCancelled() {
                                            LoginListenerHelper.attach(this);
                                        }
                                    });
                            loginHelper.startLogin(devId, true);
                        }
                    } else {
                        intent = new Intent(this, MonitorActivity.class);
                        intent.putExtra("devIds", new String[]{devId, null, null, null});
                        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
                        startActivity(intent);
                    }
                }
                break;
            case R.id.pic_view_video:
                startDevicePlayBack();
                break;
            case R.id.pic_view_cloud:
                // Asks the ability manager for the "xmc.service" abilities of the device. With a
                // null map nothing happens. The expiry tip is shown when "xmc.css.vid.enable" is
                // true and "xmc.css.vid.normal" is false or absent. For example, enable true with
                // normal true goes to cloud playback, enable true without normal shows the tip,
                // and an empty map goes to cloud playback.
                AbilityManager.getInstance().queryAbility(this, getDevId(), false,
                        new AbilityCallback<Map<String, Object>>() {
                            @Override
                            public void onResult(Map<String, Object> value) {
                                if (value != null) {
                                    boolean hasExpires = value.containsKey("xmc.css.vid.enable")
                                            && (Boolean) value.get("xmc.css.vid.enable");
                                    boolean hasLeft = true;
                                    if (value.containsKey("xmc.css.vid.normal")) {
                                        hasLeft = !(Boolean) value.get("xmc.css.vid.normal");
                                    }
                                    if (hasLeft && hasExpires) {
                                        AppDialogs.showSimpleConfirmDialog(
                                                AlarmPicViewActivity.this,
                                                FunSDK.TS("TR_Cloud_Service_Exprie_Tips"),
                                                null);
                                    } else {
                                        startCloudPlayBack();
                                    }
                                }
                            }
                        }, "xmc.service");
                break;
            case R.id.pic_view_download:
                // A visible loading bar means the download has not finished, so nothing is saved
                // yet.
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                } else if (picView.hasImage()) {
                    // Spaces and colons in the built path become underscores, so an id such as "a
                    // b:c" gives the file name "a_b_c.jpg". The copy is skipped when
                    // FileUtils2.isFilePath reports the target path. The gallery insert, the
                    // listener notification (code 0 with the path) and the success toast run
                    // either way.
                    savePath = MyApplication.buildRecordPath(getDevId())
                            + File.separator + alarmInfo.getId() + ".jpg";
                    savePath = savePath.replace(" ", "_");
                    savePath = savePath.replace(":", "_");
                    if (!FileUtils2.isFilePath(savePath)) {
                        FileUtils2.copyFile(picPath, savePath);
                    }
                    GalleryHelper.getInstance(this).insertImageToGallery(savePath);
                    CallbackManager.getInstance().notifyFirstListener(0, savePath);
                    Toast.makeText(this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pic_view_share:
                // The permission requested depends on the platform level: READ_MEDIA_IMAGES on SDK
                // 33 and above, WRITE_EXTERNAL_STORAGE below it. After a grant, the same wait /
                // has-image / no-picture checks as save apply, but the downloaded picPath is
                // shared directly rather than a gallery copy.
                requestPermissionWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new PermissionCallback() {
                            @Override
                            public void onPermissionResult(DeviceInfo info) {
                                if (info != null && info.granted) {
                                    if (loadingBar.getVisibility() == View.VISIBLE) {
                                        Toast.makeText(AlarmPicViewActivity.this,
                                                FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                                    } else if (picView.hasImage()) {
                                        ShareHelper.getInstance(AlarmPicViewActivity.this)
                                                .shareImage(picPath);
                                    } else {
                                        Toast.makeText(AlarmPicViewActivity.this,
                                                FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        },
                        (Build.VERSION.SDK_INT >= 33)
                                ? Manifest.permission.READ_MEDIA_IMAGES
                                : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            default:
        }
        return false;
    }

    private void startDevicePlayBack() {
        // Fetches the device again instead of using the field, so an offline device gets the toast
        // and no search starts.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo == null || !deviceInfo.isOnline) {
            Toast.makeText(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
        } else {
            LoadingDialog.of(this).show();
            // The start time must be a date and a time separated by one space, with the date split
            // on '-' and the time split on ':'. There is no catch, so a string of any other shape
            // throws.
            timeStrings[0] = alarmInfo.getStartTime().split(" ")[0];
            timeStrings[1] = alarmInfo.getStartTime().split(" ")[1];

            timeParts = new int[6];
            timeParts[0] = Integer.parseInt(timeStrings[0].split("-")[0]);
            timeParts[1] = Integer.parseInt(timeStrings[0].split("-")[1]);
            timeParts[2] = Integer.parseInt(timeStrings[0].split("-")[2]);
            timeParts[3] = Integer.parseInt(timeStrings[1].split(":")[0]);
            timeParts[4] = Integer.parseInt(timeStrings[1].split(":")[1]);
            timeParts[5] = Integer.parseInt(timeStrings[1].split(":")[2]);

            // Search from the alarm time until the end of that day
            findInfo = new H264_DVR_FINDINFO();
            findInfo.st_2_startTime.st_0_dwYear = timeParts[0];
            findInfo.st_2_startTime.st_1_dwMonth = timeParts[1];
            findInfo.st_2_startTime.st_2_dwDay = timeParts[2];
            findInfo.st_2_startTime.st_3_dwHour = timeParts[3];
            findInfo.st_2_startTime.st_4_dwMinute = timeParts[4];
            findInfo.st_2_startTime.st_5_dwSecond = timeParts[5];
            findInfo.st_3_endTime.st_0_dwYear = timeParts[0];
            findInfo.st_3_endTime.st_1_dwMonth = timeParts[1];
            findInfo.st_3_endTime.st_2_dwDay = timeParts[2];
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
            findInfo.st_0_nChannelN0 = chnId;
            findInfo.st_1_nFileType = 0;
            findInfo.st_6_StreamType = 0;
            // A new finder is made for each search and only the last one is kept for release in
            // onDestroy. This activity implements FindResultListener, and onFindResult closes the
            // loading dialog shown above.
            playBackFinder = new PlayBackFinder();
            playBackFinder.attach(this);
            playBackFinder.findFiles(devId, findInfo);
        }
    }

    @Override
    public void onFindResult(Object findInfo, boolean success) {
        LoadingDialog.of(this).dismiss();
        if (findInfo == null) {
            Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            startPlayBack();
        }
    }

    private void startPlayBack() {
        Intent intent;
        if (DeviceFeatures.isPortraitVideo(this, devId)) {
            intent = new Intent(this, PlayBackPortraitActivity.class);
        } else {
            intent = new Intent(this, PlayBackActivity.class);
        }
        intent.putExtra("year", timeParts[0]);
        // The month is passed one less than the parsed value, so a parsed month 7 is sent as 6.
        // CloudPlayBackActivity receives the same shift.
        intent.putExtra("month", timeParts[1] - 1);
        intent.putExtra("day", timeParts[2]);
        intent.putExtra("hour", timeParts[3]);
        intent.putExtra("min", timeParts[4]);
        intent.putExtra("sec", timeParts[5]);
        intent.putExtra("devId", this.devId);
        intent.putExtra("chnId", this.chnId);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        // Whether the player may put the device to sleep when it is destroyed depends on
        // PrefsStore.isSupportedCode for the device type.
        intent.putExtra("is_activity_destroy_sleep_dev",
                PrefsStore.isSupportedCode(devType));
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    private void startCloudPlayBack() {
        // Only the master account of the device may open cloud playback; any other account gets
        // the cloud storage tip and no time is parsed.
        if (ShareModel.isMasterAccount(this, devId)) {
            timeStrings[0] = alarmInfo.getStartTime().split(" ")[0];
            timeStrings[1] = alarmInfo.getStartTime().split(" ")[1];

            timeParts = new int[6];
            timeParts[0] = Integer.parseInt(timeStrings[0].split("-")[0]);
            timeParts[1] = Integer.parseInt(timeStrings[0].split("-")[1]);
            timeParts[2] = Integer.parseInt(timeStrings[0].split("-")[2]);
            timeParts[3] = Integer.parseInt(timeStrings[1].split(":")[0]);
            timeParts[4] = Integer.parseInt(timeStrings[1].split(":")[1]);
            timeParts[5] = Integer.parseInt(timeStrings[1].split(":")[2]);

            Intent intent = new Intent(this, CloudPlayBackActivity.class);
            intent.putExtra("year", timeParts[0]);
            intent.putExtra("month", timeParts[1] - 1);
            intent.putExtra("day", timeParts[2]);
            intent.putExtra("hour", timeParts[3]);
            intent.putExtra("min", timeParts[4]);
            intent.putExtra("sec", timeParts[5]);
            intent.putExtra("devId", this.devId);
            intent.putExtra("devType", this.devType);
            intent.putExtra("chnId", this.chnId);
            intent.putExtra("is_activity_destroy_sleep_dev",
                    PrefsStore.isSupportedCode(devType));
            startActivity(intent);
        } else {
            Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStatusChanged(int stateType) {
        playBackFinder.findFiles(devId, findInfo);
    }

    @Override
    public void onPermissionResult(boolean state, DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    /**
     * Requires deviceInfo to be non-null, which the monitor button's guard ensures.
     */
    private void openMonitor() {
        Intent intent;
        // With more than one channel, every channel of the same device gets an entry. For example,
        // 4 channels give devIds of four copies of devId, chnIds 0 to 3, and one state each. A
        // state of 0 from getState is retried with getChannelState. A single channel opens the
        // plain monitor with the four-slot arrays.
        if (deviceInfo.getChnCount() > 1) {
            String[] devIds = new String[deviceInfo.getChnCount()];
            int[] devTypes = new int[deviceInfo.getChnCount()];
            int[] chnIds = new int[deviceInfo.getChnCount()];
            int[] onlineStates = new int[deviceInfo.getChnCount()];
            for (int i = 0; i < deviceInfo.getChnCount(); i++) {
                devIds[i] = devId;
                devTypes[i] = devType;
                chnIds[i] = i;
                onlineStates[i] = DeviceChannelStateManager.getInstance()
                        .getState(devId, i);
                if (onlineStates[i] == 0) {
                    onlineStates[i] = DeviceChannelStateManager.getInstance()
                            .getChannelState(devId, i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", chnIds);
            intent.putExtra("devChnStates", onlineStates);

        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{devId, null, null, null});
            intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a download still in progress and releases the last playback finder, if either
        // was ever created.
        if (picDownloader != null) {
            picDownloader.cancel(true);
        }
        if (playBackFinder != null) {
            playBackFinder.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is stored before loadAlarmInfo so that it reads the new alarm's extras
        // instead of the old ones.
        setIntent(intent);
        loadAlarmInfo();
        super.onNewIntent(intent);
    }

    @Override
    public void onFinished() {
        // Called through the StateListener interface; the handling is passed to ListenerHelper
        // with this activity.
        ListenerHelper.handleListener(this);
    }
}
