/*
 * Banner page indicator holding one ImageView per page in dots; setSelectIndex resets every dot to
 * the normal drawable, then marks the dot at index as selected.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cz.czeye.R;

import java.util.ArrayList;
import java.util.List;

import common.DeviceUtils;

public class BannerIndexView extends LinearLayout {
    /**
     * Field initialisers run after the LinearLayout constructor, so getContext is already set for
     * these dp-to-px conversions.
     */
    public int dotGap = DeviceUtils.dpToPx(getContext(),  2);
    public int dotRadius = DeviceUtils.dpToPx(getContext(),  3);
    public int selectedDotWidth = DeviceUtils.dpToPx(getContext(),  27);
    public int dotSize = DeviceUtils.dpToPx(getContext(),  10);
    public List<ImageView> dots = new ArrayList<>();

    public BannerIndexView(Context context) {
        super(context);
    }
    public BannerIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BannerIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectIndex(int index) {
        // An index at or beyond the dot count changes nothing; a negative index resets the dots,
        // then throws from get.
        if (dots.size() > index) {
            for (ImageView im : dots) {
                im.setImageResource(R.drawable.icon_banner_index);
            }
            dots.get(index).setImageResource(R.drawable.icon_banner_index_selected);
        }
    }
}
