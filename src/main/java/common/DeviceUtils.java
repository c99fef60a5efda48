/*
 * Static helpers that the app's screens call for screen and unit math, app and storage facts,
 * input checks, device names and login data, Wi-Fi key handling, text and size formatting,
 * bitmaps, QR codes and a 1-bit dot rendering of views. Many public methods only forward to one
 * core method, such as dpToPx, isEmpty, isValidSn, saveLoginInfo, formatSn or matchesPhoneRule, so
 * a change to a core method changes every caller of its aliases. Mutable state lives in three
 * static fields: the click time, the per-device local-login flags and the cloud-page switch. Other
 * state is kept outside the class, in the preferences through PreferenceHelper and in DataCenter.
 * Ids and signatures are built by md5, which turns a string into 32 lowercase hex digits.
 */
package common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lib.FunSDK;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import bytes.ByteUtils;

/**
 * Helpers about the phone, the app and the devices: screen sizes and unit conversion, app
 * version and paths, input checks (serial numbers, e-mail, phone numbers), device login data
 * kept by the SDK and device ids kept in the preferences, bitmaps and QR codes.
 */
public class DeviceUtils {

    /**
     * Sixteen letters or digits, optionally followed by four more, so a 16- or 20-character id
     * matches and an 18-character one does not. Case is not checked here; formatSn upper-cases for
     * display.
     */
    private static final Pattern SN = Pattern.compile("^[0-9a-zA-Z]{16}([0-9a-zA-Z]{4})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * An optional leading plus and 5 to 15 digits; spaces, dashes or brackets make the match fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");
    /**
     * One or more ASCII digits, so the empty string does not match.
     */
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
    /**
     * An optional minus, then digits, then an optional fraction with at least one digit: -12.5 and
     * 7 match, while 1., .5 and +3 do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");
    /**
     * Prefix joined with a device serial number to form the preference key for its pid.
     */
    private static final String KEY_PID = "device_pid_";
    /**
     * Prefix for the preference key of a device's OEM id; the serial number is appended with no
     * separator.
     */
    private static final String KEY_OEM_ID = "DEV_MFRS_OEM_ID";
    /**
     * Preference key of the per-install id that getDeviceId creates on first use.
     */
    private static final String KEY_INSTALL_ID = "app_install_id";
    /**
     * Base of the scanned-code requests built by buildRequestUrl and getVerifyCodeUrl.
     */
    private static final String QR_HOST = "https://config.example";
    /**
     * Default window for the no-argument click checks: a second tap within 800 ms of the last
     * accepted one counts as too fast.
     */
    private static final long FAST_CLICK_MS = 800L;

    /** Which cloud purchase pages the app opens: the web ones (true) or the older native ones. */
    public static boolean newCloudWeb = true;

