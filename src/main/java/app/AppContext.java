package app;

import android.app.Activity;

import app.dialog2.LoadingDialog;

/**
 * The activity in front and the shared waiting dialog shown on it, under the names the pages use.
 * The activity itself, toasts and messages are kept by ui.AppContext; the waiting dialog is
 * app.dialog2.LoadingDialog.
 */
public class AppContext {

    /**
     * Set when a flow (such as the Wi-Fi configuration) ended in failure; cleared by reset.
     */
    public static boolean failed;

    public static void setCurrentActivity(Activity activity) {
        ui.AppContext.setCurrentActivity(activity);
    }

    public static Activity get() {
        return ui.AppContext.getCurrentActivity();
    }

    public static Activity getContext() {
        return get();
    }

    public static Activity getCurrentActivity() {
        return get();
    }

    public static Activity getTopActivity() {
        return get();
    }

    public static Activity current() {
        return get();
    }

    /**
     * Shows the waiting dialog on the current activity; a blank message shows the spinner only.
     */
    public static void showLoading(final String message) {
        final Activity activity = get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(activity).showWithMessage(message);
            }
        });
    }

    /**
     * Shows the waiting dialog with the standard "waiting" text.
     */
    public static void showLoading() {
        final Activity activity = get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(activity).showWaiting();
            }
        });
    }

    public static void hideLoading() {
        final LoadingDialog dialog = LoadingDialog.instance;
        if (dialog == null) {
            return;
        }
        Activity activity = get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissSafely();
                }
            });
        } else {
            dialog.dismissSafely();
        }
    }

    public static void dismissLoading() {
        hideLoading();
    }

    public static void showWaitDialog() {
        showLoading();
    }

    public static void showWaitDialog(String message) {
        showLoading(message);
    }

    public static void dismissWaitDialog() {
        hideLoading();
    }

    public static void hideWaitDialog() {
        hideLoading();
    }

    public static void showProgress() {
        showLoading();
    }

    public static void showProgress(String message) {
        showLoading(message);
    }

    public static void hideProgress() {
        hideLoading();
    }

    public static void showWaiting() {
        showLoading();
    }

    public static void dismissWaiting() {
        hideLoading();
    }

    public static void showWait() {
        showLoading();
    }

    public static void dismissWait() {
        hideLoading();
    }

    /**
     * A request has started: the waiting dialog shows until endRequest.
     */
    public static void beginRequest() {
        showLoading();
    }

    public static void endRequest() {
        hideLoading();
    }

    public static void markFailed() {
        failed = true;
        hideLoading();
    }

    public static void reset() {
        failed = false;
        hideLoading();
    }

    public static void showToast(final String message) {
        final Activity activity = get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ui.AppContext.showToast(message);
            }
        });
    }

    public static void showMessage(final String message) {
        final Activity activity = get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ui.AppContext.showMessage(message);
            }
        });
    }
}
