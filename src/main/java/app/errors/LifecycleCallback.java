/*
 * Declares hooks for building views from saved state and handling a page-return flag.
 */
package app.errors;

import android.os.Bundle;

public interface LifecycleCallback {
    void initViews(Bundle savedInstanceState);

    void onPageEvent(int pageReturnFlag);
}
