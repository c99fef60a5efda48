/*
 * Callback contract with a reset event and a point event carrying three coordinates.
 */
package listener;

public interface DragListener {
    void onReset();

    void onPoint(int x, float y, float z);
}
