/*
 * Tests the IoT alarm-sound screen, started with the event list and handler extras that the scene
 * editor passes, on a base station from AddIotTest.station(). audio() and doorOpened() build those
 * extras, and title() reads a sound row after forcing its layout. The first test checks sound
 * order, the current choice mark, that deleting a sound a station scene uses is refused, and the
 * handler handed back on leaving. The other tests check an event with a null sound list, and that
 * a player still being created when the screen is destroyed ends up released.
 */
package com.sydevia.devset.iot;

import com.sydevia.devset.support.CamSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTAlarmAudio;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.ui.controls.ListSelectItem;
import com.sydevia.devset.iot.view.IOTAlarmVoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.sydevia.devset.iot.AddIotTest.layout;
import static com.sydevia.devset.iot.AddIotTest.station;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sensor's alarm sounds (started with the events and handlers its extras name, as the scene
 * editor starts it, on the base station): each event lists its sounds in order, a sound
 * chosen is marked and goes back to the caller in the event's handler, and a sound that a scene of the station
 * uses is not deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class IotAlarmVoiceTest {

    static IOTAlarmAudio audio(String id, String text, int value) {
        IOTAlarmAudio a = new IOTAlarmAudio();
        a.setId(id);
        a.setText(text);
        a.setValue(value);
        return a;
    }

    /**
     * Reads the title of the sound row at position inside an event's nested sound list.
     */
    static String title(RecyclerView list, int position) {
        layout(list);
        ListSelectItem item = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lsi_voice_item);
        return item.getTitleView().getText().toString();
    }

    /** The sounds screen's intent for the front door's opened event with these sounds (null: none listed), as the scene editor starts it. */
    static Intent doorOpened(ArrayList<IOTAlarmAudio> sounds) {
        IOTEventInfo open = new IOTEventInfo();
        open.setId("ev1");
        open.setCode("IOTDoorOpen");
        open.setName("Door opened");
        open.setAudioList(sounds);
        ArrayList<IOTEventInfo> events = new ArrayList<>();
        events.add(open);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IOTAlarmVoiceActivity.class);
        intent.putParcelableArrayListExtra("iotEventInfo", events);
        intent.putExtra("pid", "pid-station");
        return intent;
    }

    @Test
    public void soundChosenGoesBackAndASoundInUseStays() {
        String sn = station();
        // A scene of the station rings sound 3 when the front door opens.
        devConfig(sn, "IOT.GateWayScene", "{\"Name\":\"IOT.GateWayScene\",\"IOT.GateWayScene\":[{\"DevID\":\"iot_1\",\"DevType\":1,"
                + "\"Modes\":[1],\"SmartEventHandler\":[{\"Enable\":true,\"Events\":\"IOTDoorOpen\",\"VoiceType\":3}]}]}", -1);
        ArrayList<IOTAlarmAudio> bells = new ArrayList<>();
        // The sounds are given out of order as 3, 1, 5001. The screen lists them by value, so the
        // rows read Chime, Ding, My bell.
        bells.add(audio("a3", "Ding", 3));
        bells.add(audio("a1", "Chime", 1));
        bells.add(audio("a5001", "My bell", 5001));
        SmartEventHandler handler = new SmartEventHandler();
        handler.setEnable(true);
        handler.setEvents("IOTDoorOpen");
        // The handler's voice type 3 marks Ding, at row 1, as the current sound.
        handler.setVoiceType(3);
        ArrayList<SmartEventHandler> handlers = new ArrayList<>();
        handlers.add(handler);
        Intent intent = doorOpened(bells);
        intent.putParcelableArrayListExtra("events", handlers);
        intent.putExtra("sceneId", "iot_1");
        intent.putExtra("mainType", 203);
        intent.putExtra("subType", 2);

        IOTAlarmVoiceActivity voice = open(IOTAlarmVoiceActivity.class, intent);
        // sceneList holds the one station scene seeded above. The delete check below uses it.
        assertEquals(1, voice.sceneList.size());
        layout(voice.audioRecyclerView);
        View row = voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Door opened", ((ListSelectItem) row.findViewById(R.id.lsi_event_title)).getTitleView().getText().toString());
        RecyclerView sounds = row.findViewById(R.id.rv_alarm_voice);
        assertEquals(3, sounds.getAdapter().getItemCount());
        assertEquals("Chime", title(sounds, 0));
        assertEquals("Ding", title(sounds, 1));
        assertEquals("My bell", title(sounds, 2));
        assertEquals(1, ((ListSelectItem) sounds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lsi_voice_item)).getRightValue());

        // Sound 3 rings in the station's scene: it is kept, with a tip.
        CamSet.tap(sounds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete_voice));
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        tip.getWindow().getDecorView().findViewsWithText(found, FunSDK.TS("TR_Delete_audio_in_use_tip"), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        assertEquals(3, sounds.getAdapter().getItemCount());
        assertFalse(voice.getHelper().isShowing());

        // Choosing My bell marks its row, clears the mark on Ding, and changes the handler's voice
        // type to 5001.
        CamSet.tap(((ListSelectItem) sounds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lsi_voice_item)));
        idle();
        // The row shows the chosen sound marked, and the sound chosen before no longer.
        layout(sounds);
        ListSelectItem chosen = sounds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lsi_voice_item);
        assertTrue(chosen.rightImage.isShown());
        assertEquals(1, chosen.getRightValue());
        assertEquals(0, ((ListSelectItem) sounds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lsi_voice_item)).getRightValue());
        voice.onBackPressed();
        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        Intent result = shadowOf(voice).getResultIntent();
        // Back finishes the screen with RESULT_OK. The result carries the handler list under
        // smartEventHandler, and hasModify is false.
        assertFalse(result.getBooleanExtra("hasModify", true));
        ArrayList<SmartEventHandler> back = result.getParcelableArrayListExtra("smartEventHandler");
        assertEquals(5001, back.get(0).getVoiceType());
        assertEquals("IOTDoorOpen", back.get(0).getEvents());
    }

    @Test
    public void anEventWithoutASoundListOpensWithNoSounds() {
        station();
        // A null sound list gives the event row an empty sound list, not a failure.
        IOTAlarmVoiceActivity voice = open(IOTAlarmVoiceActivity.class, doorOpened(null));
        layout(voice.audioRecyclerView);
        View row = voice.audioRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Door opened", ((ListSelectItem) row.findViewById(R.id.lsi_event_title)).getTitleView().getText().toString());
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.rv_alarm_voice)).getAdapter().getItemCount());
    }

    @Test
    public void aSoundStillLoadingWhenTheScreenClosesIsReleasedNotPlayed() throws Exception {
        station();
        IOTAlarmAudio ding = audio("a3", "Ding", 3);
        // A URL on the sound is what makes a tap create a MediaPlayer for it.
        ding.setUrl("https://sounds.example/ding.mp3");
        ActivityController<IOTAlarmVoiceActivity> screen = Robolectric.buildActivity(IOTAlarmVoiceActivity.class,
                doorOpened(new ArrayList<>(Arrays.asList(ding)))).setup();
        idle();
        layout(screen.get().audioRecyclerView);
        RecyclerView sounds = screen.get().audioRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_alarm_voice);
        layout(sounds);

        // The sound's player is held at its start until the user has left the screen.
        CountDownLatch creating = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        MediaPlayer[] player = new MediaPlayer[1];
        Thread[] loader = new Thread[1];
        // Returning default media info for any source lets the shadow player accept the data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The listener records the player and the thread creating it, signals that creation began,
        // and then blocks that thread until the screen has been destroyed or ten seconds pass.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player[0] = created;
            loader[0] = Thread.currentThread();
            creating.countDown();
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        CamSet.tap(sounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lsi_voice_item));
        assertTrue(creating.await(10, TimeUnit.SECONDS));
        // The screen is paused, stopped and destroyed while the player is still held at creation.
        // Only then is creation let go.
        screen.pause().stop().destroy();
        left.countDown();
        // Waiting for the creating thread makes sure the player's final state is settled before it
        // is read.
        loader[0].join(10000);
        // END is the state of a released player, so the sound was released and never reached
        // playback.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }
}
