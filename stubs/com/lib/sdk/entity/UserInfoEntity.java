// Stand-in entity of the device maker's SDK (com.lib): the account's user info.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfoEntity {
    @JSONField(name = "authorizes")
    private AuthorizesEntity authorizesEntity;

    public AuthorizesEntity getAuthorizesEntity() {
        return authorizesEntity;
    }

    public void setAuthorizesEntity(AuthorizesEntity authorizesEntity) {
        this.authorizesEntity = authorizesEntity;
    }
}
