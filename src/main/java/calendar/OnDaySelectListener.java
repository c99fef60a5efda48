package calendar;

import android.view.View;

import java.util.Calendar;

/** Told about the days of a calendar page: a tapped day cell, and the day then selected. */
public interface OnDaySelectListener {

    void onDayClicked(View view, Calendar day);

    void onDaySelected(Calendar day);
}
