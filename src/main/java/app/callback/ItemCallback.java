/*
 * Supplies an Android Context and receives an item's index with its next check state.
 */
package app.callback;

import android.content.Context;

public interface ItemCallback {
    Context getContext();

    void onItemChecked(int index, boolean nextCheck);
}
