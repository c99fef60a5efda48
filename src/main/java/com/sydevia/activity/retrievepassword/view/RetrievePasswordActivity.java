package com.sydevia.activity.retrievepassword.view;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Retrieves a device password by serial number and a verification contact.
 */
public class RetrievePasswordActivity extends BaseActivity {
    /** Serial number and the contact (phone, email or security code) a code is sent to. */
    public static class CodeInfo {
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

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
