/*
 * Lays a TextView over a centred ImageView inside a RelativeLayout, with both children centred.
 * Each constructor first reads styled attributes into fields, then builds the children, whose size
 * depends on imageWidth and imageHeight, then applies the text, color, size and image to them. The
 * setters update both the stored field and the child view.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.SettingsContract;
import app.resources.StyleableAttrs;

public class ImageTextView extends RelativeLayout {

    public ImageView imageView; // 图片
    public TextView textView; // 文字

    public int imageWidth; // 图片宽度
    public int imageHeight; // 图片高度
    public int imageResId; // 图片
    public String text; // 文字内容
    public int textColor; // 文字颜色
    public int textSize; // 文字大小
    public int textDirection; // 修饰符

    public ImageTextView(Context context) {
        super(context);
        // The order matters: createViews reads imageWidth and imageHeight from readAttributes, and
        // applyAttributes needs the views that createViews builds.
        readAttributes(null, 0);
        createViews();
        applyAttributes();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
        createViews();
        applyAttributes();
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        createViews();
        applyAttributes();
    }

    public final void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.ImageTextView, defStyle, 0);

        // Dimensions are truncated to int; the default of 0 makes createViews fall back to wrap
        // content.
        imageWidth = (int) a.getDimension(StyleableAttrs.ImageTextView_imageWidth, 0);
        imageHeight = (int) a.getDimension(StyleableAttrs.ImageTextView_imageHeight, 0);
        imageResId = a.getResourceId(StyleableAttrs.ImageTextView_imageSrc, SettingsContract.defaultImage);
        // This stays null when the attribute is absent, and applyAttributes then leaves the
        // TextView's text unset.
        text = a.getString(StyleableAttrs.ImageTextView_text);
        textColor = a.getColor(StyleableAttrs.ImageTextView_textColor, 0xffffffff);
        // The default of 20 is in pixels, and applyAttributes passes it to TextView.setTextSize
        // as a pixel value.
        textSize = a.getDimensionPixelSize(StyleableAttrs.ImageTextView_textSize, 20);
        textDirection = a.getInteger(StyleableAttrs.ImageTextView_textDirection, 0);

        a.recycle();
    }

    public final void applyAttributes() {

        if (text != null) {
            textView.setText(text);
        }

        // always center the text
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }
    }

    public final void createViews() {
        imageView = new ImageView(getContext());

        textView = new TextView(getContext());

        LayoutParams params = null;
        // If either size is 0, both sides wrap content; for example, width 48 with height 0
        // ignores the 48.
        if (imageWidth == 0 || imageHeight == 0) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        } else {
            params = new LayoutParams(imageWidth, imageHeight);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);
        // The text view takes the image's width, either the explicit pixels or the WRAP_CONTENT
        // constant, and because it is added second it is drawn on top of the image.
        LayoutParams params1 = new LayoutParams(params.width,
                LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, params1);
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored and the previous image stays.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    public void setText(CharSequence text) {
        // text must not be null, because toString is called on it.
        this.text = text.toString();
        this.textView.setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textView.setTextColor(textColor);
    }

    @Override
    public void setTextDirection(int dir) {
        // The field is stored and the direction is applied to this view and the text view.
        this.textDirection = dir;
        super.setTextDirection(dir);
        this.textView.setTextDirection(dir);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The size is in pixels, not the scaled units that the one-argument TextView.setTextSize
        // uses.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
