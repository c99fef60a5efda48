/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding a page to the container when
 * the pager asks for it and removing it when the pager drops it; each page's view is also its key
 * object.
 */
package app.preset;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over the pages of preset grids, one view per page.
 */
public class PresetPageAdapter extends PagerAdapter {
    public List<View> pageViews;

    public PresetPageAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    public int getPageNum() {
        return pageViews.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view that already has a parent is not added again, since adding a view that has a
        // parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
