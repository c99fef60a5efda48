package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StorageProcessMaskView extends View {
    public StorageProcessMaskView(Context context) {
        super(context);
    }

    public StorageProcessMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
