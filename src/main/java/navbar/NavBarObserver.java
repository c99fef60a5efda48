/*
 * Singleton content observer that, on each change, reads a navigation-bar setting and tells every
 * listener whether the bar is visible. It needs context and a non-empty listeners list, or
 * onChange does nothing. unregister detaches from the resolver if registered, clears context and
 * removes one listener.
 */
package navbar;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

public final class NavBarObserver extends ContentObserver{
    public NavBarObserver() {
        // Change callbacks run on the main thread.
        super(new Handler(Looper.getMainLooper()));
    }
    /**
     * The holder class creates the instance only when getInstance first runs.
     */
    public static class SingletonHolder {
        public static final NavBarObserver INSTANCE = new NavBarObserver();
        public static NavBarObserver getInstance() {
            return INSTANCE;
        }
    }
    public static NavBarObserver getInstance() {
        return SingletonHolder.getInstance();
    }
    public Context context = null;
    public ArrayList<NavBarListener> listeners;
    public Boolean registered = false;
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Settings.Global needs API 17, so older versions notify nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if( this.context!=null && this.context.getContentResolver()!=null && listeners!=null && !listeners.isEmpty()) {
                // With neither setting available, value stays 0 and listeners are told the bar is
                // visible.
                int value = 0;
                if(NavBarUtils.hasForceFsgNavBarSetting()) {
                    value = Settings.Global.getInt(this.context.getContentResolver(), "force_fsg_nav_bar", 0);
                } else if(NavBarUtils.hasNavigationBarMinSetting()) {
                    // Read from System settings when NavBarUtils says so or below API 21, and from
                    // Global otherwise.
                    if (NavBarUtils.storesNavBarInSystemSettings() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        value = Settings.System.getInt(this.context.getContentResolver(), "navigationbar_is_min", 0);
                    } else {
                        value = Settings.Global.getInt(this.context.getContentResolver(), "navigationbar_is_min", 0);
                    }
                }

                // a value of 1 means the navigation bar is hidden
                for(NavBarListener listener: listeners) {
                    listener.onVisibilityChanged(value==1?false:true);
                }
            }
        }
    }
    public void unregister(NavBarListener listener) {
        // While registered, context must be non-null because it supplies the resolver; context is
        // cleared even when not registered.
        if(registered) {
            this.context.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
        this.context = null;

        if(listener!=null && listeners!=null) {
            listeners.remove(listener);
        }

    }
}
