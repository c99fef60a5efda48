/*
 * Builds, in code, a frame holding a full-size list and a centred picture that starts hidden. The
 * getters hand both views to callers, who decide when the picture shows.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/** One page of the file manager: the file list, and a picture shown over it while it is empty. */
public class FileManagerListLayout extends FrameLayout {
    public ListView listView;
    public ImageView imageView;

    public FileManagerListLayout(Context context) {
        this(context, null);
    }

    public FileManagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        // Uses a drawable built into the platform as the picture.
        imageView.setImageResource(android.R.drawable.ic_menu_agenda);
        imageView.setVisibility(GONE);
        // Added after the list, so it is drawn above it, centred at its own size.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ListView getListView() {
        return listView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
