/*
 * Collects a door lock password and sends a remote unlock request for the device given to
 * setDevice. setDevice must be called before unlocking, or unlock returns without doing anything.
 * The confirm button turns on once the password reaches six characters, and finishing input also
 * starts the unlock. The result code picks which toast to show, only success closes the dialog,
 * and the SDK manager is released when the view is destroyed.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.PasswordView;

import app.dratelix.ResultCallback;

import loading.LoadingDialog;

import doorlock.ui.DoorLockSdkManager;

public class DoorlockUnlockDialog extends BaseDialogFragment {

    public PasswordView passwordView;
    public BtnColorBK sureButton;

    /**
     * Set through setDevice; while it is empty, unlock does nothing.
     */
    public String devId;
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the field inherited from BaseDialogFragment; the layout is built here and
        // the base onCreateView result is returned.
        rootView = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before dismissing so it does not stay open over the screen
                // underneath.
                imm.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                dismiss();
            }
        });
        passwordView = rootView.findViewById(R.id.psd_view);
        sureButton = rootView.findViewById(R.id.btn_sure);
        // Starts disabled; passwordListener turns it on once the password has six or more
        // characters.
        sureButton.setEnabled(false);
        passwordView.setPassword("");
        passwordView.setPasswordListener(passwordListener);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordView.getApplicationWindowToken(), 0);
                unlock();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases the unlock SDK state before the base class tears the view down.
        DoorLockSdkManager.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that focus and the keyboard request run after the view is attached.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordView, 0);
            }
        });
    }

    public final void unlock() {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        // The loading dialog is dismissed in both callbacks, but only while the fragment still has
        // an activity.
        LoadingDialog.getInstance(getActivity()).show();
        DoorLockSdkManager.getInstance().remoteUnlock(devId, userId, passwordView.getPassword(),
                new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer flag) {
                        if (getActivity() != null) {
                            LoadingDialog.getInstance(getActivity()).dismiss();
                            // Code 100 shows success and closes the dialog; 103, 120 and 108 show
                            // a failure toast and keep it open for another try; 116 shows the
                            // no-device text; any other code only hides the loading dialog.
                            switch (flag) {
                                case 100:
                                    Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                                    dismiss();
                                    break;
                                case 103:
                                case 120:
                                case 108:
                                    Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
                                    break;
                                case 116:
                                    Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Message msg, MsgContent msgContent, String json) {
                        if (getActivity() != null) {
                            LoadingDialog.getInstance(getActivity()).dismiss();
                            // Passes msg.what, msg.arg1 and the content string to ErrorManager,
                            // with false as the last argument.
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        }
                    }
                });
    }

    public void setDevice(String devId, String userId) {
        this.devId = devId;
        this.userId = userId;
        // The view is null if this runs before onCreateView, which clears the password itself.
        if (passwordView != null) {
            passwordView.setPassword("");
        }
    }

    public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void onKeyInput(String psd) {
        }

        @Override
        public void onPasswordChanged(String psd, boolean isInput) {
            // Reads the length from the view rather than the psd argument.
            sureButton.setEnabled(passwordView.getPassword().length() >= 6);
        }

        @Override
        public void onPasswordComplete(String psd, boolean isOk) {
            // Entries shorter than six characters do not start an unlock.
            if (psd.length() >= 6) {
                unlock();
            }
        }

        @Override
        public void onCancel() {
            dismiss();
        }
    };

}
