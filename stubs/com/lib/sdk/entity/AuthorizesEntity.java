// Stand-in entity of the device maker's SDK (com.lib): the account's third-party bindings.
package com.lib.sdk.entity;

public class AuthorizesEntity {
    private boolean wxBind;

    public boolean isWxBind() {
        return wxBind;
    }

    public void setWxBind(boolean wxBind) {
        this.wxBind = wxBind;
    }
}
