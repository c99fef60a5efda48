/*
 * Hosts a full-size SurfaceView and starts the camera only once a start request and a live surface
 * both exist, whichever comes second triggering it. After a successful start the request is
 * cleared, so a recreated surface does not reopen the camera until start is called again. stop
 * clears the request and releases the camera.
 */
package com.qrcode.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import camera.CameraSource;

/**
 * Shows the camera's preview on a surface; the camera starts once both start() was called and
 * the surface exists, and stops with stop().
 */
public class CameraSourcePreview extends FrameLayout {
    private final SurfaceView surfaceView;
    private CameraSource cameraSource;
    private GraphicOverlay graphicOverlay;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // The surface callback cannot throw, so a failed start here is only logged.
                    Log.e("CameraSourcePreview", "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException {
        this.cameraSource = cameraSource;
        this.graphicOverlay = graphicOverlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            if (graphicOverlay != null) {
                // The overlay learns the preview size the camera chose, so its scale maps frame
                // pixels to view pixels.
                graphicOverlay.setCameraInfo(cameraSource.getPreviewWidth(), cameraSource.getPreviewHeight());
            }
            // Cleared only after a successful start; if start throws, the request stays, so a
            // later surfaceCreated tries again.
            startRequested = false;
        }
    }
}
