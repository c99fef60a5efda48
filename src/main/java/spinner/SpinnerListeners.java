package spinner;

import ui.selectlist.SelectListAdapter;

/**
 * Listeners of the drop-down lists.
 */
public class SpinnerListeners {

    /** Told which entry (position, key, value) was chosen; the select list's item listener. */
    public interface OnItemListener<T> extends SelectListAdapter.OnItemSelectedListener<T> {
    }
}
