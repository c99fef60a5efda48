/*
 * Shows hour and minute pickers and reports the chosen time to a PtzListener. setSelection stores
 * the initial hour, minute and a flag. onCreate builds the zero-padded labels, and onCreateView
 * applies the labels and the stored selection to the pickers. Confirm passes the picked values and
 * the unchanged flag to onPtzStop before dismissing.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import app.whitelight.PtzListener;

public class NumberPickDialog extends BaseDialogFragment implements View.OnClickListener {

    public NumberPicker numpicHour;
    public NumberPicker numpicMin;
    public String[] hours;
    public String[] mins;
    public PtzListener listener;
    public int hour;
    public int minute;
    public boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        initValues();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.light_time_select, null);
        numpicHour = (NumberPicker) rootView.findViewById(R.ViewIds.numpicker_hour);
        numpicMin = (NumberPicker) rootView.findViewById(R.ViewIds.numpicker_min);

        rootView.findViewById(R.ViewIds.tv_cancel)
                .setOnClickListener(this);
        rootView.findViewById(R.ViewIds.tv_sure)
                .setOnClickListener(this);

        numpicHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Picker values are label indices from 0 to length minus 1; because each label is its own
        // index zero-padded, the index is also the hour or minute shown.
        numpicHour.setMaxValue(hours.length - 1);
        numpicHour.setMinValue(0);
        numpicHour.setDisplayedValues(hours);

        numpicMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numpicMin.setMaxValue(mins.length - 1);
        numpicMin.setMinValue(0);
        numpicMin.setDisplayedValues(mins);


        // Applies the selection stored by setSelection, so that call has to happen before the view
        // is created to take effect.
        numpicMin.setValue(minute);
        numpicHour.setValue(hour);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Builds 24 hour labels and 60 minute labels and pads single digits: 7 becomes 07, while 15
     * stays 15.
     */
    public final void initValues() {
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }

        mins = new String[60];
        for (int i = 0; i < mins.length; i++) {
            if (i < 10) {
                mins[i] = "0" + i;
            } else {
                mins[i] = "" + i;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewIds.tv_cancel:

                dismiss();

                break;
            case R.ViewIds.tv_sure:

                if (this.listener != null) {
                    // Reports the picker indices, which equal the displayed numbers, along with
                    // the flag given to setSelection; cancel dismisses without calling the
                    // listener.
                    listener.onPtzStop(numpicHour.getValue(), numpicMin.getValue(), flag);
                }
                dismiss();

                break;
            default:
                break;
        }
    }

    public void setListener(PtzListener listener) {
        this.listener = listener;
    }

    public void setSelection(int hour, int minute, boolean flag) {
        this.hour = hour;
        this.minute = minute;
        this.flag = flag;
    }
}
