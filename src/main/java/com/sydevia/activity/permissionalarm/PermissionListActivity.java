/*
 * Shows the app's permission rows (location, storage, camera, microphone, background pop-up,
 * notifications, Bluetooth) and keeps each row's right-hand text in step with the current grant
 * state. On every resume, refreshPermissionStates re-reads each permission and writes either the
 * plain "Already_Open" text or a red "Go_To_Setting" label into the row. That right text is the
 * state shared with onPageEvent: a tap on a row that reads the granted text opens the system app
 * details page, and any other tap asks for the permission through the inherited requestPermission.
 * The title-bar back button and the back key both go through navigateBack.
 */
package com.sydevia.activity.permissionalarm;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import app.errors.BaseActivity3;

import com.blankj.utilcode.util.PermissionUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.AppDialogs;

import app.util.AppPermissions;
import app.util.FeatureGate;
import app.util.NotificationPermissionHelper;
import permission.DeviceInfo;

public class PermissionListActivity extends BaseActivity3
{
    /**
     * Intent extra key read by navigateBack; its value is compared with a class's simple name, not
     * with a constant.
     */
    private static final String EXTRA_FROM_ACTIVITY = "fromActivity";

    /**
     * Each row field stays null until bindViews runs inside initViews.
     */
    public XTitleBar titleBar;

    public ListSelectItem locationItem;

    public ListSelectItem storageItem;

    public ListSelectItem cameraItem;

    public ListSelectItem microphoneItem;

    public ListSelectItem backstagePopItem;

    public ListSelectItem notificationItem;

    public ListSelectItem bluetoothItem;

    @Override
    public void initViews(Bundle bundle)
    {
        // The layout must be set before bindViews, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.activity_permission_list);
        // 绑定View
        bindViews();

        // Must run after bindViews, since it dereferences backstagePopItem and bluetoothItem.
        updateVersionVisibility();

        bindListeners();
    }

    public final void bindViews()
    {
        titleBar = (XTitleBar)findViewById(R.ViewIds.xtb_permission_list);

        locationItem = (ListSelectItem)findViewById(R.ViewIds.lsi_location_permission);
        storageItem = (ListSelectItem)findViewById(R.ViewIds.lsi_storage_permission);
        cameraItem = (ListSelectItem)findViewById(R.ViewIds.lsi_camera_permission);
        microphoneItem = (ListSelectItem)findViewById(R.ViewIds.lsi_microphone_permission);
        backstagePopItem = (ListSelectItem)findViewById(R.ViewIds.lsi_backstagepop_permission);
        notificationItem = (ListSelectItem)findViewById(R.ViewIds.lsi_notification_permission);
        bluetoothItem = (ListSelectItem)findViewById(R.ViewIds.lsi_blueTooth_permission);
    }

    public final void updateVersionVisibility()
    {
        // The background pop-up row is shown only on API 29 (Q) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            backstagePopItem.setVisibility(View.VISIBLE);
        }
        else
        {
            backstagePopItem.setVisibility(View.GONE);
        }

