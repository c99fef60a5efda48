/*
 * Runs the last step of adding a device: the user names the device, picks a recording mode and
 * saves both to the device. On start it asks the device for its video widget, storage, and either
 * recording-plus-motion or enable-video configs; results arrive in OnFunSDKResult and fill the
 * fields that later steps read. Pressing OK starts a chain of SDK calls, each fired from the
 * previous call's callback. The chain writes the OSD widget, then the channel title, then the
 * rendered title bitmap, then the local device name, then the recording settings, and ends in
 * finishAddDevice. A failed OSD step skips ahead to saving the name, so the recording settings are
 * still written.
 */
package com.sydevia.activity.adddevice;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.ConnectivityUtils;
import app.util.PasswordChecker;
import app.util.PermissionUtils;

import app.AppContext;

import loading.LoadingDialog;

import app.store.PrefsStore;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import java.util.List;

import alarm.push.AlarmPushManager;

/**
 * Screen shown after a device is added; most of its state is filled in asynchronously by
 * OnFunSDKResult and read later by the save chain.
 */
public class SetDevNameActivity extends BaseActivity{

    private TextView osdText;

    private String initialName;//初始化的设备名称
    private String devName;//最终设置的设备名称
    private XTitleBar titleBar;// 设备名称标题栏
    private EditText devNameEdit;
    private ButtonCheck deleteInput;// 用于显示删除按钮

    private VideoWidgetBean videoWidget;
    private BtnColorBK okButton;
    /**
     * One parser shared by the video-widget read, the first channel-title read, and building the
     * send data for the widget and title writes.
     */
    private HandleConfigData<Object> configData;
    /**
     * Channel titles read from the device; stays null if the first title read failed, and then OK
     * skips the OSD steps and saves the name directly.
     */
    private List<String> channelTitles;

    private SDK_TitleDot titleDot;
    private boolean isFirstTitle = true;//区分第一次是保存还是设置OSD

    private TextView addSuccessText;
    private RecyclerView defaultNameList;
    private TextView allDayRecordText;
    private ImageView allDayRecordIcon;
    private TextView alarmRecordText;
    private ImageView alarmRecordIcon;
    private TextView noSdCardTips;
    private TextView alarmRecordTips;
    private TextView allDayRecordTips;
    private LinearLayout allDayRecordLayout;//全天
    private LinearLayout alarmRecordLayout;//报警
    private ConstraintLayout recordStateLayout;//存储卡可用，汇报录像状态view

    private DefaultNameAdapter defaultNameAdapter;
    private List<StorageInfoBean> storageInfos;
    /**
     * Read by saveRecordSettings: 1 writes mask value 7 (or Enable = true) and 0 writes mask value
     * 6 (or Enable = false).
     */
    private int selectedRecordMode = 1;//0:全天录像， 1:报警录像
    private List<RecordParamBean> recordParams;
    private AlarmInfoBean alarmInfo;
    private NetWorkSetEnableVideo enableVideo;
    /**
     * StorageInfo is requested twice on start, so this flag limits the SD-card analytics event to
     * the first result.
     */
    private boolean firstSdCardReport = true;

