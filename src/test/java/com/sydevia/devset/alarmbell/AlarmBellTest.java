/*
 * Robolectric tests of the alarm bell chain: DevAlarmPushSetActivity's alarm type row shows a
 * voice tip row whose next layout opens DeviceAlarmBellActivity for a result, and an entry there
 * can open BellCustomizeActivity for a result in turn. Each test marks its device online and
 * stores SystemFunction with both voice tip flags plus an Ability.VoiceTipType list. nextForResult
 * and returnResult carry each screen's result back to the one that opened it. Picks are checked by
 * opening the alarm screen again and reading its presenter's EventHandler or the bell list.
 */
package com.sydevia.devset.alarmbell;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm bell chosen from the device's voice tips, opened from the alarm type dialog of the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBellTest {

    /** The device as the device list shows it after its state check: online. */
    private static String online(String sn) {
        // Sets isOnline on the entry DataCenter's getDeviceByMac finds for the value, and returns
        // the value so the call can wrap addDevice in one expression.
        com.mobile.main.DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        return sn;
    }

    private static DevAlarmPushSetActivity openAlarm() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.dync_alarm));
        return next(menu, DevAlarmPushSetActivity.class);
    }

    /**
     * A fixed 1080x2000 px measure and layout gives the RecyclerView view holders;
     * findViewHolderForAdapterPosition returns null for positions that are not laid out.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void bellChosenFromTheDeviceTipsReadsBack() {
        String sn = online(addDevice());
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportAlarmVoiceTips\":true,\"SupportAlarmVoiceTipsType\":true}}}", -1);
        devConfig(sn, "Ability.VoiceTipType", "{\"Name\":\"Ability.VoiceTipType\",\"Ability.VoiceTipType\":{\"VoiceTip\":["
                + "{\"VoiceEnum\":0,\"VoiceText\":\"Beep\"},{\"VoiceEnum\":12,\"VoiceText\":\"Dog\"},{\"VoiceEnum\":550,\"VoiceText\":\"Own\"}]}}", -1);
        DevAlarmPushSetActivity push = openAlarm();
        tap(push.alarmModeItem);
        idle();
        // With both voice tip flags set, the alarm type row shows the next layout, and before any
        // pick it names Beep, the VoiceEnum 0 tip.
        assertEquals(View.VISIBLE, push.voicePresenter.nextLayout.getVisibility());
        assertEquals(FunSDK.TS("Beep"), push.voicePresenter.voiceTipText.getText().toString());

        tap(push.voicePresenter.nextLayout);
        DeviceAlarmBellActivity bell = nextForResult(push, DeviceAlarmBellActivity.class);
        RecyclerView tips = laidOut(bell.recyclerView);
        // Three items, one for each stored VoiceTip; position 1 is Dog, VoiceEnum 12, which the
        // reopened screen holds as VoiceType with VoiceEnable true.
        assertEquals(3, tips.getAdapter().getItemCount());
        tap(tips.findViewHolderForAdapterPosition(1).itemView);
        returnResult(push, bell);

        DevAlarmPushSetActivity again = openAlarm();
        assertEquals(12, again.presenter.getAlarmInfo().EventHandler.VoiceType);
        assertTrue(again.presenter.getAlarmInfo().EventHandler.VoiceEnable);

        // The own-recording entry opens the bell customizing screen.
        tap(again.alarmModeItem);
        idle();
        tap(again.voicePresenter.nextLayout);
        DeviceAlarmBellActivity bell2 = nextForResult(again, DeviceAlarmBellActivity.class);
        // Position 2 is the VoiceEnum 550 entry; it opens the customizing screen with the device
        // value as its devId extra.
        tap(laidOut(bell2.recyclerView).findViewHolderForAdapterPosition(2).itemView);
        BellCustomizeActivity customize = nextForResult(bell2, BellCustomizeActivity.class);
        assertEquals(sn, customize.getIntent().getStringExtra("devId"));
    }

    /** A finger's press and release on the view, through the screen's window. */
    public static void press(BellCustomizeActivity screen, View view) {
        // Fails at once when the view is hidden or not laid out, where a touch at its centre would
        // hit something else or nothing.
        assertTrue(view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Both events go through the decor view at the window coordinates of the view's centre,
        // with the up 100 ms after the down; idle then runs what the click posted.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Records the recorder's input: a press starts it, and it ends when the recorder's buffer is full. */
    public static void record(BellCustomizeActivity screen) {
        // Waits through idleUntil for btnUpload to turn enabled, the sign here that recording has
        // ended.
        press(screen, screen.btnAudioRecord.buttonImage);
        idleUntil(screen.btnUpload::isEnabled);
        assertTrue(screen.btnUpload.isEnabled());
    }

    @Test
    public void ownBellRecordedAndSentIsOfferedInTheBellList() {
        String sn = online(addDevice());
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportAlarmVoiceTips\":true,\"SupportAlarmVoiceTipsType\":true}}}", -1);
        // In this list position 1 is the VoiceEnum -2 entry, which opens BellCustomizeActivity.
        devConfig(sn, "Ability.VoiceTipType", "{\"Name\":\"Ability.VoiceTipType\",\"Ability.VoiceTipType\":{\"VoiceTip\":["
                + "{\"VoiceEnum\":0,\"VoiceText\":\"Beep\"},{\"VoiceEnum\":-2,\"VoiceText\":\"Record a bell\"}]}}", -1);
        DevAlarmPushSetActivity push = openAlarm();
        tap(push.alarmModeItem);
        tap(push.voicePresenter.nextLayout);
        DeviceAlarmBellActivity bell = nextForResult(push, DeviceAlarmBellActivity.class);
        tap(laidOut(bell.recyclerView).findViewHolderForAdapterPosition(1).itemView);
        BellCustomizeActivity customize = nextForResult(bell, BellCustomizeActivity.class);
        // The bell list waits for the customized bell before it answers.
        assertFalse(bell.isFinishing());

        record(customize);
        tap(customize.btnUpload);
        // Upload asks for confirmation; its positive button starts the upload, and the screen
        // finishes when it is done, with an Upload_S toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idleUntil(customize::isFinishing);
        assertEquals(FunSDK.TS("Upload_S"), ShadowToast.getTextOfLatestToast());
        returnResult(bell, customize);
        // The bell list answers voiceType 550 even though this device's tip list has no 550 entry.
        assertEquals(550, shadowOf(bell).getResultIntent().getIntExtra("voiceType", 0));

        DevAlarmPushSetActivity again = openAlarm();
        tap(again.alarmModeItem);
        tap(again.voicePresenter.nextLayout);
        RecyclerView tips = laidOut(nextForResult(again, DeviceAlarmBellActivity.class).recyclerView);
        // Reopened, the list holds three items: the two stored tips plus the uploaded bell at
        // position 2, titled customAlarmVoice.
        assertEquals(3, tips.getAdapter().getItemCount());
        assertEquals("customAlarmVoice", ((ListSelectItem) tips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item))
                .getTitleView().getText().toString());
    }
}
