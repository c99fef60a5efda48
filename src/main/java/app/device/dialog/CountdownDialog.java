/*
 * Shows a prompt dialog with an optional title, a message and up to three buttons, plus a
 * countdown that keeps the positive button disabled for a set number of seconds. The constructor
 * creates and shows an AlertDialog, swaps its content for the alert_dialog layout and binds the
 * views. Chained setters then reveal and label the buttons. startCountdown runs a Timer whose
 * ticks are posted to the main thread to update the label and re-enable the positive button at
 * zero. The wrapper installed by setOnDismissListener cancels that timer when the dialog closes.
 */
package app.device.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiBaseDlg;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownDialog extends WifiBaseDlg implements ButtonCheck.ButtonCheckListener
        , DialogInterface.OnShowListener {
    public TextView tipView;
    public TextView titleView;
    public RelativeLayout positiveButton;
    public RelativeLayout negativeButton;
    public RelativeLayout centerButton;
    public TextView positiveText;
    public TextView negativeText;
    public TextView centerText;
    public TextView cancelCountdown;
    public TextView confirmCountdown;
    public View divider;
    public Context context;
    /**
     * Holds the running countdown timer. The final tick cancels it without clearing the field,
     * while startCountdown and the dismiss wrapper both cancel and clear it.
     */
    public Timer countdownTimer;
    /**
     * Seconds still to wait. Each tick decrements it on the main thread and then compares it with
     * zero to end the countdown.
     */
    public long countdownSeconds;
    public ButtonCheck notAgainCheck;

    /**
     * show() comes before setContentView, so the AlertDialog has already built its own content,
     * which the custom layout then replaces. The dialog is therefore visible as soon as the
     * constructor returns, and every setter below changes a dialog that is already on screen.
     */
    public CountdownDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        bindViews(window);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void close() {
        dialog.dismiss();
    }

    /**
     * Positive, negative and divider start hidden, so a caller sees only the buttons it sets. The
     * center button and title keep whatever visibility the layout gives them.
     */
    public final void bindViews(Window window) {
        tipView = (TextView) window.findViewById(R.id.tv_dialog_tip);
        titleView = (TextView) window.findViewById(R.id.tv_title);
        positiveButton = (RelativeLayout) window.findViewById(R.id.rl_dialog_positive);
        negativeButton = (RelativeLayout) window.findViewById(R.id.rl_dialog_negative);
        positiveText = (TextView) window.findViewById(R.id.tv_dialog_positive);
        negativeText = (TextView) window.findViewById(R.id.tv_dialog_negative);
        divider = window.findViewById(R.id.iv_dialog_divider);
        cancelCountdown = (TextView) window.findViewById(R.id.tv_cancel_countdown);
        confirmCountdown = (TextView) window.findViewById(R.id.tv_confirm_countdown);
        notAgainCheck = (ButtonCheck) window.findViewById(R.id.cbNotAgain);
        centerButton = (RelativeLayout) window.findViewById(R.id.rl_dialog_center);
        centerText = (TextView) window.findViewById(R.id.tv_dialog_center);

        divider.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        notAgainCheck.setOnButtonClick(this);
    }

    public CountdownDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CountdownDialog setMessageSpanned(Spanned spanned) {
        tipView.setText(spanned);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public CountdownDialog setMessage(String tip) {
        tipView.setText(tip);
        return this;
    }

    public void setMessageGravity(int gravity) {
        tipView.setGravity(gravity);
    }

    public CountdownDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        // The divider shows only once both side buttons are visible, so whichever of
        // setNegativeButton and setPositiveButton runs second turns it on. With a single side
        // button the divider stays hidden.
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        negativeText.setText(text);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public CountdownDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // The caller's listener is wrapped rather than set directly, so the timer is stopped even
        // when dismissListener is null. A later call replaces the whole wrapper.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                // Stop a running countdown together with the dialog
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        });
        return this;
    }

    public CountdownDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        positiveText.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public CountdownDialog setCenterButton(String text, View.OnClickListener listener) {
        centerButton.setVisibility(View.VISIBLE);
        centerText.setText(text);
        centerButton.setOnClickListener(listener);
        return this;
    }

    public CountdownDialog setTitle(String title) {
        // Once shown, the title stays visible, since no method here hides it again.
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
        return this;
    }

    // Disables the positive button and counts down once per second until it is enabled again
    public void startCountdown(long timeDown) {
        countdownSeconds = timeDown;
        // Shows the full count right away, for example 5 gives (5s), with the unit text taken from
        // FunSDK.TS.
        confirmCountdown.setText("(" + timeDown + FunSDK.TS("s") + ")");
        confirmCountdown.setVisibility(View.VISIBLE);
        positiveButton.setEnabled(false);
        positiveText.setEnabled(false);
        positiveText.setTextColor(Color.GRAY);
        // A previous countdown is cancelled first, so a restart does not leave an older timer also
        // decrementing countdownSeconds.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        // The first tick comes after one second, then one every second. Starting from 3, the label
        // reads (2s), (1s), then (0s). On the (0s) tick the button is re-enabled in the theme
        // color, the timer is cancelled and the label is hidden.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the view updates are posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement happens before the text is built, so each tick shows the
                        // already reduced value.
                        confirmCountdown.setText("(" + (--countdownSeconds) + FunSDK.TS("s") + ")");
                        if (countdownSeconds == 0 && negativeButton != null) {
                            positiveButton.setEnabled(true);
                            positiveText.setEnabled(true);
                            positiveText.setTextColor(context.getResources().getColor(R.color.theme_color));
                            countdownTimer.cancel();
                            confirmCountdown.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        // Returns true only for the cbNotAgain check, and this class does not keep its checked
        // state.
        if (buttonCheck.getId() == R.id.cbNotAgain) {

            return true;
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (negativeButton == null || positiveButton == null) {
            return;
        }
        // Returns early above while either button field is null. With only the positive button
        // visible it gets the center-corner background; every other combination gives it the
        // right-side background.
        if (negativeButton.getVisibility() == View.GONE && positiveButton.getVisibility() == View.VISIBLE) {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
        } else {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_right);
        }
    }
}
