/*
 * Drives the video-call screen through Robolectric in four ways: an incoming call started from an
 * intent, the same call on a doorbell whose decoder config lists no picture size, a call opened by
 * the push service's handling of an incoming-call alarm, and a call made from a camera's live
 * view. Each test registers a fake device through CamSet or a login, grants camera and microphone,
 * builds VideoCallActivity from an intent and runs pending work with idle() before checking views.
 * Talk state is read from the activity's talkManager through reflection, and FunSDK.talkBytes
 * counts the bytes sent to each serial.
 */
package com.sydevia.activity.video_call;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.monitor.LiveViewPtzTest;
import com.sydevia.activity.monitor.view.MonitorActivity;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import za.TalkManager;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The incoming video call a doorbell's call alarm opens (as the push service starts it): answer and hang up;
 * and the call a user makes from a camera's live view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    @Test
    public void anIncomingCallIsAnsweredAndHungUp() {
        // addDevice returns the serial that every later step keys on: the intent's devId and, in
        // the live-view test, the FunSDK.talkBytes lookup.
        String sn = addDevice("a9b8c7d6e5f40301", "Doorbell", 0, true);
        // Both permissions are granted before the activity is built, so the call screen starts
        // with camera and microphone already held.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoCallActivity.class);
        intent.putExtra("devId", sn);
        // These extras make the screen the called side of an alarm's call, with the alarm ID
        // passed as a string.
        intent.putExtra("INTENT_IS_LISTENER", true);
        intent.putExtra("INTENT_ALARM_ID", "7001");
        // setup() takes the activity through create, start and resume, so the ringing views exist
        // by the time get() returns it.
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        idle();
        assertFalse(call.isFinishing());
        // The ringing view is kept in a variable, so the same view can be checked again after the
        // call is answered.
        View ringing = call.findViewById(R.id.ivCallImage);
        assertEquals("the incoming call rings", View.VISIBLE, ringing.getVisibility());
        assertEquals("Doorbell", ((android.widget.TextView) call.findViewById(R.id.tvDevName)).getText().toString());

        // Answer: the ringing picture gives way to the call.
        tap(call.findViewById(R.id.icCallUp));
        idle();
        assertEquals(View.GONE, ringing.getVisibility());
        assertFalse(call.isFinishing());

        // Hang up: the call screen closes.
        tap(call.findViewById(R.id.ivCallDown));
        idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallAnsweredOnADoorbellListingNoPictureSizeGoesOn() {
        String sn = addDevice("a9b8c7d6e5f40304", "Doorbell", 0, true);
        // The Video entry's Res array is empty, so the device offers no picture size to pick; the
        // test expects answering to still start talking.
        devConfig(sn, "DecoderPram", "{\"Name\":\"DecoderPram\",\"DecoderPram\":{\"Video\":[{\"Enc\":\"H264\",\"Res\":[]}],"
                + "\"Audio\":[{\"SR\":[8000],\"SB\":[16]}]}}", -1);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoCallActivity.class);
        intent.putExtra("devId", sn);
        intent.putExtra("INTENT_IS_LISTENER", true);
        intent.putExtra("INTENT_ALARM_ID", "7004");
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        idle();
        tap(call.findViewById(R.id.icCallUp));
        idle();
        assertEquals(View.GONE, call.findViewById(R.id.ivCallImage).getVisibility());
        assertFalse(call.isFinishing());
        // The activity's talkManager is read by its field name through reflection; talker.state 1
        // is the same value the live-view test asserts while talking.
        TalkManager talk = ReflectionHelpers.getField(call, "talkManager");
        assertEquals("talking at the default size", 1, talk.talker.state);
    }

    @Test
    public void aDoorbellsCallPushOpensTheRingingCall() {
        String sn = "a9b8c7d6e5f40302";
        com.sydevia.MainScreenTest.loginWithDevices(sn + "@example.com", sn, "a9b8c7d6e5f403ff");
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Drains every activity the login started, so the next intent read below is the one the
        // push service starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the login started.
        }
        com.lib.sdk.bean.alarm.AlarmInfo alarm = new com.lib.sdk.bean.alarm.AlarmInfo();
        // onParse fills the AlarmInfo from JSON whose Event is IncomingCall and whose DevMac is
        // the logged-in serial.
        alarm.onParse("{\"ID\":\"7002\",\"AlarmInfo\":{\"Event\":\"IncomingCall\",\"ExtInfo\":\"FamilyCall\",\"DevMac\":\"" + sn + "\"}}");
        // The service is created through Robolectric, and its video-talk handler is called
        // directly with the alarm and serial.
        Robolectric.buildService(com.sydevia.service.push.AlarmPushService.class).create().get().handleVideoTalkMessage(alarm, sn);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        idle();
        assertEquals("the call rings", View.VISIBLE, call.findViewById(R.id.ivCallImage).getVisibility());
        // The device is named "Garden" neither here nor in the alarm, so the test expects the name
        // to come from the device list the login set up.
        assertEquals("Garden", ((android.widget.TextView) call.findViewById(R.id.tvDevName)).getText().toString());
    }

    @Test
    public void theLiveViewsVideoCallItemCallsTheCameraAndHangingUpReturns() {
        String sn = addDevice("a9b8c7d6e5f40303", "Porch", 0, true);
        // SupportAlarmRemoteCall is set before the live view opens, so the live view reads it when
        // its bottom panel is built.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportAlarmRemoteCall\":true}}}", -1);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        // Item 16 of the bottom panel is the entry the test expects to start VideoCallActivity.
        LiveViewPtzTest.tapItem(live.bottomFragment, 16);
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<VideoCallActivity> screen =
                Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        VideoCallActivity call = screen.get();
        idle();

        // The caller's call: the talking layout, and the phone's voice reaches the camera.
        assertTrue(call.findViewById(R.id.tvMicrophone).isShown());
        TalkManager talk = ReflectionHelpers.getField(call, "talkManager");
        assertEquals("talking", 1, talk.talker.state);
        // Bytes reach FunSDK.talkBytes only after the talk has run, so the test idles until the
        // count for this serial rises above zero.
        idleUntil(() -> FunSDK.talkBytes.getOrDefault(sn, 0) > 0);
        assertTrue("the camera hears the phone", FunSDK.talkBytes.getOrDefault(sn, 0) > 0);

        // Hanging up stops the talk and leaves the live view.
        tap(call.findViewById(R.id.ivCallDown));
        idle();
        assertTrue(call.isFinishing());
        // Running the rest of the lifecycle by hand is what releases the talk; only after destroy
        // is talker.state expected to drop to 0.
        screen.pause().stop().destroy();
        assertEquals("talk stops", 0, talk.talker.state);
        assertFalse(live.isFinishing());
    }
}