    /**
     * Time in milliseconds of the last accepted click, shared by every click check whatever
     * interval it was called with. It starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    // ---- units and screen ----

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same result as dpToPx(context, dp). The aliases that follow all forward there, whatever
     * their argument order.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float toPx(Context context, float dp) {
        // Unlike dpToPx this keeps the fraction, so 10 dp at density 2.75 gives 27.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, float px) {
        // Inverse of dpToPx with the same half-up rounding for positive values: 28 px at density
        // 2.75 is about 10.18 dp, which rounds to 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        // Scaled by the user's font-size setting as well as by density, so the result changes when
        // the system font size changes.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The shorter side of the screen. */
    public static int getScreenSize(Context context) {
        // Taking the minimum gives the same value in portrait and landscape, since widthPixels and
        // heightPixels swap on rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the next line turns
        // that into a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The system brightness setting, 0 to 255. */
    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Used when the setting has never been written; 125 lies near the middle of the 0-255
            // range.
            return 125;
        }
    }

    /**
     * getBrightness and getScreenBrightness both just forward to getSystemBrightness.
     */
    public static int getBrightness(Context context) {
        return getSystemBrightness(context);
    }

    public static int getScreenBrightness(Context context) {
        return getSystemBrightness(context);
    }

    // ---- app ----

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for no extra package data, since the callers only read versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure yields null, which getVersionName maps to an empty string and
            // getVersionCode maps to 0.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // loadLabel resolves the label resource for the current configuration, so the name can
        // follow the phone's language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppBuild(Context context) {
        return getVersionCode(context);
    }

    /** Query value the app-capability requests send: the package name. */
    public static String getRequestParam(Context context) {
        return context.getPackageName();
    }

    public static String getUserAgent(Context context) {
        try {
            // When the WebView call throws a RuntimeException, the JVM's http.agent property is
            // used instead, or an empty string if it is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }

    /** "package version" for log lines. */
    public static String getLogPrefix(Context context) {
        // Example: package pkg.app at version 2.1.0 gives "pkg.app 2.1.0"; with no version the
        // result ends in a trailing space.
        return context.getPackageName() + " " + getVersionName(context);
    }

    /** An id made once per install and kept in the preferences. */
    public static String getDeviceId(Context context) {
        // Read before write, so the stored id wins and the value stays the same across launches
        // until the app's preferences are cleared.
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String id = prefs.getString(KEY_INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its four dashes is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.putString(KEY_INSTALL_ID, id);
        }
        return id;
    }

    /** Token the alarm push service links the account with: derived from install, user and password. */
    public static String getPushToken(Context context, String userName, String password) {
        // The parts are joined with colons before hashing, so changing the install id, the user or
        // the password gives a new 32-digit token.
        return md5(getDeviceId(context) + ":" + userName + ":" + password);
    }

    public static String getCidOrMac() {
        // Falls back to the MD5 of Build.FINGERPRINT when getMacAddress returns an empty string.
        String mac = getMacAddress();
        return TextUtils.isEmpty(mac) ? md5(Build.FINGERPRINT) : mac;
    }

    public static String getAccessToken() {
        return DataCenter.getInstance().getAccessToken();
    }

    /** Request signature: MD5 of the access token and the current second. */
    public static String getSign() {
        // The time is counted in whole seconds, so signatures made within the same second are
        // equal.
        return md5(getAccessToken() + (System.currentTimeMillis() / 1000));
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Only the language code, such as "en", without the country.
        return locale.getLanguage();
    }

    public static String getLanguage(Context context) {
        // Reads the configuration of the given context, which can differ from Locale.getDefault()
        // when the app sets its own locale.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        // Example: English in the United States gives "en-US", and a locale with no country gives
        // "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName exists from API 28 on; the main process has the package name
        // as its process name.
        if (Build.VERSION.SDK_INT >= 28) {
            return context.getPackageName().equals(android.app.Application.getProcessName());
        }
        // Before API 28 the check can't be made here, so every process counts as the main one.
        return true;
    }

    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        // Walks down the ContextWrapper chain until an Activity is found, so a themed or wrapped
        // context of a finishing activity is still judged by that activity.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            // Stops on a missing base or on a wrapper that returns itself, either of which would
            // otherwise loop forever.
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Application and service contexts have no finishing state, so they count as valid.
        return true;
    }

    public static boolean isActivityTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Only the first task that reports a top activity is compared and later tasks are not
            // checked, so the answer is about that task alone.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info != null && info.topActivity != null) {
                    return className.equals(info.topActivity.getClassName());
                }
            }
        } catch (RuntimeException e) {
            // getAppTasks and getTaskInfo can throw when a task goes away during the loop; the
            // error is printed and the result is false.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info == null) {
                    continue;
                }
                // Matches either end of the task's back stack, so an activity counts as running
                // when it is on top or at the root; activities between them are not seen.
                if ((info.topActivity != null && className.equals(info.topActivity.getClassName()))
                        || (info.baseActivity != null && className.equals(info.baseActivity.getClassName()))) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; from API 26 on the platform returns only the
        // caller's own services, which covers this app's own service.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // className must be the fully qualified service class name, compared exactly.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context, String className) {
        // The setting holds enabled listeners as flattened "package/class" component names
        // separated by colons, so the check looks for this app's package joined to the given class
        // name.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(context.getPackageName() + "/" + className);
    }

    /** Whether notifications of the app, and of the given channel if it exists, are on. */
    public static boolean isNotifyChannelEnabled(String channelId, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app-wide switch is checked first, because no channel can show anything while it is
        // off.
        if (nm == null || !nm.areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel that was never created counts as enabled; only one whose importance was
            // set to none is reported as off.
            NotificationChannel channel = nm.getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        // Before API 26 there are no channels, so the app-wide switch decides.
        return true;
    }

    public static boolean isFeatureEnabled(String channelId, Context context) {
        return isNotifyChannelEnabled(channelId, context);
    }

    public static void openPermissionSettings(Context context) {
        // Opens the app's details screen in system settings, where the user can change its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so a phone with network-only location reports it as enabled.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The Wi-Fi interface's hardware address, "" when it can't be read. */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is used; without one the loop ends and the result is
            // empty.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A null hardware address returns "" at once instead of trying other interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff keeps each byte in 0-255, so it prints as exactly two
                    // upper-case hex digits; bytes 0x0A and 0xF3 give "0A:F3".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void logStackTrace() {
        // A new Throwable records the stack at this call, so the log shows who called
        // logStackTrace.
        Log.d("DeviceUtils", Log.getStackTraceString(new Throwable()));
    }

    // ---- clicks ----

    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Example with the default 800 ms: taps at 1000, 1500 and 1900 ms are accepted, rejected
        // (500 is below 800) and accepted (900 ms after the last accepted one).
        boolean fast = now - lastClickTime < interval;
        if (!fast) {
            // Only an accepted click moves the time forward, so steady rapid tapping cannot keep
            // pushing the window on. The method is synchronized so the read and the write of the
            // shared field stay together.
            lastClickTime = now;
        }
        return fast;
    }

    public static boolean isFastClick() {
        // isFastClick(), isFastDoubleClick and isRapidClick all share lastClickTime, so a click
        // accepted by one of them makes the others report the next quick tap as fast.
        return isFastClick(FAST_CLICK_MS);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(FAST_CLICK_MS);
    }

    public static boolean isRapidClick(long interval) {
        return isFastClick(interval);
    }

    // ---- paths ----

    public static String getFilesDir(Context context) {
        // getFilesDir, getInternalRootPath and the two aliases that follow all give the same
        // private files folder.
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getInternalRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getInternalStoragePath(Context context) {
        return getInternalRootPath(context);
    }

    public static String getStoragePath(Context context) {
        return getInternalRootPath(context);
    }

    /** The app's own folder on external storage, internal storage when there is none. */
    public static String getExternalRootPath(Context context) {
        // getExternalFilesDir returns null when shared storage is not mounted, which is why there
        // is a fallback.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : getInternalRootPath(context);
    }

    public static String getExternalStoragePath(Context context) {
        return getExternalRootPath(context);
    }

    /** The shared storage root. */
    @SuppressWarnings("deprecation")
    public static String getPublicRootPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getCachePath(Context context) {
        // The external cache is used first, and the internal cache when external storage is not
        // available.
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public static String getCacheRoot(Context context) {
        return getCachePath(context);
    }

    public static boolean isValidPath(String path) {
        // Null or empty paths are rejected before the File is built; exists() is also true for
        // folders.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Content uris are asked for the MediaStore DATA column, which holds a file path for
            // media items.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the query gives no row or throws, the uri's own path part is returned instead.
        return uri.getPath();
    }

    // ---- text checks ----

    public static boolean isEmpty(String s) {
        // Only null and zero length count; text made only of whitespace is not empty here (see
        // isBlank).
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyStr(String s) {
        // This and the next five methods are equal to isEmpty; isNotEmpty, isStringNotEmpty,
        // isValidString and hasValue are its negation.
        return isEmpty(s);
    }

    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static boolean isStringEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyText(String s) {
        return isEmpty(s);
    }

    public static boolean isEmptyId(String s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isStringNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isValidString(String s) {
        return !isEmpty(s);
    }

    public static boolean hasValue(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim removes characters up to the space code, so two spaces or a tab count as blank
        // while a non-breaking space does not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Null-safe: two nulls are equal, but a null and a string are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isDigits(String s) {
        // Null gives false rather than throwing, and the pattern needs at least one digit.
        return s != null && DIGITS.matcher(s).matches();
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    public static boolean isValidNumber(String s) {
        return isNumeric(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isEmailValid(String s) {
        return isEmail(s);
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /** Checks the number against the region's rule (a regular expression); no rule accepts any number. */
    public static boolean matchesPhoneRule(String phone, String rule) {
        if (phone == null) {
            return false;
        }
        if (TextUtils.isEmpty(rule)) {
            // An empty rule, and a rule that fails to compile below, both fall back to the general
            // PHONE check.
            return isPhoneNumber(phone);
        }
        try {
            // matches() anchors both ends, so the whole number must fit the rule.
            return Pattern.compile(rule).matcher(phone).matches();
        } catch (RuntimeException e) {
            return isPhoneNumber(phone);
        }
    }

    public static boolean isPhoneMatchRule(String phone, String rule) {
        return matchesPhoneRule(phone, rule);
    }

    public static boolean isPhoneNumberMatch(String phone, String rule) {
        return matchesPhoneRule(phone, rule);
    }

    public static boolean isPhoneNumberValid(String phone, String rule) {
        return matchesPhoneRule(phone, rule);
    }

    public static boolean isIpAddress(String s) {
        return s != null && IP.matcher(s).matches();
    }

    /** Device passwords: 8 to 64 characters with letters and digits. */
    public static boolean isInvalidPassword(String pwd) {
        // Length is checked first: fewer than 8 or more than 64 characters is invalid before the
        // content is looked at.
        if (pwd == null || pwd.length() < 8 || pwd.length() > 64) {
            return true;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : pwd.toCharArray()) {
            // Character.isLetter accepts letters of any script, not only a-z; symbols count as
            // neither a letter nor a digit.
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        // Returns true when the password is not acceptable: "abc12345" gives false, while
        // "12345678" and "abcdefgh" give true.
        return !(letter && digit);
    }

    // ---- serial numbers ----

    public static boolean isValidSn(String sn) {
        // Null-safe; the length must be exactly 16 or 20 letters or digits.
        return sn != null && SN.matcher(sn).matches();
    }

    public static boolean isSnValid(String sn) {
        // isSnValid and the aliases after it give the same answer as isValidSn; isInvalidSn is its
        // negation.
        return isValidSn(sn);
    }

    public static boolean isSerialNumber(String sn) {
        return isValidSn(sn);
    }

    public static boolean isValidSerialNumber(String sn) {
        return isValidSn(sn);
    }

    public static boolean isValidDevId(String sn) {
        return isValidSn(sn);
    }

    public static boolean isValidDeviceId(String sn) {
        return isValidSn(sn);
    }

    public static boolean isSnSupported(String sn) {
        return isValidSn(sn);
    }

    public static boolean isInvalidSn(String sn) {
        return !isValidSn(sn);
    }

    /** The serial number as shown to the user, in upper case. */
    public static String formatSn(String sn) {
        // Locale.ROOT keeps the result the same on every phone; under a Turkish locale a
        // lower-case i would otherwise become a dotted capital.
        return sn == null ? "" : sn.toUpperCase(Locale.ROOT);
    }

    public static String formatDevSn(String sn) {
        // The aliases through getDeviceDisplayName all return formatSn's result.
        return formatSn(sn);
    }

    public static String formatDevId(String sn) {
        return formatSn(sn);
    }

    public static String formatSerialNo(String sn) {
        return formatSn(sn);
    }

    public static String formatSerialNumber(String sn) {
        return formatSn(sn);
    }

    public static String getDeviceDisplayName(String sn) {
        return formatSn(sn);
    }

    /** The device's name in the device list, or its serial number when it has none. */
    public static String getDeviceName(String devId) {
        // The device is looked up by its serial number through DataCenter, and its name byte field
        // is turned into text by ByteUtils.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        String name = info == null ? null : ByteUtils.bytesToString(info.st_1_Devname);
        // An unknown device or an empty name falls back to the serial number itself.
        return TextUtils.isEmpty(name) ? getDefaultDevName(devId) : name;
    }

    public static String getDeviceName(Context context, String devId) {
        return getDeviceName(devId);
    }

    public static String getDevName(String devId) {
        return getDeviceName(devId);
    }

    /** Name a new device gets: its serial number. */
    public static String getDefaultDevName(String devId) {
        return devId == null ? "" : devId;
    }

    public static String formatDevName(String name) {
        // Trims surrounding whitespace and turns null into an empty string; formatName does the
        // same.
        return name == null ? "" : name.trim();
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /** Account names carry a "country:" prefix for phone accounts; it is left out for display. */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        // Only the first colon splits the text: "86:12345" shows as "12345", and an account with
        // no colon is returned unchanged.
        int colon = account.indexOf(':');
        return colon >= 0 ? account.substring(colon + 1) : account;
    }

    public static String formatUserName(String name) {
        return formatAccount(name);
    }

    /** Shows the first and last character, stars between. */
    public static String maskText(String text) {
        if (text == null || text.length() <= 2) {
            // Texts of one or two characters become all stars; replaceAll with '.' does not match
            // line breaks, so they stay as they are.
            return text == null ? "" : text.replaceAll(".", "*");
        }
        // Example: "abcd" gives "a**d", so the length stays visible.
        StringBuilder sb = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < text.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(text.charAt(text.length() - 1)).toString();
    }

    /** A password for display: one star per character. */
    public static String toDisplayText(String text) {
        // Applies the same star rule as the short case of maskText to the whole text.
        return text == null ? "" : text.replaceAll(".", "*");
    }

    public static String encode(String value) {
        return ByteUtils.encode(value);
    }

    // ---- device login data ----

    public static void saveLoginInfo(String devId, String user, String pwd) {
        // Every save and set method in this group ends here, handing the serial number, user name
        // and password to the SDK through FunSDK.DevSetLocalPwd.
        FunSDK.DevSetLocalPwd(devId, user, pwd);
    }

    public static void saveDevLoginInfo(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveDevLoginInfo(SDBDeviceInfo device) {
        // The user name and password come from the device record's byte fields, converted to text
        // by ByteUtils.
        saveLoginInfo(device.getSN(), ByteUtils.bytesToString(device.st_4_loginName),
                ByteUtils.bytesToString(device.st_5_loginPsw));
    }

    public static void saveDeviceCredentials(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveDevicePassword(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveLocalAccount(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveLocalPassword(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveLocalUserPwd(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void savePassword(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void saveRandomUser(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void setDevLoginInfo(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    public static void setLocalDevLogin(String devId, String user, String pwd) {
        saveLoginInfo(devId, user, pwd);
    }

    /** Per device, whether its locally stored login is marked to be used. */
    private static final Map<String, Boolean> LOCAL_FLAGS = new ConcurrentHashMap<>();

    /** Marks whether the device's locally stored login is to be used; its admin token stays as it is. */
    public static void setLocalFlag(String devId, boolean enabled) {
        // ConcurrentHashMap rejects null keys, so a null serial number is skipped instead of
        // throwing; a repeat call overwrites the earlier flag.
        if (devId != null) {
            LOCAL_FLAGS.put(devId, enabled);
        }
    }

    public static void setLocalPwdEnabled(String devId, boolean enabled) {
        // setLocalPwdEnabled, setDeviceMark and resetDevLoginInfo only set this flag.
        setLocalFlag(devId, enabled);
    }

    public static void setDeviceMark(String devId, boolean enabled) {
        setLocalFlag(devId, enabled);
    }

    public static void resetDevLoginInfo(String devId, boolean enabled) {
        setLocalFlag(devId, enabled);
    }

    // ---- ids kept per device ----

    public static void savePid(Context context, String devId, String pid) {
        // A null pid is stored as the empty string, which is also what getPid returns for a device
        // that was never saved.
        PreferenceHelper.getInstance(context).putString(KEY_PID + devId, pid == null ? "" : pid);
    }

    public static void saveDevicePid(Context context, String devId, String pid) {
        savePid(context, devId, pid);
    }

    public static String getPid(Context context, String devId) {
        // The key is the prefix plus the serial number, matching savePid.
        return PreferenceHelper.getInstance(context).getString(KEY_PID + devId, "");
    }

    public static String getDevPid(Context context, String devId) {
        return getPid(context, devId);
    }

    public static String getDevicePid(Context context, String devId) {
        return getPid(context, devId);
    }

    public static void saveOemId(Context context, String devId, String oemId) {
        PreferenceHelper.getInstance(context).putString(KEY_OEM_ID + devId, oemId);
    }

    /** Hardware type the device reported at login (stored under "device_hardware" + serial). */
    public static String getDeviceType(Context context, String devId) {
        return PreferenceHelper.getInstance(context).getString("device_hardware" + devId, "");
    }

    /** Whether the device reported more than one channel ("MultiChannel" + serial). */
    public static boolean isSupportMultiChannel(String devId) {
        // There is no context parameter, so the application instance supplies the preferences.
        Context context = com.mobile.main.MyApplication.getInstance();
        // A missing entry reads as -1, so only a stored value above 0 counts as supported.
        return PreferenceHelper.getInstance(context).getInt("MultiChannel" + devId, -1) > 0;
    }

    // ---- cloud pages ----

    public static boolean isNewCloudWeb() {
        // All six getters here read the same public field, so assigning newCloudWeb switches them
        // together.
        return newCloudWeb;
    }

    public static boolean isNewCloudWebEnabled() {
        return newCloudWeb;
    }

    public static boolean isCloudWebEnabled() {
        return newCloudWeb;
    }

    public static boolean isNewCloudPage() {
        return newCloudWeb;
    }

    public static boolean useNewCloudPage() {
        return newCloudWeb;
    }

    public static boolean useNewCloudWeb() {
        return newCloudWeb;
    }

    /** Cloud services need a signed-in cloud account. */
    public static boolean isCloudSupported(Context context) {
        // Only a non-empty user id in DataCenter counts.
        return !TextUtils.isEmpty(DataCenter.getUserId());
    }

    public static boolean isSupportCloudService(Context context) {
        return isCloudSupported(context);
    }

    public static boolean isIotFeatureEnabled() {
        // Uses the application instance as the context for the same check.
        return isCloudSupported(com.mobile.main.MyApplication.getInstance());
    }

    /** Whether the device's cloud state is already known (its ability reply came). */
    public static boolean isCloudAvailable(String devId) {
        // True once DataCenter's system-info map holds an entry for this serial number, whatever
        // that entry contains.
        return DataCenter.getInstance().getSystemInfos().containsKey(devId);
    }

    // ---- errors ----

    public static String getErrorReason(int code) {
        // The SDK's text table is asked for the key "EE_" plus the code, so code -1 looks up
        // EE_-1.
        String text = FunSDK.TS("EE_" + code);
        // Found text is followed by the code in brackets, such as "text(-1)"; an empty lookup
        // shows only the number.
        return TextUtils.isEmpty(text) ? String.valueOf(code) : text + "(" + code + ")";
    }

    public static String getErrorMessage(int code) {
        return getErrorReason(code);
    }

    public static String describeError(int code) {
        return getErrorReason(code);
    }

    // ---- Wi-Fi ----

    /** Strips the quotes Android puts around an SSID. */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        // The length check keeps a lone quote character from being cut; a name wrapped in quotes
        // loses both of them.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getSsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String trimSsid(String ssid) {
        // trimSsid also drops surrounding whitespace after the quotes are removed.
        return formatSsid(ssid).trim();
    }

    /** 0 open, 1 WEP, 2 WPA, 3 WPA2 (from the scan result's capabilities). */
    public static int getWifiCipherType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // WPA2, or its RSN name, is tested before WPA because "WPA2" also contains "WPA"; a
        // [WPA-PSK][WPA2-PSK] string gives 3.
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return 3;
        }
        if (capabilities.contains("WPA")) {
            return 2;
        }
        // WEP is only reached when no WPA form appears.
        if (capabilities.contains("WEP")) {
            return 1;
        }
        return 0;
    }

    /** 0 open, 1 WPA/WPA2, 3 WEP: the key type the device's Wi-Fi setup takes. */
    public static int getEncryptType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // Any WPA form, WPA2 included, gives 1 here, unlike getWifiCipherType, which tells them
        // apart.
        if (capabilities.contains("WPA")) {
            return 1;
        }
        if (capabilities.contains("WEP")) {
            // The numbering differs from getWifiCipherType: WEP is 3 here and 1 there.
            return 3;
        }
        return 0;
    }

    public static int getSecurityType(String capabilities) {
        return getEncryptType(capabilities);
    }

    /** A hex WEP key (10 or 26 hex digits) as the characters its bytes stand for. */
    public static String convertKey(String key) {
        // Odd lengths can't be pairs of hex digits, so they are returned unchanged.
        if (key == null || key.length() % 2 != 0) {
            return key;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < key.length(); i += 2) {
                // Each pair of hex digits becomes one char, so "4142" gives "AB".
                sb.append((char) Integer.parseInt(key.substring(i, i + 2), 16));
            }
        } catch (NumberFormatException e) {
            // Any pair that isn't hex returns the original key rather than a partial result.
            return key;
        }
        return sb.toString();
    }

    public static String convertWepKey(String key) {
        // convertWepKey and encodePassword only forward here.
        return convertKey(key);
    }

    public static String encodePassword(String key) {
        return convertKey(key);
    }

    // ---- URLs and clipboard ----

    public static String buildUrl(String baseUrl, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        // If the base already has a query, the first new parameter is joined with & instead of ?.
        boolean first = !baseUrl.contains("?");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Values are percent-encoded with Uri.encode, null values become the text null, and
            // keys are appended as given. Example: base a with x=1 and y="b c" gives
            // a?x=1&y=b%20c, in the map's iteration order.
            sb.append(first ? '?' : '&').append(entry.getKey()).append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
            first = false;
        }
        return sb.toString();
    }

    /** URL that turns a scanned (already URL-encoded) code into a serial number. */
    public static String buildRequestUrl(Context context, String encodedCode) {
        // The code goes in as passed, and the package name follows as the pkg parameter.
        return QR_HOST + "/qrcode/parse?code=" + encodedCode + "&pkg=" + context.getPackageName();
    }

    /** URL that asks the server for the verification code of a scanned code. */
    public static String getVerifyCodeUrl(Context context, String encodedCode) {
        // Same shape as buildRequestUrl, with the verify path.
        return QR_HOST + "/qrcode/verify?code=" + encodedCode + "&pkg=" + context.getPackageName();
    }

    /** Device info another phone shared: the text on the clipboard, "" if none. */
    public static String getSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service, no clip or an empty clip all give "".
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; getText is null for items that are not text, which also
        // gives "".
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    public static void clearSharedDevInfo(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip is replaced with an empty plain-text clip, so a later getSharedDevInfo
            // reads "".
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    // ---- formatting ----

    public static String formatDate(String pattern, Date date) {
        // A new SimpleDateFormat is made per call, because that class keeps state while formatting
        // and can't be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero: 7 gives "07", while 12 and -3 stay as they are.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** Seconds to {days, hours, minutes, seconds}. */
    public static int[] splitRunTime(long seconds) {
        // Example: 93784 seconds is 1 day with 7384 seconds left, which gives 2 hours; 93784 mod
        // 3600 is 184, which gives 3 minutes and 4 seconds, so the result is {1, 2, 3, 4}.
        int days = (int) (seconds / 86400);
        int hours = (int) (seconds % 86400 / 3600);
        int minutes = (int) (seconds % 3600 / 60);
        int secs = (int) (seconds % 60);
        return new int[]{days, hours, minutes, secs};
    }

    public static String formatFileSize(long bytes) {
        // Each tier stops below the next power of 1024: 1536 bytes gives 1.5KB and 1048576 gives
        // 1.0MB. Locale.ENGLISH keeps the dot as the decimal sign.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fMB", bytes / 1024f / 1024f);
        }
        // Gigabytes get two decimals, while the smaller tiers get one.
        return String.format(Locale.ENGLISH, "%.2fGB", bytes / 1024f / 1024f / 1024f);
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /** A bit rate in kbit/s (divided by 8 by the caller) shown as KB/s or MB/s. */
    public static String formatRate(int rate) {
        // From 1024 up the value is divided by 1024 and shown with one decimal: 1536 gives
        // 1.5MB/s, while 500 gives 500KB/s.
        if (rate >= 1024) {
            return String.format(Locale.ENGLISH, "%.1fMB/s", rate / 1024f);
        }
        return rate + "KB/s";
    }

    public static String joinNames(String[] names) {
        if (names == null) {
            return "";
        }
        // Joined with slashes: {"a","b"} gives "a/b", and an empty array gives "".
        return TextUtils.join("/", names);
    }

    public static String buildTip(String[] names) {
        return joinNames(names);
    }

    // ---- geometry ----

    /** Whether segment a1-a2 crosses segment b1-b2. */
    public static boolean isLineIntersect(Points a1, Points a2, Points b1, Points b2) {
        // d1 and d2 tell on which side of line b each end of segment a lies; d3 and d4 do the same
        // for b's ends against a.
        double d1 = cross(b1, b2, a1);
        double d2 = cross(b1, b2, a2);
        double d3 = cross(a1, a2, b1);
        double d4 = cross(a1, a2, b2);
        // Each pair must have strictly opposite signs, so segments that only touch at an end, or
        // that lie on one line, are not counted as crossing.
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    private static double cross(Points o, Points a, Points b) {
        // The z part of the cross product of o-to-a and o-to-b, worked out in double. Its sign
        // tells on which side of the line through o and a the point b lies, and it is zero when b
        // is on that line.
        return ((double) a.getX() - o.getX()) * ((double) b.getY() - o.getY())
                - ((double) a.getY() - o.getY()) * ((double) b.getX() - o.getX());
    }

    // ---- bitmaps ----

    public static Bitmap decodeBitmap(Context context, String path, BitmapFactory.Options options) {
        // The options go straight to BitmapFactory, so any inSampleSize or inJustDecodeBounds set
        // by the caller applies.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        // Full-size decode, which returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes the file scaled down by a power of two to about the given size. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved image would still cover the target. Example:
        // 4000x3000 for 1000x750 goes to 2, then to 4 (1000x750 still fits), and stops before 8,
        // so about 1000x750 is decoded.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // A file that can't be read leaves outWidth at -1, so the loop never runs and this second
        // decode returns null.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = decodeBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // Stretches to exactly width x height, so the aspect ratio changes when it differs from
        // the picture's.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Cuts the middle of the picture to the width/height ratio given. */
    public static Bitmap cropBitmap(String path, int ratioWidth, int ratioHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Non-positive ratio parts return the uncropped picture rather than dividing by zero.
        if (bitmap == null || ratioWidth <= 0 || ratioHeight <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Full width is tried first: a 4000x3000 picture at 16:9 needs height 2250, so 375 rows
        // are cut from the top.
        int targetH = w * ratioHeight / ratioWidth;
        if (targetH <= h) {
            return Bitmap.createBitmap(bitmap, 0, (h - targetH) / 2, w, targetH);
        }
        // Otherwise full height is kept: at 1:1 the wanted height 4000 exceeds 3000, so a width of
        // 3000 is taken from x 500.
        int targetW = h * ratioWidth / ratioHeight;
        return Bitmap.createBitmap(bitmap, (w - targetW) / 2, 0, targetW, h);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are made first so that the stream can open the file.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The file is always JPEG at quality 100 whatever its extension, and compress's own
            // success flag is returned.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, and a failing close is ignored so that it can't
            // replace the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    public static boolean saveImage(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    /** The QR code of the text, width x width pixels, with the logo in its middle when given. */
    public static Bitmap createQrCode(String text, Bitmap logo, BarcodeFormat format, int width,
                                      Map<EncodeHintType, ?> hints) throws WriterException {
        // A square size is requested; a WriterException from the encoder reaches the caller.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, width, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major copy at index y*w+x, black for set modules and white elsewhere.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            // The logo is a fifth of the code's width and keeps its aspect ratio, so a 500 px code
            // with a 200x100 logo draws it at 100x50 in the centre. Math.max avoids dividing by a
            // zero width.
            int size = w / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size * logo.getHeight() / Math.max(1, logo.getWidth()), true);
            new Canvas(bitmap).drawBitmap(scaled, (w - scaled.getWidth()) / 2f, (h - scaled.getHeight()) / 2f, null);
        }
        return bitmap;
    }

    public static Bitmap createCodeBitmap(String text, Bitmap logo, BarcodeFormat format, int width,
                                          Map<EncodeHintType, ?> hints) throws WriterException {
        return createQrCode(text, logo, format, width, hints);
    }

    /** Puts a white border around a QR code so scanners find its edges. */
    public static Bitmap processQrBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The border on each edge is a twentieth of the longer side, so a 400x400 code becomes
        // 440x440.
        int border = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth() + border * 2, bitmap.getHeight() + border * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The white fill comes first, so the border and any transparent pixels of the code read as
        // white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, border, border, null);
        return out;
    }

    // ---- OSD title dots ----

    /**
     * The view drawn as a 1-bit dot matrix, as the device's title overlay takes it: rows top
     * to bottom, 8 dots a byte, highest bit first, a dot set where the pixel is not transparent.
     */
    public static byte[] viewToDotBytes(View view) {
        // The laid-out size is used first, then the measured size for views not yet on screen.
        int w = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int h = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            // As a last step the view measures itself without limits and is laid out at the
            // origin, so draw has a size to work with; this changes the view's own layout.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            w = view.getMeasuredWidth();
            h = view.getMeasuredHeight();
            view.layout(0, 0, w, h);
        }
        if (w <= 0 || h <= 0) {
            // A view that still has no size gives an empty array.
            return new byte[0];
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Each row is rounded up to whole bytes: a width of 20 takes 3 bytes, and the last 4 bits
        // of each row stay 0.
        int rowBytes = (w + 7) / 8;
        byte[] out = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Alpha above 0x80 sets the dot, so faint anti-aliased edges drop out. Example: x
                // = 9 lands in byte 1 of its row with mask 0x80 >> 1 = 0x40.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0x80) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // The bitmap is only needed for reading pixels, so it is released before returning.
        bitmap.recycle();
        return out;
    }

    public static byte[] viewToBytes(View view) {
        // The aliases below all return viewToDotBytes's result.
        return viewToDotBytes(view);
    }

    public static byte[] textViewToBytes(View view) {
        return viewToDotBytes(view);
    }

    public static byte[] textToDotBuffer(View view) {
        return viewToDotBytes(view);
    }

    public static byte[] getOsdDotBytes(View view) {
        return viewToDotBytes(view);
    }

    // ---- misc ----

    private static String md5(String text) {
        try {
            // MD5 is required of every Java platform; any failure is wrapped as an unchecked
            // exception, so callers declare nothing.
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is hashed as UTF-8, so non-ASCII names give the same digest on every phone.
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte give a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
