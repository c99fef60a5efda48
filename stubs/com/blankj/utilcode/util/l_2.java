// Stands for utilcode's meta-data helper under the short name the app's code calls (l_2.a is
// MetaDataUtils.getMetaDataInApp); the real utilcodex library does the lookup.
package com.blankj.utilcode.util;

public final class l_2 {

    public static String a(String key) {
        return MetaDataUtils.getMetaDataInApp(key);
    }
}
