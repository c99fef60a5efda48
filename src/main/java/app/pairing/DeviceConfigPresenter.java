/*
 * Holds a product list view, a pending counter starting at zero, and a Handler bound to the main
 * thread's looper.
 */
package app.pairing;

import android.os.Handler;
import android.os.Looper;

public class DeviceConfigPresenter {

    public product.ProductListView view;

    public int pendingCount = 0;
    public Handler mainHandler;

    public DeviceConfigPresenter(product.ProductListView view) {
        this.view = view;
        mainHandler = new Handler(Looper.getMainLooper());
    }

}
