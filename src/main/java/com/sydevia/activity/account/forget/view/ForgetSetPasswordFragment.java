/*
 * Final page of the reset flow: the user types a new password twice, and after local checks a
 * PasswordResetter sends it for the stored account. Phone or email is chosen by usePhone. The
 * activity supplies the account through setAccountInfo, and setContent copies it into the view and
 * clears both inputs. The result comes back through setChecked, which closes the loading dialog.
 * On success it shows a toast and starts a three-second countdown that finishes the hosting
 * activity.
 */
package com.sydevia.activity.account.forget.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import account.PasswordResetter;
import app.device.view.ConfigView2;
import app.device.view.ToggleView;
import loading.LoadingDialog;
import util.AccountFormatter;
import app.util.PasswordChecker;

public class ForgetSetPasswordFragment extends BaseFragment implements ToggleView {


    public Button submitButton;

    public TextView userNameView;

    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView passwordVisibleToggle;
    public ImageView confirmVisibleToggle;
    public TextView errorMsgView;
    public PasswordLevelView passwordLevelView;

    public TextView countDownView;

    public CountDownTimer countDownTimer;

    /**
     * Recreated on every setContent call, so each account shown gets a new resetter.
     */
    public PasswordResetter presenter;
    public boolean usePhone;
    /**
     * Shown, formatted, in the user name view and sent with the reset request.
     */
    public String accountText;
    /**
     * Used only to reject a password equal to the user name; a null or empty value skips that
     * check.
     */
    public String userName;

    public ConfigView2 callback;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; an instance
     * made this way has a null callback.
     */
    public ForgetSetPasswordFragment() {
    }

    public ForgetSetPasswordFragment(ConfigView2 callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        contentView = inflater.inflate(R.layout.fragment_forget_set_password, null);
        // findViews must run first, because setListeners and setContent dereference the view
        // fields it fills.
        findViews();
        setListeners();
        setContent();

        return contentView;
    }

    public final void findViews() {
        passwordInput = contentView.findViewById(R.id.etInputPassword);
        confirmInput = contentView.findViewById(R.id.etInputPasswordConfirm);
        submitButton = contentView.findViewById(R.id.btn_sure_enter_code);
        countDownView = contentView.findViewById(R.id.tv_count_down);
        userNameView = contentView.findViewById(R.id.tvUserName);
        passwordVisibleToggle = contentView.findViewById(R.id.ivPasswordVisible);
        confirmVisibleToggle = contentView.findViewById(R.id.ivPasswordConfirmVisible);
        errorMsgView = contentView.findViewById(R.id.tvErrorMsg);
        passwordLevelView = contentView.findViewById(R.id.passwordLevelView);

        // Caps typed length at the user_pwd_max_length integer resource; the confirm field gets
        // the same cap so the two inputs can match.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});

    }

    /**
     * Called by the activity every time this page is shown. Before the fragment is added it only
     * stores the values, and createContentView's setContent uses them later. Once added, it
     * refreshes at once, which also clears both inputs.
     */
    public void setAccountInfo(String userName, String accountText, boolean usePhone) {
        this.accountText = accountText;
        this.userName = userName;
        this.usePhone = usePhone;

        if (isAdded())
            setContent();
    }

