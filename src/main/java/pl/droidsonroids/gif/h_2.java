/*
 * Main-thread handler that delivers GifDrawable work, either redraw requests or
 * animation-completed notifications to the drawable's listeners. It holds the drawable only
 * weakly, so a pending message does not keep a discarded drawable alive. Messages that arrive
 * after the drawable has been collected are dropped.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class h_2 extends Handler {
    public final WeakReference<GifDrawable> a;

    public h_2(GifDrawable drawable) {
        super(Looper.getMainLooper());
        a = new WeakReference<GifDrawable>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        final GifDrawable animationDrawable = a.get();
        if (animationDrawable == null) {
            return;
        }
        // -1 requests a redraw, any other value is handed to the listeners
        if (msg.what == -1) {
            animationDrawable.invalidateSelf();
        } else {
            for (final AnimationListener listener : animationDrawable.mListeners) {
                listener.onAnimationCompleted(msg.what);
            }
        }
    }
}