    /**
     * Order matters: setupViews must find the views before setListeners attaches to them, and
     * initRecordViews needs the device id that setupViews may take from the intent.
     */
    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_set_devname);
        setupViews();
        setListeners();
        initRecordViews();
    }

    /**
     * Finds the views, reads the starting name, applies intent extras and sends the first two
     * config reads; their results come back in OnFunSDKResult.
     */
    private void setupViews(){
        initialName = DataCenter.getInstance().getCurrentDevName();
        titleBar = findViewById(R.id.devname_title);
        devNameEdit = findViewById(R.id.dev_name);
        deleteInput = findViewById(R.id.delete_input);
        devNameEdit.setText(initialName);
        okButton = findViewById(R.id.ok_btn);
        osdText = findViewById(R.id.osd_tv);
        addSuccessText = findViewById(R.id.tv_add_success);
        addSuccessText.setText(FunSDK.TS("add_success") + "!");

        defaultNameList = findViewById(R.id.rv_defalut_dev_name);
        allDayRecordText = findViewById(R.id.tvAllDayRecord);
        allDayRecordIcon = findViewById(R.id.ivAllDayRecord);
        alarmRecordText = findViewById(R.id.tvAlarmRecord);
        alarmRecordIcon = findViewById(R.id.ivAlarmRecord);
        noSdCardTips = findViewById(R.id.tvNoSdCardTips);
        alarmRecordTips = findViewById(R.id.tvAlarmRecordTips);
        allDayRecordTips = findViewById(R.id.tvAllDayRecordTips);
        allDayRecordLayout = findViewById(R.id.llAllDayReocrdTip);
        alarmRecordLayout = findViewById(R.id.llAlarmReocrdTip);
        recordStateLayout = findViewById(R.id.clRecordState);


        configData = new HandleConfigData<>();

        // A non-empty "devId" extra replaces DataCenter's current device before getDevId() is used
        // below. The success banner shows unless the extra is explicitly false.
        if(getIntent() != null){
            String devId = getIntent().getStringExtra("devId");
            if (DeviceUtils.isNotEmpty(devId)) DataCenter.getInstance().setCurrentDeviceId(devId);
            boolean isShowAddSuccess = getIntent().getBooleanExtra("isShowAddSuccess", true);
            addSuccessText.setVisibility(isShowAddSuccess?View.VISIBLE:View.INVISIBLE);
        }

        // The hint is not only cosmetic: OK falls back to it when the field is empty.
        devNameEdit.setHint(DeviceUtils.getDefaultDevName(getDevId()));
        // Its result triggers the channel-title read, which in turn fills osdText and
        // channelTitles.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "StorageInfo", 1024, -1, 8000, 0);
    }

    /**
     * Every exit from this screen first logs the device out, then returns to MainActivity and
     * closes the other activities.
     */
    private void setListeners(){
        //titlebar返回按钮
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                FunSDK.DevLogout(getFunSdkId(), getDevId(), 0);
                startPage(MainActivity.class);
                MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
            }
        });

        //点击删除按钮时，清除editextView内容
        deleteInput.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // Returning false from the click callback; clearing the text also hides this
                // button through the text watcher below.
                devNameEdit.setText("");
                return false;
            }
        });

        //监听devNameEdit内容的变化
        devNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit follows the text: 21 characters if any character is non-ASCII,
                // otherwise 32. A new filter only limits later edits, so the OK handler checks the
                // same limits again.
                if (!PasswordChecker.isAscii(s.toString())) {
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                } else {
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                }

                if (StringUtils.isStringNULL(s.toString())) {
                    deleteInput.setVisibility(View.GONE);
                } else {
                    deleteInput.setVisibility(View.VISIBLE);
                }
            }
        });

        // Choosing this layout sets mode 0 and selects it (updateRecordModeView(false) selects
        // alarmRecordLayout).
        alarmRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRecordMode = 0;
                updateRecordModeView(false);
                new AnalyticsEvent(TrackEvent.CLICK_ADD_DEVICE_ALL_DAY_RECORD).report();
            }
        });
        // Choosing this layout sets mode 1 and selects it; the same view state is applied when the
        // Record or SetEnableVideo config loads.
        allDayRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedRecordMode = 1;
                updateRecordModeView(true);
                new AnalyticsEvent(TrackEvent.CLICK_ADD_DEVICE_ALARM_RECORD).report();
            }
        });
        okButton.setOnClickListener(this);
    }

    /**
     * Binds the preset name grid and starts the recording-related config reads. Devices where
     * isRecordingOn() is true get different labels, tips and icons on both mode options.
     */
    private void initRecordViews() {
        defaultNameAdapter = new DefaultNameAdapter();
        defaultNameList.setAdapter(defaultNameAdapter);
        // Four columns on large screens, three otherwise, for the eight preset names.
        if (ConnectivityUtils.isLargeScreen(this)) {
            defaultNameList.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        } else {
            defaultNameList.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        }

        loadDeviceConfigs();
        // Drawable bounds must be set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws with the bounds the drawable already has.
        if (isRecordingOn()) {
            alarmRecordText.setText(FunSDK.TS("TR_Record_Close"));
            Drawable drawable = getDrawable(R.drawable.set_video_icon_recording);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            alarmRecordText.setCompoundDrawables(null, drawable, null, null);
            alarmRecordTips.setText(FunSDK.TS("TR_deviceNotRecord"));

            allDayRecordText.setText(FunSDK.TS("record_alarm"));
            allDayRecordTips.setText(FunSDK.TS("TR_deviceChangeRecording"));
            drawable = getDrawable(R.drawable.set_video_icon_event);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allDayRecordText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Chooses which recording config to read. Devices where isRecordingOn() is true use a single
     * enable flag; the others use the Record schedule plus motion detection. The loading dialog is
     * dismissed in the Record and StorageInfo result handlers.
     */
    private void loadDeviceConfigs() {
        if (isRecordingOn()) {
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Record", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "StorageInfo", 1024, -1, 8000, 0);
        LoadingDialog.getInstance(this).show();
    }

    /**
     * Decided only by the device type code stored in DataCenter for the current device id.
     */
    private boolean isRecordingOn() {
        return PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(getDevId()));
    }

    /**
     * Exactly one of the two options is selected and shows its check icon: true selects
     * allDayRecordLayout, false selects alarmRecordLayout.
     */
    public void updateRecordModeView(boolean isAlarmRecord) {
        if (isAlarmRecord) {
            alarmRecordLayout.setSelected(false);
            alarmRecordIcon.setVisibility(View.GONE);
            allDayRecordLayout.setSelected(true);
            allDayRecordIcon.setVisibility(View.VISIBLE);
        } else {
            alarmRecordLayout.setSelected(true);
            alarmRecordIcon.setVisibility(View.VISIBLE);
            allDayRecordLayout.setSelected(false);
            allDayRecordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * OK handler: cleans the name and checks its length, then starts either the OSD chain or saves
     * the name directly.
     */
    @Override
    public void onPageEvent(int viewId) {
        switch (viewId){
            case R.id.ok_btn:
                // Quotes and backslashes are removed; for example, my "cam"\1 becomes mycam1. An
                // input made only of spaces becomes empty and falls back to the hint.
                devName = devNameEdit.getText().toString().trim();
                //去除\和"
                devName = devName.replace("\"", "").replace("\\", "");
                if (DeviceUtils.isEmpty(devName)) {
                    devName = (String) devNameEdit.getHint();
                }
                if(!DeviceUtils.isEmpty(devName)){
                    // The OSD route needs both the widget read at start and the title list. If
                    // either is missing, only the stored name and recording settings are saved.
                    if ((null != videoWidget) && null != channelTitles) {
                        videoWidget.getChannelTitle().setName(devName);
                        // 按名称类型校验长度上限
                        if (PasswordChecker.isAscii(devName)
                                && devName.length() > 32) {
                            Toast.makeText(
                                    SetDevNameActivity.this,
                                    String.format(
                                            FunSDK.TS("devname_null"), 32),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!PasswordChecker.isAscii(devName) && devName.length() > 21) {
                            Toast.makeText(
                                    SetDevNameActivity.this,
                                    String.format(
                                            FunSDK.TS("devname_null"), 21),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The waiting indicator shown here is dismissed in finishAddDevice.
                        AppContext.showWaiting();
                        // 设置手动OSD
                        updateOsdText(devName);
                        // The widget write is answered by 5129, which then writes the channel
                        // title.
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget", configData.getSendData(appendChannel("AVEnc.VideoWidget"),videoWidget),0,8000,0);
                    } else {
                        saveDeviceName(devName);
                    }
                }else {
                    // Reached only when both the input and the hint are empty.
                    Toast.makeText(this,String.format(FunSDK.TS("devname_null"),21),Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 检测是否显示悬浮窗权限设置提示
     */
    private void checkBackgroundPopPermission() {
        // Shows the prompt only on Android 10 and later, only for devices whose DataCenter IP
        // value passes the supported-code check, and only while the app lacks overlay permission.
        // The stored flag chooses between two message texts; both confirm buttons open the same
        // settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                PrefsStore.isSupportedCode(DataCenter.getInstance().getIpValue()) &&
                !PermissionUtils.canDrawPopupWindows(this)) {
            if (PreferenceHelper.getInstance(this).getBoolean("local_support_bg_pop_windows", false)) {
                AppDialogs.showConfirmCancelDismissDialog(this,
                        FunSDK.TS("TR_Permission_Bg_pop_up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceUtils.openPermissionSettings(SetDevNameActivity.this);
                            }
                        }, null);
            } else {
                AppDialogs.showConfirmCancelDismissDialog(this,
                        FunSDK.TS("TR_Permission_Display_Pop_Up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeviceUtils.openPermissionSettings(SetDevNameActivity.this);
                            }
                        }, null);
            }
        }
    }

    /**
     * Single callback for every SDK request this screen makes, split by message kind (msg.what)
     * and then by config or command name (msgContent.str). A negative arg1 means the request
     * failed.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        switch (msg.what) {
            case 5005:
                // Posts a MessageEvent with code 2 and this device id for other screens listening
                // on the default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                break;
            case 5128: // 获取配置的结果
                AppContext.dismissWaiting();
                // A config read is parsed only when it succeeded and carried data. Failed reads
                // still pass this check, so the arg1 < 0 retry branches, keyed on seq 0, run.
                if (msg.arg1 < 0 || msgContent.pData != null) {
                    if (msg.arg1 >= 0 && "AVEnc.VideoWidget".equals(msgContent.str)) {
                        // After a successful widget read, asks for the channel titles with command
                        // 1048 and no payload; the result lands in case 5131 while isFirstTitle is
                        // still true.
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            videoWidget = ((VideoWidgetBean) configData.getObj());
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        }
                    }
                    // StorageInfo is handled on both success and failure. A failure with seq 0
                    // retries once with seq 1, so a second failure is not retried.
                    if ("StorageInfo".equals(msgContent.str)) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<Object> bean = new HandleConfigData<Object>();
                            if (bean.getDataObj(ByteUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                                storageInfos = (List<StorageInfoBean>) bean.getObj();
                                if (storageInfos != null) {
                                    updateSdCardTips();
                                }
                            }
                        } else if (msg.arg1 < 0 && msgContent.seq == 0) {
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "StorageInfo", 1024, -1, 8000, 1);
                        }
                    } else if ("Record".equals(msgContent.str)) {
                        // Record results only dismiss the loading dialog on failure; no retry is
                        // made.
                        LoadingDialog.getInstance(this).dismiss();
                        if (msg.arg1 >= 0) {
                            HandleConfigData<Object> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), RecordParamBean.class)) {
                                recordParams = (List<RecordParamBean>) configData.getObj();
                                // Pre-fills the first schedule and selects the matching option
                                // before the user presses OK.
                                enableRecordSchedule();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<Object> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                                alarmInfo = (AlarmInfoBean) configData.getObj();
                                // A read motion-detect config turns on push and then checks the
                                // pop-up permission. Failures retry once in the same seq 0 to 1
                                // way as StorageInfo.
                                enableMotionDetectPush();
                                checkBackgroundPopPermission();
                            }
                        } else if (msg.arg1 < 0 && msgContent.seq == 0) {
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 1);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                        if (msg.arg1 >= 0) {
                            HandleConfigData<Object> configData = new HandleConfigData<>();
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetWorkSetEnableVideo.class)) {
                                enableVideo = (NetWorkSetEnableVideo) configData.getObj();
                                // Only keeps the flag object and selects an option; the Enable
                                // value is written later from selectedRecordMode.
                                updateRecordModeView(true);
                            }
                        }
                    }
                }
                break;

            // Write results. Widget success writes the channel title; widget failure saves the
            // name straight away. A Record or SetEnableVideo result ends the flow whether or not
            // it succeeded. Motion-detect write results fall through without action.
            case 5129: // 保存配置的结果
                if (msg.arg1 >= 0 && null != msgContent.pData) {
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        // Index 0 receives the new name and the whole list is sent back with
                        // command 1048; the reply arrives in case 5131 with isFirstTitle now
                        // false.
                        if(null != channelTitles){
                            // 对数据进行修改
                            channelTitles.set(0, devName);
                            // 修改名称
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1048, "ChannelTitle",
                                    -1, 8000, configData.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                        }
                    } else if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                        finishAddDevice();
                    }
                } else if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    // Keeps the flow going when the OSD write fails: the name is still stored
                    // locally and the recording settings are saved.
                    saveDeviceName(devName);
                } else if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                    finishAddDevice();
                }
                break;

            // Command results. A ChannelTitle reply is either the initial read or the write
            // started by 5129; isFirstTitle tells them apart.
            case 5131: // 设备命令的结果
                switch (msgContent.str) {
                    case "ChannelTitle":
                        if(isFirstTitle){
                            // Only a successful, non-empty first read clears isFirstTitle. After a
                            // failed read the flag stays true and channelTitles stays null.
                            if(msg.arg1 >= 0 && null != msgContent.pData && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), String.class)) {
                                channelTitles = ((List<String>) configData.getObj());
                                isFirstTitle = false;
                                updateOsdText(channelTitles.get(0));
                            }
                        }else {
                            // After a successful title write, renders osdText into a bitmap and
                            // sends it as a TitleDot with command 1050; any reply to that goes to
                            // saveDeviceName. A failed title write goes straight to
                            // saveDeviceName.
                            if(msg.arg1 >= 0){
                                byte[] bgImg = DeviceUtils.viewToBytes(osdText);
                                if (null != bgImg) {
                                    // The dot buffer is sized from the view's current pixel size,
                                    // which updateOsdText has already rounded up to a multiple of
                                    // 8.
                                    titleDot  = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                                    ByteUtils.copyBytes(titleDot.st_3_pDotBuf, bgImg);
                                    titleDot.st_0_width = (short)osdText.getWidth();
                                    titleDot.st_1_height = (short)osdText.getHeight();
                                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1050, "TitleDot",
                                            1024, 8000,
                                            ByteUtils.structToBytes(titleDot), -1, 0);
                                }
                            }else
                                saveDeviceName(devName);
                        }

                        break;
                    // Called after the TitleDot command whether it succeeded or not.
                    case "TitleDot":
                        saveDeviceName(devName);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Changes only the first entry to a full-day schedule with mask value 7 on each of the 7 days;
     * saveRecordSettings later rewrites every entry from the user's choice.
     */
    private void enableRecordSchedule() {
        getHelper().dismiss();
        if (recordParams != null) {
            recordParams.get(0).RecordMode = "ConfigRecord";
            for (int i = 0; i < 7; i++) {
                //选中状态更改
                recordParams.get(0).Mask[i][0] = ByteUtils.toMaskString(7);
                recordParams.get(0).TimeSection[i][0] = "1 00:00:00-24:00:00";
            }
            updateRecordModeView(true);
        }
    }

    /**
     * Returns 0 when storage is usable or unknown (no info), 1 when every counted partition of the
     * first disk has zero total space, and 2 when any counted partition has a non-zero Status.
     * Example: two partitions, both Status 0 and TotalSpace 0, gives 1. A first partition with
     * Status 3 gives 2 at once.
     */
    private int getStorageState() {
        if (storageInfos == null || storageInfos.isEmpty()) {
            return 0;
        }
        StorageInfoBean storageInfoBean = storageInfos.get(0);
        if (storageInfoBean == null) {
            return 0;
        } else {
            int storageTotal = 0;
            // At most PartNumber partitions are read, and never more than the list holds, so a
            // PartNumber larger than the list does not index past its end.
            for (int i = 0; i < storageInfoBean.PartNumber && i < storageInfoBean.Partition.size(); i++) {
                StorageInfoBean.Partition par = storageInfoBean.Partition.get(i);
                if (par == null) {
                    continue;
                }
                if (par.Status != 0) {
                    return 2;
                }
                storageTotal += ByteUtils.toLong(par.TotalSpace);
            }

            if (storageTotal == 0) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * State 0 shows the recording-mode choice; states 1 and 2 hide it and show the no-card tip.
     * Each call also dismisses the loading dialog.
     */
    private void updateSdCardTips() {
        LoadingDialog.getInstance(this).dismiss();
        int state = getStorageState();
        switch (state) {
            case 0:
                recordStateLayout.setVisibility(View.VISIBLE);
                noSdCardTips.setVisibility(View.GONE);

                if (firstSdCardReport) {
                    firstSdCardReport = false;
                    // Reports the size from computeTotalSdSize, which can differ from the
                    // first-disk check used for the state.
                    new AnalyticsEvent(TrackEvent.ADD_DEVICE_SD_CARD).put("total_size", computeTotalSdSize() + "").report();
                }
                break;
            case 1:
            case 2:
                recordStateLayout.setVisibility(View.GONE);
                noSdCardTips.setVisibility(View.VISIBLE);

                if (firstSdCardReport) {
                    firstSdCardReport = false;
                    new AnalyticsEvent(TrackEvent.ADD_DEVICE_SD_CARD).put("total_size", "0").report();
                }
                break;
        }
    }
    /**
     * 保存设备名称
     * */
    public void saveDeviceName(String devName){
        // Stops without saving anything, including the recording settings, when the device list is
        // empty or no device id is set.
        List<SDBDeviceInfo> mSDBDevLists = DataCenter.getInstance().getDeviceList();
        if (mSDBDevLists == null || mSDBDevLists.isEmpty()) {
            return;
        }
        SDBDeviceInfo info = null;
        if (getDevId() == null) {
            return;
        }
        // Matches the device whose MAC field, read as a string, equals the current device id; the
        // first match wins.
        for (SDBDeviceInfo sdbDeviceInfo : mSDBDevLists) {
            if (sdbDeviceInfo == null) {
                continue;
            }
            if (getDevId() != null && getDevId().equals(ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac))) {
                info = sdbDeviceInfo;
                break;
            }
        }
        if (info != null) {
            // The new name is written into the matched record, and the whole record is passed to
            // the SDK to update the stored device.
            ByteUtils.copyString(info.st_1_Devname,devName);
            FunSDK.SysChangeDevInfo(getFunSdkId(), ByteUtils.structToBytes(info), "", "", 0);
        }

        // With storage state 1 the recording settings are saved only after the user confirms the
        // dialog; states 0 and 2 save them at once.
        if (getStorageState() == 1) {
            AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRecordSettings();
                }
            });
        } else {
            saveRecordSettings();
        }
    }

    /**
     * Sums TotalSpace over every storage entry, unlike getStorageState, which reads only the
     * first. Only partitions with Status 0 and a DirverType of 0, 4 or 5 are counted. Any
     * exception is caught, and the sum built up to that point is returned.
     */
    public long computeTotalSdSize() {
        long storageTotal = 0;
        if (storageInfos == null || storageInfos.size() == 0) {
            return storageTotal;
        }
        try {
            for (StorageInfoBean s:storageInfos) {
                for (int i = 0; i < s.PartNumber && i < s.Partition.size(); i++) {
                    StorageInfoBean.Partition par = s.Partition.get(i);
                    if (par == null) {
                        continue;
                    }
                    if (par.Status != 0) {
                        continue;
                    }
                    long partType = par.DirverType;
                    long partSize = ByteUtils.toLong(par.TotalSpace);
                    if (partType == 0 || partType == 5 || partType == 4) {
                        storageTotal += partSize;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storageTotal;
    }

    /**
     * Exactly one path finishes the flow. A Record write ends in its 5129 result, a SetEnableVideo
     * write ends in its 5129 result, and with neither config loaded finishAddDevice is called
     * directly.
     */
    private void saveRecordSettings(){
        LoadingDialog.getInstance(this).show();
        // Every schedule entry gets a full-day time section on all 7 days, with mask value 7 for
        // mode 1 and 6 for mode 0. Motion recording is enabled before the Record write is sent.
        if (recordParams != null) {
            for (RecordParamBean rb : recordParams) {
                rb.RecordMode = "ConfigRecord";
                for (int i = 0; i < 7; i++) {
                    //选中状态更改
                    rb.Mask[i][0] = ByteUtils.toMaskString(selectedRecordMode == 1 ? 7:6);
                    rb.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }
            enableMotionRecord();
            saveRecordParams();
        } else if (enableVideo != null) {
            enableVideo.Enable = selectedRecordMode ==1;
            String sendData = HandleConfigData.getSendData("NetWork.SetEnableVideo", "0x08", enableVideo);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "NetWork.SetEnableVideo", sendData, -1, 8000, 0);
        } else {
            finishAddDevice();
        }
    }

    /**
     * Runs only when alarm push is enabled in DataCenter. It marks the device as pushed with
     * subscribe status 2 in preferences, links it for alarm push, and turns on motion detection
     * and its messages when the config was read.
     */
    private void enableMotionDetectPush() {
        if (DataCenter.getInstance().isAlarmPushEnabled(this)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);

            AlarmPushManager alarmPushManager = new AlarmPushManager(this, this);
            alarmPushManager.linkDevEx(getDevId(), "", 0);

            if (alarmInfo != null) {
                alarmInfo.Enable = true;
                alarmInfo.EventHandler.MessageEnable = true;

                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08",
                                alarmInfo), 0, 8000, -1);
            }
        }
    }

    /**
     * Sent only when the motion-detect config was read earlier. Its write result has no handler in
     * OnFunSDKResult.
     */
    private void enableMotionRecord() {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.RecordEnable = true;
            String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0),
                    "0x08",
                    alarmInfo);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect",
                    sendData, 0, 8000, 0);
        }
    }

    /**
     * The 5129 reply to this write calls finishAddDevice.
     */
    private void saveRecordParams() {
        if (recordParams != null) {
            String sendData = HandleConfigData.getSendData("Record", "0x08", recordParams);
            getHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Record", sendData, -1, 8000, 0);
        }
    }

    /**
     * Sets the text and widens osdText to the measured text width rounded up to a multiple of 8.
     * Example: width 53.4 gives 53 % 8 = 5, so the width becomes (int)(53.4 + 8 - 5) = 56. A width
     * of exactly 48 stays 48.
     */
    private void updateOsdText(String text) {
        osdText.setText(text);
        float len = osdText.getPaint().measureText(text);
        // OSD 宽度按 8 像素对齐
        if (((int)len%8) != 0) {
            osdText.setWidth((int) (len + 8 -((int)len%8)));
        }else {
            osdText.setWidth((int)len);
        }
        findViewById(R.id.osd_tv).requestLayout();//requestLayout()使会重新测量并刷画出视图
    }

    /**
     * 点击返回键时，登出设备
     */
    @Override
    public void onBackPressed(){
        // Like the title bar back button, logs the device out and returns to MainActivity.
        super.onBackPressed();
        FunSDK.DevLogout(getFunSdkId(), getDevId(), 0);
        startPage(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

    /**完成此次添加*/
    private void finishAddDevice(){
        // Shared end of every save path: dismisses the waiting indicator, shows the added toast,
        // logs the device out and returns to MainActivity.
        AppContext.dismissWaiting();
        Toast.makeText(SetDevNameActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        FunSDK.DevLogout(getFunSdkId(), getDevId(), 0);
        startPage(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

    /**
     * Grid of eight fixed, translated room names; tapping one copies it into the name field and
     * highlights it.
     */
    public class DefaultNameAdapter extends RecyclerView.Adapter<DefaultNameAdapter.DefaultNameViewHolder>{

        /**
         * -1 means no preset has been chosen, so every item is drawn unselected.
         */
        private int selectedIndex = -1;
        private String[] defaultNames = {
                FunSDK.TS("TR_Living_Room"),
                FunSDK.TS("TR_Bedroom_I"),
                FunSDK.TS("TR_Bedroom_II"),
                FunSDK.TS("TR_Study_Room"),
                FunSDK.TS("TR_Doorway"),
                FunSDK.TS("TR_Corridor"),
                FunSDK.TS("TR_Garage"),
                FunSDK.TS("TR_Balcony")
        };

        @Override
        public DefaultNameAdapter.DefaultNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_dev_name, viewGroup, false);
            return new DefaultNameViewHolder(v);
        }

        /**
         * Colors each item by comparing its position with selectedIndex. Typing in the field does
         * not reset selectedIndex.
         */
        @Override
        public void onBindViewHolder(DefaultNameAdapter.DefaultNameViewHolder defaultNameViewHolder, int i) {
            defaultNameViewHolder.nameButton.setText(defaultNames[i]);
            if (selectedIndex == i) {
                defaultNameViewHolder.nameButton.setBackgroundResource(R.drawable.conner_20_theme_stroke_wihte);
                defaultNameViewHolder.nameButton.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                defaultNameViewHolder.nameButton.setBackgroundResource(R.drawable.conner_20_gray_stroke_white);
                defaultNameViewHolder.nameButton.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            }
        }

        @Override
        public int getItemCount() {
            return defaultNames.length;
        }

        public class DefaultNameViewHolder extends RecyclerView.ViewHolder {

            private BtnColorBK nameButton;

            public DefaultNameViewHolder(View itemView) {
                super(itemView);
                nameButton = itemView.findViewById(R.id.btn_default_dev_name);
                nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // getAdapterPosition can be -1 (NO_POSITION) while the layout is changing,
                        // hence the range check before indexing. selectedIndex is still set to
                        // that value.
                        selectedIndex = position;
                        if (position < defaultNames.length && position >= 0) {
                            devNameEdit.setText(defaultNames[position]);
                        }

                        // A full rebind is needed so the previously selected item also loses its
                        // highlight. Analytics reports a 1-based position.
                        notifyDataSetChanged();
                        new AnalyticsEvent(TrackEvent.CLICK_ADD_DEVICE_DEVICE_NAME).put("selectPosition", (position + 1) + "").report();
                    }
                });

                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                nameButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }
}
