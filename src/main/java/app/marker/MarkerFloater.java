/*
 * Provides a Floater whose marker is an ImageTextView. createMarker builds a 60×60 dp view with
 * white text, 12-unit text size and 10 dp bottom text padding, pinned to the top-left of the
 * frame. setMarkerText then updates that view's label.
 */
package app.marker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ui.controls.ImageTextView;
import com.xm.ui.widget.data.Floater;

import app.util2.DpUtils;

public class MarkerFloater extends Floater<ImageTextView> {

    public MarkerFloater(Context context, AttributeSet attrs, int defStyleAttr, String tag) {
        super(context, attrs, defStyleAttr, tag);
    }

    @Override
    public void createMarker(Context context) {

        mMarker = new ImageTextView(context);
        mMarker.setTextColor(Color.WHITE);
        mMarker.setTextSize(DpUtils.toTextSize(getContext(), 12));
        mMarker.getTextView().setPadding(0, 0, 0, DpUtils.dpToPx(getContext(), 10));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DpUtils.dpToPx(getContext(), 60), DpUtils.dpToPx(getContext(), 60), Gravity.TOP | Gravity.LEFT);
        addView(mMarker, lp);

    }

    /**
     * Depends on createMarker having already assigned mMarker.
     */
    public void setMarkerText(CharSequence text) {
        mMarker.setText(text);
    }
}
