/*
 * Gives access to the refresh layout's view group and toggles its update flag.
 */
package refresh;

import android.view.ViewGroup;

public interface RefreshKernel {

    public ViewGroup getLayout();

    public RefreshKernel setUpdateEnabled(boolean enabled);
}
