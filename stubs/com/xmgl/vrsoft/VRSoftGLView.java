// Stand-in for the device maker's native OpenGL video renderer library (not available).
package com.xmgl.vrsoft;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VRSoftGLView extends GLSurfaceView {
    public VRSoftGLView(Context context) {
        super(context);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
