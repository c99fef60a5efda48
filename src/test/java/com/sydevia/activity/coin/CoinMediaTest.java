/*
 * Walks from a logged-in main screen through the local settings tab and the coin tasks' web page
 * into the album screen, then checks what the album lists and how its share and back buttons
 * behave. The two snapshots are written into the serial's record folder before the album opens, so
 * its listing can pick them up. The serial comes from System.nanoTime, so each run has its own
 * folder. The album fills its list outside the test's direct control, so the test polls until the
 * second file appears.
 */
package com.sydevia.activity.coin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.localset.PersonalSettingsTest;
import com.sydevia.base.BaseH5Activity;
import com.cz.czeye.R;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import app.util.PermissionUtils;
import app.util.ShareHelper;
import records.AlarmRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The share-a-video coin task's album: the phone's snapshots in a screen of their own, already
 * in select mode so the user picks what to share, with a back button; the coin tasks' page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinMediaTest {

    /**
     * Runs after each test and sets the privacy agreement back to not agreed, so a later test in
     * the same process does not start with whatever consent this test stored.
     */
    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /**
     * Scans the album's picture items for an exact path match and returns false on an empty list,
     * which is what the polling loop below waits past.
     */
    static boolean listed(MediaFragment media, String path) {
        for (AlarmRecord record : media.pictureAdapter.getItems()) {
            if (record.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void coinTaskAlbumListsSnapshotsInSelectMode() throws Exception {
        long now = System.nanoTime();
        // Formats the nanosecond clock as 16 zero-padded hex digits, so 255 gives
        // 00000000000000ff; now + 1 gives a second serial that differs from it.
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "coin%d@example.com", now), sn,
                String.format(Locale.ENGLISH, "%016x", now + 1));
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Adding i to the millisecond time keeps the two file names distinct even when both
            // loop passes run in the same millisecond.
            paths[i] = new File(MyApplication.buildRecordPath(sn), sn + "_" + (System.currentTimeMillis() + i) + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(paths[i])) {
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }

        // The local settings tab's welfare row opens the coin tasks' page; its share-a-video task
        // (type 1, as the page's script hands it over) opens the album.
        tap(main.findViewById(R.id.tab_mine));
        shadowOf(Looper.getMainLooper()).idle();
        BaseH5Activity<?> welfare = PersonalSettingsTest.open(main, R.id.tv_welfare, BaseH5Activity.class);
        CoinWebFragment tasks = (CoinWebFragment) welfare.fragment;
        tasks.toDoCoinTask("{\"type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent toAlbum = shadowOf(welfare).getNextStartedActivity();
        assertEquals(CoinMediaActivity.class.getName(), toAlbum.getComponent().getClassName());
        CoinMediaActivity album = Robolectric.buildActivity(CoinMediaActivity.class, toAlbum).setup().get();
        MediaFragment media = album.mediaFragment;
        assertNotNull(media.getView());
        // Polls at most 100 times, idling the main looper and sleeping 20 ms each pass, so about
        // two seconds pass before the asserts below fail. It waits only for the second file
        // because both files are written before the album opens.
        for (int i = 0; i < 100 && !listed(media, paths[1]); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(listed(media, paths[0]));
        assertTrue(listed(media, paths[1]));
        assertTrue(media.pictureAdapter.isEditable());
        assertEquals(View.VISIBLE, media.bottomBar.getVisibility());

        // Sharing with nothing ticked asks to tick something; all ticked, the pictures go to the share chooser.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(media.shareButton);
        assertEquals(FunSDK.TS("share_tip"), ShadowToast.getTextOfLatestToast());
        ShareHelper.instance = null;
        // Each tap is preceded by moving the clock on a second, so the taps are spaced apart on
        // the app's clock as a user's would be.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(media.selectButton);
        int ticked = media.pictureAdapter.getSelectedItems().size();
        // Selecting everything ticks every listed item, so the count shared below equals the
        // adapter's size.
        assertEquals(media.pictureAdapter.getItems().size(), ticked);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(media.shareButton);
        // The started activity is the share chooser, and the send intent it wraps sits in its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(ticked, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(media.pendingShare);

        // Its back button closes it.
        tap(media.titleBar.getLeftBtn());
        assertTrue(album.isFinishing());
    }
}
