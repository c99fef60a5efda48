/*
 * Shows a fixed-width popup centered over a host activity, dimming the host window while it is
 * open and restoring the window when it closes. Register and cancel are plain views handled in
 * onClick. The four ButtonCheck buttons each report a fixed integer code to RegisterGuideListener.
 * showAccountTips shows or hides one of those buttons from a list of auth methods and picks the
 * tip text from which buttons are visible. setListener is expected to be called before any button
 * is pressed.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiBaseDlg;

import common.DeviceUtils;

import app.util.AppConfig;

import java.util.List;

/**
 * Register Guide Dialog - 注册引导弹框
 */
public class RegisterGuideDialog extends WifiBaseDlg implements ButtonCheck.ButtonCheckListener {

    /**
     * Also used as the anchor view when the popup is shown.
     */
    public View contentView;
    public Activity activity;
    public PopupWindow popupWindow;

    public ButtonCheck wechatLoginButton;
    public ButtonCheck faceDetectButton;
    public ButtonCheck facebookLoginButton;
    public ButtonCheck lineLoginButton;
    public TextView tipsTextView;
    public TextView cancelButton;
    public TextView registerButton;

    public RegisterGuideListener listener;

    /**
     * Resets the window alpha and dimAmount to 1, undoing the 0.5 values set in show. Every
     * dismissal path goes through this listener.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) {
                return;
            }

            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            params.dimAmount = 1f;
            activity.getWindow().setAttributes(params);
        }
    };

    /**
     * Views must exist before bindListeners attaches handlers to them, so these calls keep this
     * order.
     */
    public RegisterGuideDialog(Activity hostActivity) {
        this.activity = hostActivity;
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Texts are translated by BaseActivity.translateViews. The width is 320dp converted to pixels
     * and the height wraps its content. The background drawable together with the
     * outside-touchable setting makes a tap outside the popup dismiss it.
     */
    public final void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.register_guide_dlg, null);
        BaseActivity.translateViews(findLayoutRoot(contentView));
        applyStatusBarStyle((ViewGroup) contentView);

        int popupWidth = DeviceUtils.dp2px(activity, 320.0F);
        popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);

        wechatLoginButton = contentView.findViewById(R.id.wechat_login);
        faceDetectButton = contentView.findViewById(R.id.face_detect);
        facebookLoginButton = contentView.findViewById(R.id.facebook_login);
        lineLoginButton = contentView.findViewById(R.id.line_login);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        registerButton = contentView.findViewById(R.id.btn_register);
        tipsTextView = contentView.findViewById(R.id.tv_tips);
    }

    public final void initData() {
    }

    public final void bindListeners() {
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        faceDetectButton.setOnButtonClick(this);
        wechatLoginButton.setOnButtonClick(this);
        facebookLoginButton.setOnButtonClick(this);
        lineLoginButton.setOnButtonClick(this);
    }

    /**
     * Register closes the popup only when a listener is set; with no listener the click does
     * nothing. Cancel always closes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                if (listener != null) {
                    listener.onRegisterClick();
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog does not handle SDK results and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * Each of the four button ids maps to a fixed code from 1 to 4, sent to the listener. The
     * checked flag is ignored, and false is always returned.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.face_detect:
                listener.onLoginTypeSelected(4);
                break;
            case R.id.facebook_login:
                listener.onLoginTypeSelected(3);
                break;
            case R.id.line_login:
                listener.onLoginTypeSelected(2);
                break;
            case R.id.wechat_login:
                listener.onLoginTypeSelected(1);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Closing the popup fires dismissListener, which restores the host window.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Does nothing once the host activity is destroyed. One button is shown only when the list
     * contains "fb" and AppConfig allows it. If any of the four buttons is visible, the TR tip is
     * used, otherwise the CZ tip. For example, ["fb"] with support enabled makes that button
     * visible, so the TR text is chosen.
     */
    public void showAccountTips(List<String> authMethods) {
        if (activity.isDestroyed()) {
            return;
        }

        boolean showFacebook = authMethods.contains("fb") && AppConfig.isFacebookSupported(activity);
        facebookLoginButton.setVisibility(showFacebook ? View.VISIBLE : View.GONE);

        if (wechatLoginButton.getVisibility() == View.VISIBLE ||
                facebookLoginButton.getVisibility() == View.VISIBLE ||
                faceDetectButton.getVisibility() == View.VISIBLE ||
                lineLoginButton.getVisibility() == View.VISIBLE) {
            tipsTextView.setText(FunSDK.TS("TR_UserLogin_accountNotExistTip"));
        } else {
            tipsTextView.setText(FunSDK.TS("CZ_UserLogin_accountNotExistTip"));
        }
    }

    public void setListener(RegisterGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Returning early when already showing avoids dimming the window a second time. The host is
     * dimmed to 0.5 before the popup is centered.
     */
    public void show() {
        if (popupWindow.isShowing()) {
            return;
        }

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        params.dimAmount = 0.5f;
        activity.getWindow().setAttributes(params);

        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * loginType carries the 1 to 4 code chosen in onButtonClick.
     */
    public interface RegisterGuideListener {
        void onRegisterClick();

        void onLoginTypeSelected(int loginType);
    }
}
