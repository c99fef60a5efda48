package com.xm.ui.widget.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ui.controls.ImageTextView;

import app.marker.MarkerFloater;

/**
 * A bubble that floats just above a view at a given x, in a popup window: an image bubble (a
 * thumbnail) or an image-and-text bubble (a label such as "2.0X").
 */
public class BubbleIndicator {
    public Context context;
    public Floater<? extends View> floater;
    public PopupWindow popup;
    public View parent;
    /** Horizontal shift of the bubble from the point, in px. */
    public int direction;
    public int screenWidth;
    public int screenHeight;
    public int[] location = new int[2];

    public BubbleIndicator(Context context) {
        this.context = context;
    }

    public void createImageViewFloater(Context context, AttributeSet attrs, int defStyle, String maxValue) {
        floater = new Floater<ImageView>(context, attrs, defStyle, maxValue) {
            @Override
            public void createMarker(Context context) {
                mMarker = new ImageView(context);
                mMarker.setScaleType(ImageView.ScaleType.FIT_XY);
                int size = (int) (72 * context.getResources().getDisplayMetrics().density);
                addView(mMarker, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
            }
        };
        createPopup();
    }

    public void createImageTextViewFloater(Context context, AttributeSet attrs, int defStyle, String maxValue) {
        floater = new MarkerFloater(context, attrs, defStyle, maxValue);
        createPopup();
    }

    public final void createPopup() {
        popup = new PopupWindow(floater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setClippingEnabled(false);
        popup.setTouchable(false);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Size of the view the bubble floats over; the bubble stays within its width. */
    public void changeScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    /** Shows the bubble above parent at x (in parent's coordinates) and returns its marker. */
    public View showIndicator(View parent, float x) {
        this.parent = parent;
        floater.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] pos = position((int) x);
        if (popup.isShowing()) {
            popup.update(pos[0], pos[1], -1, -1);
        } else if (parent.getWindowToken() != null) {
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, pos[0], pos[1]);
        }
        return floater.mMarker;
    }

    public final int[] position(int x) {
        parent.getLocationInWindow(location);
        int width = floater.getMeasuredWidth();
        int left = x + direction - width / 2;
        int maxLeft = (screenWidth > 0 ? screenWidth : parent.getWidth()) - width;
        left = Math.max(0, Math.min(left, maxLeft));
        return new int[]{location[0] + left, location[1] - floater.getMeasuredHeight()};
    }

    public void moveIndicator(int x) {
        if (parent != null && popup.isShowing()) {
            int[] pos = position(x);
            popup.update(pos[0], pos[1], -1, -1);
        }
    }

    /** Moves an image bubble and shows the bitmap in it. */
    public void moveIndicator(int x, Bitmap bitmap) {
        if (floater.mMarker instanceof ImageView) {
            ((ImageView) floater.mMarker).setImageBitmap(bitmap);
        }
        moveIndicator(x);
    }

    /** Moves a text bubble and shows the text in it. */
    public void moveIndicator(int x, String text) {
        if (floater.mMarker instanceof ImageTextView) {
            ((ImageTextView) floater.mMarker).setText(text);
        }
        moveIndicator(x);
    }

    public void hideIndicator() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
