/*
 * Lets the user edit a device name in a styled Dialog built from dlg_modify_devname, prefilled
 * with the given name. The title comes from the caller or, by default, from
 * FunSDK.TS("modify_dev_name"). Unlike the alert-based dialogs, nothing is shown until showDialog
 * is called. Tapping the OK view goes through onClick, which cleans the input, hands it to the
 * callback from setCallback and dismisses the dialog, so setCallback must be called before that
 * tap.
 */
package app.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WifiBaseDlg;

public class ModifyDevNameDialog extends WifiBaseDlg {
    public EditText nameEdit;
    public TextView okButton;
    public TextView titleView;
    public View contentView;
    public String name;
    public Context context;
    public NameConfirmListener callback;
    public String initialName;
    public String titleText;

    public interface NameConfirmListener {
        void onNameConfirmed(String name);
    }

    public ModifyDevNameDialog(Context context, String name) {
        this.context = context;
        initialName = name;
        initView();
    }

    /**
     * titleText has to be assigned before initView, because initView reads it to pick the title.
     * The two-argument constructor leaves it null and so gets the default title.
     */
    public ModifyDevNameDialog(Context context, String name, String title) {
        this.context = context;
        initialName = name;
        titleText = title;
        initView();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void close() {
        dialog.dismiss();
    }

    public final void initView() {
        dialog = new Dialog(context, R.style.SimpleDialog);

        LayoutInflater inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(R.layout.dlg_modify_devname, null);

        BaseActivity.translateViews(findLayoutRoot(contentView));

        dialog.setContentView(contentView);

        applyStatusBarStyle((ViewGroup) contentView);

        titleView = (TextView) contentView.findViewById(R.id.modify_title);
        String strTitle = titleText != null ? titleText : FunSDK.TS("modify_dev_name");
        titleView.setText(strTitle);
        nameEdit = (EditText) contentView.findViewById(R.id.dev_name);
        nameEdit.setText(initialName);
        okButton = (TextView) contentView.findViewById(R.id.modify_ok);
        // This dialog is the OK view's click listener, so taps arrive in onClick below.
        okButton.setOnClickListener(this);
    }

    public void setHint(String text) {
        if (nameEdit != null) {
            nameEdit.setHint(text);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void setCallback(NameConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.modify_ok) {
            // An empty input falls back to the hint; quotes and backslashes are stripped
            if (nameEdit.getText().toString().isEmpty()) {
                name = nameEdit.getHint().toString();
            } else {
                name = nameEdit.getText().toString();
                // For example, the input Door "A"\1 becomes Door A1. The hint fallback above is
                // passed on unchanged, and input made only of spaces counts as non-empty, so it
                // arrives here.
                name = name.replace("\"", "").replace("\\", "");
            }
            callback.onNameConfirmed(name);
            dialog.dismiss();
        }
    }
}
