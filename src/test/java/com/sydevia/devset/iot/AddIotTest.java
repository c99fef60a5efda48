/*
 * Tests adding, deleting and renaming IoT sensors from a base station's settings. station()
 * registers a fresh base station through FunSDK and the DataCenter, marks it online and current,
 * and seeds its pairing abilities and one stored sensor, iot_1 "Front door". The add test walks
 * the choice sheets level by level with pick(), lets the pairing guide's timed steps run by
 * advancing the main looper, names the new sensor, and reopens the settings to read the list. The
 * layout() and name() helpers force a RecyclerView to lay out its rows so their view holders can
 * be read. IotAlarmVoiceTest reuses layout() and station().
 */
package com.sydevia.devset.iot;

import com.sydevia.devset.support.CamSet;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.devset.iot.view.AddIOTActivity;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.IOTAddSceneActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An IoT sensor added by hand from the base station's settings: the kinds the station can pair are
 * offered level by level, the station pairs the sensor, the new sensor is named, and it stands in the
 * station's IoT list on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class AddIotTest {

    /** What the station says it can pair: 433 MHz or zigbee sensors of one brand, door or infrared. */
    static final String ABILITY = "{\"IOTGateWays\":[{\"ConType\":\"1\",\"Manus\":[{\"Value\":\"100\",\"MainTypes\":"
            + "[{\"Value\":\"203\",\"SubTypes\":[{\"Value\":\"2\"},{\"Value\":\"3\"}]}]}]},"
            + "{\"ConType\":\"4\",\"Manus\":[{\"Value\":\"100\",\"MainTypes\":[{\"Value\":\"203\",\"SubTypes\":[{\"Value\":\"2\"}]}]}]}]}";

    /**
     * The serial joins a fixed prefix with the low 31 bits of System.nanoTime() as eight hex
     * digits. Each call therefore gets its own device, and configs seeded in one test do not leak
     * into another.
     */
    static String station() {
        String sn = String.format("c3d4e5f6%08x", System.nanoTime() & 0x7fffffffL);
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Base station");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = 305201155;
        byte[] bytes = StructBytes.toBytes(info);
        // The device is added to the SDK and its configs are seeded before DataCenter takes the
        // device list. That way the station exists with its abilities and sensor list in place
        // before any screen asks for them.
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        sensors(sn);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        // Screens opened without a serial extra, such as openSettings(), work on this current
        // device.
        DataCenter.getInstance().setCurrentDeviceId(sn);
        idle();
        return sn;
    }

    /** What the station can pair, and the one sensor it holds. */
    static void sensors(String sn) {
        // The final -1 argument is passed the same way for both configs here.
        devConfig(sn, "IOTAbility", "{\"Name\":\"IOTAbility\",\"IOTAbility\":" + ABILITY + "}", -1);
        devConfig(sn, "IOT.GateWay", "{\"Name\":\"IOT.GateWay\",\"IOT.GateWay\":[{\"DevID\":\"iot_1\",\"Name\":\"Front door\","
                + "\"ConType\":\"1\",\"Manu\":\"100\",\"MainType\":\"203\",\"SubType\":\"2\",\"Model\":\"0\"}]}", -1);
    }

    /**
     * Measures at an exact width of 1080 px and up to 4000 px of height, then lays out.
     * RecyclerView binds view holders only during layout, so without this call
     * findViewHolderForAdapterPosition returns null for rows that were never laid out.
     */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** Picks the row titled so in the choice sheet now shown, after checking what it offers. */
    static void pick(String title, String... offered) {
        // Reads the latest dialog shown, which must be the sheet the last tap opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView rows = sheet.findViewById(R.id.rv_item_list);
        layout(rows);
        // The sheet must offer exactly the listed titles in that order. Each title is passed
        // through FunSDK.TS before it is compared with the row text.
        assertEquals(offered.length, rows.getAdapter().getItemCount());
        View chosen = null;
        for (int i = 0; i < offered.length; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(FunSDK.TS(offered[i]), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            if (offered[i].equals(title)) {
                chosen = row;
            }
        }
        CamSet.tap(chosen);
        idle();
    }

    /**
     * Returns the shown name of the sensor row at position, after forcing a layout so its holder
     * is bound.
     */
    static String name(RecyclerView list, int position) {
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_chn_name)).getText().toString();
    }

    static WbsDevSettingActivity openSettings() {
        return open(WbsDevSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), WbsDevSettingActivity.class));
    }

    @Test
    public void sensorChosenPairedAndNamedStandsInTheStationsList() {
        String sn = station();
        WbsDevSettingActivity settings = openSettings();
        // One row comes from the single sensor that sensors() seeds.
        assertEquals(1, settings.iotAdapter.getItemCount());

        CamSet.tap(settings.findViewById(R.id.iv_add_iot));
        GoogleScanQRCodeActivity scanner = next(settings, GoogleScanQRCodeActivity.class);
        // No code to scan: the user enters the sensor by hand.
        CamSet.tap(scanner.findViewById(R.id.btn_next));
        AddIOTActivity add = next(scanner, AddIOTActivity.class);

        CamSet.tap(add.findViewById(R.id.btn_add_iot_next));
        // ABILITY has gateway ConType 1 and ConType 4, which the sheet offers as "433" and
        // "zigbee".
        pick("433", "433", "zigbee");
        // One brand and one kind for 433 MHz: they are taken at once.
        CamSet.tap(add.findViewById(R.id.btn_add_iot_next));
        // ConType 1 lists subtypes 2 and 3, which the sheet offers as door sensor and infrared.
        pick("TR_IOT_Door_sensor", "TR_IOT_Door_sensor", "TR_IOT_Infrared");
        CamSet.tap(add.findViewById(R.id.btn_add_iot_next));
        // MC100B is the third of the three models offered (index 2). The guide then receives "2"
        // as its model, and "1" as its connection type from ConType 1.
        pick("MC100B", "general", "MC100A/C", "MC100B");
        CamSet.tap(add.findViewById(R.id.btn_add_iot_next));
        AddIOTGuideActivity guide = nextForResult(add, AddIOTGuideActivity.class);
        assertEquals("1", guide.connectionType);
        assertEquals("2", guide.model);

        // The pair command follows the login after a second; the sensor's button is pressed then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertTrue(guide.pairingStarted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals(View.VISIBLE, guide.nextButton.getVisibility());
        EditTextDialog nameDialog = (EditTextDialog) guide.getSupportFragmentManager().findFragmentByTag("onShowEditDialog2");
        assertNotNull("the new sensor is offered a name", nameDialog);
        // The offered name is the door-sensor label plus "2", because the station already holds
        // one sensor.
        assertEquals(FunSDK.TS("TR_IOT_Door_sensor") + "2", nameDialog.editText.getText().toString());
        CamSet.type(nameDialog.editText, "Back door");
        CamSet.tap(nameDialog.confirmButton);
        idle();
        assertEquals(FunSDK.TS("TR_Modify_S"), ShadowToast.getTextOfLatestToast());
        Intent scene = shadowOf(guide).getNextStartedActivity();
        assertEquals(IOTAddSceneActivity.class.getName(), scene.getComponent().getClassName());
        // The new sensor gets the id iot_2, after the seeded iot_1, and it is passed to the scene
        // screen.
        assertEquals("iot_2", scene.getStringExtra("IOTDevId"));
        // Handing the guide's result back to the add screen makes the add screen finish as well.
        returnResult(add, guide);
        assertTrue(add.isFinishing());

        WbsDevSettingActivity again = openSettings();
        // The reopened settings list the seeded sensor first and the named one second.
        assertEquals(2, again.iotAdapter.getItemCount());
        RecyclerView list = again.findViewById(R.id.rv_iot_list);
        assertEquals("Front door", name(list, 0));
        assertEquals("Back door", name(list, 1));
    }

    @Test
    public void sensorDeletedLeavesTheStationsListAndItsScenes() {
        String sn = station();
        // A scene tied to iot_1 is seeded. After the sensor is deleted, the scene list must also
        // come back empty.
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":["
                + "{\"DevID\":\"iot_1\",\"DevType\":1,\"Modes\":[2]}]}", -1);
        WbsDevSettingActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.rv_iot_list);
        layout(list);
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete_chn));
        // Deleting asks for confirmation first. The dialog's positive button confirms it.
        CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idle();
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());

        assertEquals(0, openSettings().iotAdapter.getItemCount());
        assertEquals(0, open(IOTSceneSetActivity.class).sceneAdapter.getItemCount());
    }

    @Test
    public void sensorRenamedInTheStationsListRefusesABlankName() {
        station();
        WbsDevSettingActivity settings = openSettings();
        RecyclerView list = settings.findViewById(R.id.rv_iot_list);
        layout(list);
        // Tapping a sensor row opens the rename dialog under the tag onShowEditDialog.
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView);
        idle();
        EditTextDialog dialog = (EditTextDialog) settings.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        // A name of only spaces counts as empty, so the empty-name toast is shown and nothing is
        // saved.
        CamSet.type(dialog.editText, "  ");
        CamSet.tap(dialog.confirmButton);
        assertEquals(FunSDK.TS("TR_Name_cannot_be_empty"), ShadowToast.getTextOfLatestToast());
        // The dialog closes on confirming: the user opens it again.
        CamSet.later();
        // The dialog is looked up again by tag because the first one closed on confirm.
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView);
        dialog = (EditTextDialog) settings.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        CamSet.type(dialog.editText, "Hall door");
        CamSet.tap(dialog.confirmButton);
        idle();
        assertEquals(FunSDK.TS("TR_Modify_S"), ShadowToast.getTextOfLatestToast());

        assertEquals("Hall door", name(openSettings().findViewById(R.id.rv_iot_list), 0));
    }

    @Test
    public void connectionTypeTappedOnAStationWithNoGatewaysKeepsTheScreen() {
        String sn = station();
        // Replaces the seeded ability with one that lists no gateways, so the connection-type
        // choice has nothing to offer.
        devConfig(sn, "IOTAbility", "{\"Name\":\"IOTAbility\",\"IOTAbility\":{\"IOTGateWays\":[]}}", -1);
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.findViewById(R.id.iv_add_iot));
        GoogleScanQRCodeActivity scanner = next(settings, GoogleScanQRCodeActivity.class);
        CamSet.tap(scanner.findViewById(R.id.btn_next));
        AddIOTActivity add = next(scanner, AddIOTActivity.class);

        CamSet.tap(add.findViewById(R.id.lsi_iot_connect_type));
        // With no gateways, the tap shows the Data_exception toast and no sheet opens.
        assertEquals(FunSDK.TS("Data_exception"), ShadowToast.getTextOfLatestToast());
    }
}
