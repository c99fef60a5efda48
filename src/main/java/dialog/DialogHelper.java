/*
 * Shows three kinds of dialog: a plain dialog holding a given view, a confirm dialog, and a device
 * password prompt that saves what is typed with FunSDK.DevSetLocalPwd. The confirm and password
 * paths go through a per-key 5-second throttle kept in one static map, so the same message or
 * device cannot open a second dialog while one is pending. Every button and dismiss path clears
 * its key so the next request shows at once.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.HashMap;

import app.dialog.ConfirmDialog;

import app.sensor.SensorCallback;

import app.util2.DpUtils;

import bytes.ByteUtils;

import com.sydevia.MainActivity;

import res.Strings;
import res.Style;

public class DialogHelper  extends AbstractDialogClickListener {
    /**
     * Maps each throttle key (a message string or a device info object) to the time it last
     * showed, in milliseconds; shared by every caller.
     */
    public static HashMap<Object, Long> shownTimestamps = new HashMap<>();

    /**
     * Both listener callbacks do nothing, and OnFunSDKResult always returns 0.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    public static void resetThrottle(Object key) {
        removeThrottle(key);
    }

    public static void removeThrottle(Object key) {
        if (shownTimestamps == null) {
            return;
        }
        // Removing an absent key does nothing; the lock keeps the check and the removal together.
        synchronized (shownTimestamps) {
            if (shownTimestamps.containsKey(key)) {
                shownTimestamps.remove(key);
            }
        }
    }

    // true if the key was seen within the last 5 seconds; otherwise records the current time for it
    public static boolean isThrottled(Object key) {
        if (shownTimestamps == null) {
            return false;
        }
        synchronized (shownTimestamps) {
            if (shownTimestamps.containsKey(key)) {
                long time = shownTimestamps.get(key);
                // The window is inclusive: with a recorded time of 0, a call at 5000 is throttled,
                // and a call at 5001 is not and records 5001.
                if (System.currentTimeMillis() - time <= 5000) {
                    return true;
                }
            }
        }
        // Only unseen or expired keys reach here, so each allowed show restarts the window.
        shownTimestamps.put(key, System.currentTimeMillis());
        return false;
    }

    public static Dialog showDialog(Context context, View v) {
        return createDialog(context, v, 0, 0, true, null);
    }

    /**
     * Returns null when the context fails DpUtils.isContextValid or any step throws; a width or
     * height of 0 keeps the theme's value for that side.
     */
    public static Dialog createDialog(Context context, final View v, int width, int height, boolean cancel, final DialogInterface.OnDismissListener onDismissListener) {
        try {
            if (DpUtils.isContextValid(context)) {
                final Dialog dialog = new Dialog(context, Style.dialogTheme);
                dialog.setContentView(v);
                final Window mWindow = dialog.getWindow();
                // For example, width 600 with height 0 sets only the width and centers the window.
                if (width != 0 || height != 0) {
                    WindowManager.LayoutParams wmlp = mWindow.getAttributes();
                    wmlp.gravity = Gravity.CENTER;
                    if (width != 0) {
                        wmlp.width = width;
                    }
                    if (height != 0) {
                        wmlp.height = height;
                    }
                    mWindow.setAttributes(wmlp);
                }
                mWindow.setBackgroundDrawableResource(android.R.color.transparent);

                dialog.show();
                // The caller's listener runs first; then the parent of v is emptied so v can be
                // placed in another dialog, since Android refuses a view that already has a
                // parent.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(dialogInterface);
                        }
                        ((ViewGroup) v.getParent()).removeAllViews();
                    }
                });
                dialog.setCancelable(cancel);
                return dialog;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The message text is the throttle key: the same text asked again within 5 seconds is dropped,
     * while a different text still shows.
     */
    public static final void showConfirm(Context context, final String message, final View.OnClickListener listener) {
        if (isThrottled(message)) {
            return;
        }
        try {
            if (DpUtils.isContextValid(context)) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setMessage(message);
                dialog.setPositiveButton(context.getString(Strings.confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The caller's action runs before the dialog closes and the key is
                        // cleared.
                        if(listener!=null) {
                            listener.onClick(v);
                        }
                        dialog.dismiss();
                        resetThrottle(message);
                    }
                });
                // Clearing on any dismissal covers closes that do not go through the positive
                // button.
                dialog.setDismissCallback(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        resetThrottle(message);

                    }
                });
                dialog.show(true);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * focus picks the field (1 username, anything else password), and 2 also prefills the stored
     * username; showUsername must be true for that name to appear. The device object is the
     * throttle key.
     */
    public static final void showDevicePasswordDialog(final Activity activity,
                                                      final SDBDeviceInfo deviceInfo,
                                                      final int requestCode,
                                                      final String tip,
                                                      final int focus,
                                                      final boolean showUsername,
                                                      final SensorCallback callback,
                                                      final boolean cancelable) {
        try {
            if (isThrottled(deviceInfo)) {
                return;
            }
            if (DpUtils.isContextValid(activity) ) {
                final PasswordInputDialog dialog = new PasswordInputDialog(activity);

                dialog.setPassword("");
                dialog.setTitle(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
                if (tip != null) {
                    dialog.setSubtitle(tip);
                }
                dialog.setExtraButton(null, "");

                dialog.focusField(focus);
                dialog.setUsernameVisible(showUsername);
                // The stored local username for the device MAC is shown masked, falling back to
                // admin; other focus values leave the field empty.
                if (focus == 2) {
                    String username = FunSDK.DevGetLocalUserName(ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                    if (DpUtils.isEmpty(username)) {
                        username = "admin";
                    }
                    dialog.setUsername(username);
                    // The password is set after the username because every username change clears
                    // the password field.
                    dialog.setPasswordText("");
                } else {
                    dialog.setUsername("");
                    dialog.setPasswordText("");
                }
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel passes !cancelable as the confirmed flag: when cancelable is true
                        // the dismiss listener sees false and may finish the activity; when it is
                        // false the listener sees true.
                        dialog.dismiss(!cancelable);
                        resetThrottle(deviceInfo);
                    }
                });
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fields keep their text after dismissal; a username that is still
                        // masked yields the stored name, not the masked text.
                        dialog.dismiss(true);
                        String pwd = dialog.getPassword();
                        String username = dialog.getUsername();
                        FunSDK.DevSetLocalPwd(
                                ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                                username,
                                pwd);
                        if (callback != null) {
                            callback.onPasswordSubmitted(requestCode);
                        }
                        resetThrottle(deviceInfo);
                    }
                });
                dialog.setDismissListener(new PasswordInputDialog.DismissListener() {
                    @Override
                    public void onDismissed(DialogInterface dialog, boolean confirmed) {

                        // An unconfirmed close finishes the activity unless StringUtils.contrast
                        // holds for its simple class name and MainActivity's.
                        if (!confirmed) {
                            if (!StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName())) {
                                activity.finish();
                            }
                        }
                        resetThrottle(deviceInfo);
                    }
                });
                // Back always cancels; the cancelable parameter only affects the flag sent by the
                // Cancel button.
                dialog.setCancelable(true);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus 0 puts the cursor in the password field, with the username field hidden.
     */
    public static final void showDevicePasswordDialogWithTip(Activity activity, SDBDeviceInfo deviceInfo, int requestCode, String tip, SensorCallback callback, boolean cancelable) {
        showDevicePasswordDialog(activity, deviceInfo, requestCode, tip, 0, false, callback, cancelable);
    }

    public static final void showDevicePasswordDialogDefault(Activity activity, SDBDeviceInfo deviceInfo, int requestCode, SensorCallback callback) {
        showDevicePasswordDialogWithTip(activity, deviceInfo, requestCode, null, callback, true);
    }


}
