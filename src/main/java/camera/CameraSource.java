/*
 * Opens the rear camera, sets its preview size, format, focus and orientation, and shows the
 * preview on the surface holder given to start. Each preview frame goes to the processor on one
 * worker thread, and the volatile processing flag drops frames that arrive while an earlier one is
 * still being decoded. start, stop and setFlashMode share the object's lock. release ends the
 * source for good by stopping the camera and shutting the executor.
 */
package camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.qrcode.camera.GraphicOverlay;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.scanner.ScannerPrefs;
import processor.BarcodeProcessor;
import xb.SettingsParams;

/**
 * The rear camera for the code scanner: shows its preview on a surface and hands each preview
 * frame to the processor on a worker thread, dropping frames while one is being decoded.
 */
public class CameraSource {
    private static final int CAMERA_FACING_BACK = 0;
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    private final Context context;
    /**
     * A single thread, so frames are decoded in order and never two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private BarcodeProcessor processor;
    private int previewWidth;
    private int previewHeight;
    /**
     * Written from the frame callback and from the worker thread, hence volatile.
     */
    private volatile boolean processing;

    public CameraSource(Context context, GraphicOverlay graphicOverlay) {
        this.context = context;
    }

    public synchronized void start(SurfaceHolder holder) throws IOException {
        // Already open: a second start keeps the running camera and its settings.
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No rear camera");
        }
        camera = opened;
        try {
            Camera.Parameters parameters = camera.getParameters();
            choosePreviewSize(parameters);
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this::onFrame);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Any failure after opening releases the camera so a later start can open it again;
            // runtime errors are wrapped so callers only handle IOException.
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    public synchronized void stop() {
        if (camera != null) {
            // The callback is cleared before the preview stops, so no frame reaches onFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        processor = null;
        // After shutdown, the isShutdown check in onFrame keeps later frames from being posted.
        executor.shutdown();
    }

    public void setProcessor(BarcodeProcessor processor) {
        this.processor = processor;
    }

    public synchronized void setFlashMode(String flashMode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    private void onFrame(byte[] data, Camera cam) {
        BarcodeProcessor current = processor;
        // Frames are dropped while no processor is set, while a frame is still being decoded, or
        // after release.
        if (current == null || data == null || processing || executor.isShutdown()) {
            return;
        }
        processing = true;
        // The size is read now, so the worker decodes this frame with the size it was taken at.
        final int width = previewWidth;
        final int height = previewHeight;
        executor.execute(() -> {
            try {
                current.process(data, width, height);
            } finally {
                // Cleared in finally, so an exception in process does not block every later frame.
                processing = false;
            }
        });
    }

    /** The size the user chose in the scanner's settings, else the supported one nearest 1280x720. */
    private void choosePreviewSize(Camera.Parameters parameters) {
        SettingsParams.SettingsContract chosen = ScannerPrefs.getCameraSizes(context, CAMERA_FACING_BACK);
        if (chosen != null && chosen.preview != null) {
            previewWidth = chosen.preview.getWidth();
            previewHeight = chosen.preview.getHeight();
        } else {
            Camera.Size best = null;
            // The distance is the sum of the width and height gaps. With 1920x1080 (1000),
            // 1280x960 (240) and 640x480 (880) supported, 1280x960 wins; the strict less-than
            // keeps the first of equal distances.
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                int diff = Math.abs(size.width - DEFAULT_WIDTH) + Math.abs(size.height - DEFAULT_HEIGHT);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
            // No supported sizes are listed: the camera's current size is kept and not set again.
            if (best == null) {
                Camera.Size current = parameters.getPreviewSize();
                previewWidth = current.width;
                previewHeight = current.height;
                return;
            }
            previewWidth = best.width;
            previewHeight = best.height;
        }
        parameters.setPreviewSize(previewWidth, previewHeight);
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CAMERA_FACING_BACK, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: a sensor orientation of 90 with the display turned 270 degrees gives (90 - 270
        // + 360) % 360 = 180; adding 360 keeps the result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }
}
