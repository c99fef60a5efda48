/*
 * Builds a prompt on BaseDialog2 with a content text and two labelled buttons. initDialog inflates
 * operation_prompt and shows all buttons. The dismiss listener set in onInit writes
 * app_update_enable as true into PreferenceHelper when the prompt is dismissed.
 */
package app.device.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseDialog2;

import common.PreferenceHelper;

public class OperationPromptDialog extends BaseDialog2 {
    public Activity activity;
    public TextView contentText;

    public OperationPromptDialog(Activity activity) {
        super(activity);
    }

    public void setLeftButtonText(String text) {
        setTextById(R.id.left_btn, text);
    }

    public void setContentText(String text) {
        // contentText is only assigned once initDialog has inflated the layout.
        contentText.setText(text);
    }

    public void setRightButtonText(String text) {
        setTextById(R.id.right_btn, text);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Closing the prompt re-enables app update checks
        setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // activity is read when the dialog is dismissed, not when the listener is created,
                // so it uses the value initDialog stored.
                PreferenceHelper.getInstance(activity).putBoolean(
                        "app_update_enable", true);
            }
        });
    }

    @Override
    public void initDialog(Activity activity) {
        super.initDialog(activity);
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.operation_prompt, null);
        BaseActivity.translateViews(findLayoutRoot(view));
        contentText = (TextView) view.findViewById(R.id.content_tv);
        addContentView(view);
        showAllButtons();
    }

    @Override
    public void setClickListener(View.OnClickListener leftClickListener) {
        super.setClickListener(leftClickListener);

    }
}
