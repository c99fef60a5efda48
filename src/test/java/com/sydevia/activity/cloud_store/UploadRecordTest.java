package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import app.util.PermissionUtils;
import cloud.zallario.UploadManager;
import kotlin.Unit;
import state.UploadState;

import org.junit.After;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud disk's upload records: uploads the upload manager wrote to Room's upload record
 * database are read back and listed by the upload record screen, which the cloud tab's page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadRecordTest {

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /** Work done on the database's threads is handed back on the main looper. */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String video(String name) throws IOException {
        File file = new File(MyApplication.getSnapshotPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file.getPath();
    }

    static List<String> paths(List<LocalUploadRecord> records) {
        List<String> paths = new ArrayList<>();
        for (LocalUploadRecord record : records) {
            paths.add(record.getPath());
        }
        return paths;
    }

    @Test
    public void uploadsWrittenToTheDatabaseAreListed() throws Exception {
        long now = System.nanoTime();
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "disk%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));

        // Two uploads the user paused, as the upload manager stores them.
        String first = video("up_" + now + "_1.mp4");
        String second = video("up_" + now + "_2.mp4");
        CountDownLatch written = new CountDownLatch(2);
        for (String path : new String[]{first, second}) {
            UploadManager.INSTANCE.addRecordToDbAsync(new LocalUploadRecord(path, false, UploadState.STATE_STOP.getValue()), ok -> {
                assertTrue(ok);
                written.countDown();
                return Unit.INSTANCE;
            });
        }
        assertTrue(written.await(10, TimeUnit.SECONDS));
        // Read back from the database.
        List<LocalUploadRecord> stored = LocalUploadRecordDataBase.executor.submit(
                () -> LocalUploadRecordDataBase.getInstance(main).getUploadRecordDao().queryByPath(first)).get(10, TimeUnit.SECONDS);
        assertEquals(1, stored.size());
        assertEquals(UploadState.STATE_STOP.getValue(), stored.get(0).getState());

        // The cloud tab's page asks for the upload records.
        main.findViewById(R.id.tab_cloud).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        H5CloudStoreFragment cloud = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof H5CloudStoreFragment) {
                cloud = (H5CloudStoreFragment) f;
            }
        }
        cloud.toUploadRecord();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toRecords = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadRecordActivity.class.getName(), toRecords.getComponent().getClassName());

        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class, toRecords).setup().get();
        UploadFragment uploads = (UploadFragment) records.getFragments().get(0);
        idleUntil(() -> paths(uploads.getRecords()).containsAll(Arrays.asList(first, second)));
        assertTrue(paths(uploads.getRecords()).contains(first));
        assertTrue(paths(uploads.getRecords()).contains(second));
        assertEquals(View.VISIBLE, uploads.getBinding().tvAllControl.getVisibility());

        // The title bar's setting button opens the more settings.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        records.getBinding().titleBar.getRightBtn().performClick();
        Intent toSettings = shadowOf(records).getNextStartedActivity();
        assertEquals(CloudMoreSettingActivity.class.getName(), toSettings.getComponent().getClassName());
    }
}
