package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.controls.data.PercentStyle;

/**
 * A thumbnail with a square progress outline drawn along its edge, a title at the top, a text
 * at the bottom, a play/check button in the middle and a pair of slow/fast speed buttons.
 */
public class SquareProgressBar extends RelativeLayout {

    /** Speed buttons of the bar: type 0 normal speed, 1 fast, 2 slow. */
    public interface ProgressListener {
        void onSpeedChange(int type);

        /** True while the player runs at a speed other than normal. */
        boolean isSpeedAdjusted();
    }

    public ImageView imageView;
    public TextView titleView;
    public TextView bottomView;
    public ButtonCheck playBtn;
    public LinearLayout speedLayout;
    public ProgressListener speedListener;

    public double progress;
    public boolean showProgress = true;
    public boolean clearOnHundred;
    public float strokeWidth;
    public PercentStyle percentStyle;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        strokeWidth = dp(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(strokeWidth);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = newText(context, ALIGN_PARENT_TOP);
        bottomView = newText(context, ALIGN_PARENT_BOTTOM);

        playBtn = new ButtonCheck(context);
        // Clicks on the row belong to the list; the button only shows a state.
        playBtn.setClickable(false);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(playBtn, center);

        speedLayout = new LinearLayout(context);
        speedLayout.setOrientation(LinearLayout.HORIZONTAL);
        speedLayout.addView(newSpeedButton(context, "<<", 2));
        speedLayout.addView(newSpeedButton(context, ">>", 1));
        LayoutParams speed = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        speed.addRule(CENTER_VERTICAL);
        speed.addRule(ALIGN_PARENT_RIGHT);
        speedLayout.setVisibility(GONE);
        addView(speedLayout, speed);
    }

    public final int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public final TextView newText(Context context, int rule) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(10);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        addView(text, params);
        return text;
    }

    /** Fast or slow: each press hands its type on, and the screen steps its speed from it. */
    public final TextView newSpeedButton(Context context, String label, final int type) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setPadding(dp(6), dp(4), dp(6), dp(4));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedListener != null) {
                    speedListener.onSpeedChange(type);
                }
            }
        });
        return button;
    }

    public void setOnSpeedPlayBtnClickListener(ProgressListener listener) {
        this.speedListener = listener;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setBottomText(String text) {
        bottomView.setText(text);
    }

    public ButtonCheck getPlayBtn() {
        return playBtn;
    }

    /** When set, the outline disappears once the progress reaches 100. */
    public void setClearOnHundred(boolean clearOnHundred) {
        this.clearOnHundred = clearOnHundred;
        invalidate();
    }

    /** Outline colour as "#RRGGBB". */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Outline width in dp. */
    public void setWidth(int width) {
        strokeWidth = dp(width);
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setPercentStyle(PercentStyle style) {
        this.percentStyle = style;
        invalidate();
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Whether the progress outline (and its percentage) is drawn. */
    public void setShowProgress(boolean show) {
        this.showProgress = show;
        invalidate();
    }

    /** Hides the progress outline. */
    public void hideProgress() {
        setShowProgress(false);
    }

    /** Shows the progress outline. */
    public void showProgress() {
        setShowProgress(true);
    }

    /** Hides the speed buttons. */
    public void hideSpeedButtons() {
        speedLayout.setVisibility(GONE);
    }

    /** Starts the progress over from 0. */
    public void resetProgress() {
        setProgress(0);
    }

    /** Shows the speed buttons. */
    public void showSpeedButtons() {
        speedLayout.setVisibility(VISIBLE);
    }

    /** Scrolls the parent so that the whole bar is on screen. */
    public void showOnScreen() {
        requestRectangleOnScreen(new Rect(0, 0, getWidth(), getHeight()));
    }

    /** Shows the play button (a row that is not playing). */
    public void showPlayBtn() {
        playBtn.setVisibility(VISIBLE);
    }

    /** Hides the play button (the playing row). */
    public void hidePlayBtn() {
        playBtn.setVisibility(GONE);
    }

    /** Shows the title and the bottom text. */
    public void showTexts() {
        titleView.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showProgress || progress <= 0 || (clearOnHundred && progress >= 100) || strokeWidth <= 0) {
            return;
        }
        float half = strokeWidth / 2;
        float w = getWidth() - strokeWidth;
        float h = getHeight() - strokeWidth;
        // The outline starts at the top middle and runs clockwise round the edge.
        float length = (float) (2 * (w + h) * progress / 100);
        float[][] points = {{half + w / 2, half}, {half + w, half}, {half + w, half + h},
                {half, half + h}, {half, half}, {half + w / 2, half}};
        Path path = new Path();
        path.moveTo(points[0][0], points[0][1]);
        for (int i = 1; i < points.length && length > 0; i++) {
            float dx = points[i][0] - points[i - 1][0];
            float dy = points[i][1] - points[i - 1][1];
            float side = Math.abs(dx) + Math.abs(dy);
            float part = Math.min(1f, length / side);
            path.lineTo(points[i - 1][0] + dx * part, points[i - 1][1] + dy * part);
            length -= side;
        }
        canvas.drawPath(path, paint);
        if (percentStyle != null) {
            textPaint.setTextAlign(percentStyle.align);
            textPaint.setTextSize(percentStyle.textSize);
            textPaint.setColor(percentStyle.textColor);
            String text = (int) progress + (percentStyle.percentSign ? "%" : "");
            float x = percentStyle.align == Paint.Align.LEFT ? strokeWidth
                    : percentStyle.align == Paint.Align.RIGHT ? getWidth() - strokeWidth : getWidth() / 2f;
            canvas.drawText(text, x, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
