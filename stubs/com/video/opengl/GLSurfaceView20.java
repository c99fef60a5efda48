// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.video.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLSurfaceView20 extends GLSurfaceView {
    public GLSurfaceView20(Context context) {
        super(context);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
