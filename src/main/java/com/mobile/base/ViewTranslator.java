package com.mobile.base;

import android.view.ViewGroup;

/**
 * Translates the texts and hints of a view tree through FunSDK.TS, as the pages do with their own
 * layout.
 */
public class ViewTranslator {

    public static void translateViews(ViewGroup root) {
        BaseActivity.translateViews(root);
    }
}
