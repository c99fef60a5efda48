/*
 * Displays a picture either as a plain bitmap in an ImageView (mode 0) or through a VRSoftGLView
 * that dewarps fisheye images (mode 1). Each child view is added lazily, and the other one is
 * hidden when the mode switches. setImagePath reads the file's EXIF lens data into fishEyeParams,
 * decodes the bitmap and calls updateImage, which either feeds the GL view or, for non-fisheye
 * images, falls back to setResource. setDefaultSrc shows a placeholder resource; its timed variant
 * runs ScrollTask on a single-thread scheduler, and each tick posts main-thread work that blurs a
 * shrinking lower part of the image. setDefaultSrc, setResource and updateImage stop any running
 * scroll first, so at most one scheduler is live.
 */
package com.xm.device.idr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.media.BitmapBlur;

import com.lib.FunSDK;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;

import common.DeviceUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import media.FrameInfoHolder;
import media.LensType;

import fec.FecParams;

public class DisplayImageView extends RelativeLayout {

    /**
     * Last bitmap decoded by setImagePath; updateImage does nothing while it is null or recycled.
     */
    public Bitmap bitmap;

    /**
     * Built in updateImage from fishEyeParams for fisheye frames and passed to the GL view.
     */
    public FecParams fecParams = null;
    public FrameInfoHolder fishEyeParams;

    public VRSoftGLView glView;

    public ImageView imageView;

    // 0: ImageView 显示, 1: VRSoftGLView 显示
    public int mode = -1;

    /**
     * Non-null only while a timed placeholder is running; stopScroll shuts it down and clears it
     * together with scrollTask.
     */
    public ScheduledExecutorService scheduler;
    public ScrollTask scrollTask;

    public boolean hasGestureOperate;

    public int resourceId;
    /**
     * Tick counter read by ScrollTask; it is reset to 0 for each new timed placeholder.
     */
    public float scrollOffset;

    public DisplayImageView(Context context) {
        super(context);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Pushes bitmap to the GL view and has an effect only in mode 1. It returns early until the GL
     * surface is ready; the renderer's onSurfaceChanged then calls it again.
     */
    public final void updateImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        stopScroll();
        if (mode == 1) {
            if (glView == null || !glView.isSurfaceReady()) {
                return;
            }
            // Requires fishEyeParams, which setImagePath sets before any call in mode 1. Frames
            // that are not fisheye or have no lens type are shown as a flat bitmap, which switches
            // to mode 0.
            if (fishEyeParams.isFishEye() && fishEyeParams.lensType != null) {
                if(fishEyeParams.isFishEye()){
                    fecParams = new FecParams(fishEyeParams.centerX, fishEyeParams.centerY, fishEyeParams.radius, fishEyeParams.imageWidth, fishEyeParams.imageHeight);
                }
                // Only the two VR lens types change the dewarp type. Any other lens type keeps the
                // GL view's previous settings but still gets the new bitmap.
                if (fishEyeParams.lensType == LensType.GENERAL_180VR) {
                    glView.setType(1);
                    glView.setFecParams(GL2JNIView.DewarpType.GENERAL_180VR, fecParams);
                } else if (fishEyeParams.lensType == LensType.GENERAL_360VR) {
                    glView.setType(0);
                    glView.setFecParams(GL2JNIView.DewarpType.GENERAL_360VR, fecParams);
                }
                glView.setNewBitmap(bitmap);
            } else {
                setResource(bitmap);
            }
        }
    }


    /**
     * Stops the default-image scroll, if one is running.
     */
    private void stopScroll() {
        // Shutting down the scheduler stops future ticks, but a runnable already posted to the
        // main thread can still run once.
        if (scrollTask != null && scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
            scrollTask = null;
        }
    }

