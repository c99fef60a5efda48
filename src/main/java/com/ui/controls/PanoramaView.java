/*
 * Builds and shows a horizontal strip of frames decoded from a list of image paths, with the
 * frames sharing the view's width, and lets the user scrub through it by touch. The list comes
 * from setImagePath, and buildPanorama runs on the first window focus change or on updateSitching.
 * positiveSitching reverses both the frame order and the mapping from touch x to position.
 * updatePosition turns playback progress into the highlighted frame, while onTouch turns x into a
 * position within scrollRange for the listener and moves a BubbleIndicator showing a thumbnail
 * cropped around the finger.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.xm.ui.widget.data.BubbleIndicator;

import common.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PanoramaView extends AppCompatImageView
		implements View.OnTouchListener {

	public interface OnPanoramaViewListener {
		public void onTouchStart();

		public void onTouchEnd();

		public void onPositionChanged(int position);

		public void onBitmapReady(Bitmap bitmap);
	}

	public OnPanoramaViewListener listener;

	public BubbleIndicator indicator;
	public Paint linePaint;

	/**
	 * Last touch point in view pixels; the indicator, the crop in getBitmapByView and the free
	 * highlight in onDraw all read touchX.
	 */
	public float touchX, touchY;
	/**
	 * Total length passed to updatePosition; touches are ignored while it is 0.
	 */
	public int scrollRange;
	/**
	 * Set both by buildPanorama from the path list and by updatePosition.
	 */
	public int frameCount;

	// if true, frames are stitched in their original order
	public boolean positiveSitching = true;

	public ArrayList<String> imagePaths;
	public Bitmap bitmap;

	public int bitmapHeight;
	public boolean initialized;
	public int currentIndex;
	/**
	 * While true, onDraw outlines the frame at currentIndex; otherwise it outlines a frame-wide
	 * box centred on touchX.
	 */
	public boolean useCurrentIndex = true;
	public Context context;

	public boolean showTouchFlag;

	public PanoramaView(Context context) {
		super(context);
		this.initView(context, null, 0);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs, 0);
	}

	public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context, attrs, defStyle);
	}

	/**
	 * Copies the drawing cache into a new bitmap before turning the cache off, so the result
	 * outlives the cache.
	 */
	public static Bitmap captureView(View view) {
		view.setDrawingCacheEnabled(true);
		Bitmap mBitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return mBitmap;
	}

	public static Bitmap decodeSampledBitmap(Context context, String path,
											  int reqWidth, int reqHeight) {
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();

			// The first pass reads only the image size into options; its result must still be
			// non-null for decoding to go on.
			options.inJustDecodeBounds = true;

			Bitmap bitmap = DeviceUtils.decodeBitmap(context, path, options);
			if (bitmap == null) {
				return null;
			}

			options.inJustDecodeBounds = false;
			int inHeight = options.outHeight;
			int inWidth = options.outWidth;

			// If the bounds pass left a size at 0, the returned bitmap's own size is used instead.
			if (inHeight == 0) {
				inHeight = bitmap.getHeight();
			}

			if (inWidth == 0) {
				inWidth = bitmap.getWidth();
			}

			// A non-positive requested size means that side asks for no downsampling, so its ratio
			// is 1.
			if (reqHeight <= 0) {
				reqHeight = inHeight;
			}

			if (reqWidth <= 0) {
				reqWidth = inWidth;
			}

			int heightRatio = inHeight / reqHeight;
			int widthRatio = inWidth / reqWidth;

			// The larger integer ratio wins: a 1920 by 1080 frame with reqWidth 216 and reqHeight
			// 0 gives ratios 8 and 1, so inSampleSize 8. A ratio of 0, from an image smaller than
			// asked, becomes 1.
			heightRatio = widthRatio > heightRatio ? widthRatio : heightRatio;

			options.inSampleSize = heightRatio > 0 ? heightRatio : 1;

			return DeviceUtils.decodeBitmap(context, path, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stretches to exactly width by height without keeping aspect ratio.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		int oldWidth = source.getWidth();
		int oldHeight = source.getHeight();
		float scaleWidth = ((float) width) / oldWidth;
		float scaleHeight = ((float) height) / oldHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap desBitmap = Bitmap.createBitmap(source, 0, 0, oldWidth,
				oldHeight, matrix, true);
		return desBitmap;
	}

	/**
	 * Unlike setPositiveSitching, rebuilds the strip at the current width and shows it; before
	 * layout (width 0) it only reapplies the existing bitmap.
	 */
	public void updateSitching(boolean positive) {
		positiveSitching = positive;

		if (getWidth() != 0)
			buildPanorama(getWidth());

		if (bitmap != null && !bitmap.isRecycled()) {
			setImageBitmap(bitmap);
		}
	}

	public final void buildPanorama(int screenwidth) {
		if (imagePaths == null)
			return;
		frameCount = imagePaths.size();
		Bitmap[] srcBitmap = new Bitmap[frameCount];

		// Each frame gets an equal slot: 1080 pixels and 5 paths give step 216. Frames are drawn
		// at their decoded size, not scaled to the slot.
		int step = screenwidth / frameCount;

		if (positiveSitching)
			for (int i = 0; i < frameCount; i++) {
				srcBitmap[i] = decodeSampledBitmap(context, imagePaths.get(i),
						step, 0);
			}
		else {
			// Reverse order fills the slots back to front, so paths a, b, c end up in slots as c,
			// b, a.
			for (int i = frameCount - 1; i >= 0; i--) {
				srcBitmap[frameCount - 1 - i] = decodeSampledBitmap(context,
						imagePaths.get(i), step, 0);
			}
		}

		// The panorama height comes from the first decoded frame; if it fails to decode the bitmap
		// is left unbuilt, and later frames that fail leave a gap.
		if (srcBitmap[0] != null) {
			bitmapHeight = srcBitmap[0].getHeight();
			bitmap = Bitmap.createBitmap(screenwidth, bitmapHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			for (int i = 0; i < frameCount; i++) {
				if (srcBitmap[i] != null) {
					canvas.drawBitmap(srcBitmap[i], i * step, 0, null);
				}
			}
		}

		// The listener gets whatever bitmap now holds: the earlier bitmap or null when the first
		// frame did not decode.
		if (null != listener) {
			listener.onBitmapReady(bitmap);
		}
	}

	public void hideIndicator() {
		indicator.hideIndicator();
	}

	public Bitmap getBitmapByView() {
		try {
			Bitmap bitmap = captureView(this);
			// Crops one frame-wide window centred on touchX and clamped inside the view. Width
			// 1000 and 10 frames give 100-pixel windows: touchX 30 starts at 0, touchX 980 at 900.
			// A 2-pixel top and left margin is trimmed before scaling to 72 dp square, and any
			// failure, such as frameCount 0, returns null.
			int frameWidth = getWidth() / frameCount;
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			float startX = touchX - frameWidth / 2;

			if (startX <= 0) {
				startX = 0;
			}

			if (startX + frameWidth > bitmapWidth) {
				startX = bitmapWidth - frameWidth;
			}

			final Bitmap newBitmap = Bitmap.createBitmap(bitmap, (int) startX + 2, 2,
					frameWidth - 2, bitmapHeight - 2);

			return scaleBitmap(newBitmap, DeviceUtils.dpToPx(getContext(), 72),
					DeviceUtils.dpToPx(getContext(), 72));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void initView(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;

		indicator = new BubbleIndicator(context);
		indicator.createImageViewFloater(context, attrs, defStyle, "100");

		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setStyle(Paint.Style.STROKE);

		this.setOnTouchListener(this);
	}

	/**
	 * Maps playback time to a frame without redrawing. With 10 frames, totalDuration 10000 and
	 * currentMS 2500, the index is 2 (7 in reverse order), and currentMS 10000 is clamped to 9.
	 */
	public void updatePosition(int frameCount, int totalDuration, int currentMS) {
		this.frameCount = frameCount;
		scrollRange = totalDuration;

		if (positiveSitching) {
			currentIndex = currentMS * frameCount / totalDuration;
			currentIndex = currentIndex >= frameCount ? frameCount - 1
					: currentIndex;
		} else {
			// In reverse order the index counts down from the right; at the very end it would be
			// -1, so it is clamped to the first frame.
			currentIndex = frameCount - 1 - currentMS * frameCount / totalDuration;
			currentIndex = currentIndex < 0 ? 0
					: currentIndex;
		}
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	public String currentPath;

	/**
	 * A new path recaptures a thumbnail from the view for the indicator, the same path only moves
	 * the indicator to touchX, and null is ignored.
	 */
	public void updateCurrentPath(String path) {

		if (path != null) {
			if (!StringUtils.equals(currentPath, path)) {
				currentPath = path;
				final Bitmap bitmap = getBitmapByView();
				if (bitmap != null) {
					indicator.moveIndicator((int) touchX, bitmap);
				}
			} else {
				indicator.moveIndicator((int) touchX);
			}
		}
	}

	public void showDirectionIndicator(int dir) {
		indicator.setDirection(dir);
		indicator.showIndicator(this, touchX);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled on detach, so the view has to be given images again before reuse;
		// a panorama of setImagePath's list is built again on the next focus change.
		if (bitmap != null) {
			setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
			initialized = false;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is outlined until the view has a width and a frame count, so the frame width can
		// be divided out.
		if (showTouchFlag && getWidth() > 0 && frameCount > 0) {
			int frameWidth = getWidth() / frameCount;

			int width = getWidth();
			int height = getBottom();

			float left = touchX - frameWidth / 2;

			if (left <= 0) {
				left = 0;
			}

			if (left + frameWidth > width) {
				left = width - frameWidth;
			}

			if (useCurrentIndex) {
				canvas.drawRect(currentIndex * frameWidth, 0,
						(currentIndex + 1) * frameWidth, getBottom(), linePaint);
			} else {
				canvas.drawRect((int) left, 0, left + frameWidth, height,
						linePaint);
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		indicator.changeScreenSize(w, h * 2);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until there is a bitmap and updatePosition has set a non-zero range, touches pass
		// through unconsumed.
		if (bitmap == null || scrollRange == 0) {
			return false;
		}

		touchX = event.getX();
		touchY = event.getY();

		if (listener != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				listener.onTouchStart();

				// Position scales x across the range: width 1000, range 10000 and touchX 250 give
				// 2500, or 7500 in reverse order.
				if (positiveSitching)
					listener.onPositionChanged((int) (touchX * scrollRange / getWidth()));
				else
					listener.onPositionChanged(scrollRange
							- (int) (touchX * scrollRange / getWidth()));
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_UP) {
				listener.onTouchEnd();
			} else {
				// On move, only forward order refreshes the thumbnail and switches the highlight
				// to follow the finger; reverse order only reports the position.
				if (positiveSitching) {
					listener.onPositionChanged((int) (touchX * scrollRange / getWidth()));

					final Bitmap bitmap = getBitmapByView();
					useCurrentIndex = false;
					if (bitmap != null) {
						indicator.moveIndicator((int) touchX, bitmap);
					}

				} else {
					listener.onPositionChanged(scrollRange
							- (int) (touchX * scrollRange / getWidth()));
				}
			}
		}

		if (showTouchFlag) {
			// The highlighted frame is counted from the left edge regardless of stitching
			// direction.
			currentIndex = (int) (touchX * frameCount / getWidth());
			currentIndex = currentIndex >= frameCount ? frameCount - 1
					: currentIndex;

			invalidate();
		}

		// Consuming the down event keeps the gesture's move and up events coming to this listener.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The panorama is built once on the first focus change (again after a detach), when the
		// view width is known.
		if (!initialized) {
			if (getWidth() != 0 && bitmap == null) {
				buildPanorama(getWidth());
				if (bitmap != null && !bitmap.isRecycled()) {
					setImageBitmap(bitmap);
				}
			}
			// Set even when the width was still 0 or a bitmap already existed, so the build is not
			// retried on later focus changes until a detach resets it.
			initialized = true;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;

		if (bitmap != null && !bitmap.isRecycled()) {
			setImageBitmap(bitmap);
		}
	}

	/**
	 * Decodes the file directly when it exists; otherwise, or if that decode fails, falls back to
	 * DeviceUtils.loadBitmap. The earlier bitmap is dropped from the field but not recycled here.
	 */
	public void setImagePath(String filePath) {
		bitmap = null;
		if (filePath != null && new File(filePath).exists()) {
			bitmap = BitmapFactory.decodeFile(filePath);
		}

		if (bitmap == null) {
			bitmap = DeviceUtils.loadBitmap(context, filePath);
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			setImageBitmap(bitmap);
		}
	}

	public void setImagePath(ArrayList<String> imagePaths) {
		if (imagePaths != null && !imagePaths.isEmpty()) {
			// Null or empty lists leave the earlier list in place; a shallow copy is kept, so
			// later changes to the caller's list do not affect the next build.
			this.imagePaths = (ArrayList<String>) imagePaths.clone();
		}
	}

	public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Only sets the flag; the strip is rebuilt in the new order only by updateSitching or the next
	 * first build.
	 */
	public void setPositiveSitching(boolean positiveSitching) {
		this.positiveSitching = positiveSitching;
	}

	public void setShowTouchFlag(boolean showTouchFlag) {
		this.showTouchFlag = showTouchFlag;
	}
}
