package callback;

import android.view.View;

/**
 * Makes the page views of an endless pager (ItemPagerAdapter) by item index, which may be
 * negative. The pages implement createPage; the adapter asks for createItemView.
 */
public interface ItemViewFactory {

    View createPage(int index);

    default View createItemView(int index) {
        return createPage(index);
    }
}