    @SuppressLint("NewApi")
    public void setDefaultSrc(int resourceId, int interval) {
        // Below Lollipop the static placeholder is shown instead of the timed blur.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setDefaultSrc(resourceId);
        } else {
            mode = 0;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(imageView, lp);
                imageView.setBackgroundResource(android.R.color.black);
            }
            imageView.setVisibility(View.VISIBLE);
            this.resourceId = resourceId;
            stopScroll();
            scrollOffset = 0;
            scrollTask = new ScrollTask();
            scheduler = Executors.newScheduledThreadPool(1);
            long delay = 0;
            // Gives ten ticks per interval; for example, interval 1000 gives one tick every 100
            // ms. An interval below 10 gives period 0, which scheduleAtFixedRate rejects with an
            // exception.
            long period = (long) (interval / 10.f);
            scheduler.scheduleAtFixedRate(scrollTask, delay, period, TimeUnit.MILLISECONDS);
            if (glView != null) {
                glView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the resource once without blur, switching to mode 0 and hiding the GL view; a resource
     * that fails to decode clears the image.
     */
    public void setDefaultSrc(int resourceId) {
        mode = 0;
        stopScroll();
        if (imageView == null) {
            imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, lp);
            imageView.setBackgroundResource(android.R.color.black);
        }
        imageView.setVisibility(View.VISIBLE);
        Bitmap decodeResource = BitmapFactory.decodeResource(imageView.getResources(), resourceId);
        if(decodeResource == null){
            imageView.setImageBitmap(null);
        }else if(!decodeResource.isRecycled()){
            imageView.setImageBitmap(decodeResource);
        }
        if (glView != null) {
            glView.setVisibility(View.GONE);
        }
    }

    public void setFishEyeParams(FrameInfoHolder fishEyeParams) {
        this.fishEyeParams = fishEyeParams;
    }

    public void setHasGestureOperate(boolean hasGestureOperate){
        this.hasGestureOperate = hasGestureOperate;
    }

    /**
     * Ignores empty paths and missing files, leaving the current display as it is.
     */
    public void setImagePath(String strPath) {

        if(TextUtils.isEmpty(strPath)){
            return;
        }

        File file = new File(strPath);
        if(!file.exists()){
            return;
        }

        mode = 1;
        if (glView == null) {
            glView = new VRSoftGLView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(glView, lp);
            // Renderer callbacks arrive on the GL thread, so onSurfaceChanged posts updateImage to
            // the UI thread. This retries the draw that updateImage skipped while the surface was
            // not ready.
            glView.setRendererCallback(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {

                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateImage();
                        }
                    });
                }

                @Override
                public void onDrawFrame(GL10 gl) {

                }
            });
        } else {
            glView.setVisibility(View.VISIBLE);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }

        // Lens data come from the JPEG's EXIF header and replace any earlier params.
        fishEyeParams = new FrameInfoHolder(FunSDK.JPGHead_Read_Exif(strPath));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = DeviceUtils.decodeBitmap(getContext(), strPath, options);

        updateImage();


    }

    /**
     * Shows the given bitmap in mode 0: null clears the image, and a recycled bitmap leaves the
     * previous one in place. Unlike setDefaultSrc, an ImageView created here gets no black
     * background.
     */
    public void setResource(Bitmap bitmap) {
        mode = 0;
        stopScroll();
        if (imageView == null) {
            imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, lp);
        }
        imageView.setVisibility(View.VISIBLE);

        if(bitmap == null){
            imageView.setImageBitmap(null);
        }else if(!bitmap.isRecycled()){
            imageView.setImageBitmap(bitmap);
        }

        if (glView != null) {
            glView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
        // Drops the reference so the bitmap can be collected; it is not recycled here.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap = null;
        }
    }

    /**
     * Each tick posts one frame to the main thread and then increments scrollOffset on the
     * scheduler thread, so the frame reads the counter as it stands when the frame runs.
     */
    public final class ScrollTask implements Runnable {

        @Override
        public void run() {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The resource is decoded again on every tick.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        int radius = 10;
                        // startColumn is a row index equal to scrollOffset tenths of the height;
                        // for example, offset 3 on a 200-pixel-high bitmap gives 60, so rows 60 to
                        // 200 are blurred. Once the offset reaches 10, the start is no longer
                        // below the height, and the plain bitmap is shown on every later tick.
                        int startColumn = (int) (scrollOffset / 10 * bitmap.getHeight());
                        int endColumn = bitmap.getHeight();
                        if (startColumn >= endColumn) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            Bitmap processedBitmap = BitmapBlur.blurBitmapRegion(imageView.getContext(), bitmap, radius, startColumn, endColumn);
                            imageView.setImageBitmap(processedBitmap);
                        }
                    }
                }
            });
            scrollOffset++;
        }
    }
}
