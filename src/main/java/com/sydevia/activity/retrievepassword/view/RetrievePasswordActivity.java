/*
 * Lets the user reset a device's password with a verification code from a web service. The
 * get-code button sends a GET to the verify-code URL built from the device id. The JSON reply
 * becomes a message for messageHandler, which shows where the code went or an error. The OK button
 * checks the code and new password locally, then POSTs them to the same URL; a positive reply
 * stores the new password for the device and closes the page. Network callbacks only post Messages
 * carrying a CodeInfo, so every result reaches the UI through the handler.
 */
package com.sydevia.activity.retrievepassword.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.AppDialogs;
import com.ui.controls.XTitleBar;

import app.util.PasswordChecker;
import common.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves a device password by serial number and a verification contact.
 */
public class RetrievePasswordActivity extends BaseActivity {
    /** Serial number and the contact (phone, email or security code) a code is sent to. */
    public static class CodeInfo {
        /**
         * sn is filled from the reply's "sn" key, but the handler reads only the contact, through
         * getTarget.
         */
        public final String sn;
        public final String contact;

        public CodeInfo(String sn, String contact) {
            this.sn = sn;
            this.contact = contact;
        }

        /** The contact the code was sent to. */
        public String getTarget() {
            return contact;
        }
    }

    /**
     * Message codes from the network callbacks: CODE and EMAIL both toast the contact, ERROR_CODE
     * shows a security code in a dialog, ERROR and REFUSED toast a failure, and PASSWORD_SET ends
     * a successful reset.
     */
    private static final int HANDLER_CODE_CODE = 0;
    private static final int HANDLER_CODE_EMAIL = 1;
    private static final int HANDLER_CODE_ERROR_CODE = 2;
    private static final int HANDLER_CODE_ERROR = 3;
    private static final int HANDLER_PASSWORD_SET = 4;
    private static final int HANDLER_CODE_REFUSED = 5;

    /** The client of the QR code service, whose verify-code URL sends the code and takes it back with the new password. */
    public static OkHttpClient httpClient = new OkHttpClient().newBuilder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build();
    /**
     * Read from the "devId" intent extra; it is both the serial number put into the verify-code
     * URL and the key the new password is stored under.
     */
    public String devId;
    public EditText codeEdit, newPasswordEdit, confirmPasswordEdit;

