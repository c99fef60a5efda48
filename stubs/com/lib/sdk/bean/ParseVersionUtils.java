// Stand-in of the device maker's SDK helper (com.lib.sdk.bean.ParseVersionUtils).
package com.lib.sdk.bean;

import android.content.Context;

public class ParseVersionUtils {

    /** The package name of the running app. */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
