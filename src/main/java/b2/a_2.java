package b2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A ViewPager adapter whose subclasses implement the pager's callbacks under their short names:
 * e = getCount, j = instantiateItem, b = destroyItem, k = isViewFromObject, f = getItemPosition,
 * g = getPageTitle.
 */
public abstract class a_2 extends PagerAdapter {

    public abstract int e();

    public abstract Object j(ViewGroup container, int position);

    public abstract boolean k(View view, Object object);

    public void b(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem is not implemented");
    }

    public int f(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence g(int position) {
        return null;
    }

    @Override
    public final int getCount() {
        return e();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return j(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        b(container, position, object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return k(view, object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return f(object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return g(position);
    }
}
