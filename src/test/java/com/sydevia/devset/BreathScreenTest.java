/*
 * Checks that the screen-off time chosen on BreathScreenActivity is stored and read back: a device
 * seeded with WorkTime 60 opens with row 1 marked, tapping row 2 changes it, and a newly opened
 * screen reports 120 with row 2 marked.
 */
package com.sydevia.devset;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screen-off time of a device with a screen (Dev.ScreenWorkMode). */
@RunWith(RobolectricTestRunner.class)
public class BreathScreenTest {

    /**
     * Reports whether a row's ivSelect is selected; the list is first measured and laid out by
     * hand at 1080 by 4000 px, since findViewHolderForAdapterPosition returns null for rows that
     * were never laid out.
     */
    private static boolean selected(BreathScreenActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivSelect).isSelected();
    }

    @Test
    public void screenOffTimeChosenReadsBackOnReopen() {
        String sn = addDevice();
        devConfig(sn, "Dev.ScreenWorkMode", "{\"Name\":\"Dev.ScreenWorkMode\",\"Dev.ScreenWorkMode\":{\"WorkMode\":\"Timing\",\"WorkTime\":60}}", -1);
        BreathScreenActivity screen = open(BreathScreenActivity.class);
        assertEquals(60, screen.currentWorkTime);
        assertTrue(selected(screen, 1));
        assertFalse(selected(screen, 2));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        // The list has seven rows; position 1 stands for 60 and position 2 for 120. idle() runs
        // before reopening so the change from the tap has been handled.
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        idle();

        BreathScreenActivity again = open(BreathScreenActivity.class);
        assertEquals(120, again.currentWorkTime);
        assertTrue(selected(again, 2));
        assertFalse(selected(again, 1));
    }
}
