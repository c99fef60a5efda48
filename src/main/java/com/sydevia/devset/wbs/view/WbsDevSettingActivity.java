/*
 * Device settings screen for the device given by getDevId(). It builds the setting rows, logs into
 * the device, then sends config reads and commands through FunSDK and fills the rows as the
 * replies arrive in OnFunSDKResult. Startup runs initViews, then findViews, initDevice and
 * queryCloudAbility. A successful login in onLoginResult shows the channel list, starts channel
 * and IoT status updates and calls requestDeviceConfigs. From there the SystemInfo reply triggers
 * the MultiLanguage query, and that reply builds the language spinner and asks for the current
 * language. Row taps go through onViewClick, and the gateway, IoT status and firmware managers
 * report back through the listener methods that onDestroy unregisters.
 */
package com.sydevia.devset.wbs.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity2;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.TimeTextView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.RelayModeSwitchActivity;
import com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.IotGatewayManager;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.IotStatusManager;
import app.jalsazo.LoginListenerHelper;
import app.devset.DevSettingPresenter;
import app.devsetui.DevSettingView;
import app.channel3.ChannelListAdapter;
import app.channel3.GatewayListAdapter;
import bytes.ByteUtils;
import app.event.PageEvent;
import permission.DeviceInfo;
import common.ClickDebouncer;
import common.DeviceUtils;
import loading.LoadingDialog;
import app.store.PrefsStore;
import app.share.presenter.ShareModel;
import app.util.DeviceFeatures;
import app.util.NetworkUtils;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import doorlock.ui.DoorLockSdkManager;
import firmware.upgrade.FirmwareInfoManager;
import alarm.push.StateListener;
import app.jalsazo.DeviceChannelStateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the adapter, status, login and firmware callback interfaces itself, so
 * every listener registration below passes this. onDestroy removes the firmware, gateway and IoT
 * status registrations again.
 */
