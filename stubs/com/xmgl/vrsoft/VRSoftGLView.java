// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.xmgl.vrsoft;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vatics.dewarp.GL2JNIView;

import fec.FecParams;

/**
 * The dewarping renderer: it keeps the shape (view mode), the lens type and the camera mount it
 * was given; drawing is left to the native library, which is not here.
 */
public class VRSoftGLView extends GLSurfaceView implements SensorEventListener {

    /** Told when the shape changes: (event, shape). */
    public interface OnVRShapeChangeListener {
        void onVRShapeChange(int event, int shape);
    }

    public interface VRSoftScaleListener {
        void onVRSoftScale(float scaleFactor, View v, MotionEvent event);
    }

    public interface OnGestureListener {
        void onTouch2(float scale, float rotation, View v, MotionEvent ev);

        void onScaleTouch(float scale, View v, MotionEvent ev);
    }

    public interface PlayerStateListener {
        void onPlayerStateChanged(int state, int what);
    }

    public int type;
    public int cameraMount;
    public int shape;
    public boolean doubleTap = true;
    public boolean touchable = true;
    public GL2JNIView.DewarpType dewarpType;
    public FecParams fecParams;
    public Bitmap bitmap;
    public GLSurfaceView.Renderer rendererCallback;
    public boolean surfaceReady;

    public VRSoftGLView(Context context) {
        super(context);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFecParams(GL2JNIView.DewarpType dewarpType, FecParams fecParams) {
        this.dewarpType = dewarpType;
        this.fecParams = fecParams;
    }

    /** The picture to draw (the native library draws it; here it is only kept). */
    public void setNewBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Told when the drawing surface is created and sized. */
    public void setRendererCallback(GLSurfaceView.Renderer rendererCallback) {
        this.rendererCallback = rendererCallback;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /** Without the native renderer, the surface counts as ready once the view has a size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            boolean created = !surfaceReady;
            surfaceReady = true;
            if (rendererCallback != null) {
                if (created) {
                    rendererCallback.onSurfaceCreated(null, null);
                }
                rendererCallback.onSurfaceChanged(null, w, h);
            }
        }
    }

    public int twoLensesDrawMode;
    public int[] params;
    public byte[] yuv;

    public void setTwoLensesDrawMode(int mode) {
        this.twoLensesDrawMode = mode;
    }

    /** The lens geometry of the picture: centre x, centre y, radius, width and height. */
    public void setParams(int centerX, int centerY, int radius, int width, int height) {
        this.params = new int[]{centerX, centerY, radius, width, height};
    }

    /** A raw frame to draw (the native library draws it; here it is only kept). */
    public void setNewYUV(byte[] data, int pixelFormat, int offset) {
        this.yuv = data;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
