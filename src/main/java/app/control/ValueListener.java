/*
 * Callbacks for a selected or removed index and a changed min–max range.
 */
package app.control;

public interface ValueListener {
    void onIndexSelected(int index);

    void onIndexRemoved(int index);

    void onRangeChanged(int min, int max);
}
