/*
 * Walks one IoT sensor through scanning to station selection. Two station records are registered
 * with FunSDK and listed in DataCenter, both marked online. Each screen is built by hand from the
 * intent the previous one started, going from SnAddDevActivity's scan button through
 * GoogleScanQRCodeActivity to SelectWbsAddIOTActivity. That screen's Next is tapped once with
 * nothing chosen and again after choosing the second row. It ends on AddIOTGuideActivity, with
 * DataCenter's current device set to the chosen station.
 */
package com.sydevia.devset.iot;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.devset.iot.view.AddIOTGuideActivity;
import com.sydevia.devset.iot.view.SelectWbsAddIOTActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An IoT sensor's QR code scanned while the account holds two online base stations: the program
 * asks which station to add it to, refuses to go on with none chosen, and opens the pairing guide
 * on the chosen station.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectWbsAddIotTest {

    /**
     * Runs the main looper's queued tasks in five passes, so work queued during one pass gets
     * another chance to run.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds a device record with the serial in the mac field, the given name and login "admin",
     * and registers it with FunSDK. The bytes are returned so the caller can list the record in
     * DataCenter too.
     */
    static byte[] station(String sn, String name) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, name);
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = 305201155;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        return bytes;
    }

    @Test
    public void sensorGoesToTheChosenBaseStation() {
        String first = "c3d4e5f607180301";
        String second = "c3d4e5f607180302";
        byte[] a = station(first, "Hall station");
        byte[] b = station(second, "Garage station");
        // Joins the two records end to end, the first station first. That order puts the second
        // station at row 1 of the selection list.
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        // The login reply lists both stations, and the device list's state check finds them online.
        DataCenter.getInstance().replaceDevicesFromBytes(both);
        DataCenter.getInstance().getDeviceByMac(first).isOnline = true;
        DataCenter.getInstance().getDeviceByMac(second).isOnline = true;

        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SnAddDevActivity.class)).setup().get();
        CamSet.tap(add.findViewById(R.id.scan_btn));
        // The scanner is started for a result, so the intent is taken from the for-result queue.
        ShadowActivity.IntentForResult toScanner = shadowOf(add).getNextStartedActivityForResult();
        GoogleScanQRCodeActivity scanner = Robolectric.buildActivity(GoogleScanQRCodeActivity.class,
                toScanner.intent).setup().get();
        // What the camera's decoder reads off a door sensor's label.
        scanner.onScanResult("{\"Cn\":\"5\",\"Co\":\"1\",\"EM\":\"203\",\"ES\":\"1\",\"DE\":\"2\"}");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelectWbsAddIOTActivity.class.getName(), next.getComponent().getClassName());

        SelectWbsAddIOTActivity select = Robolectric.buildActivity(SelectWbsAddIOTActivity.class, next).setup().get();
        idle();
        // Both online stations are offered.
        assertEquals(2, select.deviceAdapter.getItemCount());
        CamSet.tap(select.btnNext);
        // Next with no row chosen only shows this tip; no guide is started.
        assertEquals(FunSDK.TS("TR_Select_a_device"), ShadowToast.getTextOfLatestToast());

        RecyclerView list = select.rvWbsList;
        // Measures the list 1080 wide and up to 4000 tall, then lays it out, so that its view
        // holders exist for the tap below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        CamSet.tap(list.findViewHolderForAdapterPosition(1).itemView);
        // Moves the clock a second on, so that the second tap on Next does not come right after
        // the first. addTimerScene waits out the app's repeat-click check in a similar way.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(select.btnNext);
        ShadowActivity.IntentForResult guide = shadowOf(select).getNextStartedActivityForResult();
        assertNotNull(guide);
        assertEquals(AddIOTGuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // Row 1 was tapped, so the chosen station, and the current device, is the second serial.
        assertEquals(second, DataCenter.getInstance().getCurrentDeviceId());
        // The guide's type extra is the EM value from the scanned code.
        assertEquals("203", guide.intent.getStringExtra("type"));
    }
}
