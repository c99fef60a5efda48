/*
 * Builds a full-screen, focusable popup whose content is a single GuideLayer view. The constructor
 * fixes which views get outlined, and a click on the layer dismisses the popup. show posts the
 * popup onto the activity's decor view. Each draw of the layer converts every target's screen
 * position into the layer's own coordinates and strokes a rounded rectangle there.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The first-run guide of the device list: a dimmed layer over the screen that outlines the add
 * button, the menu button and the first device of the list. A tap anywhere closes it.
 */
public class AppGuidePopup extends PopupWindow {
    private final Activity activity;
    private final View[] targets;

    public AppGuidePopup(Activity activity, View rightButton, View leftButton, MyListView listView) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        // The list's first child is taken once, here. A null or empty list leaves that slot null,
        // and it is then skipped when drawing.
        this.targets = new View[]{rightButton, leftButton, listView == null || listView.getChildCount() == 0 ? null : listView.getChildAt(0)};
        GuideLayer layer = new GuideLayer(activity);
        layer.setOnClickListener(v -> dismiss());
        setContentView(layer);
        setFocusable(true);
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        View anchor = activity.getWindow().getDecorView();
        // Posted so the popup opens after the decor view's pending work rather than during the
        // caller's pass; a finishing activity gets no popup.
        anchor.post(() -> showAtLocation(anchor, 0, 0, 0));
    }

    private final class GuideLayer extends View {
        private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] own = new int[2];

        GuideLayer(Context context) {
            super(context);
            setBackgroundColor(0x99000000);
            outline.setStyle(Paint.Style.STROKE);
            outline.setColor(Color.WHITE);
            outline.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            getLocationOnScreen(own);
            float radius = 8 * getResources().getDisplayMetrics().density;
            for (View target : targets) {
                // Null targets and ones not yet laid out (width 0) are skipped.
                if (target == null || target.getWidth() == 0) {
                    continue;
                }
                target.getLocationOnScreen(location);
                // Converts screen coordinates to layer coordinates: a target at screen (40, 300)
                // over a layer at (0, 72) is drawn from (40, 228).
                float left = location[0] - own[0];
                float top = location[1] - own[1];
                canvas.drawRoundRect(new RectF(left, top, left + target.getWidth(), top + target.getHeight()),
                        radius, radius, outline);
            }
        }
    }
}
