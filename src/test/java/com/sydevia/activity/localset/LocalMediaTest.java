/*
 * Checks the media tab against files the tests write themselves. snapshot and recording put a
 * picture or a short file where the live view saves them, and a login with serials made from
 * System.nanoTime gives each test its own folders. The tab fills its lists asynchronously, so
 * every test waits with idleUntil until the expected files are listed. Other tests also leave
 * files in these folders, so assertions count only paths containing the test's serial, through
 * paths. The local tap helper lays out a RecyclerView, brings a file's row into view and taps it;
 * tests then follow the Intent it starts or work the chooser and edit mode.
 */
package com.sydevia.activity.localset;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import records.AlarmRecord;

import com.sydevia.devset.DevAboutTest;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.sydevia.devset.support.CamSet.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's media tab: the snapshots and recordings that the live view saved in the app's
 * folders (pictures per device and day under the record folder, videos under the snapshot folder)
 * are listed; a picture opens in the image viewer, a video in the video player, and a picture
 * ticked in edit mode is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /** A snapshot as the live view saves it: <sn>_<millis>.jpg in the device's folder of the day. */
    static String snapshot(String sn, long millis) throws IOException {
        // The file name joins serial and milliseconds with an underscore: serial abc at 1000 gives
        // abc_1000.jpg in the serial's record folder. Callers pass distinct times so names do not
        // collide.
        String path = MyApplication.buildRecordPath(sn) + File.separator + sn + "_" + millis + ".jpg";
        Bitmap picture = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 32 by 18 bitmap compressed as JPEG at quality 80 leaves a real picture file that
            // the viewer can decode.
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Returns the path in java.io.File's normalized form, which is the form the tests compare
        // against listed paths.
        return new File(path).getPath();
    }

    /** A recording as the live view saves it: <sn>_<millis>.mp4. */
    static String recording(String sn, long millis) throws IOException {
        String path = MyApplication.buildSnapshotPath(sn) + File.separator + sn + "_" + millis + ".mp4";
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Eight bytes make the recording nonempty. The first test later truncates one
            // recording to zero bytes to see the tab refuse it.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return new File(path).getPath();
    }

    /**
     * Keeps, in list order, the listed paths that contain the serial as a substring. An empty
     * result means none of this test's files are listed yet, which idleUntil waits past.
     */
    static List<String> paths(List<AlarmRecord> records, String sn) {
        List<String> paths = new ArrayList<>();
        for (AlarmRecord record : records) {
            if (record.getPath().contains(sn)) {
                paths.add(record.getPath());
            }
        }
        return paths;
    }

    /**
     * Finds the row for path by exact match and keeps the last match. A path that is not listed
     * leaves position at -1, so no holder is found and the assert names the path.
     */
    static void tap(RecyclerView list, String path, List<AlarmRecord> items) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPath().equals(path)) {
                position = i;
            }
        }
        // The first measure and layout at an exact 1080 by 1920 give the list a size and children.
        // Scrolling only takes effect on the next layout, so the list is measured and laid out
        // again before the holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " of " + path, holder);
        // Moving the clock a second before the tap spaces it from any earlier tap on the app's
        // clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(holder.itemView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen's media tab and returns its fragment. */
    static MediaFragment mediaTab(MainActivity main) {
        // Idling after the tab tap lets the fragment transaction run, so the MediaFragment is
        // among the manager's fragments. If several are found, the last one is returned.
        CamSet.tap(main.findViewById(R.id.tab_media));
        shadowOf(Looper.getMainLooper()).idle();
        MediaFragment media = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaFragment) {
                media = (MediaFragment) f;
            }
        }
        assertNotNull(media);
        return media;
    }

    @Test
    public void mediaTabListsSavedFilesOpensThemAndDeletesOne() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "media%d@example.com", now), sn,
                String.format(Locale.ENGLISH, "%016x", now + 1));
        // The pictures are a second apart and the videos follow them, so each file name is
        // distinct.
        long time = System.currentTimeMillis();
        String picture1 = snapshot(sn, time);
        String picture2 = snapshot(sn, time + 1000);
        String video1 = recording(sn, time + 2000);
        String video2 = recording(sn, time + 3000);

        MediaFragment media = mediaTab(main);
        // Waits until both videos are listed, then checks the pictures. Counting by serial keeps
        // other tests' files out of the numbers.
        idleUntil(() -> paths(media.videoAdapter.getItems(), sn).size() == 2);
        assertEquals(2, paths(media.pictureAdapter.getItems(), sn).size());
        assertTrue(paths(media.pictureAdapter.getItems(), sn).contains(picture2));
        assertEquals(2, paths(media.videoAdapter.getItems(), sn).size());
        assertEquals(View.VISIBLE, media.pictureRecycler.getVisibility());

        // A picture opens in the viewer, with the tab's pictures to page through.
        tap(media.pictureRecycler, picture2, media.pictureAdapter.getItems());
        Intent toImage = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), toImage.getComponent().getClassName());
        LocalImageShowActivity image = Robolectric.buildActivity(LocalImageShowActivity.class, toImage).setup().get();
        assertEquals(picture2, image.currentPath);
        // The title is the 0-based position plus one over the total, so the second of two pictures
        // reads 2/2.
        assertEquals((image.position + 1) + "/" + media.pictureAdapter.getItems().size(),
                image.titleBar.getTitleText().toString());
        assertEquals(View.VISIBLE, image.findViewById(R.id.btn_share).getVisibility());

        // The single-picture viewer, with the extra the presenter gives one picture.
        Intent one = new Intent(main, LocalImageShowActivityOne.class);
        one.putExtra("iamgePath", picture1);
        LocalImageShowActivityOne single = Robolectric.buildActivity(LocalImageShowActivityOne.class, one).setup().get();
        assertFalse(single.isFinishing());
        assertEquals(picture1, single.currentPath);

        // A video opens in the player.
        media.viewPager.setCurrentItem(1);
        // With the pager switched to its videos page, the video list is the one laid out and
        // tapped.
        tap(media.videoRecycler, video1, media.videoAdapter.getItems());
        Intent toVideo = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        assertEquals(video1, toVideo.getStringExtra("filePath"));
        LocalVideoActivity video = Robolectric.buildActivity(LocalVideoActivity.class, toVideo).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(video.player);
        assertNotNull(video.findViewById(R.id.seekbar_right_tv));

        // An emptied recording is not opened: the tab says the file is missing.
        new FileOutputStream(video2).close();
        // Opening a FileOutputStream without append has truncated the recording to zero bytes
        // while the file stays in place. The tab then shows a toast and starts no activity, so the
        // next started Intent is null.
        tap(media.videoRecycler, video2, media.videoAdapter.getItems());
        assertEquals(com.lib.FunSDK.TS("File_Not_Exist"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Edit mode from the title bar, a picture ticked and deleted after the confirm dialog.
        media.viewPager.setCurrentItem(0);
        int before = media.pictureAdapter.getItems().size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The title bar's right button turns on edit mode. In edit mode, tapping a picture ticks
        // it instead of opening the viewer, as the selection count of 1 shows.
        CamSet.tap(media.titleBar.getRightBtn());
        assertTrue(media.pictureAdapter.isEditable());
        assertEquals(View.VISIBLE, media.bottomBar.getVisibility());
        tap(media.pictureRecycler, picture1, media.pictureAdapter.getItems());
        assertEquals(1, media.pictureAdapter.getSelectedItems().size());
        CamSet.tap(media.deleteButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNotNull(confirm.findViewById(R.id.tv_dialog_tip));
        // Tapping the dialog's positive button deletes the ticked picture, and idling lets the
        // list refresh. Afterwards only picture1 is gone, the list has shrunk by one, edit mode
        // has ended and the emptied video is still there.
        CamSet.tap(confirm.findViewById(R.id.rl_dialog_positive));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(picture1).exists());
        assertTrue(new File(picture2).exists());
        assertEquals(before - 1, media.pictureAdapter.getItems().size());
        assertEquals(1, paths(media.pictureAdapter.getItems(), sn).size());
        assertFalse(media.pictureAdapter.isEditable());
        assertTrue(new File(video2).exists());
    }

    /** The viewer's page at position is on screen with its picture loaded. */
    static boolean pictureShown(LocalImageShowActivity image, int position) {
        // The pager's first child is its inner RecyclerView, as ViewPager2 lays itself out, so
        // pages are found as that list's view holders by position.
        RecyclerView pages = (RecyclerView) image.imageView.viewPager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
        // Returns false while the page is unbound, off screen or still without a drawable, so
        // idleUntil keeps waiting until the picture has loaded.
        return page != null && DevAboutTest.onScreen(page.itemView) && ((ImageView) page.itemView).getDrawable() != null;
    }

    /**
     * A fixed 360 by 640 dp screen at xxhdpi, together with native graphics, gives real view sizes
     * and real decoded bitmaps, which the on-screen and drawable checks rely on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOpenedFromTheTabShowsAndASwipeShowsTheNext() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "viewer%d@example.com", now), sn,
                String.format(Locale.ENGLISH, "%016x", now + 1));
        long time = System.currentTimeMillis();
        snapshot(sn, time);
        snapshot(sn, time + 1000);
        MediaFragment media = mediaTab(main);
        idleUntil(() -> paths(media.pictureAdapter.getItems(), sn).size() == 2);
        View first = media.pictureRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(DevAboutTest.onScreen(first));
        // A dispatched touch, rather than a performed click, drives the row the way a finger does.
        CamSet.touch(first, 1);
        LocalImageShowActivity image = CamSet.next(main, LocalImageShowActivity.class);
        idleUntil(() -> pictureShown(image, 0));
        assertTrue("the picture shows", pictureShown(image, 0));
        DevAboutTest.swipeLeft(image.imageView);
        idleUntil(() -> pictureShown(image, 1));
        assertTrue("the second picture shows", pictureShown(image, 1));
        // After one swipe the viewer is on the second of the two pictures, so its title reads 2/2.
        assertEquals("2/2", image.titleBar.getTitleText().toString());
    }

    @Test
    public void shortVideoPageOpensItsAddress() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ShortVideoActivity.class);
        // The page gets its open type and URL as extras. The shadow WebView records the last URL
        // loaded, which is compared below.
        intent.putExtra("opentype", 2);
        intent.putExtra("url", "https://videos.example/short/1");
        ShortVideoActivity page = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(com.lib.FunSDK.TS("XM_Mall"), page.titleBar.getTitleText());
        assertEquals("https://videos.example/short/1", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void choosingADeviceListsOnlyItsPictures() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        String other = String.format(Locale.ENGLISH, "%016x", now + 1);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "chooser%d@example.com", now), sn, other);
        long time = System.currentTimeMillis();
        String picture1 = snapshot(sn, time);
        String picture2 = snapshot(sn, time + 1000);
        snapshot(other, time + 2000);
        MediaFragment media = mediaTab(main);
        // Waits for the other device's single picture, which shows that the tab listed all devices
        // before one is chosen.
        idleUntil(() -> paths(media.pictureAdapter.getItems(), other).size() == 1);

        // The picture page's device chooser: its popup lists the devices with pictures; one is picked.
        com.sydevia.widget.LocalMediaChooseView chooser = media.pictureChooseView;
        CamSet.tap(chooser.macView);
        assertTrue(chooser.macPopup.isShowing());
        int row = chooser.macAdapter.devices.indexOf(sn);
        // ListView children exist only for visible rows, so the adapter index is turned into a
        // child index by subtracting the first visible position: index 3 with row 1 first visible
        // is child 2.
        CamSet.tap(chooser.macList.getChildAt(row - chooser.macList.getFirstVisiblePosition()).findViewById(R.id.lsi_choose_mac));
        // Waiting until the other device's pictures are gone shows that the choice has applied;
        // exactly two items then remain, both of them this serial's.
        idleUntil(() -> paths(media.pictureAdapter.getItems(), other).isEmpty());
        assertEquals("Garden", chooser.macView.getText().toString());
        assertEquals(2, media.pictureAdapter.getItems().size());
        assertTrue(paths(media.pictureAdapter.getItems(), sn).containsAll(java.util.Arrays.asList(picture1, picture2)));
    }

    @Test
    public void choosingAllDevicesAfterOneListsAllPicturesAndMarksTheirDays() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        String other = String.format(Locale.ENGLISH, "%016x", now + 1);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "alldev%d@example.com", now), sn, other);
        long time = System.currentTimeMillis();
        snapshot(sn, time);
        snapshot(other, time + 1000);
        MediaFragment media = mediaTab(main);
        idleUntil(() -> paths(media.pictureAdapter.getItems(), other).size() == 1);
        com.sydevia.widget.LocalMediaChooseView chooser = media.pictureChooseView;
        CamSet.tap(chooser.macView);
        int row = chooser.macAdapter.devices.indexOf(sn);
        CamSet.tap(chooser.macList.getChildAt(row - chooser.macList.getFirstVisiblePosition()).findViewById(R.id.lsi_choose_mac));
        idleUntil(() -> paths(media.pictureAdapter.getItems(), other).isEmpty());

        // Row 0 is the all-devices row: both devices' pictures come back, and the calendar marks their day.
        CamSet.tap(chooser.macView);
        assertTrue(chooser.macPopup.isShowing());
        // Row 0 goes through the same adapter-to-child conversion, with 0 as the index.
        CamSet.tap(chooser.macList.getChildAt(0 - chooser.macList.getFirstVisiblePosition()).findViewById(R.id.lsi_choose_mac));
        idleUntil(() -> paths(media.pictureAdapter.getItems(), other).size() == 1);
        assertEquals(1, paths(media.pictureAdapter.getItems(), sn).size());
        // Picking the all-devices row selects each real device by serial, but not the entry shown
        // in row 0 itself.
        assertTrue(chooser.selectedDevices.containsKey(sn) && chooser.selectedDevices.containsKey(other));
        assertFalse(chooser.selectedDevices.containsKey(chooser.macAdapter.devices.get(0)));
        assertFalse(chooser.dateMarks.isEmpty());
    }

    @Test
    public void aRecordingPlaysAndPausesInThePlayer() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "player%d@example.com", now), sn,
                String.format(Locale.ENGLISH, "%016x", now + 1));
        String video = recording(sn, System.currentTimeMillis());
        MediaFragment media = mediaTab(main);
        idleUntil(() -> paths(media.videoAdapter.getItems(), sn).size() == 1);
        media.viewPager.setCurrentItem(1);
        tap(media.videoRecycler, video, media.videoAdapter.getItems());
        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The file opens off the main thread, then plays: the play button shows it playing.
        idleUntil(() -> player.playBtn.getBtnValue() == 1);
        assertTrue(player.isPlayerReady);
        // The title bar names the file played.
        TextView name = player.titleBar.getLeftTitleView();
        assertTrue(name.isShown() && name.getWidth() > 0);
        assertEquals(new File(video).getName(), name.getText().toString());
        assertEquals(1, player.playBtn.getBtnValue());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(player.playBtn);
        assertEquals(0, player.playBtn.getBtnValue());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(player.playBtn);
        assertEquals(1, player.playBtn.getBtnValue());
        // A touch on the picture shows or hides the controls over it.
        boolean controls = player.autoHideManager.isShowing();
        // The controls' state is recorded first, so the touch is checked to flip it whichever way
        // it starts.
        CamSet.touch(player.player.getWndCtrl(), 1);
        assertEquals(!controls, player.autoHideManager.isShowing());
    }

    @Test
    public void aRecordingPlayedToItsEndPlaysAgainFromTheStart() throws IOException {
        long now = System.nanoTime();
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "again%d@example.com", now), sn);
        String video = recording(sn, System.currentTimeMillis());
        MediaFragment media = mediaTab(main);
        idleUntil(() -> paths(media.videoAdapter.getItems(), sn).size() == 1);
        media.viewPager.setCurrentItem(1);
        tap(media.videoRecycler, video, media.videoAdapter.getItems());
        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> player.playBtn.getBtnValue() == 1);
        // The file plays to its end; the user taps play to watch it once more: it starts afresh.
        int ended = player.player.playInfo.playHandle;
        // The current play handle is kept, then FunSDK.reply delivers a message for this player's
        // user id naming the file and carrying that handle. After it, the play button drops to 0.
        FunSDK.reply(player.player.playInfo.userId, 5509, 0, 0, video, null, 0, ended, 0);
        idleUntil(() -> player.playBtn.getBtnValue() == 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(player.playBtn);
        idleUntil(() -> player.playBtn.getBtnValue() == 1);
        assertEquals(1, player.playBtn.getBtnValue());
        // A handle different from the ended one shows that play started a new playback instead of
        // resuming the finished one.
        assertNotEquals(ended, player.player.playInfo.playHandle);
    }
}