    public final void setContent() {

        presenter = new PasswordResetter(this);
        confirmInput.setText("");
        passwordInput.setText("");
        userNameView.setText(AccountFormatter.format(accountText));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            // 重写提交按钮的监听方法
            @Override
            public void onClick(View v) {
                // 获取密码输入框的值并去除前后空格
                String pwd = passwordInput.getText().toString().trim();
                // 获取确认密码输入框的值并去除前后空格
                String pwdConfirm = confirmInput.getText().toString().trim();
                // 如果密码为空，显示错误提示并中断流程
                if (StringUtils.isStringNULL(pwd)) {
                    // Checks run in order: empty password, mismatch, PasswordChecker rules, then
                    // equality with the user name. The first failure shows its message and stops.
                    // Both inputs are trimmed first, so "abc " and "abc" count as matching.
                    showErrorMsg(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
                    return;
                }
                // 如果密码和确认密码不一致，显示错误提示并中断流程
                if (!StringUtils.contrast(pwd, pwdConfirm)) {
                    showErrorMsg(FunSDK.TS("pass_notsame"));
                    // On a mismatch or a user-name clash both fields are unmasked, so the user can
                    // see what was typed.
                    setVisableState(true);
                    return;
                }
                String errorMsg = PasswordChecker.getPasswordErrorMessage(getActivity(), pwd, true);
                if (!TextUtils.isEmpty(errorMsg)) {
                    showErrorMsg(errorMsg);
                    return;
                }
                // 如果密码与用户名相同，显示错误提示并中断流程
                if (!TextUtils.isEmpty(userName) && StringUtils.contrast(userName, pwd)) {
                    showErrorMsg(FunSDK.TS("pwd_same_username"));
                    setVisableState(true);
                    return;
                }
                // 清空错误提示
                showErrorMsg("");
                // Stays up until setChecked dismisses it.
                LoadingDialog.getInstance(getContext()).show();
                if (usePhone) {
                    presenter.resetPhonePassword(accountText, pwd);
                } else {
                    presenter.changeEmailPassword(accountText, pwd);
                }
            }
        });

        passwordVisibleToggle.setOnClickListener(view -> {
            // Either eye icon flips its own selected state and then applies that state to both
            // fields and both icons, so the pair stays in step.
            view.setSelected(!view.isSelected());
            setVisableState(view.isSelected());
        });
        confirmVisibleToggle.setOnClickListener(view -> {
            view.setSelected(!view.isSelected());
            setVisableState(view.isSelected());
        });
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                // Recomputed on every change to the first field only.
                passwordLevelView.updateLevel(s);
            }
        });
    }

    public final void startCountDown() {
        // 密码更改完成，显示倒计时，倒计时结束后关闭界面
        countDownView.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        int countDown = 3;
        // 3000 ms total with 1000 ms ticks. The label is remaining milliseconds divided by 1000
        // with truncation, so 2999 ms left shows 2.
        countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {

                // The text change and animation are posted to the main looper so they run on the
                // UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        countDownView.setText("" + (int) (millisUntilFinished / 1000));
                        countDownView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.countdown_anim));
                    }
                });
            }

            @Override
            public void onFinish() {
                // The fragment may already be detached when the timer ends; without this check
                // finish would be called on null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }.start();
    }

    public final void showErrorMsg(String error) {
        errorMsgView.setText(error);
    }

    public final void setVisableState(boolean on) {
        setInputFieldVisibility(on, passwordInput);
        setInputFieldVisibility(on, confirmInput);
        passwordVisibleToggle.setSelected(on);
        confirmVisibleToggle.setSelected(on);
    }

    /**
     * With on = true it removes the transformation and shows plain text. With on = false it sets
     * password masking only if no transformation is present. Either way the cursor moves to the
     * end of the text.
     */
    public final void setInputFieldVisibility(boolean on, EditText editText) {

        if (editText == null)
            return;

        if (editText.getTransformationMethod() == null && !on) {
            editText.setTransformationMethod(new PasswordTransformationMethod());// 获得密码形式
            editText.setSelection(editText.getText().toString().length());
        } else if (on) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }


    }

    @Override
    public void onDestroy() {
        // Stops the countdown so onFinish cannot finish the activity after this fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void setChecked(boolean result) {

        // Dismissed on both outcomes; a false result leaves the inputs as they are, with no
        // message from this method.
        LoadingDialog.getInstance(getContext()).dismiss();

        if (result) {
            Toast.makeText(getContext(), FunSDK.TS("Forget_input_pwd_alarm"), Toast.LENGTH_LONG).show();
            startCountDown();
        }

    }
}
