/*
 * Base class for the app's pages: it runs the shared lifecycle work, registers the page with
 * FunSDK and the application, and offers helpers that read and write view values, build QR
 * bitmaps, play alarm sounds or speech, and push time-zone and location settings to a device.
 * onCreate first drops any saved fragment state and calls super, then checks whether a re-login is
 * needed. It registers the page, measures the screen and walks the initViews chain of overridable
 * names down to onCreateView. After that it styles the status bar and passes every text and hint
 * under the root layout through FunSDK.TS. Spinners and image switches carry their values in view
 * tags: an int[] for a spinner and an ImageRangeTag for an image. getIntValue and setIntValue read
 * and write through those tags. The lifecycle overrides keep lifecycleState and pageStartTime
 * current, and onDestroy releases the SDK id, dialogs, speech engine and EventBus registration.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.AppActivity;
import app.errors.LifecycleCallback;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import app.util.Logger;
import app.util.StatusBarUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.DSTimeBean;
import com.lib.sdk.bean.DayLightTimeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.widget.SpinnerSelectItem;

import device.ability.AbilityManager;

import common.ClickDebouncer;
import common.DeviceUtils;

import executor.TaskExecutor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import app.AppContext;

import loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import com.google.zxing.common.BitMatrix;

import login.LoginStateManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Default bodies for the click, seek bar and touch listener interfaces mean a subclass can hand
 * `this` to any view and override only the callbacks it needs.
 */
