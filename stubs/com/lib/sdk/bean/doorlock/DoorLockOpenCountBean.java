// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class DoorLockOpenCountBean implements Serializable {
    @JSONField(name = "AllMsgUserInfo")
    private List<DoorLockAuthManageBean.UserListBean.UserBean> allMsgUserInfo;

    public List<DoorLockAuthManageBean.UserListBean.UserBean> getAllMsgUserInfo() {
        return allMsgUserInfo;
    }

    public void setAllMsgUserInfo(List<DoorLockAuthManageBean.UserListBean.UserBean> allMsgUserInfo) {
        this.allMsgUserInfo = allMsgUserInfo;
    }
}
