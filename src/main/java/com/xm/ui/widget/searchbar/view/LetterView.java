package com.xm.ui.widget.searchbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LetterView extends View {
    public LetterView(Context context) {
        super(context);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
