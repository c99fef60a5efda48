/*
 * Starts the app under Robolectric and follows a new user from the launcher entry to a started
 * main screen. It first checks the Application class and the launcher component. It then registers
 * the account that is typed later and routes ApiClient's shared HTTP client through
 * ShareServer.route. The login page is walked through the privacy dialog, the form check and the
 * login tap. Two static helpers only report on the page: collectTexts gathers the visible text for
 * printing, and screenshot lays out the window at a fixed size and saves it. NATIVE graphics mode
 * is what gives the drawn bitmap real pixels.
 */
package com.sydevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.ShareServer;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a phone would: the manifest's Application, then its launcher activity (the
 * welcome page), which opens the login page. A new user agrees to the privacy dialog, sees the login
 * form and logs in. The README's start command runs this class: it prints the text of the login
 * page's views and writes a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @Test
    public void newUserAgreesSeesTheLoginFormAndLogsIn() throws Exception {
        // The Robolectric application context is the instance of the manifest's Application class,
        // so the type check proves that the manifest entry was loaded.
        Context app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof MyApplication);
        // The launch intent is resolved from the manifest's launcher filter; if there is none it
        // is null, and the next line throws instead of failing an assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomePageActivity.class.getName(), launch.getComponent().getClassName());
        // Registers the same account and password that are typed into the form below, before any
        // screen exists.
        FunSDK.SysSendEmailLinkToRegisterUser(0, "eve@example.com", "secret123", 0);
        // The client is swapped before the login page is launched, so the requests its screens
        // make use the routed client rather than the default one.
        ApiClient.httpClient = ShareServer.route(ApiClient.getHttpClient());

        // The launcher opens the login page, which shows the privacy dialog to a new user.
        LoginPageActivity login = CamSet.launch().get();
        // getLatestDialog gives null when no dialog was shown, which is why the assertion checks
        // for null before isShowing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog is shown", privacy != null && privacy.isShowing());
        // Its Agree word sits on the area that takes the tap.
        TextView agree = privacy.findViewById(R.id.tv_dialog_positive);
        assertEquals(FunSDK.TS("Agree"), agree.getText().toString());
        // The tap below goes to rl_dialog_positive, not to the label, so the label must be shown
        // and sit directly inside that area.
        assertTrue(agree.isShown() && agree.getParent() == privacy.findViewById(R.id.rl_dialog_positive));
        CamSet.tap(privacy.findViewById(R.id.rl_dialog_positive));
        // Once agreed, the caps server's answer shows the other logins it offers (LINE).
        CamSet.idleUntil(() -> login.findViewById(R.id.line_login).isShown());
        assertTrue("the LINE login is shown", login.findViewById(R.id.line_login).isShown());

        // android.R.id.content holds only the activity's own layout, so the window decor is left
        // out of the printed texts.
        View content = login.findViewById(android.R.id.content);
        List<String> texts = new ArrayList<>();
        collectTexts(content, texts);
        System.out.println("Screen: " + login.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // Taken before any tap, so the image shows the untouched form; FileOutputStream throws if
        // the target directory is missing.
        screenshot(login, new File("target/start-screen.png"));
        // The resource entry name in each message tells which of the five form views was not
        // shown.
        for (int id : new int[]{R.id.login_page_username, R.id.password, R.id.login_page_btn_login,
                R.id.bc_agree_privacy_agreement, R.id.tv_agree_privacy_agreement}) {
            assertTrue(login.getResources().getResourceEntryName(id) + " is shown", login.findViewById(id).isShown());
        }

        // Ticks the agreement box, fills both fields with the account registered above, then taps
        // login.
        CamSet.tap(login.findViewById(R.id.bc_agree_privacy_agreement));
        CamSet.type(login.findViewById(R.id.login_page_username), "eve@example.com");
        CamSet.type(login.findViewById(R.id.password), "secret123");
        CamSet.tap(login.findViewById(R.id.login_page_btn_login));
        // peekNextStartedActivity looks without removing, so it can be polled in the wait;
        // getNextStartedActivity then takes the intent off the queue.
        CamSet.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertNotNull("the login opens the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Measures the decor view at exactly 1080 by 1920 and lays it out at that size, and the bitmap
     * has the same bounds, so the draw covers all of it; PNG is lossless, so the quality value 100
     * has no effect.
     */
    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks depth first, parent before children; a view that is INVISIBLE, GONE or null is skipped
     * together with its subtree. A TextView (buttons and edit fields included) adds its text, or
     * its hint only when the text is empty, each prefixed with the view's simple class name, so an
     * empty EditText with hint "Password" adds "EditText (hint): Password".
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null && hint.length() > 0) {
                texts.add(view.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
