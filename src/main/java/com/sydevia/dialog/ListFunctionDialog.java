/*
 * Presents a per-device action menu as a dialog and forwards each choice to a
 * DeviceFunctionListener together with the channel index. Callers configure it through setters
 * before showing it; onAttach keeps the host activity and reads from manifest meta-data whether
 * sharing is supported. onCreateView then inflates the layout and runs bindViews followed by
 * bindClickListeners, which applies the stored flags to the views. Row visibility is recomputed by
 * refreshAccessView, refreshSharedView and updateCloudView, each of which looks up the device in
 * DataCenter by channel. loadCloudFlags fetches cloud abilities asynchronously and feeds the
 * resulting cloudState into updateCloudView.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;

import common.DeviceUtils;
import app.store.PrefsStore;
import app.util.DeviceFeatures;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import java.util.Map;

public class ListFunctionDialog extends BaseDialogFragment implements View.OnClickListener {
    public TextView deleteText;
    public TextView homeText;
    public TextView messageText;
    public TextView settingsText;
    public TextView cloudText;
    public TextView shareText;
    public TextView qrCodeText;
    public ButtonCheck copyButton;
    public LinearLayout iotFunctionLayout;
    public LinearLayout addIotLayout;
    public LinearLayout iotSceneSetLayout;
    public LinearLayout cloudTransferLayout;
    public LinearLayout sharedHintLayout;
    public TextView addIotText;
    public TextView iotSceneSetText;
    public ButtonCheck leaveHomeButton;
    public ButtonCheck atHomeButton;
    public ButtonCheck disarmButton;
    /**
     * Receives every menu action; when null, onClick ignores all taps, including the close button,
     * and arm changes are kept only locally.
     */
    public DeviceFunctionListener listener;
    public Activity activity;
    public String deviceId;
    /**
     * Index of the device in DataCenter, used both for device lookups and as the argument passed
     * to every listener callback.
     */
    public int channel = 0;
    public boolean armed = false;
    public boolean alarmSetEnabled = true;
    /**
     * Arm mode as set by the arm buttons: 0 disarmed, 1 leave home, 2 at home; syncArmButtons
     * leaves all three buttons unset for any other value.
     */
    public int armState;
    /**
     * Cloud storage state: -1 before abilities are loaded, 0 unsupported, 1 normal, 2 overdue, 3
     * none; loadCloudFlags derives it from the ability map.
     */
    public int cloudState = -1;
    public boolean shareEnabled = true;
    /**
     * Overwritten in onAttach from the DEVICE_SHARE_ENABLE manifest meta-data; stays true only if
     * the package lookup fails.
     */
    public boolean shareSupported = true;
    public boolean settingsEnabled = true;
    public boolean accessible = true;
    public boolean restricted = false;
    public boolean cloudAvailable = false;

    /**
     * Selects leave-home mode and calls the listener only when the mode actually changes, so
     * tapping the already active button sends nothing. The at-home and disarm handlers below work
     * the same way with modes 2 and 0.
     */
    private boolean onLeaveHomeChanged(ButtonCheck buttonCheck, boolean b) {
        if (armState != 1) {
            armState = 1;
            if (listener != null)
                listener.setIotArmMode(channel, armState);
        }
        return false;
    }

    private boolean onAtHomeChanged(ButtonCheck buttonCheck, boolean b) {
        if (armState != 2) {
            armState = 2;
            if (listener != null)
                listener.setIotArmMode(channel, armState);
        }
        return false;
    }

    private boolean onDisarmChanged(ButtonCheck buttonCheck, boolean b) {
        if (armState != 0) {
            armState = 0;
            if (listener != null)
                listener.setIotArmMode(channel, armState);
        }
        return false;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        if (copyButton != null) {
            copyButton.setLeftText(DeviceUtils.getDeviceDisplayName(this.deviceId));
        }
    }

    public void setArmState(int state) {
        this.armState = state;
    }

    public void setAccessFlags(boolean setEnabled, boolean accessible) {
        this.settingsEnabled = setEnabled;
        this.accessible = accessible;
        refreshAccessView();
    }

    public void setListener(DeviceFunctionListener listener) {
        this.listener = listener;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Must run after bindViews, since it uses the fields that method assigns; every listed view
     * routes to onClick, while the three arm buttons go to their own handlers.
     */
    public final void bindClickListeners() {
        qrCodeText = (TextView) rootView.findViewById(R.ViewIds.dev_qr_code);
        deleteText.setOnClickListener(this);
        homeText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        settingsText.setOnClickListener(this);
        cloudText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        qrCodeText.setOnClickListener(this);
        addIotText.setOnClickListener(this);
        iotSceneSetText.setOnClickListener(this);
        cloudTransferLayout.setOnClickListener(this);
        rootView.findViewById(R.ViewIds.close).setOnClickListener(this);
        leaveHomeButton.setOnButtonClick((a, b) -> onLeaveHomeChanged(a, b));
        atHomeButton.setOnButtonClick((a, b) -> onAtHomeChanged(a, b));
        disarmButton.setOnButtonClick((a, b) -> onDisarmChanged(a, b));
    }

    /**
     * Looks up all views and applies the flags stored so far. setArmed and setAlarmSetEnabled have
     * to be called before the view is created for their values to show here.
     */
    public final void bindViews() {
        this.deleteText = (TextView) rootView.findViewById(R.ViewIds.dev_delete);
        this.homeText = (TextView) rootView.findViewById(R.ViewIds.dev_look_home);
        this.messageText = (TextView) rootView.findViewById(R.ViewIds.dev_mess);
        this.settingsText = (TextView) rootView.findViewById(R.ViewIds.dev_set);
        this.cloudText = (TextView) rootView.findViewById(R.ViewIds.dev_cloud);
        this.shareText = (TextView) rootView.findViewById(R.ViewIds.dev_share);
        cloudTransferLayout = (LinearLayout) rootView.findViewById(R.ViewIds.ll_dev_cloud_business_transfer);
        sharedHintLayout = (LinearLayout) rootView.findViewById(R.ViewIds.shared_dev_can_not_show_ll);

        copyButton = (ButtonCheck) rootView.findViewById(R.ViewIds.btn_copy);
        iotFunctionLayout = (LinearLayout) rootView.findViewById(R.ViewIds.ll_iot_function);
        leaveHomeButton = (ButtonCheck) rootView.findViewById(R.ViewIds.bc_iot_leave_home);
        atHomeButton = (ButtonCheck) rootView.findViewById(R.ViewIds.bc_iot_at_home);
        disarmButton = (ButtonCheck) rootView.findViewById(R.ViewIds.bc_iot_disarm);
        addIotText = (TextView) rootView.findViewById(R.ViewIds.add_iot);
        addIotLayout = (LinearLayout) rootView.findViewById(R.ViewIds.ll_dev_add_iot);
        iotSceneSetText = (TextView) rootView.findViewById(R.ViewIds.iot_scene_set);
        iotSceneSetLayout = (LinearLayout) rootView.findViewById(R.ViewIds.ll_dev_iot_scene_set);

        // Keeps the layout's own text colors so the unarmed branch can restore them instead of
        // leaving the theme color.
        ColorStateList colorStateList = homeText.getTextColors();
        if (armed) {
            this.homeText.setText(FunSDK.TS("Alarm_Disarming"));
            homeText.setTextColor(activity.getResources().getColor(R.color.theme_color));
        } else {
            this.homeText.setText(FunSDK.TS("Alarm_Arming"));
            homeText.setTextColor(colorStateList);
        }

        if (alarmSetEnabled) {
            rootView.findViewById(R.ViewIds.ll_dev_alarm_set).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.ViewIds.ll_dev_alarm_set).setVisibility(View.GONE);
        }
        // Hides the share entry if either the manifest disables sharing or the caller disabled it.
        if (!shareSupported || !shareEnabled) {
            rootView.findViewById(R.ViewIds.dev_share).setVisibility(View.GONE);
        }
        updateCloudView(cloudState);
        refreshAccessView();
        refreshSharedView();
        String deviceServer = DataCenter.getInstance().getDeviceSetting(deviceId);
        // The label is the display name, an @ and the stored server value, or the fixed suffix 000
        // when none is stored; for example a device with no setting shows name@000.
        if (TextUtils.isEmpty(deviceServer)) {
            copyButton.setLeftText(DeviceUtils.getDeviceDisplayName(deviceId) + "@" + "000");
        } else {
            copyButton.setLeftText(DeviceUtils.getDeviceDisplayName(deviceId) + "@" + deviceServer);
        }
        copyButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonCheck(ButtonCheck buttonCheck, boolean onclick) {
                // Copies the raw device id, not the displayed label, and shows the toast only when
                // a clipboard service is available.
                ClipboardManager cmb = (ClipboardManager) (activity.getSystemService(Context.CLIPBOARD_SERVICE));
                if (cmb != null) {
                    cmb.setText(deviceId);
                    Toast.makeText(activity, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    public void setArmed(boolean isArmed) {
        this.armed = isArmed;
    }

    /**
     * Works before or after the view exists: bindViews reads the flag later, and when a view is
     * present the share row is updated at once, but only if the manifest supports sharing.
     */
    public void setShareEnabled(boolean isEnabled) {
        this.shareEnabled = isEnabled;
        if (rootView != null && shareSupported) {
            rootView.findViewById(R.ViewIds.ll_dev_share).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setAlarmSetEnabled(boolean isEnabled) {
        this.alarmSetEnabled = isEnabled;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
        refreshAccessView();
    }

    /**
     * Reflects an arm state on the three buttons for this dialog's device only; updates for other
     * ids are ignored. The deviceId argument must not be null, because equals is called on it.
     */
    public void syncArmButtons(String deviceId, int armState) {
        if (!deviceId.equals(this.deviceId)) {
            return;
        }

        // Exactly one button is set for states 0 to 2, for example state 2 sets only at-home; any
        // other value clears all three.
        switch (armState) {
            case 0:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(1);
                break;
            case 1:
                leaveHomeButton.setBtnValue(1);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
            case 2:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(1);
                disarmButton.setBtnValue(0);
                break;
            default:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the activity before the view is created, because onCreateView and bindViews need it
     * for the inflater, resources and clipboard.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false when the key is absent, so a manifest without this
            // entry turns sharing off.
            shareSupported = info.metaData.getBoolean("DEVICE_SHARE_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored and the dialog stays open.
        if (null == listener) {
            return;
        }

        switch (v.getId()) {
            case R.ViewIds.dev_delete:
                // Each action dismisses the dialog first and then passes the channel to the
                // matching listener method.
                dismiss();
                listener.deleteDevice(channel);
                break;
            case R.ViewIds.dev_look_home:
                dismiss();
                listener.openHome(channel);
                break;
            case R.ViewIds.dev_mess:
                dismiss();
                listener.openMessages(channel);
                break;
            case R.ViewIds.dev_set:
                dismiss();
                listener.openSettings(channel);
                break;
            case R.ViewIds.dev_cloud:
                dismiss();
                listener.openCloud(channel);
                break;
            case R.ViewIds.dev_qr_code:
                dismiss();
                listener.showQrCode(channel);
                break;
            case R.ViewIds.dev_share:
                dismiss();
                listener.openShare(channel);
                break;
            case R.ViewIds.iot_scene_set:
                dismiss();
                listener.openIotScenes(channel);
                break;
            case R.ViewIds.add_iot:
                dismiss();
                listener.openAddIot(channel);
                break;
            case R.ViewIds.close:
                // 取消
                dismiss();
                break;
            case R.ViewIds.ll_dev_cloud_business_transfer:
                dismiss();
                listener.openCloudTransfer(channel);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the activity's inflater without a parent and stores the result in
        // rootView before the base class's onCreateView is called.
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.list_function_dialog, null);
        bindViews();
        bindClickListeners();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callbacks for the menu actions; each receives the channel index this dialog was configured
     * with.
     */
    public interface DeviceFunctionListener {
        void deleteDevice(int channel);

        void openHome(int channel);

        void openMessages(int channel);

        void openSettings(int channel);

        void openIotScenes(int channel);

        void openAddIot(int channel);

        void openCloud(int channel);

        void showQrCode(int channel);

        void openShare(int channel);

        void setIotArmMode(int channel, int iotArmMode);

        void openCloudTransfer(int localIndex);
    }


    /**
     * Returns early until the view exists, so a setter called before onCreateView only stores its
     * flag and bindViews applies it later.
     */
    public final void refreshAccessView() {
        if (rootView == null) {
            return;
        }
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByIndex(channel);
        if (dev != null) {
            if (PrefsStore.isSupportedCode(dev.st_7_nType)) {
                homeText.setVisibility(View.GONE);
            }
            // Both branches hide the three IoT rows; only for device types matched by
            // isExtendedCode are the arm buttons also synced with armState.
            if (DeviceFeatures.isExtendedCode(dev.st_7_nType)) {
                iotFunctionLayout.setVisibility(View.GONE);
                addIotLayout.setVisibility(View.GONE);
                iotSceneSetLayout.setVisibility(View.GONE);
                syncArmButtons(deviceId, armState);
            } else {
                iotFunctionLayout.setVisibility(View.GONE);
                addIotLayout.setVisibility(View.GONE);
                iotSceneSetLayout.setVisibility(View.GONE);
            }
        }
        // When the device is accessible or restricted, the no-access hint is hidden and no other
        // row is changed here.
        if (accessible || restricted) {
            rootView.findViewById(R.ViewIds.ll_nothing_can_be_accessed).setVisibility(View.GONE);
        } else {
            // True when DataCenter reports no login; in that case both the alarm setting row and
            // the alarm message row are hidden.
            boolean anonymous = !DataCenter.getInstance().isLoggedIn(activity);
            rootView.findViewById(R.ViewIds.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
            rootView.findViewById(R.ViewIds.ll_dev_set).setVisibility(settingsEnabled ? View.VISIBLE : View.GONE);
            if (anonymous) {
                rootView.findViewById(R.ViewIds.ll_dev_alarm_set).setVisibility(View.GONE);
                rootView.findViewById(R.ViewIds.ll_dev_alarm_msg).setVisibility(View.GONE);
            } else {
                // A logged-in user sees alarm settings only if settingsEnabled and alarmSetEnabled
                // are both true; for example accessible false, restricted false, settingsEnabled
                // true and alarmSetEnabled false hides the row.
                rootView.findViewById(R.ViewIds.ll_dev_alarm_set)
                        .setVisibility(settingsEnabled && alarmSetEnabled ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.ViewIds.ll_dev_alarm_msg).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also requires the fragment to be added; nothing changes when no device is found for the
     * channel.
     */
    public final void refreshSharedView() {
        if (rootView == null || !isAdded()) {
            return;
        }
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByIndex(channel);
        if (dev != null) {
            // The hint layout is shown for devices that are not shared and hidden for shared ones.
            sharedHintLayout.setVisibility(dev.isSharedDev() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Resets cloudState to -1 before the request, so it reads as not loaded until a callback
     * arrives with a non-null map; a null map leaves it at -1.
     */
    public void loadCloudFlags(Context context, String deviceId) {
        cloudState = -1;

        AbilityManager.getInstance().requestAbility(context, deviceId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap) {
                if (stringObjectMap != null) {

                    // Missing keys count as false, and present keys are cast to boolean, so they
                    // must hold Boolean values. The first key is split across two lines but forms
                    // the same string used in get.
                    boolean abilitySupport = stringObjectMap.containsKey("xmc" +
                            ".css.vid.support") ?
                            (boolean) stringObjectMap.get("xmc.css.vid.support") :
                            false;
                    boolean abilityEnable = stringObjectMap.containsKey("xmc.css.vid.enable") ? (boolean) stringObjectMap.get("xmc.css.vid.enable") : false;
                    boolean abilityNormal = stringObjectMap.containsKey("xmc.css.vid.normal") ?
                            (boolean) stringObjectMap.get("xmc.css.vid.normal") :
                            false;
                    boolean netCellularEnable = stringObjectMap.containsKey("net.cellular.enable") ?
                            (boolean) stringObjectMap.get("net.cellular.enable") :
                            false;
                    // Normal takes priority over enable: for example support true, normal false
                    // and enable true gives 2, while support false gives 0 whatever the other
                    // flags are.
                    if (abilitySupport) {
                        if (abilityNormal) {
                            cloudState = 1; // normal
                        } else if (abilityEnable) {
                            cloudState = 2; // overdue
                        } else {
                            cloudState = 3; // none
                        }
                    } else {
                        cloudState = 0; // not supported
                    }
                    updateCloudView(cloudState);
                    // Cloud counts as available when either the enable flag or the cellular flag
                    // is true, independent of the cloudState just computed.
                    if (!abilityEnable && !netCellularEnable) {
                        setCloudAvailable(false);
                    } else {
                        setCloudAvailable(true);
                    }
                }

            }
        }, "xmc.service");


    }

    public final void setCloudAvailable(boolean b) {
        this.cloudAvailable = b;
    }


    /**
     * Needs the view and an attached fragment because getResources is used; bindViews calls it
     * with the state stored so far and loadCloudFlags calls it with fresh results.
     */
    public final void updateCloudView(int cloudState) {
        if (rootView == null || !isAdded()) {
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByIndex(channel);
        if (info != null) {
            info.isSharedDev();
        }
        // Every known state hides the cloud row; states 1 to 3 also set the cloud text color, and
        // values outside -1 to 3 change nothing.
        switch (cloudState) {
            case -1://初始状态
            case 0:// 设备不支持云存储服务
                rootView.findViewById(R.ViewIds.ll_dev_cloud).setVisibility(View.GONE);
                break;
            case 1:// 设备支持云存储服务且正常
            {
                rootView.findViewById(R.ViewIds.ll_dev_cloud).setVisibility(View.GONE);
                cloudText.setTextColor(getResources().getColor(R.color.theme_color));

            }
            break;
            case 2:// 设备支持云存储服务已过期
            {
                rootView.findViewById(R.ViewIds.ll_dev_cloud).setVisibility(View.GONE);
                cloudText.setTextColor(getResources().getColor(R.color.invalid_red));

            }
            break;
            case 3:// 设备支持云存储服务未开通
            {
                rootView.findViewById(R.ViewIds.ll_dev_cloud).setVisibility(View.GONE);
                cloudText.setTextColor(getResources().getColor(R.color.menu_text_color));
            }
            break;
            default:
                break;
        }
    }
}
