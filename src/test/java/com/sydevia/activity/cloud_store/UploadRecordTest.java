/*
 * Checks the cloud disk's upload records against Room's upload record database and the storage
 * server. Helpers write 2048-byte files into the snapshot folder and store them as paused records
 * through UploadManager's asynchronous insert. They then open the upload record screen from the
 * Cloud tab's store page and wait until its UploadFragment lists those paths. The tests read the
 * database back, cancel a row, retry uploads with UploadManager's HTTP client routed through
 * StorageServer, and read the uploaded tab's UploadedFragment. Accounts, serials and file names
 * all carry a nanoTime value, so each run works with names no earlier run used.
 */
package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.cz.czeye.R;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud.CloudTabTest;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.activity.cloud_store.fragment.UploadedFragment;
import com.sydevia.data.UploadedCalreRio;
import com.lib.StorageServer;
import app.network.ApiClient;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import cloud.zallario.UploadManager;
import kotlin.Unit;
import state.UploadState;

import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.sydevia.devset.support.CamSet.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The cloud disk's upload records: uploads the upload manager wrote to Room's upload record
 * database are read back and listed by the upload record screen, which the cloud tab's page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRecordTest {

    @Rule
    public final Consent consent = Consent.inTest();

    static String video(String name) throws IOException {
        // Each file holds 2048 zero bytes; the uploaded-tab test expects exactly that size from
        // the server.
        File file = new File(MyApplication.getSnapshotPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file.getPath();
    }

    /**
     * Keeps the records' order, so an index into the result also indexes the list it came from.
     */
    static List<String> paths(List<LocalUploadRecord> records) {
        List<String> paths = new ArrayList<>();
        for (LocalUploadRecord record : records) {
            paths.add(record.getPath());
        }
        return paths;
    }

    /** Stores the paths as uploads the user paused, as the upload manager stores them. */
    static void storePaused(boolean big, String... paths) throws InterruptedException {
        // The latch counts one per path. Each callback checks that its insert succeeded and counts
        // down, and the wait fails the test if all of them have not arrived within ten seconds.
        CountDownLatch written = new CountDownLatch(paths.length);
        for (String path : paths) {
            // Each record is stored in STATE_STOP with the given big flag; the callback returns
            // Unit.INSTANCE because it stands in for a Kotlin function returning Unit.
            UploadManager.INSTANCE.addRecordToDbAsync(new LocalUploadRecord(path, big, UploadState.STATE_STOP.getValue()), ok -> {
                assertTrue(ok);
                written.countDown();
                return Unit.INSTANCE;
            });
        }
        assertTrue(written.await(10, TimeUnit.SECONDS));
    }

    /** Opens the upload record screen from the cloud tab's page and waits until it lists the paths. */
    static UploadRecordActivity openRecords(MainActivity main, String... paths) {
        CloudWebActivity page = CloudTabTest.storePageFromCloudTab(main);
        ((H5CloudStoreFragment) page.fragment).toUploadRecord();
        // After the store page asks for the records, idling lets the start run before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toRecords = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class, toRecords).setup().get();
        // Fragment 0 is the uploading list; containsAll lets other records be listed as well, so
        // the wait only requires these paths to be present.
        UploadFragment uploads = (UploadFragment) records.getFragments().get(0);
        idleUntil(() -> paths(uploads.getRecords()).containsAll(Arrays.asList(paths)));
        return records;
    }

    @Test
    public void uploadsWrittenToTheDatabaseAreListed() throws Exception {
        long now = System.nanoTime();
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "disk%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));

        // Two uploads the user paused, as the upload manager stores them.
        String first = video("up_" + now + "_1.mp4");
        String second = video("up_" + now + "_2.mp4");
        storePaused(false, first, second);
        // Read back from the database.
        List<LocalUploadRecord> stored = LocalUploadRecordDataBase.executor.submit(
                () -> LocalUploadRecordDataBase.getInstance(main).getUploadRecordDao().queryByPath(first)).get(10, TimeUnit.SECONDS);
        // The path was stored once, so exactly one row matches, and it is still in the stopped
        // state.
        assertEquals(1, stored.size());
        assertEquals(UploadState.STATE_STOP.getValue(), stored.get(0).getState());

        // The cloud tab's page asks for the upload records.
        UploadRecordActivity records = openRecords(main, first, second);
        UploadFragment uploads = (UploadFragment) records.getFragments().get(0);
        assertTrue(paths(uploads.getRecords()).contains(first));
        assertTrue(paths(uploads.getRecords()).contains(second));
        // With records present, the all-control text is shown.
        assertEquals(View.VISIBLE, uploads.getBinding().tvAllControl.getVisibility());

        // The title bar's setting button opens the more settings.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(records.getBinding().titleBar.rightText);
        Intent toSettings = shadowOf(records).getNextStartedActivity();
        assertEquals(CloudMoreSettingActivity.class.getName(), toSettings.getComponent().getClassName());
    }

    @Test
    public void aCancelledUploadLeavesTheListAndTheDatabase() throws Exception {
        long now = System.nanoTime();
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "cancel%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));
        String first = video("cancel_" + now + "_1.mp4");
        String second = video("cancel_" + now + "_2.mp4");
        storePaused(false, first, second);
        UploadRecordActivity records = openRecords(main, first, second);
        UploadFragment uploads = (UploadFragment) records.getFragments().get(0);

        // The row's cancel button asks first; confirmed, the upload leaves the list and the database.
        androidx.recyclerview.widget.RecyclerView list = uploads.getBinding().recyclerView;
        // The list needs a layout pass so the row at the chosen position has a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The row index is taken from the fragment's record list, which assumes the adapter shows
        // rows in that same order.
        int row = paths(uploads.getRecords()).indexOf(first);
        tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ivCancelTask));
        // Cancelling asks through a dialog, and tapping its positive button confirms.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        // The list drops the record at once, without idling, while the database delete is only
        // awaited below.
        assertTrue(paths(uploads.getRecords()).contains(second));
        assertTrue(!paths(uploads.getRecords()).contains(first));
        idleUntil(() -> {
            try {
                // Each poll queries on the database executor; a failed query is rethrown as an
                // AssertionError so the condition stays a plain boolean.
                return LocalUploadRecordDataBase.executor.submit(() -> LocalUploadRecordDataBase.getInstance(main)
                        .getUploadRecordDao().queryByPath(first).isEmpty()).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Cancelling the first record leaves the second record's single row in the database.
        assertEquals(1, LocalUploadRecordDataBase.executor.submit(() -> LocalUploadRecordDataBase.getInstance(main)
                .getUploadRecordDao().queryByPath(second).size()).get().intValue());
    }

    @Test
    public void aNewUsersUploadIsRefusedWithoutAPaidDisk() throws Exception {
        long now = System.nanoTime();
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "nodisk%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));
        // Only UploadManager's client is routed here, and this user is given no disk, so the retry
        // meets an account without paid disk space.
        UploadManager.httpClient = StorageServer.route(UploadManager.httpClient);
        String small = video("nodisk_" + now + ".jpg");
        storePaused(false, small);
        UploadFragment uploads = (UploadFragment) openRecords(main, small).getFragments().get(0);
        // The record object comes from the fragment's own list, so the wait watches the same
        // instance the retry updates.
        LocalUploadRecord record = uploads.getRecords().get(paths(uploads.getRecords()).indexOf(small));
        UploadManager.INSTANCE.retryUpload(record);
        idleUntil(() -> record.getState() == UploadState.STATE_ERROR.getValue());
        assertEquals(UploadState.STATE_ERROR.getValue(), record.getState());
        // The refused upload stays in the uploading list in the error state instead of leaving it.
        assertTrue(paths(uploads.getRecords()).contains(small));
    }

    @Test
    public void filesTheUploadManagerSentAreListedInTheUploadedTab() throws Exception {
        long now = System.nanoTime();
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "sent%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));
        // Both clients are routed and the user is given disk space before anything is sent.
        ApiClient.httpClient = StorageServer.route(ApiClient.getHttpClient());
        UploadManager.httpClient = StorageServer.route(UploadManager.httpClient);
        StorageServer.giveDisk(DataCenter.getUserId(), 10);
        // A small file (one request) and a big one (the resumable route), paused in the database.
        String small = video("sent_" + now + ".jpg");
        String big = video("sent_" + now + ".mp4");
        storePaused(false, small);
        storePaused(true, big);
        UploadRecordActivity records = openRecords(main, small, big);
        UploadFragment uploads = (UploadFragment) records.getFragments().get(0);

        // Both are resumed as a row's switch resumes them; once sent they leave the uploading list.
        for (LocalUploadRecord record : new ArrayList<>(uploads.getRecords())) {
            if (record.getPath().equals(small) || record.getPath().equals(big)) {
                UploadManager.INSTANCE.retryUpload(record);
            }
        }
        // The wait ends once neither path is left in the uploading list.
        idleUntil(() -> !paths(uploads.getRecords()).contains(small) && !paths(uploads.getRecords()).contains(big));

        // The uploaded tab lists what the server received for this user.
        tap(records.getBinding().tvUploaded);
        UploadedFragment uploaded = (UploadedFragment) records.getFragments().get(1);
        // The account is new and only these two files were sent, so exactly two records are
        // expected.
        idleUntil(() -> uploaded.records.size() == 2);
        List<String> names = new ArrayList<>();
        for (UploadedCalreRio record : uploaded.records) {
            names.add(record.getFile_name());
            // Each size must equal the 2048 bytes video wrote, and names are compared without
            // their directories.
            assertEquals(2048, record.getSize());
        }
        assertTrue(names.containsAll(Arrays.asList(new File(small).getName(), new File(big).getName())));
    }
}
