/*
 * Shows a non-cancelable explanation dialog that names the app and describes what each permission
 * is for. One shared instance is kept per activity: getInstance rebuilds it when a different
 * activity asks, and it is cleared when the owning activity is destroyed. Callers choose the text
 * with showPermission or showPermissions, then call show with the action for the OK button; the
 * exit icon instead reports a denial through the close callback. PermissionType maps permission
 * names to translated titles and explanations, with combined entries for camera plus microphone
 * and Bluetooth plus location.
 */
package app.errors;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WifiBaseDlg;

import app.util.PermissionRequester2;

import java.util.List;

public class PermissionTipDialog extends WifiBaseDlg {
    /**
     * Shared per-activity instance; cleared by the destroy callback registered in getInstance.
     */
    public static PermissionTipDialog instance;
    public AlertDialog dialog2;
    public Activity activity;
    public View dialogView;
    public DialogViews views;
    public PermissionRequester2.PermissionCallback closeCallback;
    public View.OnClickListener okListener;

    /**
     * A request from a different activity replaces the instance, so only one dialog is held at a
     * time, tied to the most recent caller. Each replacement registers its own destroy callback
     * for the new activity.
     */
    public static synchronized PermissionTipDialog getInstance(Activity activity) {
        if (instance == null || PermissionTipDialog.instance.activity != activity) {
            PermissionTipDialog.instance = new PermissionTipDialog(activity);
            releaseOnDestroy(activity);
        }
        return PermissionTipDialog.instance;
    }

