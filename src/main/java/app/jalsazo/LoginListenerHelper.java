/*
 * Holds a static attach method that accepts a login listener and takes no action.
 */
package app.jalsazo;

public final class LoginListenerHelper {

    public static void attach(DeviceLoginHandler.LoginListener listener) {
    }

}
