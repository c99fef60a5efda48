package listener;

import android.view.View;

/**
 * Told when a view of a list item (the item itself or one of its buttons) is clicked.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