    /**
     * Bound to the main looper, so results posted from OkHttp's worker threads are handled on the
     * UI thread, where Toasts, dialogs and finish() can run.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every sender in this class attaches a CodeInfo, so the cast holds; error senders
            // pass empty strings rather than null.
            CodeInfo codeInfo = (CodeInfo) msg.obj;
            switch (msg.what) {
                case HANDLER_CODE_CODE:
                case HANDLER_CODE_EMAIL:
                    Toast.makeText(RetrievePasswordActivity.this, FunSDK.TS("RegCode_Send_To") + " " + codeInfo.getTarget(), Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_CODE_ERROR_CODE:
                    // This case means the service returned a security code instead of sending one,
                    // so the code itself is shown to the user.
                    AppDialogs.showSimpleConfirmDialog(RetrievePasswordActivity.this, FunSDK.TS("TR_Verification_Code") + "\n" + codeInfo.getTarget(), null);
                    break;
                case HANDLER_CODE_ERROR:
                    Toast.makeText(RetrievePasswordActivity.this, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                    break;
                case HANDLER_PASSWORD_SET: {
                    // The device now takes the new password: the app logs in with it from here on.
                    String user = FunSDK.DevGetLocalUserName(devId);
                    // An empty stored user name falls back to "admin".
                    FunSDK.DevSetLocalPwd(devId, TextUtils.isEmpty(user) ? "admin" : user, newPasswordEdit.getText().toString());
                    Toast.makeText(RetrievePasswordActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
                case HANDLER_CODE_REFUSED:
                    Toast.makeText(RetrievePasswordActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        devId = getIntent().getStringExtra("devId");
        XTitleBar title = findViewById(R.id.xb_retrieve_password_title);
        title.setLeftClick(this::finish);
        codeEdit = findViewById(R.id.et_verify_code);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_password);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_retrieve_ok).setOnClickListener(this);
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_get_code) {
            // Requesting a code needs only devId; none of the text fields are read.
            requestVerificationCode(this, devId, messageHandler);
        } else if (id == R.id.btn_retrieve_ok) {
            String password = newPasswordEdit.getText().toString();
            // Checks run in order and stop at the first failure: empty trimmed code,
            // DeviceUtils.isInvalidPassword, mismatch with the confirmation, then
            // PasswordChecker.checkPasswordValid. A request is sent only when that last check
            // returns true.
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
            } else if (DeviceUtils.isInvalidPassword(password)) {
                // The new password is checked as DevPsdManageActivity.submitModifyPassword checks it.
                Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            } else if (!password.equals(confirmPasswordEdit.getText().toString())) {
                Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            } else if (PasswordChecker.checkPasswordValid(this, password, true)) {
                // The code is trimmed as in the emptiness check, and only the output of
                // FunSDK.DevMD5Encrypt is posted as the password, not the typed text.
                FormBody form = new FormBody.Builder().add("verifyCode", codeEdit.getText().toString().trim())
                        .add("password", FunSDK.DevMD5Encrypt(password)).build();
                // This is the URL that requestVerificationCode fetches with GET; here it receives
                // a POST carrying the form.
                resetPassword(new Request.Builder().post(form).url(verifyCodeUrl()).build());
            }
        }
    }

    /** The verify-code URL for this device's serial number, as requestVerificationCode builds it. */
    public final String verifyCodeUrl() {
        // URL-encoding keeps characters such as spaces or '&' in the id from breaking the URL.
        // UnsupportedEncodingException is an IOException, so an encoding failure becomes an
        // unchecked IllegalStateException.
        try {
            return DeviceUtils.getVerifyCodeUrl(this, URLEncoder.encode(devId, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the code with the new password and hands whether the code was taken to messageHandler. */
    public final void resetPassword(Request request) {
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is shown as the get-code-failed toast, not as a refused
                // code.
                send(HANDLER_CODE_ERROR, new CodeInfo("", ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optBoolean gives false when "sendStatus" is missing or not a boolean, so a
                    // reply such as {"sn":"X"} counts as refused. Only a true value leads to
                    // storing the password.
                    send(jsonObject.optBoolean("sendStatus") ? HANDLER_PASSWORD_SET : HANDLER_CODE_REFUSED,
                            new CodeInfo(jsonObject.optString("sn"), ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    send(HANDLER_CODE_ERROR, new CodeInfo("", ""));
                }
            }
        });
    }

    /**
     * Asks the QR code service's verify-code URL to send a code for the serial number (as the device
     * list does for a scanned code) and hands where it went to messageHandler.
     */
    public static void requestVerificationCode(Context context, String qrCodeStr, Handler messageHandler) {
        try {
            // Builds the URL the same way as verifyCodeUrl, but the method is static and posts to
            // the handler it is given.
            String url = DeviceUtils.getVerifyCodeUrl(context, URLEncoder.encode(qrCodeStr, "UTF-8"));
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            httpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    Message msg = new Message();
                    msg.what = HANDLER_CODE_ERROR;
                    msg.obj = new CodeInfo("", "");
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        // A "sendStatus" of false ends with an error. When it is true or absent,
                        // the reply is classified by which contact key it holds.
                        if (jsonObject.has("sendStatus")) {
                            boolean sendStatus = jsonObject.optBoolean("sendStatus");
                            String sn = jsonObject.optString("sn");
                            if (!sendStatus) {
                                Message msg = new Message();
                                msg.what = HANDLER_CODE_ERROR;
                                msg.obj = new CodeInfo(sn, "");
                                messageHandler.sendMessage(msg);

                                return;
                            }

                        }
                        // Keys are tested in the order notifyPhone, notifyEmail, securityCode, and
                        // the first one present wins. For example, a reply with both notifyPhone
                        // and notifyEmail yields HANDLER_CODE_CODE with the phone.
                        if (jsonObject.has("notifyPhone")) {
                            String phone = jsonObject.optString("notifyPhone");
                            String sn = jsonObject.optString("sn");

                            Message msg = new Message();
                            msg.what = HANDLER_CODE_CODE;
                            msg.obj = new CodeInfo(sn, phone);
                            messageHandler.sendMessage(msg);
                        }else if(jsonObject.has("notifyEmail")){
                            String email = jsonObject.optString("notifyEmail");
                            String sn = jsonObject.optString("sn");

                            Message msg = new Message();
                            msg.what = HANDLER_CODE_EMAIL;
                            msg.obj = new CodeInfo(sn, email);
                            messageHandler.sendMessage(msg);
                        } else if (jsonObject.has("securityCode")) {
                            String securityCode = jsonObject.optString("securityCode");
                            String sn = jsonObject.optString("sn");

                            Message msg = new Message();
                            msg.what = HANDLER_CODE_ERROR_CODE;
                            msg.obj = new CodeInfo(sn, securityCode);
                            messageHandler.sendMessage(msg);
                        } else {
                            // A reply with none of the three keys is reported as a failure,
                            // keeping only its sn.
                            Message msg = new Message();
                            msg.what = HANDLER_CODE_ERROR;
                            msg.obj = new CodeInfo(jsonObject.optString("sn"), "");
                            messageHandler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparseable body is reported like a transport failure, with empty
                        // info.
                        Message msg = new Message();
                        msg.what = HANDLER_CODE_ERROR;
                        msg.obj = new CodeInfo("", "");
                        messageHandler.sendMessage(msg);
                    }


                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Used by resetPassword. requestVerificationCode builds its messages inline because it is
     * static and posts to a handler passed in.
     */
    public final void send(int what, CodeInfo codeInfo) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = codeInfo;
        messageHandler.sendMessage(msg);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
