/*
 * Lays out the app's storage folders as strings built once from the internal and external roots,
 * creates them on demand, and copies files left under the older public-root home folder into the
 * new location before clearing the old one. A singleton holds the paths; getters and the ad, cache
 * and temp helpers read them, while mkdirsInternal and mkdirsExternal create folders only under
 * their own root. Migration runs off the main thread through RxJava and records completion in a
 * preference so shouldRestoreOldFiles stops offering it. Static helpers copy images and videos
 * into the shared gallery or Downloads through MediaStore, choosing the route by Android version,
 * and turn content or document URIs into file paths, copying the content into a local file from
 * Android Q on.
 */
package settings;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;

import common.DeviceUtils;
import common.HashUtils;
import common.PreferenceHelper;

import app.util.FileUtils2;
import app.util.GalleryHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import loading.LoadingDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StorageManager {
    /**
     * Shared instance created on the first getInstance call; later calls return it unchanged.
     */
    public static StorageManager instance;
    /**
     * Path fields are filled once by initPaths and initConfigPaths at construction; the
     * per-purpose folder paths end in a separator so names can be appended directly, while root,
     * home and external config paths do not.
     */
    public String cloudDownloadPath;
    public String csFileDbPath;
    public String externalConfigPath;
    public String externalRootPath;
    public String feJsonPath;
    public String filesTempPath;
    public String homeDirPath;
    public String internalConfigPath;
    public String internalRootPath;
    public String logPath;
    public String passwordFilePath;
    public String pushDownloadPath;
    public String pushImgPath;
    /**
     * Holds the subscription of the latest restoreBackupAsync run; a later call replaces it.
     */
    public Disposable restoreSubscription;
    public String snapshotPath;
    public String tempAdPath;
    public String tempCapturePath;
    public String tempImagesPath;
    public String upgradePath;
    public String videoRecordPath;
    public String receiveFilesPath;

    /**
     * Told on the main thread when restoreBackupAsync finishes; onRestoreFinished always passes
     * true.
     */
    public interface MoveCallback {
        void onResult(boolean success);
    }

    /**
     * Fills every path field before use; both init methods only build strings, so no folder exists
     * until createAllDirs or a mkdirs call makes it.
     */
    public StorageManager(Context context) {
        initPaths(context);
        initConfigPaths(context);
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass. Creation holds the class lock, so two threads cannot build two instances.
     */
    public static synchronized StorageManager getInstance(Context context) {
        StorageManager storageManager;
        synchronized (StorageManager.class) {
            if (instance == null) {
                instance = new StorageManager(context);
            }
            storageManager = instance;
        }
        return storageManager;
    }

    public String getImageSavePath(Context context) {
        if (context == null) {
            return "";
        }
        // A user-chosen folder stored under img_save_path in the private my_pref preferences wins;
        // with no stored value it falls back to snapshotPath, and a null context gives an empty
        // string.
        String path = context.getSharedPreferences("my_pref", 0).getString("img_save_path", null);
        return path == null ? this.snapshotPath : path;
    }

    public String getVideoSavePath(Context context) {
        if (context == null) {
            return "";
        }
        // Same lookup as getImageSavePath, using video_save_path and falling back to
        // videoRecordPath.
        String path = context.getSharedPreferences("my_pref", 0).getString("video_save_path", null);
        return path == null ? this.videoRecordPath : path;
    }

    public String getVideoRecordPath() {
        return this.videoRecordPath;
    }

    public String getUpgradePath() {
        return this.upgradePath;
    }

    public String getReceiveFilesPath() {
        return this.receiveFilesPath;
    }

    public String getTempCapturePath() {
        return this.tempCapturePath;
    }

    public String getTempImagesPath() {
        return this.tempImagesPath;
    }

    public String getPushDownloadPath() {
        return this.pushDownloadPath;
    }

    public String getPushImgPath() {
        return this.pushImgPath;
    }

    /**
     * Derives every internal path from the home folder under the internal root; with root /r,
     * snapshotPath becomes /r/<home>/snapshot/ and csFileDbPath becomes /r/<home>/CSFile.db.
     */
    public final void initPaths(Context context) {
        this.internalRootPath = DeviceUtils.getInternalRootPath(context);
        StringBuilder sb = new StringBuilder();
        sb.append(this.internalRootPath);
        sb.append(File.separator);
        sb.append("Tris Home");
        this.homeDirPath = sb.toString();
        this.snapshotPath = this.homeDirPath + File.separator + "snapshot" + File.separator;
        this.videoRecordPath = this.homeDirPath + File.separator + "videorecord" + File.separator;
        this.upgradePath = this.homeDirPath + File.separator + "UpgradeFiles" + File.separator;
        this.receiveFilesPath = this.homeDirPath + File.separator + "receiveFilesPath" + File.separator;
        this.logPath = this.homeDirPath + File.separator + "log" + File.separator;
        this.feJsonPath = this.homeDirPath + File.separator + "fe.json";
        this.csFileDbPath = this.homeDirPath + File.separator + "CSFile.db";
        this.tempImagesPath = this.homeDirPath + File.separator + ".temp_images" + File.separator;
        this.tempCapturePath = this.homeDirPath + File.separator + ".temp_capture" + File.separator;
        this.pushDownloadPath = this.homeDirPath + ".push" + File.separator + "download" + File.separator;
        this.cloudDownloadPath = this.homeDirPath + File.separator + "cloud" + File.separator + "download" + File.separator;
        this.pushImgPath = this.homeDirPath + ".push" + File.separator + "img" + File.separator;
        this.tempAdPath = this.homeDirPath + File.separator + ".temp_ad" + File.separator;
        this.internalConfigPath = this.homeDirPath + File.separator + ".ConfigPath" + File.separator;
        this.filesTempPath = this.homeDirPath + File.separator + ".FilesTemp" + File.separator;
    }

    /**
     * The external config folder mirrors the internal one under the external root, written with a
     * literal slash; the password file sits inside it, and both migrate methods copy into that
     * file.
     */
    public final void initConfigPaths(Context context) {
        this.externalRootPath = DeviceUtils.getExternalRootPath(context);
        this.externalConfigPath = this.externalRootPath + File.separator + "Tris Home/.ConfigPath";
        this.passwordFilePath = this.externalConfigPath + File.separator + "password.txt";
    }

    public boolean shouldRestoreOldFiles(Context context) {
        // Restore is offered only when the migration flag is unset, the public root differs from
        // the internal root, and the old home folder under the public root reports a size above
        // zero. Equal roots would make the old and new home folders the same path.
        if (PreferenceHelper.getInstance(context).getBoolean("is_complete_move_media_path_to_android_path", false) || DeviceUtils.getPublicRootPath(context).equals(DeviceUtils.getInternalRootPath(context))) {
            return false;
        }
        String oldPath = DeviceUtils.getPublicRootPath(context) + File.separator + "Tris Home";
        return FileUtils2.getFileSizeByPath(oldPath) > 0;
    }

    /**
     * Works like mkdirsInternal but against externalRootPath; a null path or one outside that root
     * returns false without creating anything.
     */
    public boolean mkdirsExternal(String path) {
        File file;
        if (path != null && path.startsWith(this.externalRootPath)) {
            String tmpPath = null;
            String[] pathList = path.split(File.separator);
            int i = 0;
            while (i < pathList.length) {
                if (tmpPath == null) {
                    tmpPath = pathList[i];
                } else {
                    tmpPath = tmpPath + File.separator + pathList[i];
                }
                if (!StringUtils.isStringNULL(tmpPath) && !this.externalRootPath.contains(tmpPath) && (file = new File(tmpPath)) != null && !file.exists() && !file.mkdir()) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the path one segment at a time and creates each missing folder, skipping prefixes
     * that are substrings of the root so the root itself is never created. Example with root /d/f
     * and path /d/f/a/b/: split gives "", d, f, a, b (the trailing empty part is dropped); /d and
     * /d/f are skipped, then /d/f/a and /d/f/a/b are made if absent.
     */
    public boolean mkdirsInternal(String path) {
        File file;
        if (path != null && path.startsWith(this.internalRootPath)) {
            String tmpPath = null;
            String[] pathList = path.split(File.separator);
            int i = 0;
            while (i < pathList.length) {
                if (tmpPath == null) {
                    tmpPath = pathList[i];
                } else {
                    tmpPath = tmpPath + File.separator + pathList[i];
                }
                // Stops at the first folder that is missing and cannot be made, returning false;
                // folders made before it remain, and folders that already exist count as success.
                if (!StringUtils.isStringNULL(tmpPath) && !this.internalRootPath.contains(tmpPath) && (file = new File(tmpPath)) != null && !file.exists() && !file.mkdir()) {
                    return false;
                }
                i++;
            }
            return true;
        }
        return false;
    }

    /**
     * Empties the same four folders that getTotalCacheSize adds up, then deletes the fe.json file,
     * which that size does not count.
     */
    public void clearTempFiles() {
        File emailSharePath = new File(this.tempCapturePath);
        FileUtils2.clearDirectoryContents(emailSharePath);
        File dropPath1 = new File(this.tempImagesPath);
        FileUtils2.clearDirectoryContents(dropPath1);
        File dropPath2 = new File(this.pushImgPath);
        FileUtils2.clearDirectoryContents(dropPath2);
        File dropPath3 = new File(this.pushDownloadPath);
        FileUtils2.clearDirectoryContents(dropPath3);
        FileUtils2.deleteFile(feJsonPath);
    }

    /**
     * Shows the loading dialog, runs moveOldFiles on the io scheduler and passes the value it
     * emits to onRestoreFinished on the main thread, which hides the dialog. A null context
     * returns at once with no callback; an exception while setting up is only printed.
     */
    public void restoreBackupAsync(final Context context, final MoveCallback callback) {
        if (context == null) {
            return;
        }
        try {
            LoadingDialog.getInstance(context).show(FunSDK.TS("TR_Files_Restore"));
            // The Disposable is stored in restoreSubscription; disposing it before the value
            // arrives means onRestoreFinished does not run, so the dialog stays and the callback
            // is not called.
            this.restoreSubscription = Observable.create((ObservableEmitter<Integer> emitter) -> moveOldFiles(context, emitter))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRestoreFinished(context, callback, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the old home folder into homeDirPath and clears the old one only when the copy
     * reports success, so a failed copy leaves the source in place. It emits 0 in every case, so
     * the caller cannot tell a move from a skip.
     */
    private void moveOldFiles(Context context, ObservableEmitter<Integer> subscriber) throws Exception {
        String oldPath = DeviceUtils.getPublicRootPath(context) + File.separator + "Tris Home";
        if (FileUtils2.pathExists(oldPath) && FileUtils2.copyDirectory(oldPath, this.homeDirPath)) {
            File oldDir = new File(oldPath);
            FileUtils2.clearDirectory(oldDir, true);
        }
        subscriber.onNext(0);
    }

    /**
     * Sets the migration flag even when nothing was moved, so shouldRestoreOldFiles returns false
     * from then on, and reports true to the callback whatever result holds.
     */
    public static void onRestoreFinished(Context context, MoveCallback callback, Integer result) throws Exception {
        PreferenceHelper.getInstance(context).putBoolean("is_complete_move_media_path_to_android_path", true);
        LoadingDialog.getInstance(context).dismiss();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Moves the password file from the old public-root config folder only when no file exists yet
     * at passwordFilePath, so a current file is never overwritten; the old file is deleted only
     * after a successful copy.
     */
    public void migratePasswordFile(Context context) {
        if (context == null) {
            return;
        }
        String oldPasswordPath = DeviceUtils.getPublicRootPath(context) + File.separator + "Tris Home" + File.separator + ".ConfigPath/password.txt";
        if (FileUtils2.pathExists(oldPasswordPath) && !FileUtils2.isFilePath(this.passwordFilePath) && FileUtils2.copyFile(oldPasswordPath, this.passwordFilePath)) {
            FileUtils2.deleteRecursive(new File(oldPasswordPath));
        }
    }

    public void migrateKeyFiles(Context context, String deviceId, String account) {
        if (context == null) {
            return;
        }
        // The folder name is a hash of deviceId followed by account; a hash longer than 16
        // characters is cut to its first 15, so a 32-character hash gives 15 characters while one
        // of exactly 16 is kept whole.
        String dirName = HashUtils.hash((deviceId + account).getBytes());
        if (dirName != null && dirName.length() > 16) {
            dirName = dirName.substring(0, 15);
        }
        String oldPasswordPath = DeviceUtils.getExternalRootPath(context) + File.separator + dirName + File.separator + ".password.txt";
        String oldEketPath = DeviceUtils.getExternalRootPath(context) + File.separator + dirName + File.separator + "eketfo.txt";
        String oldKetKeyPath = DeviceUtils.getExternalRootPath(context) + File.separator + dirName + File.separator + "local_eketkey.txt";
        // A plain password file takes priority; the pair of key files is migrated only when that
        // branch is not taken, which includes the case where passwordFilePath already exists.
        if (FileUtils2.pathExists(oldPasswordPath) && !FileUtils2.isFilePath(this.passwordFilePath)) {
            if (FileUtils2.copyFile(oldPasswordPath, this.passwordFilePath)) {
                FileUtils2.deleteRecursive(new File(oldPasswordPath));
            }
        } else if (FileUtils2.pathExists(oldEketPath) && FileUtils2.pathExists(oldKetKeyPath) && FunSDK.ThePwdDataMigrationV2(oldEketPath, oldKetKeyPath, false) >= 0) {
            FileUtils2.deleteRecursive(new File(oldEketPath));
            FileUtils2.deleteRecursive(new File(oldKetKeyPath));
        }
    }

    /**
     * Creates each folder only if it is missing and ignores the mkdirs results, so a folder that
     * cannot be made is skipped silently. The home folder comes first, though mkdirsInternal would
     * create it anyway as a parent of the others.
     */
    public void createAllDirs() {
        File homeFile = new File(this.homeDirPath);
        if (!homeFile.exists()) {
            mkdirsInternal(homeFile.getPath());
        }
        File snapshotfile = new File(this.snapshotPath);
        if (!snapshotfile.exists()) {
            // new File(...).getPath() drops the trailing separator, and the path still starts with
            // internalRootPath as mkdirsInternal requires.
            mkdirsInternal(snapshotfile.getPath());
        }
        File videoRecordPathDir = new File(this.videoRecordPath);
        if (!videoRecordPathDir.exists()) {
            mkdirsInternal(videoRecordPathDir.getPath());
        }
        File upgradePathDir = new File(this.upgradePath);
        if (!upgradePathDir.exists()) {
            mkdirsInternal(upgradePathDir.getPath());
        }
        File receiveFilesPath = new File(this.receiveFilesPath);
        if (!receiveFilesPath.exists()) {
            mkdirsInternal(receiveFilesPath.getPath());
        }
        File tempImagesDir = new File(this.tempImagesPath);
        if (!tempImagesDir.exists()) {
            mkdirsInternal(tempImagesDir.getPath());
        }
        File tempCaptureDir = new File(this.tempCapturePath);
        if (!tempCaptureDir.exists()) {
            mkdirsInternal(tempCaptureDir.getPath());
        }
        File pushDownloadDir = new File(this.pushDownloadPath);
        if (!pushDownloadDir.exists()) {
            mkdirsInternal(pushDownloadDir.getPath());
        }
        File cloudDownloadDir = new File(this.cloudDownloadPath);
        if (!cloudDownloadDir.exists()) {
            mkdirsInternal(cloudDownloadDir.getPath());
        }
        File pushImgDir = new File(this.pushImgPath);
        if (!pushImgDir.exists()) {
            mkdirsInternal(pushImgDir.getPath());
        }
        File logPath = new File(this.logPath);
        if (!logPath.exists()) {
            mkdirsInternal(logPath.getPath());
        }
        File AdFile_boot = new File(this.tempAdPath);
        if (!AdFile_boot.exists()) {
            mkdirsInternal(AdFile_boot.getPath());
        }
        File internalConfigDir = new File(this.internalConfigPath);
        if (!internalConfigDir.exists()) {
            mkdirsInternal(internalConfigDir.getPath());
        }
        File filesTempDir = new File(this.filesTempPath);
        if (!filesTempDir.exists()) {
            mkdirsInternal(filesTempDir.getPath());
        }
        // Only the config folder lives under the external root, so it is the one folder created
        // through mkdirsExternal.
        File externalConfigDir = new File(this.externalConfigPath);
        if (!externalConfigDir.exists()) {
            mkdirsExternal(externalConfigDir.getPath());
        }
    }

    /**
     * tempAdPath already ends in a separator, so this yields <tempAd>/boot/ with a trailing
     * separator, letting getBootAdInfoPath append the adinfo file name directly. The folder is
     * made on each call if absent; an exception returns an empty string.
     */
    public String getBootAdDir() {
        try {
            String dirPath = this.tempAdPath + "boot";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                mkdirsInternal(dirFile.getPath());
            }
            return dirPath + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Resolves to <tempAd>/boot/adinfo; calling getBootAdDir also creates the boot folder as a
     * side effect.
     */
    public String getBootAdInfoPath() {
        try {
            return getBootAdDir() + "adinfo";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as getBootAdInfoPath for the interstitial folder.
     */
    public String getInterstitialAdInfoPath() {
        try {
            return getInterstitialAdDir() + "adinfo";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Mirror of getBootAdDir for the interstital subfolder.
     */
    public String getInterstitialAdDir() {
        try {
            String dirPath = this.tempAdPath + "interstital";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                mkdirsInternal(dirFile.getPath());
            }
            return dirPath + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sums the sizes reported for the capture, image, push image and push download temp folders;
     * the ad, files-temp and cloud download folders are not counted.
     */
    public long getTotalCacheSize() {
        long size = 0;
        size = 0 + FileUtils2.getFileSizeByPath(this.tempCapturePath);
        return size + FileUtils2.getFileSizeByPath(this.tempImagesPath) + FileUtils2.getFileSizeByPath(this.pushImgPath) + FileUtils2.getFileSizeByPath(this.pushDownloadPath);
    }

    public String getCloudDownloadPath() {
        return this.cloudDownloadPath;
    }

    public String getInternalConfigPath() {
        return this.internalConfigPath;
    }

    public String getFilesTempPath() {
        return this.filesTempPath;
    }

    public String getFeJsonPath() {
        return this.feJsonPath;
    }

    public String getSnapshotPath() {
        return this.snapshotPath;
    }

    public String getCsFileDbPath() {
        return this.csFileDbPath;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public String createRecordTempFile() {
        // Unique name from the current millisecond time plus a random UUID, such as
        // .../m3u8/123_<uuid>.mp4; only the parent folders are made, not the file itself.
        String s = MyApplication.buildSnapshotPath("") + "m3u8" + File.separator + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".mp4";
        File file = new File(s);
        if (!file.exists()) {
            // mkdirsInternal creates every part of the path, so only the parent folder is passed.
            getInstance(MyApplication.getInstance()).mkdirsInternal(file.getParent());
        }
        return s;
    }

    public String getPasswordFilePath() {
        return this.passwordFilePath;
    }

    /**
     * A missing or file scheme yields the URI path directly; a content URI is looked up through
     * its _data column, giving null when the query returns no cursor, no row or no such column.
     * Any other scheme gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme) && (cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index > -1) {
                    data = cursor.getString(index);
                }
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return data;
    }

    /**
     * Compares the URI authority with a fixed photos provider string; getRealPath uses it to
     * return the last path segment instead of querying.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Matches the platform downloads document provider, whose document ids getRealPath parses as
     * numbers.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Matches the platform media document provider, whose ids have the form type:id.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Matches the platform external storage document provider, whose ids have the form
     * volume:relative path.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Above API 29 it writes through MediaStore and returns the new content URI string; if insert,
     * open or copy fails it returns the source path. Streams are closed on failure.
     */
    public static String saveImageToGallery(Context context, String sourcePath) {
        // A null context or a source that is not a file returns null before any version check.
        if (context == null || !FileUtils2.isFilePath(sourcePath)) {
            return null;
        }
        int version = Build.VERSION.SDK_INT;
        // The test is strictly greater than 29, so API 29 itself takes the GalleryHelper route
        // below.
        if (version > 29) {
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put("relative_path", Environment.DIRECTORY_PICTURES);
            values.put("_size", FileUtils2.getFileSizeByPath(sourcePath));
            values.put("date_modified", Long.valueOf(System.currentTimeMillis()));
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream os = null;
                InputStream is = null;
                try {
                    os = resolver.openOutputStream(uri);
                    if (os != null) {
                        is = new FileInputStream(sourcePath);
                        // Copies in 1 KB chunks until read returns -1 at end of file; the URI
                        // string is returned only after both streams close without error.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int length = is.read(buffer);
                            if (length == -1) {
                                break;
                            }
                            os.write(buffer, 0, length);
                        }
                        os.close();
                        is.close();
                        return uri.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(os);
                    closeQuietly(is);
                }
                // Reached when openOutputStream returns null or any step of the copy throws.
                return sourcePath;
            }
            return sourcePath;
        }
        // On API 29 and below the copy goes through GalleryHelper, whose result is returned as is.
        String copyPath = GalleryHelper.getInstance(context).insertImageToGallery(sourcePath);
        return copyPath;
    }

    /**
     * Below API 29 the copy is also inserted into MediaStore and a media scan is broadcast.
     * Returns "" if copying throws first.
     */
    public static String saveVideoToMediaStore(Context context, String videoPath) {
        String copyPath = "";
        try {
            // copyVideoToGallery picks the route by version: on Q and later it already writes
            // through MediaStore Downloads, so only older releases insert a row and broadcast a
            // scan here.
            copyPath = copyVideoToGallery(context, videoPath);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File file = new File(copyPath);
                ContentResolver resolver = context.getContentResolver();
                long timestamp = System.currentTimeMillis();
                // The row describes the copied file at copyPath, using one timestamp for all its
                // date columns.
                ContentValues contentValues = buildVideoValues(file, timestamp);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                context.sendBroadcast(scanIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copyPath;
    }

    /**
     * Builds a MediaStore video row for the file: its name as both title and display name, a fixed
     * video/mp4 type, the given time in all three date columns, the absolute path in _data and the
     * current file length.
     */
    public static ContentValues buildVideoValues(File file, long ts) {
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", Long.valueOf(ts));
        values.put("date_modified", Long.valueOf(ts));
        values.put("date_added", Long.valueOf(ts));
        values.put("_data", file.getAbsolutePath());
        values.put("_size", Long.valueOf(file.length()));
        return values;
    }

    /**
     * Assumes a scheme is present and the cursor is not null. Content is copied into the firmware
     * folder under its display name; the cursor is closed afterwards.
     */
    public static String copyContentUriToFile(Context context, Uri uri) {
        File resultFile;
        InputStream in;
        // A file URI is returned as its own path with no copy made.
        if (uri.getScheme().equals("file")) {
            resultFile = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                in = null;
                FileOutputStream out = null;
                try {
                    in = cr.openInputStream(uri);
                    // Only the last name segment of the display name is kept, so a name like
                    // a/b.bin is written as b.bin inside firmwarePath; an existing file of that
                    // name is overwritten.
                    resultFile = new File(MyApplication.firmwarePath, new File(displayName).getName());
                    out = new FileOutputStream(resultFile);
                    FileUtils.copy(in, out);
                    // A failure while closing keeps the already copied file
                    try {
                        out.close();
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any failure while opening or copying makes the result null, and both streams
                    // are closed quietly.
                    resultFile = null;
                    e.printStackTrace();
                    closeQuietly(out);
                    closeQuietly(in);
                }
            } else {
                // No row for the URI also gives null.
                resultFile = null;
            }
            cursor.close();
        } else {
            resultFile = null;
        }
        return resultFile != null ? resultFile.getAbsolutePath() : null;
    }

    /**
     * Closes c if it is not null, printing rather than throwing an IOException so cleanup inside
     * catch blocks cannot raise a second error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row under Download/<app name> in MediaStore Downloads, copies the source into it
     * in 4 KB chunks and returns the new URI string. If the insert gives no URI, or reading or
     * writing fails, it returns srcPath instead; errors that are not Exceptions are rethrown after
     * the streams are closed.
     */
    public static String copyToDownloads(Context context, String srcPath, String displayName) {
        FileInputStream in = null;
        OutputStream out = null;
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", "video/*");
        values.put("title", displayName);
        String appName = context.getResources().getString(R.string.app_name);
        values.put("relative_path", "Download/" + appName);
        // MediaStore.Downloads needs API 29, and copyVideoToGallery calls this only on Q and
        // later.
        Uri audioCollectionUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // The insert runs before the try, so an exception from it reaches the caller;
        // copyVideoToGallery catches it there.
        Uri uri = resolver.insert(audioCollectionUri, values);
        try {
            File srcFile = new File(srcPath);
            in = new FileInputStream(srcFile);
            if (uri != null) {
                out = resolver.openOutputStream(uri);
            }
            if (out != null) {
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
                // The URI string is taken before closing, so a close failure, which is only
                // printed, still returns it.
                String uriString = uri.toString();
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return uriString;
            }
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when no output stream was obtained.
            return srcPath;
        } catch (Exception e3) {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            return srcPath;
        } catch (Throwable th) {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw th;
        }
    }

    /**
     * Returns null for a null context or a source that is not a file, and the source path itself
     * when the copy fails or throws.
     */
    public static String copyVideoToGallery(Context context, String sourcePath) {
        String[] sources;
        String fileName;
        String[] split;
        if (context != null && FileUtils2.isFilePath(sourcePath)) {
            try {
                sources = sourcePath.split(File.separator);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fileName = sources[sources.length - 1];
                    // The new name keeps the text before the first underscore and appends the
                    // current millisecond time, so cam_0001.mp4 becomes cam_<ms>.mp4, while
                    // clip.mp4 with no underscore becomes clip.mp4_<ms>.mp4.
                    if (!TextUtils.isEmpty(fileName) && (split = fileName.split("_")) != null && split.length > 0) {
                        fileName = split[0] + "_" + System.currentTimeMillis() + ".mp4";
                    }
                    return copyToDownloads(context, sourcePath, fileName);
                }
                // Before Q the file is copied straight into the public root under its original
                // name.
                String destPath = DeviceUtils.getPublicRootPath(context) + File.separator + sources[sources.length - 1];
                if (FileUtils2.copyFile(sourcePath, destPath)) {
                    return destPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sourcePath;
        }
        return null;
    }

    /**
     * Queries only the _data column with the given selection and returns its value from the first
     * row, or null when there is no cursor, no row, or any exception, including a missing column
     * from getColumnIndexOrThrow. The cursor is closed on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(column);
                    String string = cursor.getString(column_index);
                    cursor.close();
                    return string;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Tries, in order: the plain lookup before KitKat; document URIs from KitKat up to but not
     * including Q; a copy into a local file from Q on; and otherwise scheme rules for content and
     * file URIs.
     */
    public static String getRealPath(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String realPath = getFilePathFromUri(context, fileUri);
            return realPath;
        }
        // isDocumentUri limits this branch to document provider URIs; a non-primary external
        // volume or an unmatched provider falls through to the scheme checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && DocumentsContract.isDocumentUri(context, fileUri)) {
            if (isExternalStorageDocument(fileUri)) {
                String docId = DocumentsContract.getDocumentId(fileUri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // With document id primary:DCIM/a.jpg this gives <external
                    // storage>/DCIM/a.jpg.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(fileUri)) {
                String id = DocumentsContract.getDocumentId(fileUri);
                // The document id is parsed as a long, so a non-numeric id makes Long.valueOf
                // throw out of this method.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(fileUri)) {
                String docId = DocumentsContract.getDocumentId(fileUri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                // A document id of image:42 selects the images collection and queries the row
                // whose _id is 42.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = {split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // Since the document branch stops below Q, every URI on Q and later reaches this copy,
        // whatever its scheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return copyContentUriToFile(context, fileUri);
        }
        if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            // For this provider the last path segment is returned instead of a _data lookup.
            if (isGooglePhotosUri(fileUri)) {
                return fileUri.getLastPathSegment();
            }
            return getDataColumn(context, fileUri, null, null);
        } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            return fileUri.getPath();
        } else {
            return null;
        }
    }
}
