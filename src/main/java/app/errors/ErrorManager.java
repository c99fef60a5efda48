/*
 * Turns SDK error codes into user-facing dialogs. showErrorDialog first checks a fixed series of
 * special codes. It then looks up a table of (message id, error code) pairs filled in the
 * constructor. Last comes describeError, which finds the code by reflection among the integer
 * constants of EFUN_ERROR and translates the text named by their ErrorLink annotation.
 * handleLoginError puts device-password dialogs in front of that chain, handleError enters it with
 * fromWebShare false, and restartApp schedules a relaunch before ending the app.
 */
package app.errors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lib.EFUN_ERROR;
import com.lib.ErrorLink;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.dialog.AppDialogs;

import java.lang.reflect.Field;
import java.util.ArrayList;

import alarm.push.StateListener;
import app.AppContext;

/**
 * 异常管理
 */
public class ErrorManager {

    public static ErrorManager instance;
    /**
     * Searched in insertion order, so if a pair were added twice the first text would win.
     */
    public ArrayList<ErrorEntry> entries = new ArrayList<ErrorEntry>();

    public ErrorManager() {
        // The stored text is translated here, once, when the singleton is built, not each time a
        // dialog is shown.
        addEntry(5109, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
        addEntry(5109, 0, FunSDK.TS("EE_LOGIN_ERROR"));
        addEntry(5100, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
        addEntry(5004, -99992, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
        addEntry(5004, -200004, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
        addEntry(5000, -200001, FunSDK.TS("User_not_exist"));	//账户不存在
        addEntry(6201, -99990, FunSDK.TS("EE_NOT_FOUND_CD"));
        addEntry(6201, -100000, FunSDK.TS("EE_NOT_FOUND_CD"));
        addEntry(6003, -201110, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO")); //没有查询到相关报警信息
        addEntry(5501, -100000, FunSDK.TS("Device_not_online2")); //设备不在线
        addEntry(5109, -11613, FunSDK.TS("connect_faile")); //网络连接错误
        addEntry(5046, -213706, FunSDK.TS("already_register_username")); //重复注册账号
    }

    /**
     * Scans every public field of EFUN_ERROR for an Integer equal to the code. The first such
     * field with an ErrorLink annotation decides the result, and a matching field without one lets
     * the scan go on. Fields whose static read throws are printed and skipped. Example: a resId
     * that translates to an empty string gives the unknown-error text. One whose translation still
     * begins with EE_ gives resId(unknown-error text). Otherwise the translation is returned.
     */
    public static String describeError(int nErrlNum) {
        // 获取所有字段
        Field[] fields = EFUN_ERROR.class.getFields();
        for (Field field: fields) {
            Object errObj = null;
            try {
                errObj = field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != errObj && errObj instanceof Integer) {
                Integer err = (Integer)errObj;
                // The Integer is unboxed here, so this compares values, not references.
                if (err == nErrlNum){
                    // 找到错误码
                    ErrorLink ann = field.getAnnotation(ErrorLink.class);
                    if (null != ann && null != ann.resId()) {
                        String errStr = FunSDK.TS(ann.resId());
                        if (StringUtils.isStringNULL(errStr)) {
                            return FunSDK.TS("TR_Unknown_Error_Android");
                        }
                        if (errStr.startsWith("EE_")) {
                            return ann.resId()+"("+FunSDK.TS("TR_Unknown_Error_Android")+")";
                        }
                        return FunSDK.TS(ann.resId());
                    }
                }
            }
        }
        return FunSDK.TS("TR_Unknown_Error_Android");
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ErrorManager getInstance() {
        if(instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public final void addEntry(int msgId, int errorCode, String resKey) {
        ErrorManager.ErrorEntry entry = this.new ErrorEntry(msgId, errorCode, resKey);
        entries.add(entry);
    }

    /**
     * The first argument becomes showErrorDialog's msgId and the second its error code.
     * handleLoginError calls handleError(msgId, sence), so the two line up there. Because
     * fromWebShare is false, -11406 and -400009 produce no dialog.
     */
    public int handleError(int errornum, int msgId, String sJson, boolean isMainThread) {
        return showErrorDialog(errornum, msgId, sJson, false, isMainThread);
    }

    /**
     * 错误处理
     */
    public int handleLoginError(int msgId, int sence, String sJson, boolean isMainThread, final StateListener listener) {
        // -11318 and -11301 ask for the device password (mode 2), and -11302 reports a wrong user
        // or password (mode 1). Both dialogs are for the device found by the current device id and
        // return 0. Any other code falls through to the generic chain.
        if (sence == -11318 || sence == -11301) {
            AppDialogs.showDeviceLoginErrorDialog(AppContext.get(),
                        DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId()), msgId
                        , FunSDK.TS("input_device_psd"), 2, true, listener, isMainThread);
            return 0;
        } else if (sence == -11302) { //wrong_password
            AppDialogs.showDeviceLoginErrorDialog(AppContext.get(),
                    DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId()), msgId
                    , FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, listener, isMainThread);
            return 0;
        } else {
            return handleError(msgId, sence, sJson, isMainThread);
        }
    }

    /**
     * Returns 0 when a dedicated message was shown, and -1 when the code was suppressed, led to
     * the restart prompt, or only got the generic description. The checks run in order and the
     * first that applies ends the method, except -10005, which is only logged before falling
     * through.
     */
    public int showErrorDialog(int msgId, int sence, String sJson,
                                  boolean fromWebShare,boolean isMainThread) {
        if (sence == -10005) {
            Log.e("ErrorManager", "msg.what=" + msgId + ",EE_DVR_SDK_TIMEOUT,网络超时未捕获");
        }
        // -605005 is handled this way only while a user is logged in. Otherwise it goes on to the
        // later checks and ends in the generic description.
        if (sence == -605005 && DataCenter.getInstance().isLoggedIn(AppContext.get())){
            AppDialogs.showConfirmCancelDismissDialog(AppContext.get(), FunSDK.TS("Network_Error_Restart_APP"), (View view)->{
                // restart app
                restartApp(view);

            },null);
            return -1;
        }

        if(!fromWebShare && (sence == -11406 || sence == -400009)){
            return -1;
        }

        if (sence == -11503) {
            AppDialogs.showSimpleConfirmDialog(AppContext.get(),
                    FunSDK.TS("Video_Enable_NotOpen"), null);
            return 0;
        }

        // Both add-device codes show a confirm dialog whose button finishes the activity returned
        // by AppContext.get().
        if (sence == -604126) {
            String sMsg = String.format(FunSDK.TS("TR_Add_Device_Error_Tip"));
            AppDialogs.showConfirmDialog(AppContext.get(), sMsg,  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.get().finish();
                }
            }, false);
            return 0;
        }

        if (sence == -604127) {
            String sMsg = String.format(FunSDK.TS("TR_Error_Add_Failed_By_Miss_Token_Tip"));
            AppDialogs.showConfirmDialog(AppContext.get(), sMsg,  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.get().finish();
                }
            }, false);
            return 0;
        }
        if (sence == -11301 || sence == -11318) {
            String sMsg = String.format(FunSDK.TS("TR_Error_Content") + ":%s", describeError(sence));
            AppDialogs.showFeedbackDialog(AppContext.get(), sMsg, isMainThread);
            return 0;
        } else if (sence == -70150 || sence == -11401) {
            AppDialogs.showRebootDialog(AppContext.get(), FunSDK.TS("TR_Set_Success_And_Reboot"));
            return 0;
        } else {
            // Example: msgId 5004 with code -99992 matches an entry, and the dialog shows the
            // error-content label followed by the stored translated text. Only the exact (msgId,
            // code) pair matches; the same code with another msgId falls to describeError.
            for (ErrorEntry entry: entries) {
                if (ErrorEntry.getMsgId(entry) == msgId && ErrorEntry.getErrorCode(entry) == sence) {
                    String sMsg = String.format(FunSDK.TS("TR_Error_Content") + ":%s", ErrorEntry.getResKey(entry));
                    // 错误dialog
                    AppDialogs.showFeedbackDialog(AppContext.get(), sMsg, isMainThread);
                    return 0;
                }
            }
            String desc = describeError(sence);
            // Each describeError result that is not a found translation contains the unknown-error
            // text, so this branch adds the numeric code in those cases. Example: an unmatched
            // -12345 shows the unknown text plus the error-code label and -12345.
            if (desc != null && desc.contains(FunSDK.TS("TR_Unknown_Error_Android"))) {
                // 这里加上错误码显示
                desc = String.format(FunSDK.TS("TR_Error_Content") + ":%s\n\n"+FunSDK.TS("TR_Error_Code")+":%s", desc, sence);
            }
            else {
                desc = String.format(FunSDK.TS("TR_Error_Content") + ":%s", desc);
            }
            AppDialogs.showFeedbackDialog(AppContext.get(), desc, isMainThread);
            return -1;
        }
    }

    /**
     * One row of the lookup table: a message id and an error code that together select the already
     * translated text held in resKey.
     */
    public class ErrorEntry {


        public int msgId;
        public int errorCode;
        public String resKey;

        public ErrorEntry(int msgId, int errorCode, String resKey) {
            this.msgId = msgId;
            this.errorCode = errorCode;
            this.resKey = resKey;
        }

        public static int getMsgId(ErrorManager.ErrorEntry entry) {
            return entry.msgId;
        }

        public static int getErrorCode(ErrorManager.ErrorEntry entry) {
            return entry.errorCode;
        }

        public static String getResKey(ErrorManager.ErrorEntry entry) {
            return entry.resKey;
        }
    }


    /**
     * Sets a one-shot RTC alarm that opens the welcome activity one second from now, then calls
     * finishAllAndKill. The alarm is set first because the system keeps it after the app's process
     * ends.
     */
    public static void restartApp(View view) {
        Intent intent = new Intent(AppContext.get().getApplicationContext(), WelcomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MyApplication app = (MyApplication) (AppContext.get().getApplication());

        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated call updates the same pending
        // intent instead of adding another.
        PendingIntent restartIntent = PendingIntent.getActivity(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)app.
                getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                restartIntent); // 1秒钟后重启应用
        app.finishAllAndKill();
    }

}
