package alarm.push;

import java.util.Locale;

/**
 * The app's language as the name of its text file: "zh_CN.txt" for simplified Chinese,
 * "zh_TW.txt" for traditional Chinese, otherwise the language code, e.g. "en.txt". The SDK loads
 * it from assets/language/ and the country list from assets/country/.
 */
public class LanguageUtils {

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String script = locale.getScript();
            String country = locale.getCountry();
            if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "zh_TW.txt";
            }
            return "zh_CN.txt";
        }
        return language + ".txt";
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    /** The country list's file name under assets/country/, one per language. */
    public static String getCountryFileName() {
        return getLanguage();
    }
}
