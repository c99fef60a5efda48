/*
 * Static holder for the current activity, the cached screen size and a shared toast. It also has
 * helpers that show or dismiss the LoadingDialog for the current activity, which therefore need
 * setCurrentActivity called first.
 */
package ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import settings.SettingsContract;

import app.resources.MiscIds;

import app.dialog2.LoadingDialog;

public class AppContext {



    public static int screenWidth  = 0;

    public static SettingsContract loadingDialog;
    public static Toast            toast;
    public static int screenHeight = 0;
    public static Activity currentActivity;


    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Dismisses the current activity's LoadingDialog, the same as stopRefresh.
     */
    public static void refreshDeviceList() {
        LoadingDialog.getInstance(getCurrentActivity()).dismissSafely();
    }

    @SuppressLint("UseSparseArrays")
    public static boolean showLoadingDialog() {
        try {
            // Any previous SettingsContract is dismissed before a new one is made for the current
            // activity; errors are only printed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        loadingDialog = new SettingsContract(currentActivity, MiscIds.id7f1100ed);

        return true;
    }

    public static void setCurrentActivity(Activity activity) {
        // An equal activity returns early, so no new loading object is made.
        if (currentActivity != null && currentActivity.equals(activity)) {
            return;
        }
        currentActivity = activity;
        // The screen size is read once, from the first non-null activity, and stays 0 until then.
        if (screenWidth == 0 && currentActivity != null) {
            WindowManager wm = (WindowManager) currentActivity
                    .getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        showLoadingDialog();

    }

    public static void showToast(String msg) {
        // Cancelling the previous toast keeps only one on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(currentActivity, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void stopRefresh() {
        LoadingDialog.getInstance(getCurrentActivity()).dismissSafely();
    }

    public static void showMessage(String message) {
        LoadingDialog.getInstance(getCurrentActivity()).showWithMessage(message);
    }

}
