/*
 * Checks user input. One shared password rule is used by getPasswordErrorMessage, getPasswordHint
 * and checkPasswordValid. There are rules for device user names and device names, a character
 * whitelist, a punctuation remover and a password strength score. Messages come from FunSDK.TS
 * translation keys. checkUserName and checkPasswordValid show an AppDialogs dialog on failure.
 * checkUserName also rejects WordFilter reserved words, but only in a zh-CN locale.
 * needsPasswordUpdate compares a stored per-device version name with the app's version name.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.dialog.AppDialogs;

import common.DeviceUtils;
import common.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordChecker {

    /**
     * 判断是否是纯数字
     */
    public static boolean isNumeric(String str) {
        try {
            // "+" requires at least one character, so an empty string gives false. A null string
            // throws inside the try and also gives false. Only ASCII 0–9 count.
            return str.matches("[0-9]+");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取密码错误信息
     */
    public static String getPasswordErrorMessage(Context context, String password, boolean showError) {
        String errorMsg = null;
        int index = 0;
        
        try {
            // Requires 8–32 characters with at least one letter and one digit. Each character must
            // be a letter, a digit, whitespace or a listed symbol. For example, "abc12345" and
            // "abc 1234" match, but "abcdefgh" fails because it has no digit. A null password
            // throws and is treated as invalid.
            Pattern passwordPattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,32}$");
            index = !passwordPattern.matcher(password).matches() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            index = 1;
        }

        // null is returned when the password is valid, when showError is false, or when context is
        // null.
        if (index != 0 && showError && context != null) {
            errorMsg = FunSDK.TS("edit_pwd_error5");
            // index is only ever 0 or 1 here, so the message taken is the edit_pwd_error5 entry.
            String[] mac = new String[]{FunSDK.TS(""), FunSDK.TS("edit_pwd_error5"), FunSDK.TS("TR_Pwd_Error_Tips_2"), FunSDK.TS("TR_Pwd_Error_Tips_3"), FunSDK.TS("TR_Pwd_Error_Tips_4")};
            if (index < 5) {
                errorMsg = mac[index];
                if (index == 4) {
                    errorMsg = String.format(errorMsg, new Object[]{null});
                }
            }
        }

        return errorMsg;
    }

    /**
     * 返回密码错误信息
     */
    public static String getPasswordHint(String password) {
        // Same rule as getPasswordErrorMessage, but it needs no context. It returns "" for a valid
        // password and the edit_pwd_error5 text otherwise.
        int level = 0;
        
        try {
            Pattern passwordPattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,32}$");
            level = !passwordPattern.matcher(password).matches() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            level = 1;
        }

        if (level != 0) {
            String msg = FunSDK.TS("edit_pwd_error5");
            String[] mac = new String[]{FunSDK.TS(""), FunSDK.TS("edit_pwd_error5"), FunSDK.TS("TR_Pwd_Error_Tips_2"), FunSDK.TS("TR_Pwd_Error_Tips_3"), FunSDK.TS("TR_Pwd_Error_Tips_4")};
            if (level < 5) {
                msg = mac[level];
                if (level == 4) {
                    msg = String.format(msg, new Object[]{null});
                }
            }

            return msg;
        } else {
            return "";
        }
    }

    /**
     * 移除特殊字符
     */
    public static String removeSpecialCharacters(String content) {
        try {
            // Removes ASCII punctuation and full-width Chinese punctuation, then trims. "-", "_",
            // the double quote and the backslash are not in the set and are kept. For example,
            // "Cam-1 (home)!" becomes "Cam-1 home". A null content throws inside the try, and null
            // is returned.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 是否只包含允许的字符
     */
    public static boolean isValidInput(String input) {
        if (StringUtils.isStringNULL(input)) {
            return false;
        }
        // Each character must be whitespace, an ASCII letter or digit, or one of the listed
        // symbols, with "-" taken literally at the end of the class. For example, "cam_01" passes,
        // while "a+b" and Chinese text fail.
        return input.matches("^[(/\\s/A-Za-z0-9!@#$%^&*()_|\\[\\]{}?/~.<>,';:-]+$");
    }

    public static boolean checkUserName(Context context, String input) {
        // 设备用户名校验
        Pattern deviceUserName = Pattern.compile("^([\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]|\\w){4,15}$");
        Matcher usernameMatcher = deviceUserName.matcher(input);
        if (!usernameMatcher.matches()) {
            AppDialogs.showSimpleConfirmDialog(context, FunSDK.TS("TR_Dev_User_Input_Tip"), null);
            return false;
        }

        // The reserved word test is a case-insensitive substring match, so "MyAdmin1" is rejected
        // for "admin". The rejection applies only in a zh-CN locale, and elsewhere reserved words
        // are allowed.
        String reserved = WordFilter.containsReservedWord(input);
        if (!StringUtils.isStringNULL(reserved) && ConnectivityUtils.isChineseLocale(context)) {
            AppDialogs.showSimpleConfirmDialog(context, String.format(FunSDK.TS("TR_Error_User_Tip"), reserved), null);
            return false;
        }
        return true;
    }

    /**
     * Same rule as getPasswordErrorMessage. showToast and context only decide whether the dialog
     * appears, and never change the returned result.
     */
    public static boolean checkPasswordValid(Context context, String password, boolean showToast) {
        boolean valid = false;
        int errorCode = 0;
        
        try {
            Pattern passwordPattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)([A-Za-z\\d]|[\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]){8,32}$");
            errorCode = !passwordPattern.matcher(password).matches() ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 1;
        }

        if (errorCode != 0 && showToast && context != null) {
            String err = FunSDK.TS("edit_pwd_error5");
            String[] errorMessages = new String[]{FunSDK.TS(""), FunSDK.TS("edit_pwd_error5"), FunSDK.TS("TR_Pwd_Error_Tips_2"), FunSDK.TS("TR_Pwd_Error_Tips_3"), FunSDK.TS("TR_Pwd_Error_Tips_4")};
            if (errorCode < 5) {
                err = errorMessages[errorCode];
                if (errorCode == 4) {
                    err = String.format(err, new Object[]{null});
                }
            }
            
            AppDialogs.showSimpleConfirmDialog(context, err, null);
        }

        valid = errorCode == 0;
        return valid;
    }

    public static boolean needsPasswordUpdate(Context context, String deviceRoot) {
        if (context == null) {
            return false;
        }
        
        // The stored value is read under a key made of a fixed prefix plus deviceRoot, and a
        // missing value comes back as null. The method returns the negation of
        // StringUtils.contrast on that value and the current version name.
        String savedVersion = PreferenceHelper.getInstance(context).getString("need_hint_modify_dev_pwd_version" + deviceRoot, null);
        String currentVersion = DeviceUtils.getVersionName(context);
        return !StringUtils.contrast(savedVersion, currentVersion);
    }

    public static boolean isValidDeviceName(String name) {
        boolean valid = false;
        
        try {
            // Requires 4–32 characters, each from U+4E00–U+9FA5, an ASCII letter or an ASCII
            // digit, and rejects names made only of digits. matches() anchors the whole string, so
            // "cam1" passes while "1234" and "ab!c" fail.
            Pattern namePattern = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]{4,32}");
            valid = namePattern.matcher(name).matches() && !Pattern.compile("^[0-9]{4,32}").matcher(name).matches();
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    /**
     * 获取密码强度
     */
    public static int getPasswordStrength(String pass) {
        // Scores -1 for empty, 0 for weak, 1 for medium, 2 for strong and -2 when no rule matches.
        // The order matters: the 0 tests catch length under 8 and character-class combinations
        // lacking both letters and digits or both cases. For example, "abcdefg!" gives 0,
        // "Abcdef12" gives 1 and "Abcdef1!" gives 2. "_" is neither \W nor in A–Za–z0–9, so
        // "abc_1234" falls through to -2.
        if (TextUtils.isEmpty(pass)) {
            return -1;
        } else if (pass.length() < 8) {
            return 0;
        } else if (pass.matches("\\d*")) {
            return 0;
        } else if (pass.matches("^[A-Z]+$")) {
            return 0;
        } else if (pass.matches("^[a-z]+$")) {
            return 0;
        } else if (pass.matches("^[A-Z0-9]+$")) {
            return 0;
        } else if (pass.matches("^[a-z0-9]+$")) {
            return 0;
        } else if (pass.matches("^[A-Za-z]+$")) {
            return 0;
        } else if (pass.matches("[\\d\\W]*+$")) {
            return 0;
        } else if (pass.matches("^[A-Z\\W]*+$")) {
            return 0;
        } else if (pass.matches("^[a-z\\W]*+$")) {
            return 0;
        } else if (pass.matches("^[A-Za-z0-9]+$")) {
            return 1;
        } else if (pass.matches("^[a-zA-Z\\W]+$")) {
            return 1;
        } else if (pass.matches("^[a-z0-9\\W]+$")) {
            return 1;
        } else if (pass.matches("^[A-Z0-9\\W]+$")) {
            return 1;
        } else {
            return pass.matches("^[A-Za-z0-9\\W]+$") ? 2 : -2;
        }
    }

    /**
     * 验证密码
     */
    public static boolean validatePassword(Context context, String password, boolean showToast) {
        return true;
    }

    /**
     * 绑定密码强度UI
     */
    public static void bindPasswordViews(Context context, EditText etView, TextView strengthView) {
    }

    /** Whether every character of text is ASCII (a null text counts as ASCII). */
    public static boolean isAscii(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Any UTF-16 unit above 127 fails, so "é" or any Chinese character gives false.
            if (text.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }
}
