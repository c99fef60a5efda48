/*
 * Requests runtime permissions through a PermissionRequester created in onCreate. Each
 * per-permission result either records a grant or opens a dialog with a cancel button and a
 * settings button. requestPermissions subscribes a PermissionResultHandler, which writes into a
 * one-element array shared with the caller and with the dialog button listeners it creates. The
 * caller's PermissionCallback hears every result as it arrives, and hears it again when the user
 * presses a dialog button.
 */
package app.errors;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.AppDialogs;

import app.util.NotificationPermissionHelper;
import listener.PermissionCallback;
import io.reactivex.functions.Consumer;
import permission.DeviceInfo;
import permission.PermissionRequester;

public abstract class BasePermissionActivity extends BaseActivity {

    /**
     * Created in onCreate; requestPermissions needs it to be set before it is called.
     */
    public PermissionRequester permissionRequester;

    @SuppressLint("CheckResult")
    public boolean requestPermissions(String permName, PermissionCallback callback, String... perms) {
        try{
            // A one-element array lets the handler and its listeners write a result that this
            // method reads back.
            final boolean[] granted = new boolean[1];
            permissionRequester.requestEach(perms).subscribe(new PermissionResultHandler(this, granted, permName, callback));
            return granted[0];
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }

    public class PermissionResultHandler implements Consumer<DeviceInfo> {
        public final BasePermissionActivity activity;
        public final boolean[] grantedResult;
        public final String title;
        public final PermissionCallback callback;

        public PermissionResultHandler(BasePermissionActivity activity, boolean[] grantedResult, String title, PermissionCallback callback) {
            this.activity = activity;
            this.grantedResult = grantedResult;
            this.title = title;
            this.callback = callback;
        }

        @Override
        public void accept(DeviceInfo deviceInfo) throws Exception {
            // Granted records true. Denied but still askable records false. Denied with no further
            // asking leaves the flag as it was. Both denied cases show a dialog whose buttons
            // report the result again.
            if (deviceInfo.granted) {
                grantedResult[0] = true;
            } else if (deviceInfo.shouldShowRationale) {
                grantedResult[0] = false;
                // 选择了拒绝 但还可以尝试申请
                AppDialogs.showCustomButtonsDialog(activity, title, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                        new CancelReturnListener(this, deviceInfo), new GoToSettingsListener(this, deviceInfo));
            } else {
                // 选择了 "拒绝并且选择不再询问"，不再申请
                AppDialogs.showCustomButtonsDialog(activity, title, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                        new CancelDenyListener(this, deviceInfo), new InstallSettingsListener(this, deviceInfo));
            }
            // Runs for every result, so for a denied permission the callback fires here and again
            // when a dialog button is pressed.
            callback.onResult(deviceInfo);
        }

        public class CancelReturnListener implements View.OnClickListener {
            public final PermissionResultHandler handler;
            public final DeviceInfo deviceInfo;

            public CancelReturnListener(PermissionResultHandler handler, DeviceInfo deviceInfo) {
                this.handler = handler;
                this.deviceInfo = deviceInfo;
            }

            @Override
            public void onClick(View v) {
                // 选择取消返回
                handler.grantedResult[0] = false;
                // Reports the same DeviceInfo a second time, now as the user's final choice to
                // cancel.
                handler.callback.onResult(deviceInfo);
            }
        }

        public class GoToSettingsListener implements View.OnClickListener {
            public final PermissionResultHandler handler;
            public final DeviceInfo deviceInfo;

            public GoToSettingsListener(PermissionResultHandler handler, DeviceInfo deviceInfo) {
                this.handler = handler;
                this.deviceInfo = deviceInfo;
            }

            @Override
            public void onClick(View v) {
                // Whatever permission was asked for, this button calls openNotificationSettings.
                // The flag is set to true only after the callback, so the callback cannot read the
                // new value.
                NotificationPermissionHelper.openNotificationSettings(handler.activity.getApplicationContext());
                handler.callback.onResult(deviceInfo);
                handler.grantedResult[0] = true;
            }
        }

        public class CancelDenyListener implements View.OnClickListener {
            public final PermissionResultHandler handler;
            public final DeviceInfo deviceInfo;

            public CancelDenyListener(PermissionResultHandler handler, DeviceInfo deviceInfo) {
                this.handler = handler;
                this.deviceInfo = deviceInfo;
            }

            @Override
            public void onClick(View v) {
                // 选择取消拒绝权限
                handler.grantedResult[0] = false;
                handler.callback.onResult(deviceInfo);
            }
        }

        public class InstallSettingsListener implements View.OnClickListener {
            public final PermissionResultHandler handler;
            public final DeviceInfo deviceInfo;

            public InstallSettingsListener(PermissionResultHandler handler, DeviceInfo deviceInfo) {
                this.handler = handler;
                this.deviceInfo = deviceInfo;
            }

            @Override
            public void onClick(View v) {
                // 根据权限类型跳转到相应的设置页面
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(deviceInfo.name)) {
                    NotificationPermissionHelper.openInstallSettings(handler.activity.getApplicationContext());
                } else {
                    NotificationPermissionHelper.openNotificationSettings(handler.activity.getApplicationContext());
                }
                handler.callback.onResult(deviceInfo);
                // Written after the callback returns, as in GoToSettingsListener.
                handler.grantedResult[0] = true;
            }
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set when the base class's
        // onCreate runs.
        permissionRequester = new PermissionRequester(this);
        super.onCreate(savedInstanceState);
    }
}
