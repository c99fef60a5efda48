package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lib.FunSDK;

/**
 * The alarm alert shown over the base station's live view while the manual alarm sounds; its
 * button hands the click to the confirm listener, which stops the alarm.
 */
public class AlertPopup {
    private final AlertDialog dialog;
    private View.OnClickListener confirmListener;

    public AlertPopup(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(FunSDK.TS("TR_Alarm"))
                .setPositiveButton(FunSDK.TS("TR_Stop"), (d, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onClick(null);
                    }
                })
                .create();
    }

    public AlertPopup setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertPopup setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
