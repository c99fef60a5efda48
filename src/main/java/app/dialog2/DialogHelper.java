/*
 * Shows one modal dialog at a time, with a title, message, tip, optional horizontal progress bar
 * and optional action button, all taken from a single inflated layout. show dismisses any previous
 * dialog, builds a new one, stores it and its child views in static fields, fills them and
 * displays it; the static setters then update whichever dialog is current. The setters that check
 * instance do nothing once dismissInstance clears it, while setActionButton and setProgressVisible
 * only need show to have run once.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.resources.MiscIds;
import app.res2.ViewIds;

public class DialogHelper extends Dialog {
    public static DialogHelper instance = null;
    /**
     * Static and never reset by show, so a maximum set for one dialog carries over to the next;
     * setMaxProgress accepts only values above zero, so it is never zero as a divisor.
     */
    public static int maxProgress = 100;
    public static View view;
    public static TextView titleText;
    public static TextView messageText;
    public static TextView tipText;
    public Context context;
    public static ProgressBar progressBar;
    public static Button actionButton;

    public static void dismissInstance() {
        if (instance != null) {
            instance.dismissDialog();
            instance = null;
        }
    }

    public static boolean isInstanceShowing() {
        if (instance != null) {
            return instance.isShowing();
        }

        return false;
    }

    /**
     * text must not be null; an empty string hides the button and leaves its old listener in
     * place.
     */
    public static void setActionButton(String text, View.OnClickListener listener) {
        if (text.equals("")) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(text);
            actionButton.setOnClickListener(listener);
        }
    }

    public static void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void setTip(String text) {
        if (instance != null) {
            tipText.setText(text);
        }
    }

    public static void setMessage(String text) {
        if (instance != null) {
            messageText.setText(text);
        }
    }

    public static void setMaxProgress(int max) {
        if (instance != null) {
            if (max > 0) {
                maxProgress = max;
            }
        }
    }

    /**
     * With maxProgress 200 and progress 50 the secondary progress is 100 * 150 / 200 = 75; integer
     * division truncates, so maxProgress 3 and progress 1 give 66.
     */
    public static void setProgress(int progress) {
        if (instance != null) {
            // The secondary progress shows the remaining part as a percentage
            progressBar.setSecondaryProgress(100 * (maxProgress - progress) / maxProgress);
        }
    }

    public static DialogHelper show(Context context, String title, String message,
        String tip, String windowTip, View.OnClickListener windowListener,
        DialogInterface.OnDismissListener listener, boolean progressVisible) {
        if (instance != null) {
            instance.dismissDialog();
        }

        // instance is assigned before the setters below run, because setTitle, setMessage and
        // setTip do nothing while it is null; the views are looked up before any of them are
        // filled.
        instance = new DialogHelper(context, MiscIds.id7f1102eb);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(LayoutIds.layout_common_dialog_head, null);
        titleText = (TextView)view.findViewById(ViewIds.common_dialog_head_title_text);
        progressBar = (ProgressBar)view.findViewById(ViewIds.dialog_progress_bar_horizontal);
        messageText = (TextView)view.findViewById(ViewIds.common_dialog_head_message_text);
        tipText = (TextView)view.findViewById(ViewIds.common_dialog_head_tip_text);
        actionButton = (Button)view.findViewById(ViewIds.common_dialog_head_ok_button);
        instance.setContentView(view);
        // Resolves to the setTitle(String) overload declared here, which writes titleText in the
        // custom layout rather than the window title.
        instance.setTitle(title);
        setMessage(message);
        setTip(tip);
        setProgressVisible(progressVisible);
        setActionButton(windowTip, windowListener);
        instance.setCanceledOnTouchOutside(false);
        if (listener != null) {
            instance.setOnDismissListener(listener);
        }
        instance.show();

        return instance;
    }

    /**
     * The no-title feature has to be requested before setContentView, which show calls afterwards.
     */
    public DialogHelper(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public void setTitle(String title) {
        if (instance != null) {
            titleText.setText(title);
        }
    }

    public static DialogHelper showDefault(Context context, String title, String message,
        String tip, String windowTip, View.OnClickListener windowListener,
         DialogInterface.OnDismissListener listener) {
        return show(context, title, message, tip, windowTip, windowListener, listener, true);
    }

    public void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }
}
