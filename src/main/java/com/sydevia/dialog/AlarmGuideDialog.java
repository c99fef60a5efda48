/*
 * Shows a guide that cannot be cancelled and has two buttons. Each button closes it, copies a
 * fixed label and text to the clipboard, shows a toast, and then reports through the optional
 * callback. The activity stored in onAttach is used by onCreate for the clipboard service and by
 * onCreateView for inflating, so both rely on attach running before create.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;

public class AlarmGuideDialog extends BaseDialogFragment {

    public Activity activity;
    public ClipboardManager clipboard;
    public AlarmGuideCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragment_style);
        // Back and outside taps cannot close it, so one of the two buttons must be used.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and no parent. The result is kept in rootView
        // before the base call.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_guide_dialog, null, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            view.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() runs first, and the clipboard copy, toast and callback still
                    // follow in the same click.
                    dismiss();
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("DemoCam", "示例相机");
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"),
                                Toast.LENGTH_LONG).show();
                    }
                    if (callback != null) {
                        // The i_know button reports onCancel, while not_reminded below reports
                        // onConfirm.
                        callback.onCancel();
                    }
                }
            });

            view.findViewById(R.id.not_reminded).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("DemoCam", "示例相机");
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"),
                                Toast.LENGTH_LONG).show();
                    }
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });

    }

    public void setCallback(AlarmGuideCallback callback) {
        this.callback = callback;
    }

    /**
     * One of the two methods is called per button press, and only when a callback was set.
     */
    public interface AlarmGuideCallback {
        void onConfirm();

        void onCancel();
    }
}
