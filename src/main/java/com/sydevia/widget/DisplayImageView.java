package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DisplayImageView extends com.xm.device.idr.view.DisplayImageView {
    public DisplayImageView(Context context) {
        super(context);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True once a picture has been loaded and is still usable. */
    public boolean hasImage() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** The plain ImageView the picture shows in outside GL mode; made on first use. */
    public ImageView getGeneralImageView() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return imageView;
    }
}