public abstract class BaseActivity extends AppActivity implements View.OnClickListener, LifecycleCallback, IFunSDKResult,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    public static final String TAG = BaseActivity.class.getName();
    /**
     * Each lifecycle override sets this after its super call, so it stays null until onCreate has
     * finished, and it reads ON_RESTART between onRestart and onStart.
     */
    public LifecycleState lifecycleState;
    /**
     * Set at construction and reset in onRestart and onStart; onStop reports the seconds since
     * this value as dTime.
     */
    public long pageStartTime = System.currentTimeMillis();
    /**
     * Only applyStatusBarDark reads this. To affect the first styling, a page must clear it inside
     * the initViews chain, because onCreate styles the bar right after that chain.
     */
    public boolean statusBarEnabled = true;

    /**
     * Returns the field as it stands when called, so the speech init listener always sees the most
     * recent engine that speakText created, or null before the first call.
     */
    public static TextToSpeech getTextToSpeech(BaseActivity baseActivity) {
        return baseActivity.textToSpeech;
    }

    /**
     * The current device is held by the DataCenter singleton, so every page sees the same device
     * id.
     */
    public synchronized String getDevId() {
        return DataCenter.getInstance()
                .getCurrentDeviceId();
    }

    public int getChannelNumber() {
        return DataCenter.getInstance().getCurrentChannel();
    }

    public synchronized int getLoginState() {
        return DataCenter.getInstance()
                .getLoginState();
    }

    /**
     * FunSDK.GetId is given the previous id and this page as the result callback, and the returned
     * id replaces the field. onDestroy passes the stored value to FunSDK.UnRegUser.
     */
    public synchronized int getFunSdkId() {
        return funSdkId = FunSDK.GetId(funSdkId, this);
    }

    /**
     * 清除WebView的cookie
     */
    @SuppressLint("NewApi")
    public static void clearCookies() {
        // Before Lollipop the deprecated removeAllCookie plus CookieSyncManager.sync is used;
        // later versions clear the cookies asynchronously with no callback, then flush so the
        // removal is written to storage.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance()
                    .sync();
        } else {
            cookieManager.removeAllCookies(null);
            CookieManager.getInstance()
                    .flush();
        }
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }

    /** Whether the page styles the status bar; a page may override it to keep the system's. */
    public boolean isStatusBarEnabled() {
        return statusBarEnabled;
    }

    // 防止二维码存在空白
    public static BitMatrix trimBitMatrix(BitMatrix bitMatrix) {
        // getEnclosingRectangle gives {left, top, width, height} of the dark modules, and that
        // region is copied to the origin. Example: {4, 4, 92, 92} yields a 93x93 matrix read from
        // source columns and rows 4 through 96.
        int[] rectangle = bitMatrix.getEnclosingRectangle();
        int resWidth = rectangle[2] + 1;
        int resHeight = rectangle[3] + 1;
        BitMatrix matrix = new BitMatrix(resWidth, resHeight);
        matrix.clear();
        for (int x = 0; x < resWidth; x++) {
            for (int y = 0; y < resHeight; y++) {
                if (bitMatrix.get(rectangle[0] + x, rectangle[1] + y)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    // 生成二维码
    public static Bitmap createQrCode(String content, int w, @SuppressWarnings("rawtypes") Hashtable hints)
            throws Exception {

        BarcodeFormat format = BarcodeFormat.QR_CODE;

        MultiFormatWriter writer = new MultiFormatWriter();
        // The writer is asked for a w by w square that includes the quiet-zone margin. Hints such
        // as margin or error correction are passed through unchanged.
        BitMatrix byteMatrix = writer.encode(content, format, w, w, hints);
        // After trimming, the bitmap's side is the symbol's own extent plus one, not the requested
        // w, so callers must scale it to fit their view.
        byteMatrix = trimBitMatrix(byteMatrix);
        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        // One ARGB int per module, in row-major order, so index y * width + x addresses column x
        // of row y.
        int[] pixels = new int[width * height];
        // 二维矩阵转为一维像素数组（一直横着排）
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (byteMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, which matches the row-major layout of the pixel array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Unlike createQrCode, this keeps the writer's full output, margin included. The logo is
     * always drawn at 80x80 in the middle, whatever sWidth is, so a small code can have most of
     * its centre covered.
     */
    public static Bitmap createQrCodeWithLogo(String content, Bitmap bmp, BarcodeFormat format, int sWidth,
                                              @SuppressWarnings("rawtypes") Hashtable hints) throws WriterException {
        int sHeight = sWidth;
        int logoWidth = 80;
        int logoHeight = 80;

        Matrix matrix = new Matrix();
        float sx = (float) logoWidth / bmp.getWidth();
        float sy = (float) logoHeight / bmp.getHeight();
        matrix.setScale(sx, sy);
        // Scaling through the Matrix resizes the logo to 80x80. Passing false turns filtering off,
        // so pixels are sampled without smoothing.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix byteMatrix = writer.encode(content, format, sWidth, sHeight, hints);

        int width = byteMatrix.getWidth();
        int height = byteMatrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The strict bounds span 79 pixels on each axis. Example: sWidth 400 gives halfW
                // 200, so x runs from 161 to 239 and reads logo columns 1 to 79, all inside the
                // 80-pixel logo.
                if (x > halfW - 40 && x < halfW + 40 && y > halfH - 40 && y < halfH + 40) {
                    pixels[y * width + x] = bmp.getPixel(x - halfW + 40, y - halfH + 40);
                } else {
                    if (byteMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The suffix is DataCenter's login state, not a channel. Example: "Cam" with state 2 gives
     * "Cam.[2]", and any negative state returns "Cam" unchanged.
     */
    public static String appendChannel(String name) {
        return DataCenter.getInstance()
                .getLoginState() >= 0 ? name + ".[" + DataCenter.getInstance()
                .getLoginState() + "]" : name;
    }

    /**
     * -1 means no index. Example: ("Cam", 3) gives "Cam.[3]" and ("Cam", -1) gives "Cam".
     */
    public static String appendChannelIndex(String name, int nTemp) {
        return nTemp == -1 ? name : name + ".[" + nTemp + "]";
    }

    /**
     * Depth first: nested groups are visited before their siblings, and every TextView, including
     * EditText and Button subclasses, has its text and hint replaced with FunSDK.TS of the current
     * string. Calling it twice passes already translated text back through TS.
     */
    public static void translateViews(ViewGroup layoutRoot) {
        if (null == layoutRoot) {
            return;
        }
        int count = layoutRoot.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = layoutRoot.getChildAt(i);
            if (view instanceof ViewGroup) {
                translateViews((ViewGroup) view);
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                Object text = null;
                // The assignment inside the test lets one local hold the text here and the hint
                // below; a null hint is left untouched.
                if (null != (text = tv.getText())) {
                    tv.setText(FunSDK.TS(text.toString()));
                }

                if (null != (text = tv.getHint())) {
                    tv.setHint(FunSDK.TS(text.toString()));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An image switch (setImageTag) flips between its two states before the page hears of it.
        if (v instanceof ImageView && v.getTag() instanceof ImageRangeTag) {
            ImageRangeTag tag = (ImageRangeTag) v.getTag();
            tag.type = 1 - tag.type;
            ((ImageView) v).setImageResource(tag.xRange[tag.type]);
        }
        onPageEvent(v.getId());
    }

    /**
     * Builds the page. Pages name this step in several ways; each default passes on to the next
     * name, so the one a page overrides runs once.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        // A page that overrides one link without calling super ends the chain at that link, so no
        // later name runs.
        initActivity(savedInstanceState);
    }

    public void initActivity(Bundle savedInstanceState) {
        onCreateContent(savedInstanceState);
    }

    public void onCreateContent(Bundle savedInstanceState) {
        initLayout(savedInstanceState);
    }

    public void initLayout(Bundle savedInstanceState) {
        onActivityCreated(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        onCreateActivity(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
        initContentView(savedInstanceState);
    }

    public void initContentView(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    public void initContent(Bundle savedInstanceState) {
        onCreate2(savedInstanceState);
    }

    public void onCreate2(Bundle savedInstanceState) {
        onCreate3(savedInstanceState);
    }

    public void onCreate3(Bundle savedInstanceState) {
        // From here the chain drops the Bundle, so pages that override only the no-argument names
        // never see savedInstanceState.
        initLayout();
    }

    public void initLayout() {
        initContent();
    }

    public void initContent() {
        onCreate();
    }

    public void onCreate() {
        onCreateView();
    }

    /**
     * The chain ends here with nothing to do, so a page that overrides no link builds no content.
     */
    public void onCreateView() {
    }

    /**
     * A click on a view that uses this page as its listener; the same chain of names as above.
     */
    @Override
    public void onPageEvent(int id) {
        // Clicks reach this from onClick with the view id, after any image switch has already
        // changed state.
        onViewClick(id);
    }

    public void onViewClick(int id) {
        onViewClicked(id);
    }

    public void onViewClicked(int id) {
    }

    /**
     * Empty so pages that use this page as a seek bar listener override only the callbacks they
     * need.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Values written into lifecycleState by the matching lifecycle overrides; no other code in
     * this class reads them.
     */
    public enum LifecycleState {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_RESTART, ON_DESTROY
    }

    /**
     * ----------------------------------- Field -----------------------------------
     **/
    public int funSdkId = 0xff00ff;
    /**
     * Obtained on the first touch by addTouchMovement and recycled and cleared on ACTION_UP, so
     * each gesture gets a fresh tracker.
     */
    public VelocityTracker velocityTracker;
    /**
     * Filled in onCreate before initViews runs, so the init chain can use it; it stays 0 before
     * that.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * A page may store its running task here; onDestroy cancels it with cancel(false), which lets
     * a running background step finish but skips its result callback.
     */
    public AsyncTask asyncTask;
    /**
     * Assigned from a worker thread by playAlarmSound and stopped in onPause if it is still
     * playing.
     */
    public Ringtone ringtone;
    public AlertDialog alertDialog;
    /**
     * Raw screen X coordinates, so the swipe distance does not depend on which view received the
     * touch.
     */
    public float touchDownX, touchMoveX;


    /**
     * ----------------------------------- Method -----------------------------------
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        collectIntentExtras();

        // The saved fragment state is dropped before super.onCreate, so the framework does not
        // restore old fragments. Subclasses must rebuild their fragments in initViews. The fragment
        // manager keeps it in the saved state registry's bundle.
        if (null != savedInstanceState) {
            savedInstanceState.remove("android:support:fragments");
            Bundle registryState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (registryState != null) {
                registryState.remove("android:support:fragments");
            }
        }
        // If redirectToWelcome finishes the page, this method still continues, so initViews and
        // the rest of creation run for a page that is being closed.
        super.onCreate(savedInstanceState);
        redirectToWelcome();

        // The application removes pages by simple class name in onDestroy.
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }

        // 获取屏幕宽高
        this.screenWidth = DeviceUtils.getScreenWidth(this);
        this.screenHeight = DeviceUtils.getScreenHeight(this);

        // onStart, onRestart and onResume also set this, so AppContext tracks the page that most
        // recently came forward.
        AppContext.setCurrentActivity(this);

        // Status bar styling and translation run after the page's content exists. Views added to
        // the layout later are not translated automatically.
        this.initViews(savedInstanceState);
        applyStatusBarDark();

        // getRootLayout can return null when neither R.id.layoutRoot nor a focused view exists;
        // translateViews then does nothing.
        translateViews(getRootLayout());

        this.lifecycleState = LifecycleState.ON_CREATE;

    }

    public void applyStatusBarDark() {
        // Any exception from the StatusBarUtils calls is printed and swallowed, so a page still
        // opens when styling fails.
        if (!isStatusBarEnabled()) {
            return;
        }
        try {
            // From API 23 the bar is made translucent with setStatusBarDarkMode(true). Older
            // versions only get a black background colour.
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDarkMode(this, true);
                StatusBarUtils.setTranslucentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.applyLayoutRootFitsWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike applyStatusBarDark, this ignores isStatusBarEnabled, so a page can call it explicitly
     * even after opting out of the default styling.
     */
    public void applyStatusBarLight() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDarkMode(this, false);
                StatusBarUtils.setTranslucentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.white);
            }
            StatusBarUtils.applyLayoutRootFitsWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isJapanese() {
        // Compares only the language part of the default locale, ignoring case, so any region of
        // Japanese matches.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
    }

    public boolean isVietnamese() {
        return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
    }

    /**
     * 重定向至欢迎页
     */
    public final void redirectToWelcome() {
        // NEW_TASK with CLEAR_TASK removes every page in the task, so the welcome page becomes the
        // only one; finishing this page as well keeps it from lingering.
        if (LoginStateManager.getInstance().needsRelogin(this)) {
            Intent intent = new Intent(this, WelcomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    public LoadingDialog getLoadingDialog() {
        // LoadingDialog keeps one dialog per activity; onDestroy dismisses it only if one was
        // created, checked through LoadingDialog.exists.
        return LoadingDialog.getInstance(this);
    }

    /** The page's waiting dialog (the same one as getLoadingDialog). */
    public LoadingDialog getHelper() {
        return getLoadingDialog();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onDestroy() invoked!!");

        // A task that was already cancelled is skipped here and keeps its reference.
        if (null != this.asyncTask && !this.asyncTask.isCancelled()) {
            this.asyncTask.cancel(false);
            this.asyncTask = null;
        }

        if (null != this.alertDialog) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        if (null != this.textToSpeech) {
            this.textToSpeech.shutdown();
        }

        ringtone = null;

        // Releases the id from getFunSdkId so FunSDK stops delivering results to this destroyed
        // page.
        FunSDK.UnRegUser(funSdkId);
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance()
                    .removeActivity(this.getClass()
                            .getSimpleName());
        }

        if (LoadingDialog.exists(this)) {
            LoadingDialog.getInstance(this).dismiss();
        }
        super.onDestroy();
        this.lifecycleState = LifecycleState.ON_DESTROY;
        // 所有页面退出时，反注册事件总线
        EventBus.getDefault()
                .unregister(this);
    }

    // 推送消息点击
    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the intent that launched the page,
        // not this one.
        super.onNewIntent(intent);
        try {
            // When AbilityManager.enabled is false, push intents are ignored.
            if (!AbilityManager.enabled) {
                return;
            }
            Bundle b = intent.getExtras();
            if (b != null) {
                String pushData = b.getString("pushData");
                if (!StringUtils.isStringNULL(pushData)) {
                    // The payload must be a JSON object. An array or malformed text throws here
                    // and is swallowed by the catch below.
                    JSONObject pushJsonObject = (JSONObject) JSON.parse(pushData);

                    String sn = pushJsonObject.getString("SerialNumber");//序列号
                    String time = pushJsonObject.getString("AlarmTime");//报警时间
                    String alarmId = pushJsonObject.getString("AlarmID");//报警UUID
                    String alarmMsg = pushJsonObject.getString("AlarmMsg");//报警推送消息
                    String alarmEvent = pushJsonObject.getString("AlarmEvent");//报警事件

                    // fastjson's getIntValue returns 0 when Channel is absent, so such an alarm is
                    // treated as channel 0.
                    int chnId = pushJsonObject.getIntValue("Channel");

                    // Only alarm events whose name contains IncomingCall are stored and announced.
                    // The bean goes into DataCenter first, so EventPush subscribers can read it
                    // from there when they receive the event.
                    if (!TextUtils.isEmpty(alarmEvent) && alarmEvent.contains("IncomingCall")) {
                        PushMsgBean bean = new PushMsgBean();
                        bean.setSn(sn);
                        bean.setAlarmID(alarmId);
                        bean.setAlarmTime(time);
                        bean.setChannel(chnId);
                        bean.setAlarmEvent(alarmEvent);
                        bean.setAlarmMsg(alarmMsg);
                        DataCenter.getInstance()
                                .setPushMsgBean(bean);
                        EventBus.getDefault()
                                .post(new EventPush());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onPause() invoked!!");

        super.onPause();

        // Stopping speech and the ringtone here keeps alarm audio from playing on after the page
        // leaves the foreground.
        if (null != textToSpeech) {
            textToSpeech.stop();
        }

        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        this.lifecycleState = LifecycleState.ON_PAUSE;
    }

    @Override
    public void onRestart() {
        // Checked before super so a page returning from the background after a logout goes to the
        // welcome page.
        redirectToWelcome();
        pageStartTime = System.currentTimeMillis();
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onRestart() invoked!!");

        AppContext.setCurrentActivity(this);

        super.onRestart();
        this.lifecycleState = LifecycleState.ON_RESTART;
    }

    @Override
    public void onResume() {
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onResume() invoked!!");

        AppContext.setCurrentActivity(this);

        super.onResume();
        this.lifecycleState = LifecycleState.ON_RESUME;

        FunSDK.Log("----------------进入页面 " + this.getClass()
                .getSimpleName() + "----------------");
    }

    @Override
    public void onStart() {
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onStart() invoked!!");

        AppContext.setCurrentActivity(this);

        super.onStart();
        this.lifecycleState = LifecycleState.ON_START;
        // Reset after super, so the time onStop reports covers only the time since this page last
        // became visible.
        pageStartTime = System.currentTimeMillis();

        //记录用户进入页面的日志
        new AnalyticsEvent(TrackEvent.PAGE).put("pageName", this.getClass()
                        .getSimpleName())
                .put("action", "into")
                .send();

    }

    @Override
    public void onStop() {
        Logger.logDebug(TAG, this.getClass()
                .getSimpleName() + " onStop() invoked!!");
        super.onStop();
        this.lifecycleState = LifecycleState.ON_STOP;

        // dTime is truncated to whole seconds on each side before subtracting. Example: a start at
        // 10,999 ms and a stop at 12,001 ms give 12 - 10 = 2, although only 1.002 s passed.
        new AnalyticsEvent(TrackEvent.PAGE).put("pageName", this.getClass()
                        .getSimpleName())
                .put("action", "exit")
                .put("dTime", (System.currentTimeMillis() / 1000 - pageStartTime / 1000) + "")
                .send();
    }

    @Override
    public void finish() {
        super.finish();
        // Every page closes with the push_right animations unless a caller overrides the
        // transition afterwards, as onTouch does.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the tracker, including the UP that releases it, so the velocity uses
        // the whole gesture. Returning true consumes every touch on the view.
        addTouchMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下事件时记录坐标位置
                this.touchDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP: // 放开时释放VelocityTracker

                releaseVelocityTracker();

                break;
            case MotionEvent.ACTION_MOVE: // 移动时记录移动距离和移动速度
                this.touchMoveX = event.getRawX();
                int deltaX = (int) (this.touchMoveX - this.touchDownX);
                int xVelocity = getVelocityX();
                // Only a rightward drag counts, because deltaX must be positive, but the speed is
                // taken as absolute. Example: down at x 100 and a move at x 300 with 500 px/s
                // finishes the page, while a 100 px drag does not.
                if (deltaX > 150 && xVelocity > 200) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
        }
        return true;
    }

    public final int getVelocityX() {
        // 1000 gives the speed in pixels per second. This needs a tracker that addTouchMovement
        // has already obtained, which onTouch ensures.
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    public final void addTouchMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public final void releaseVelocityTracker() {
        // Needs a live tracker; onTouch calls addTouchMovement just before, so on ACTION_UP the
        // field is set.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    public Drawable loadDrawableWithBounds(int resId) {
        Drawable tmpDrawable = getResources().getDrawable(resId);
        // A Drawable has no bounds until they are set. Using its minimum size lets it be placed
        // directly in compound drawables or spans.
        tmpDrawable.setBounds(0, 0, tmpDrawable.getMinimumWidth(), tmpDrawable.getMinimumHeight());
        return tmpDrawable;
    }

    /**
     * The zone is sampled at local midnight on the first of each month of the current year, then
     * the first day of the month before each found boundary is searched. All parsing exceptions
     * are swallowed, leaving whatever fields were already filled.
     */
    public DayLightTimeBean getDaylightTimeBean(TimeZone timeZone) {
        DayLightTimeBean daylightTimeBean = new DayLightTimeBean();
        daylightTimeBean.useDLT = timeZone.useDaylightTime();
        if (daylightTimeBean.useDLT) {
            try {
                Date now = new Date();
                SimpleDateFormat year = new SimpleDateFormat("yyyy");
                year.setTimeZone(timeZone);
                SimpleDateFormat sureTime = new SimpleDateFormat("yyyy-MM-dd");
                sureTime.setTimeZone(timeZone);
                SimpleDateFormat sureDTTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                sureDTTime.setTimeZone(timeZone);
                daylightTimeBean.year = Integer.parseInt(year.format(now));
                // 判断夏令时的起止月份
                for (int i = 1; i <= 12; i++) {
                    String time = String.format("%04d-%02d-%02d", daylightTimeBean.year, i, 1);
                    if (daylightTimeBean.beginMonth == 0 && timeZone.inDaylightTime(sureTime.parse(time))) {
                        daylightTimeBean.beginMonth = i;
                    }
                    if (daylightTimeBean.beginMonth > 0 && daylightTimeBean.endMonth == 0 && !timeZone.inDaylightTime(sureTime.parse(time))) {
                        daylightTimeBean.endMonth = i;
                    }
                    if (daylightTimeBean.beginMonth > 0 && daylightTimeBean.endMonth > 0 && timeZone.inDaylightTime(sureTime.parse(time))) {
                        daylightTimeBean.beginMonth = i;
                        break;
                    }
                }

                if (daylightTimeBean.beginMonth > 1) {
                    daylightTimeBean.beginDay = 1;
                    // 判断开始时间由第几天开始
                    for (int i = 1; i <= 31; i++) {
                        // Searches the month before the first daylight month start. Example: for
                        // beginMonth 4 it searches month 3, and if day 31 is the first midnight in
                        // daylight time, the result is beginMonth 3, beginDay 31. The lenient
                        // parser turns day 31 of a 30-day month into day 1 of the next month.
                        String time = String.format("%04d-%02d-%02d", daylightTimeBean.year, daylightTimeBean.beginMonth - 1, i);
                        if (timeZone.inDaylightTime(sureTime.parse(time))) {
                            daylightTimeBean.beginDay = i;
                            daylightTimeBean.beginMonth--;
                            break;
                        }
                    }
                }

                if (daylightTimeBean.endMonth > 1) {
                    daylightTimeBean.endDay = 1;
                    //判断结束时间由第几天开始
                    for (int i = 1; i <= 31; i++) {
                        String time;
                        // A begin month later than the end month means the period ends in the next
                        // year, so that year is searched instead. Example: endMonth 11 searches
                        // month 10, and the first midnight outside daylight time, such as day 28,
                        // gives endMonth 10, endDay 28.
                        if (daylightTimeBean.beginMonth > daylightTimeBean.endMonth) {
                            time = String.format("%04d-%02d-%02d", daylightTimeBean.year + 1, daylightTimeBean.endMonth - 1, i);
                        } else {
                            time = String.format("%04d-%02d-%02d", daylightTimeBean.year, daylightTimeBean.endMonth - 1, i);
                        }
                        if (!timeZone.inDaylightTime(sureTime.parse(time))) {
                            daylightTimeBean.endMonth--;
                            daylightTimeBean.endDay = i;
                            break;
                        }
                    }
                }

            } catch (Exception ignored) {
            }
        }
        return daylightTimeBean;
    }

    /**
     * The view may be a Spinner or a SpinnerSelectItem wrapping one. The int[] tag maps each
     * position to the value getIntValue returns. Example: items {Low, High} with values {10, 20}
     * reads 20 when High is selected; null values give {0, 1}. It returns 0 whatever happens.
     */
    public int setSpinnerItemsById(int id, String[] items, int[] values) {

        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this,
                android.R.layout.simple_spinner_item, items);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        View v = findViewById(id);
        Spinner spinner;
        if (v instanceof SpinnerSelectItem) {
            spinner = ((SpinnerSelectItem) v).getSpinner();
        } else {
            spinner = (Spinner) v;
        }

        spinner.setAdapter(adapter);
        if (values == null) {
            values = new int[items.length];
            for (int i = 0; i < items.length; ++i) {
                values[i] = i;
            }
        }

        spinner.setTag(values);

        return 0;
    }

    public void setViewEnabled(int id, boolean enabled) {
        // An id missing from the layout is ignored.
        View v = findViewById(id);
        if (null == v) {
            return;
        }
        v.setEnabled(enabled);
    }

    /**
     * Same tagging as setSpinnerItemsById for a spinner the caller already holds; a null values
     * array maps each position to its own index.
     */
    public int setSpinnerItems(Spinner spinner, String[] items, int[] values) {

        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this,
                android.R.layout.simple_spinner_item, items);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        if (values == null) {
            values = new int[items.length];
            for (int i = 0; i < items.length; ++i) {
                values[i] = i;
            }
        }

        spinner.setTag(values);

        return 0;
    }

    public ViewGroup getRootLayout() {
        // Without R.id.layoutRoot, the method climbs from the focused view's parent to the highest
        // parent. With no focused view it returns null.
        ViewGroup layoutRoot = (ViewGroup) findViewById(R.id.layoutRoot);
        if (null == layoutRoot) {
            View v = this.getCurrentFocus();
            if (null != v && null != v.getParent()) {
                layoutRoot = (ViewGroup) v.getParent();
                while (null != layoutRoot.getParent()) {
                    layoutRoot = (ViewGroup) layoutRoot.getParent();
                }
            } else if (null != v) {
                layoutRoot = (ViewGroup) v;
            }
        }
        return layoutRoot;

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            Configuration config = res.getConfiguration();
            // Any font scale other than 1 is replaced by a default Configuration on every call, so
            // the system font-size setting does not change this app's text. Example: a user scale
            // of 1.3 still draws text at 1.0.
            if (config.fontScale != 1.0f) { // 非默认值
                config = new Configuration();
                config.setToDefaults();// 设置默认
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the default scale before the framework handles the new configuration.
        if (newConfig.fontScale != 1) {// 非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each view type gives a number: EditText is parsed with Integer.valueOf, so empty or
     * non-numeric text throws NumberFormatException. CheckBox gives 1 or 0, SeekBar its progress,
     * a tagged ImageView yRange of its state, and a tagged Spinner the value at its position. Any
     * other type, or a missing view, gives 0.
     */
    public int getViewIntValue(View tmpV) {
        if (null == tmpV) {
            return 0;
        }
        int nTemp = 0;
        if (tmpV instanceof EditText) {
            nTemp = Integer.valueOf(((EditText) tmpV).getText()
                    .toString());
        } else if (tmpV instanceof CheckBox) {
            nTemp = ((CheckBox) tmpV).isChecked() ? 1 : 0;
        } else if (tmpV instanceof SeekBar) {
            nTemp = ((SeekBar) tmpV).getProgress();
        } else if (tmpV instanceof ImageView && tmpV.getTag() instanceof ImageRangeTag) {
            ImageRangeTag tag = (ImageRangeTag) tmpV.getTag();
            nTemp = tag.yRange[tag.type];
        } else if (tmpV instanceof Spinner) {
            Spinner sp = (Spinner) tmpV;
            nTemp = 0;
            Object tag;
            // A spinner without an int[] tag, or with a position outside the array, such as -1 for
            // no selection, reads as 0.
            if (null != (tag = tmpV.getTag()) && tag instanceof int[]) {
                int[] nArr = (int[]) tag;
                int nPos = sp.getSelectedItemPosition();
                if (nPos >= 0 && nPos < nArr.length) {
                    nTemp = nArr[nPos];
                } else {
                    nTemp = 0;
                }
            }

        }
        return nTemp;
    }

    public int getIntValue(int id) {
        // A missing id gives null here, which getViewIntValue turns into 0.
        View v = findViewById(id);
        return getViewIntValue(v);
    }

    public String getTrimmedText(int id) {
        View view = findViewById(id);
        if (null == view) {
            return "";
        }

        // Only EditText is read; any other view, a plain TextView included, gives an empty string.
        if (view instanceof EditText) {
            return ((EditText) view).getText()
                    .toString()
                    .trim();
        }
        return "";
    }

    public String getStringValue(int id) {
        View v = findViewById(id);
        if (null == v) {
            return "";
        }
        String value = "";
        // EditText text is returned untrimmed. An unsupported type prints the id to stderr and
        // returns an empty string.
        if (v instanceof EditText) {
            value = ((EditText) v).getText()
                    .toString();
        } else if (v instanceof CheckBox) {
            value = ((CheckBox) v).isChecked() ? "1" : "0";
        } else if (v instanceof SeekBar) {
            value = ((SeekBar) v).getProgress() + "";
        } else {
            System.err.println("GetStringValue:" + id);
        }
        return value;
    }

    public int getViewVisibility(int id) {
        View v = findViewById(id);
        if (null != v) {
            return v.getVisibility();
        } else {
            // A missing view reads as GONE, so callers can treat it as not shown.
            return View.GONE;
        }
    }

    /**
     * Returns -1 only for an unsupported view type and 0 in every other case, including a missing
     * view and a spinner value that is not in its tag array, which leaves the selection unchanged.
     */
    public int setIntValue(int id, int nValue) {
        View v = findViewById(id);
        if (null == v) {
            return 0;
        }

        if (v instanceof EditText) {
            ((EditText) v).setText(String.valueOf(nValue));
        } else if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(nValue == 1);
        } else if (v instanceof SeekBar) {
            ((SeekBar) v).setProgress(nValue);
        } else if (v instanceof ImageView && v.getTag() instanceof ImageRangeTag) {
            // The state whose value it is (the first when neither matches), with its image.
            ImageRangeTag tag = (ImageRangeTag) v.getTag();
            // Example: with yRange {0, 1}, a value of 1 picks state 1 and 5 picks state 0; with
            // yRange {2, 2}, a value of 2 picks state 0 because it matches both.
            tag.type = nValue == tag.yRange[1] && nValue != tag.yRange[0] ? 1 : 0;
            ((ImageView) v).setImageResource(tag.xRange[tag.type]);
        } else if (v instanceof Spinner) {
            Spinner sp = (Spinner) v;
            Object tag;
            if (null != (tag = v.getTag()) && tag instanceof int[]) {
                int[] setArr = (int[]) tag;
                for (int i = 0; i < setArr.length; ++i) {
                    // The first position holding the value is selected, so a duplicate value later
                    // in the array is never chosen.
                    if (nValue == setArr[i]) {
                        sp.setSelection(i);
                        break;
                    }
                }
            }

        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }
        return 0;
    }

    public int setStringValue(int id, String nValue) {
        View v = findViewById(id);
        if (null == v) {
            return 0;
        }
        // EditText extends TextView, so any TextView subclass is set here. A non-text view prints
        // its id with the SetIntValue prefix and returns -1.
        if (v instanceof TextView || v instanceof EditText) {
            ((TextView) v).setText(nValue);
        } else {
            System.err.println("SetIntValue:" + id);
            return -1;
        }
        return 0;
    }

    public void setViewVisibility(int id, int visibility) {
        View v = findViewById(id);
        if (null != v) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Same behaviour as setViewVisibility under a second name.
     */
    public void setViewVisibility2(int id, int visibility) {
        setViewVisibility(id, visibility);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was forced open. The view is used only to
        // get its window token.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public int getDeviceType() {
        // Returns 0 when there is no current device or DataCenter has no record for it; otherwise
        // it returns the record's st_7_nType.
        if (StringUtils.isStringNULL(this.getDevId())) {
            return 0;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance()
                .getDeviceByMac(this.getDevId());
        if (null == devInfo) {
            return 0;
        }
        return devInfo.st_7_nType;
    }

    public void startPage(Class<?> pageClass) {
        // Starts the page with no extras; unlike startPageWithDevId, it has no debounce.
        startPageWithBundle(pageClass, null);
    }

    public void startPageWithBundle(Class<?> pageClass, Bundle bundle) {
        Intent intent = new Intent(this, pageClass);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startPageWithDevId(Class<?> pageClass) {
        // Repeated calls for the same target class inside ClickDebouncer's window are dropped,
        // which stops a double tap from opening the page twice.
        if ((ClickDebouncer.getInstance()).isFastClick(pageClass.getName())) {
            return;
        }
        // This page's own intent is retargeted, so every extra it carries goes to the new page,
        // and afterwards getIntent here points at the new class. An existing non-empty devId extra
        // takes priority over DataCenter's current device.
        Intent intent = this.getIntent();
        if (null != intent) {
            String devId = intent.getStringExtra("devId");
            intent.putExtra("devId", StringUtils.isStringNULL(devId) ? getDevId() : devId);
            intent.setClass(this, pageClass);
        } else {
            intent = new Intent(this, pageClass);
            intent.putExtra("devId", getDevId());
        }
        startActivity(intent);
    }

    public void startPageWithExtras(Class<?> cls, Object[][] objs) {
        if ((ClickDebouncer.getInstance()).isFastClick(cls.getName())) {
            return;
        }

        // Reuses this page's intent in the same way as startPageWithDevId, so extras from this
        // page's launch carry over alongside the new rows.
        Intent intent = this.getIntent();

        if (null != intent) {
            String devId = intent.getStringExtra("devId");
            intent.putExtra("devId", StringUtils.isStringNULL(devId) ? getDevId() : devId);
            intent.setClass(this, cls);
        } else {
            intent = new Intent(this, cls);
            intent.putExtra("devId", getDevId());
        }

        // Each row is {key, value}. Only Integer, String, Boolean, Double, Float and Long values
        // are added, so rows of other types are skipped without notice. Example: {{"channel", 2},
        // {"title", "Cam"}} adds an int and a String extra.
        if (null != objs) {
            int nCount = objs.length;
            for (int i = 0; i < nCount; ++i) {
                if (objs[i][1] instanceof Integer) {
                    intent.putExtra((String) objs[i][0], (Integer) objs[i][1]);
                } else if (objs[i][1] instanceof String) {
                    intent.putExtra((String) objs[i][0], (String) objs[i][1]);
                } else if (objs[i][1] instanceof Boolean) {
                    intent.putExtra((String) objs[i][0], (Boolean) objs[i][1]);
                } else if (objs[i][1] instanceof Double) {
                    intent.putExtra((String) objs[i][0], (Double) objs[i][1]);
                } else if (objs[i][1] instanceof Float) {
                    intent.putExtra((String) objs[i][0], (Float) objs[i][1]);
                } else if (objs[i][1] instanceof Long) {
                    intent.putExtra((String) objs[i][0], (Long) objs[i][1]);
                }
            }
        }
        this.startActivity(intent);
    }

    @SuppressLint("NewApi")
    public void playAlarmSound(final int raw, final String languageText, final String voiceText) {
        // Runs on a TaskExecutor thread. The default language decides between the raw sound
        // resource (zh with country CN, vi, ja) and speech (other zh with Locale.TAIWAN, ko, de,
        // fr, it, en). Any other language plays nothing.
        TaskExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String defLanguage = Locale.getDefault()
                                    .getLanguage();

                            if (defLanguage.compareToIgnoreCase("zh") == 0) {
                                if (Locale.getDefault()
                                        .getCountry()
                                        .compareToIgnoreCase("CN") == 0) {
                                    // An android.resource URI built from the package name and
                                    // resource id lets RingtoneManager play a raw file bundled
                                    // with the app.
                                    String url = "android.resource://" + getPackageName() + "/" + raw;
                                    Uri uri = Uri.parse(url);
                                    ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                                    ringtone.play();

                                } else {
                                    speakText(languageText, Locale.TAIWAN, voiceText);
                                }
                            } else if (defLanguage.compareToIgnoreCase("vi") == 0) {
                                String url = "android.resource://" + getPackageName() + "/" + raw;
                                Uri uri = Uri.parse(url);
                                ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                                ringtone.play();
                            } else if (defLanguage.compareToIgnoreCase("ko") == 0) {
                                speakText(languageText, Locale.KOREA, voiceText);
                            } else if (defLanguage.compareToIgnoreCase("ja") == 0) {
                                String url = "android.resource://" + getPackageName() + "/" + raw;
                                Uri uri = Uri.parse(url);
                                ringtone = RingtoneManager.getRingtone(BaseActivity.this, uri);
                                ringtone.play();
                            } else if (defLanguage.compareToIgnoreCase("de") == 0) {
                                speakText(languageText, Locale.GERMAN, voiceText);
                            } else if (defLanguage.compareToIgnoreCase("fr") == 0) {
                                speakText(languageText, Locale.FRENCH, voiceText);
                            } else if (defLanguage.compareToIgnoreCase("it") == 0) {
                                speakText(languageText, Locale.ITALIAN, voiceText);
                            } else if (defLanguage.compareToIgnoreCase("en") == 0) {
                                speakText(languageText, Locale.US, voiceText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaced by each speakText call. onPause stops its speech and onDestroy shuts it down.
     */
    public TextToSpeech textToSpeech;

    public void speakText(String speechText, final Locale locale, String fallbackSpeechText) {
        final String text = speechText;
        final String fallbackText = fallbackSpeechText;
        // Initialisation is asynchronous, and the listener reads the field when it fires. If
        // speakText runs again before that, the listener works on the newer engine.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // 设置语言
                    final int language = BaseActivity.getTextToSpeech(BaseActivity.this)
                            .setLanguage(locale);
                    // When the locale's voice data is missing or unsupported, it switches to US
                    // English and speaks fallbackText instead of text. QUEUE_FLUSH discards
                    // anything still queued.
                    if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                        BaseActivity.getTextToSpeech(BaseActivity.this)
                                .setLanguage(Locale.US);
                        BaseActivity.getTextToSpeech(BaseActivity.this)
                                .setPitch(0.8f);
                        BaseActivity.getTextToSpeech(BaseActivity.this)
                                .setSpeechRate(1);

                        BaseActivity.getTextToSpeech(BaseActivity.this)
                                .speak(fallbackText, TextToSpeech.QUEUE_FLUSH, null, "");
                        return;
                    }

                    BaseActivity.getTextToSpeech(BaseActivity.this)
                            .setPitch(0.8f);
                    // 设置语速
                    BaseActivity.getTextToSpeech(BaseActivity.this)
                            .setSpeechRate(1);

                    BaseActivity.getTextToSpeech(BaseActivity.this)
                            .speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
                } else {

                    // If the engine fails to start, the primary text is shown as a short toast
                    // instead.
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * 获取设备时区（分钟）
     */
    public final int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset without daylight time, in milliseconds.
        float zoneHours = (float) ((float) calendar.get(Calendar.ZONE_OFFSET) / 60.0 / 60.0 / 1000.0); //东/西时区
        // The sign is flipped so east of UTC is negative. Example: UTC+8 is 28,800,000 ms, which
        // gives 8.0 hours and returns -480; UTC+5:30 returns -330.
        return (int) (-zoneHours * 60);
    }

    /**
     * Sends the phone's local time as text with Latin digits. The -1 and 8000 arguments are
     * passed through unchanged to FunSDK.
     */
    public void syncDeviceTime(int userID, String devId) {
        final Calendar c = Calendar.getInstance(Locale.getDefault());
        // Locale.US keeps the digits ASCII, and the calendar gives the phone's current wall-clock
        // time in its default zone.
        FunSDK.DevSetConfigByJson(userID, devId, "OPTimeSetting", HandleConfigData.getSendData("OPTimeSetting", "0x00000001", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime())), -1, 8000, 0);
    }

    public void setDeviceTimeZone(int seq, String devId) {
        TimeZoneBean bean = new TimeZoneBean();
        // Sends the phone's offset in the sign convention of getTimeZoneOffset, so UTC+8 goes to
        // the device as -480.
        bean.timeMin = getTimeZoneOffset();
        bean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(seq, devId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", bean), -1, 8000, 0);
    }

    public void setDeviceLocation(int seq, String devId, LocationBean locationBean) {
        //********************装置本身时区
        TimeZoneBean bean = new TimeZoneBean();
        bean.timeMin = getTimeZoneOffset();
        bean.FirstUserTimeZone = 0;
        // The time-zone setting is sent even when locationBean is null; only the location step
        // depends on it.
        FunSDK.DevSetConfigByJson(seq, devId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", bean), -1, 8000, 0);

        if (locationBean != null) {
            //夏令时信息
            DayLightTimeBean dayLightTimeBean = getDaylightTimeBean(TimeZone.getDefault());
            if (dayLightTimeBean != null) {
                if (dayLightTimeBean.useDLT) {
                    locationBean.setdSTRule("On");
                    DSTimeBean dstStart = new DSTimeBean();
                    dstStart.setYear(dayLightTimeBean.year);
                    dstStart.setMonth(dayLightTimeBean.beginMonth);
                    dstStart.setDay(dayLightTimeBean.beginDay);
                    DSTimeBean dstEnd = new DSTimeBean();
                    // The end year moves to the next year when the period crosses the new year.
                    // Example: beginMonth 10 with endMonth 3 sends the end with year + 1.
                    dstEnd.setYear(dayLightTimeBean.beginMonth > dayLightTimeBean.endMonth ? (dayLightTimeBean.year + 1) : dayLightTimeBean.year);
                    dstEnd.setMonth(dayLightTimeBean.endMonth);
                    dstEnd.setDay(dayLightTimeBean.endDay);
                    locationBean.setdSTStart(dstStart);
                    locationBean.setdSTEnd(dstEnd);
                } else {
                    locationBean.setdSTRule("Off");
                }
            }
            FunSDK.DevSetConfigByJson(seq, devId, "General.Location", HandleConfigData.getSendData("General.Location", "0x02", locationBean), -1, 8000, 0);
        }
    }

    /**
     * Positive minutes are west, matching getTimeZoneOffset. Example: -480 gives TS("East")
     * followed by 8.0, and 330 gives TS("West") followed by 5.5.
     */
    public String formatTimeZone(int timeMin) {
        String totalTimeZones = "";
        if (timeMin > 0) {
            totalTimeZones = FunSDK.TS("West") + Math.abs(timeMin / 60.0f);
        } else {
            totalTimeZones = FunSDK.TS("East") + Math.abs(timeMin / 60.0f);
        }
        return totalTimeZones;
    }

    /**
     * A two-state image switch: xRange holds the drawable for state 0 and state 1, yRange the
     * value each state reports, and type the current state, 0 or 1.
     */
    public class ImageRangeTag {
        public int[] xRange = new int[2];
        public int[] yRange = new int[2];
        public int type = 0;

        /**
         * State 0 is (xstart, ystart) and state 1 is (xend, yend). Example: (offImg, 0, onImg, 1)
         * gives xRange {offImg, onImg} and yRange {0, 1}.
         */
        public ImageRangeTag(int xstart, int ystart, int xend, int yend) {
            xRange[0] = xstart;
            xRange[1] = xend;
            yRange[0] = ystart;
            yRange[1] = yend;
        }
    }

    public int setImageTag(int id, int xstart, int ystart, int xend, int yend) {
        ImageView iv = (ImageView) findViewById(id);
        if (null == iv) {
            return -1;
        }

        // Only the tag is set, so the displayed image stays as the layout defined it until a click
        // or setIntValue picks a state.
        iv.setTag(new ImageRangeTag(xstart, ystart, xend, yend));

        return 0;
    }

    public AutoCompleteTextView setAutoCompleteAdapter(int id, int src, String[] items) {
        AutoCompleteTextView et = (AutoCompleteTextView) findViewById(id);
        // The adapter is set only once. A missing view, or one that already has an adapter, gets a
        // new unattached AutoCompleteTextView back, so changes made to it never appear on screen.
        if (null != et && et.getAdapter() == null) {
            et.setAdapter(new ArrayAdapter<String>(this, src, items));
            return et;
        }
        return new AutoCompleteTextView(this);
    }

    public void setPasswordVisible(int editId, boolean pwdVisible) {
        EditText etPwd = (EditText) findViewById(editId);
        // A null transformation means the text is shown in the clear. The method changes it only
        // when the current state differs from the one asked for.
        if (pwdVisible == false && etPwd.getTransformationMethod() == null) {
            etPwd.setTransformationMethod(new PasswordTransformationMethod());
        } else if (pwdVisible == true && etPwd.getTransformationMethod() != null) {
            etPwd.setTransformationMethod(null);
        }
        // Moves the cursor to the end, so the user keeps typing after the last character once
        // visibility changes.
        etPwd.setSelection(etPwd.getText()
                .toString()
                .length());
    }

    public void togglePasswordVisibility(int editId) {
        EditText etPwd = (EditText) findViewById(editId);

        // Flips between masked and plain text, then puts the cursor back at the end as
        // setPasswordVisible does.
        if (etPwd.getTransformationMethod() == null) {
            etPwd.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            etPwd.setTransformationMethod(null);
        }
        etPwd.setSelection(etPwd.getText()
                .toString()
                .length());
    }

    // 读取Intent中的所有extra
    public final void collectIntentExtras() {
        Intent intent = this.getIntent();
        HashMap<String, Object> extrasMap = new HashMap<>();
        if (null != intent && null != intent.getExtras()) {
            Bundle bundle = intent.getExtras();
            for (String strKey : bundle.keySet()) {
                extrasMap.put(strKey, bundle.get(strKey));
            }
        }
    }
}
