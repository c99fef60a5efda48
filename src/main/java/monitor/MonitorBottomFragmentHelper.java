/*
 * Provides attach and detach hooks for MonitorBottomFragment listeners; both have empty bodies, so
 * calling them has no effect.
 */
package monitor;

import com.sydevia.activity.monitor.view.MonitorBottomFragment;

public final class MonitorBottomFragmentHelper {

    public static void onFragmentAttached(MonitorBottomFragment.MonitorFunListener listener) {
    }

    public static void onFragmentDetached(MonitorBottomFragment.MonitorFunListener listener) {
    }
}
