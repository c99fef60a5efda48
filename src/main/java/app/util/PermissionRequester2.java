/*
 * Requests Android runtime permissions and reports the outcome through one PermissionCallback.
 * Both public entry points first stop with onDenied if DeviceLoginManager reports denied
 * permissions. Otherwise they either show a PermissionTipDialog whose button starts the request,
 * or request directly when nothing relevant is missing or the IS_GOOGLE_BRANCH flag is set.
 * requestPermissions subscribes to PermissionRequester, and handleResult turns each result into a
 * callback plus, on denial, a dialog leading to system settings. A one-element boolean array
 * serves as a done flag shared by the request, handleResult and the dialog buttons.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;
import app.errors.PermissionTipDialog;
import app.errors.PermissionTipDialog.PermissionType;
import permission.DeviceInfo;
import permission.PermissionRequester;
import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester2 {


    /**
     * May be null; each call on it is guarded by a null check.
     */
    public PermissionCallback listener;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public PermissionRequester2(PermissionCallback listener) {
        this.listener = listener;
    }

    public static List<String> getAllPermissions(){
        // Rebuilt from the PermissionType constants on every call, so filterDeniedPermissions
        // builds it once per permission it checks.
        ArrayList<String> all = new ArrayList<>();
        for(PermissionType p : PermissionType.values()){
            all.add(p.permission);
        }
        return all;
    }

    //过滤未授权相关权限
    public static ArrayList<String> filterDeniedPermissions(Activity activity, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A permission with no matching PermissionType is dropped even if denied.
                if (getAllPermissions().contains(permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    private void handleResult(boolean[] done, FragmentActivity activity, String tip, DeviceInfo info) throws Exception {
        // done is a one-element array so that this method and the button lambdas below can write
        // into the flag the caller holds.
        if (info.granted) {
            done[0] = true;
            if (null != listener) {
                listener.onGranted();
            }
        } else if (info.rationale) {
            // On the rationale branch the settings dialog is shown first and onDenied follows. In
            // the final else branch the order is reversed.
            done[0] = false;
            //弹出引导用户打开权限
            AppDialogs.showCustomButtonsDialog(
                    activity,
                    tip,
                    FunSDK.TS("cancel"),
                    FunSDK.TS("Go_To_Setting"),
                    (v) -> {
                        done[0] = false;
                    },
                    (v) -> {
                        // Choosing settings sets done to true even though the permission has not
                        // been granted yet.
                        NotificationPermissionHelper.openAppSettings(activity);
                        done[0] = true;
                    }
            );
            if (null != listener) {
                listener.onDenied();
            }
        } else {
            if (null != listener) {
                listener.onDenied();
            }
            //弹出引导用户打开权限
            AppDialogs.showCustomButtonsDialog(
                    activity,
                    tip,
                    FunSDK.TS("cancel"),
                    FunSDK.TS("Go_To_Setting"),
                    (v) -> {
                        done[0] = false;
                    },
                    (v) -> {
                        // REQUEST_INSTALL_PACKAGES is opened through openInstallSettings instead
                        // of the general app settings.
                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(info.permission)) {
                            NotificationPermissionHelper.openInstallSettings(activity);
                        } else {
                            NotificationPermissionHelper.openAppSettings(activity);
                        }
                        done[0] = true;
                    }
            );
        }
    }

    private void onRetryClick(FragmentActivity activity, String tip, PermissionRequester req, String[] permissions, View v) {
        // Both click handlers ignore the clicked view and rerun the full request with the original
        // permissions.
        requestPermissions(activity, tip, req, permissions);
    }

    private void onSettingsClick(FragmentActivity activity, String tip, PermissionRequester req, String[] permissions, View v) {
        requestPermissions(activity, tip, req, permissions);
    }

    public final boolean[] requestPermissions(FragmentActivity activity, String tip, PermissionRequester req, String[] permissions) {
        // The array is returned right after subscribing. Its flag is true at return only if a
        // result arrived synchronously, and dialog buttons can still change it later.
        boolean[] d = new boolean[]{false};
        req
                .request(permissions)
                .subscribe(
                        granted -> handleResult(d, activity, tip, granted)
                );
        return d;
    }

    public boolean requestWithRationale(FragmentActivity activity, String tip, PermissionType type, String... permissions) {
        boolean done = false;
        PermissionRequester req = new PermissionRequester(activity);
        try {
            // Early exit: onDenied is called and false is returned without asking the system
            // again.
            if (DeviceLoginManager.hasDeniedPermissions(activity, permissions)) {
                if (null != listener) {
                    listener.onDenied();
                }
                return false;
            }

            ArrayList<String> n = filterDeniedPermissions(activity, permissions);
            // The tip-dialog path returns false at once. The real request starts only when the
            // dialog's button is tapped, and the listener is handed to the dialog as its close
            // callback.
            if (n.size() > 0 && !AppConfig.getBoolean(activity, "IS_GOOGLE_BRANCH")) {
                PermissionTipDialog dialog = PermissionTipDialog.getInstance(activity);
                // With a null type, showPermission is not called.
                if (type != null) {
                    dialog.showPermission(type);
                }
                dialog.setCloseCallback(listener);
                dialog.show((v) -> onRetryClick(activity, tip, req, permissions, v));
            } else {
                done = requestPermissions(activity, tip, req, permissions)[0];
            }
        } catch (Exception e) {
            // Exceptions are printed and the method returns done as it stood.
            e.printStackTrace();
        }
        return done;
    }


    public boolean requestMissingPermissions(FragmentActivity activity, String tip, String... permissions) {
        boolean done = false;
        PermissionRequester req = new PermissionRequester(activity);
        try {
            if (DeviceLoginManager.hasDeniedPermissions(activity, permissions)) {
                if (null != listener) {
                    listener.onDenied();
                }
                return false;
            }

            ArrayList<String> n = filterDeniedPermissions(activity, permissions);
            if (n.size() > 0 && !AppConfig.getBoolean(activity, "IS_GOOGLE_BRANCH")) {
                // Unlike requestWithRationale, this dialog lists the filtered missing permissions,
                // while the later request still covers every permission passed in.
                PermissionTipDialog dialog = PermissionTipDialog.getInstance(activity)
                        .showPermissions(n);
                dialog.setCloseCallback(listener);
                dialog.show((v) -> onSettingsClick(activity, tip, req, permissions, v));
            } else {
                done = requestPermissions(activity, tip, req, permissions)[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return done;
    }
}
