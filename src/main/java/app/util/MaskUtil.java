/*
 * Masks phone numbers for display by keeping the first three and last four characters and starring
 * the rest; accounts containing @ pass through unchanged.
 */
package app.util;

import android.text.TextUtils;

public class MaskUtil {

    /**
     * 掩码手机号码。
     */
    public static String maskPhoneNumber(String phoneNumber) {

        String mobileMasking = "";
        if (TextUtils.isEmpty(phoneNumber)) {
            return mobileMasking;
        } else if (phoneNumber.length() <= 7) {
            return phoneNumber;
        }

        // Example: 12345678901 keeps 123 and 8901 with 11 - 7 = 4 stars between, giving
        // 123****8901.
        int length = phoneNumber.length();
        String areacode = phoneNumber.substring(0, 3);
        String phoneNum = phoneNumber.substring(length - 4, length);
        String sm = "";
        StringBuffer starNum = new StringBuffer();
        for (int i = 0; i < length - 7; i++) {
            starNum.append("*");
        }
        sm = areacode + starNum + phoneNum;
        return sm;
    }

    /**
     * 手机掩码，邮箱原数据返回
     */
    public static String maskAccountOrEmail(String account) {
        try {
            if (account.contains("@")) {
                return account;
            }
            // The account is expected as a prefix, a colon and the number. With no colon split[1]
            // throws, and that case and a null account both return the input unchanged.
            String[] split = account.split(":");
            return maskPhoneNumber(split[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

}
