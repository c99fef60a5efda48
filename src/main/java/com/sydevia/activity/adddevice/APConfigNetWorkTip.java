/*
 * Tip screen shown before AP-mode setup. The next button asks for fine location. Once that is
 * granted, the screen also asks for nearby Wi-Fi devices on API 33 and above. It then opens
 * SearchDevApActivity, tagged with this class's simple name. The underlined tip link opens a
 * confirmation dialog with the device-reset tip.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import common.ClickDebouncer;
import app.errors.BaseActivity3;
import permission.DeviceInfo;

/**
 * AP配网提示页面，相关联的界面为{@link SearchDevApActivity}
 */
public class APConfigNetWorkTip extends BaseActivity3 {

    public XTitleBar titleBar;
    public TextView tipText;
    public BtnColorBK nextButton;
    public View dialogView;

    public final void initViews() {
        titleBar = findViewById(R.id.remind_title);
        tipText = findViewById(R.id.remind_tv_3);
        // setFlags replaces the paint's flags with the underline flag rather than adding it to the
        // existing ones.
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextButton = (BtnColorBK) findViewById(R.id.remind_btn_nextstep);
        dialogView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        // The activity itself is the click listener for both views; their ids are the ones
        // onPageEvent checks.
        tipText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }


    @Override
    public void onPageEvent(int id) {
        // Repeated taps on the same id within the debounce window are dropped before any branch
        // runs.
        if (ClickDebouncer.getInstance().isDebounced(id)) return;
        if (id == R.id.remind_btn_nextstep) {
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (id == R.id.remind_tv_3) {
            AppDialogs.showConfirmDialog(this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, true);
        }
    }

    @Override
    public void onPermissionResult(boolean isSuccess, DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // Permissions are requested in a chain: fine location first, then nearby Wi-Fi devices
        // only on API 33+, and the search screen opens after the last grant in that chain.
        if (deviceInfo.permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= 33) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                Intent intent = new Intent(APConfigNetWorkTip.this, SearchDevApActivity.class);
                // The extra carries this activity's simple class name so the next screen can tell
                // where it was opened from.
                intent.putExtra("fromActivity", this.getClass().getSimpleName());
                startActivity(intent);
            }
        } else if (deviceInfo.permission.equals(Manifest.permission.NEARBY_WIFI_DEVICES)) {
            Intent intent = new Intent(APConfigNetWorkTip.this, SearchDevApActivity.class);
            intent.putExtra("fromActivity", this.getClass().getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apconfig_network_tip);
        initViews();
    }

}
