/*
 * Draws an image view's drawable clipped to rounded corners, then paints an optional caption
 * centred over it. onDraw renders the drawable into an offscreen bitmap the size of the view and
 * keeps only the pixels inside a rounded-rectangle mask, using DST_IN compositing. It draws the
 * result and keeps a weak reference to it, so later draws at the same size can reuse it.
 * invalidate drops that cached image and recycles the mask, so the next draw rebuilds both, and
 * setImageRadius goes through it so a new radius takes effect. The caption is painted on every
 * draw, after either path.
 */
package com.xm.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.styleable.ResourceIds;

import app.util.DisplayUtils;

@SuppressLint("AppCompatCustomView")
public class XCRoundRectImageView extends ImageView {

    /**
     * Corner radius in pixels, used for both the x and y radius; 0, the default when the attribute
     * is absent, gives square corners.
     */
    public float imageRadius;
    /**
     * Opaque rounded-rect mask the size of the view, kept between draws and rebuilt when it is
     * missing, recycled or of another size.
     */
    public Bitmap roundMaskBitmap;
    public Xfermode xfermode;
    /**
     * Held weakly so the garbage collector may reclaim the rendered image; a cleared reference
     * only forces a fresh render on the next draw.
     */
    public WeakReference<Bitmap> cachedBitmap;
    public Paint paint;

    // 输出在图片上的文字。
    public String text = "";

    public int textColor = 0;

    public float textSize = 10.0f;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, ResourceIds.RoundRectImageView);
            // getString yields null when the attribute is not set, which makes onDraw skip the
            // caption; a missing text size reads as 0.
            text = typedArray.getString(ResourceIds.RoundRectImageView_text);
            textColor = typedArray.getColor(ResourceIds.RoundRectImageView_text_color, Color.WHITE);
            textSize = typedArray.getDimensionPixelSize(ResourceIds.RoundRectImageView_text_size, 0);
            imageRadius = typedArray.getDimension(ResourceIds.RoundRectImageView_radius, 0.0f);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }



    /**
     * Fills a transparent view-sized ARGB bitmap with a black anti-aliased rounded rectangle; only
     * its alpha matters, because DST_IN keeps the destination where the mask is opaque.
     */
    private Bitmap getRoundBitmap() {
        Bitmap roundBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, imageRadius, imageRadius, paint);
        return roundBitmap;
    }

    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (roundMaskBitmap != null) {
            roundMaskBitmap.recycle();
            roundMaskBitmap = null;
        }
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean drawCache = false;
        Bitmap cached = null;
        // The cache is used only if the referent is still alive, not recycled and exactly the
        // view's current width and height.
        if (cachedBitmap != null) {
            cached = cachedBitmap.get();
            if (cached != null && !cached.isRecycled()
                    && cached.getWidth() == getWidth() && cached.getHeight() == getHeight()) {
                drawCache = true;
            }
        }
        if (drawCache) {
            paint.setXfermode(null);
            canvas.drawBitmap(cached, 0, 0, paint);
        } else {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }

            int bw = drawable.getIntrinsicWidth();
            int bh = drawable.getIntrinsicHeight();

            if (getWidth() > 0 && getHeight() > 0) {
                final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                // Scales so the drawable covers the whole view: for a 200x100 view and a 100x100
                // drawable, max(2.0, 1.0) = 2 gives 200x200 bounds anchored at the top-left, and
                // the lower half falls outside the bitmap.
                float scale = Math.max((1.0f * getWidth()) / bw, (1.0f * getHeight()) / bh);
                drawable.setBounds(0, 0, (int) (scale * bw), (int) (scale * bh));
                drawable.draw(bitmapCanvas);
                // The mask is reused across draws until invalidate recycles it or the size changes.
                if (roundMaskBitmap == null || roundMaskBitmap.isRecycled()
                        || roundMaskBitmap.getWidth() != getWidth()
                        || roundMaskBitmap.getHeight() != getHeight()) {
                    roundMaskBitmap = getRoundBitmap();
                }
                // Resets the shared paint so no earlier state leaks into the mask draw; filtering
                // stays off because the mask is drawn at 1:1 size.
                paint.reset();
                paint.setFilterBitmap(false);
                paint.setXfermode(xfermode);
                // DST_IN scales each picture pixel by the mask's alpha, so everything outside the
                // rounded rect becomes transparent.
                bitmapCanvas.drawBitmap(roundMaskBitmap, 0, 0, paint);
                paint.setXfermode(null);
                canvas.drawBitmap(bitmap, 0, 0, null);
                cachedBitmap = new WeakReference<Bitmap>(bitmap);
            } else {
                // The ImageView's dimens may be invalid
                super.onDraw(canvas);
            }
        }

        // 输出文字
        if (text != null) {
            Rect bounds = new Rect(0, 0, getWidth(), getHeight());
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // 抗锯齿，文本更平滑
            textPaint.setStrokeWidth(3);// 描边宽度
            textPaint.setTextSize(textSize);
            String tipText = text;
            float startOffset = DisplayUtils.dpToPx(getContext(), 8.0f);
            DisplayUtils.dpToPx(getContext(), startOffset);
            textPaint.setTextSize(textSize);
            textPaint.setColor(0);
            // 主要是解决在居中情况下，控制文字的上下边距。 getTextBounds计算出来的区域非同一张图文字高度不能保持不变
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            canvas.drawRect(bounds, textPaint);
            textPaint.setColor(textColor);
            // Centres the text vertically from font metrics rather than measured bounds: for a
            // 100-pixel-high view with top -30 and bottom 8, (100 + 0 - 8 + 30) / 2 = 61.
            int baseline = (bounds.bottom + bounds.top - fm.bottom - fm.top) / 2;
            // With CENTER alignment the x passed to drawText is the middle of the text, so centerX
            // centres it horizontally.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tipText, bounds.centerX(), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setImageRadius(float imageRadius) {
        this.imageRadius = imageRadius;
        invalidate();
    }

    /**
     * Stores the value only; it shows at the next onDraw, since the caption is painted fresh each
     * draw and is not part of the cached image.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
