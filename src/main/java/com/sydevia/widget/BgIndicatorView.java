/*
 * Supplies IndicatorView with a rounded, padded TextView for each page. On selection it recolours
 * every title's text: white for the selected page, gray for the rest.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Page titles of a ViewPager in a row; the current page's title sits on a filled background. */
public class BgIndicatorView extends IndicatorView {
    public BgIndicatorView(Context context) {
        this(context, null);
    }

    public BgIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours handed to IndicatorView; the unselected one is transparent.
        selectedColor = 0xFF3D9BFF;
        normalColor = Color.TRANSPARENT;
    }

    @Override
    public View createItem(int position) {
        TextView title = new TextView(getContext());
        CharSequence text = adapter.getPageTitle(position);
        // A page without a title shows its 1-based number, so position 0 reads "1".
        title.setText(text == null ? String.valueOf(position + 1) : text);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        // pad is 8dp, giving 16dp on the sides and 4dp above and below; the corner radius is also
        // 16dp.
        title.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(pad * 2);
        title.setBackground(bg);
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return title;
    }

    @Override
    public void select(int position) {
        super.select(position);
        // Every child is cast to TextView, so only views from createItem may sit in this row.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }
}
