// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

/** Error codes the stand-in answers with, each linked to its text key. */
public class EFUN_ERROR {
    @ErrorLink(resId = "EE_LOGIN_ERROR")
    public static final Integer EE_DVR_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "TR_Dlg_User_Pwd_Error_Title")
    public static final Integer EE_DVR_LOGIN_USER_NOEXIST = -11302;
    @ErrorLink(resId = "Device_not_online2")
    public static final Integer EE_DEV_NOT_FOUND = -100000;
    @ErrorLink(resId = "User_not_exist")
    public static final Integer EE_USER_NOT_EXIST = -200001;
    /** The account server's answer to a wrong account name or password. */
    @ErrorLink(resId = "TR_Dlg_User_Pwd_Error_Title")
    public static final Integer EE_PASSWORD_NOT_VALID = -604000;
    /** The account server's answer to a login with an account name nobody registered. */
    @ErrorLink(resId = "TR_UserLogin_accountNotExistTip")
    public static final Integer EE_ACCOUNT_NOT_REGISTERED = -604025;
    @ErrorLink(resId = "already_register_username")
    public static final Integer EE_USER_ALREADY_EXIST = -213706;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final Integer EE_DEV_ALREADY_ADDED = -99992;
    @ErrorLink(resId = "EE_NOT_FOUND_CD")
    public static final Integer EE_DATA_NOT_FOUND = -99990;
    @ErrorLink(resId = "TR_Video_Data_Error")
    public static final Integer EE_NO_VIDEO_DATA = -90000;
    /** Cancelling an account asks first for the code the server sent to the account's e-mail or phone. */
    @ErrorLink(resId = "input_code")
    public static final Integer EE_CANCELLATION_NEEDS_CODE = -604302;
    @ErrorLink(resId = "EE_AS_SEND_EMAIL_FOR_CODE5")
    public static final Integer EE_CODE_NOT_VALID = -604024;
    /** The account server's answer to a verification code other than the one it sent. */
    @ErrorLink(resId = "Msg_Code_Invalid")
    public static final Integer EE_CODE_WRONG = -604010;
}
