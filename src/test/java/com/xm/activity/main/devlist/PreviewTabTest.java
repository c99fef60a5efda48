/*
 * Checks the Preview tab after logging in with two devices. The test taps the tab, takes the
 * fragment shown in main_content and lays out the whole window at 1080x1920. It then checks that
 * each row's title, tip and state views are shown, have height and use text that is not fully
 * transparent, and it checks their texts.
 */
package com.xm.activity.main.devlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.support.CamSet;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PermissionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's Preview tab: a row for each of the account's devices, with its name, serial and state. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTabTest {

    @After
    public void forgetConsent() {
        // Turns privacy consent off again after each test, so the next test does not start with
        // consent given.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void previewTabShowsARowForEachDevice() {
        MainActivity main = MainScreenTest.loginWithDevices("preview1@example.com", "b1b2c3d4e5f60041", "b137860b50a8955e");
        CamSet.tap(main.findViewById(R.id.tab_preview));
        XMDeviceListFragment preview = (XMDeviceListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View root = main.getWindow().getDecorView();
        // The decor view is measured, not just the list, so that the whole tab gets a layout pass.
        // Without one, getHeight stays 0 and no rows are attached.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = preview.recyclerView;
        // getChildCount counts the row views actually attached, so both rows must fit in the 1920
        // px window.
        assertEquals("both devices have a row drawn", 2, list.getChildCount());
        String[] names = {"Garden", "Garage"};
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.titleTextView);
            TextView tip = row.findViewById(R.id.tipTextView);
            TextView state = row.findViewById(R.id.rightTextView);
            for (TextView text : new TextView[]{title, tip, state}) {
                // ">>> 24" takes the alpha byte of the ARGB colour. For example, 0x00FFFFFF gives
                // 0, which is fully transparent text and fails the check.
                assertTrue(text.isShown() && text.getHeight() > 0 && text.getCurrentTextColor() >>> 24 != 0);
            }
            assertEquals(names[i], title.getText().toString());
            // The tip must match the adapter's own item at the same position.
            assertEquals(preview.adapter.items.get(i), tip.getText().toString());
            // The state text is passed as the message, so a failure shows what the row read.
            assertTrue(state.getText().toString(), state.getText().toString().endsWith("false") || state.getText().toString().endsWith("true"));
        }
    }
}
