/*
 * Robolectric tests that drive the local settings tab of a newly registered and logged-in account.
 * mineTab logs in and switches to the tab, and open taps one of the tab's rows and builds
 * whichever activity the main screen started. Each test then checks what that screen toasts, shows
 * or loads. A setting is checked for persistence by finishing its screen and opening the same row
 * again, so the value has to come back from stored state. webDialog and untimed help compare web
 * dialogs, and the voice assistant tests point the shared ApiClient at LinkServer and watch
 * PreferenceHelper keys for the binding state.
 */
package com.sydevia.activity.localset;

import com.sydevia.devset.support.CamSet;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;


import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.ListSelectItem;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.devset.support.Consent;

import app.util.PermissionUtils;
import common.PreferenceHelper;

import java.time.Duration;

import org.junit.After;
import com.lib.LinkServer;
import http.ApiRetrofitBuilder;
import ip.ApiConverterFactory;
import okhttp3.HttpUrl;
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

/** The local settings tab's own screens: personal settings and tools, the help, customer service, feedback, about, contact and voice assistant pages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        // JUnit runs this after each test, even a failed one, so the cleanup in
        // ShareDevicesTest.closeAll happens every time.
        ShareDevicesTest.closeAll();
    }

    /** A new account logged in, on its main screen's local settings tab. */
    public static MainActivity mineTab() {
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("me"), "secret123");
        // This tap puts the local settings fragment into main_content, which open() later casts to
        // LocalSettingFragment; calling open() before this would fail that cast.
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        return main;
    }

    /** Clicks a row of the local settings tab and returns the started screen. */
    public static <T extends android.app.Activity> T open(MainActivity main, int rowId, Class<T> type) {
        LocalSettingFragment mine = (LocalSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Moves the clock on 600 ms before every row tap, so taps made one after another in a test
        // are at least that far apart on the clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(mine.getView().findViewById(rowId));
        // getNextStartedActivity pops the intent that this tap recorded, so each call of open()
        // consumes exactly the screen it caused.
        return ShareDevicesTest.start(type, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nickNameChangedReadsBackAndEmptyOneIsRefused() {
        MainActivity main = mineTab();
        PersonalSettingActivity settings = open(main, R.id.personal_set, PersonalSettingActivity.class);

        CamSet.tap(settings.nickNameItem);
        idle();
        // A nickname of only spaces counts as empty and is refused with a toast.
        CamSet.type(settings.editTextDialog.editText, "   ");
        CamSet.tap(settings.editTextDialog.confirmButton);
        idle();
        // The refusal text is the translated TR_nickName_null pattern formatted with 32, so the
        // expected text is built the same way instead of being written out.
        assertEquals(String.format(FunSDK.TS("TR_nickName_null"), 32), ShadowToast.getTextOfLatestToast());

        CamSet.tap(settings.nickNameItem);
        idle();
        CamSet.type(settings.editTextDialog.editText, "Garden keeper");
        CamSet.tap(settings.editTextDialog.confirmButton);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Finishing before reopening means the second screen cannot simply show the first one's
        // in-memory value.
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
        // Expects the switch state to be 0 or 1, so 1 - before is the other state: 0 becomes 1,
        // and 1 becomes 0.
        assertEquals(1 - before, tools.autoBrightItem.getSwitchState());
        tools.finish();

        PersonalToolsActivity again = open(main, R.id.personal_tools, PersonalToolsActivity.class);
        // A fresh screen shows the flipped state only if the tap stored it.
        assertEquals(1 - before, again.autoBrightItem.getSwitchState());
    }

    @Test
    public void helpAndFeedbackPagesLoadTheirUrls() {
        // The local settings tab shows its help row (the manifest's SUPPORT_HELP).
        MainActivity main = mineTab();
        HelpWebActivity help = open(main, R.id.personal_help, HelpWebActivity.class);
        // The expected help address carries lan=en, an empty os value and the app's package name
        // as appType.
        assertEquals("https://appbook.example?lan=en&os=&appType=" + help.getPackageName(),
                shadowOf(help.webView).getLastLoadedUrl());

        // The feedback row opens the customer service screen flagged as a help page, and it loads
        // the same help address.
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
        // The test fixes only the start and the end of the address; whatever lies between them is
        // not compared.
        String url = shadowOf(feedback.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app-support.example/h5/index.html#/?lang="));
        assertTrue(url, url.endsWith("&color=#00a2ea&pathName=home"));
    }

    /** The web page dialog that the screen shows under the tag, once shown. */
    static WebViewDlg webDialog(androidx.fragment.app.FragmentActivity screen, String tag) {
        // Idles first so that a dialog shown through posted work is attached before the lookup.
        idle();
        WebViewDlg dialog = (WebViewDlg) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Checks for null before isShowing, so a missing dialog fails the assertion instead of
        // throwing a NullPointerException.
        assertTrue(tag + " is shown", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void aboutPageShowsTheVersionAndOpensTheAgreements() {
        AboutAppActivity about = open(mineTab(), R.id.personal_about, AboutAppActivity.class);
        ListSelectItem version = about.findViewById(R.id.about_app_version);
        assertTrue(version.getRightView().isShown());
        // The right side of the version row must be visible and show the app's version name, here
        // 1.0.
        assertEquals("1.0", version.getRightText());
        CamSet.tap(about.findViewById(R.id.about_service_agreement));
        // Both addresses carry a tm= value taken when each one is built, so they are compared with
        // that value removed.
        assertEquals(untimed(PermissionUtils.getUserProtocolUrl(about)), untimed(webDialog(about, "Service_Agreement").url));
        CamSet.tap(about.findViewById(R.id.about_privacy_policy));
        assertEquals(untimed(PermissionUtils.getPrivacyPolicyUrl(about)), untimed(webDialog(about, "Privacy_Policy").url));
    }

    /** The page address without the time it was asked at (tm=). */
    private static String untimed(String url) {
        // Blanks only the digits after tm=, for example "a?tm=12345&x=1" becomes "a?tm=&x=1"; an
        // address without tm= comes back unchanged.
        return url.replaceAll("tm=\\d+", "tm=");
    }

    @Test
    public void contactUsShowsTheCustomerServicePage() {
        ContactUsActivity contact = open(mineTab(), R.id.contact_us, ContactUsActivity.class);
        assertTrue(contact.findViewById(R.id.contact_us_title).isShown());
        assertEquals("https://appbook.example?lan=en&os=&appType=" + contact.getPackageName(),
                shadowOf(contact.webFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void voiceAssistantRowShowsWhatTheLinkServiceAnswersAndTheLinkingPageReports() {
        app.util.ApiClient link = app.util.ApiClient.getInstance();
        // Rebuilds the singleton's retrofit with the same base URL, but its HTTP client is routed
        // by LinkServer for that host, so link-service calls reach the test server.
        link.retrofit = new ApiRetrofitBuilder.RetrofitBuilder().baseUrl(app.util.ApiClient.SERVER_URL)
                .client(LinkServer.route(link.createHttpClient(), HttpUrl.get(app.util.ApiClient.SERVER_URL).host()))
                .addConverterFactory(ApiConverterFactory.create()).build();
        // Empties the client's service cache before the login, so the cache starts this test with
        // nothing in it.
        link.serviceCache.clear();
        PreferenceHelper prefs = PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext());
        String email = ShareDevicesTest.unique("voice");
        MainActivity main = ShareDevicesTest.registerAndLogin(email, "secret123");
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();

        // A new account is linked to no assistant, whatever the device-sync cache holds after the login.
        ThirdServiceActivity voice = open(main, R.id.il_third_voice_service, ThirdServiceActivity.class);
        // The default is true, so the wait goes on until the screen actually stores false for
        // alexa_is_binding.
        CamSet.idleUntil(() -> !prefs.getBoolean("alexa_is_binding", true));
        assertTrue(voice.alexaItem.getRightView().isShown());
        assertEquals(FunSDK.TS("TR_Bind"), voice.alexaItem.getRightText());
        voice.finish();

        // Linked in the assistant's app, the account reads bound.
        LinkServer.link(email);
        ThirdServiceActivity again = open(main, R.id.il_third_voice_service, ThirdServiceActivity.class);
        // Here the default is false, so the wait ends only once the screen stores true for the
        // now-linked account.
        CamSet.idleUntil(() -> prefs.getBoolean("alexa_is_binding", false));
        assertEquals(FunSDK.TS("bindingSuccess"), again.alexaItem.getRightText());

        // The linking page still changes the row.
        CamSet.tap(again.alexaItem);
        WebViewDlg page = webDialog(again, "Third_Service_Link");
        assertEquals(ThirdServiceActivity.ALEXA_LINK_URL, page.url);
        // A status of 2 for alexa turns the row back to TR_Bind, and a status of 1 turns it to
        // bindingSuccess, with idle() letting the row update in between.
        page.notifyBindThirdIotStatus("{\"thirdApp\":\"alexa\",\"status\":2}");
        idle();
        assertEquals(FunSDK.TS("TR_Bind"), again.alexaItem.getRightText());
        page.notifyBindThirdIotStatus("{\"thirdApp\":\"alexa\",\"status\":1}");
        idle();
        assertEquals(FunSDK.TS("bindingSuccess"), again.alexaItem.getRightText());
    }

    @Test
    public void alexaCodeBroughtBackOpensTheLinkingPageWithIt() {
        // The Alexa app has just handed back its authorization code: the device list opens the voice assistants with it.
        PreferenceHelper prefs = PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext());
        // A stored code with a current timestamp makes the login open the voice assistant screen
        // by itself, with no tap on the tab.
        prefs.putString("alexa_temp_author_code", "c0de");
        prefs.putLong("alexa_temp_timestamp", System.currentTimeMillis());
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("me"), "secret123");
        ThirdServiceActivity voice = ShareDevicesTest.start(ThirdServiceActivity.class, shadowOf(main).getNextStartedActivity());
        // The code is appended as ?code= to the linking address.
        assertEquals(ThirdServiceActivity.ALEXA_LINK_URL + "?code=c0de", webDialog(voice, "Third_Service_Link").url);
        // The stored code is used up: read with an empty default, nothing is left under its key.
        assertEquals("", prefs.getString("alexa_temp_author_code", ""));
    }
}
