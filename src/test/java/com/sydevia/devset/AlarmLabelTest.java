/*
 * Drives the alarm label screen, opened directly, through its confirm button twice: with the field
 * empty a label_tip toast appears and the screen stays open, and after text is typed it finishes
 * with RESULT_OK and returns that text.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.widget.EditText;

import com.cz.czeye.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm label entry (nothing in the code starts it, so it is opened on its own). */
@RunWith(RobolectricTestRunner.class)
public class AlarmLabelTest {

    @Test
    public void emptyLabelIsRefusedAndATypedOneIsReturned() {
        addDevice();
        AlarmSettingLabelActivity screen = open(AlarmSettingLabelActivity.class);
        tap(screen.findViewById(R.id.tv_sure));
        assertEquals(FunSDK.TS("label_tip"), ShadowToast.getTextOfLatestToast());
        // Still not finishing proves the refusal kept the screen open for another try.
        assertFalse(screen.isFinishing());

        type((EditText) screen.findViewById(R.id.set_label), "Front door");
        tap(screen.findViewById(R.id.tv_sure));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The label comes back in the result intent under the "Label" extra exactly as typed, the
        // inner space included.
        assertEquals("Front door", shadowOf(screen).getResultIntent().getStringExtra("Label"));
    }
}
