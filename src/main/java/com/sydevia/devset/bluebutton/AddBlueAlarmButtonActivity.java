/*
 * Manages the alarm buttons attached to the current device (getDevId). It lists them, toggles the
 * alarm switch, starts pairing, and offers rename and delete through a menu. NorviRelManager sends
 * every request, and results come back through LiveData observers registered in bindListeners.
 * Each observer dismisses the loading dialog and updates the views, and rename and delete results
 * trigger a fresh list query. initViews must run in its fixed order: the layout, the manager, the
 * view lookups, then the adapter and requests, and finally the listeners.
 */
package com.sydevia.devset.bluebutton;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.MenuDialog;
import com.sydevia.widget.RadarSearchMiniView;

import app.util.FeatureGate;
import app.util.PermissionUtils;
import app.alarm.permission.AlarmPermissionDialog;
import app.norvirel.NorviRelManager;
import app.device.select.DeviceSelectAdapter;
import alarm.push.AlarmPushManager;
import loading.LoadingDialog;
import bytes.ByteUtils;
import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 添加蓝牙报警按钮界面
 */
public class AddBlueAlarmButtonActivity extends BaseActivity implements DeviceSelectAdapter.OnItemClickListener {
    public XTitleBar myTitleBar;
    public ListSelectItem switchLSI;
    public AlarmPushManager bluetoothHelper;
    public MenuDialog changeNameDialog;
    public NorviRelManager viewModel;
    public RecyclerView deviceRecyclerView;
    public DeviceSelectAdapter deviceAdapter;
    /**
     * Replaced by each list delivered through devListLiveData and handed to the adapter at the
     * same time, so adapter positions index into it directly.
     */
    public List<GetAllDevListBean> deviceList = new ArrayList<>();
    public RadarSearchMiniView pairStatusView;
    public ImageView addButton;

