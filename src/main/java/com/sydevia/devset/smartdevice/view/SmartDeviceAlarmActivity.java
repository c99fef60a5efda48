/*
 * Shows a device's alarm modes in a drop-down menu above a pull-to-refresh list of its
 * sub-devices, and hands every user action to an AlarmModePresenter built from getDevId(). The
 * adapters read their data from the presenter. The activity is passed into the presenter's
 * constructor twice, and its DeviceEventListener and refresh-listener callbacks update the views.
 * onResume registers the presenter's callbacks and asks for both lists again, onPause unregisters
 * them, and onDestroy releases the presenter. The mode menu's hidden flag decides whether tapping
 * a device opens its alarm messages or only closes the menu.
 */
package com.sydevia.devset.smartdevice.view;

import app.alarmmode.AlarmModePresenter;
import app.device.dialog.ModifyDevNameDialog;
import app.device.listener.DeviceEventListener;
import app.ui.adapter.AlarmModeMenuAdapter;
import app.ui.adapter.DeviceListAdapter3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.devset.preset.view.PresetPreActivity;
import common.PreferenceHelper;
import com.sydevia.widget.MyListView;

import java.util.List;

public class SmartDeviceAlarmActivity extends BaseActivity implements DeviceEventListener, MyListView.RefreshListener {

    public XTitleBar titleBar;
    public ListView modeMenuList;
    public AlarmModeMenuAdapter smartAdapter;      // 模式列表适配器
    public MyListView smartDeviceList;
    public DeviceListAdapter3 deviceAdapter;       // 设备列表适配器
    public ListSelectItem addDeviceItem;
    public ListSelectItem presetItem;

    /**
     * Null until initPresenter runs, so each lifecycle method checks it before use.
     */
    public AlarmModePresenter presenter;

