/*
 * First step of router setup: shows a reset hint and connection-trouble texts, and gates the next
 * step behind Wi-Fi and permission checks. Pressing next checks Wi-Fi, then requests fine
 * location. On Android 13 and above a grant leads to a request for nearby Wi-Fi devices. The last
 * grant calls gotoRouteSetting, which opens RouteSettingActivity either directly or after warning
 * that location is off. Grants arrive through onPermissionGranted from the base class.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.errors.BaseActivity3;
import app.util.AccountInfo;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import common.ClickDebouncer;
import common.DeviceUtils;
import executor.TaskExecutor;
import permission.DeviceInfo;

public class RouteRemindActivity extends BaseActivity3 {
    public BtnColorBK nextStepBtn;// 下一步
    public TextView resetTipView;// 复位提示
    public XTitleBar titleBar;// 标题栏
    public View troubleView; // 连接设备故障提示框
    public BtnColorBK troubleBtn;
    public TextView troubleTv1;
    public TextView troubleTv2;
    public TextView troubleTv3;
    public TextView troubleTitle;
    public AccountInfo permissionHelper;

    /**
     * Static accessor that the background Runnable in checkWifiEnabled uses to reach the helper of
     * the enclosing activity.
     */
    public static AccountInfo getPermissionHelper(RouteRemindActivity activity) {
        return activity.permissionHelper;
    }

    public final void initViews() {
        this.titleBar = this.findViewById(R.id.remind_title); // 标题栏
        resetTipView = this.findViewById(R.id.remind_tv_3); // 设备复位提示
        // Adds the underline flag to the paint so the reset hint reads as a link.
        resetTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextStepBtn = this.findViewById(R.id.remind_btn_nextstep); // 下一步
        // 设备故障提示
        troubleView = this.getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        troubleBtn = troubleView.findViewById(R.id.trouble_btn);
        troubleTv1 = troubleView.findViewById(R.id.trouble_tv_1);
        troubleTv2 = troubleView.findViewById(R.id.trouble_tv_2);
        troubleTv3 = troubleView.findViewById(R.id.trouble_tv_3);
        troubleTitle = troubleView.findViewById(R.id.trouble_title);
        resetTipView.setOnClickListener(this);
        nextStepBtn.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                RouteRemindActivity.this.finish();
            }
        });
    }

    public final void fillTroubleTexts() {
        troubleTitle.setText(FunSDK.TS("remind_trouble_title"));
        troubleTv1.setText(FunSDK.TS("remind_trouble_1"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv3.setText(FunSDK.TS("remind_trouble_3"));
        troubleBtn.setText(FunSDK.TS("remind_ok"));
        // The helper must be assigned here before checkWifiEnabled runs, so this method has to
        // follow initViews. The Wi-Fi check therefore also runs once when the page is created.
        permissionHelper = AccountInfo.getInstance(this);
        checkWifiEnabled();
    }

    // 当下一步时，先检查当前是否打开了wifi
    public final boolean checkWifiEnabled() {
        // Returns false as soon as Wi-Fi is reported off, before the background check finishes, so
        // the next step stops here. The dialog appears later only if the device is also not
        // connected.
        if (!permissionHelper.isWifiEnabled()) {
            // 当wifi未开启
            TaskExecutor.getInstance().execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // 再次确认wifi是否实际已连接
                    if(!getPermissionHelper(RouteRemindActivity.this).isWifiConnected()) {
                        // The dialog is posted to the main looper because UI must be shown from
                        // the main thread, not from the task thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the right button gets a listener, which opens the system
                                // Wi-Fi settings; the left button is given null.
                                AppDialogs.showCustomButtonsDialog(RouteRemindActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        RouteRemindActivity.this.startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    @Override
    public void onPageEvent(int layoutId) {
        // Fast repeat clicks on the same view id are dropped before any dialog or permission
        // request starts.
        if (ClickDebouncer.getInstance().isFastClick(layoutId)) {
            return;
        }
        if (layoutId == R.id.remind_btn_nextstep) {
            if (checkWifiEnabled()) {
                requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else if (layoutId == R.id.remind_tv_3) {
            AppDialogs.showConfirmDialog(RouteRemindActivity.this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }, true);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ignores all SDK results and always returns 0.
        switch (msg.what) {
            default:
                break;
        }
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView. fillTroubleTexts must come after
        // initViews because it writes into the views found there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_route_remind);
        initViews();
        fillTroubleTexts();
    }

    @Override
    public void onPermissionDenied(DeviceInfo info) {
    }

    @Override
    public void onPermissionGranted(DeviceInfo info) {
        if (info == null) {
            return;
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(info.permission)) {
            // NEARBY_WIFI_DEVICES exists only from API 33 (TIRAMISU), so older versions go to
            // route setting straight after the location grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                gotoRouteSetting();
            }

        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(info.permission)){
            gotoRouteSetting();
        }
    }

    @Override
    public void onPermissionResult(boolean isHand, DeviceInfo info) {
    }

    /**
     * If location is off, the dialog still lets the user continue to RouteSettingActivity or open
     * the location settings instead. Neither path checks location again.
     */
    public final void gotoRouteSetting() {
        // 获取GPS状态
        // 判断位置模式是否为定位模式
        if (DeviceUtils.isLocationEnabled(this)) {
            // 高精度定位模式
            Intent intent = new Intent();
            intent.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
            RouteRemindActivity.this.startActivity(intent);
        } else {
            // 非高精度定位模式，弹窗提示
            AppDialogs.showCustomButtonsDialog(RouteRemindActivity.this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
                    RouteRemindActivity.this.startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置 GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    RouteRemindActivity.this.startActivity(intent);
                }
            });
        }
    }
}
