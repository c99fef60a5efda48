/*
 * Region and screen checks. isChinaMobileSim reads the SIM operator code and falls back to
 * isChineseLocale when no code is present. isChineseLocale uses the JVM default locale, so its
 * context argument is not read.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lib.sdk.bean.StringUtils;

import java.util.Locale;

/**
 * 设备网络工具类
 */

public class ConnectivityUtils {
    /**
     * 是否是中文区域  zh-CN
     */
    public static boolean isChineseLocale(Context context) {
        // Requires both language "zh" and country "CN", so a zh-TW locale gives false.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        return StringUtils.contrast(language, "zh") && StringUtils.contrast(country, "CN");
    }

    /**
     * SIM卡运营商代码是否属于所列的国内运营商
     */
    public static boolean isChinaMobileSim(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        if (StringUtils.isStringNULL(operator)) {
            //没有运营商信息时按是否中文区域判断
            return   isChineseLocale(context);
        } else {
            // Each code is mobile country code 460 followed by a listed network code. Any other
            // operator, including other 460 networks, gives false.
            return operator.startsWith("46000") || operator.startsWith("46002") ||operator.startsWith("46001") ||
                    operator.startsWith("46003") ||operator.startsWith("46011");
        }
    }

    /** Whether the screen is large or larger (a tablet), by its configuration's size class. */
    public static boolean isLargeScreen(Context context) {
        // Masks out the size class bits of screenLayout. LARGE and XLARGE both pass because the
        // size constants increase with size.
        int size = context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
