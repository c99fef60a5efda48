/*
 * Maps the default Locale's language to an integer language code, also checking the country for
 * Chinese and Korean; any language not listed gives 0.
 */
package app.util;

import java.util.Locale;

public class LocaleUtils {

    public static int getLanguageCode() {
        int lang = 0;
        String lan = Locale.getDefault().getLanguage();
        // compareToIgnoreCase makes every language and country match case-insensitive.
        if (lan.compareToIgnoreCase("zh") == 0) {
            lan = Locale.getDefault().getCountry();
            // Traditional Chinese is chosen only for country TW or HK. Chinese with any other
            // country, or with no country, gives 1.
            if (lan.compareToIgnoreCase("TW") == 0 || lan.compareToIgnoreCase("HK") == 0) {
                lang = 2; // 繁體中文
            } else {
                lang = 1; // 簡體中文
            }
        } else if (lan.compareToIgnoreCase("ko") == 0) { // 韩语
            lan = Locale.getDefault().getCountry();
            // Korean counts only with country KR; ko with any other country keeps the initial 0.
            if (lan.compareToIgnoreCase("KR") == 0) {
                lang = 16; // 韩语
            }
        } else if (lan.compareToIgnoreCase("vi") == 0) { // Tiếng
            // Việt
            lang = 21; // Tiếng Việt
        } else if (lan.compareToIgnoreCase("de") == 0) { // 德语
            lang = 8; // 德语
        } else if (lan.compareToIgnoreCase("es") == 0) { // Spanish
            lang = 4; // Spanish
        } else if (lan.compareToIgnoreCase("fr") == 0) { // French
            lang = 7; // French
        } else if (lan.compareToIgnoreCase("it") == 0) { // Italian
            lang = 3; // Italian
        } else if (lan.compareToIgnoreCase("ja") == 0) { // 日本
            lang = 5; // 日语
        } else if (lan.compareToIgnoreCase("pt") == 0) { // Português
            lang = 9; // Português
        } else if (lan.compareToIgnoreCase("th") == 0) { // 泰文
            lang = 19; // 泰语
        } else if (lan.compareToIgnoreCase("tr") == 0) { // Türkçe
            lang = 10; // Türkçe
        } else if (lan.compareToIgnoreCase("ru") == 0) { // Русский
            lang = 6; // Русский
        } else { // 其他语言
            // The fallback for every unlisted language, e.g. a Dutch locale (nl) returns 0.
            lang = 0;
        }
        return lang;
    }
}
