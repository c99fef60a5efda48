/*
 * Turns custom-scheme app links into loadable URLs or route strings and opens them in an H5
 * screen. For the custom http prefix, resolveAppLink strips the prefix and fills placeholders from
 * the stored access token, the app config key, the device language, a fixed scheme and the app
 * version. Route links only lose their prefix. openAppLink sends the rewards index link to a
 * dedicated page and passes other custom http links to a titled H5 page.
 */
package app.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;

import java.util.HashMap;

import common.DeviceUtils;

public class AppLinkUtils {

    /**
     * 解析自定义链接
     */
    public static String resolveAppLink(String url) {
        // Null or empty input, like any unrecognised prefix, yields an empty string rather than
        // null.
        if (TextUtils.isEmpty(url)) return "";

        if (url.startsWith("jftech:http://")) {
            String afterReplace = url.replace("jftech:http://", "");
            AppLogger.logLong("tag1", "replace = " + afterReplace);
            //替换url
            String accessToken = DataCenter.getInstance().getAccessToken();
            // The stored access token is itself a "key=value&&key=value" string, so only its
            // accessToken entry is substituted, and a missing entry becomes empty text.
            HashMap<String, String> params = new HashMap<>();
            parseParams(accessToken, params);
            String token = params.get("accessToken");
            String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
            // Each placeholder is replaced wherever it occurs; e.g. "...?t={{token}}&l={{lang}}"
            // becomes "...?t=<token>&l=<device language>".
            String replace = afterReplace.replace("{{token}}", token != null ? token : "")
                    .replace("{{appKey}}", appKey)
                    .replace("{{lang}}", DeviceUtils.getLanguage())
                    .replace("{{appScheme}}", "app.scheme.example")
                    .replace("{{appVer}}", DeviceUtils.getVersionName(MyApplication.getInstance()));
            AppLogger.logLong("tag1", "replace end");
            return replace;
        } else if (url.startsWith("jftech:route://")) {
            // Route links return just the text after the prefix, with no placeholder substitution.
            return url.replace("jftech:route://", "");
        }
        return "";
    }

    /**
     * 检查是否为自定义 http 链接
     */
    public static boolean isAppHttpLink(String url) {
        return TextUtils.isEmpty(url) ? false : url.startsWith("jftech:http://");
    }

    /**
     * Splits on "&&" and then "="; e.g. "a=1&&b=2" puts a→1 and b→2, pieces without exactly one
     * "=" such as "c" or "d=x=y" are skipped, a later duplicate key overwrites an earlier one, and
     * a null argument leaves out untouched.
     */
    public static void parseParams(String strAccesstoken, HashMap<String, String> out) {
        if (strAccesstoken != null && out != null) {
            try {
                String[] params = strAccesstoken.split("&&");
                for (String p : params) {
                    if (!StringUtils.isStringNULL(p)) {
                        String[] kv = p.split("=");
                        if (kv.length == 2) {
                            out.put(kv[0], kv[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void openAppLink(FragmentActivity mActivity, String url){
        if (mActivity == null || mActivity.isDestroyed() || TextUtils.isEmpty(url)){
            return;
        }
        // The rewards index link opens the rewards page with its own routing and translated title
        // instead of the raw link; other custom http links are passed as given, prefix included,
        // and anything else is ignored.
        if (url.startsWith("jftech:http://https://rewards.example/#/") && url.contains("routing=index")) {
            BaseH5Activity.startH5WithRouting(mActivity, "https://rewards.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
        } else {
            if (AppLinkUtils.isAppHttpLink(url)) {
                BaseH5Activity.startH5WithTitle(mActivity, url, "", null);
            }
        }
    }
}
