/*
 * Drives a RectLoadingView's animation: attach binds the view, cancel stops it.
 */
package ui.loading;

import com.ui.controls.rectloadingview.RectLoadingView;

public interface LoadingController {

    void cancel();

    void attach(final RectLoadingView rectLoadingView);

}
