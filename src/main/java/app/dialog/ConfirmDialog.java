/*
 * Builds and at once shows a confirm dialog whose title, message and up to two buttons are filled
 * in afterwards through chained setters. The constructor shows the Dialog, sets the layout on its
 * window and then binds the views, with both buttons and the divider hidden until a setter reveals
 * them. The show listener picks the left button's background from which buttons are visible, and a
 * wrapper added by setDismissCallback clears the countdown timer on dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StyleIds;
import app.res2.ViewIds;
import com.ui.controls.ButtonCheck;

import java.util.Timer;

public class ConfirmDialog extends DialogBase implements ButtonCheck.ButtonClickListener, DialogInterface.OnShowListener {
    public TextView titleText;
    public Context context;
    public ButtonCheck checkButton;
    public TextView subText;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public RelativeLayout thirdLayout;
    public TextView  leftText, rightText;
    /**
     * Only the dismiss wrapper from setDismissCallback touches this timer, cancelling it and
     * setting it to null.
     */
    public Timer countdownTimer;
    public TextView messageText;
    public View divider;

    /**
     * The show listener is set before show() so it is in place for the first showing;
     * setContentView and bindViews run after that, so every view field is null until the
     * constructor finishes.
     */
    public ConfirmDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, StyleIds.themeDialog);
        this.dialog.setOnShowListener(this);
        this.dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(LayoutIds.confirmDialog);
        this.bindViews(window);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public final void bindViews(Window window) {
        this.titleText = (TextView) window.findViewById(ViewIds.confirmTitle);

        this.leftLayout = (RelativeLayout) window.findViewById(ViewIds.confirmLeftLayout);
        this.rightLayout = (RelativeLayout) window.findViewById(ViewIds.confirmRightLayout);
        this.leftText = (TextView) window.findViewById(ViewIds.confirmLeftText);
        this.rightText = (TextView) window.findViewById(ViewIds.confirmRightText);
        this.divider = window.findViewById(ViewIds.confirmDivider);
        this.messageText = (TextView) window.findViewById(ViewIds.confirmMessage);
        this.checkButton = (ButtonCheck) window.findViewById(ViewIds.confirmCheck);
        this.thirdLayout = (RelativeLayout) window.findViewById(ViewIds.confirmThirdLayout);
        this.subText = (TextView) window.findViewById(ViewIds.confirmSubText);
        // Both buttons and the divider start hidden; only setLeftButton and setPositiveButton make
        // them visible, and nothing in this class hides them again.
        this.divider.setVisibility(View.GONE);

        this.leftLayout.setVisibility(View.GONE);
        this.rightLayout.setVisibility(View.GONE);

        this.checkButton.setOnButtonClick(this);
    }

    public ConfirmDialog setCancelable(boolean value) {
        this.dialog.setCancelable(value);
        return this;
    }

    /**
     * A null listener is allowed, and the wrapper still runs the timer cleanup. The timer is
     * cancelled on dismiss only after this method has been called, because the wrapper is what
     * cancels it.
     */
    public ConfirmDialog setDismissCallback(final DialogInterface.OnDismissListener dismissListener) {
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                if (ConfirmDialog.this.countdownTimer != null) {
                    ConfirmDialog.this.countdownTimer.cancel();
                    ConfirmDialog.this.countdownTimer = null;
                }
            }
        });
        return this;
    }

    /**
     * The divider appears here only when the right button is already visible, so calling this and
     * setPositiveButton in either order ends with the divider shown.
     */
    public ConfirmDialog setLeftButton(String title, View.OnClickListener onClickListener) {
        this.leftLayout.setVisibility(View.VISIBLE);
        if (this.leftLayout.getVisibility() == View.VISIBLE && this.rightLayout.getVisibility() ==
                View.VISIBLE) {
            this.divider.setVisibility(View.VISIBLE);
        }
        this.leftText.setText(title);
        this.leftLayout.setOnClickListener(onClickListener);
        return this;
    }

    public ConfirmDialog setPositiveButton(String title, View.OnClickListener onClickListener) {
        this.rightLayout.setVisibility(View.VISIBLE);
        if (this.leftLayout.getVisibility() == View.VISIBLE) {
            this.divider.setVisibility(View.VISIBLE);
        }
        this.rightText.setText(title);
        this.rightLayout.setOnClickListener(onClickListener);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.messageText.setText(message);
        return this;
    }

    /**
     * The constructor already shows the dialog, so this mostly updates cancelability; it reopens
     * the dialog only after it has been dismissed.
     */
    public void show(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public ConfirmDialog setTitle(String title) {
        this.titleText.setText(title);
        return this;
    }

    /**
     * Runs each time the dialog is shown; the null checks cover a call that comes before bindViews
     * has set the layouts.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (this.rightLayout != null && this.leftLayout != null) {
            // Example: only setLeftButton was called, so right is GONE and left VISIBLE, and the
            // left button gets the stop drawable; with both buttons set, or with none, it gets the
            // delete drawable.
            if (this.rightLayout.getVisibility() == View.GONE && this.leftLayout.getVisibility() == View.VISIBLE) {
                this.leftLayout.setBackgroundResource(DrawableIds.iconStop);
            } else {
                this.leftLayout.setBackgroundResource(DrawableIds.iconDelete);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonWidget, boolean checkState) {
        // Returns true only for the check button's own id; any other ButtonCheck wired to this
        // listener gets false.
        int viewId = buttonWidget.getId();
        if (viewId == ViewIds.confirmCheck) {
            return true;
        }
        return false;
    }
}
