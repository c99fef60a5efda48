package com.sydevia.fragment.mediafragment.view;

import android.view.View;
import android.view.ViewGroup;

import b2.a_2;

import com.lib.FunSDK;

import java.util.List;

/**
 * Serves a fixed list of views that were inflated beforehand. Position 0 is the picture page and
 * position 1 is the video page.
 */
public class MediaPagerAdapter extends a_2 {

    public List<View> pages;

    public MediaPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int e() {
        return pages.size();
    }

    @Override
    public CharSequence g(int position) {
        switch (position) {
            case 0:
                return FunSDK.TS("Pictures");
            case 1:
                return FunSDK.TS("TR_Records");
            default:
                return super.g(position);
        }
    }

    /**
     * The view itself is both added to the container and returned as the page key.
     */
    @Override
    public Object j(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    /**
     * Compares by identity, which matches returning the view as its own key.
     */
    @Override
    public boolean k(View view, Object object) {
        return view == object;
    }
}
