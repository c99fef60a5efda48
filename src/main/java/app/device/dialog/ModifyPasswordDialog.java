/*
 * Asks for a new password and its confirmation in an AlertDialog whose content is swapped for
 * dialog_modify_dev_pwd right after the constructor shows it. bindViews links the two password
 * fields to each other and hides both buttons and the divider. setPositiveButton and
 * setNegativeButton reveal the buttons, and the divider appears only when both are visible.
 * Callers read the entered text through getNewPassword and getSurePassword, and onShow picks the
 * positive button background from which buttons are visible.
 */
package app.device.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.xm.ui.widget.XMPwdEditText;
import com.sydevia.dialog.WifiBaseDlg;

public class ModifyPasswordDialog extends WifiBaseDlg implements DialogInterface.OnShowListener {
    public TextView titleView;
    public TextView tipView;
    public XMPwdEditText newPwdEdit;
    public XMPwdEditText surePwdEdit;
    public RelativeLayout positiveButton;
    public RelativeLayout negativeButton;
    public TextView positiveText;
    public TextView negativeText;
    public View divider;
    public Context context;

    public ModifyPasswordDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        // show() precedes setContentView, so the custom layout replaces the content AlertDialog
        // builds on show. The dialog is already visible when the constructor returns.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_modify_dev_pwd);
        window.setBackgroundDrawableResource(R.color.transparent);


        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text input, and the
        // flag survives the content swap. Clearing it lets the soft keyboard open for the password
        // fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        bindViews(window);
    }

    public void close() {
        dialog.dismiss();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * This class keeps no copy of either password; each getter asks its field for the current
     * text.
     */
    public String getNewPassword() {
        return newPwdEdit.getEditText();
    }

    public String getSurePassword() {
        return surePwdEdit.getEditText();
    }

    public final void bindViews(Window window) {
        tipView = (TextView) window.findViewById(R.id.tv_dialog_tip);
        titleView = (TextView) window.findViewById(R.id.tv_title);
        newPwdEdit = (XMPwdEditText) window.findViewById(R.id.et_modify_new_pwd);
        surePwdEdit = (XMPwdEditText) window.findViewById(R.id.et_modify_sure_pwd);

        positiveButton = (RelativeLayout) window.findViewById(R.id.rl_dialog_positive);
        negativeButton = (RelativeLayout) window.findViewById(R.id.rl_dialog_negative);
        positiveText = (TextView) window.findViewById(R.id.tv_dialog_positive);
        negativeText = (TextView) window.findViewById(R.id.tv_dialog_negative);
        divider = window.findViewById(R.id.iv_dialog_divider);

        divider.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        // Each password field is linked to the other one
        newPwdEdit.setLinkedPwdEdit(surePwdEdit);
        surePwdEdit.setLinkedPwdEdit(newPwdEdit);
    }

    public ModifyPasswordDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Controls whether a touch outside the window cancels the dialog, separately from
     * setCancelable above.
     */
    public ModifyPasswordDialog setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ModifyPasswordDialog setTip(String tip) {
        tipView.setText(tip);
        return this;
    }

    public ModifyPasswordDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        // The divider appears only when both buttons end up visible, whichever setter runs second.
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        negativeText.setText(text);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public ModifyPasswordDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        positiveText.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public ModifyPasswordDialog setTitle(String title) {
        // A null or empty title leaves the title view as the layout set it, while a non-empty
        // title also makes the view visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }

    public void showDialog() {
        // The constructor already shows the dialog, so this only has an effect after close or a
        // cancel. The isShowing check avoids calling show again while it is visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (negativeButton == null || positiveButton == null) {
            return;
        }
        // Only the positive button visible gives the center-corner background; any other
        // combination, including none visible, gives the right-side one.
        if (negativeButton.getVisibility() == View.GONE && positiveButton.getVisibility() == View.VISIBLE) {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
        } else {
            positiveButton.setBackgroundResource(R.drawable.btn_dlg_error_right);
        }
    }
}
