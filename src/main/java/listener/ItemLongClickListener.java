package listener;

import android.view.View;

/**
 * Told when a list item is long-pressed; returns whether the press was handled.
 */
public interface ItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
