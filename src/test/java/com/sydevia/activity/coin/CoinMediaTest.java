package com.sydevia.activity.coin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.localset.PersonalSettingsTest;
import com.sydevia.base.BaseH5Activity;
import com.cz.czeye.R;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import app.util.PermissionUtils;
import records.AlarmRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share-a-video coin task's album: the phone's snapshots in a screen of their own, already
 * in select mode so the user picks what to share, with a back button; the coin tasks' page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinMediaTest {

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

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
        String sn = String.format(Locale.ENGLISH, "%016x", now);
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "coin%d@example.com", now), sn,
                String.format(Locale.ENGLISH, "%016x", now + 1));
        String path = new File(MyApplication.buildRecordPath(sn), sn + "_" + System.currentTimeMillis() + ".jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        // The local settings tab's welfare row opens the coin tasks' page; its share-a-video task
        // (type 1, as the page's script hands it over) opens the album.
        main.findViewById(R.id.tab_mine).performClick();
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
        for (int i = 0; i < 100 && !listed(media, path); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(listed(media, path));
        assertTrue(media.pictureAdapter.isEditable());
        assertEquals(View.VISIBLE, media.bottomBar.getVisibility());

        // Its back button closes it.
        media.titleBar.getLeftBtn().performClick();
        assertTrue(album.isFinishing());
    }
}
