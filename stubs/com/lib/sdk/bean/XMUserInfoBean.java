// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class XMUserInfoBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String mail;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private long passUpdateTime;

    public long getPassUpdateTime() {
        return passUpdateTime;
    }

    public void setPassUpdateTime(long passUpdateTime) {
        this.passUpdateTime = passUpdateTime;
    }

    private boolean needBindPhone;

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    private boolean needBindEmail;

    public boolean isNeedBindEmail() {
        return needBindEmail;
    }

    public void setNeedBindEmail(boolean needBindEmail) {
        this.needBindEmail = needBindEmail;
    }

    private AuthorizesBean authorizes;

    public AuthorizesBean getAuthorizes() {
        return authorizes;
    }

    public void setAuthorizes(AuthorizesBean authorizes) {
        this.authorizes = authorizes;
    }

    public static class AuthorizesBean {
        private int member;

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        private boolean wxbind;

        /** Whether the account is bound to a WeChat account (for WeChat alarm pushes). */
        public boolean isWxbind() {
            return wxbind;
        }

        public void setWxbind(boolean wxbind) {
            this.wxbind = wxbind;
        }
    }
}
