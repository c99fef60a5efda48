// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean {
    public String DoorLockID;

    public UserListBean PassWdManger;

    public UserListBean FingerManger;

    public UserListBean CardManger;


    /** Every user of the lock: password, fingerprint and card users, in that order. */
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> all = new ArrayList<>();
        for (UserListBean list : new UserListBean[]{PassWdManger, FingerManger, CardManger}) {
            if (list != null) {
                all.addAll(list.getAllUsers());
            }
        }
        return all;
    }

    public static class UserListBean implements Serializable {
        public List<UserBean> Admin;

        public List<UserBean> General;

        public List<UserBean> Guest;

        public List<UserBean> Temporary;

        public List<UserBean> Force;


        List<UserBean> getAllUsers() {
            List<UserBean> all = new ArrayList<>();
            for (List<UserBean> users : java.util.Arrays.asList(Admin, General, Guest, Temporary, Force)) {
                if (users != null) {
                    all.addAll(users);
                }
            }
            return all;
        }

        public static class UserBean implements Serializable {
            public String Serial;

            public String NickName;

            public boolean MessagePushEnable;
        }
    }
}
