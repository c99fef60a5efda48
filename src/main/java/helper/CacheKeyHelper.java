package helper;

import android.content.Context;

import common.PreferenceHelper;

/** The key under which the order of the signed-in account's device list is kept. */
public class CacheKeyHelper {

    public static String getCacheKey(Context context) {
        String user = PreferenceHelper.getInstance(context).getString("user_username", "");
        return context.getPackageName() + "_dev_order_" + user;
    }
}
