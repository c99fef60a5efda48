/*
 * Presents a pager with an effectively endless page count, asking an ItemViewFactory to build each
 * page from an index measured from the middle position. Each page is added when instantiated and
 * removed when destroyed. Because every page reports itself as changed, notifyDataSetChanged
 * rebuilds all of them.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import callback.ItemViewFactory;

public class ItemPagerAdapter extends PagerAdapter {

    public ItemViewFactory itemProvider;
    /**
     * OFFSET is 1073741823. Pager position 1073741823 asks the factory for index 0, 1073741825 for
     * 2, and 1073741822 for -1, so a pager started at OFFSET can scroll both ways.
     */
    private final static int OFFSET = Integer.MAX_VALUE >> 1;

    public ItemPagerAdapter(ItemViewFactory provider) {
        itemProvider = provider;
    }

    // removes the page view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.out.println("Itemdestroy-->" + OFFSET + "," + position);
    }

    // creates the page view; the index is taken relative to the middle position
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = itemProvider.createItemView(position - OFFSET);
        System.out.println("ItemInstantiate-->" + OFFSET + "," + position);

        // Inserts the page at child index 0, and returns the view itself as the key object that
        // isViewFromObject compares against.
        container.addView(view, 0);
        return view;
    }

    // page count, effectively endless
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy and recreate every page
        // on each data change.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
