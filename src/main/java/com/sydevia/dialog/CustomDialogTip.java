/*
 * Shows a short message in a frameless dialog that closes itself after delayMillis, 2000 ms by
 * default. The message field must be set before the dialog is shown, since onActivityCreated
 * copies it into the title view bound in onCreateView.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;

public class CustomDialogTip extends BaseDialogFragment {

	public TextView titleView;
	public String message;

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds this
	 * object.
	 */
	public Handler handler = new Handler();

	/**
	 * Read when show() runs, so a change only takes effect if made before that call.
	 */
	public int delayMillis = 2000;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleView.setText(message);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.smart_analyze_dialog_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature is requested before any content is set on the dialog.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = inflater.inflate(R.layout.smart_analyze_dialog, null);
		titleView = rootView.findViewById(R.id.smart_analyze_dialog_title);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the delayed dismiss from firing after the view is gone; the tip can be shown again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The state-loss variant lets the timer close the dialog even after the activity
				// has saved its state.
				dismissAllowingStateLoss();
			}
		}, delayMillis);
	}
}
