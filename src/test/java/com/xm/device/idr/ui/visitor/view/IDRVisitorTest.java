package com.xm.device.idr.ui.visitor.view;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.devset.support.Consent;
import com.sydevia.service.push.AlarmPushService;
import com.ui.controls.XTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.SpUtils;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A door lock's call pushed to the phone rings on the visitor screen; Answer opens its live view, Reject closes it. */
@RunWith(RobolectricTestRunner.class)
public class IDRVisitorTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /** The lock calls: its alarm push reaches the push service, which starts the visitor screen. */
    static IDRVisitorActivity ring(AlarmPushService push, String sn, String id, String time) {
        Application app = ApplicationProvider.getApplicationContext();
        push.handlePushMessage(sn, "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Event\":\"DoorLockCall\",\"Channel\":0,\"StartTime\":\""
                + time + "\",\"DevMac\":\"" + sn + "\"}}", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IDRVisitorActivity.class.getName(), intent.getComponent().getClassName());
        IDRVisitorActivity visitor = Robolectric.buildActivity(IDRVisitorActivity.class, intent).setup().get();
        idle();
        return visitor;
    }

    @Test
    public void aLocksCallRingsAndAnswerOpensItsLiveView() {
        String sn = "d0d1d2d3d4d5d611";
        Application app = ApplicationProvider.getApplicationContext();
        FunSDK.SysSendEmailLinkToRegisterUser(0, sn + "@example.com", "secret123", 0);
        FunSDK.SysGetDevList(0, sn + "@example.com", "secret123", 0);
        addDevice(sn, "Front door", 286326823, true);
        MainScreenTest.loginWithDevices(sn + "@example.com", sn);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the login started.
        }
        // Alarm push is on for the lock (as the service keeps it once the cloud has linked the lock).
        SpUtils.getInstance(app).putBoolean("device_push_" + sn, true);
        AlarmPushService push = Robolectric.buildService(AlarmPushService.class).create().get();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

        IDRVisitorActivity visitor = ring(push, sn, "9101", time);
        assertEquals(FunSDK.TS("Notice_Message_2"), ((XTitleBar) visitor.findViewById(R.id.visitor_title)).getTitleText());
        assertEquals("Front door", ((TextView) visitor.findViewById(R.id.tv_visitor_dev_name)).getText().toString());
        assertEquals(time, ((TextView) visitor.findViewById(R.id.tv_visitor_time)).getText().toString());

        // Answer: the lock's live view opens (the push service picks the screen) and the call screen closes.
        tap(visitor.findViewById(R.id.tv_visitor_answer));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorLockMonitorActivity.class.getName(), live.getComponent().getClassName());
        assertArrayEquals(new String[]{sn}, live.getStringArrayExtra("devIds"));
        assertTrue(visitor.isFinishing());

        // Reject: the next call's screen closes and opens nothing.
        visitor = ring(push, sn, "9102", time);
        tap(visitor.findViewById(R.id.tv_visitor_reject));
        assertTrue(visitor.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
