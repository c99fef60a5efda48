/*
 * Shows one permission row whose status text is plain when every required check passes and red
 * otherwise. Tapping the row opens PermissionListActivity. The status is recomputed on every
 * resume, so it reflects grants made on other pages. initViews must set the content view before
 * findViews looks up the title bar and the row.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.errors.BaseActivity3;

import com.blankj.utilcode.util.PermissionUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import permission.DeviceInfo;
import app.util.FeatureGate;
import util.PermissionHelper;

public class PermissionAlarmActivity extends BaseActivity3 {

    public XTitleBar titleBar;
    public ListSelectItem permissionItem;//权限信息

    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.xtb_permission_alarm);
        permissionItem = (ListSelectItem) findViewById(R.id.lsi_permission);
    }

    public final void initState() {

    }

    public final void bindListeners() {
        // The caller's simple name goes along as fromActivity, so the list page can tell where it
        // was opened from.
        permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PermissionAlarmActivity.this, PermissionListActivity.class);
                intent.putExtra("fromActivity", PermissionAlarmActivity.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * Which checks run depends on the API level. Below 29 it needs the four base permissions plus
     * FeatureGate. From 29 it also needs both overlay checks. From 33 the storage permission is
     * swapped for the media read permissions, and the notification and nearby Wi-Fi permissions
     * are added.
     */
    public void updatePermissionState() {
        String[] permissionSDAndInFront = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION};
        String[] permission12 = {Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES,

        };
        if (Build.VERSION.SDK_INT >= 29) {
            boolean no_red;
            if (Build.VERSION.SDK_INT >= 33) {
                // PermissionUtils.isGranted is true only when every permission in the array is
                // granted.
                no_red = PermissionUtils.isGranted(permission12);
            } else {
                no_red = PermissionUtils.isGranted(permissionSDAndInFront);
            }
            // These conditions short-circuit left to right. For example, on API 31 with all four
            // permissions granted but the overlay check failing, the text turns red.
            if (PermissionHelper.canDrawPopupWindows(PermissionAlarmActivity.this)
                    && no_red
                    && PermissionHelper.checkOverlayOp(PermissionAlarmActivity.this)
                    && FeatureGate.isFeatureEnabled(PermissionAlarmActivity.this)) {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                // 0xffff0000 is opaque red in ARGB. The span runs from 0 to the full text length,
                // so the whole text is colored.
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff0000);
                spannableString.setSpan(foregroundColorSpan, 0, FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        } else {
            // Below API 29 the overlay checks are not part of the result.
            if (PermissionUtils.isGranted(permissionSDAndInFront) && FeatureGate.isFeatureEnabled(this)) {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff0000);
                spannableString.setSpan(foregroundColorSpan, 0, FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_alarm);
        findViews();
        initState();
        bindListeners();
    }

    @Override
    public void onResume() {
        // This runs before super.onResume, so the text is already updated when the page becomes
        // active again after the user returns from the list or system settings.
        updatePermissionState();
        super.onResume();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int idPage) {

    }

    @Override
    public void onPermissionResult(boolean goSettings, DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }
}
