/*
 * Keeps one shared spinner dialog, tied to the context it was made for. getInstance swaps it out
 * when asked with a different context, dismissing the old one first. The window is built lazily by
 * createDialog, and every method that touches the dialog or its text view calls it first, so
 * callers need no setup step. Most of the other methods are aliases that end in show(String),
 * show() or dismiss().
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The app's waiting dialog: a spinner with an optional line of text. There is one shared dialog,
 * bound to the context it was made for; asking for it with another context replaces it.
 */
public class LoadingDialog {

    /**
     * The shared dialog, replaced whenever getInstance is given a context other than the one
     * stored in it.
     */
    private static LoadingDialog instance;

    private final Context context;
    private Dialog dialog;
    private TextView messageView;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        // The contexts are compared with != (by identity), so only the very same context object
        // gets the existing dialog back.
        if (instance == null || instance.context != context) {
            if (instance != null) {
                // The old dialog is hidden before it is dropped; otherwise it could stay on screen
                // with no reference left to close it.
                instance.dismiss();
            }
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public static LoadingDialog of(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog get(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog newInstance(Context context) {
        return getInstance(context);
    }

    /** Whether the shared dialog belongs to this context. */
    public static synchronized boolean exists(Context context) {
        return instance != null && instance.context == context;
    }

    /** Builds the dialog window if it is not built yet. */
    public LoadingDialog createDialog() {
        // This guard means repeated calls build the window once; setMessage, setCancelable and
        // show rely on it before they use messageView or dialog.
        if (dialog != null) {
            return this;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels. For example, density 2.0 gives 32 px of padding around the
        // box, and the text line gets half of that (16 px) above it.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // The colour is ARGB: black at alpha 0xCC (204 of 255), so the box is mostly opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        root.addView(progressBar);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, 0);
        // The text line is hidden until setMessage receives non-blank text, so a bare spinner has
        // no empty line under it.
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        // A touch outside does not close the dialog, but the back key does until
        // setCancelable(false) is called.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the window's own background so that only the rounded dark box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /** Sets the text line; empty text hides it. */
    public void setMessage(String message) {
        createDialog();
        // Text made only of spaces counts as empty too. A null message is caught by
        // TextUtils.isEmpty before trim() is reached.
        if (TextUtils.isEmpty(message) || message.trim().isEmpty()) {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelable(boolean cancelable) {
        createDialog();
        dialog.setCancelable(cancelable);
    }

    /** Shows the dialog with the text set last. */
    public void show() {
        createDialog();
        // Calling show while the dialog is already showing does nothing more; text set earlier
        // through setMessage is already on the visible view.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                // The window's activity is gone.
                e.printStackTrace();
            }
        }
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    /** Shows or hides the dialog. */
    public void show(boolean show) {
        if (show) {
            show();
        } else {
            // show(false) behaves exactly like dismiss().
            dismiss();
        }
    }

    /** Shows the dialog with the "waiting" text. */
    public void showWaiting() {
        show(FunSDK.TS("Waiting2"));
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showWithMessage(String message) {
        show(message);
    }

    public void showWithText(String message) {
        show(message);
    }

    public boolean isShowing() {
        // This is false before the dialog is first built, because dialog is still null then.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing if the dialog was never built or is already hidden; a failing dismiss is
        // caught and logged, as in show.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoading() {
        dismiss();
    }

    // The same dialog under the names the pages call it by.

    public void showLoading() {
        show();
    }

    public void showLoading(String message) {
        show(message);
    }

    public void showLoadingMessage(String message) {
        show(message);
    }

    public void showWait() {
        show();
    }

    public void showWait(String message) {
        show(message);
    }

    public void showWaitWithText(String message) {
        show(message);
    }

    /**
     * The title goes on the message line, because the window is built without a title
     * (FEATURE_NO_TITLE).
     */
    public void showWithTitle(String title) {
        show(title);
    }

    public void showProgress() {
        show();
    }

    public void showProgressDialog() {
        show();
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissWait() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }

    public void dismissProgressDialog() {
        dismiss();
    }

    public void setProgressCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        // Builds the dialog first; the value passed here overrides the false that createDialog
        // sets.
        createDialog();
        dialog.setCanceledOnTouchOutside(cancel);
    }
}
