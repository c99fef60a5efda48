/*
 * Drives a motion-detection alarm settings screen for one device. It loads the device's
 * motion-detect config, feature flags, push config and, where supported, a door-lock or sensor
 * list, then writes each user change back through FunSDK. Loading is a chain of callbacks:
 * loadConfigs reads Detect.MotionDetect, whose reply caches an AlarmInfoBean in DataCenter and
 * requests SystemFunction and NetWork.PMS; those replies set the support flags, fetch the lock
 * list and fill the views through applyDetectConfig. Replies to calls made with getFunSdkId()
 * arrive in OnFunSDKResult, door-lock commands sent with sdkHandle arrive in sdkResultCallback,
 * and both match replies by ex.str and read ex.seq as the row index that was sent. Every settings
 * row lives in one inflated view shown as the single row of mainListView, so content changes are
 * followed by notifyDataSetChanged and a manual height fix of the nested list.
 */
package com.sydevia.devset.alarm;

import app.ui.adapter.AlarmModeMenuAdapter;
import app.ui.adapter.DeviceListAdapter3;
import app.ui.adapter.SingleViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmModeMenuBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.GetAllModeListBean;
import com.lib.sdk.bean.GetModeConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.AuthorizesEntity;
import com.lib.sdk.entity.TimeItem;
import com.lib.sdk.entity.UserInfoEntity;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.widget.CheckBoxSelectItem;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.SpinnerSelectItem;

import bytes.ByteUtils;

import common.PreferenceHelper;
import common.TimeFormatter;

import app.util.AppLogger;

import app.AppContext;

import loading.LoadingDialog;

import app.ringtone.RingtonePlayer;

import app.device.dialog.AlarmSetPresenter;
import app.device.dialog.AlarmTimePresenter;
import app.device.dialog.AlarmTypeDialog;
import app.device.dialog.ModifyDevNameDialog;
import app.device.dialog.RingtoneDialog;

import events.EventCenter;

import alarm.push.AlarmPushManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import doorlock.ui.DoorLockListAdapter;

import zl.AlarmTipParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 动检设置
 */
