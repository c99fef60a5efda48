// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GetSafetyAbility {
    @JSONField(name = "Question")
    private int question;

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    @JSONField(name = "VerifyQRCode")
    private int verifyQRCode;

    public int getVerifyQRCode() {
        return verifyQRCode;
    }

    public void setVerifyQRCode(int verifyQRCode) {
        this.verifyQRCode = verifyQRCode;
    }

    @JSONField(name = "SetResetUser")
    private int setResetUser;

    public int getSetResetUser() {
        return setResetUser;
    }

    public void setSetResetUser(int setResetUser) {
        this.setResetUser = setResetUser;
    }
}
