/*
 * These tests cover screens reached from a device's basic settings: the flip, language and name
 * rows, the breathing screen time, and the rename dialog. Each test adds a device, may seed its
 * configs, and then opens the basic settings with openBasic. openBasic returns the
 * ActivityController rather than the activity, so a test can move the screen through its lifecycle
 * by hand after a child screen finishes.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.dialog.EditTextDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens reached from the basic settings of a device. */
@RunWith(RobolectricTestRunner.class)
public class DevBasicScreenTest {

    /**
     * Unlike CamSet.next, this helper asserts the intent the menu started, builds the activity
     * from that intent itself, and keeps the controller for later lifecycle calls.
     */
    private static ActivityController<DevBasicSettingActivity> openBasic() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.basic_set));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DevBasicSettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DevBasicSettingActivity> controller = Robolectric.buildActivity(DevBasicSettingActivity.class, intent).setup();
        idle();
        return controller;
    }

    @Test
    public void aCamerasFlipNameAndMenuLanguageShowInTheBasicSettings() {
        String sn = addDevice();
        // Flip and mirror are both set, so the flip row is expected to show as on.
        devConfig(sn, "Camera.Param", "{\"Name\":\"Camera.Param\",\"Camera.Param\":[{\"PictureFlip\":\"0x00000001\",\"PictureMirror\":\"0x00000001\"}]}", -1);
        DevBasicSettingActivity basic = openBasic().get();
        ListSelectItem flip = basic.findViewById(R.id.all_flip);
        assertEquals(View.VISIBLE, flip.getVisibility());
        assertEquals(1, flip.getRightValue());
        ListSelectItem language = basic.findViewById(R.id.lsi_device_language);
        assertEquals(View.VISIBLE, language.getVisibility());
        assertEquals(FunSDK.TS("English"), language.getRightText());
        assertTrue(language.getRightView().isShown());
        // The name row shows the device's name on its right.
        TextView name = (TextView) ((ListSelectItem) basic.findViewById(R.id.set_dev_name)).getRightView();
        assertTrue(name.isShown());
        assertEquals("Garden", name.getText().toString());
    }

    @Test
    public void breathingScreenTimeChosenShowsInTheBasicSettings() {
        String sn = addDevice();
        // Seeding the support flag lets the breathing screen row show, and the timing mode with
        // WorkTime 30 gives the 30 second text read below.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportSetScreenWorkTime\":true}}}", -1);
        devConfig(sn, "Dev.ScreenWorkMode", "{\"Name\":\"Dev.ScreenWorkMode\",\"Dev.ScreenWorkMode\":{\"WorkMode\":\"Timing\",\"WorkTime\":30}}", -1);
        ActivityController<DevBasicSettingActivity> basic = openBasic();
        ListSelectItem item = basic.get().findViewById(R.id.set_dev_breathing_screen);
        assertEquals(View.VISIBLE, item.getVisibility());
        assertEquals(30 + FunSDK.TS("sSec"), item.getRightText());

        later();
        tap(item);
        BreathScreenActivity screen = next(basic.get(), BreathScreenActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // RecyclerView only creates view holders after measure and layout, so a fixed 1080 by 4000
        // size is given; without it, findViewHolderForAdapterPosition(3) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The fourth entry of the list is expected to give three minutes, as the final assert
        // shows.
        tap(list.findViewHolderForAdapterPosition(3).itemView);
        idle();
        screen.finish();

        // Back in the basic settings, the time is read from the device again.
        basic.pause().stop().restart().start().resume();
        idle();
        // The same row view is checked, since the activity was restarted rather than rebuilt.
        assertEquals(3 + FunSDK.TS("sMin"), item.getRightText());
    }

    @Test
    public void renameDialogRefusesAnEmptyNameWithItsLimitAndTakesANewOne() {
        addDevice();
        DevBasicSettingActivity basic = openBasic().get();
        ListSelectItem name = basic.findViewById(R.id.set_dev_name);
        later();
        tap(name);
        idle();
        // The rename dialog is looked up by the fragment tag it is shown under.
        EditTextDialog dialog = (EditTextDialog) basic.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        assertEquals(FunSDK.TS("ok"), dialog.confirmButton.getText().toString());
        assertEquals("Garden", dialog.editText.getHint().toString());

        // With an empty name, the dialog stays open and its tip shows the devname_null text
        // formatted with the 32-character limit.
        type(dialog.editText, "");
        tap(dialog.confirmButton);
        assertTrue(dialog.tipView.isShown());
        assertEquals(String.format(FunSDK.TS("devname_null"), 32), dialog.tipView.getText().toString());
        type(dialog.editText, "Porch");
        tap(dialog.confirmButton);
        idle();
        assertEquals("Porch", name.getRightText());
    }
}