public class DevDyncAlarmActivity extends BaseActivity implements StateListener,
        AlarmTypeDialog.AlarmTypeListener, AlarmSetPresenter.AlarmSetView,
        CheckBoxSelectItem.OnCheckedChangeCallback, SpinnerSelectItem.ItemSelectedCallback {

    // UI Components
    public RelativeLayout titleLayout;
    public TextView titleText;
    public ImageView leftImage;
    public ImageView arrowImage;
    public MyListView mainListView;
    public SingleViewAdapter mainAdapter;

    public CheckBox alarmOpenBox;
    public RelativeLayout alarmOpenRow;
    public LinearLayout alarmOpenLayout;
    public LinearLayout messageUploadLayout;
    public CheckBoxSelectItem notMessageItem;
    public CheckBoxSelectItem messageUploadItem;
    public ListSelectItem intervalItem;
    public ListSelectItem alarmTypeItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem ringItem;
    public ListSelectItem detectionDevItem;
    public ListSelectItem vigilanceItem;
    public ListSelectItem remoteCallItem;
    public SpinnerSelectItem sensitivityItem;
    public Spinner sensitivitySpinner;
    public ListView modeMenuList;
    public ListView detectionDevList;
    public CheckBoxSelectItem weChatSwitch;

    /**
     * Created once in initViews and released or dismissed in onDestroy; typePresenter reports back
     * through onAlarmTypeSaved, and intervalPresenter is given this activity as its view, whose
     * onIntervalChanged updates the interval row.
     */
    public AlarmTypeDialog typePresenter;
    public AlarmTimePresenter timePresenter;
    public AlarmSetPresenter intervalPresenter;
    public RingtoneDialog ringtoneDialog;
    public AlarmPushManager pushHelper;
    public AlarmModeMenuAdapter modeAdapter;
    public DoorLockListAdapter doorLockAdapter;
    /**
     * Two adapters can drive detectionDevList: devAdapter over devList from mode config replies
     * and doorLockAdapter over doorLockList from lock list replies; whichever was set on the list
     * last is the one shown.
     */
    public DeviceListAdapter3 devAdapter;

    /**
     * Handle returned by FunSDK.GetId together with sdkResultCallback; it stays 0 until the first
     * door-lock command is sent and is unregistered in onDestroy only when non-zero.
     */
    public int sdkHandle;

    // Data Fields
    public AlarmInfoBean alarmInfo;
    public NetworkPmsBean networkPms;
    /**
     * Both are set from the SystemFunction reply. doorLockSupported gates every command sent
     * through sendDoorLockCommand and the lock-row paths, while consumerSensorSupported only leads
     * to a lock list request.
     */
    public boolean doorLockSupported = false;
    public boolean consumerSensorSupported = false;
    /**
     * Recreated by each loadConfigs call; the same instance parses replies through getDataObj
     * followed by getObj and builds outgoing JSON through getSendData, so a parse and its read
     * must happen back to back.
     */
    public HandleConfigData<Object> configData;
    /**
     * Filled by parseJson in the branch that checks for weixin.alarmnotify support.
     */
    public SysDevAbilityInfoBean pellaNiaInfo;

    /**
     * Display names for three levels, highest first; initViews pairs them with the values 6, 3, 1
     * for motion sensitivity and applyDetectConfig pairs them with 3, 2, 1 for suspicious-person
     * sensitivity.
     */
    public String[] levelNames = new String[]{
            FunSDK.TS("Intelligent_level_Height"),
            FunSDK.TS("Intelligent_level_Middle"),
            FunSDK.TS("Intelligent_level_Low")
    };

    public List<AlarmModeMenuBean> modeMenuItems = new ArrayList();
    public List<GetAllDevListBean> devList = new ArrayList();
    /**
     * Mode id held as three-digit text; replaced by the CurMode of each GetModeConfig reply, whose
     * numeric value minus one indexes modeMenuItems.
     */
    public String curModeId = "001";
    public List<GetAllModeListBean> modeList = new ArrayList();
    /**
     * Set on a finger-down on the sensitivity spinner and cleared after one save, so only
     * selections the user makes are written to the device.
     */
    public boolean sensitivityTouched = false;
    /**
     * Pending names kept between sending a rename command and its reply, which copies them into
     * the list row or the title.
     */
    public String deviceName;
    public String modeName;
    /**
     * After each GetAllDevList reply in sdkResultCallback, row 0 is a Video_Motion entry with
     * DevType 0 and the device's locks follow from index 1.
     */
    public List<DoorLockBean> doorLockList = new ArrayList<>();

    public SystemFunctionBean systemFunction;
    public AlarmRemoteCallBean remoteCallBean;
    public AlarmGuideDialog guideDialog;

    // --- Methods ---

    public final void updateArrowState(Boolean showMenu) {
        if (arrowImage == null || modeAdapter == null) {
            return;
        }
        if (showMenu) {
            arrowImage.setImageResource(R.drawable.ic_up_arrow);
            modeAdapter.showMenu();
        } else {
            arrowImage.setImageResource(R.drawable.ic_down_arrow);
            modeAdapter.hideMenu();
        }
    }

    /**
     * Shows the shared loading dialog and asks FunSDK to turn on WX alarm listening; both buttons
     * of the guide dialog lead here.
     */
    public final void enableWeChatAlarm() {
        LoadingDialog.getInstance(this).show();
        FunSDK.SysOpenWXAlarmListen(getFunSdkId(), getDevId(), 0);
    }

    /**
     * Asks each devList row except DevType 105 rows for its link state, passing the row index as
     * the command index so the GetLinkState reply updates that row. sendDoorLockCommand drops
     * these requests unless doorLockSupported, though the progress indicator is still shown.
     */
    public void queryLinkStates() {
        if (devList == null) {
            return;
        }
        for (int i = 0; i < devList.size(); ++i) {
            GetAllDevListBean device = devList.get(i);
            if (device.DevType != 105) {
                AppContext.showProgress();
                sendDoorLockCommand("GetLinkState", getDevId(), device.DevID, i);
            }
        }
    }

    /**
     * Only user-made selections are saved, because applyDetectConfig sets both spinners from
     * loaded values and those selections must not be written back. The two spinners are told apart
     * by their parent item's id; either change edits the shared NetworkPmsBean and resends the
     * whole NetWork.PMS config.
     */
    @Override
    public void onSpinnerItemSelected(ViewGroup parent, AdapterView<?> spinner, View view, int position, long id, boolean isFromUser) {
        if (isFromUser) {
            int parentId = parent.getId();
            if (parentId != R.id.suspicious_detection_sensitivity) {
                if (parentId == R.id.suspicious_detection_time && networkPms != null && networkPms.getSuspiciousDetection() != null) {
                    networkPms.getSuspiciousDetection().setSuspiciousTime(getViewIntValue(spinner));
                    saveNetworkPms();
                }
            } else if (networkPms != null && networkPms.getSuspiciousDetection() != null) {
                networkPms.getSuspiciousDetection().setSuspiciousSensitivity(getViewIntValue(spinner));
                saveNetworkPms();
            }
        }
    }

    /**
     * Re-reads the cached AlarmInfoBean so the save starts from the bean DataCenter currently
     * holds; only Enable is taken from the checkbox, every other field is sent as cached.
     */
    public final void saveAlarmSettings() {
        // 保存报警参数
        alarmInfo = DataCenter.getInstance().getAlarmInfoBean();
        if (alarmInfo != null) {
            alarmInfo.Enable = alarmOpenBox.isChecked();
            Log.d("zyy--------", " mAlarmInfo.Enable :" + alarmInfo.Enable + "    mCbOpen.isChecked()  " + alarmOpenBox.isChecked());
            // The last argument, -1, comes back as ex.seq in the write reply, so the per-row lock
            // update there is skipped; it only runs for a seq from 0 to doorLockList.size() - 1.
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect",
                    configData.getSendData(appendChannel("Detect.MotionDetect"), alarmInfo),
                    0, 8000, -1);

            // 同步修改关联表的报警参数
            if (DataCenter.getInstance().isSdkReady()) {
                ConsumerSensorAlarm consumerSensorAlarm = DataCenter.getInstance().getConsumerSensorAlarm();
                if (consumerSensorAlarm != null && consumerSensorAlarm.SensorDevCfgList != null) {
                    for (int i = 0; i < consumerSensorAlarm.SensorDevCfgList.size(); i++) {
                        SensorDevCfgList sensorCfg = consumerSensorAlarm.SensorDevCfgList.get(i);
                        // Only Enable and MessageEnable are mirrored into each sensor; the other
                        // event-handler fields keep the values the device reported in
                        // Consumer.SensorAlarm.
                        sensorCfg.ConsSensorAlarm.Enable = alarmInfo.Enable;
                        sensorCfg.ConsSensorAlarm.EventHandler.MessageEnable = alarmInfo.EventHandler.MessageEnable;
                        // 设置事件处理
                        OPConsumerProCmdBean cmdBean = new OPConsumerProCmdBean();
                        cmdBean.Cmd = "SetConsSensorAlarm";
                        cmdBean.Arg1 = sensorCfg.DevID;
                        cmdBean.ConsSensorAlarm = sensorCfg.ConsSensorAlarm;
                        // Each sensor gets its own SetConsSensorAlarm command with sequence -1, so
                        // its reply cannot be matched back to a sensor index.
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 2046, "SetConsSensorAlarm", -1, 8000, HandleConfigData.getSendData("OPConsumerProCmd", "0x08", cmdBean).getBytes(), -1, 0);
                    }
                }
            }
        }
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes a ListView to show all its rows at once, as it sits inside the single row of
     * mainListView: each row is built and measured unconstrained, and the summed heights plus the
     * dividers between rows become the fixed height. Example: three rows of 120 px with a 2 px
     * divider give 360 + 2 × 2 = 364 px.
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, listView);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.invalidate();
        listView.requestLayout();
        listView.forceLayout();
    }

    public void initRingtoneItem() {
        // Flags 1 to 4 select system default, buzz, alarm, or a picked ringtone whose title was
        // stored by request 1 in onActivityResult. Any other stored value, including the default 0
        // when nothing is stored, resets the preferences to flag 1 with the default title and no
        // URI.
        int selectedRingtone = PreferenceHelper.getInstance(this).getInt("ring_selcet_flag", 0);
        if (selectedRingtone == 1) {
            ringItem.setRightText(FunSDK.TS("ring_sys_default"));
        } else if (selectedRingtone == 2) {
            ringItem.setRightText(FunSDK.TS("ring_buzz"));
        } else if (selectedRingtone == 3) {
            ringItem.setRightText(FunSDK.TS("ring_alarm"));
        } else if (selectedRingtone == 4) {
            String ringtoneTitle = PreferenceHelper.getInstance(this).getString("ring_title", "");
            ringItem.setRightText(ringtoneTitle);
        } else {
            ringItem.setRightText(FunSDK.TS("ring_sys_default"));
            PreferenceHelper.getInstance(this).putString("RingTongUri", null);
            PreferenceHelper.getInstance(this).putInt("ring_selcet_flag", 1);
            PreferenceHelper.getInstance(this).putString("ring_title", FunSDK.TS("ring_sys_default"));
        }
        // The dialog is created after the row text is settled; request 1 in onActivityResult later
        // writes the picked title into this dialog's titleText.
        ringtoneDialog = new RingtoneDialog(this);
    }

    /**
     * Both adapters, when present, are refreshed and the shared detectionDevList re-measured
     * before the outer single-row list redraws.
     */
    public final void refreshAllViews() {
        if (devAdapter != null) {
            devAdapter.notifyDataSetChanged();
            fixListViewHeight(detectionDevList);
        }
        if (doorLockAdapter != null) {
            doorLockAdapter.notifyDataSetChanged();
            fixListViewHeight(detectionDevList);
        }
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Handles an InquiryStatus reply for devList row index: AlarmTipParser turns the raw reply
     * text into the row's tips, and the unread count is re-read from the sensor_push key for that
     * device and row, the same key DeleteDev resets to 0.
     */
    public final void updateDeviceTips(String deviceInfo, int index) {
        AlarmTipParser tipParser = new AlarmTipParser();
        String parsedTip = tipParser.parse(deviceInfo);
        DevDyncAlarmActivity.this.devList.get(index).tips = parsedTip;

        if (mainListView.isRefreshing()) {
            mainListView.stopRefresh();
        }
        DevDyncAlarmActivity.this.devList.get(index).msgCount = PreferenceHelper.getInstance(DevDyncAlarmActivity.this).getInt("sensor_push" + DevDyncAlarmActivity.this.getDevId() + devList.get(index).DevID, 0);
        AppContext.hideProgress();
        DevDyncAlarmActivity.this.refreshAllViews();
    }

    /**
     * Click handler for the rows this activity is registered on in bindListeners and
     * setupModeList. While the mode menu is open, any click only closes it and the clicked row's
     * action is not run.
     */
    @Override
    public void onPageEvent(int view) {
        if (modeAdapter != null && !modeAdapter.hidden) {
            updateArrowState(false);
        } else {
            switch (view) {
                case R.id.alarm_detection_dev:
                    // Row 0 of the lock list is the Video_Motion entry, so a count of 2 or more
                    // means one lock is already added and adding another is refused.
                    if (doorLockAdapter != null && doorLockAdapter.getCount() >= 2) {
                        Toast.makeText(this, FunSDK.TS("Only_Add_One_DoorLock"), Toast.LENGTH_LONG).show();
                        break;
                    }
                    Intent intent = new Intent(this, AddAlarmDetectionActivity.class);
                    // Type 1 tells the add screen that door locks are supported, 0 otherwise; its
                    // result comes back as request 255 in onActivityResult.
                    intent.putExtra("type", doorLockSupported ? 1 : 0);
                    startActivityForResult(intent, 255);
                    break;
                case R.id.alarm_interval:
                    intervalPresenter.cancelable = false;
                    intervalPresenter.show();
                    break;
                case R.id.alarm_mess_ring:
                    ringtoneDialog.showRingtoneDialog();
                    break;
                case R.id.alarm_open:
                    // A CheckBox has already toggled when its click listener runs, so isChecked
                    // gives the new state to show and to save.
                    if (alarmOpenBox.isChecked()) {
                        alarmOpenLayout.setVisibility(View.VISIBLE);
                    } else {
                        alarmOpenLayout.setVisibility(View.GONE);
                    }
                    saveAlarmSettings();
                    break;
                case R.id.alarm_time:
                    timePresenter.show(alarmInfo);
                    break;
                case R.id.alarm_type:
                    typePresenter.showDialog(alarmInfo);
                    break;
                case R.id.intelligent_vigilance_set:
                    Intent vigilIntent = new Intent(this, IntelligentVigilanceActivity.class);
                    startActivity(vigilIntent);
                    break;
                case R.id.remote_call_alarm_set:
                    if (remoteCallBean != null) {
                        // The bean is toggled before sending; the success reply in the
                        // config-write branch redraws the row icon from it.
                        remoteCallBean.setEnable(!remoteCallBean.isEnable());
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Alarm.RemoteCall", configData.getSendData("Alarm.RemoteCall", remoteCallBean), -1, 8000, -1);
                    }
                    break;
                case R.id.title:
                    // Title and arrow both toggle the menu, since the arrow forwards its click to
                    // titleText.
                    if (modeAdapter.hidden) {
                        updateArrowState(true);
                    } else {
                        updateArrowState(false); // 点击标题时隐藏菜单
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches results for calls made with getFunSdkId() by msg.what; a negative msg.arg1 is an
     * error code passed to ErrorManager. Paths that break out of the switch end by refreshing
     * mainAdapter, while error paths that return early skip that refresh.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5049: {
                if (msg.arg1 < 0) {
                    AppContext.hideProgress();
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, this);

                } else {
                    // The reply JSON carries the user record under data; a missing record or
                    // missing authorizations closes the screen, and only an account reporting
                    // isWxBind goes on to request SystemInfo.
                    Object o1 = JSON.parseObject(JSON.parseObject(ex.str).getString("data"), UserInfoEntity.class);
                    if (o1 == null) {
                        Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        UserInfoEntity userInfoEntity = (UserInfoEntity) o1;
                        AuthorizesEntity authorizesEntity = userInfoEntity.getAuthorizesEntity();
                        if (userInfoEntity.getAuthorizesEntity() == null) {
                            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (authorizesEntity.isWxBind()) {
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 8192, -1, 8000, 0);
                        }
                    }
                }
                break;
            }
            case 5073: {
                if (msg.arg1 < 0) {
                    return 0;
                }
                // Shows the weChatSwitch and asks for its state only when the ability JSON parses
                // and reports weixin.alarmnotify as supported.
                if (pellaNiaInfo.parseJson(ex.str)
                        && pellaNiaInfo.isConfigSupport("weixin.alarmnotify", false)) {
                    showWeChatAlarmState();
                }
                break;
            }
            case 5064: {
                AppContext.hideProgress();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, false, this);
                } else {
                    // Success forces the switch on and confirms with a toast.
                    weChatSwitch.setChecked(true);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 5065: {
                AppContext.hideProgress();
                if (msg.arg1 < 0) {
                    // A failure here turns the switch back off before the error is shown, so the
                    // switch does not stay in the state the user chose.
                    weChatSwitch.setChecked(false);
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, false, this);
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 5066: {
                AppContext.hideProgress();
                if (msg.arg1 < 0) {
                    // -604600 is treated as the off state with no error message; any other
                    // negative code goes to ErrorManager and leaves the switch as it was.
                    if (msg.arg1 == -604600) {
                        weChatSwitch.setChecked(false);
                    } else {
                        ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, this);
                    }
                } else {
                    weChatSwitch.setChecked(true);
                }
                break;
            }
            case 6000: {
                if (msg.arg1 == -221202) {
                    // On error code -221202 the push manager's disable method is called; every
                    // other result of this kind is ignored.
                    AlarmPushManager.disableGooglePush(this);
                }
                break;
            }
            case 5131: {
                AppContext.hideProgress();
                if (msg.arg1 < 0) {
                    if (mainListView != null && mainListView.isRefreshing()) {
                        mainListView.stopRefresh();
                    }
                    // The pull-to-refresh spinner is stopped before the error is shown; the error
                    // handler gets true only for a failed NetWork.PMS request and false for any
                    // other command.
                    if ("NetWork.PMS".equals(ex.str)) {
                        ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, this);
                    } else {
                        ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, false, this);
                    }
                    return 0;
                } else if ("NetWork.PMS".equals(ex.str)) {
                    if (ex.pData != null) {
                        // The parsed PMS config becomes networkPms and applyDetectConfig fills the
                        // views from it and the cached alarm info; an empty payload leaves
                        // networkPms unchanged and shows a toast.
                        String configJson = ByteUtils.bytesToString(ex.pData);
                        if (configData.getDataObj(configJson, NetworkPmsBean.class)) {
                            networkPms = (NetworkPmsBean) configData.getObj();
                            applyDetectConfig();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("GetAllDevList".equals(ex.str)) {
                    if (ex.pData != null && configData.getDataObj(ByteUtils.bytesToString(ex.pData), GetAllDevListBean.class)) {
                        devList = (List<GetAllDevListBean>) configData.getObj();
                    }
                } else if ("DeleteDev".equals(ex.str)) {
                    // ex.seq is the row index sent with the command; the unread-count key is built
                    // from devList.get(ex.seq), so it must be zeroed before the row is removed and
                    // the indexes shift.
                    PreferenceHelper.getInstance(this).putInt("sensor_push" + this.getDevId() + devList.get(ex.seq).DevID, 0);
                    devList.remove(ex.seq);
                    refreshAllViews();
                } else if ("ChangeDevName".equals(ex.str)) {
                    Log.d("ccy", "change name success " + " pos = " + ex.seq);
                    // deviceName still holds the name that was sent with the command.
                    devList.get(ex.seq).DevName = deviceName;
                    refreshAllViews();
                } else if ("ChangeDevStatus".equals(ex.str)) {
                    AppContext.hideProgress();
                    Log.d("ccy", "status change success");
                    // Status is flipped locally between 1 and 0 rather than re-read from the
                    // device.
                    if (devList.get(ex.seq).getAlarmStatus() == 1) {
                        devList.get(ex.seq).setAlarmStatus(0);
                    } else {
                        devList.get(ex.seq).setAlarmStatus(1);
                    }
                    refreshAllViews();
                } else if ("GetAllModeList".equals(ex.str)) {
                    // The mode list feeds the menu, and buildModeMenus reads modeList index 2, so
                    // the reply must hold at least three modes; the current mode config is
                    // requested next.
                    if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), GetAllModeListBean.class)) {
                        modeList = (List<GetAllModeListBean>) configData.getObj();
                        setupModeList();
                        AppContext.showProgress();
                        sendCommandWithoutIndex("GetModeConfig", "");
                    }
                } else if ("GetModeConfig".equals(ex.str)) {
                    if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), GetModeConfigBean.class)) {
                        GetModeConfigBean config = (GetModeConfigBean) configData.getObj();
                        // CurMode text is parsed as a number to pick the title: "002" gives 2, so
                        // modeMenuItems index 1 supplies it. A null SensorDevCfgList clears
                        // devList instead of replacing it.
                        DevDyncAlarmActivity.this.curModeId = config.CurMode;
                        DevDyncAlarmActivity.this.titleText.setText(DevDyncAlarmActivity.this.modeMenuItems.get(Integer.valueOf(config.CurMode) - 1).title);
                        if (config.SensorDevCfgList != null) {
                            DevDyncAlarmActivity.this.devList = config.SensorDevCfgList;
                        } else {
                            DevDyncAlarmActivity.this.devList.clear();
                        }

                        // A Video_Motion row is put at index 0, with status 1 only when motion
                        // alarms are enabled and set to send messages; refreshDevList may then
                        // move DevType 105 rows ahead of it.
                        GetAllDevListBean addDevListBean = new GetAllDevListBean();
                        addDevListBean.DevName = FunSDK.TS("Video_Motion");
                        addDevListBean.DevType = 0;
                        if (alarmInfo != null && alarmInfo.EventHandler.MessageEnable && alarmInfo.Enable) {
                            addDevListBean.setAlarmStatus(1);
                        } else {
                            addDevListBean.setAlarmStatus(0);
                        }

                        DevDyncAlarmActivity.this.devList.add(0, addDevListBean);
                        refreshDevList();
                        queryLinkStates();
                    }
                } else if ("ChangeModeName".equals(ex.str)) {
                    // Only the third mode can be renamed, since onTextSubmit sends ChangeModeName
                    // for "003", so the new name goes to modeMenuItems index 2 and the title.
                    DevDyncAlarmActivity.this.modeMenuItems.get(2).title = DevDyncAlarmActivity.this.modeName;
                    DevDyncAlarmActivity.this.titleText.setText(DevDyncAlarmActivity.this.modeName);
                    modeAdapter.notifyDataSetChanged();
                } else if ("ChangeMode".equals(ex.str)) {
                    // After a mode switch the mode config is fetched again, which rebuilds devList
                    // and the title.
                    AppContext.showProgress();
                    sendCommandWithoutIndex("GetModeConfig", "");
                } else if ("GetLinkState".equals(ex.str)) {
                    JSONObject content = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                    // LinkState 1 marks the row linked and follows up with InquiryStatus for the
                    // DevID in the reply, keeping the same row index; any other value marks the
                    // row unlinked.
                    int linkState = content.getJSONObject("GetLinkState").getIntValue("LinkState");
                    if (linkState == 1) {
                        sendDoorLockCommand("InquiryStatus", content.getJSONObject("GetLinkState").getString("DevID"), "", ex.seq);
                        devAdapter.updateLinkState(true, ex.seq);
                    } else {
                        devAdapter.updateLinkState(false, ex.seq);
                    }
                } else if ("InquiryStatus".equals(ex.str)) {
                    String deviceInfo = ByteUtils.bytesToString(ex.pData);
                    updateDeviceTips(deviceInfo, ex.seq);
                }
            }
            break;
            // Handles config reads, told apart by the config name in ex.str; any failure hides
            // progress and goes to ErrorManager.
            case 5128: {
                if (msg.arg1 < 0) {
                    AppContext.hideProgress();
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, this);
                    return 0;
                } else if ("Detect.MotionDetect".equals(ex.str)) {
                    if (ex.pData != null) {
                        // On success the AlarmInfoBean is cached in DataCenter and the
                        // SystemFunction and NetWork.PMS requests follow; a parse failure closes
                        // the screen, while an empty payload only shows a toast and stays.
                        if (configData.getDataObj(ByteUtils.bytesToString(ex.pData),
                                AlarmInfoBean.class)) {
                            DataCenter.getInstance().setAlarmInfoBean((AlarmInfoBean) configData.getObj());
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "NetWork.PMS", -1, 8000, null, -1, 0);
                        } else {
                            AppContext.hideProgress();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        AppContext.hideProgress();
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    if (ex.pData != null && configData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean bean = (SystemFunctionBean) configData.getObj();
                        systemFunction = bean;
                        // Door-lock support is checked first and sensor support only when locks
                        // are not supported; either flag leads to requestDoorLockList, which acts
                        // only when doorLockSupported is true.
                        if (systemFunction.OtherFunction.SupportDoorLock) {
                            doorLockSupported = true;
                            requestDoorLockList();
                        } else if (systemFunction.AlarmFunction.ConsumerRemote && systemFunction.AlarmFunction.SensorAlarmCenter) {
                            consumerSensorSupported = true;
                            requestDoorLockList();
                        }
                        // The vigilance and remote-call rows are shown only when their feature
                        // flags are set; remote call then loads its current config to set the row
                        // icon.
                        if (systemFunction.AlarmFunction.PEAInHumanPed) {
                            vigilanceItem.setVisibility(View.VISIBLE);
                        } else {
                            vigilanceItem.setVisibility(View.GONE);
                        }
                        if (systemFunction.OtherFunction.SupportAlarmRemoteCall) {
                            remoteCallItem.setVisibility(View.VISIBLE);
                            requestRemoteCallConfig();
                        } else {
                            remoteCallItem.setVisibility(View.GONE);
                        }
                    }
                } else if ("Consumer.SensorAlarm".equals(ex.str)) {
                    if (ex.pData != null && configData.getDataObj(ByteUtils.bytesToString(ex.pData), ConsumerSensorAlarm.class)) {
                        ConsumerSensorAlarm bean = (ConsumerSensorAlarm) configData.getObj();
                        // The sensor alarm config is only cached here; saveAlarmSettings later
                        // mirrors the motion switch into it.
                        DataCenter.getInstance().setConsumerSensorAlarm(bean);
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    if (ex.pData != null && configData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfo = (SystemInfoBean) configData.getObj();
                        if (systemInfo != null) {
                            // Any SystemInfo reply that parses makes the weChatSwitch visible and
                            // asks for its state.
                            showWeChatAlarmState();
                        }
                    }
                } else if ("Alarm.RemoteCall".equals(ex.str)) {
                    if (ex.pData != null && configData.getDataObj(ByteUtils.bytesToString(ex.pData), AlarmRemoteCallBean.class)) {
                        AlarmRemoteCallBean bean = (AlarmRemoteCallBean) configData.getObj();
                        remoteCallBean = bean;
                        if (remoteCallBean != null) {
                            // setRightImage gets 1 when remote call is enabled and 0 when it is
                            // not.
                            remoteCallItem.setRightImage(remoteCallBean.isEnable() ? 1 : 0);
                        }
                    }
                }
                break;
            }
            case 5129: {
                // Results of config writes; the loading dialog is dismissed on success and on
                // failure alike.
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, this);
                    return 0;
                } else {
                    if ("Detect.MotionDetect".equals(ex.str)) {
                        // The cached AlarmInfoMapEntity for this device takes the checkbox state
                        // and the sensitivity spinner's level, or the whole alarmInfo when it had
                        // none; only the first entry with a matching id is updated.
                        if (DataCenter.getInstance().getAlarmInfoMaps() != null) {
                            for (AlarmInfoMapEntity infoMapEntity : DataCenter.getInstance().getAlarmInfoMaps()) {
                                if (TextUtils.equals(infoMapEntity.getDevId(), getDevId())) {
                                    if (infoMapEntity.getAlarmInfo() != null) {
                                        infoMapEntity.getAlarmInfo().Enable = alarmOpenBox.isChecked();
                                        infoMapEntity.getAlarmInfo().Level = getViewIntValue(sensitivitySpinner);
                                    } else {
                                        infoMapEntity.setAlarmInfo(alarmInfo);
                                    }
                                    break;
                                }
                            }
                        }
                        // ex.seq is the lock-list row passed by setMotionDetectEnable; only the
                        // Video_Motion row with DevType 0 is updated, from the alarmInfo that was
                        // sent. Writes started with sequence -1 fail the range check and skip this
                        // step.
                        if (doorLockSupported && ex.seq >= 0 && ex.seq < doorLockList.size()) {
                            if (doorLockList.get(ex.seq).DevType == 0) {
                                doorLockList.get(ex.seq).LockStatus = (alarmInfo == null || !alarmInfo.EventHandler.MessageEnable || !alarmInfo.Enable) ? 0 : 1;
                                doorLockList.get(ex.seq).Enable = (alarmInfo == null ? false : alarmInfo.Enable);
                                doorLockAdapter.notifyDataSetChanged();
                            }
                        }
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else if ("NetWork.PMS".equals(ex.str)) {
                        LoadingDialog.getInstance(this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else if ("Alarm.RemoteCall".equals(ex.str)) {
                        LoadingDialog.getInstance(this).dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        if (remoteCallBean != null) {
                            remoteCallItem.setRightImage(remoteCallBean.isEnable() ? 1 : 0);
                        }
                    }
                }
                break;
            }
        }
        mainAdapter.notifyDataSetChanged();
        return 0;
    }

    /**
     * Copies the record and snapshot settings chosen for motion alarms into each lock row that has
     * an EventHandler and pushes each row as SetConsSensorAlarm with the row index as sequence.
     * Nothing is sent without door-lock support or a cached AlarmInfoBean, and rows without an
     * EventHandler keep their settings.
     */
    @Override
    public void onAlarmTypeSaved(String selectedTypes) {
        alarmTypeItem.setRightText(selectedTypes);
        AlarmInfoBean infoBean = DataCenter.getInstance().getAlarmInfoBean();

        if (doorLockSupported && infoBean != null) {
            for (int i = 0; i < doorLockList.size(); i++) {
                DoorLockBean deviceBean = doorLockList.get(i);
                if (deviceBean.EventHandler != null) {
                    deviceBean.EventHandler.RecordMask = infoBean.EventHandler.RecordMask;
                    deviceBean.EventHandler.RecordEnable = infoBean.EventHandler.RecordEnable;
                    deviceBean.EventHandler.SnapShotMask = infoBean.EventHandler.SnapShotMask;
                    deviceBean.EventHandler.SnapEnable = infoBean.EventHandler.SnapEnable;

                    OPDoorLockProCmd cmdBean = new OPDoorLockProCmd();
                    cmdBean.Cmd = "SetConsSensorAlarm";
                    cmdBean.Arg1 = deviceBean.DoorLockID;

                    AlarmInfoBean sensorAlarmInfo = new AlarmInfoBean();
                    // The row keeps its own Enable value; only the event-handler settings change.
                    sensorAlarmInfo.Enable = deviceBean.Enable;
                    sensorAlarmInfo.EventHandler = deviceBean.EventHandler;
                    cmdBean.ConsSensorAlarm = sensorAlarmInfo;

                    FunSDK.DevCmdGeneral(
                            sdkHandle, getDevId(), 2046, "SetConsSensorAlarm", -1, 8000,
                            HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", cmdBean).getBytes(), -1, i);
                }
            }
        }
    }

    @Override
    public void onIntervalChanged(String intervalText) {
        intervalItem.setRightText(intervalText);
    }

    /**
     * Sets the layout, then finds and wires every view, then starts the load, because loadConfigs
     * touches ringItem and the replies it triggers fill the views.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alarm_mode);

        initViews();
        loadConfigs();
    }

    /**
     * Called through StateListener; it reruns the whole load, which also recreates pushHelper and
     * configData.
     */
    @Override
    public void onStatusChanged(int status) {
        loadConfigs();
    }

    /**
     * Row actions from the lock list adapter; pos is an index into doorLockList, where row 0 is
     * the Video_Motion entry with DevType 0.
     */
    public DeviceListAdapter3.DeviceActionListener deviceActionListener = new DeviceListAdapter3.DeviceActionListener() {
        @Override
        public void onItemClick(View view, final int pos) {
            // The Video_Motion row has no lock whose messages could be shown, so clicks on it are
            // ignored.
            if (doorLockList == null || doorLockList.get(pos).DevType == 0) {
                return;
            }
            DoorLockMsgPreActivity.start(
                    DevDyncAlarmActivity.this,
                    getDevId(),
                    doorLockList.get(pos).DoorLockID,
                    DataCenter.getInstance().getIpValue(),
                    false);
        }

        @Override
        public void onAlarmChanged(View view, int pos, int vis) {
            // Lock rows flip their Enable locally and send SetConsSensorAlarm with the row as
            // sequence, and the reply only redraws. The Video_Motion row instead writes
            // Detect.MotionDetect through setMotionDetectEnable, with the row as sequence so the
            // write reply updates it.
            if (doorLockList == null || doorLockList.get(pos).DevType != 0) {
                AppContext.showProgress();
                OPDoorLockProCmd cmdBean = new OPDoorLockProCmd();
                cmdBean.Cmd = "SetConsSensorAlarm";
                cmdBean.Arg1 = doorLockList.get(pos).DoorLockID;
                doorLockList.get(pos).Enable = !doorLockList.get(pos).Enable;

                AlarmInfoBean sensorAlarmInfo = new AlarmInfoBean();
                sensorAlarmInfo.Enable = doorLockList.get(pos).Enable;
                sensorAlarmInfo.EventHandler = doorLockList.get(pos).EventHandler;
                cmdBean.ConsSensorAlarm = sensorAlarmInfo;

                FunSDK.DevCmdGeneral(
                        sdkHandle, getDevId(), 2046, "SetConsSensorAlarm", -1, 8000,
                        HandleConfigData.getSendData("OPDoorLockProCmd", "0x08", cmdBean).getBytes(), -1, pos);
            } else {
                setMotionDetectEnable(
                        getFunSdkId(), pos, !doorLockList.get(pos).Enable);
            }
        }

        @Override
        public void onRelationChanged(View view, int pos, int funcId, int vis) {

        }

        @Override
        public void onItemLongClick(View view, final int pos) {
            if (doorLockList == null || doorLockList.get(pos).DevType == 0) {
                return;
            }
            ModifyDevNameDialog dialog = new ModifyDevNameDialog(
                    DevDyncAlarmActivity.this, doorLockList.get(pos).DoorLockName);
            dialog.setCallback(new ModifyDevNameDialog.NameConfirmListener() {
                @Override
                public void onNameConfirmed(String newName) {
                    AppContext.showProgress();
                    // The new name passes through getWholeText with a limit of 31 and is kept in
                    // deviceName until the ChangeDevName reply applies it to the row.
                    deviceName = StringUtils.getWholeText(newName + "", 31);
                    sendDoorLockCommand("ChangeDevName",
                            doorLockList.get(pos).DoorLockID, deviceName, pos);
                    dialog.close();
                }
            });
            dialog.showDialog();
        }

        @Override
        public void onItemDelete(View view, final int pos) {
            AppContext.showProgress();
            // The row is removed only when the DeleteDev reply arrives, using the same index.
            sendCommandAt("DeleteDev", doorLockList.get(pos).DoorLockID, pos);
        }
    };

    /**
     * Writes only the Enable flag of the cached motion config, with the config channel argument
     * left at 0. channel is passed as the last FunSDK argument, which the write reply reads back
     * as ex.seq to find the lock row to update.
     */
    public final void setMotionDetectEnable(final int funcId, final int channel, final boolean isEnable) {
        LoadingDialog.getInstance(this).show();
        alarmInfo = DataCenter.getInstance().getAlarmInfoBean();
        alarmInfo.Enable = isEnable;
        FunSDK.DevSetConfigByJson(funcId, getDevId(), "Detect.MotionDetect",
                configData.getSendData(appendChannel("Detect.MotionDetect"), alarmInfo),
                0, 8000, channel);
    }

    /**
     * Writes the whole networkPms bean, including a PushInterval that applyDetectConfig may have
     * raised to 30; the write reply dismisses the loading dialog and shows a toast.
     */
    public final void saveNetworkPms() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "NetWork.PMS",
                configData.getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), networkPms),
                -1, 8000, 0);
    }

    /**
     * Fills every settings row from the cached AlarmInfoBean and networkPms. It runs after each
     * NetWork.PMS reply, so each load also re-applies the stored push choice by linking or
     * unlinking the device.
     */
    public final void applyDetectConfig() {
        alarmInfo = DataCenter.getInstance().getAlarmInfoBean();
        // device_push_ defaults to false, so a device that was never set up is unlinked and
        // notMessageItem is shown checked; notMessageItem always shows the inverse of this flag.
        boolean pushOpen = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false);
        Log.d("zyy--------", "open  : " + pushOpen);
        if (pushOpen) {
            pushHelper.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);
            notMessageItem.setChecked(!pushOpen);
            Log.d("zyy--------", "LinkDev  ");
        } else {
            pushHelper.unlinkDev(getDevId(), 0);
            notMessageItem.setChecked(!pushOpen);
            Log.d("zyy--------", "UnlinkDev  ");
        }

        if (alarmInfo != null) {
            // With door-lock support the motion switch row and message toggle are hidden and the
            // settings block is shown, since the Video_Motion row of the lock list carries the
            // on/off switch through setMotionDetectEnable.
            if (doorLockSupported) {
                messageUploadItem.setVisibility(View.GONE);
                alarmOpenRow.setVisibility(View.GONE);
                alarmOpenLayout.setVisibility(View.VISIBLE);
            } else {
                alarmOpenBox.setEnabled(true);
                alarmOpenRow.setVisibility(View.VISIBLE);
                alarmOpenBox.setChecked(alarmInfo.Enable);
                if (alarmOpenBox.isChecked()) {
                    alarmOpenLayout.setVisibility(View.VISIBLE);
                } else {
                    alarmOpenLayout.setVisibility(View.GONE);
                }
                Log.d("zyy--------", "mAlarmInfo.Enable : " + alarmInfo.Enable);
                messageUploadItem.setChecked(alarmInfo.EventHandler.MessageEnable);
                if (messageUploadItem.isChecked()) {
                    messageUploadLayout.setVisibility(View.VISIBLE);
                } else {
                    messageUploadLayout.setVisibility(View.GONE);
                }
            }

            Log.d("zyy--------", "mAlarmInfo.EventHandler.MessageEnable : " + alarmInfo.EventHandler.MessageEnable);

            // Builds the type summary. Example: snapshots and recording on without voice gives the
            // type_img text, a comma, the type_video text and a comma, and the trailing comma is
            // then cut.
            StringBuilder types = new StringBuilder();
            if (alarmInfo.EventHandler.SnapEnable) {
                types.append(FunSDK.TS("type_img"));
                types.append(",");
            }
            if (alarmInfo.EventHandler.RecordEnable) {
                types.append(FunSDK.TS("type_video"));
                types.append(",");
            }
            // Beep is listed only when the device ability reports voice-tip support and the
            // handler enables it; no comma follows it, so nothing is cut.
            if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportAlarmVoiceTips") > 0
                    && alarmInfo.EventHandler.VoiceEnable) {
                types.append(FunSDK.TS("Beep"));
            }
            String alarmTypes = types.toString();
            if (alarmTypes.endsWith(",")) {
                alarmTypes = alarmTypes.substring(0, alarmTypes.length() - 1);
            }
            alarmTypeItem.setRightText(alarmTypes);

            // The cached per-device alarm info is replaced with the bean just read.
            if (DataCenter.getInstance().getAlarmInfoMaps() != null) {
                for (AlarmInfoMapEntity ai : DataCenter.getInstance().getAlarmInfoMaps()) {
                    if (getDevId().equals(ai.getDevId())) {
                        ai.setAlarmInfo(alarmInfo);
                        break;
                    }
                }
            }

            // Level maps onto the spinner whose values are 6, 3, 1: 0 to 2 selects Low at index 2,
            // 3 to 4 selects Middle, 5 to 6 selects High, and a level above 6 leaves the selection
            // as it is. Example: level 3 selects index 1.
            if (alarmInfo.Level <= 2) {
                sensitivitySpinner.setSelection(2);
            } else if (alarmInfo.Level <= 4) {
                sensitivitySpinner.setSelection(1);
            } else if (alarmInfo.Level <= 6) {
                sensitivitySpinner.setSelection(0);
            }
        }

        if (networkPms != null) {
            // A PushInterval of zero or below hides the row; a positive value under 30 is raised
            // to 30 in the bean, so the next saveNetworkPms sends 30. Example: 15 is shown and
            // later sent as 30.
            if (networkPms.PushInterval <= 0) {
                intervalItem.setVisibility(View.GONE);
            } else {
                intervalItem.setVisibility(View.VISIBLE);
                if (networkPms.PushInterval < 30) {
                    networkPms.PushInterval = 30;
                }
                intervalItem.setRightText(TimeFormatter.format(networkPms.PushInterval));
            }
        }

        // 可疑人员检测配置加载
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSuspiciousDetection") > 0) {
            // Spinner texts and values are rebuilt on every load; suspicious-person sensitivity
            // pairs High, Middle and Low with 3, 2 and 1.
            suspiciousTimeTexts = new String[]{"10s", "20s", "30s", "60s", "90s", "120s"};
            setSpinnerItems(suspiciousTimeSpinner, suspiciousTimeTexts, new int[]{10, 20, 30, 60, 90, 120});
            setSpinnerItems(suspiciousSensitivitySpinner, levelNames, new int[]{3, 2, 1});
            if (networkPms != null && networkPms.getSuspiciousDetection() != null) {
                suspiciousSwitch.setVisibility(View.VISIBLE);
                suspiciousSwitch.setChecked(networkPms.getSuspiciousDetection().getEnable());
                // The time and sensitivity rows are shown when detection is enabled;
                // onCheckedChanged hides them again when the user turns it off.
                if (suspiciousSwitch.isChecked()) {
                    suspiciousTimeItem.setVisibility(View.VISIBLE);
                    suspiciousSensitivityItem.setVisibility(View.VISIBLE);
                }

                int time = networkPms.getSuspiciousDetection().getSuspiciousTime();
                // A time selects the smallest step at or above it: 45 s selects 60 s at index 3;
                // anything above 120 leaves the selection unchanged.
                if (time <= 10) {
                    suspiciousTimeSpinner.setSelection(0);
                } else if (time <= 20) {
                    suspiciousTimeSpinner.setSelection(1);
                } else if (time <= 30) {
                    suspiciousTimeSpinner.setSelection(2);
                } else if (time <= 60) {
                    suspiciousTimeSpinner.setSelection(3);
                } else if (time <= 90) {
                    suspiciousTimeSpinner.setSelection(4);
                } else if (time <= 120) {
                    suspiciousTimeSpinner.setSelection(5);
                }

                int sensitivity = networkPms.getSuspiciousDetection().getSuspiciousSensitivity();
                // Sensitivity 3 and 2 pick High and Middle; every other value, including 1 and
                // values out of range, picks Low.
                if (sensitivity == 3) {
                    suspiciousSensitivitySpinner.setSelection(0);
                } else if (sensitivity == 2) {
                    suspiciousSensitivitySpinner.setSelection(1);
                } else {
                    suspiciousSensitivitySpinner.setSelection(2);
                }
            }
        }

        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shorthand for a door-lock command with an empty Arg2 and index 0, for replies that do not
     * address a row.
     */
    public final void sendCommandWithoutIndex(String command, String arg1) {
        sendDoorLockCommand(command, arg1, "", 0);
    }

    /**
     * Handles the four request codes this screen starts; results with any other code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK && data != null) {
                    // Request 100 passes the chosen voice type to the type dialog; a missing extra
                    // gives 0.
                    int ret = data.getIntExtra("voiceType", 0);
                    typePresenter.setVoiceType(ret);
                }
                break;
            }
            case 1: {
                if (resultCode == RESULT_OK) {
                    // Request 1 is the system ringtone picker: the picked URI, its title and flag
                    // 4 are stored so initRingtoneItem shows the title next time, and
                    // RingtonePlayer is given the URI. A cancelled pick restores the stored title
                    // and the dialog's previous choice.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (RingtoneManager.getRingtone(this, uri) == null) {
                        return;
                    }
                    String title = RingtoneManager.getRingtone(this, uri).getTitle(this);
                    if (uri != null) {
                        PreferenceHelper.getInstance(this).putString("RingTongUri", uri.toString());
                        PreferenceHelper.getInstance(this).putInt("ring_selcet_flag", 4);
                        PreferenceHelper.getInstance(this).putString("ring_title", title);
                        ringtoneDialog.titleText.setText(title);
                        ringtoneDialog.titleText.setVisibility(View.VISIBLE);
                        ringItem.setRightText(title);
                        Context mContext = this;
                        RingtonePlayer.getInstance(mContext).createRingtoneFromString(uri.toString());
                    }
                } else {
                    String ringtoneTitle = PreferenceHelper.getInstance(this).getString("ring_title", "");
                    ringItem.setRightText(ringtoneTitle);
                    ringtoneDialog.restoreSelection();
                }
                break;
            }
            case 5: {
                if (resultCode == RESULT_OK) {
                    TimeItem timeInfo = (TimeItem) data.getSerializableExtra("timeInfo");
                    int position = data.getIntExtra("mPosition", -1);
                    // Request 5 stores an edited time section; position is zero-based, so the
                    // section number passed to setTimeSection is position + 1.
                    timePresenter.setTimeItem(position, timeInfo);
                    timeInfo.setTimeSection(position + 1, timePresenter.alarmInfo.EventHandler.TimeSection);
                }
                break;
            }
            case 255: {
                if (resultCode == RESULT_OK) {
                    // Request 255 comes from the add-detection screen: the three sensor_first_add
                    // keys for the new device are set, then the lock list and, when the SDK is
                    // ready, the sensor alarm config are fetched again.
                    String devId = data.getStringExtra("DevId");
                    if (devId != null) {
                        PreferenceHelper.getInstance(this).putBoolean("sensor_first_add001" + devId, true);
                        PreferenceHelper.getInstance(this).putBoolean("sensor_first_add002" + devId, true);
                        PreferenceHelper.getInstance(this).putBoolean("sensor_first_add003" + devId, true);
                    }
                    refreshOnRestart = false;

                    requestDoorLockList();
                    if (DataCenter.getInstance().isSdkReady()) {
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Consumer.SensorAlarm", 1024, -1, 8000, 0);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open mode menu first and only leaves the screen when the menu is hidden.
        if (modeAdapter != null && !modeAdapter.hidden) {
            updateArrowState(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases each dialog that exists and unregisters the door-lock handle only when one was
        // created.
        if (intervalPresenter != null) {
            intervalPresenter.release();
        }
        if (typePresenter != null) {
            typePresenter.dismissDialog();
        }
        if (timePresenter != null) {
            timePresenter.release();
        }
        if (ringtoneDialog != null) {
            ringtoneDialog.dismissDialog();
        }
        if (sdkHandle != 0) {
            FunSDK.UnRegUser(sdkHandle);
        }

        super.onDestroy();
    }

    /**
     * While true, returning to this screen re-requests the lock list in onRestart; onResume sets
     * it back to true each time.
     */
    public boolean refreshOnRestart = true;

    @Override
    public void onRestart() {
        if (doorLockSupported && refreshOnRestart) {
            requestDoorLockList();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnRestart = true;
    }

    public final void sendCommandAt(String command, String arg1, int index) {
        sendDoorLockCommand(command, arg1, "", index);
    }

    /**
     * Sends an OPDoorLockProCmd with Cmd, Arg1 and Arg2 through sdkHandle, which GetId ties to
     * sdkResultCallback; index goes out as the command's sequence and comes back as ex.seq.
     * Nothing is sent unless doorLockSupported.
     */
    public final void sendDoorLockCommand(String command, String arg1, String arg2, int index) {
        if (doorLockSupported) {
            sdkHandle = FunSDK.GetId(sdkHandle, sdkResultCallback);
            OPDoorLockProCmd cmdBean = new OPDoorLockProCmd();
            cmdBean.Cmd = command;
            cmdBean.Arg1 = arg1;
            cmdBean.Arg2 = arg2;
            FunSDK.DevCmdGeneral(
                    sdkHandle, getDevId(), 2046, command, 0, 8000,
                    HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, index);
        }
    }

    /**
     * Handles replies to door-lock commands: progress is hidden on every reply, errors go to
     * ErrorManager, and successful replies are matched by command name in ex.str.
     */
    public IFunSDKResult sdkResultCallback = new IFunSDKResult() {
        @Override
        public int OnFunSDKResult(Message msg, MsgContent ex) {
            AppContext.hideProgress();
            AppLogger.logLong("ccy", "门锁，msg.what = " + msg.what + ";ex.str = " + ex.str
                    + ";msg.arg1 = " + msg.arg1 + ";ex.pData = " + (ex.pData == null ? "null" : ByteUtils.bytesToString(ex.pData)));
            if (msg.what == 5131) {
                if (msg.arg1 < 0) {
                    if (mainListView != null && mainListView.isRefreshing()) {
                        mainListView.stopRefresh();
                    }
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, false, DevDyncAlarmActivity.this);
                    return 0;
                } else {
                    switch (ex.str) {
                        case "GetAllDevList":
                            if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), DoorLockBean.class)) {

                                List<DoorLockBean> doorLockBean = (List<DoorLockBean>) configData.getObj();
                                // Door lock list replies may lead with an entry whose DoorLockID
                                // is empty; it is dropped here and a DoorlockUpdate with true is
                                // posted. An empty parsed list is left as it is.
                                if (!doorLockBean.isEmpty() && TextUtils.isEmpty(doorLockBean.get(0).DoorLockID)) {
                                    EventCenter.getDefault().post(new DoorlockUpdate(getDevId(), true));
                                    doorLockBean.remove(0);
                                }

                                // The list is rebuilt from scratch: a Video_Motion row whose state
                                // follows alarmInfo goes first, the parsed locks follow it, and a
                                // new adapter wired to deviceActionListener is attached to
                                // detectionDevList.
                                doorLockList.clear();
                                DoorLockBean bean = new DoorLockBean();
                                bean.DoorLockName = FunSDK.TS("Video_Motion");
                                bean.DevType = 0;
                                // LockStatus is 1 and Enable is true only when motion alarms are
                                // enabled and set to send messages; a null alarmInfo gives 0 and
                                // false.
                                bean.LockStatus = (alarmInfo == null || !alarmInfo.EventHandler.MessageEnable || !alarmInfo.Enable) ? 0 : 1;
                                bean.Enable = (alarmInfo != null && alarmInfo.EventHandler.MessageEnable && alarmInfo.Enable);
                                doorLockList.add(0, bean);
                                doorLockList.addAll(1, doorLockBean);
                                doorLockAdapter = new DoorLockListAdapter(doorLockList);
                                doorLockAdapter.setListener(deviceActionListener);
                                detectionDevList.setAdapter(doorLockAdapter);
                                refreshAllViews();

                                if (doorLockList.size() >= 1) {
                                    EventCenter.getDefault().post(new DoorlockUpdate(getDevId(), false));
                                }
                            } else {
                                // When the reply cannot be parsed the list keeps only the
                                // Video_Motion row and a DoorlockUpdate with true is posted, the
                                // same event posted after a delete.
                                doorLockList.clear();
                                DoorLockBean bean = new DoorLockBean();
                                bean.DoorLockName = FunSDK.TS("Video_Motion");
                                bean.DevType = 0;
                                bean.LockStatus = (alarmInfo == null || !alarmInfo.EventHandler.MessageEnable || !alarmInfo.Enable) ? 0 : 1;
                                bean.Enable = (alarmInfo != null && alarmInfo.EventHandler.MessageEnable && alarmInfo.Enable);
                                doorLockList.add(0, bean);
                                doorLockAdapter = new DoorLockListAdapter(doorLockList);
                                doorLockAdapter.setListener(deviceActionListener);
                                detectionDevList.setAdapter(doorLockAdapter);
                                refreshAllViews();
                                EventCenter.getDefault().post(new DoorlockUpdate(getDevId(), true));
                            }
                            break;
                        case "ChangeDevName":
                            // ex.seq is the row index that was sent with the rename command.
                            doorLockList.get(ex.seq).DoorLockName = deviceName;
                            refreshAllViews();
                            break;
                        case "DeleteDev":
                            doorLockList.remove(ex.seq);
                            refreshAllViews();
                            EventCenter.getDefault().post(new DoorlockUpdate(getDevId(), true));
                            break;
                        // The row was already changed before sending, so the reply only redraws.
                        case "SetConsSensorAlarm":
                            refreshAllViews();
                            break;
                    }
                }

            }

            return 0;
        }
    };

    /**
     * Makes the switch visible and asks FunSDK for the current state; the reply in OnFunSDKResult
     * sets the switch to match.
     */
    public final void showWeChatAlarmState() {
        weChatSwitch.setVisibility(View.VISIBLE);
        FunSDK.SysWXAlarmStateCheck(getFunSdkId(), getDevId(), 0);
    }

    public final void requestRemoteCallConfig() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Alarm.RemoteCall", 1024, -1, 8000, 0);
    }

    /**
     * Starts the load chain with a Detect.MotionDetect read whose reply continues it; login type 5
     * also requests SystemInfo directly. pushHelper and configData are recreated on every call.
     */
    public final void loadConfigs() {
        AppContext.showProgress(FunSDK.TS("Waiting2"));
        pushHelper = new AlarmPushManager(this, this);

        configData = new HandleConfigData<>();
        FunSDK.DevGetConfigByJson(
                getFunSdkId(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
        if (DataCenter.getInstance().getLastLoginType(this) == 5) {
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 8192, -1, 8000, 0);
        }
        // The ring row is shown only when DataCenter reports an alarm count of exactly 1.
        ringItem.setVisibility(DataCenter.getInstance().getAlarmCount() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the three fixed mode entries; only the third takes its name from the device, so
     * modeList must hold at least three modes. A DefineName equal to the device's default literal
     * is replaced by the localized mode_customize text.
     */
    public final void buildModeMenus() {
        modeMenuItems.clear();

        AlarmModeMenuBean bean1 = new AlarmModeMenuBean(R.drawable.ic_at_home, FunSDK.TS("mode_at_home"), FunSDK.TS("mode_default_tips1"));
        AlarmModeMenuBean bean2 = new AlarmModeMenuBean(R.drawable.ic_housekeeping, FunSDK.TS("mode_watch_home"), FunSDK.TS("mode_default_tips1"));
        String name = modeList.get(2).DefineName.equals("自定义") ? FunSDK.TS("mode_customize") : modeList.get(2).DefineName;
        AlarmModeMenuBean bean3 = new AlarmModeMenuBean(R.drawable.ic_customize, name, FunSDK.TS("mode_default_tips2"));

        modeMenuItems.add(bean1);
        modeMenuItems.add(bean2);
        modeMenuItems.add(bean3);
    }

    /**
     * Does nothing for an empty list; otherwise enables pull-to-refresh, moves DevType 105 rows to
     * the front and attaches a new adapter before re-measuring the nested list.
     */
    public final void refreshDevList() {
        if (devList == null || devList.isEmpty()) {
            return;
        }
        if (mainListView != null) {
            mainListView.setPullRefreshEnable(true);
        }

        // 门铃类设备移到列表最前
        for (int i = 0; i < devList.size(); i++) {
            // remove then add(0) shifts rows 0 to i-1 up by one, so the next index is still the
            // next unchecked row. Example: [motion, A, B(105)] becomes [B, motion, A]. Row 0 is
            // skipped as it is already first.
            if (i != 0 && devList.get(i).DevType == 105) {
                GetAllDevListBean bean = devList.get(i);
                devList.remove(i);
                devList.add(0, bean);
            }
        }

        devAdapter = new DeviceListAdapter3(this, devList);
        detectionDevList.setAdapter(devAdapter);
        fixListViewHeight(detectionDevList);

        mainAdapter.notifyDataSetChanged();
        mainListView.requestLayout();
        mainListView.invalidate();
    }

    /**
     * Both confirm and cancel turn WX alarm listening on.
     */
    private AlarmGuideDialog.AlarmGuideCallback guideCallback() {
        return new AlarmGuideDialog.AlarmGuideCallback() {
            @Override
            public void onConfirm() {
                enableWeChatAlarm();
            }

            @Override
            public void onCancel() {
                enableWeChatAlarm();
            }
        };
    }

    /**
     * Only user toggles are handled, so setChecked calls made while loading are not saved back to
     * the device.
     */
    @Override
    public void onCheckedChanged(ViewGroup viewGroup, View view, boolean isChecked, boolean isFromUser) {
        if (!isFromUser || viewGroup == null) {
            return;
        }
        switch (viewGroup.getId()) {
            case R.id.message_upload:
                if (isChecked) {
                    messageUploadLayout.setVisibility(View.VISIBLE);
                } else {
                    messageUploadLayout.setVisibility(View.GONE);
                }
                // Writes MessageEnable into the cached bean and sends the full Detect.MotionDetect
                // config with sequence -1.
                alarmInfo = DataCenter.getInstance().getAlarmInfoBean();
                if (alarmInfo != null) {
                    alarmInfo.EventHandler.MessageEnable = isChecked;
                    Log.d("zyy--------", "MessageEnable :" + alarmInfo.EventHandler.MessageEnable + "    mMessageUpload.isChecked()  " + messageUploadItem.isChecked());
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect",
                            configData.getSendData(appendChannel("Detect.MotionDetect"), alarmInfo),
                            0, 8000, -1);
                }

                break;
            case R.id.not_message:
                // not_message is inverted: checked unlinks the device from push, device_push_
                // stores the opposite value, and device_subscribe_status_ records 1 when unlinked
                // and 2 when linked. applyDetectConfig reads device_push_ again on every load.
                if (isChecked) {
                    pushHelper.unlinkDev(getDevId(), 0);
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), !isChecked);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
                    Log.d("zyy--------", "UnlinkDev   isChecked()  :" + isChecked);
                } else {
                    pushHelper.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), !isChecked);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
                    Log.d("zyy--------", "LinkDev    isChecked()  :" + isChecked);
                }
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.weChat_alarm_switch:
                if (isChecked) {
                    // The guide dialog is created once and reused, and isAdded keeps it from being
                    // shown twice.
                    if (guideDialog == null) {
                        guideDialog = new AlarmGuideDialog();
                        guideDialog.setCallback(guideCallback());
                    }
                    if (!guideDialog.isAdded()) {
                        guideDialog.show(getSupportFragmentManager(), "guideDialog");
                    }
                } else {
                    // Turning the switch off closes WX alarm listening directly, without the
                    // guide.
                    LoadingDialog.getInstance(this).show();
                    FunSDK.SysCloseWXAlarmListen(getFunSdkId(), getDevId(), 0);
                }
                break;
            case R.id.suspicious_detection_switch:
                // 可疑人员检测开关
                if (networkPms != null && networkPms.getSuspiciousDetection() != null) {
                    // The switch, the visibility of its two rows and the save only take effect
                    // when the PMS config holds a suspicious-detection section.
                    networkPms.getSuspiciousDetection().setEnable(isChecked);
                    if (isChecked) {
                        suspiciousTimeItem.setVisibility(View.VISIBLE);
                        suspiciousSensitivityItem.setVisibility(View.VISIBLE);
                    } else {
                        suspiciousTimeItem.setVisibility(View.GONE);
                        suspiciousSensitivityItem.setVisibility(View.GONE);
                    }
                    saveNetworkPms();
                }
                break;
        }
    }

    /**
     * Registers this activity for clicks, toggles and spinner choices, so onPageEvent,
     * onCheckedChanged and onSpinnerItemSelected receive them; it must run after the presenters
     * and views it touches have been created in initViews.
     */
    public final void bindListeners() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alarmOpenBox.setOnClickListener(this);
        notMessageItem.setOnCheckedChangeListener(this);
        messageUploadItem.setOnCheckedChangeListener(this);
        intervalItem.setOnClickListener(this);
        alarmTypeItem.setOnClickListener(this);
        alarmTimeItem.setOnClickListener(this);
        ringItem.setOnClickListener(this);
        detectionDevItem.setOnClickListener(this);
        // Tapping the right-hand part of the row acts like tapping the row.
        detectionDevItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                detectionDevItem.performClick();
            }
        });
        vigilanceItem.setOnClickListener(this);
        remoteCallItem.setOnClickListener(this);

        typePresenter.setListener(this);
        intervalPresenter.setView(this);

        weChatSwitch.setOnCheckedChangeListener(this);
        sensitivitySpinner.setOnItemSelectedListener(motionLevelListener);
        sensitivitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the spinner still handles the touch; only the flag is set.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sensitivityTouched = true;
                }
                return false;
            }
        });
        suspiciousSensitivityItem.setOnItemSelectedListener(this);
        suspiciousTimeItem.setOnItemSelectedListener(this);
    }

    /**
     * Pull-to-refresh only stops the spinner; no data is reloaded.
     */
    public MyListView.RefreshListener refreshListener = new MyListView.RefreshListener() {
        @Override
        public void onRefresh() {
            mainListView.stopRefresh();
        }

        @Override
        public void onLoadMore() {

        }
    };

    public AdapterView.OnItemSelectedListener motionLevelListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Saves only after a touch, so the setSelection calls in applyDetectConfig do not
            // write back, and the flag is cleared after one save.
            if (sensitivityTouched && alarmInfo != null) {
                alarmInfo.Level = getViewIntValue(sensitivitySpinner);
                FunSDK.DevSetConfigByJson(
                        getFunSdkId(), getDevId(), "Detect.MotionDetect",
                        configData.getSendData(
                                appendChannel("Detect.MotionDetect"), alarmInfo),
                        0, 8000, -1);
                sensitivityTouched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Called after each GetAllModeList reply: binds title and arrow clicks, builds the menu
     * adapter and hides the menu once the list has been laid out.
     */
    public final void setupModeList() {
        titleText.setOnClickListener(this);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleText.performClick();
            }
        });
        buildModeMenus();
        modeAdapter = new AlarmModeMenuAdapter(this, modeMenuItems);
        modeMenuList.setAdapter(modeAdapter);
        // setListView and the initial hide are posted so they run after the current layout pass.
        modeMenuList.post(new Runnable() {
            @Override
            public void run() {
                modeAdapter.setListView(modeMenuList);
                updateArrowState(false); // 确保初始状态是隐藏
            }
        });
        modeAdapter.setListener(new AlarmModeMenuAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, final int pos) {
                AppContext.showProgress();
                // Mode ids are built as "00" plus pos + 1, so pos 1 sends "002"; the ChangeMode
                // reply reloads the mode config.
                sendCommandWithoutIndex("ChangeMode", "00" + String.valueOf(pos + 1));
                updateArrowState(false);

            }

            @Override
            public void onTextSubmit(String text, final int pos) {
                AppContext.showProgress();
                modeName = StringUtils.getWholeText(text, 31);
                // Renaming targets mode "003"; the name passes through getWholeText with a limit
                // of 31 and waits in modeName for the reply.
                sendDoorLockCommand("ChangeModeName", "003", modeName, 0);
            }
        });
    }

    /**
     * All settings rows live in one inflated item view that SingleViewAdapter shows as the single
     * row of mainListView, so rows are looked up on that view rather than on the activity.
     */
    public final void initViews() {
        // 标题和箭头
        titleLayout = (RelativeLayout) findViewById(R.id.devset_alarm_title);
        titleText = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.left_iv);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);

        // 主体部分
        mainListView = (MyListView) findViewById(R.id.devset_my_list_view);
        modeMenuList = (ListView) findViewById(R.id.mode_menu_lv);

        // 解析布局view
        View view = LayoutInflater.from(this).inflate(R.layout.devset_alarm_mode_item, mainListView, false);
        ViewGroup viewGroup = (ViewGroup) view;
        translateViews(viewGroup);
        alarmOpenBox = (CheckBox) view.findViewById(R.id.alarm_open);
        // The motion switch stays disabled until applyDetectConfig has loaded the real state.
        alarmOpenBox.setEnabled(false);
        alarmOpenRow = (RelativeLayout) view.findViewById(R.id.alarm_open_rl);
        alarmOpenLayout = (LinearLayout) view.findViewById(R.id.alarm_open_interface_gone);
        messageUploadLayout = (LinearLayout) view.findViewById(R.id.llMessageUploadInterface);
        notMessageItem = (CheckBoxSelectItem) view.findViewById(R.id.not_message);
        messageUploadItem = (CheckBoxSelectItem) view.findViewById(R.id.message_upload);

        intervalItem = (ListSelectItem) view.findViewById(R.id.alarm_interval);
        alarmTypeItem = (ListSelectItem) view.findViewById(R.id.alarm_type);
        alarmTimeItem = (ListSelectItem) view.findViewById(R.id.alarm_time);
        ringItem = (ListSelectItem) view.findViewById(R.id.alarm_mess_ring);
        detectionDevItem = (ListSelectItem) view.findViewById(R.id.alarm_detection_dev);
        vigilanceItem = (ListSelectItem) view.findViewById(R.id.intelligent_vigilance_set);
        remoteCallItem = (ListSelectItem) view.findViewById(R.id.remote_call_alarm_set);

        sensitivityItem = (SpinnerSelectItem) view.findViewById(R.id.alarm_sensitivity);
        sensitivitySpinner = sensitivityItem.getSpinner();
        // Motion sensitivity values are 6, 3 and 1 for High, Middle and Low.
        setSpinnerItems(sensitivitySpinner, levelNames, new int[]{6, 3, 1});

        intervalPresenter = new AlarmSetPresenter(this);
        typePresenter = new AlarmTypeDialog(this, getDevId());
        timePresenter = new AlarmTimePresenter(this);

        detectionDevList = (ListView) view.findViewById(R.id.detection_dev_ll);

        weChatSwitch = (CheckBoxSelectItem) view.findViewById(R.id.weChat_alarm_switch);

        // 可疑人员检测相关视图
        suspiciousSwitch = (CheckBoxSelectItem) view.findViewById(R.id.suspicious_detection_switch);
        suspiciousSwitch.setOnCheckedChangeListener(this);
        suspiciousTimeItem = (SpinnerSelectItem) view.findViewById(R.id.suspicious_detection_time);
        suspiciousTimeSpinner = suspiciousTimeItem.getSpinner();
        suspiciousSensitivityItem = (SpinnerSelectItem) view.findViewById(R.id.suspicious_detection_sensitivity);
        suspiciousSensitivitySpinner = suspiciousSensitivityItem.getSpinner();

        // Listeners are bound only after every view and presenter exists; initRingtoneItem needs
        // ringItem.
        bindListeners();
        initRingtoneItem();

        mainAdapter = new SingleViewAdapter(view);
        // Pull-to-refresh starts off and is turned on by refreshDevList once there are devices to
        // show.
        mainListView.setPullRefreshEnable(false);
        mainListView.setPullLoadEnable(false);
        mainListView.setXListViewListener(refreshListener);
        mainListView.setAdapter(mainAdapter);
    }

    /**
     * Suspicious-person detection views, looked up in initViews and filled by applyDetectConfig
     * only when the device reports suspicious detection support.
     */
    public CheckBoxSelectItem suspiciousSwitch;
    public SpinnerSelectItem suspiciousTimeItem;
    public Spinner suspiciousTimeSpinner;
    public SpinnerSelectItem suspiciousSensitivityItem;
    public Spinner suspiciousSensitivitySpinner;
    public String[] suspiciousTimeTexts;

    /**
     * Requests the lock list and shows the detection rows only with door-lock support; the reply
     * rebuilds doorLockList in sdkResultCallback.
     */
    public final void requestDoorLockList() {
        if (doorLockSupported) {
            AppContext.showProgress();
            sendCommandWithoutIndex("GetAllDevList", "");
            detectionDevList.setVisibility(View.VISIBLE);
            detectionDevItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowPushGuide() {
        ListenerHelper.showGuide(this);
    }
}
