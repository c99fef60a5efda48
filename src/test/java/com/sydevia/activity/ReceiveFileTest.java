/*
 * Tests the received-files screen under Robolectric, starting ReceiveFileActivity directly from
 * intents after the main screen is opened on its local settings tab. Each test first writes small
 * files into MyApplication.firmwarePath. One test deletes a listed file and checks both the list
 * and the disk. The other hands a file over through a nested ACTION_SEND intent, then sends a new
 * intent with none, and reads the tip dialog after each. ShareDevicesTest.closeAll runs after
 * every test, whether it passed or failed.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sydevia.MainScreenTest;
import com.sydevia.devset.support.CamSet;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.PersonalSettingsTest;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.devset.support.Consent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Files other apps handed over, listed from the local settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        ShareDevicesTest.closeAll();
    }

    @Test
    public void receivedFilesListedAndOneDeleted() throws IOException {
        MainActivity main = PersonalSettingsTest.mineTab();
        File dir = new File(MyApplication.firmwarePath);
        // mkdirs creates the directory and any missing parents; its false result when the
        // directory already exists is ignored.
        dir.mkdirs();
        File first = write(new File(dir, "update_a.bin"));
        File second = write(new File(dir, "update_b.bin"));

        // The local settings tab hides its received-files row on every Android version: the screen is opened as its own.
        ReceiveFileActivity files = ShareDevicesTest.start(ReceiveFileActivity.class, new Intent(main, ReceiveFileActivity.class));
        assertEquals(2, files.adapter.getCount());
        // The path is read before the tap, because afterwards the entry is gone from the list.
        String deleted = files.fileList.get(0).getFilePath();
        CamSet.tap(MainScreenTest.shownRow(files.listView, 0).findViewById(R.id.btn_delete));
        ShareDevicesTest.idle();
        assertEquals(1, files.adapter.getCount());
        assertFalse(new File(deleted).exists());
        // Which of the two files was row 0 is not fixed, so only one of them has to remain.
        assertTrue(first.exists() || second.exists());
    }

    @Test
    public void aFailedHandOverAfterAGoodOneIsReportedAsFailed() throws IOException {
        // The tips the other test showed are not held back here as repeats.
        AppDialogs.lastShownTimes.clear();
        MainActivity main = PersonalSettingsTest.mineTab();
        File dir = new File(MyApplication.firmwarePath);
        dir.mkdirs();
        File sent = write(new File(dir, "update_a.bin"));
        // The hand-over is an ACTION_SEND intent whose EXTRA_STREAM is a file URI to the written
        // file; the screen receives it nested under the "receive_file_intent" extra.
        Intent good = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sent));
        ReceiveFileActivity files = ShareDevicesTest.start(ReceiveFileActivity.class,
                new Intent(main, ReceiveFileActivity.class).putExtra("receive_file_intent", good));
        assertEquals(FunSDK.TS("TR_Receive_File_Success_Tip"), shownTip());

        // The screen is opened again with no file handed over.
        files.onNewIntent(new Intent(main, ReceiveFileActivity.class));
        // onNewIntent is called directly on the open screen, and the loop is run idle before the
        // new tip is read.
        ShareDevicesTest.idle();
        assertEquals(FunSDK.TS("TR_Receive_File_Failed_Tip"), shownTip());
    }

    static String shownTip() {
        // Reads the tip of the most recently shown dialog; with no dialog it throws a
        // NullPointerException instead of failing an assertion.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip)).getText().toString();
    }

    /**
     * Writes three bytes, replacing any existing content, and returns the same File so the call
     * can be chained.
     */
    static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
