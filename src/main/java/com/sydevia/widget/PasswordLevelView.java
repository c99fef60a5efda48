package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.util.PasswordChecker;

/**
 * Three bars showing how strong a typed password is (PasswordChecker's levels 0 weak, 1 medium,
 * 2 strong): one, two or all three bars light up; with no password none do.
 */
public class PasswordLevelView extends LinearLayout {
    public static final int[] LEVEL_COLORS = {0xFFFF4B4B, 0xFFFFA033, 0xFF44C47A};
    public static final int OFF_COLOR = 0xFFE5E5E5;
    public View[] bars = new View[3];
    public int level = -1;

    public PasswordLevelView(Context context) {
        this(context, null);
    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int height = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            LayoutParams params = new LayoutParams(0, height, 1);
            params.setMargins(i == 0 ? 0 : height, 0, 0, 0);
            addView(bars[i], params);
        }
        updateLevel(null);
    }

    public void updateLevel(String password) {
        level = PasswordChecker.getPasswordStrength(password);
        for (int i = 0; i < bars.length; i++) {
            bars[i].setBackgroundColor(level >= i ? LEVEL_COLORS[Math.max(0, level)] : OFF_COLOR);
        }
    }
}
