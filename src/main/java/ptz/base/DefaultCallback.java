/*
 * BaseCallback whose destroy does nothing, for places needing a callback.
 */
package ptz.base;

public class DefaultCallback implements BaseCallback {
    @Override
    public void destroy() {

    }
}
