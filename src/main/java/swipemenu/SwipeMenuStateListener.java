package swipemenu;

public interface SwipeMenuStateListener {
}
