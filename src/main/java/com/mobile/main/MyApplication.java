/*
 * Application entry point that, in the main process only, moves legacy storage folders, tracks
 * open activities and started-activity counts, and runs the one-time SDK and service setup when
 * the privacy agreement is already accepted. onCreate sets the static instance before calling
 * initializeApp, which runs initSdk; initSdk calls initPaths to fill the static path fields, and
 * initPaths then calls setFunAttributes to hand those paths to FunSDK. The path fields therefore
 * stay null until that chain has run. Open activities sit in a map keyed by simple class name,
 * which the finish and exit helpers walk.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.struct.SInitParam;
import com.sydevia.room.LocalUploadRecordDataBase;

import common.DeviceUtils;
import common.PreferenceHelper;

import bytes.ByteUtils;

import app.util.AppConfig;
import app.util.DeviceFeatures;
import app.util.DeviceTypeChecker;
import app.util.FishEyeFrameCache;
import app.util.PermissionUtils;
import util.PushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import settings.StorageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.eventlog.EventLogger;

import app.store.PrefsStore;

import dao.UploadRecordDao;

import alarm.push.LanguageUtils;

import stats.StatisticsReporter;

import support.ContextHelper;

public class MyApplication extends Application {
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Holds -1 until initSdk has run.
     */
    public int initResult = -1;
    /**
     * Assigned in onCreate and read by static helpers such as buildRecordPath and by
     * initAnalytics.
     */
    public static MyApplication instance;//全局单例对象

    /* 媒体文件存放地址 */
    public static String recordPath;
    /* 媒体文件存放地址 */
    public static String snapshotPath;
    /**
     * These static paths stay null until initPaths runs from initSdk, which only happens once
     * initializeApp is called after privacy consent.
     */
    public static String downloadPath;
    /* 媒体文件存放地址 */
    public static String photoPath;

    public static String configPath;

    public static String cachePath;

    public static String tempPath;

    public static String deviceFolder;

    public static String firmwarePath;

    public static String appDirName;
    /**
     * 日志存放目录
     */
    public static String logDir;

    /**
     * Filled in initializeApp from the ringtong preferences file, falling back to a package
     * resource URI when nothing was saved.
     */
    public static String ringtoneUri;
    public static String fileCachePath;


    /**
     * Net count of started minus stopped activities, kept by activityCallbacks; zero means no
     * activity of the app is started.
     */
    public int startedActivityCount = 0;

    /**
     * Starts true and is set back to true whenever startedActivityCount returns to zero;
     * setCanRestart lets other code clear it in between.
     */
    public boolean canRestart = true;
    //activity堆栈
    public HashMap<String, Activity> activityStack;

    /**
     * Set only at the end of initializeApp, so repeat calls do nothing; if a step throws first, it
     * stays false and a later call repeats every step.
     */
    public boolean initialized;

    /**
     * Registered in onCreate; only the start and stop callbacks do any work.
     */
    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Example: two activities started and both stopped move the count 1, 2, 1, 0, and only
            // the last stop sets canRestart.
            if (startedActivityCount == 0) {
                canRestart = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
        @Override
        public void onActivityResumed(Activity activity) {

        }
        @Override
        public void onActivityPaused(Activity activity) {

        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    };



    /**
     * 强制关闭程序
     */
    public final void killAllProcesses() {
        try {
            final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
                // Other processes are killed first because killing the current process ends this
                // method.
                if (runningAppProcessInfo.pid != android.os.Process.myPid())
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
            android.os.Process.killProcess(android.os.Process.myPid());//结束掉当前进程
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs flushPending on the given DAO, printing and swallowing any exception so the executor
     * task never fails.
     */
    public static void executeSafely(UploadRecordDao dao) {
        try {
            dao.flushPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initConfiguration() {
        // Publishes this application to PrefsStore before the resource reset and the analytics
        // start.
        PrefsStore.currentApp = this;
        try {
            Resources resources = super.getResources();
            // A fresh Configuration set to defaults is applied to the app resources; a failure is
            // only printed and initAnalytics still runs.
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch(Exception e) {
            e.printStackTrace();
        }
        initAnalytics();
    }

    public final void initEventLogger() {
        // Registers the event log manager by class name; stopEventLogger later passes the same
        // name to the compat variant.
        EventLogger.Companion.preInitManagers(this, "com.xm.eventloggoogle.XMLogEventManagerGoogleImpl");
    }

    /**
     * Null in secondary processes and before onCreate has assigned it.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public static String getRecordPath() {
        return recordPath;
    }
    public static String getSnapshotPath() { return snapshotPath; }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }

    public void setCanRestart(boolean canRestart) {
        this.canRestart = canRestart;
    }

    public boolean appVisible;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ContextHelper receives the application as soon as the base context is attached, before
        // onCreate runs.
        ContextHelper.install(this);
    }

    /**
     * Returns recordPath unchanged for a null or unrecognised id; a serial number, or an id whose
     * text before the first colon is an IP address, gets recordPath/id/today as yyyy-MM-dd,
     * created if missing.
     */
    public static String buildRecordPath(String devSn) {
        String path = recordPath;
        try {
            if (devSn != null && DeviceUtils.isSerialNumber(devSn)) {// suffix date for record path
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // path is assigned before the directory is made, so if mkdirsInternal throws, the
                // dated path is still returned.
                path = recordPath + File.separator + devSn + File.separator + sdf.format(System.currentTimeMillis());
                File recordPath = new File(path);
                if (!recordPath.exists())
                    StorageManager.getInstance(instance).mkdirsInternal(recordPath.getPath());
            }
            else if (devSn != null && DeviceUtils.isIpAddress(devSn.split(":")[0])) {
                // split(":")[0] keeps the text before the first colon, so a bare IP and an IP with
                // a port both qualify, and the whole id, port included, becomes the folder name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                path = recordPath + File.separator + devSn + File.separator + sdf.format(System.currentTimeMillis());
                File recordPath = new File(path);
                if (!recordPath.exists())
                    StorageManager.getInstance(instance).mkdirsInternal(recordPath.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Same rules as buildRecordPath but rooted at snapshotPath; an id that is neither a serial
     * number nor starts with an IP returns snapshotPath itself.
     */
    public static String buildSnapshotPath(String devSn) {
        String path = snapshotPath;
        try {
            if (devSn != null && DeviceUtils.isSerialNumber(devSn)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                path = snapshotPath + File.separator + devSn + File.separator + sdf.format(System.currentTimeMillis());
                File snapshotPath = new File(path);
                if (!snapshotPath.exists())
                    StorageManager.getInstance(instance).mkdirsInternal(snapshotPath.getPath());
            }
            else if (devSn != null && DeviceUtils.isIpAddress(devSn.split(":")[0])) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                path = snapshotPath + File.separator + devSn + File.separator + sdf.format(System.currentTimeMillis());
                File snapshotPath = new File(path);
                if (!snapshotPath.exists())
                    StorageManager.getInstance(instance).mkdirsInternal(snapshotPath.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 加入到Activity 管理栈
     */
    public void addActivity(Activity activity) {
        // The map is created on demand if it does not exist yet.
        if (activityStack == null)
            activityStack = new HashMap<>();
        // Keyed by simple class name, so a second instance of the same class replaces the first;
        // opening one screen twice leaves only the newer instance tracked.
        activityStack.put(activity.getClass().getSimpleName(), activity);
    }

    /**
     * 判断指定的Activity是否打开
     */
    public boolean isActivityOpen(Class<?> clz){
        if(activityStack!=null){
            // Matches by simple class name only, so same-named classes in different packages count
            // as one entry.
            return activityStack.containsKey(clz.getSimpleName());
        }
        return false;
    }

    /**
     * 从Activity 管理栈里删除制定的Activity
     */
    public void removeActivity(String activityName) {
        if (activityStack != null)
            activityStack.remove(activityName);
    }


    /**
     * Assumes activityStack exists; each matching entry is finished and removed through the
     * iterator, avoiding ConcurrentModificationException, and names that are not tracked are
     * ignored.
     */
    public void finishActivitiesByName(List<String> activityNames) {
        for (String name : activityNames) {
            Iterator<String> iterator = activityStack.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(name)) {
                    activityStack.get(key).finish();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Assumes activityStack exists; if activityName is not tracked, every tracked activity is
     * finished and the map ends up empty.
     */
    public void finishOthersExcept(String activityName) {
        Iterator<String> iterator = activityStack.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // All other activities are finished and removed from the map, so only the kept
            // activity stays tracked.
            if (!key.equals(activityName)) {
                activityStack.get(key).finish();
                iterator.remove();
            }
        }
    }

    public boolean getAppVisible() {
        return appVisible;
    }

    /**
     * 完全退出应用程序
     */
    public void exitApp() {
        // Assumes activityStack exists; activities are finished but left in the map, and null
        // entries are skipped.
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Activity> next = iterator.next();
            Activity activity = next.getValue();
            if (activity != null) {
                activity.finish();
            }
        }
        // The no-argument Handler binds to the calling thread's Looper, so exitApp must run on a
        // thread that has one, such as the main thread; killAllProcesses runs 500 ms later on that
        // thread.
        new Handler().postDelayed(MyApplication.this::killAllProcesses, 500);
    }

    /**
     * 完全退出App
     */
    public void finishAllAndKill() {
        // Unlike exitApp, a missing map returns without killing; otherwise every tracked activity
        // is finished and only the current process is killed, with no delay.
        if (activityStack == null) return;
        Iterator<String> iterator = activityStack.keySet().iterator();
        while (iterator.hasNext()) {
            String k = iterator.next();
            activityStack.get(k).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean getCanRestart() {
        return canRestart;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("tag1","onCreate");
        // Secondary processes stop here, so the static instance, activity tracking and all SDK
        // setup exist only in the main process.
        if (!DeviceUtils.isMainProcess(this)) {
            return;
        }

        // Legacy folder migration runs on every main-process start, even before privacy consent.
        renameLegacyFolders();

        // The first-run flag is only logged here.
        boolean initUpdateInstall = DeviceFeatures.isFirstRunCoverInstall(this);
        Log.e("tag1","init704UpdateInstall = "+initUpdateInstall);
        registerActivityLifecycleCallbacks(activityCallbacks);
        activityStack = new HashMap<>();
        // instance must be set before initializeApp, because initConfiguration calls
        // initAnalytics, which returns early while instance is null.
        instance = this;
        // Without consent, initializeApp is skipped, leaving initialized false and the static
        // paths null until initializeApp is called later.
        if (PermissionUtils.isPrivacyAgreed(this)) {
            initializeApp();
        }
        //带入application指向
        FunSDK.SetApplication(this);
        // Pending uploads are flushed on every main-process start, whether or not consent was
        // given; language loading below runs regardless of consent too.
        uploadPendingRecords();

        initLanguage();
        //监听APP前后台切换
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    /**
     * SDK相关参数初始化
     */
    public final void initSdk() {
        // Fills fixed source and language text into the struct's byte fields, then serialises it
        // for FunSDK.Init.
        SInitParam init_param = new SInitParam();
        init_param.st_0_nAppType = 5;
        ByteUtils.writeString(init_param.st_1_nSource, "xmshop");
        String country = Locale.getDefault().getCountry();
        // Chinese locales for TW or HK send the lower-cased country, so zh_TW gives tw; any other
        // locale, such as zh_CN or en_US, sends only its language code, zh or en.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK"))) {
            ByteUtils.writeString(init_param.st_2_language, country.toLowerCase());
        } else {
            ByteUtils.writeString(init_param.st_2_language, Locale.getDefault().getLanguage());
        }
        // Both FunSDK.Init and SysInitNet write initResult, so after initSdk it holds the
        // SysInitNet result.
        initResult = FunSDK.Init(0, ByteUtils.toBytes(init_param));
        // 网络协议初始化

        initResult = FunSDK.SysInitNet("", 0);

        appDirName = "/csee/";
        try {
            // Cloud platform keys come from manifest meta-data; if the package lookup throws
            // NameNotFoundException, platform init is skipped but initPaths still runs.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            FunSDK.XMCloundPlatformInit(appInfo.metaData.getString("APP_UUID"), appInfo.metaData
                    .getString("APP_KEY"), appInfo.metaData.getString("APP_SECRET"), appInfo.metaData.getInt("APP_MOVECARD"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // initPaths ends by calling setFunAttributes, so the SDK path attributes are the last
        // thing initSdk sets.
        initPaths();
    }

    public final void setFunAttributes() {
        // Reads deviceFolder and logDir, so it must run after initPaths has filled them, which is
        // how initPaths calls it.
        FunSDK.SetFunStrAttr(3, deviceFolder);
        FunSDK.SetFunStrAttr(2, StorageManager.getInstance(MyApplication.this).getInternalConfigPath());
        FunSDK.SetFunStrAttr(9, StorageManager.getInstance(MyApplication.this).getFilesTempPath());
        FunSDK.SetFunStrAttr(10, StorageManager.getInstance(MyApplication.this).getPasswordFilePath());

        // Key file migration receives the same APP_UUID and APP_KEY meta-data that initSdk passed
        // to the cloud platform.
        StorageManager.getInstance(MyApplication.this).migrateKeyFiles(
                MyApplication.this,
                AppConfig.getMetaDataString(MyApplication.this, "APP_UUID"),
                AppConfig.getMetaDataString(MyApplication.this, "APP_KEY")
        );



        FunSDK.SetFunIntAttr(22, 1);
        // The P2P encryption flag defaults to 1 when unset and is sent both as attribute 26 and
        // through SetP2PDataEncryptEnable.
        int p2pEncrypt = PreferenceHelper.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);
        FunSDK.SetFunIntAttr(26, p2pEncrypt);
        FunSDK.SetP2PDataEncryptEnable(p2pEncrypt);

        // Runs on its own thread, so it may finish after this method returns, with no ordering
        // against the calls that follow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FunSDK.SysInitVerificationCodeSize("6");
            }
        }).start();

        FunSDK.SysInitUserAgentInfo(DeviceUtils.getUserAgent(this));

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);

        //日志服务器地址和端口取自偏好设置
        String loggingServer = preferenceHelper.getString("logging_server", "203.0.113.10");
        // The log file is log.txt under logDir, so logDir must already be set by initPaths.
        int loggingPort = preferenceHelper.getInt("logging_port", 9911);
        FunSDK.LogInit(0, loggingServer, loggingPort, logDir + "/log.txt", 2);
    }

    public final void initLanguage() {
        // The asset folder is language/ plus the code from LanguageUtils, so each code it returns
        // needs a matching asset folder.
        String Language = LanguageUtils.getLanguage();
        FunSDK.InitLanguage(getAssets(), "language/" + Language);
    }

    /**
     * 初始化已有记录路径的文件夹
     */
    public void initPaths() {
        System.out.println("copyMediaPathToAndroidPath");
        // The feature flag is off only when the package name equals the hard-coded value and on
        // for any other build.
        DeviceFeatures.enabled = !ParseVersionUtils.getPackageName(this).equals("com.xm.xmcsee");
        // Each static root is taken from StorageManager; photoPath and tempPath use the same
        // getter and so hold the same path.
        recordPath = StorageManager.getInstance(this).getSnapshotPath();
        snapshotPath = StorageManager.getInstance(this).getVideoRecordPath();
        downloadPath = StorageManager.getInstance(this).getTempImagesPath();
        photoPath = StorageManager.getInstance(this).getTempCapturePath();
        configPath = StorageManager.getInstance(this).getPushImgPath();
        cachePath = StorageManager.getInstance(this).getPushDownloadPath();
        deviceFolder = StorageManager.getInstance(this).getUpgradePath();
        firmwarePath = StorageManager.getInstance(this).getReceiveFilesPath();
        logDir = StorageManager.getInstance(this).getLogPath();
        tempPath = StorageManager.getInstance(this).getTempCapturePath();
        fileCachePath = StorageManager.getInstance(this).getCsFileDbPath();
        // Directories are created and the password file migrated before setFunAttributes hands the
        // paths to FunSDK.
        StorageManager.getInstance(this).createAllDirs();
        StorageManager.getInstance(this).migratePasswordFile(this);
        setFunAttributes();
    }

    public final void stopEventLogger() {
        // Calls the compat variant of preInitManagers with the class name initEventLogger used, as
        // the last step of initializeApp.
        EventLogger.Companion.preInitManagersCompat(this, "com.xm.eventloggoogle.XMLogEventManagerGoogleImpl");
    }

    public final void uploadPendingRecords() {
        // A missing database or DAO silently skips the flush.
        LocalUploadRecordDataBase db = LocalUploadRecordDataBase.getInstance(this);
        if (db == null) {
            return;
        }

        final UploadRecordDao dao = db.getUploadRecordDao();
        if (dao == null) {
            return;
        }

        // The flush runs on the database's executor, keeping the disk work off the main thread
        // where onCreate runs.
        LocalUploadRecordDataBase.executor.execute(() -> executeSafely(dao));
    }

    /**
     * 用户同意隐私政策。
     * 开始初始化应用程序。
     */
    public void initializeApp() {
        if (initialized) {
            return;
        }

        //初始化EventLogger来记录事件。
        initEventLogger();

        //初始化SDK
        initSdk();

        //初始化PushManager
        PushManager.INSTANCE.init(this);

        // The default ringtone URI is built from the package name and a fixed resource id; a saved
        // RingTongUri value in the ringtong preferences takes precedence.
        String ringUri = "android.resource://" + getPackageName() + "/2131689472";
        SharedPreferences preferences = getSharedPreferences("ringtong", MODE_PRIVATE);
        ringtoneUri = preferences.getString("RingTongUri", ringUri);

        //Init FisheyeFrame Cache
        FishEyeFrameCache.getInstance().init(StorageManager.getInstance(this).getFeJsonPath(),
                DeviceUtils.getDeviceId(this));

        // Hardware decoding is on only when the device_decoding_type preference is 1; the default
        // 0, or any other value, turns it off.
        DecoderManaer.SetEnableHDec(1 == PreferenceHelper.getInstance(this).getInt("device_decoding_type", 0));

        CookieSyncManager.createInstance(this);

        // initConfiguration also starts analytics, so analytics begin only after the SDK, push and
        // cache setup above.
        initConfiguration();
        stopEventLogger();

        initialized = true;
    }

    public final void initAnalytics() {
        // Returns while instance is unset, for example if called before onCreate assigns it.
        if (instance == null) {
            return;
        }

        // One try covers all the steps, so an exception in any step skips the ones after it,
        // including the startup event report.
        try {
            StatisticsReporter.start();
            DeviceTypeChecker.getInstance().init(instance);
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(instance));
            StatisticsReporter.report("event_startup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void renameLegacyFolders() {
        // The app name resource decides which of newFolderStr, chinaFolderStr and twFolderStr is
        // the target folder.
        String appName = getResources().getString(R.string.app_name);
        String externalStoragePath = DeviceUtils.getExternalStoragePath(this);
        String newFolderStr = externalStoragePath + File.separator + "Tris Home";
        String chinaFolderStr = externalStoragePath + File.separator + "创视云";
        String twFolderStr = externalStoragePath + File.separator + "創視雲";
        File chinaFolderFile = new File(chinaFolderStr);
                File twFolderFile = new File(twFolderStr);
                File newFolderFile = new File(newFolderStr);

        // When the app name equals newFolderStr's name and that folder exists, both legacy folders
        // get the 废弃 suffix; otherwise the first legacy folder found, chinaFolderStr before
        // twFolderStr, is renamed to newFolderStr.
        if ("Tris Home".equals(appName)) {
            if (newFolderFile.exists()) {
                if (chinaFolderFile.exists()) {
                    // Example: with newFolderStr present, a leftover chinaFolderStr becomes
                    // chinaFolderStr plus 废弃 beside it.
                    boolean b = chinaFolderFile.renameTo(new File(chinaFolderStr + "废弃"));
                    Log.d("rename", "chinaFolderFile废弃=" + b);
                }
                if (twFolderFile.exists()) {
                    boolean b = twFolderFile.renameTo(new File(twFolderStr + "废弃"));
                    Log.d("rename", "twFolderFile废弃=" + b);
                }
            } else {
                if (chinaFolderFile.exists()) {
                    boolean b = chinaFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "chinaFolderFile重命名文件夹成功=" + b);
                } else if (twFolderFile.exists()) {
                    boolean b = twFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "twFolderFile重命名文件夹成功=" + b);
                }
            }
        } else if ("创视云".equals(appName)) {
            // For chinaFolderStr's app name, an existing newFolderStr is moved aside with the 废弃
            // suffix only when chinaFolderStr also exists, and chinaFolderStr then takes its name.
            if (newFolderFile.exists()) {
                if (chinaFolderFile.exists()) {
                    // renameTo reports failure only as a logged false; no step is retried and none
                    // stops the rest.
                    boolean b = newFolderFile.renameTo(new File(newFolderStr + "废弃"));
                    Log.d("rename", "newFolderStr废弃" + b);
                    boolean b1 = chinaFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "chinaFolderFile重命名文件夹成功=" + b1);
                }
            } else {
                if (chinaFolderFile.exists()) {
                    boolean b1 = chinaFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "chinaFolderFile重命名文件夹成功=" + b1);
                }
            }
        } else if ("創視雲".equals(appName)) {
            // Same rule with twFolderStr for the third app name; any other app name renames
            // nothing.
            if (newFolderFile.exists()) {
                if (twFolderFile.exists()) {
                    boolean b = newFolderFile.renameTo(new File(newFolderStr + "废弃"));
                    Log.d("rename", "newFolderStr废弃" + b);
                    boolean b1 = twFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "twFolderFile重命名文件夹成功=" + b1);
                }
            } else {
                if (twFolderFile.exists()) {
                    boolean b1 = twFolderFile.renameTo(newFolderFile);
                    Log.d("rename", "twFolderFile重命名文件夹成功=" + b1);
                }
            }
        }

        // The same three rules run again under internal storage, independent of what happened on
        // external storage.
        String internalStoragePath = DeviceUtils.getInternalStoragePath(this);
        String newFolderInterStr = internalStoragePath + File.separator + "Tris Home";
        String chinaFolderInterStr = internalStoragePath + File.separator + "创视云";
        String twFolderInterStr = internalStoragePath + File.separator + "創視雲";
        File chinaFolderInterFile = new File(chinaFolderInterStr);
        File twFolderInterFile = new File(twFolderInterStr);
        File newFolderInterFile = new File(newFolderInterStr);

        if ("Tris Home".equals(appName)) {
            if (newFolderInterFile.exists()) {
                if (chinaFolderInterFile.exists()) {
                    boolean b = chinaFolderInterFile.renameTo(new File(chinaFolderInterStr + "废弃"));
                    Log.d("rename", "chinaFolderInterFile废弃=" + b);
                }
                if (twFolderInterFile.exists()) {
                    boolean b = twFolderInterFile.renameTo(new File(twFolderInterStr + "废弃"));
                    Log.d("rename", "twFolderInterFile废弃=" + b);
                }
            } else {
                if (chinaFolderInterFile.exists()) {
                    boolean b = chinaFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "chinaFolderInterFile重命名文件夹成功=" + b);
                } else if (twFolderInterFile.exists()) {
                    boolean b = twFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "twFolderInterFile重命名文件夹成功=" + b);
                }
            }
        } else if ("创视云".equals(appName)) {
            if (newFolderInterFile.exists()) {
                if (chinaFolderInterFile.exists()) {
                    boolean b = newFolderInterFile.renameTo(new File(newFolderInterStr + "废弃"));
                    Log.d("rename", "newFolderInterStr废弃" + b);
                    boolean b1 = chinaFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "chinaFolderInterFile重命名文件夹成功=" + b1);
                }
            } else {
                if (chinaFolderInterFile.exists()) {
                    boolean b1 = chinaFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "chinaFolderInterFile重命名文件夹成功=" + b1);
                }
            }
        } else if ("創視雲".equals(appName)) {
            if (newFolderInterFile.exists()) {
                if (twFolderInterFile.exists()) {
                    boolean b = newFolderInterFile.renameTo(new File(newFolderInterStr + "废弃"));
                    Log.d("rename", "newFolderInterStr废弃" + b);
                    boolean b1 = twFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "twFolderInterFile重命名文件夹成功=" + b1);
                }
            } else {
                if (twFolderInterFile.exists()) {
                    // If neither legacy folder exists, internal storage is left unchanged.
                    boolean b1 = twFolderInterFile.renameTo(newFolderInterFile);
                    Log.d("rename", "twFolderInterFile重命名文件夹成功=" + b1);
                }
            }
        }
    }

}
