/*
 * Shows and edits a device's wired network settings: a DHCP switch, IP address, subnet mask,
 * gateway, primary and spare DNS, and MAC. NetConfigHandler is created with this activity as its
 * listener. loadData asks it for the current config, and onDataLoaded copies its getters into the
 * inputs. The title bar's right action copies the inputs back through its setters and calls
 * saveCommonConfig, and onSaveResult closes the screen on success. The DHCP switch decides which
 * address inputs are editable, and the same rule is applied both after loading and on each toggle.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.errors.BaseActivity2;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.XMEditText;
import com.ui.controls.XTitleBar;

import permission.DeviceInfo;
import netconfig.NetConfigHandler;
import listener.NetConfigListener;

public class DevWiredNetWorkSettingActivity extends BaseActivity2<NetConfigHandler> implements NetConfigListener {
    public XTitleBar titleBar;
    public ListSelectItem dhcpItem;
    public ListSelectItem ipItem;
    public ListSelectItem maskItem;
    public ListSelectItem gatewayItem;
    public ListSelectItem dnsItem;
    public ListSelectItem spareDnsItem;
    public ListSelectItem macItem;

    public XMEditText ipEdit;
    public XMEditText maskEdit;
    public XMEditText gatewayEdit;
    public XMEditText dnsEdit;
    public XMEditText spareDnsEdit;
    public XMEditText macEdit;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {

        // initViews must run before loadData and bindListeners, because the listeners and the load
        // callback dereference the fields it assigns.
        setContentView(R.layout.activity_dev_wired_network_set);
        this.initViews();
        this.loadData();
        this.bindListeners();


    }

    @Override
    public NetConfigHandler createViewModel() {

        return new NetConfigHandler(this);
    }

    public final void loadData() {

        // The helper shown here stays up until onDataLoaded dismisses it, whether the load
        // succeeded or not.
        this.getHelper().show();
        this.viewModel.loadCommonConfig();

    }

    public final void bindListeners() {

        this.titleBar.setLeftClick(this::closeActivity);

        this.titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {

                // Every input, including the read-only MAC, is copied into the handler before
                // saving, so the saved config is whatever the inputs hold at the moment of the
                // click; onSaveResult dismisses the helper.
                getHelper().show();
                DevWiredNetWorkSettingActivity.this.viewModel.setHostIp(ipEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.setSubMask(maskEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.setGateway(gatewayEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.setDnsAddress(dnsEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.setSpareDnsAddress(spareDnsEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.setMac(macEdit.getEditText());
                DevWiredNetWorkSettingActivity.this.viewModel.saveCommonConfig();

            }
        });
        this.dhcpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switch state 1 means on. The state is flipped first and then read back, so a
                // switch at 0 becomes 1, DHCP is enabled, and the five address inputs below become
                // read-only.
                dhcpItem.setSwitchState(dhcpItem.getSwitchState() == 1 ? 0 : 1);
                viewModel.setDhcpEnable(dhcpItem.getSwitchState() == 1);
                ipEdit.setEditable(!viewModel.isDhcpEnable());
                maskEdit.setEditable(!viewModel.isDhcpEnable());
                gatewayEdit.setEditable(!viewModel.isDhcpEnable());
                dnsEdit.setEditable(!viewModel.isDhcpEnable());
                spareDnsEdit.setEditable(!viewModel.isDhcpEnable());
            }
        });


    }

    private void closeActivity() {

        this.finish();

    }

    public final void initViews() {

        this.titleBar = findViewById(R.id.xb_dev_wired_network_set);
        this.dhcpItem = findViewById(R.id.lsi_dhcp_enable);
        this.ipItem = findViewById(R.id.lsi_ip_address);
        // Every row's input carries the same id, so each lookup is scoped to that row's right
        // extra view; an activity-wide findViewById would return the first match for every row.
        this.ipEdit = ipItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        this.maskItem = findViewById(R.id.lsi_sub_mask);
        this.maskEdit = maskItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        this.gatewayItem = findViewById(R.id.lsi_gate_way);
        this.gatewayEdit = gatewayItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        this.dnsItem = findViewById(R.id.lsi_dns);
        this.dnsEdit = dnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        this.spareDnsItem = findViewById(R.id.lsi_spare_dns);
        this.spareDnsEdit = spareDnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        this.macItem = findViewById(R.id.lsi_mac);
        this.macEdit = macItem.getRightExtraView().findViewById(R.id.et_item_right_input);


    }

    @Override
    public void onDataLoaded(boolean success) {
        // On failure the helper is still dismissed, but the inputs and the DHCP switch keep their
        // current contents.
        this.getHelper().dismiss();
        if (success) {

            ipEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getHostIp());
            maskEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getSubMask());
            gatewayEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getGateway());
            dnsEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getDnsAddress());
            spareDnsEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getSpareDnsAddress());
            macEdit.setEditText(DevWiredNetWorkSettingActivity.this.viewModel.getMac());

            dhcpItem.setSwitchState(viewModel.isDhcpEnable() ? 1 : 0);

            ipEdit.setEditable(!viewModel.isDhcpEnable());
            maskEdit.setEditable(!viewModel.isDhcpEnable());
            gatewayEdit.setEditable(!viewModel.isDhcpEnable());
            dnsEdit.setEditable(!viewModel.isDhcpEnable());
            spareDnsEdit.setEditable(!viewModel.isDhcpEnable());
            // The MAC is shown for reference only; neither this method nor the DHCP toggle ever
            // makes it editable.
            macEdit.setEditable(false);

        }
    }

    @Override
    public void onSaveResult(boolean success) {
        this.getHelper().dismiss();
        if (success) {

            // On a failed save the activity stays open and the inputs keep what was entered.
            this.finish();
        }
    }

    /**
     * The remaining methods meet the base activity and listener contracts with no behavior: the
     * permission, channel and progress callbacks are empty, OnFunSDKResult returns 0, and both
     * flag methods return false.
     */
    @Override
    public void onPermissionGranted(DeviceInfo info) {

    }

    @Override
    public void onPermissionResult(boolean online, DeviceInfo info) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onChannelState(String szDevId, int configType, int seq, boolean success) {

    }

    public void onProgress(int progress) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return false;
    }

    @Override
    public boolean needWakeupDevice() {
        return false;
    }


}
