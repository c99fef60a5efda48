package com.sydevia.widget;

import android.content.Context;

/**
 * Operation menu of a tour point; the tag holds the point it was opened for.
 */
public class TourMenu extends OperationDialog {
    public Object tag;

    public TourMenu(Context context) {
        super(context);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