public class WbsDevSettingActivity extends BaseActivity2<DevSettingPresenter>
        implements ChannelListAdapter.ChannelListener,
        GatewayListAdapter.GatewayListener, StateListener, DevSettingView,
        IotStatusManager.StatusListener, IotGatewayManager.GateWayCallback,
        DeviceLoginHandler.LoginListener, FirmwareInfoManager.FirmwareCallback {
    public XTitleBar titleBar;
    /**
     * Setting rows found in findViews. Most are wired to onViewClick through
     * setOnClickListener(this); languageItem instead gets its own click handler in
     * initLanguageSpinner.
     */
    public ListSelectItem devNameItem, psdManageItem, storageManageItem,
            cloudStorageItem, alertItem, timeZoneItem, aboutItem,
            languageItem, relayModeItem, channelListItem, iotListItem, advanceItem;
    public LinearLayout iotLayout;
    public RelativeLayout iotListLayout, channelLayout;
    /**
     * Sits inside the time-zone row's extra view. It is seeded with a time and started from an
     * OPTimeQuery reply, or from the phone clock after an OPTimeSetting reply or a failed query.
     */
    public TimeTextView timeSyncView;
    public TextView timeZoneText;
    public RecyclerView channelRecycler;
    public ImageView addIotImage;
    public ChannelListAdapter channelAdapter;
    /**
     * Last parsed SystemInfo. enableAboutTip enables the reset button only once this is non-null.
     */
    public SystemInfoBean systemInfo;
    /**
     * Last parsed SystemFunction. Its OtherFunction flags decide the channel delete and add icons
     * and whether relay mode is read.
     */
    public SystemFunctionBean systemFunction;
    /**
     * Parsed General.Location, null until that reply parses. It is read when the time zone is
     * shown, to append the summer-time label, and passed to setDeviceLocation on time sync.
     */
    public LocationBean locationInfo;
    /**
     * One parser is reused for every typed reply. getObj returns what the latest getDataObj call
     * parsed, so each cast must match the class passed just before it.
     */
    public HandleConfigData dataParser = new HandleConfigData<>();
    /**
     * Set for shared devices in initDevice and never set back to false here. While true it makes
     * onViewClick return early for the name row.
     */
    public boolean readOnly;
    /**
     * Both managers are assigned only when the device type passes DeviceFeatures.isExtendedCode
     * and stay null otherwise, which is why every gateway call below checks for null.
     */
    public IotGatewayManager gatewayManager;
    public IotStatusManager iotStatusManager;
    public GatewayListAdapter iotAdapter;
    // 设备登录处理
    public DeviceLoginHandler deviceLoginHandler;
    // 多语言-设备支持的语言列表
    public String[] languages;
    /**
     * Filled by initLanguageSpinner with positions 0..n-1 as values, so a selected value is an
     * index into languages.
     */
    public ExtraSpinner<Integer> languageSpinner;
    // 多语言-当前选中的语言 通过 DevGetConfigByJson获取到
    public JSONObject languageConfig;
    /**
     * Recreated on every initDevice run. Only the reset dialog fills it and sends it under
     * OPDefaultConfig.
     */
    public DefaultConfigBean defaultConfig;
    /**
     * Reset button. It starts disabled in findViews and is enabled by enableAboutTip after
     * SystemInfo parses.
     */
    public Button aboutTipButton;

    /**
     * Reports through onFirmwareInfo and is unregistered and nulled in onDestroy.
     */
    public FirmwareInfoManager firmwareManager;

    /**
     * The presenter receives this activity, which also implements DevSettingView.
     */
    @Override
    public DevSettingPresenter createViewModel() {
        return new DevSettingPresenter(this);
    }

    @Override
    public boolean needWakeupDevice() {
        return false;
    }

    /**
     * Only marks the page stale. onResume clears the flag and reruns initDevice.
     */
    public void onCreateOnceMore() {
        needsRefresh = true;
    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return true;
    }

    /**
     * The permission and page-event callbacks below do nothing on this screen.
     */
    @Override
    public void onPermissionResult(boolean goSettings, DeviceInfo deviceInfo) {}

    @Override
    public void onPermissionGranted(DeviceInfo permissionInfo) {}

    @Override
    public void onPermissionDenied(DeviceInfo permissionInfo) {}

    @Override
    public void onPageEventStart(PageEvent event) {}

    @Override
    public void onPageEventEnd(PageEvent event) {}

    @Override
    public void onPageEventResult(boolean success, PageEvent event) {}

    /**
     * Order matters: findViews must run first because initDevice writes to titleBar, aboutItem and
     * devNameItem, and queryCloudAbility later toggles cloudStorageItem.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_dev_set);

        findViews();
        initDevice();
        queryCloudAbility();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Besides binding views, it sets the row visibility that needs no device reply. The alert row
     * follows the account login state. The password row shows only with modify-password permission
     * and an empty local encryption token for the device.
     */
    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        // The back arrow goes through handleBack, so an open language list is collapsed instead of
        // the page closing.
        titleBar.setLeftClick(() -> handleBack());
        devNameItem = (ListSelectItem) findViewById(R.id.lsi_modify_dev_name);
        psdManageItem = (ListSelectItem) findViewById(R.id.psd_manage);
        timeZoneItem = (ListSelectItem) findViewById(R.id.lsi_time_zone);
        storageManageItem = (ListSelectItem) findViewById(R.id.storage_manage);
        alertItem = (ListSelectItem) findViewById(R.id.lsi_alert_set);
        cloudStorageItem = (ListSelectItem) findViewById(R.id.storage_cloud);
        aboutItem = (ListSelectItem) findViewById(R.id.general);
        languageItem = (ListSelectItem) findViewById(R.id.lsi_device_language);
        relayModeItem = (ListSelectItem) findViewById(R.id.lsi_relay_mode);
        advanceItem = (ListSelectItem) findViewById(R.id.lsi_advance_set);
        iotListItem = (ListSelectItem) findViewById(R.id.lsi_iot_list);
        channelListItem = (ListSelectItem) findViewById(R.id.lsi_chn_list);

        iotLayout = (LinearLayout) findViewById(R.id.ll_iot_list);
        channelLayout = (RelativeLayout) findViewById(R.id.ll_chn_list);
        iotListLayout = (RelativeLayout) findViewById(R.id.layout_iot_list);
        // These two views live inside the time-zone row's right extra view, so timeZoneItem must
        // be found before them.
        timeSyncView = (TimeTextView)timeZoneItem.getRightExtraView().findViewById(R.id.tt_sync_time);
        timeZoneText = (TextView)timeZoneItem.getRightExtraView().findViewById(R.id.tv_time_zone);


        aboutTipButton = (Button)findViewById(R.id.about_tip);
        timeZoneItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        devNameItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        alertItem.setOnClickListener(this);
        cloudStorageItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        relayModeItem.setOnClickListener(this);
        iotListItem.setOnClickListener(this);
        channelListItem.setOnClickListener(this);
        advanceItem.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        // Reset stays disabled until a SystemInfo reply has been parsed.
        setViewEnabled(R.id.about_tip, false);
        aboutTipButton.setOnClickListener(this);

        if (DataCenter.getInstance().isLoggedIn(this)) {
            alertItem.setVisibility(View.VISIBLE);
        } else {
            alertItem.setVisibility(View.GONE);
        }
        if(DataCenter.getInstance().hasModifyPwdPermission(getDevId())
        && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))){
            psdManageItem.setVisibility(View.VISIBLE);
        }else{
            psdManageItem.setVisibility(View.GONE);
        }
        // Both list setups look up their own RecyclerView and register this activity as the
        // adapter listener; initIotList also wires the add icon into onViewClick.
        initChannelList();
        initIotList();
    }

    /**
     * Can run several times: from initViews, from onStatusChanged(int), and from onResume when
     * needsRefresh is set. Each run shows a loading dialog that the next OnFunSDKResult dismisses,
     * queries firmware info, and starts a new login whose result arrives in onLoginResult or
     * onLoginCancelled.
     */
    public final void initDevice() {
        LoadingDialog.of(this).show();

        firmwareManager = FirmwareInfoManager.getInstance(this);
        firmwareManager.queryFirmwareInfo(getDevId());

        deviceLoginHandler = new DeviceLoginHandler(this);
        // The second argument is true here as in the re-login of onDeviceDeleted.
        deviceLoginHandler.startLogin(getDevId(), true);

        titleBar.setTitleText(FunSDK.TS("local_dev_set"));

        // 判断设备支持的能力
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        // A device not found in DataCenter skips all type-specific setup. The gateway managers
        // stay null and the about title keeps its layout text.
        if (deviceInfo != null) {
            if (DeviceFeatures.isExtendedCode(deviceInfo.st_7_nType)) {
                gatewayManager = IotGatewayManager.getInstance();
                iotStatusManager = IotStatusManager.getInstance();
                iotStatusManager.addListener(this);
            }
            if (DeviceFeatures.isSpecialCode(deviceInfo.st_7_nType)) {
                aboutItem.setTitle(FunSDK.TS("TR_About_Wbs"));
            } else {
                aboutItem.setTitle(FunSDK.TS("About_Device"));
            }
            // 分享设备
            if (deviceInfo.isSharedDev()) {
                devNameItem.setRightImageVisibility(View.GONE);
                // Shared devices hide the rename arrow and are treated as read-only for renaming.
                readOnly = true;
            }
        }
        // A fresh bean on every run, so each reset starts from a new object.
        defaultConfig = new DefaultConfigBean();
    }

    /**
     * 多语言-初始化语言选择器
     */
    public final void initLanguageSpinner() {
        // Initialize an array of strings and integers for languages and their positions.
        String[] language = new String[languages.length];
        // Requires languages to be non-null; the MultiLanguage reply sets it just before calling
        // this. Display text is the translated code and the value is its position, so a list of
        // three codes gives values 0, 1 and 2.
        Integer[] position = new Integer[languages.length];
        // Assign values to the language and position arrays.
        for (int i = 0; i < languages.length; ++i) {
            position[i] = i;
            language[i] = FunSDK.TS(languages[i]);
        }
        // The row's own spinner is filled here. The item listener lambda casts the value back to
        // Integer because it arrives untyped.
        languageSpinner= languageItem.getExtraSpinner();
        languageSpinner.initDataAt(language, position, R.layout.xm_ui_item_extraspinner_cz);
        // Tapping the row only expands or collapses it; the choice is sent to the device from
        // onLanguageSelected.
        this.languageItem.setOnClickListener(this::onLanguageClicked);
        this.languageItem.setOnExtraSpinnerItemListener((i, k, v) -> onLanguageSelected(i, k, (Integer) v));
    }

    /**
     * 多语言-语言被点击的回调
     */
    private void onLanguageClicked(View v) {
       // Expanding and collapsing the list is left to the row itself.
       this.languageItem.refreshCollapseState();
    }

    /**
     * 多语言-语言被选中的回调
     */
    private void onLanguageSelected(int itemPosition, String itemKey, Integer index) {
        // Both fields are null until the MultiLanguage and General.Location.Language replies
        // arrive, so a selection made before then is ignored.
        if(languageConfig == null || languages == null){
            return;
        }
        // 更新JSON中的语言配置
        languageConfig.put("General.Location.Language", languages[index]);
        // This helper stays up until a set-result reply named General.Location.Language dismisses
        // it and shows Save_Success or passes the error to ErrorManager.
        getHelper().show();
        // The whole JSON object read from the device is sent back with only the language key
        // replaced, so any other keys it held are written back unchanged.
        FunSDK.DevSetConfigByJson(
                getFunSdkId(),
                getDevId(),
                "General.Location.Language",
                languageConfig.toJSONString(),
                0,
                8000,
                0
        );
    }

    /**
     * 处理左上角返回按钮点击事件
     */
    private void handleBack() {
        // 语言选项展开时，只收起选项，不退出页面
        if (languageItem.isLeftImageVisible()) {
            // The row's left image serves as the sign that the list is open; in that case back
            // only collapses it.
            languageItem.setCollapsed(true);
            return;
        }
        // 选项未展开时，正常退出页面
        finish();
    }
    /**
     * Reports for other ids are ignored. A non-null info puts the new-version text on the about
     * row; a null one clears it to an empty string.
     */
    @Override
    public void onFirmwareInfo(String id, DevFirmwareInfoBean firmwareInfo) {
        if(StringUtils.contrast(id,getDevId())){
            String text = "";
            if(firmwareInfo != null){
                text = FunSDK.TS("new_version");
            }
            aboutItem.setRightText(text);
        }
    }

    /**
     * Deletion starts only after the user confirms. onRemoteCtrlResult later hides the loading and
     * reloads the list on success.
     */
    @Override
    public void onGatewayDelete(IOTGateWay gateWay) {
        // 设置显示提示
        AppDialogs.showConfirmCancelDismissDialog(this,FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showLoading(true);
                if (gatewayManager != null) {
                    gatewayManager.deleteRemoteCtrl(getDevId(), gateWay.getDevID(), WbsDevSettingActivity.this);
                }
            }
        },null);
    }

    /**
     * Opens a rename dialog limited to 32 characters with the current name prefilled. Blank or
     * whitespace-only input shows a toast and sends nothing. Otherwise the name is set on the
     * gateway object before sendGateWayCommand, and onGateWayResult reports the outcome and
     * reloads the list.
     */
    @Override
    public void onGatewayClicked(IOTGateWay gateWay, int index) {
        AppDialogs.showEditDialogWithOptions(this,FunSDK.TS("TR_Modify_alarm_name"), "", gateWay.getName(), gateWay.getName(), 32, new EditTextDialog.OnEditConfirmListener() {
            @Override
            public void onConfirm(String newText) {
                if (StringUtils.isStringNULL(newText) || StringUtils.isStringNULL(newText.trim())) {
                    Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                } else {
                    showLoading(true);
                    gateWay.setName(newText);
                    if (gatewayManager != null) {
                        gatewayManager.sendGateWayCommand(getDevId(), gateWay, index, WbsDevSettingActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Updates for any other device id are dropped. isWakeupSuccess is set on every matching
     * update, even when there is no adapter.
     */
    @Override
    public void onChannelState(String devId, int channel, int state, boolean updated) {
        if (!StringUtils.contrast(viewModel.getDevId(), devId)) {
            return;
        }
        if (channelAdapter != null) {
            channelAdapter.updateChannelState(channel, state);
        }
        isWakeupSuccess = true;
    }

    /**
     * Single dispatcher for every view registered with setOnClickListener(this). Branches that
     * only open a page set intent and fall through to the shared startActivity at the end.
     * Branches with dialogs, toggles or async checks leave intent null or return early.
     */
    @Override
    public void onViewClick(int viewId) {
        Intent intent = null;
        if (viewId == R.id.lsi_modify_dev_name) {
            if (readOnly) {
                return;
            }
            // Taps on the name row are dropped while ClickDebouncer reports this id as debounced,
            // so dialogs do not stack.
            if(ClickDebouncer.getInstance().isDebounced(viewId)){
                return;
            }
            AppDialogs.showEditDialogWithOptions(this,FunSDK.TS("modify_dev_name"), FunSDK.TS("devname_null"),
                    "", devNameItem.getRightText(), 32, new EditTextDialog.OnEditConfirmListener() {
                        @Override
                        public void onConfirm(String newText) {
                            // Blank or whitespace-only names are silently ignored; the dialog
                            // gives no feedback.
                            if (StringUtils.isStringNULL(newText)
                                    || StringUtils.isStringNULL(newText.trim())) {
                                return;
                            }
                            // The row shows the new name before the presenter finishes renaming.
                            // onResume later reads it again from viewModel.getDevName().
                            showLoading(true);
                            // 更新设备名ListSelectItem的显示
                            devNameItem.setRightText(newText);
                            viewModel.renameDevice(newText);
                        }
                    });
        } else if (viewId == R.id.psd_manage) {
            intent = new Intent(this, DevPsdManageActivity.class);
        }
        else if (viewId == R.id.storage_manage) {
            intent = new Intent(this, DevStorageSettingActivity.class);
        } else if (viewId == R.id.lsi_advance_set) {
            intent = new Intent(this, WbsAdvanceSettingActivity.class);
        } else if (viewId == R.id.general) {
            intent = new Intent(this, DevAboutSettingActivity.class);
        } else if (viewId == R.id.storage_cloud) {
            // Network type 0 is treated as offline: a toast is shown and nothing else happens.
            if (NetworkUtils.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }
            // Either key reported as supported counts as cloud support in the check below.
            boolean isSupportCloud = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.service.support", false, null);
            boolean isSupportCloudVid = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.vid.support", false, null);
            // The cloud page is tried for the master account whatever the support, and for anyone
            // when neither key is supported. A non-master user whose device has either key only
            // sees the Cloud_Storage_Tip toast. Example: non-master with xmc.service.support true
            // gives false || false, so the else branch runs.
            if (ShareModel.isMasterAccount(this,getDevId()) || !(isSupportCloud || isSupportCloudVid)) {
                // A fresh ability query must return a non-null map before any page opens; a null
                // map opens nothing.
                AbilityManager.getInstance().queryAbilities(this, getDevId(),false,new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> ability) {
                        if (ability != null) {
                            try {
                                Intent pageIntent;
                                // DeviceUtils.useNewCloudPage picks between the two web pages, and
                                // both receive the same three extras.
                                if (DeviceUtils.useNewCloudPage()) {
                                    pageIntent = new Intent(WbsDevSettingActivity.this, CloudWebActivity.class);
                                } else {
                                    pageIntent = new Intent(WbsDevSettingActivity.this, OldCloudWebActivity.class);
                                }
                                pageIntent.putExtra("is_activity_destroy_sleep_dev",true);
                                pageIntent.putExtra("devId", getDevId());
                                pageIntent.putExtra("routing","index");
                                startActivity(pageIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
            }
        } else if (viewId == R.id.lsi_alert_set) {
            intent = new Intent(this, WbsSmartAlertSetActivity.class);
        } else if (viewId == R.id.lsi_time_zone) {
            // After confirmation the location is written first and the time synced next. When a
            // reply named OPTimeSetting arrives, OnFunSDKResult restarts the clock and reads
            // System.TimeZone again.
            AppDialogs.showConfirmCancelDismissDialog(this,FunSDK.TS("confirm_syn_time"), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    setDeviceLocation(getFunSdkId(), getDevId(), locationInfo);
                    syncDeviceTime(getFunSdkId(), getDevId());
                }
            },null);
        } else if (viewId == R.id.lsi_relay_mode) {
            intent = new Intent(this, RelayModeSwitchActivity.class);
        } else if (viewId == R.id.iv_add_iot) {
            intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
            // The add icon wired in initIotList opens the scan page with Add_Dev_Type 9.
            intent.putExtra("Add_Dev_Type", 9);
        } else if (viewId == R.id.lsi_iot_list) {
            // Toggles the IoT list. Right image 1 with a bottom line marks it open and 0 without
            // one marks it closed, the same pair that onGateWayListLoaded applies.
            if (iotListLayout.getVisibility() != View.VISIBLE) {
                iotListLayout.setVisibility(View.VISIBLE);
                iotListItem.setRightImage(1);
                iotListItem.setShowBottomLine(true);
            } else {
                iotListLayout.setVisibility(View.GONE);
                iotListItem.setRightImage(0);
                iotListItem.setShowBottomLine(false);
            }
        } else if (viewId == R.id.lsi_chn_list) {
            // Same toggle as the IoT list, but it hides the RecyclerView itself instead of a
            // wrapping layout.
            if (channelRecycler.getVisibility() != View.VISIBLE) {
                channelRecycler.setVisibility(View.VISIBLE);
                channelListItem.setRightImage(1);
                channelListItem.setShowBottomLine(true);
            } else {
                channelRecycler.setVisibility(View.GONE);
                channelListItem.setRightImage(0);
                channelListItem.setShowBottomLine(false);
            }
        } else if (viewId == R.id.reboot_dev) {
            AppDialogs.showConfirmCancelDismissDialog(this,FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reboot is sent as an OPMachine command with Action set to Reboot. Without
                    // waiting for a reply, finishOthersExcept is told to keep MainActivity and
                    // MainActivity is started.
                    JSONObject machineObj = new JSONObject();
                    machineObj.put("Action", "Reboot");
                    String jsonString = HandleConfigData.getSendData("OPMachine", "0x01", machineObj);
                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, jsonString.getBytes(), -1, 0);
                    Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                    ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                    startActivity(new Intent(WbsDevSettingActivity.this, MainActivity.class));
                }
            },null);
        } else if (viewId == R.id.about_tip) {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The helper is made non-cancelable while the reset is pending. This request
                    // passes 20000 where the other requests here pass 8000.
                    getHelper().show();
                    getHelper().setCancelable(false);
                    // setAllConfig(1) is set on the bean before getSendData wraps it under
                    // OPDefaultConfig with 0x1.
                    defaultConfig.setAllConfig(1);
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "OPDefaultConfig",
                            HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig),
                            -1, 20000, 0);
                }
            }, null);
        }
        // Only the plain navigation branches reach here with a non-null intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Shows the outcome and hides the loading, then logs in again with a separate listener so the
     * channel list can be rebuilt from DataCenter's device info.
     */
    @Override
    public void onDeviceDeleted(boolean success) {
        Toast.makeText(this, FunSDK.TS(success ? "Delete_dev_s" : "delete_f"), Toast.LENGTH_LONG).show();
        showLoading(false);

        // This anonymous listener is not the activity, so its login result does not pass through
        // onLoginResult and requests no configs.
        new DeviceLoginHandler(new DeviceLoginHandler.LoginListener(){
            @Override
            public Context getContext() {
                return WbsDevSettingActivity.this;
            }
            @Override
            public void onLoginResult(String devId, boolean success, int errorCode) {
                if (success) {
                    if (channelAdapter != null) {
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                        if (deviceInfo != null) {
                            channelAdapter.setChannels((ArrayList<ChannelInfoBean>) deviceInfo.getChnInfos());
                            // 在适配器设置完数据后，立即更新所有通道的状态，让适配器状态与全局管理器同步
                            for (int i = 0; i < deviceInfo.getChnInfos().size(); i++) {
                                // States are copied by index from the channel state manager right
                                // after setChannels, so the new rows match it; three channels call
                                // updateChannelState for 0, 1 and 2.
                                channelAdapter.updateChannelState(i, mChannelStateManager.getState(devId, i));
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoginCancelled() {
                // A cancelled re-login passes this listener to LoginListenerHelper.attach.
                LoginListenerHelper.attach(this);
            }

            // The re-login shows no loading of its own.
            @Override
            public void showLoading(boolean load) {

            }
        }).startLogin(getDevId(),true);

    }

    /**
     * Failed logins do nothing here. On success the IoT section is shown only for isExtendedCode
     * types with both managers set, while the channel section is always shown and filled. The
     * channel state manager is registered once, and then every device config is requested.
     */
    @Override
    public void onLoginResult(String devId, boolean success, int errorCode) {
        if (success) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
            if (deviceInfo != null && DeviceFeatures.isExtendedCode(deviceInfo.st_7_nType)) {
                if (iotStatusManager != null && gatewayManager != null) {
                    iotStatusManager.startUpload(getDevId());
                    iotLayout.setVisibility(View.VISIBLE);
                    gatewayManager.requestGateWay(getDevId(), this);
                }
            }

            channelLayout.setVisibility(View.VISIBLE);
            if (channelAdapter != null) {
                SDBDeviceInfo deviceInfo1 = DataCenter.getInstance().getDeviceByMac(getDevId());
                if (deviceInfo1 != null) {
                    channelAdapter.setChannels((ArrayList<ChannelInfoBean>) deviceInfo1.getChnInfos());
                }
            }
            // The null check keeps the listener registration to one, even though login can succeed
            // many times.
            if (mChannelStateManager == null) {
                mChannelStateManager = DeviceChannelStateManager.getInstance();
                mChannelStateManager.addStateListener(this);
            }
            if (mChannelStateManager != null) {
                // Connection state is requested before uploads start, and later updates come back
                // through onChannelState.
                mChannelStateManager.requestConfig(getDevId());// 请求连接状态
                mChannelStateManager.startUpload(this, getDevId());
            }
            // Starts the chain of replies handled in OnFunSDKResult.
            requestDeviceConfigs();
        }
    }

    /**
     * Every result first dismisses the loading dialog from initDevice. Results are split by
     * msg.what into three handled cases, and inside each by msgContent.str, the request name. Any
     * exception from parsing is caught and printed, and the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 收到返回以后，关闭转菊花
        LoadingDialog.of(this).dismiss();
        try {
            switch (msg.what) {
                // This case handles the replies named SystemInfo, SystemFunction,
                // General.Location, System.TimeZone, General.Location.Language and
                // WIFINVR.BaseStationMode. A negative arg1 goes to ErrorManager as a login error
                // and nothing else in the case runs.
                case 5128: {
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, this);
                        return 0;
                    }
                    // Checked on every successful reply in this case, whatever its name. The
                    // network setting row appears when GetPellaNia gives a positive value for
                    // NetServerFunction/WifiModeSwitch.
                    if (FunSDK.GetPellaNia(getDevId(), "NetServerFunction/WifiModeSwitch") > 0) {// 网络模式切换
                        findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                    }
                    // 返回系统信息，再查询设备支持的语言
                    if (msgContent.str.equals("SystemInfo")) {
                        if (msgContent.pData != null) {
                            // systemInfo is replaced only when parsing succeeds, and its serial
                            // number is passed to DataCenter along with the info and arg2.
                            if (dataParser.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) dataParser.getObj();
                                // 设置系统信息
                                DataCenter.getInstance().setDeviceStateWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                                enableAboutTip();
                            }
                        }
                        // MultiLanguage is queried after every SystemInfo reply, even one with no
                        // payload or a failed parse, so the language row can still appear.
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                    } else if (msgContent.str.equals("SystemFunction")) {// 返回系统功能
                        if (msgContent.pData != null) {
                            if (dataParser.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                systemFunction = (SystemFunctionBean) dataParser.getObj();
                                // 显示删除/添加图标
                                if(channelAdapter != null){
                                    // The two OtherFunction flags decide whether channel rows show
                                    // delete and add icons.
                                    channelAdapter.setShowDeleteIcon(systemFunction.OtherFunction.SupportAPPDeleteDigitalChannel);
                                    channelAdapter.setShowAddIcon(systemFunction.OtherFunction.SupportAPPCtrlWifiNVRPairIPC);
                                }
                                // 支持切换时获取中继模式
                                if (systemFunction.OtherFunction.SupprotBaseStationModeChange) {
                                    // Relay mode is read only when the device reports it can
                                    // change base station mode; otherwise this reply leaves the
                                    // relay row alone.
                                    FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location")) {// 位置信息
                        // If parsing fails, locationInfo keeps its earlier value.
                        if (dataParser.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            locationInfo = (LocationBean) dataParser.getObj();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                        if (dataParser.getDataObj(ByteUtils.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                            TimeZoneBean timeZoneBean = (TimeZoneBean) dataParser.getObj();
                            if (timeZoneBean != null) {
                                // The row becomes visible only once a time zone parses, and
                                // timeMin goes through formatTimeZone. Summer_Time is appended in
                                // brackets when StringUtils.contrast holds for the location's
                                // dSTRule and On. Without a location the plain zone is shown.
                                timeZoneItem.setVisibility(View.VISIBLE);
                                if (locationInfo != null) {
                                    if(StringUtils.contrast(locationInfo.getdSTRule(),"On")){
                                        timeZoneText.setText(formatTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    }else
                                        timeZoneText.setText(formatTimeZone(timeZoneBean.timeMin));
                                } else {
                                    timeZoneText.setText(formatTimeZone(timeZoneBean.timeMin));
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {// 多语言-获取设备语言的回调
                        // The whole parsed object is kept in languageConfig because
                        // onLanguageSelected edits it and sends it back.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {// 必须要判断空
                            String fullResponse = ByteUtils.bytesToString(msgContent.pData);
                            JSONObject jsonResponse = JSON.parseObject(fullResponse);
                            languageConfig = jsonResponse;
                            String language = jsonResponse.getString("General.Location.Language");
                            if (languages != null) {
                                // The device's current code is matched against the supported list.
                                // A current code equal to languages[2] sets the spinner to 2 and
                                // shows the translated name, while no match leaves both unchanged.
                                // If the list has not arrived yet, only languageConfig is stored.
                                for (int i = 0; i < languages.length; i++) {
                                    if (languages[i].equals(language)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.contrast("WIFINVR.BaseStationMode", msgContent.str)) {// 中继模式
                        HandleConfigData<BaseStationMode> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), BaseStationMode.class)) {
                            BaseStationMode info = data.getObj();
                            // Modes 1 and 2 show the relay row, mode 3 hides it, and any other
                            // value leaves it as it was.
                            if (info.getBaseStaMode() == 1 || info.getBaseStaMode() == 2) {
                                relayModeItem.setVisibility(View.VISIBLE);
                            } else if (info.getBaseStaMode() == 3) {
                                relayModeItem.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
                // This case handles the replies named OPTimeSetting, General.Location.Language and
                // OPDefaultConfig.
                case 5129: {
                    if (msgContent.str.equals("OPTimeSetting")) {
                        // Restarts the clock from the phone's current time in milliseconds and
                        // reads System.TimeZone again so the zone text is refreshed.
                        timeSyncView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        timeSyncView.start();
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    } else
                        // 多语言-配置语言后返回的回调
                        if (StringUtils.contrast(msgContent.str, "General.Location.Language")) {
                            // Dismisses the helper shown in onLanguageSelected before reporting
                            // the outcome.
                            getHelper().dismiss();
                            if (msg.arg1 < 0) {
                                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            } else {
                                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                            }
                        } else
                            if (msgContent.str.equals("OPDefaultConfig")) {
                                // On success, device types that PrefsStore.isSupportedCode does
                                // not accept are also sent the OPMachine reboot, while accepted
                                // types just get the plain success toast. Both paths then keep
                                // only MainActivity and open it.
                                if(msg.arg1 < 0){
                                    ErrorManager.getInstance().handleError(msg.what,msg.arg1,msgContent.str,true);
                                }else{
                                    // 按设备类型决定是否下发重启
                                    if (!PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(getDevId()))) {
                                        JSONObject machineObj = new JSONObject();
                                        machineObj.put("Action", "Reboot");
                                        String jsonString = HandleConfigData.getSendData("OPMachine", "0x01", machineObj);
                                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, jsonString.getBytes(), -1, 0);
                                        Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                                    }
                                    ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                                    startActivity(new Intent(this, MainActivity.class));
                                }
                            }
                }
                break;
                // This case handles the OPTimeQuery and MultiLanguage command replies.
                case 5131: {
                    if (msg.arg1 >= 0) {
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            // The time string is parsed with the phone's default time zone. A
                            // value not in the yyyy-MM-dd HH:mm:ss shape makes parse throw, which
                            // lands in the outer catch.
                            String time = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getString("OPTimeQuery");
                            if (time != null) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                timeSyncView.setDevSysTime(format.parse(time).getTime());
                                timeSyncView.start();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "MultiLanguage")) {
                            // 多语言-获取设备支持的语言列表
                            JSONArray array = (JSONArray) JSON.parseObject(ByteUtils.bytesToString(msgContent.pData))
                                    .get("MultiLanguage");
                            if (array != null && array.size() > 0) {
                                // A non-empty list builds the spinner and shows the row before the
                                // current language is requested, because that reply needs
                                // languages to find the index.
                                languages = array.toArray(new String[array.size()]);
                                initLanguageSpinner();
                                languageItem.setVisibility(View.VISIBLE);
                                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            }
                        }
                    } else {
                        // On failure an OPTimeQuery still starts the clock from the phone's time.
                        // Every failure in this case is then passed to ErrorManager.
                        if (StringUtils.contrast(msgContent.str, "OPTimeQuery")) {
                            timeSyncView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            timeSyncView.start();
                        }
                        ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, this);
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The cloud row shows only when the map has xmc.service.support set to true and the user has
     * view permission for the cloud web page; a missing key counts as false. The value is cast to
     * boolean, so it must be a Boolean in the map.
     */
    public final void setCloudVisibility(Map<String, Object> ability) {
        boolean isSupportCloud = false;
        if (ability.containsKey("xmc.service.support")) {
            isSupportCloud = (boolean) ability.get("xmc.service.support");
        }
        if (isSupportCloud) {
            if(DataCenter.getInstance().hasViewCloudWebPermission(getDevId())){
                cloudStorageItem.setVisibility(View.VISIBLE);
            }else {
                cloudStorageItem.setVisibility(View.GONE);
            }
        } else {
            cloudStorageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after SystemInfo parses, so reset is only usable once device info is known.
     */
    public final void enableAboutTip() {
        if (systemInfo != null) {
            setViewEnabled(R.id.about_tip, true);
        }
    }

    /**
     * Sends all reads at once without waiting. Each reply is matched by name, so arrival order
     * only matters for System.TimeZone, which uses locationInfo only if General.Location has
     * already arrived.
     */
    public final void requestDeviceConfigs() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location", 1024, -1, 8000, 0);
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
        viewModel.refreshConfigs();
    }

    /**
     * Asks only for the xmc.service abilities at startup; a null map leaves the cloud row
     * unchanged.
     */
    public final void queryCloudAbility() {
        AbilityManager.getInstance().queryAbilities(this, getDevId(), true,new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> ability) {
                if (ability == null) return;
                setCloudVisibility(ability);
            }
        }, "xmc.service");
    }

    /**
     * Without rv_chn_list in the layout, channelAdapter stays null and every channel update in
     * this class is skipped.
     */
    public final void initChannelList() {
        channelRecycler = (RecyclerView) findViewById(R.id.rv_chn_list);
        if (channelRecycler != null) {
            channelRecycler.setLayoutManager(new LinearLayoutManager(this));
            channelAdapter = new ChannelListAdapter(channelRecycler);
            channelAdapter.setListener(this);
            channelRecycler.setAdapter(channelAdapter);
        }
    }

    /**
     * The add icon is wired to onViewClick and leads to the scan branch. The adapter is created
     * only when rv_iot_list exists.
     */
    public final void initIotList() {
        RecyclerView iotRecycler = (RecyclerView) findViewById(R.id.rv_iot_list);
        addIotImage = (ImageView) findViewById(R.id.iv_add_iot);
        addIotImage.setOnClickListener(this);
        if (iotRecycler != null) {
            iotRecycler.setLayoutManager(new LinearLayoutManager(this));
            iotAdapter = new GatewayListAdapter();
            iotAdapter.setListener(this);
            iotRecycler.setAdapter(iotAdapter);
        }
    }

    /**
     * 设备状态回调
     */
    @Override
    public void onStatusChanged(int state) {
        // Any device state change reruns the whole initDevice flow, including a new login and
        // loading dialog.
        initDevice();
    }

    /**
     * IOT在线状态回调-----> 在线/离线
     */
    @Override
    public void onStatusChanged(String parentId, String devid, String mac, String opPlatAuthData,
                                String opPlatOfflineTime, String opPlatOutAuthorizationTime, int status) {
        // Only status for IoT devices under this device reaches the list, and devid picks the row
        // to update.
        if (StringUtils.contrast(parentId, getDevId())) {
            if (iotAdapter != null) {
                iotAdapter.setOnlineState(devid, status);
            }
        }
    }

    /**
     * Coming back from a sub page refreshes what it may have changed. Channel rows redraw, the
     * gateway list reloads if the IoT section is shown, and relay mode is read again if its row is
     * visible.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        if (iotLayout.getVisibility() == View.VISIBLE) {
            if (gatewayManager != null) {
                gatewayManager.requestGateWay(getDevId(), this);
            }
        }
        if (relayModeItem.getVisibility() == View.VISIBLE) {
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void onChannelSelected(int position) {
        // Every position opens the wireless pairing guide, and the position itself is not passed
        // on.
        startPageWithDevId(WirelessPairingGuideActivity.class);
    }

    /**
     * The index is stored in both the presenter and DataCenter before channel settings open. That
     * page gets the device id and whether isIdrChannel holds for the index.
     */
    @Override
    public void onChannelUnavailable(int index) {
        viewModel.setCurrentChannel(index);
        DataCenter.getInstance().putChannelIndex(getDevId(), index);
        Intent intent = new Intent(this, WbsChannelSettingActivity.class);
        intent.putExtra("devId", getDevId());
        intent.putExtra("isIdrChn", viewModel.isIdrChannel(index));
        startActivity(intent);
    }

    /**
     * Loading is shown and the presenter asked to delete only after the user confirms.
     */
    @Override
    public void onDeleteClick(int index) {
        AppDialogs.showConfirmCancelDismissDialog(this,FunSDK.TS("TR_Is_Sure_To_Delete_Chn"), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showLoading(true);
                viewModel.deleteChannel(index);
            }
        },null);
    }

    /**
     * The name row is read from viewModel.getDevName() on every resume. needsRefresh is cleared
     * before initDevice so the refresh runs once per request.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 更新设备名
        devNameItem.setRightText(viewModel.getDevName());
        // 延迟刷新
        if (needsRefresh) {
            needsRefresh = false;
            initDevice();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * DoorLockSdkManager is released first, then this activity's firmware, gateway and IoT status
     * registrations are removed before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // 释放门锁资源
        DoorLockSdkManager.getInstance().release();
        if(firmwareManager != null){
            firmwareManager.unregister(this);
            firmwareManager = null;
        }
        if (gatewayManager != null) {
            gatewayManager.removeGateWayCallback(this);
        }
        if (iotStatusManager != null) {
            iotStatusManager.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * 显示加载状态
     */
    @Override
    public void showLoading(boolean show) {
        // Maps the view interface's loading flag onto the base helper dialog.
        if (show) {
            getHelper().show();
        } else {
            getHelper().dismiss();
        }
    }

    /**
     * Deferred refresh flag: onCreateOnceMore and onLoginCancelled set it, and onResume consumes
     * it.
     */
    public boolean needsRefresh = false;

    // 登录取消回调
    @Override
    public void onLoginCancelled() {
        // A cancelled login is retried through initDevice on the next resume.
        needsRefresh = true;
    }
    /**
     * A null result leaves the list as it is. Any non-null list, even an empty one, opens the IoT
     * section with the open-state icon.
     */
    @Override
    public void onGateWayListLoaded(List<IOTGateWay> result) {
        if (result != null) {
            if (iotAdapter != null) {
                iotAdapter.setGateways(result);
            }
            iotListLayout.setVisibility(View.VISIBLE);
            iotListItem.setRightImage(1);
            iotListItem.setShowBottomLine(true);
        }
    }

    /**
     * Result of a gateway rename. The list is reloaded whether or not it worked, so the name set
     * on the object before the request is replaced by the fetched data.
     */
    @Override
    public void onGateWayResult(boolean success) {
        showLoading(false);
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        if (gatewayManager != null) {
            gatewayManager.requestGateWay(getDevId(), this); // 从后台重新拉取数据
        }
    }

    /**
     * Only a successful delete reloads the gateway list.
     */
    @Override
    public void onRemoteCtrlResult(boolean success) {
        showLoading(false);
        if (success) {
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            if (gatewayManager != null) {
                gatewayManager.requestGateWay(getDevId(), this);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports modify results with a long toast and does not reload anything.
     */
    @Override
    public void onModifyResult(boolean success) {
        showLoading(false);
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
        }
    }

}
