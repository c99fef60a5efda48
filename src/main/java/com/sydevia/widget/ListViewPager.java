/*
 * A ViewPager that carries a public int position, which callers can store and read back; nothing
 * in the pager itself reads or changes it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListViewPager extends androidx.viewpager.widget.ViewPager {

    public ListViewPager(Context context) {
        super(context);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
