package swipemenu;

/**
 * Asked by a swipe menu row whether it may be swiped now, and told when its menu opens or closes.
 */
public interface SwipeMenuStateListener {
    boolean canSwipe();

    void onMenuStateChanged(boolean isOpen);
}