    @Override
    public void onDestroy() {
        // The presenter's manager is released only after the base class has finished its own
        // teardown.
        super.onDestroy();
        if (presenter != null) {
            presenter.releaseManager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerCallbacks in onResume, so the presenter's callbacks are only
        // registered while the activity is in the foreground.
        if (presenter != null) {
            presenter.unregisterCallbacks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Callbacks are registered before the two requests go out. Both lists are fetched on
            // every resume, not just the first.
            presenter.registerCallbacks();
            presenter.requestDeviceList();
            presenter.requestModeList();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK results are handled in this activity; the presenter makes the calls.
        return 0;
    }

    @Override
    public void onReady() {
        // This only ever makes the preset row visible; nothing in the activity hides it again.
        presetItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClosed() {
        // Redraws the mode menu and sets the title text to the presenter's current mode name.
        smartAdapter.notifyDataSetChanged();
        setStringValue(R.id.title, presenter.getCurrentModeTitle());
    }

    public void onRefreshNoOp() {

    }

    @Override
    public void initViews(Bundle bundle) {
        // Order matters: setupViews finds the views that the adapters use, and the presenter must
        // exist before the adapters ask it for modes and devices.
        setContentView(R.layout.devset_smart_device);

        setupViews();
        initPresenter();
        initSmartAdapter();
        initDeviceAdapter();
    }

    public final void initPresenter() {
        presenter = new AlarmModePresenter(this, getDevId(), this);
    }

    public final void initSmartAdapter() {
        titleBar.bringToFront();
        // The menus are built before getModeMenus is read, so the adapter starts with the filled
        // list.
        presenter.buildModeMenus();
        smartAdapter = new AlarmModeMenuAdapter(this, presenter.getModeMenus());
        modeMenuList.setAdapter(smartAdapter);

        // Posted to the list's queue so the adapter gets the ListView and the menu is collapsed
        // after the current layout pass, not during onCreate.
        modeMenuList.post(new Runnable() {
            @Override
            public void run() {
                smartAdapter.setListView(modeMenuList);
                updateEditMode(false);
            }
        });

        smartAdapter.setListener(new AlarmModeMenuAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Choosing a mode also collapses the menu.
                presenter.selectMode(pos);
                updateEditMode(false);
            }

            @Override
            public void onTextSubmit(String text, int pos) {
                presenter.renameMode(text);
            }
        });

    }

    public final void initDeviceAdapter() {
        deviceAdapter = new DeviceListAdapter3(this, presenter.getDevices());
        deviceAdapter.setListener(new DeviceListAdapter3.DeviceActionListener() {

            @Override
            public void onItemClick(View view, int pos) {
                // A tap opens alarm messages only while the mode menu is hidden. If the menu is
                // open, the same tap just closes it.
                if (smartAdapter == null || smartAdapter.hidden) {
                    List<GetAllDevListBean> devices = presenter.getDevices();
                    // A position beyond the current list is ignored, for example pos 3 when the
                    // presenter now holds 3 devices.
                    if (devices == null || pos >= devices.size()) {
                        return;
                    }
                    GetAllDevListBean device = devices.get(pos);
                    if (device != null) {
                        switch (device.DevType) {
                            // wall switches and curtain switches open no alarm message page
                            case 102:
                            case 103:
                                break;
                            default:
                                Intent intent = new Intent(SmartDeviceAlarmActivity.this, AlarmDetectionMsg.class);
                                // The sub-device's DevID is passed as subSn to the alarm message
                                // screen.
                                intent.putExtra("subSn", devices.get(pos).DevID);
                                startActivity(intent);
                                break;
                        }
                    }
                } else {
                    updateEditMode(false);
                }
            }

            @Override
            public void onRelationChanged(View view, int devPos, int gwPos, int opState) {
                presenter.controlDevice(devPos, gwPos, opState);
            }

            @Override
            public void onAlarmChanged(View view, int devPos, int alarmVal) {
                presenter.setDeviceStatus(devPos, alarmVal);
            }

            @Override
            public void onItemDelete(View view, int pos) {
                presenter.deleteDevice(pos);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                // Same bounds check as a tap. The dialog opens filled with the current DevName,
                // and the confirmed name goes to renameDevice with the captured position.
                List<GetAllDevListBean> devices = presenter.getDevices();
                if (devices == null || pos >= devices.size()) {
                    return;
                }
                ModifyDevNameDialog dialog = new ModifyDevNameDialog(SmartDeviceAlarmActivity.this, devices.get(pos).DevName);
                dialog.setCallback(new ModifyDevNameDialog.NameConfirmListener() {
                    @Override
                    public void onNameConfirmed(String newName) {
                        presenter.renameDevice(pos,newName);
                    }
                });
                dialog.showDialog();
            }
        });
        smartDeviceList.setAdapter(deviceAdapter);

    }



    @Override
    public void onStatusChanged(int pos, boolean isOnline) {
        // Only the link state of the given row is updated; the list is not reloaded.
        deviceAdapter.updateLinkState(isOnline, pos);
    }

    @Override
    public void onRefresh() {
        // Ends the pull animation. Pull-refresh stays off, as set in setupViews, until the list
        // holds at least one device, and it is never switched off again here.
        deviceAdapter.notifyDataSetChanged();
        smartDeviceList.stopRefresh();
        if (deviceAdapter.getCount() > 0) {
            smartDeviceList.setPullRefreshEnable(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Both the device list and the mode list are requested again, the same pair that onResume
        // asks for.
        presenter.requestDeviceList();
        presenter.requestModeList();
    }

    @Override
    public void onPageEvent(int eventId) {
        // eventId is the id of the clicked row; both rows register this activity as their click
        // listener.
        if (eventId == R.id.list_add_smart_device) {
            Intent addIntent = new Intent(this, SmartDeviceSelectActivity.class);
            startActivity(addIntent);
        } else if (eventId == R.id.list_preset) {
            // The first visit shows the presets' intro; PresetActivity clears first_time_open_preset.
            if (PreferenceHelper.getInstance(this).getBoolean("first_time_open_preset", true)) {
                startActivity(new Intent(this, PresetPreActivity.class).putExtra("SMART_TYPE", 0));
            } else {
                PresetActivity.start(this, 0);
            }
        }

    }

    public final void setupViews() {

        titleBar = findViewById(R.id.devset_smart_device_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the menu. When smartAdapter.hidden is true, updateEditMode(true) shows
                // it; otherwise it is hidden.
                if (smartAdapter.hidden) {
                    updateEditMode(true);
                } else {
                    updateEditMode(false);
                }
            }
        });

        addDeviceItem = findViewById(R.id.list_add_smart_device);
        presetItem = findViewById(R.id.list_preset);
        addDeviceItem.setOnClickListener(this);
        // The right-side control triggers the row's own click, so both end up in onPageEvent's add
        // branch.
        addDeviceItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem view, View v) {
                addDeviceItem.performClick();
            }
        });
        presetItem.setOnClickListener(this);

        modeMenuList = findViewById(R.id.mode_menu_lv);

        smartDeviceList = findViewById(R.id.smart_device_list_view);
        // Both pull gestures start disabled; onRefresh turns pull-refresh on once devices exist.
        smartDeviceList.setPullRefreshEnable(false);
        smartDeviceList.setPullLoadEnable(false);
        smartDeviceList.setXListViewListener(this);
    }

    public final void updateEditMode(Boolean hidden) {
        // Returns quietly if called before initSmartAdapter has created the adapter.
        if (smartAdapter == null) {
            return;
        }
        if (hidden) {
            // The title arrow's checked state follows the menu: true shows the menu and checks the
            // arrow.
            titleBar.setmBCTitleArrowChecked(true);
            smartAdapter.showMenu();
        } else {
            titleBar.setmBCTitleArrowChecked(false);
            smartAdapter.hideMenu();
        }
    }
}
