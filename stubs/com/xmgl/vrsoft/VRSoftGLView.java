// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The dewarping renderer: it keeps the shape (view mode), the lens type and the camera mount it
 * was given; drawing is left to the native library, which is not here.
 */
public class VRSoftGLView extends GLSurfaceView implements SensorEventListener {

    /** Told when the shape changes: (event, shape). */
    public interface b_2 {
        void b(int event, int shape);
    }

    public interface VRSoftScaleListener {
        void onVRSoftScale(float scaleFactor, View v, MotionEvent event);
    }

    public interface OnGestureListener {
        void onTouch2(float scale, float rotation, View v, MotionEvent ev);
    }

    public interface PlayerStateListener {
        void onPlayerStateChanged(int state, int what);
    }

    public int type;
    public int cameraMount;
    public int shape;
    public boolean doubleTap = true;
    public boolean touchable = true;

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

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
