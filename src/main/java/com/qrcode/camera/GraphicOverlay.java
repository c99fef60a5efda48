package com.qrcode.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view over the camera preview; it maps sizes in camera-frame pixels to its own pixels.
 */
public class GraphicOverlay extends View {
    private int previewWidth;
    private int previewHeight;

    public GraphicOverlay(Context context) {
        super(context);
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The camera's preview size (landscape, as the camera gives it). */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        postInvalidate();
    }

    /** A length in camera-frame pixels as overlay pixels; unchanged while no preview size is known. */
    public float scale(float imagePixels) {
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int frameWidth = portrait ? previewHeight : previewWidth;
        if (frameWidth <= 0 || getWidth() <= 0) {
            return imagePixels;
        }
        return imagePixels * getWidth() / (float) frameWidth;
    }
}
