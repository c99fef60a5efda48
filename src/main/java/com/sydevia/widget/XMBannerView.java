/*
 * A plain FrameLayout whose constructors add nothing. It declares the listener type through which
 * callers learn the index of the tapped page.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XMBannerView extends FrameLayout {

    /** Told which banner page was tapped. */
    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public XMBannerView(Context context) {
        super(context);
    }

    public XMBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
