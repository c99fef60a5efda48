package pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The ViewPager's page adapter (androidx PagerAdapter) under the name the door lock pages use.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
