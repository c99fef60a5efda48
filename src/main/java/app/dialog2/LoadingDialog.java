/*
 * Manages a small loading dialog, 40% of the screen wide, with an optional tip line, mostly
 * through one shared instance per context. getInstance keeps the shared instance while its dialog
 * was built from the same context, and otherwise dismisses it and builds a new one; newInstance
 * builds an unshared one. Callers then show it with showWaiting or showWithMessage and close it
 * with dismissSafely, which keeps the dialog for reuse, or dismissDialog, which drops it.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lib.FunSDK;

import app.res2.LayoutIds;
import app.resources.MiscIds;
import app.res2.ViewIds;

@SuppressLint("NewApi")
public class LoadingDialog {
    public Dialog dialog;
    public View view;
    public TextView tipText;
    public static LoadingDialog instance;

    public static LoadingDialog getInstance(Context context) {
        try {
            if (instance == null) {
                instance = new LoadingDialog(context);
            } else {
                // A new dialog is needed when the shared one belongs to another context
                Dialog tempDialog = instance.getDialog();
                // The themed Dialog wraps the context it was given, so getBaseContext yields the
                // one passed to initDialog. After dismissDialog the dialog is null, this line
                // throws, and the catch below builds a fresh instance.
                Context tempContext = ((ContextWrapper)tempDialog.getContext()).getBaseContext();
                if (!tempContext.equals(context)) {
                    instance.dismissDialog();
                    instance = new LoadingDialog(context);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            instance = new LoadingDialog(context);
        }

        return instance;
    }

    /**
     * Does not touch the shared instance; returns null only when construction throws.
     */
    public static LoadingDialog newInstance(Context context) {
        try {
            return new LoadingDialog(context);
        } catch (Exception error) {
            error.printStackTrace();
        }

        return null;
    }

    /**
     * Returns false when there is no shared instance, when its dialog was dropped by
     * dismissDialog, or when a lookup fails.
     */
    public static boolean isSameContext(Context context) {
        boolean result = false;

        try {
            if ((instance != null) && (instance.getDialog() != null)) {
                Dialog tempDialog = instance.getDialog();
                Context tempContext = ((ContextWrapper)tempDialog.getContext()).getBaseContext();
                if (tempContext.equals(context)) {
                    result = true;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return result;
    }

    public LoadingDialog(Context context) {
        initDialog(context);
    }

    /**
     * A null context leaves every field null.
     */
    public final void initDialog(final Context context) {
        if (context == null) return;
        dialog = new Dialog(context, MiscIds.id7f1102f9);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(LayoutIds.layout_common_loading_transparent, null);
        tipText = (TextView)view.findViewById(ViewIds.commDlgLoadingText2);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but touches outside it cannot.
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // For a display 1080 pixels wide this gives 432 pixels; the height is left as it was.
        lp.width = (int)(dm.widthPixels * 0.4);
        dialogWindow.setAttributes(lp);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Shows only if not already visible; any failure, such as a null tipText after a null context,
     * is printed and swallowed.
     */
    public void showWaiting() {
        try {
            tipText.setText(FunSDK.TS("Waiting2"));
            if ((dialog != null) && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * A null, empty or whitespace-only message, such as "  ", hides the tip line; the dialog is
     * shown either way, and exceptions are printed instead of thrown.
     */
    public void showWithMessage(String msg) {
        try {
            if (msg != null
                    && msg.length() > 0
                    && !msg.trim().equals("")
                    && tipText != null) {
                tipText.setText(msg);
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }
            dialog.show();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Sets dialog to null even when it was not showing, so this object cannot show again and the
     * next getInstance call replaces it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception error) {
                    System.out.println(getClass().getSimpleName() + "发生异常！！！！");
                    error.printStackTrace();
                }
            }
            dialog = null;
        }
    }

    /**
     * Unlike dismissDialog, keeps the dialog so the same instance can be shown again.
     */
    public void dismissSafely() {
        try {
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
