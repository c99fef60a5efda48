/*
 * Serves a fixed list of prebuilt page views to a ViewPager, with translated titles for the first
 * two positions. Views are added and removed from the container but never recreated.
 */
package com.sydevia.fragment.mediafragment.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lib.FunSDK;

import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {

    public List<View> pages;

    public MediaPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return FunSDK.TS("Pictures");
            case 1:
                return FunSDK.TS("TR_Records");
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }
}
