package com.sydevia.activity.localset;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.util.AppConfig;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.devset.support.Consent;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local settings tab's own screens: personal settings and tools, the help, customer service and feedback pages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        ShareDevicesTest.closeAll();
        ApplicationProvider.getApplicationContext().getSharedPreferences(AppConfig.CFG_FILE, 0).edit().remove("SUPPORT_HELP").commit();
    }

    /** A new account logged in, on its main screen's local settings tab. */
    public static MainActivity mineTab() {
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("me"), "secret123");
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        return main;
    }

    /** Clicks a row of the local settings tab and returns the started screen. */
    public static <T extends android.app.Activity> T open(MainActivity main, int rowId, Class<T> type) {
        LocalSettingFragment mine = (LocalSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(mine.getView().findViewById(rowId));
        return ShareDevicesTest.start(type, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nickNameChangedReadsBackAndEmptyOneIsRefused() {
        MainActivity main = mineTab();
        PersonalSettingActivity settings = open(main, R.id.personal_set, PersonalSettingActivity.class);

        CamSet.tap(settings.nickNameItem);
        idle();
        CamSet.type(settings.editTextDialog.editText, "   ");
        CamSet.tap(settings.editTextDialog.confirmButton);
        idle();
        assertEquals(String.format(FunSDK.TS("TR_nickName_null"), 32), ShadowToast.getTextOfLatestToast());

        CamSet.tap(settings.nickNameItem);
        idle();
        CamSet.type(settings.editTextDialog.editText, "Garden keeper");
        CamSet.tap(settings.editTextDialog.confirmButton);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        settings.finish();

        // Opened again, the screen reads the nickname back from the account's user info.
        PersonalSettingActivity again = open(main, R.id.personal_set, PersonalSettingActivity.class);
        assertEquals("Garden keeper", again.nickNameItem.getRightText());
    }

    @Test
    public void toolsSwitchChangedReadsBack() {
        MainActivity main = mineTab();
        PersonalToolsActivity tools = open(main, R.id.personal_tools, PersonalToolsActivity.class);
        int before = tools.autoBrightItem.getSwitchState();
        CamSet.tap(tools.autoBrightItem);
        assertEquals(1 - before, tools.autoBrightItem.getSwitchState());
        tools.finish();

        PersonalToolsActivity again = open(main, R.id.personal_tools, PersonalToolsActivity.class);
        assertEquals(1 - before, again.autoBrightItem.getSwitchState());
    }

    @Test
    public void helpAndFeedbackPagesLoadTheirUrls() {
        // A build with help: the local settings tab shows its help row.
        ApplicationProvider.getApplicationContext().getSharedPreferences(AppConfig.CFG_FILE, 0).edit().putBoolean("SUPPORT_HELP", true).commit();
        MainActivity main = mineTab();
        HelpWebActivity help = open(main, R.id.personal_help, HelpWebActivity.class);
        assertEquals("https://appbook.example?lan=en&os=&appType=" + help.getPackageName(),
                shadowOf(help.webView).getLastLoadedUrl());

        CustomServiceWebViewActivity service = open(main, R.id.personal_feedback, CustomServiceWebViewActivity.class);
        assertTrue(service.getIntent().getBooleanExtra("isHelpPage", false));
        assertEquals("https://appbook.example?lan=en&os=&appType=" + help.getPackageName(),
                shadowOf(service.webFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackPageLoadsItsUrl() {
        // Nothing in the code opens the feedback page; it is started as its manifest entry allows.
        FeedbackWebViewActivity feedback = ShareDevicesTest.start(FeedbackWebViewActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FeedbackWebViewActivity.class));
        String url = shadowOf(feedback.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-support.example/h5/index.html#/?lang="));
        assertTrue(url, url.endsWith("&color=#00a2ea&pathName=home"));
    }
}
