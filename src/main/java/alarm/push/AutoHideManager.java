/*
 * Shows and hides a group of views together and hides them on its own after a delay. showAll makes
 * each view visible, plays its show animation and, when autoHide is on, arms a java.util.Timer.
 * When the timer fires, its thread sends an empty message to a Handler, which hides every view on
 * the handler's thread. Animations are kept in a map under keys built from each view's hash code
 * plus a suffix, and a listener hears of each show and hide. Many public methods only forward to
 * others.
 */
package alarm.push;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideManager {

    public ArrayList<View> views = new ArrayList<>();
    public HashMap<String, Animation> animations = new HashMap<>();
    public Timer hideTimer;
    /**
     * Milliseconds; setHideDelay takes seconds and multiplies by 1000.
     */
    public int hideDelay = 15 * 1000;
    public boolean autoHide = true;
    public Listener listener;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this manager; that thread needs a Looper, and the views are changed there rather
     * than on the timer thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The timer has already fired; cancel ends its thread before the reference is dropped.
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            for (View view : views) {
                if (view != null) {
                    // Unlike hideAll, this also handles views that are already gone, and it tells
                    // the listener after hiding rather than before.
                    view.setVisibility(View.GONE);
                    Animation hideAnim = animations.get(view.hashCode() + "hideAnimationId");
                    if (hideAnim != null) {
                        view.startAnimation(hideAnim);
                    }
                }
            }
            if (listener != null) {
                listener.onHidden();
            }

            super.handleMessage(msg);
        }
    };

    public void addView(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void addViewWithAnimations(View view, int showAnimation, int hideAnimation) {
        // Both animation resource ids must be non-zero and the view non-null for any animation to
        // be stored; otherwise the view is still added, without animations.
        if (showAnimation != 0 && hideAnimation != 0 && view != null) {
            Animation showAnim = AnimationUtils.loadAnimation(view.getContext(), showAnimation);
            // The key is the hash code followed by a fixed suffix; showAll, hideAll, the handler
            // and removeView build the same key to find it.
            animations.put(view.hashCode() + "showAnimationId", showAnim);
            Animation hideAnim = AnimationUtils.loadAnimation(view.getContext(), hideAnimation);
            animations.put(view.hashCode() + "hideAnimationId", hideAnim);
        }

        addView(view);
    }

    public void hideAll() {
        if (listener != null) {
            listener.onHidden();
        }
        for (View view : views) {
            if (view != null) {
                // Only views not yet gone are hidden and animated, so a repeated hideAll plays no
                // animations.
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                    Animation hideAnim = animations.get(view.hashCode() + "hideAnimationId");
                    if (hideAnim != null) {
                        view.startAnimation(hideAnim);
                    }
                }
            }
        }
        // Cancels a pending auto-hide so the handler does not run after a manual hide.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Judges the whole group by its first view only; an empty list counts as hidden.
     */
    public boolean isShown() {
        if (views.size() == 0) {
            return false;
        }
        View view = views.get(0);
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }

    public void removeView(View view) {
        if (views.contains(view)) {
            views.remove(view);
        }
        // Animations are removed even when the view was not in the list.
        if (view != null) {
            animations.remove(view.hashCode() + "showAnimationId");
            animations.remove(view.hashCode() + "hideAnimationId");
        }
    }

    /**
     * Any running countdown is cancelled; turning auto-hide on starts a fresh one at once, even
     * while the views are hidden.
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (this.autoHide) {
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelay);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Example: 5 seconds gives a 5000 ms delay, and with autoHide on, the countdown restarts from
     * now with the new value.
     */
    public void setHideDelay(int seconds) {
        this.hideDelay = seconds * 1000;
        if (this.autoHide) {
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }

            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelay);
        }
    }

    public void showAll() {
        // Each call cancels the old timer and starts a new one, so repeated shows push the hide
        // back by a full delay.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (this.autoHide) {
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelay);
        }

        for (View view : views) {
            if (view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    Animation showAnim = animations.get(view.hashCode() + "showAnimationId");
                    if (showAnim != null) {
                        view.startAnimation(showAnim);
                    }
                }
            }
        }
        // The listener is told even if every view was already visible.
        if (listener != null) {
            listener.onShown();
        }
    }

    public void show() {
        showAll();
    }

    public void hide() {
        hideAll();
    }

    public boolean isShowing() {
        return isShown();
    }

    public void addView(View view, int showAnimation, int hideAnimation) {
        addViewWithAnimations(view, showAnimation, hideAnimation);
    }

    public void attach(View view, int showAnimation, int hideAnimation) {
        addViewWithAnimations(view, showAnimation, hideAnimation);
    }

    public void hideView(View view) {
        removeView(view);
    }

    public void setAutoHideEnabled(boolean autoHide) {
        setAutoHide(autoHide);
    }

    public void setAutoHideSeconds(int seconds) {
        setHideDelay(seconds);
    }

    public void setOnVisibilityListener(Listener listener) {
        setListener(listener);
    }

    /** Shows the views again and restarts the hide countdown. */
    public void refresh() {
        showAll();
    }

    public interface Listener {

        void onHidden();

        void onShown();
    }
}
