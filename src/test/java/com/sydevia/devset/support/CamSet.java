package com.sydevia.devset.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Camera settings tests: a device added as the login reply adds it, and screens started as their callers start them. */
public final class CamSet {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private CamSet() {
    }

    /** Adds a new device (its own serial) of the given type as the current one and returns its serial. */
    public static String addDevice(int type) {
        return addDevice(String.format("c0ffee%010x", COUNT.incrementAndGet() + System.nanoTime() % 100000 * 1000), "Garden", type, false);
    }

    /** Adds the given device as the current one; online: as the server's state answer marks it. */
    public static String addDevice(String sn, String name, int type, boolean online) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, name);
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = type;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = online;
        DataCenter.getInstance().setCurrentDeviceId(sn);
        idle();
        return sn;
    }

    public static String addDevice() {
        return addDevice(0);
    }

    /** Puts a config on the device as the device itself holds it. */
    public static void devConfig(String sn, String name, String json, int channel) {
        FunSDK.DevSetConfigByJson(0, sn, name, json, channel, 8000, 0);
        idle();
    }

    /** Gives the stand-in device the password its owner set on it. */
    public static void devicePassword(String sn, String pwd) {
        try {
            java.lang.reflect.Field f = FunSDK.class.getDeclaredField("devices");
            f.setAccessible(true);
            Object d = ((java.util.Map<?, ?>) f.get(null)).get(sn);
            java.lang.reflect.Field p = d.getClass().getDeclaredField("pwd");
            p.setAccessible(true);
            p.set(d, pwd);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view as a user can: only one that is shown on the screen and has a size a finger can hit. */
    public static void tap(android.view.View view) {
        if (!view.isShown()) {
            throw new AssertionError("a user can't see " + view + " to tap it");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a user can't hit " + view + ": it is " + view.getWidth() + " x " + view.getHeight() + " px");
        }
        view.performClick();
        idle();
    }

    /** A finger's taps (down, then up) in the middle of a view, sent to the screen as a phone does; then the finger waits. */
    public static void touch(android.view.View view, int taps) {
        if (!view.isShown() || view.getWidth() == 0) {
            throw new AssertionError("a user can't touch " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        android.view.View screen = view.getRootView();
        for (int i = 0; i < taps; i++) {
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        idle();
    }

    /** One touch of a finger at (x, y) in a view, sent to the screen as a phone does. */
    static void touchAt(android.view.View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }

    /**
     * A finger's drag 400 px right, never quite level, from (x, y) in a video, sent to the screen:
     * the device is told to turn channel 0 right (3) and, lifted, to stop.
     */
    public static void dragRightTurnsChannel0(android.view.View video, String sn, float x, float y) {
        touchAt(video, MotionEvent.ACTION_DOWN, x, y);
        touchAt(video, MotionEvent.ACTION_MOVE, x + 400, y + 10);
        assertNotNull("the device is told", FunSDK.ptzCommands.get(sn));
        assertArrayEquals("channel 0 starts turning right", new int[]{0, 3, 0}, Arrays.copyOf(FunSDK.ptzCommands.get(sn), 3));
        touchAt(video, MotionEvent.ACTION_UP, x + 400, y + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals("lifted, it stops", new int[]{0, 3, 1}, Arrays.copyOf(FunSDK.ptzCommands.get(sn), 3));
    }

    /** Shows the settings menu's hidden rows as a user does: quick taps on the page background. */
    public static void tapBackground(Activity menu) {
        for (int i = 0; i < 11; i++) {
            tap(menu.findViewById(com.cz.czeye.R.id.layoutRoot));
        }
    }

    /** Types into a field as a user can: only one that is shown on the screen. */
    public static void type(android.widget.TextView field, CharSequence text) {
        if (!field.isShown()) {
            throw new AssertionError("a user can't see " + field + " to type into it");
        }
        field.setText(text);
    }

    public static void idle() {
        idle(5);
    }

    /**
     * Waits out the app's repeat-click checks, which keep the wall clock: ClickDebouncer (500 ms a view) and
     * DeviceUtils.isFastClick (800 ms for any view), so a tap soon after an earlier test's is not dropped.
     */
    public static void waitOutClickChecks() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until work done on other threads, handed back on it, is done. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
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

    /** Lets the click debouncer take the next click. */
    public static void later() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        idle();
    }

    /**
     * Starts the program as its launcher icon does: the manifest's launcher (the welcome page), then the
     * login page that it opens; returns the login page, which shows the privacy dialog to a new user.
     */
    public static org.robolectric.android.controller.ActivityController<com.sydevia.activity.account.LoginPageActivity> launch() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(com.sydevia.activity.welcome.view.WelcomePageActivity.class, icon).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next == null || !com.sydevia.activity.account.LoginPageActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the launcher opens the login page, not " + next);
        }
        org.robolectric.android.controller.ActivityController<com.sydevia.activity.account.LoginPageActivity> login =
                Robolectric.buildActivity(com.sydevia.activity.account.LoginPageActivity.class, next).setup();
        idle();
        return login;
    }

    /** Accepts the privacy dialog where it is shown (a new user's first start). */
    public static void agreePrivacy() {
        android.app.Dialog privacy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing() && privacy.findViewById(com.cz.czeye.R.id.rl_dialog_positive) != null) {
            tap(privacy.findViewById(com.cz.czeye.R.id.rl_dialog_positive));
        }
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the given one started for a result, checking its class. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> cls) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null || !cls.getName().equals(started.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " to be started for a result");
        }
        return open(cls, started.intent);
    }

    /** Hands the result of the finished screen (started with nextForResult) back to its caller, as the system does. */
    public static void returnResult(Activity from, Activity started) {
        if (!started.isFinishing()) {
            throw new AssertionError(started.getClass().getName() + " did not finish");
        }
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** Starts the screen the given one asked to start, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " to be started, was " + intent);
        }
        return open(cls, intent);
    }
}
