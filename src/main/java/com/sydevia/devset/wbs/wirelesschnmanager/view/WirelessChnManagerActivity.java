/*
 * Shows and changes a device's wireless area and channel, with the channel either fixed or chosen
 * automatically. loadData asks WirelessChnPresenter for the data. When setLinkageEnabled is passed
 * true, it builds the area and channel spinners from that data and fills in the rows. Every change
 * (area pick, channel pick, auto switch, or the title bar's right action) goes through
 * saveSettings, which pushes the current selections into the presenter and calls saveConfig.
 * setAlarmEnabled then reports success, and if the save switched automatic channel selection on,
 * it offers a reboot that sends a reboot command and returns to MainActivity.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.errors.BaseActivity2;
import app.settings.listener.SwitchListener;

import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.dialog.AppDialogs;
import permission.DeviceInfo;
import wirelesschn.WirelessChnPresenter;
import ui.selectlist.SelectListAdapter;

public class WirelessChnManagerActivity extends BaseActivity2<WirelessChnPresenter> implements SwitchListener {





    /**
     * Set by saveSettings when automatic channel selection is switched on from off, and cleared by
     * setAlarmEnabled when it shows the reboot prompt.
     */
    public boolean needReboot = false;

    public XTitleBar titleBar;

    public ListSelectItem areaItem;
    public ListSelectItem autoChnItem;
    public ListSelectItem chnItem;


    /**
     * Both spinners stay null until setLinkageEnabled(true) creates them, which is what
     * saveSettings checks before saving.
     */
    public ExtraSpinner<Integer> chnSpinner;
    public ExtraSpinner<Integer> areaSpinner;


    @Override
    public WirelessChnPresenter createViewModel() {

        return new WirelessChnPresenter(this);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_wireless_chn_manager);
        initViews();
        this.loadData();

    }

    public final void initAreaSpinner() {
        this.areaSpinner = areaItem.getExtraSpinner();
        this.areaSpinner.initDataAt(viewModel.getAreaNames(), viewModel.getAreaValues(), R.layout.xm_ui_item_extraspinner_cz);
        this.areaSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int i, String itemName, Integer itemValue) {


                try {
                    WirelessChnManagerActivity.this.viewModel.selectArea(itemValue);
                    int count = WirelessChnManagerActivity.this.viewModel.getChnValues().length;

                    // Compares the last channel value with the current channel. For example, with
                    // values 1 to 11 (count 11) and current channel 13, 11 < 13, so the channel
                    // and the spinner are set to 11. An empty channel list makes count - 1 equal
                    // -1, the array access throws, and the catch below skips the adjustment.
                    if (WirelessChnManagerActivity.this.viewModel.getChnValues()[count - 1] < WirelessChnManagerActivity.this.viewModel.getCurrentChannel()) {

                        // The current channel lies beyond the new area's channel values
                        WirelessChnManagerActivity.this.viewModel.selectChannel(count);
                        chnSpinner.setValue(count);
                        chnItem.setRightText(chnSpinner.getSelectedName());
                        chnSpinner.initDataAt(viewModel.getChnNames(),viewModel.getChnValues(),R.layout.xm_ui_item_extraspinner_cz);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even when the adjustment above threw, so the area text is updated and
                // the change is saved either way.
                areaItem.setRightText(areaSpinner.getSelectedName());
                saveSettings();

            }
        });
        this.areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                areaItem.refreshCollapseState();
            }
        });
    }

    public final void loadData() {
        if (viewModel != null) {

            this.getHelper().show();
            this.viewModel.requestData();
        }
    }

    public final void initViews() {



        this.areaItem = findViewById(R.id.lsi_area);
        this.autoChnItem = findViewById(R.id.lsi_auto_chn);
        this.chnItem = findViewById(R.id.lsi_wireless_chn);
        this.titleBar = findViewById(R.id.xb_wireless_chn_manager);
        this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {

                // A press while the area or channel row shows its left image collapses that row
                // instead of leaving; the activity is finished only when neither row does.
                if (areaItem.isLeftImageVisible()) {

                    areaItem.setCollapsed(true);
                } else if (chnItem.isLeftImageVisible()) {
                    chnItem.setCollapsed(true);
                } else {
                    finish();
                }


            }
        });

        this.titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {

                saveSettings();

            }
        });

        this.autoChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switch state 1 means automatic. Turning it on disables the channel row, turning
                // it off enables it, and either way the new state is saved at once.
                if (autoChnItem.getSwitchState() == 1) {
                    autoChnItem.setSwitchState(0);
                    chnItem.setEnabled(true);
                } else {
                    autoChnItem.setSwitchState(1);
                    chnItem.setEnabled(false);
                }

                saveSettings();

            }
        });


    }

    public final void initChnSpinner() {
        this.chnSpinner = chnItem.getExtraSpinner();
        this.chnSpinner.initDataAt(viewModel.getChnNames(), viewModel.getChnValues(), R.layout.xm_ui_item_extraspinner_cz);
        this.chnSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {


            @Override
            public void onItemSelected(int listId, String name, Integer values) {

                viewModel.selectChannel(values);
                chnItem.setRightText(chnSpinner.getSelectedName());
                saveSettings();

            }
        });
        this.chnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chnItem.refreshCollapseState();
            }
        });

    }

    public final void saveSettings() {

        // Saves are silently dropped if they come before setLinkageEnabled(true) has built the
        // spinners, or while either spinner has no selection.
        if (this.viewModel != null && this.chnSpinner != null && this.chnSpinner.getSelectedValue() != null &&
                this.areaSpinner != null && this.areaSpinner.getSelectedValue() != null) {

            // The presenter's auto flag is read before setAutoChannel is called with the new
            // state, so this catches only a change from manual to automatic. Switching off, or
            // saving with auto already on, leaves needReboot as it was.
            if (!viewModel.isAutoChannel() && autoChnItem.getSwitchState() == 1) {

                this.needReboot = true;
            }
            this.viewModel.setAutoChannel(autoChnItem.getSwitchState() == 1 ? true : false);
            this.viewModel.selectChannel(chnSpinner.getSelectedValue());
            this.viewModel.selectArea(areaSpinner.getSelectedValue());

            viewModel.saveConfig();
        }


    }


    /**
     * Action for the reboot dialog's cancel button; it does nothing further.
     */
    public static void onRebootCancel(View view) {

    }

    private void rebootDevice(View view) {


        // Builds a JSON body with Action set to Reboot and sends it to the current device as an
        // OPMachine command.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Action", "Reboot");

        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000,
                HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
        // The toast and the navigation follow straight after the command is sent: the
        // application's finishOthersExcept is called with MainActivity's simple name, then
        // MainActivity is started.
        Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();

        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);


    }

    @Override
    public void setLinkageEnabled(boolean enabled) {

        this.getHelper().dismiss();

        if (enabled) {


            // The spinners are created only here. initAreaSpinner comes first, but its listener
            // reads chnSpinner only when an item is chosen, and by then initChnSpinner has set it.
            this.initAreaSpinner();
            this.initChnSpinner();
            // Values are applied after initDataAt, so the spinners can map the presenter's current
            // channel and area to names for the row text.
            this.chnSpinner.setValue(this.viewModel.getCurrentChannel());
            this.chnItem.setRightText(chnSpinner.getSelectedName());


            this.areaSpinner.setValue(this.viewModel.getCurrentArea());
            this.areaItem.setRightText(areaSpinner.getSelectedName());


            // The channel row is enabled only when automatic selection is off, which matches the
            // toggle in initViews.
            this.autoChnItem.setSwitchState(this.viewModel.isAutoChannel() ? 1 : 0);
            if(this.viewModel.isAutoChannel()){
                this.chnItem.setEnabled(false);
            }else {
                this.chnItem.setEnabled(true);
            }

        }

    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        this.getHelper().dismiss();

        if (enabled) {

            // needReboot is reset once the prompt is shown, so later saves do not ask again.
            if (this.needReboot) {

                this.needReboot = false;
                AppDialogs.showCustomButtonsDialog(this,
                        FunSDK.TS("Configure_success_reboot"),
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Device_Reboot"),
                         WirelessChnManagerActivity::onRebootCancel,
                        this::rebootDevice

                );


            }
            // The success toast appears whether or not the reboot prompt was shown; a false result
            // only dismisses the helper.
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The remaining methods meet the base activity's contract with no behavior: the callbacks are
     * empty, OnFunSDKResult returns 0, and both flag methods return false.
     */
    @Override
    public void onChannelState(String szDevId, int configType, int seq, boolean success) {

    }

    public void onProgress(int progress) {

    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return false;
    }

    @Override
    public void onPermissionGranted(DeviceInfo info) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(boolean online, DeviceInfo info) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public boolean needWakeupDevice() {
        return false;
    }
}
