package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the content view of an Activity to the visible area when the soft
 * keyboard is shown and restores its height when the keyboard is hidden.
 */
public class KeyboardResizeHelper extends Activity {
    /**
     * Set once by the constructor from the first child of android.R.id.content; every later
     * measurement and resize acts on this view.
     */
    public View contentView;
    public boolean firstLayout = true;
    public int previousVisibleHeight;
    public FrameLayout.LayoutParams contentParams;
    public Activity activity;
    public int statusBarHeight;
    public int contentHeight;

    public KeyboardResizeHelper(Activity activity) {
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        this.statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The first global layout happens before any keyboard has shown, so its
                        // height is kept as the size to restore when the keyboard hides.
                        if (firstLayout) {
                            // Store the height of the first layout as the normal content height.
                            contentHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        resizeContent();
                    }
                });

        // Read after the listener is registered but before any layout pass runs, so resizeContent
        // always has these params to change.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * This just gets the height that the root layout is using to display the
     * content area.
     */
    public final int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // Height of the part of the window not covered by system windows such as the soft
        // keyboard. Example: a frame from top 72 to bottom 1200 gives 1128.
        int visibleHeight = r.bottom - r.top;
        return visibleHeight;
    }

    public final void resizeContent() {
        int visibleHeight = computeVisibleHeight();

		/*
         * Don't bother resizing if nothing has changed since last measured.
		 */
        if (visibleHeight == previousVisibleHeight) {
            return;
        }

        int rootHeight = contentView.getRootView().getHeight();
        int heightDiff = rootHeight - visibleHeight;
        // the keyboard is taken as shown when it covers more than a quarter of the root view
        if (heightDiff > rootHeight / 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KITKAT and later the status bar height is added back. Example: 1920 - 792 +
                // 72 = 1200.
                contentParams.height = rootHeight - heightDiff + statusBarHeight;
            } else {
                contentParams.height = rootHeight - heightDiff;
            }
        } else {
            // keyboard probably just became hidden
            contentParams.height = contentHeight;
        }
        contentView.requestLayout();
        // Stored only after a resize has been requested, so the next layout pass with the same
        // height returns early.
        previousVisibleHeight = visibleHeight;
    }

    public static void attach(Activity activity) {
        // The helper lives on through the listener registered on the view, so the caller needs no
        // reference to it.
        new KeyboardResizeHelper(activity);
    }
}
