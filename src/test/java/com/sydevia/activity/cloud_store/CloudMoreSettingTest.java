/*
 * Checks the cloud disk's sync switch end to end. After login, ApiClient's HTTP client is replaced
 * by the one StorageServer.route returns, rebuilt with an OkHttp dispatcher whose executor posts
 * work to the main looper, so requests run only while the test idles that looper. The test walks
 * from the Cloud tab's store page to the upload records, then opens the more settings from their
 * title bar. It waits for the view model's switch state and compares the switch with the account's
 * is_sync value on the server. The static client is cleared after each test.
 */
package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;


import com.lib.StorageServer;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud.CloudTabTest;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.devset.support.Consent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The cloud disk's more settings, as the upload records' title bar opens them: the sync switch shows
 * the account's setting on the storage server (the stand-in on this machine), and a tap changes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMoreSettingTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        // ApiClient.httpClient is static, so clearing it keeps the routed client out of the tests
        // that run later.
        ApiClient.httpClient = null;
    }

    /** On a device Retrofit hands the results to the main thread: here the calls run from the main looper. */
    static final AbstractExecutorService MAIN = new AbstractExecutorService() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    };

    /**
     * Idles the main looper up to 50 times and stops early once the condition holds, then idles
     * once more so work posted by the last step also runs. It never fails by itself; callers
     * assert the condition afterwards.
     */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CloudMoreSettingActivity open(UploadRecordActivity records) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(records.getBinding().titleBar.rightText);
        // getNextStartedActivity consumes the recorded intent, so each call to open needs its own
        // tap.
        Intent toSettings = shadowOf(records).getNextStartedActivity();
        assertEquals(CloudMoreSettingActivity.class.getName(), toSettings.getComponent().getClassName());
        return Robolectric.buildActivity(CloudMoreSettingActivity.class, toSettings).setup().get();
    }

    @Test
    public void syncSwitchShowsAndChangesTheAccountsSettingOnTheServer() {
        long now = System.nanoTime();
        // The account email and both device serials are built from nanoTime, with each serial
        // formatted as 16 hex digits, so every run logs in under a name no earlier run used.
        MainActivity main = MainScreenTest.loginWithDevices(String.format(Locale.ENGLISH, "sync%d@example.com", now),
                String.format(Locale.ENGLISH, "%016x", now), String.format(Locale.ENGLISH, "%016x", now + 1));
        ApiClient.httpClient = StorageServer.route(ApiClient.getHttpClient()).newBuilder()
                .dispatcher(new Dispatcher(MAIN)).build();
        String uid = DataCenter.getUserId();
        // The server's settings are looked up by this id below, so it must be known before the
        // screens are opened.
        assertFalse(uid.isEmpty());

        CloudWebActivity page = CloudTabTest.storePageFromCloudTab(main);
        ((H5CloudStoreFragment) page.fragment).toUploadRecord();
        // toUploadRecord starts the record screen; one idle lets any posted start run before the
        // intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toRecords = shadowOf(page).getNextStartedActivity();
        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class, toRecords).setup().get();

        // A new account does not sync: the switch reads so from the server.
        CloudMoreSettingActivity settings = open(records);
        // The switch state stays null until the server has answered, so the wait ends on the first
        // non-null value.
        idleUntil(() -> settings.getViewModel().getSwitchState().getValue() != null);
        assertEquals(0, StorageServer.user(uid).getIntValue("is_sync"));
        assertFalse(settings.getBinding().switchIcon.isSelected());

        // A tap turns syncing on, on the server too.
        tap(settings.getBinding().switchIcon);
        idleUntil(() -> settings.getBinding().switchIcon.isSelected());
        assertTrue(settings.getBinding().switchIcon.isSelected());
        assertEquals(1, StorageServer.user(uid).getIntValue("is_sync"));
        // The change also reaches the CloudInfoHolder's cloud info, not only the server and the
        // view.
        assertTrue(CloudInfoHolder.cloudInfo.syncIs());

        // Opened again, the screen shows the stored setting.
        settings.finish();
        CloudMoreSettingActivity again = open(records);
        idleUntil(() -> again.getViewModel().getSwitchState().getValue() != null);
        assertTrue(again.getBinding().switchIcon.isSelected());
    }
}
