/*
 * Six-digit entry field that hides the EditText's own text and caret and draws the digits, six
 * underlines and a blinking caret itself. The text watcher copies each change into textStr and
 * notifies PasswordListener. onMeasure sets letter spacing so each character fills a cell, and
 * onDraw measures with that spacing to place everything. A Timer started on attach toggles
 * cursorOn every 800 ms.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cz.czeye.R;

import app.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码输入
 */
public final class MyInputView extends AppCompatEditText {

    public static final Companion Companion = new Companion();
    public final Paint textPaint = new Paint();
    public final Paint measurePaint = new Paint();
    public double cellWidth;
    public float digitWidth;
    public boolean cursorOn;
    public String textStr;
    public TimerTask blinkTask;
    public Timer blinkTimer;
    public PasswordListener passwordListener;

    public MyInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Both paints copy the EditText's text size so their measurements match the layout of the
        // hidden text.
        measurePaint.setTextSize(getPaint().getTextSize());
        textPaint.setTextSize(getPaint().getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.color_707070));
        textPaint.setStrokeWidth(DisplayUtils.dpToPx(1));
        this.setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setTextCursorDrawable(context.getResources().getDrawable(R.drawable.shape_tran));
        }
        // The native caret is hidden, and also made transparent on API 29 and later, because
        // onDraw draws its own.
        this.setCursorVisible(false);

        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String password) {
                MyInputView.this.setTextStr(password);
                // Full means exactly six characters; onPasswordChanged fires on every change, and
                // onPasswordFull fires in addition when full.
                boolean isFull = 6 == (password == null ? 0 : password.length());
                final PasswordListener passwordListener = MyInputView.this.getPasswordListener();
                if (passwordListener != null) {
                    passwordListener.onPasswordChanged(password, isFull);
                }
                if (isFull) {
                    final PasswordListener passwordListener1 = MyInputView.this.getPasswordListener();
                    if (passwordListener1 != null) {
                        passwordListener1.onPasswordFull(password);
                    }
                }
                MyInputView.this.postInvalidate();
            }
        });
        // Colour 0 is fully transparent, so the EditText's own glyphs are invisible but still
        // occupy the spaced layout that onDraw follows.
        this.setTextColor(0);
    }

    public final String getPassword() {
        final Editable text = this.getText();
        return text == null ? null : text.toString();
    }

    public final void setTextStr(final String textStr) {
        this.textStr = textStr;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cursor toggles every 800 ms, starting immediately. The Timer and task are created
        // on every attach, and onDetachedFromWindow cancels them. A java.util.Timer rejects
        // scheduling after cancel, and a TimerTask can be scheduled only once.
        this.blinkTimer = new Timer();
        this.blinkTask = new TimerTask() {
            @Override
            public void run() {
                MyInputView.this.cursorOn = !MyInputView.this.cursorOn;
                // postInvalidate is needed because run executes on the Timer's background thread,
                // not the UI thread.
                MyInputView.this.postInvalidate();
            }
        };
        this.blinkTimer.scheduleAtFixedRate(this.blinkTask, 0L, 800L);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.blinkTimer != null) {
            this.blinkTimer.cancel();
        }

    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.measurePaint.setLetterSpacing(this.getLetterSpacing());
        // Measured with the view's letter spacing, so digitWidth is one full cell including
        // spacing rather than the bare glyph.
        final float charWidth = this.measurePaint.measureText("9");
        this.digitWidth = charWidth;
        if (!TextUtils.isEmpty(this.textStr)) {
            final String text = this.textStr;
            int i = 0;

            for (final int temp = text.length(); i < temp; ++i) {
                final String current = this.textStr;
                final char digit = current.charAt(i);
                final String digitStr = String.valueOf(digit);
                final float left = i * this.digitWidth;
                final float width = this.digitWidth;
                // Each digit is centred in its cell, with its baseline 10 dp above the bottom; for
                // example, digitWidth 60 puts the digit at index 2 at x = 150.
                canvas.drawText(digitStr, left + width / (float) 2, (float) this.getHeight() - DisplayUtils.dpToPx(10), this.textPaint);
            }
        }

        // Six underlines are drawn regardless of input, each inset 10 dp from both cell edges and
        // 3 px above the bottom.
        for (int index = 0; index < 6; ++index) {
            final float lineStart = index * charWidth;
            final float startPadding = DisplayUtils.dpToPx(10);
            final float lineEnd = (index + 1) * charWidth;
            final float endPadding = DisplayUtils.dpToPx(10);
            canvas.drawLine(lineStart + startPadding, (float) (this.getHeight() - 3), lineEnd - endPadding, (float) (this.getHeight() - 3), this.textPaint);
        }

        final Editable editable = this.getText();

        int length = 0;
        if (editable != null) {
            final String content = editable.toString();
            if (content != null) {
                length = content.length();
            }
        }
        // No caret is drawn once six characters are entered.
        if (6 == length) {
            return;
        }

        if (this.cursorOn && this.hasFocus()) {
            final int cursorIndex = length;
            // The caret is drawn at the centre of the next empty cell, from 10 dp below the top to
            // 10 dp above the bottom.
            canvas.drawLine(cursorIndex * this.digitWidth + this.digitWidth / 2, DisplayUtils.dpToPx(10), cursorIndex * this.digitWidth + this.digitWidth / 2, (float) this.getHeight() - DisplayUtils.dpToPx(10), this.textPaint);
        }

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Half the measured width divided by seven gives the cell spacing. For example, width 700
        // px gives cellWidth 50, and a "9" 20 px wide then gives letter spacing 2.5.
        this.cellWidth = this.getMeasuredWidth() * 0.5 / 7;
        final float textWidth = this.textPaint.measureText("9");
        this.digitWidth = textWidth;
        this.setLetterSpacing((float) (this.cellWidth / textWidth));
    }

    @Override
    public void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is always moved to the end, so digits can only be appended or deleted
        // from the end.
        if (selStart == selEnd) {
            final Editable editable = this.getText();
            this.setSelection(editable == null ? 0 : editable.length());
        }

    }

    public final PasswordListener getPasswordListener() {
        return this.passwordListener;
    }

    public final void setPasswordListener(final PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public final String getTextStr() {
        return this.textStr;
    }

    public MyInputView(final Context context) {
        this(context, (AttributeSet) null);
    }

    public interface PasswordListener {
        void onPasswordFull(String passwordStr);

        void onPasswordChanged(String passwordStr, boolean isFull);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
