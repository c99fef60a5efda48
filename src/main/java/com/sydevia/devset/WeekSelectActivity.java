/*
 * Builds a screen in code with one checkbox per weekday, ticked from the "WeekMask" extra, and
 * returns the ticked days as a new mask; the static text helpers turn a mask into day names for
 * display elsewhere. Bit i stands for weekday i, Sunday first, in both directions.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import java.text.DateFormatSymbols;

/**
 * Picks the days of the week (bit 0 Sunday ... bit 6 Saturday) and returns them as "WeekMask".
 */
public class WeekSelectActivity extends BaseActivity {
    public static final int ALL_DAYS = 0x7F;
    public CheckBox[] dayBoxes = new CheckBox[7];

    /**
     * Passes type 0 on the caller's behalf.
     */
    public static void startForResult(Activity activity, int weekMask, int requestCode) {
        startForResult(activity, weekMask, 0, requestCode);
    }

    public static void startForResult(Activity activity, int weekMask, int type, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Short names of the days in the mask, or "Every day" for all seven. */
    public static String getWeekText(int weekMask) {
        // Only the low seven bits are tested, so 0x7F and any mask containing it, such as 0xFF,
        // read as every day.
        if ((weekMask & ALL_DAYS) == ALL_DAYS) {
            return FunSDK.TS("Every_day");
        }
        // The weekday arrays are indexed by Calendar day numbers with Sunday at 1, which is why
        // bit i reads names[i + 1]; names follow the default locale.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        // Example: mask 0x41 sets bits 0 and 6 and gives "Sun Sat" in an English locale; mask 0
        // gives an empty string.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((weekMask & (1 << i)) != 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(names[i + 1]);
            }
        }
        return text.toString();
    }

    public static String ConvertToString(int weekMask) {
        return getWeekText(weekMask);
    }

    public static String formatWeekMask(int weekMask) {
        return getWeekText(weekMask);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        int weekMask = getIntent().getIntExtra("WeekMask", 0);
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = new CheckBox(this);
            dayBoxes[i].setText(names[i + 1]);
            dayBoxes[i].setChecked((weekMask & (1 << i)) != 0);
            root.addView(dayBoxes[i]);
        }
        Button okButton = new Button(this);
        okButton.setText(FunSDK.TS("OK"));
        okButton.setOnClickListener(v -> {
            // The mask is rebuilt from the boxes alone, so bits above 6 in the incoming mask are
            // not returned, and no ticks give 0.
            int mask = 0;
            for (int i = 0; i < 7; i++) {
                if (dayBoxes[i].isChecked()) {
                    mask |= 1 << i;
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("WeekMask", mask));
            finish();
        });
        root.addView(okButton);
        setContentView(root);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
