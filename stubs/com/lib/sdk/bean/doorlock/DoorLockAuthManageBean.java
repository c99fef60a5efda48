// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean {
    public String DoorLockID;

    public UserListBean PassWdManger;

    public UserListBean FingerManger;

    public UserListBean CardManger;


    /**
     * Every user of the lock: password, fingerprint and card users, in that order; each is told
     * how it opens the door (its manager's name) and its user type (its list's name).
     */
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> all = new ArrayList<>();
        UserListBean[] lists = {PassWdManger, FingerManger, CardManger};
        String[] openTypes = {"PassWdManger", "FingerManger", "CardManger"};
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] != null) {
                for (UserListBean.UserBean user : lists[i].getAllUsers()) {
                    user.openDoorType = openTypes[i];
                    user.doorTypeShow = true;
                    all.add(user);
                }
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
            List<List<UserBean>> lists = java.util.Arrays.asList(Admin, General, Guest, Temporary, Force);
            String[] userTypes = {"Admin", "General", "Guest", "Temporary", "Force"};
            for (int i = 0; i < userTypes.length; i++) {
                if (lists.get(i) != null) {
                    for (UserBean user : lists.get(i)) {
                        user.doorLockUserType = userTypes[i];
                        all.add(user);
                    }
                }
            }
            return all;
        }

        public static class UserBean implements Serializable, Cloneable {
            public String Serial;

            public String NickName;

            public boolean MessagePushEnable;

            /** Not sent: the manager list (PassWdManger, FingerManger, CardManger) the user is in. */
            @JSONField(serialize = false, deserialize = false)
            public String openDoorType;

            /** Not sent: the user list (Admin, General, Guest, Temporary, Force) the user is in. */
            @JSONField(serialize = false, deserialize = false)
            public String doorLockUserType;

            @JSONField(serialize = false, deserialize = false)
            public boolean doorTypeShow;

            public String getOpenDoorType() {
                return openDoorType;
            }

            public String getDoorLockUserType() {
                return doorLockUserType;
            }

            public boolean isDoorTpyeShow() {
                return doorTypeShow;
            }

            /** A user is known by its serial, so an edited copy finds its original. */
            @Override
            public boolean equals(Object o) {
                return o instanceof UserBean && java.util.Objects.equals(Serial, ((UserBean) o).Serial);
            }

            @Override
            public int hashCode() {
                return java.util.Objects.hashCode(Serial);
            }

            @Override
            public UserBean clone() {
                try {
                    return (UserBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
