package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The one progress dialog of a batch job (e.g. downloading the selected pictures): a title, a
 * message, a "remaining" line and a bar, with a button that cancels. Only one is open at a time.
 */
public class DialogHelper {

    private static ProgressDialog dialog;
    private static String message;

    public static void show(Activity activity, String title, String msg, String remainText, String cancelText,
                            final View.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        message = msg;
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(text(remainText));
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        });
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static void setMax(int max) {
        if (dialog != null) {
            dialog.setMax(max);
        }
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    public static void setRemainText(String remainText) {
        if (dialog != null) {
            dialog.setMessage(text(remainText));
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            ProgressDialog d = dialog;
            dialog = null;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    private static String text(String remainText) {
        return message == null ? remainText : message + "\n" + remainText;
    }
}
