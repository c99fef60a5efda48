/*
 * An image view that shows a panorama, either a single decoded image or one stitched side by side
 * from a list of image files. It maps touches to a horizontal position in panorama units for a
 * listener. setImagePath with a list only stores the paths, and the stitched bitmap is built in
 * onWindowFocusChanged once the view width is known. When the touch indicator is on, a red frame
 * is drawn over the touched image slot. Detaching recycles the bitmap, and the next focus change
 * can build it again.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.xm.ui.widget.data.BubbleIndicator;

import java.io.File;
import java.util.ArrayList;

public class PanoramaView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * The bitmap on screen; the view recycles it on detach.
     */
    public Bitmap panoramaBitmap;
    public boolean touchIndicatorEnabled;
    public float touchX;
    public float touchY;
    public BubbleIndicator indicator;
    public int bitmapHeight;
    /**
     * Width of the panorama in the units the listener expects; touches are ignored while it is 0.
     */
    public int panoramaWidth;
    public int currentIndex;
    /**
     * Number of stitched images, set by buildPanorama; the touch frame is drawn only when it is
     * positive.
     */
    public int imageCount;
    public Paint paint;
    public ArrayList<String> imagePaths;
    /**
     * Whether the one-time build in onWindowFocusChanged has run since creation or the last
     * detach.
     */
    public boolean bitmapsLoaded;
    /**
     * When true, images are stitched in list order and touch positions count from the left. When
     * false, the list is stitched in reverse and positions count from the right.
     */
    public boolean reverse;
    public OnPanoramaViewListener listener;

    public interface OnPanoramaViewListener {
        void onTouchDown();
        void onTouchUp();
        void onTouchMove(int positionInPano);
        void onPanoramaBuilt(Bitmap panorama);
    }

    public final void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        indicator = new BubbleIndicator(context);
        indicator.createImageViewFloater(context, attrs, defStyleAttr, "100");
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        setOnTouchListener(this);
    }
    public PanoramaView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PanoramaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PanoramaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setImagePath(String path) {
        // A null or missing path keeps any earlier bitmap and shows it again.
        if (path != null && new File(path).exists()) {
            panoramaBitmap = BitmapFactory.decodeFile(path);
        }
        if (panoramaBitmap != null) {
            setImageBitmap(panoramaBitmap);
        }
    }

    public void setImagePath(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            // clone makes a shallow copy, so later changes to the caller's list do not affect the
            // stored paths; a null or empty list keeps the previous paths.
            imagePaths = (ArrayList<String>) paths.clone();
        }
    }

    public void setShowTouchFlag(boolean enable) {
        touchIndicatorEnabled = enable;
    }

    /**
     * A null bitmap is stored, but the image on screen is left as it was.
     */
    public void setBitmap(Bitmap panoramaBitmap) {
        this.panoramaBitmap = panoramaBitmap;
        if (this.panoramaBitmap != null)
            setImageBitmap(panoramaBitmap);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled on detach, including one passed to setBitmap, so the caller must
        // not use it afterwards; a panorama of setImagePath's list is built again on the next focus
        // change.
        if (panoramaBitmap != null) {
            setImageDrawable(null);
            panoramaBitmap.recycle();
            panoramaBitmap = null;
            bitmapsLoaded = false;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        indicator.changeScreenSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绘制当前触摸区域的矩形框
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touchIndicatorEnabled && getWidth() > 0 && imageCount > 0) {
            // Example: width 300 and 3 images give 100 px slots, so index 1 frames x 100 to 200.
            int singleW = getWidth() / imageCount;
            canvas.drawRect(singleW * currentIndex, 0, singleW * (currentIndex + 1), getBottom(), paint);
        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (panoramaBitmap == null || panoramaWidth == 0)
            return false;
        touchX = event.getX();
        touchY = event.getY();
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onTouchDown();
                if (reverse) {
                    // Example: panoramaWidth 3600, view width 360, touchX 90 gives 900 when
                    // reverse is set, else 3600 - 900 = 2700.
                    listener.onTouchMove((int) (panoramaWidth * touchX / getWidth()));
                } else {
                    listener.onTouchMove(panoramaWidth - (int) (panoramaWidth * touchX / getWidth()));
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                listener.onTouchUp();
            } else {
                if (reverse) {
                    listener.onTouchMove((int) (panoramaWidth * touchX / getWidth()));
                } else {
                    listener.onTouchMove(panoramaWidth - (int) (panoramaWidth * touchX / getWidth()));
                }
            }
        }
        if (touchIndicatorEnabled) {
            // A touch at the right edge gives imageCount, which is clamped to the last slot.
            currentIndex = (int) (touchX * imageCount / getWidth());
            currentIndex = currentIndex >= imageCount ? imageCount - 1 : currentIndex;
            invalidate();
        }
        // Every event is consumed once a bitmap exists, so move and up events of the gesture keep
        // arriving.
        return true;
    }

    public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The panorama is built once, on the first focus change (again after a detach), because the
        // view's width is known only after layout; later calls do nothing even if that first build
        // did not happen.
        if (!bitmapsLoaded) {
            // A bitmap already set by setImagePath(String) or setBitmap takes precedence over
            // building from the list.
            if (getWidth() != 0 && panoramaBitmap == null) {
                buildPanorama(getWidth());
                if (panoramaBitmap != null) {
                    setImageBitmap(panoramaBitmap);
                }
            }
            bitmapsLoaded = true;
        }
    }

    /**
     * A first pass reads only the bounds, then the image is decoded with a sample size equal to
     * the larger integer ratio of source to target size. BitmapFactory rounds that size down to a
     * power of two. Example: 4000x3000 with width 1000 and height 0 gives scales 4 and 1, so the
     * image is decoded at about 1000x750.
     */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 计算InSampleSize
        options.inJustDecodeBounds = false;

        int srcHeight = options.outHeight;
        int srcWidth = options.outWidth;

        // A non-positive target keeps the source size on that axis, so its ratio is 1.
        int targetWidth = width > 0 ? width : srcWidth;
        int targetHeight = height > 0 ? height : srcHeight;

        int widthScale = srcWidth / targetWidth;
        int heightScale = srcHeight / targetHeight;
        int scale = widthScale > heightScale ? widthScale : heightScale;
        // A target larger than the source gives a ratio of 0, which becomes 1, so the image is
        // never scaled up.
        options.inSampleSize = scale > 0 ? scale : 1;

        //重新读入图片
        // 再次读入bitmap，注意此次需要把inJustDecodeBounds 设为 false
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * Each path is decoded to about width / count pixels and drawn at x = itemWidth * i at its
     * decoded size, with no scaling. Example: width 1080 and 3 paths place the images at x 0, 360
     * and 720.
     */
    public final void buildPanorama(int width) {
        if (imagePaths == null)
            return;
        int len = imagePaths.size();
        imageCount = len;
        Bitmap[] bitmaps = new Bitmap[len];
        // setImagePath with a list stores only non-empty lists, so this division has a positive
        // divisor when the paths came from there.
        int itemWidth = width / len;
        if (reverse) {
            for (int i = 0; i < len; i++) {
                bitmaps[i] = decodeSampledBitmap(imagePaths.get(i), itemWidth, 0);
            }
        } else {
            for (int i = len - 1; i >= 0; i--) {
                bitmaps[len - 1 - i] = decodeSampledBitmap(imagePaths.get(i), itemWidth, 0);
            }
        }
        // The canvas height comes from the first bitmap only; taller images are cut off at the
        // bottom.
        bitmapHeight = bitmaps[0].getHeight();
        panoramaBitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(panoramaBitmap);
        for (int i = 0; i < len; i++) {
            canvas.drawBitmap(bitmaps[i], itemWidth * i, 0, null);
        }
        // The listener receives the same bitmap the view shows and later recycles on detach.
        if (listener != null) {
            listener.onPanoramaBuilt(panoramaBitmap);
        }
    }
}
