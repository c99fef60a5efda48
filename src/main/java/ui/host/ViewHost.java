/*
 * Lets a view close its host and reach the host's Context.
 */
package ui.host;

import android.content.Context;

public interface ViewHost {
    void close();
    Context getContext();
}
