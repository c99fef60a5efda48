/*
 * Robolectric tests of the camera's Bluetooth alarm button screen, reached by tapping the button
 * manager row of the settings menu. camera adds a device whose SystemFunction marks button
 * management as supported, BleButtonDevice.pressToPair readies buttons for pairing, and a tap on
 * the add button pairs one into the list. title lays out the recycler so its row holders exist,
 * and openMenu, menuItem and rename drive a row's menu and the name dialog. The tests open the
 * screen a second time to check that additions, renames, deletions and the alarm switch are kept.
 */
package com.sydevia.devset.bluebutton;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.BleButtonDevice;
import com.lib.FunSDK;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.MenuDialog;
import com.ui.controls.ListSelectItem;

import app.device.select.DeviceSelectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The camera's Bluetooth alarm buttons, from its settings menu: paired, listed, renamed, and its Bluetooth alarm switch. */
@RunWith(RobolectricTestRunner.class)
public class BlueAlarmButtonTest {

    /** A camera that manages Bluetooth buttons, its settings menu open, and the buttons' screen opened from it. */
    static AddBlueAlarmButtonActivity openButtons(String sn) {
        // Opens the settings menu with open's default intent; the buttons' screen is whatever
        // activity the tap on the manager row starts.
        DevSettingActivity settings = open(DevSettingActivity.class);
        ListSelectItem item = settings.findViewById(R.id.lis_blue_button_manager);
        // The row is expected visible once camera has set SupportBleButtonManager.
        assertEquals(View.VISIBLE, item.getVisibility());
        tap(item);
        return next(settings, AddBlueAlarmButtonActivity.class);
    }

