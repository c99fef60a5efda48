package listener;

/**
 * Told that an action (actionId) was chosen on the list item at pos.
 */
public interface OnItemActionListener {
    void onItemAction(int actionId, int pos);
}
