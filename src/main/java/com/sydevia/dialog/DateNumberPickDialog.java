/*
 * Shows a title-less dialog with five wheel pickers for year, month, day, hour and minute. When
 * the confirm view is tapped, it hands the chosen labels to a DateSelectListener. initData fills
 * the label arrays from the current clock, and setSelectedDate may then set the start indexes and
 * the day list. onCreateView binds those arrays and indexes to the pickers, so both must be ready
 * before the view is built. Moving the year or month wheel rebuilds the day list through
 * updateDays, which keeps the day wheel to the length of the chosen month. The cancel view closes
 * the dialog without calling the listener.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DateNumberPickDialog extends BaseDialogFragment implements View.OnClickListener {
   
    public TextView sureView;
    public TextView cancelView;
    public NumberPicker yearPicker,monthPicker,dayPicker,hourPicker,minutePicker;
    /**
     * Zero-padded text labels. A picker's value is an index into the matching array, and onClick
     * passes back the label at that index, not a number.
     */
    public String[] years,months,days,hours,minutes;
    /**
     * Start positions for each wheel, read only once in onCreateView. They stay 0, the first
     * entry, unless setSelectedDate sets them.
     */
    public int yearIndex,monthIndex,dayIndex,hourIndex,minuteIndex;
    public DateSelectListener listener;
    /**
     * Created on first use and reused by updateDays only. initData works on its own local calendar
     * instead.
     */
    public Calendar calendar;
    
    // 傳回值外加參數
    public int extraValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Skips the rebuild when setSelectedDate already filled the arrays before the dialog was
        // shown, which would otherwise replace the day list it built.
        if(years==null){
        	initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// On recreation from a saved state, the label arrays are rebuilt from the current clock
    	// before the pickers read them.
    	if(savedInstanceState!=null){
    		initData();
    	}
        rootView = inflater.inflate(R.layout.date_select_dialog, container, false);
        sureView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
        monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);
        hourPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_m);
        
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Each wheel ranges over the indexes of its label array and shows the labels in place of
        // the numbers. setValue then places it at the start index.
        yearPicker.setMaxValue(years.length-1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(yearIndex);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setMaxValue(months.length-1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(monthIndex);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length-1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(dayIndex);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMaxValue(hours.length-1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hourIndex);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length-1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minuteIndex);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Only year and month change how many days exist, so the day, hour and minute wheels get
        // no change listener.
        yearPicker.setOnValueChangedListener(valueChangedListener);
        monthPicker.setOnValueChangedListener(valueChangedListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    public NumberPicker.OnValueChangeListener valueChangedListener =new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
			// Both wheels are read whichever one fired. The labels are digit strings, so parseInt
			// recovers the year and the 1-based month, e.g. "02" gives 2.
			int year = Integer.parseInt(years[yearPicker.getValue()]);
			int month = Integer.parseInt(months[monthPicker.getValue()]);
			updateDays(year, month);
		}
	};
    
    /**
     * Rebuilds the day list when the month length changes. For example, going from January to
     * February 2023 gives 31 to 28 days, and February 2024 gives 29. The day field is set to 1
     * first, so the month does not roll over.
     */
    public final void updateDays(int year,int month){
    	if(calendar==null){
    		calendar = Calendar.getInstance();
    	}
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	calendar.set(Calendar.YEAR, year);
    	calendar.set(Calendar.MONTH, month-1);
    	int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	// Rebuilding only when the length differs leaves the wheel alone between months of equal
    	// length, e.g. January to March, both 31.
    	if(dayNum!=days.length){
    		days = new String[dayNum];
    		for(int i=0;i<days.length;i++){
    			// Days are numbered from 1, so index 8 gives "09" and index 9 gives "10".
    			days[i] = (i<9?"0":"")+(i+1);
    		}
    		// The labels are detached before the range changes and attached again after it, so old
    		// labels and the new range are never set together.
    		dayPicker.setDisplayedValues(null);
    		dayPicker.setMaxValue(days.length-1);
        	dayPicker.setMinValue(0);
    		dayPicker.setDisplayedValues(days);
    	}
    }
    
	public final void initData(){
		Date nowTime = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowTime);
		// 年
		int year = calendar.get(Calendar.YEAR);
		// Twenty years starting at the current one: a current year Y gives Y through Y+19.
		years =new String[20];
		for(int i=0;i<years.length;i++){
			years[i] = year+"";
			year++;
		}
		// 月
		months =new String[12];
		for(int i=0;i<months.length;i++){
			months[i] = (i<9?"0":"")+(i+1);
		}
		// 日
		days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for(int i=0;i<days.length;i++){
			days[i] = (i<9?"0":"")+(i+1);
		}
		// 時
		hours = new String[24];
		for(int i=0;i<hours.length;i++){
			// Hours and minutes start at 0, so padding applies below 10: index 9 gives "09" and
			// index 10 gives "10".
			hours[i] = (i<10?"0":"")+i;
		}
		// 分
		minutes = new String[60];
		for(int i=0;i<minutes.length;i++){
			minutes[i] = (i<10?"0":"")+i;
		}
	}
	
	public interface DateSelectListener{
		/**
		 * Receives the label strings as shown, plus the caller's extraValue unchanged.
		 */
		void onDateSelected(String year,String month,String day,String hour,String minute,int extraValue);
	}
	
	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}
	
	public void setExtraValue(int extraValue) {
		this.extraValue = extraValue;
	}
	
	/**
	 * Takes a 1-based month and day. It only fills arrays and indexes, so it must be called before
	 * the view is built to take effect.
	 */
	public void setSelectedDate(int year,int month,int day,int hour,int minute){
		if(years==null){
			initData();
		}
		Calendar selected = Calendar.getInstance();
		// The day list is sized for the requested month, e.g. year Y and month 2 give 28 or 29
		// labels.
		selected.set(year, month-1, 1);
		days = new String[selected.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for(int i=0;i<days.length;i++){
			days[i] = (i<9?"0":"")+(i+1);
		}
		// The year must lie among the twenty listed years, since its index is the offset from
		// years[0].
		yearIndex = year-Integer.parseInt(years[0]);
		monthIndex = month-1;
		dayIndex = day-1;
		// Hour and minute values equal their indexes, because those lists start at 0.
		hourIndex = hour;
		minuteIndex = minute;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if(resId == R.id.tv_cancel){
			dismiss();
		}else if(resId == R.id.tv_sure){
			// Without a listener, the confirm view only closes the dialog.
			if(listener!=null){
				listener.onDateSelected(years[yearPicker.getValue()], months[monthPicker.getValue()], days[dayPicker.getValue()], hours[hourPicker.getValue()], minutes[minutePicker.getValue()],extraValue);
			}
			dismiss();
		}
	}
}