        // The Bluetooth row is shown only on API 31 (S) and above, the same level at which
        // onPageEvent requests BLUETOOTH_CONNECT and BLUETOOTH_SCAN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            bluetoothItem.setVisibility(View.VISIBLE);
        }
        else
        {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void bindListeners()
    {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                navigateBack();
            }
        });

        // The activity itself is the click listener for every row, including the rows hidden by
        // updateVersionVisibility.
        locationItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        microphoneItem.setOnClickListener(this);
        backstagePopItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        bluetoothItem.setOnClickListener(this);
    }

    /**
     * No FunSDK messages are handled here; the result is always 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent)
    {
        return 0;
    }

    @Override
    public void onResume()
    {
        // Running on each resume means changes the user made in a system settings page show up as
        // soon as they return here.
        refreshPermissionStates();
        super.onResume();
    }

    public final void refreshPermissionStates()
    {
        // Each refresh writes only its own row, so the order of these calls has no effect on the
        // result. Hidden rows are refreshed too.
        refreshLocationPermissionState();
        refreshStoragePermissionState();
        refreshMicrophonePermissionState();
        refreshCameraPermissionState();
        refreshNotificationPermissionState();
        refreshBackstagePopPermissionState();
        refreshBluetoothPermissionState();
    }

    private void refreshLocationPermissionState()
    {
        // When granted, the row gets the plain translated string, which is exactly what
        // onPageEvent compares against to choose between the details page and a permission
        // request.
        if (!PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION"))
        {
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // The red span runs from 0 to the length of a second TS lookup, so it covers the whole
            // label as long as both lookups return the same string.
            spannableString.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationItem.setRightText(spannableString);
        }
        else
        {
            locationItem.setRightText(FunSDK.TS("Already_Open"));
        }
    }

    private void refreshStoragePermissionState()
    {
        // On API 33 (TIRAMISU) and above, storage counts as granted only when both
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are granted; if either is missing, the row turns
        // red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (!PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES")
                    || !PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO"))
            {
                SpannableString spannableString= new SpannableString(FunSDK.TS("Go_To_Setting"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(spannableString);
            }
            else
            {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        }
        else
        {
            // Below API 33, only WRITE_EXTERNAL_STORAGE decides the storage row.
            if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                SpannableString ss=new SpannableString(FunSDK.TS("Go_To_Setting"));
                ForegroundColorSpan span=new ForegroundColorSpan(Color.RED);
                ss.setSpan(span,0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(ss);
            }
            else
            {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        }
    }

    private void refreshMicrophonePermissionState()
    {
        if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO"))
        {
            SpannableString spannableString= new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            microphoneItem.setRightText(spannableString);
        }
        else
        {
            microphoneItem.setRightText(FunSDK.TS("Already_Open"));
        }
    }

    private void refreshCameraPermissionState()
    {
        if (!PermissionUtils.isGranted("android.permission.CAMERA"))
        {
            SpannableString spannableString=new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan,0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cameraItem.setRightText(spannableString);
        }
        else
        {
            cameraItem.setRightText(FunSDK.TS("Already_Open"));
        }
    }

    private void refreshNotificationPermissionState()
    {
        // The notification row's state comes from FeatureGate.isFeatureEnabled with this activity
        // as the argument, not from a PermissionUtils check; true shows the granted text.
        if (!FeatureGate.isFeatureEnabled(PermissionListActivity.this))
        {
            SpannableString spannableString=new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan,0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notificationItem.setRightText(spannableString);
        }
        else
        {
            notificationItem.setRightText(FunSDK.TS("Already_Open"));
        }
    }

    private void refreshBackstagePopPermissionState()
    {
        // Both pop-up checks must pass for the granted text; if either one fails, the row shows
        // the red label.
        if (AppPermissions.hasDisplayPopupPermission(this) && AppPermissions.hasBackgroundPopupPermission(this))
        {
            backstagePopItem.setRightText(FunSDK.TS("Already_Open"));
        }
        else
        {
            SpannableString spannableString=new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan,0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backstagePopItem.setRightText(spannableString);
        }

    }

    private void refreshBluetoothPermissionState()
    {
        // This is the only check here that takes no context argument.
        if (AppPermissions.hasBluetoothPermissions())
        {
            bluetoothItem.setRightText(FunSDK.TS("Already_Open"));
        }
        else
        {
            SpannableString spannableString=new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(colorSpan,0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothItem.setRightText(spannableString);
        }

    }

    @Override
    public void onPageEvent(int id)
    {
        // p is null if the id is not in this layout; a null p fails the granted-text test and
        // falls through to the request branch. For example, tapping the camera row while it reads
        // "Already_Open" opens the app details page; otherwise the CAMERA permission is requested
        // with the No_Permission_CAMERA message.
        ListSelectItem p = (ListSelectItem)findViewById(id);
        switch(id)
        {
            case R.ViewIds.lsi_blueTooth_permission:
                if(p != null&&FunSDK.TS("Already_Open").equals(p.getRightText())){
                    openAppDetailsSettings();
                }else{
                    // Below API 31, a tap on a non-granted Bluetooth row does nothing, and the row
                    // is hidden there anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    {
                        requestPermission(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
                    }
                }
                break;
            case R.ViewIds.lsi_camera_permission:
                if(p != null&&FunSDK.TS("Already_Open").equals(p.getRightText())){
                    openAppDetailsSettings();
                }else{
                    requestPermission(FunSDK.TS("No_Permission_CAMERA"),"android.permission.CAMERA");
                }
                break;
            case R.ViewIds.lsi_location_permission:
                if(p != null&&FunSDK.TS("Already_Open").equals(p.getRightText())){
                    openAppDetailsSettings();
                }else{
                    requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),"android.permission.ACCESS_FINE_LOCATION");
                }
                break;
            case R.ViewIds.lsi_storage_permission:
                if(p != null&&FunSDK.TS("Already_Open").equals(p.getRightText())){
                    openAppDetailsSettings();
                }else{
                    // On TIRAMISU and later the refresh checks READ_MEDIA_IMAGES and
                    // READ_MEDIA_VIDEO, so the same permissions are requested there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
                    }
                    else
                    {
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),"android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
                break;
            case R.ViewIds.lsi_microphone_permission:
                if(p != null&&FunSDK.TS("Already_Open").equals(p.getRightText())){
                    openAppDetailsSettings();
                }else{
                    requestPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"),"android.permission.RECORD_AUDIO");
                }
                break;
            case R.ViewIds.lsi_notification_permission:
                // The notification row always opens the notification settings, whatever text it
                // currently shows.
                NotificationPermissionHelper.openNotificationSettings(this);
                break;
            case R.ViewIds.lsi_backstagepop_permission:
                // There are three cases. With both checks passing, the app details page opens.
                // With only the display check failing, the display tip is shown. Every other case,
                // meaning the background check fails with the display check either way, shows the
                // background tip. For example, display granted and background denied reaches the
                // last branch. Each tip's click handler opens the app details page.
                if (AppPermissions.hasDisplayPopupPermission(this) && AppPermissions.hasBackgroundPopupPermission(this)){
                    openAppDetailsSettings();
                }else if(!AppPermissions.hasDisplayPopupPermission(this) && AppPermissions.hasBackgroundPopupPermission(this)){
                    AppDialogs.showTipDialog(PermissionListActivity.this, FunSDK.TS("TR_Permission_Display_Pop_Up_tips"),  new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openAppDetailsSettings();
                        }
                    });
                }else{
                    AppDialogs.showTipDialog(PermissionListActivity.this, FunSDK.TS("TR_Permission_Bg_pop_up_tips"),  new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openAppDetailsSettings();
                        }
                    });
                }
                break;
        }
    }

    public final void navigateBack()
    {
        // A missing intent or a missing extra falls through to finish. getStringExtra returns null
        // for an absent key, and equals(null) is false.
        Intent intent = getIntent();
        if(intent != null)
        {
            String fromActivity = intent.getStringExtra(EXTRA_FROM_ACTIVITY);
            // Only when the extra equals PermissionAlarmActivity's simple name is MainActivity
            // started; finish is not called in this branch.
            if(PermissionAlarmActivity.class.getSimpleName().equals(fromActivity))
            {
                startActivity(new Intent(this, MainActivity.class));
            }
            else
            {
                finish();
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the back key, so the default back handling does not also run
        // after navigateBack.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            navigateBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public final void openAppDetailsSettings()
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI built from this app's package name makes the details screen open for
        // this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Left empty; online and info are ignored.
     */
    @Override
    public void onPermissionResult(boolean online, DeviceInfo info) {}
    @Override
    public void onPermissionGranted(DeviceInfo info) {
        // A null info leaves every row unchanged until the next resume refreshes it.
        if (info != null) {
            refreshPermissionStates();
        }
    }
    /**
     * Left empty, so a denial changes no row until the next resume.
     */
    @Override
    public void onPermissionDenied(DeviceInfo info){}
}
