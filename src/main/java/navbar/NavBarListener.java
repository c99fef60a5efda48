/*
 * Callback told whether the navigation bar is now visible.
 */
package navbar;

public interface NavBarListener {
    void onVisibilityChanged(boolean visible);
}
