/*
 * Describes a device-sharing request as a share type, a device id and a permission string. The
 * three constants list the share types the class defines.
 */
package com.sydevia.data;

public class ShareDevPermission {

    /**
     * The three constants take the values 1, 2 and 3 and are the values meant for shareType.
     */
    public static final int SHARE_DEV_SHOW_QRCODE = 1;
    public static final int SHARE_DEV_BY_SEARCH_USER =2;
    public static final int SHARE_DEV_MODIFY_PERMISSION =3;

    private String devId;
    private String permission;
    private int shareType;

    /**
     * Parameter order is shareType, devId, permission; shareType is stored without any check, so
     * an int outside the constants is kept as given.
     */
    public ShareDevPermission(int shareType, String devId, String permission){
        this.devId = devId;
        this.permission = permission;
        this.shareType = shareType;
    }


    public String getDevId() {
        return devId;
    }

    public String getPermission() {
        return permission;
    }

    public int getShareType() {
        return shareType;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setShareType(int type) {
        this.shareType = type;
    }
}
