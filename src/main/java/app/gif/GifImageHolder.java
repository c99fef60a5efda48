/*
 * Wraps a GifImageView as dialog content, showing a default GIF when bound and driving its
 * playback through the lifecycle: onPrepare stops it and onRecycle restarts it. createView returns
 * the view given to bindView, so bindView must run first.
 */
package app.gif;

import app.dialog.DialogContent;
import mm.Drawable2;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifImageHolder implements DialogContent<GifImageView> {
    public GifImageView gifView;

    @Override
    public void onPrepare() {
        GifDrawable gifDrawable = (GifDrawable) gifView.getDrawable();
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public void onRecycle() {
        GifDrawable gifDrawable = (GifDrawable) gifView.getDrawable();
        if (gifDrawable != null) {
            // In this GIF library, a loop count of 0 makes the animation repeat without end.
            gifDrawable.setLoopCount(0);
            gifDrawable.start();
        }
    }

    @Override
    public void bindView(GifImageView gifView) {
        this.gifView = gifView;
        gifView.setImageResource(Drawable2.defaultGif);
    }

    @Override
    public GifImageView createView() {
        return gifView;
    }
}
