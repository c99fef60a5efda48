package preview.monitor;

import android.view.View;

/**
 * The live page as its presenter sees it: the window to select and the page's view.
 */
public interface MonitorView {
    void setSelectedWindow(int window);

    View getView();
}
