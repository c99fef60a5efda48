/*
 * Specializes the generic result callback so its payload is an Android Bundle.
 */
package ble;

import android.os.Bundle;

public interface BundleListener extends ResultListener<Bundle> {
}