    private static void releaseOnDestroy(final Activity activity) {
        // Registered on the Application, so it sees every activity's destruction. It ignores all
        // but the given activity and removes itself once that one is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) {
                    return;
                }
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                synchronized (PermissionTipDialog.class) {
                    // Checks the owner again because a later getInstance call from another
                    // activity may already have replaced the instance; only a dialog still
                    // belonging to the destroyed activity is dropped.
                    if (PermissionTipDialog.instance != null && PermissionTipDialog.instance.activity == activity) {
                        PermissionTipDialog.instance = null;
                    }
                }
            }
        });
    }

    public PermissionTipDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    public final void initDialog() {
        this.dialog2 = new AlertDialog.Builder(this.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_permission_tips, null);
        // Texts in the inflated layout are translated once here, from the root that findLayoutRoot
        // returns.
        BaseActivity.translateViews(findLayoutRoot(this.dialogView));
        this.dialog2.setView(this.dialogView);
        // Back presses and outside taps cannot dismiss it, so it closes only through the OK button
        // or the exit icon.
        this.dialog2.setCancelable(false);
        // Colour 0 is fully transparent, so only the inflated layout's own background is visible.
        this.dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must come after dialogView is assigned, since DialogViews looks up every child view in
        // it.
        this.views = new DialogViews();
    }

    /**
     * The stored listener runs before the dialog is dismissed when OK is pressed. The text may be
     * set before or after show, because the views are updated in place.
     */
    public void show(View.OnClickListener okListener) {
        this.okListener = okListener;
        this.dialog2.show();
    }

    public void setCloseCallback(PermissionRequester2.PermissionCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Fills the permission title and the tips line, formatted with the app name, the title and the
     * explanation. Returns the static instance rather than this; the two are the same object while
     * this dialog is the current shared one.
     */
    public PermissionTipDialog showPermission(PermissionType permission) {
        this.views.permissionTitleView.setText(permission.title);
        String content = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"), this.activity.getResources().getString(R.string.app_name), permission.title, permission.content);
        this.views.permissionTipsView.setText(content);
        return instance;
    }

    /**
     * Same as showPermission, but title and explanation come from PermissionType's lookup over a
     * list of permission names. A list with no known name puts empty strings into the text.
     */
    public PermissionTipDialog showPermissions(List<String> permissions) {
        this.views.permissionTitleView.setText(PermissionType.getPermissionTitle(permissions));
        String content = String.format(FunSDK.TS("TR_Permission_Dlg_Permission_Tips"),
                this.activity.getResources().getString(R.string.app_name),
                PermissionType.getPermissionTitle(permissions),
                PermissionType.getPermissionContent(permissions));
        this.views.permissionTipsView.setText(content);
        return instance;
    }

    /**
     * Finds and wires the dialog's child views once, at construction. The header title and tips
     * are fixed text built from the app name.
     */
    public class DialogViews {
        public ImageView exitIcon;
        public ImageView iconView;
        public LinearLayout rootLayout;
        public TextView titleView;
        public TextView tipsView;
        public TextView permissionTitleView;
        public TextView permissionTipsView;
        public TextView okButton;

        public DialogViews() {
            this.rootLayout = (LinearLayout) PermissionTipDialog.this.dialogView.findViewById(R.id.layoutRoot);
            this.exitIcon = (ImageView) PermissionTipDialog.this.dialogView.findViewById(R.id.ivExit);
            this.okButton = (TextView) PermissionTipDialog.this.dialogView.findViewById(R.id.btn_ok);
            this.iconView = (ImageView) PermissionTipDialog.this.dialogView.findViewById(R.id.iv_icon);
            this.iconView.setBackground(activity.getResources().getDrawable(R.drawable.logo));
            this.titleView = (TextView) PermissionTipDialog.this.dialogView.findViewById(R.id.tv_title);
            String title = String.format(FunSDK.TS("TR_Permission_Dlg_Title"),
                    PermissionTipDialog.this.activity.getResources().getString(R.string.app_name));
            this.titleView.setText(title + "");
            this.tipsView = (TextView) PermissionTipDialog.this.dialogView.findViewById(R.id.tv_tips);
            String tip = String.format(FunSDK.TS("TR_Permission_Dlg_Tips"),
                    PermissionTipDialog.this.activity.getResources().getString(R.string.app_name));
            this.tipsView.setText(tip);
            this.permissionTitleView = (TextView) PermissionTipDialog.this.dialogView.findViewById(R.id.tv_permission_title);
            this.permissionTipsView = (TextView) PermissionTipDialog.this.dialogView.findViewById(R.id.tv_permission_tips);
            // OK runs the caller's listener, if any, and then always dismisses.
            this.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionTipDialog.this.okListener != null) {
                        PermissionTipDialog.this.okListener.onClick(v);
                    }
                    PermissionTipDialog.this.dialog2.dismiss();
                }
            });
            this.exitIcon.setOnClickListener((View.OnClickListener) v -> onExit(v));
        }

        /**
         * The exit icon reports a denial to the close callback, if one is set, and dismisses
         * without calling okListener.
         */
        private void onExit(View v) {
            if (PermissionTipDialog.this.closeCallback != null) {
                PermissionTipDialog.this.closeCallback.onDenied();
            }
            PermissionTipDialog.this.dialog2.dismiss();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Text is resolved through FunSDK.TS when the enum is first used, so it stays in the language
     * active at that moment.
     */
    public enum PermissionType {
        CAMERA(FunSDK.TS("TR_Camera_Permission_Title"), FunSDK.TS("TR_Camera_Permission_Content"), Manifest.permission.CAMERA),
        RECORD_AUDIO(FunSDK.TS("TR_Record_Permission_Title"), FunSDK.TS("TR_Record_Permission_Content"), Manifest.permission.RECORD_AUDIO),
        /**
         * A combined entry's permission value is two names joined with no separator, so a list of
         * single permission names never contains it. These entries are reached only through the
         * explicit checks in the lookup methods.
         */
        CAMERA_AND_RECORD_AUDIO(FunSDK.TS("TR_Camera_Permission_Title") + "\n" + FunSDK.TS("TR_Record_Permission_Title"),
                                FunSDK.TS("TR_Video_Talk_Permission_Content") + "  " + FunSDK.TS("TR_Record_Permission_Content"),
                                Manifest.permission.CAMERA + Manifest.permission.RECORD_AUDIO),
        EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"), FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"), Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_EXTERNAL_STORAGE(FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Title"), FunSDK.TS("TR_EXTERNAL_STORAGE_Permission_Content"), Manifest.permission.READ_EXTERNAL_STORAGE),
        LOCATION(FunSDK.TS("TR_LOCATION_Permission_Title"), FunSDK.TS("TR_LOCATION_Permission_Content"), Manifest.permission.ACCESS_FINE_LOCATION),
        NOTIFICATIONS(FunSDK.TS("TR_NOTIFICATIONS_Permission_Title"), FunSDK.TS("TR_NOTIFICATIONS_Permission_Content"), "android.permission.POST_NOTIFICATIONS"),
        READ_MEDIA_VIDEO(FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Title"), FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"), "android.permission.READ_MEDIA_VIDEO"),
        READ_MEDIA_IMAGE(FunSDK.TS("TR_READ_MEDIA_IMAGE_Permission_Title"), FunSDK.TS("TR_READ_MEDIA_VIDEO_Permission_Content"), "android.permission.READ_MEDIA_IMAGES"),
        NEARBY_WIFI_DEVICES(FunSDK.TS("TR_ACCESS_NEARBY_WIFI_Permission_Title"), FunSDK.TS("TR_LOCATION_Permission_Content"), "android.permission.NEARBY_WIFI_DEVICES"),
        BLUETOOTH_SCAN(FunSDK.TS("TR_Common_Blue_Tooth_Permission"), FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"), "android.permission.BLUETOOTH_SCAN"),
        BLUETOOTH_CONNECT(FunSDK.TS("TR_Common_Blue_Tooth_Permission"), FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content"), "android.permission.BLUETOOTH_CONNECT"),
        BLUETOOTH_AND_LOCATION(FunSDK.TS("TR_Common_Blue_Tooth_Permission") + "\n" + FunSDK.TS("TR_LOCATION_Permission_Title"),
                FunSDK.TS("TR_Common_Blue_Tooth_Permission_Content") + " " + FunSDK.TS("TR_LOCATION_Permission_Content"),
                Manifest.permission.ACCESS_FINE_LOCATION + Manifest.permission.BLUETOOTH);

        public String content;
        public String permission;
        public String title;

        /**
         * title: 标题，如 摄像机、录音
         * content: 权限解释，描述作用
         * permission: 系统权限字段
         */
        PermissionType(String title, String content, String permission) {
            this.title = title;
            this.content = content;
            this.permission = permission;
        }

        /**
         * Priority is fine location with BLUETOOTH_SCAN, then camera with record audio, then the
         * first constant in declaration order whose permission is in the list, else an empty
         * string. Example: [ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE] gives EXTERNAL_STORAGE's
         * content, because that constant is declared before LOCATION, whatever the list order.
         */
        public static String getPermissionContent(List<String> permissions) {
            if (permissions.size() > 1 && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && permissions.contains("android.permission.BLUETOOTH_SCAN")) {
                return BLUETOOTH_AND_LOCATION.content;
            }
            if (permissions.size() > 1 && permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                return CAMERA_AND_RECORD_AUDIO.content;
            }
            for (PermissionType perm : PermissionType.values()) {
                if (permissions.contains(perm.permission)) {
                    return perm.content;
                }
            }
            return "";
        }

        /**
         * Uses the same selection order as getPermissionContent, so a title and an explanation
         * shown together come from the same constant.
         */
        public static String getPermissionTitle(List<String> permissions) {
            if (permissions.size() > 1 && permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && permissions.contains("android.permission.BLUETOOTH_SCAN")) {
                return BLUETOOTH_AND_LOCATION.title;
            }
            if (permissions.size() > 1 && permissions.contains(Manifest.permission.CAMERA) && permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                return CAMERA_AND_RECORD_AUDIO.title;
            }
            for (PermissionType perm : PermissionType.values()) {
                if (permissions.contains(perm.permission)) {
                    return perm.title;
                }
            }
            return "";
        }
    }

}
