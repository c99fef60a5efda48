package com.sydevia.devset.support;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.util.PermissionUtils;

/** The user's privacy consent, forgotten after each test: the preference store outlives each test's Application. */
public final class Consent extends ExternalResource {

    private final Runnable give;

    private Consent(Runnable give) {
        this.give = give;
    }

    /** A new user starts the program and accepts the privacy dialog: the app sets up its folders. */
    public static Consent inDialog() {
        return new Consent(() -> {
            Robolectric.buildActivity(LoginPageActivity.class, new Intent()).setup();
            CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
            CamSet.idle();
        });
    }

    /** The user accepted the privacy dialog at an earlier start, which set the app's folders up. */
    public static Consent earlier() {
        return new Consent(() -> {
            PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), true);
            MyApplication.getInstance().initializeApp();
        });
    }

    /** The test gives it itself (a login helper accepts the dialog). */
    public static Consent inTest() {
        return new Consent(() -> { });
    }

    @Override
    protected void before() {
        give.run();
    }

    @Override
    protected void after() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }
}