    /**
     * A new dialog is created each time the switch is turned on while a required permission is
     * missing.
     */
    public AlarmPermissionDialog permissionRequester;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_blue_alarm_button);
        // The manager must exist before initRecyclerView issues requests and before bindListeners
        // observes its LiveData.
        viewModel = new NorviRelManager(this);
        // Must precede initRecyclerView, which uses deviceRecyclerView.
        findViews();
        initRecyclerView();
        bindListeners();
    }

    public final void initRecyclerView() {
        deviceAdapter = new DeviceSelectAdapter();
        deviceAdapter.setListener(this);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceRecyclerView.setAdapter(deviceAdapter);

        // The queries are sent before the observers are attached in bindListeners. LiveData hands
        // its latest value to an observer once it is registered and the activity is active, so an
        // early result is still shown.
        viewModel.getAllDevList(getDevId());
        //查询蓝牙报警开关状态
        viewModel.getBleAlarmSwitch(getDevId());

        // Used by the switch listener to link push for the device.
        bluetoothHelper = new AlarmPushManager(this, this);
    }

    public final void bindListeners() {
        myTitleBar.setLeftClick(() -> onBackPressed());
        addButton.setOnClickListener(view -> {
            // Starting pairing swaps the add button for the searching view. Only pairStatus codes
            // 525, 524 and 108 swap them back; any other code leaves the search running.
            addButton.setVisibility(View.GONE);
            pairStatusView.setVisibility(View.VISIBLE);
            pairStatusView.setSearching(true);
            viewModel.startPairUpload(getDevId());
        });
        switchLSI.setOnClickListener(v -> {
            //UI修改为设置后结果
            switchLSI.setRightImage(switchLSI.getRightValue() == 1 ? 0 : 1);
            //设置报警开关
            viewModel.setBleAlarmSwitch(getDevId(), switchLSI.getRightValue() == 1);
            //如果打开，检查通知订阅状态和所需权限
            if (switchLSI.getRightValue() == 1 && DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
                // Push is linked only when isPushEnabled is false. The two preference keys written
                // here are per device, and isPushEnabled reads the "device_push_" key on later
                // toggles.
                if (!isPushEnabled()) {
                    bluetoothHelper.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), -1);
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), true);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
                }
                // Checked independently of the push step, so the permission dialog can appear
                // whether or not linking was attempted.
                if (!hasRequiredPermissions()) {
                    permissionRequester = new AlarmPermissionDialog(this);
                    permissionRequester.showPopup();
                }
            }
        });
        viewModel.devListLiveData.observe(this, new Observer<List<GetAllDevListBean>>() {
            @Override
            public void onChanged(List<GetAllDevListBean> devListBeans) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismissLoading();
                deviceList = devListBeans;
                deviceAdapter.setDevices(devListBeans);
                // The divider is shown only for a non-empty list; a null or empty list hides it.
                if (null != deviceList && deviceList.size() > 0) {
                    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_line).setVisibility(View.GONE);
                }
            }
        });
        viewModel.bleAlarmSwitch.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSwitchOn) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismissLoading();
                switchLSI.setRightImage(isSwitchOn ? 1 : 0);
            }
        });
        viewModel.changeNameResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The Boolean result is ignored, so the list is re-queried after both success and
                // failure.
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismissLoading();
                //重新查询设备列表
                viewModel.getAllDevList(getDevId());
            }
        });
        viewModel.deleteResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismissLoading();
                //重新查询设备列表
                viewModel.getAllDevList(getDevId());
            }
        });
        viewModel.pairStatus.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismissLoading();
                // Codes 525 and 524 show a message and restore the add button; 108 restores it
                // silently.
                if (integer == 525) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_LONG).show();
                    pairStatusView.setSearching(false);
                    pairStatusView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                } else if (integer == 524) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("EE_ACCOUNT_USER_REQUEST_TOO_FREQUENT"), Toast.LENGTH_LONG).show();
                    pairStatusView.setSearching(false);
                    pairStatusView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                } else if (integer == 108) {
                    pairStatusView.setSearching(false);
                    pairStatusView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isPushEnabled() {
        // All three must hold: the stored per-device flag, an online link, and push permission for
        // the device.
        return PreferenceHelper.getInstance(this)
                .getBoolean("device_push_" + getDevId(), false) &&
                AlarmPushManager.isLinkOnline(getDevId())
                && DataCenter.getInstance().hasAlarmPushPermission(getDevId());
    }

    public final boolean hasRequiredPermissions() {
        // Below Android Q (API 29) only the feature gate counts; from Q on, both overlay checks
        // must pass as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return FeatureGate.isFeatureEnabled(this);
        }
        return FeatureGate.isFeatureEnabled(this) && PermissionUtils.checkOverlayOp(this)
                && PermissionUtils.canDrawPopupWindows(this);
    }

    public final void findViews() {
        myTitleBar = findViewById(R.id.add_blue_alarm_button_title);
        switchLSI = findViewById(R.id.lsi_alarm_switch);
        deviceRecyclerView = findViewById(R.id.blue_button_recycle);
        pairStatusView = findViewById(R.id.rect_loading);
        addButton = findViewById(R.id.iv_add);
    }

    /**
     * The menu is created once and reused; its items are cleared and added again on every call,
     * bound to this position.
     */
    public final void showDeviceMenu(int position) {
        if (changeNameDialog == null) {
            changeNameDialog = new MenuDialog(this);
        }
        changeNameDialog.reset();
        //修改名称
        changeNameDialog.addItem(FunSDK.TS("Change_Name"), v1 -> {
            changeNameDialog.dismissMenu();
            AppDialogs.showEditDialog(
                    AddBlueAlarmButtonActivity.this,
                    FunSDK.TS("Change_Name"),
                    "",
                    deviceList.get(position).DevName,
                    21,
                    new EditTextDialog.OnEditConfirmListener() {
                        @Override
                        public void onConfirm(String newName) {
                            if (StringUtils.isStringNULL(newName.trim())) {
                                Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(newName)) {
                                    newName = deviceList.get(position).DevName;
                                }
                                // Names longer than 21 characters keep their first 21, the same
                                // limit passed to the edit dialog. A 25-character name loses its
                                // last 4. Surrounding spaces are kept, since only the check trims.
                                if (newName.length() > 21) {
                                    newName = newName.substring(0, 21);
                                }
                                // The local entry is updated before the request is sent; the
                                // re-query triggered by changeNameResult later replaces the whole
                                // list.
                                deviceList.get(position).DevName = newName;
                                viewModel.changeDevName(getDevId(), newName, deviceList.get(position).DevID);
                            }
                        }
                    },
                    true
            );
        });
        //删除按钮
        changeNameDialog.addColorItem(FunSDK.TS("TR_Device_Setting_Delete_Button"),
                getResources().getColor(R.color.red), v2 -> {
                    AppDialogs.showConfirmCancelDismissDialog(
                            AddBlueAlarmButtonActivity.this,
                            FunSDK.TS("Be_Sure_To_Delete"),
                            v3 -> {
                                // Runs only from the confirmation dialog; the deleteResult
                                // observer then reloads the list.
                                viewModel.deleteDev(getDevId(), deviceList.get(position).DevID);
                                if (changeNameDialog != null) {
                                    changeNameDialog.dismissMenu();
                                }
                            },
                            null
                    );
                });
        //取消按钮
        changeNameDialog.setCancelItem(FunSDK.TS("cancel"),
                getResources().getColor(R.color.theme_color),
                v4 -> {
                    if (changeNameDialog != null) {
                        changeNameDialog.dismissMenu();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title bar's back click also routes here, so both exits send stopPairUpload, even
        // when pairing was never started.
        viewModel.stopPairUpload(getDevId());
    }

    @Override
    public void onItemClick(View view, int position) {
        // showDeviceMenu always creates or rebuilds the menu first, so changeNameDialog is
        // non-null by the time showMenu is called.
        showDeviceMenu(position);
        changeNameDialog.showMenu();
    }

    @Override
    public void onPageEvent(int msgType) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This screen's request results arrive through the LiveData observers rather than this
        // callback.
        return 0;
    }
}