    static String camera() {
        String sn = addDevice();
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"OtherFunction\":{\"SupportBleButtonManager\":true}}}", -1);
        return sn;
    }

    /**
     * Returns the title on the row at position; the recycler is measured at 1080 wide and at most
     * 4000 high and laid out, since findViewHolderForAdapterPosition finds only laid-out holders,
     * and a row past that height gives null and the field access fails.
     */
    static String title(AddBlueAlarmButtonActivity screen, int position) {
        RecyclerView list = screen.deviceRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return ((DeviceSelectAdapter.DeviceViewHolder) list.findViewHolderForAdapterPosition(position)).selectItem.getTitleView().getText().toString();
    }

    @Test
    public void buttonsPairedAreListedAndStayListed() {
        String sn = camera();
        AddBlueAlarmButtonActivity screen = openButtons(sn);
        // A new camera starts with no buttons listed.
        assertEquals(0, screen.deviceAdapter.getItemCount());

        // Each pair is a button's id and the name it pairs with.
        String[][] buttons = {{"b0000001", "Front door"}, {"b0000002", "Bedroom"}};
        for (String[] button : buttons) {
            // The button's pairing key is pressed, then the add button is tapped.
            BleButtonDevice.pressToPair(sn, button[0], button[1]);
            tap(screen.addButton);
            idle();
            // After pairing, the add button is shown again and the pairing status hidden, ready
            // for the next button.
            assertEquals(View.VISIBLE, screen.addButton.getVisibility());
            assertEquals(View.GONE, screen.pairStatusView.getVisibility());
            later();
        }
        assertEquals(2, screen.deviceAdapter.getItemCount());
        assertEquals("Front door", title(screen, 0));
        assertEquals("Bedroom", title(screen, 1));

        // A new screen lists both again, so the pairing outlives the first screen's adapter.
        AddBlueAlarmButtonActivity again = openButtons(sn);
        assertEquals(2, again.deviceAdapter.getItemCount());
        assertEquals("Bedroom", title(again, 1));
    }

    @Test
    public void alarmSwitchSavedReadsBackOnReopen() {
        String sn = camera();
        AddBlueAlarmButtonActivity screen = openButtons(sn);
        // The switch's right value goes from 0 to 1 on a tap and is saved at once, as the toast
        // and the new screen's 1 show.
        assertEquals(0, screen.switchLSI.getRightValue());
        tap(screen.switchLSI);
        idle();
        assertEquals(1, screen.switchLSI.getRightValue());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        AddBlueAlarmButtonActivity again = openButtons(sn);
        assertEquals(1, again.switchLSI.getRightValue());
    }

    /** Taps the button's row and picks the menu's item. */
    static void menuItem(AddBlueAlarmButtonActivity screen, int row, int item) {
        // item is a child index in the menu's itemsLayout; in these tests 0 opens the name dialog
        // and 1 the delete confirmation.
        tap(openMenu(screen, row).itemsLayout.getChildAt(item));
        idle();
    }

    /** Taps the button's row, which opens its menu. */
    static MenuDialog openMenu(AddBlueAlarmButtonActivity screen, int row) {
        // Called only to lay the list out, so the row's holder exists before it is tapped.
        title(screen, row);
        tap(((DeviceSelectAdapter.DeviceViewHolder) screen.deviceRecyclerView.findViewHolderForAdapterPosition(row)).selectItem);
        // The menu is the dialog Robolectric saw shown last.
        return (MenuDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the camera's buttons and adds the two that wait to be paired. */
    static AddBlueAlarmButtonActivity openWithTwoAdded(String sn) {
        // Each tap on add, followed by idle and later, pairs one button; the two must be readied
        // with pressToPair before this is called.
        AddBlueAlarmButtonActivity screen = openButtons(sn);
        tap(screen.addButton);
        idle();
        later();
        tap(screen.addButton);
        idle();
        later();
        return screen;
    }

    /**
     * Renames the first row through its menu item 0, finding the name dialog by its fragment tag,
     * typing the name and confirming.
     */
    static void rename(AddBlueAlarmButtonActivity screen, String name) {
        menuItem(screen, 0, 0);
        EditTextDialog dialog = (EditTextDialog) screen.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        // Fails here if item 0 opened no name dialog.
        assertNotNull("the name dialog opens", dialog);
        type(dialog.editText, name);
        tap(dialog.confirmButton);
        idle();
        later();
    }

    @Test
    public void buttonRenamedReadsBackAnEmptyNameIsRefusedAndADeletedOneIsGone() {
        String sn = camera();
        BleButtonDevice.pressToPair(sn, "b0000003", "Hall");
        BleButtonDevice.pressToPair(sn, "b0000004", "Garage");
        AddBlueAlarmButtonActivity screen = openWithTwoAdded(sn);
        assertEquals(2, screen.deviceAdapter.getItemCount());

        // A name of only spaces counts as empty: the empty-name toast shows and the title stays
        // Hall.
        rename(screen, "   ");
        assertEquals(FunSDK.TS("TR_Name_cannot_be_empty"), ShadowToast.getTextOfLatestToast());
        assertEquals("Hall", title(screen, 0));
        rename(screen, "Kitchen");
        assertEquals("Kitchen", title(screen, 0));

        // A new screen shows the new name, so the rename was saved.
        AddBlueAlarmButtonActivity again = openButtons(sn);
        assertEquals("Kitchen", title(again, 0));
        assertEquals("Garage", title(again, 1));

        // Delete the first one, confirming.
        menuItem(again, 0, 1);
        // rl_dialog_positive is the confirm button of the dialog shown last.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idle();
        assertEquals(1, again.deviceAdapter.getItemCount());
        assertEquals("Garage", title(again, 0));
        // A further new screen also lists one button, so the deletion was saved.
        assertEquals(1, openButtons(sn).deviceAdapter.getItemCount());
    }

    @Test
    public void menuOpenedAgainForAnotherButtonDeletesThatButton() {
        String sn = camera();
        BleButtonDevice.pressToPair(sn, "b0000005", "Attic");
        BleButtonDevice.pressToPair(sn, "b0000006", "Cellar");
        AddBlueAlarmButtonActivity screen = openWithTwoAdded(sn);

        // The second button's menu is opened and cancelled, then the first one's delete is confirmed.
        tap(openMenu(screen, 1).cancelItem);
        later();
        menuItem(screen, 0, 1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idle();
        assertEquals(1, screen.deviceAdapter.getItemCount());
        assertEquals("Cellar", title(screen, 0));
    }
}
