/*
 * Lets the user switch a device between two mutually exclusive modes and writes the choice back to
 * it. On creation it shows a loading dialog and requests the "WIFINVR.BaseStationMode" JSON
 * config; OnFunSDKResult parses the reply into baseStationMode and ticks the matching checkbox.
 * Ticking either checkbox, directly or through its icon, unticks the other and swaps icon
 * selection. Only when the stored mode differs from the chosen one does it rewrite the mode and
 * send the whole object back, whose result returns through OnFunSDKResult again.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;

import loading.LoadingDialog;

/**
 * 中继模式切换
 */
public class RelayModeSwitchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    /**
     * Holds the device's base-station mode as last read; it stays null until the 5128 reply is
     * parsed, and onCheckedChanged sends no save while it is null.
     */
    public BaseStationMode baseStationMode;
    public CheckBox baseStationModeCheckBox;
    public CheckBox relayModeCheckBox;
    public ImageView baseStationModeIcon;
    public ImageView relayModeIcon;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what){
            case 5129 :
                LoadingDialog.getInstance(this).dismiss();
                // A negative arg1 is handed to ErrorManager; replies for any other config name
                // fall through to the next branch and are ignored.
                if (msg.arg1 < 0){
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                }else if (!StringUtils.contrast("WIFINVR.BaseStationMode", ex.str)){
                    return 0;
                }else {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5128:
                LoadingDialog.getInstance(this).dismiss();
                if (msg.arg1 < 0){
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                }else if (!StringUtils.contrast("WIFINVR.BaseStationMode", ex.str)){
                    return 0;
                }else {
                    HandleConfigData<BaseStationMode> data = new HandleConfigData<BaseStationMode>();
                    // If the payload does not parse, baseStationMode stays null, so later checkbox
                    // taps only change the UI and never send a save.
                    if (!data.getDataObj(ByteUtils.bytesToString(ex.pData), BaseStationMode.class)){
                        return 0;
                    }

                    baseStationMode = data.getObj();
                    // Ticking a box here fires onCheckedChanged, but the stored mode already
                    // matches, so no save is sent. For example, a stored 2 ticks the base-station
                    // box, and the handler returns because 2 is accepted. Any other value ticks
                    // neither box.
                    if (baseStationMode.getBaseStaMode() == 1 || baseStationMode.getBaseStaMode()==2){
                        baseStationModeCheckBox.setChecked(true);
                    }else if (baseStationMode.getBaseStaMode() == 3){
                        relayModeCheckBox.setChecked(true);
                    }
                }
                break;
        }
        return 0;
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.ViewIds.relay_mode_switch_title);
        titleBar.setLeftClick(this::finish);

        baseStationModeCheckBox = findViewById(R.ViewIds.cb_base_station_mode);
        relayModeCheckBox = findViewById(R.ViewIds.cb_relay_mode);
        baseStationModeIcon = findViewById(R.ViewIds.iv_base_station_mode);
        relayModeIcon = findViewById(R.ViewIds.iv_relay_mode);

        baseStationModeCheckBox.setOnCheckedChangeListener(this);
        relayModeCheckBox.setOnCheckedChangeListener(this);
        baseStationModeIcon.setOnClickListener(view -> selectBaseStationMode(view));
        relayModeIcon.setOnClickListener(view -> selectRelayMode(view));
    }

    public final void requestBaseStationMode(){
        LoadingDialog.getInstance(this).show();
        // The 5128 branch of OnFunSDKResult handles the reply for this config name.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "WIFINVR.BaseStationMode",1024, -1, 8000, 0);
    }

    public final void saveBaseStationMode(){
        LoadingDialog.getInstance(this).show();
        // Sends the whole object as last read, with only the mode field changed by
        // onCheckedChanged. Callers must ensure baseStationMode is non-null.
        String sendData = HandleConfigData.getSendData("WIFINVR.BaseStationMode", "0x01", baseStationMode);
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "WIFINVR.BaseStationMode", sendData,-1,8000,0);
    }

    private void selectBaseStationMode(View view){
        baseStationModeCheckBox.setChecked(true);
    }

    private void selectRelayMode(View view){
        relayModeCheckBox.setChecked(true);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relay_mode_switch);
        initViews();

        requestBaseStationMode();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Clearing the other box below re-enters this method with isChecked false, which does
        // nothing, so the two boxes cannot bounce each other.
        if (compoundButton.getId() == R.ViewIds.cb_base_station_mode){
            if (isChecked){
                baseStationModeIcon.setSelected(true);

                relayModeCheckBox.setChecked(false);
                relayModeIcon.setSelected(false);

                // Stored 1 or 2 already counts as this mode and is kept as is. Stored 3, for
                // example, becomes 1 and is saved.
                if (baseStationMode == null || baseStationMode.getBaseStaMode() == 1 || baseStationMode.getBaseStaMode()==2){
                    return;
                }else {
                    baseStationMode.setBaseStaMode(1);
                    saveBaseStationMode();
                }
            }
        }else if (compoundButton.getId() == R.ViewIds.cb_relay_mode){
            if (isChecked){
                relayModeIcon.setSelected(true);

                baseStationModeCheckBox.setChecked(false);
                baseStationModeIcon.setSelected(false);

                // Stored 3 is already relay mode. Any other value, such as 1, becomes 3 and is
                // saved.
                if (baseStationMode == null || baseStationMode.getBaseStaMode() == 3){
                    return;
                }else {
                    baseStationMode.setBaseStaMode(3);
                    saveBaseStationMode();
                }
            }
        }
    }

    /**
     * Clicks are wired through the lambdas in initViews, so no page event needs handling.
     */
    @Override
    public void onPageEvent(int id) {

    }
}
