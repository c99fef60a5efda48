package alarm.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the pictures of alarm messages (the alarm's picture URL) into
 * cachePath/deviceId_alarmId.jpg and hands them back as bitmaps, scaled down to the requested
 * size when one is given. Results arrive on the main thread; type and position are passed back
 * unchanged so the caller can find the row.
 */
public class AlarmPicLoader {

    /**
     * Result of one download: success, the local file, the bitmap, and the type and position the
     * request carried. The callers know this callback under several names; the loader calls
     * onThumbLoaded, and each default passes on to the next name, so whichever one an
     * implementation overrides receives the result.
     */
    public interface PicDownloadCallback {

        default void onThumbLoaded(boolean success, String path, Bitmap bitmap, int type, int position) {
            onPicLoaded(success, path, bitmap, type, position);
        }

        default void onPicLoaded(boolean success, String path, Bitmap bitmap, int type, int position) {
            onDownloadResult(success, path, bitmap, type, position);
        }

        default void onDownloadResult(boolean success, String path, Bitmap bitmap, int type, int position) {
            onDownloaded(success, path, bitmap, type, position);
        }

        default void onDownloaded(boolean success, String path, Bitmap bitmap, int type, int position) {
            onPicDownloaded(success, path, bitmap, type, position);
        }

        default void onPicDownloaded(boolean success, String path, Bitmap bitmap, int type, int position) {
        }
    }

    private static OkHttpClient httpClient;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** Keys of thumbnails already queued, so a row bound again does not queue a second download. */
    private final Set<String> pending = new HashSet<>();
    private final List<File> downloadedFiles = new ArrayList<>();
    private final Object pauseLock = new Object();

    private String devId;
    private PicDownloadCallback callback;
    private volatile boolean paused;
    private volatile boolean cancelled;

    public AlarmPicLoader(Context context) {
        this(context, null);
    }

    public AlarmPicLoader(Context context, String devId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.devId = devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceId(String devId) {
        setDevId(devId);
    }

    public void setDeviceSn(String devSn) {
        setDevId(devSn);
    }

    /** The callback that receives the results of loadThumb / getThumbnail / loadThumbnail. */
    public void setCallback(PicDownloadCallback callback) {
        this.callback = callback;
    }

    public void setDownloadCallback(PicDownloadCallback callback) {
        setCallback(callback);
    }

    /**
     * The thumbnail of the alarm if it is already in memory; otherwise null, and when download is
     * true it is fetched and handed to the callback set with setCallback.
     */
    public Bitmap loadThumb(AlarmInfo info, int type, int position, int width, int height, boolean download) {
        if (info == null) {
            return null;
        }
        String key = cacheKey(info, type, width, height);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (download) {
            synchronized (pending) {
                if (!pending.add(key)) {
                    return null;
                }
            }
            enqueue(info, type, width, height, position, null, key);
        }
        return null;
    }

    public Bitmap getThumbnail(AlarmInfo info, int type, int position, int width, int height) {
        return loadThumb(info, type, position, width, height, true);
    }

    public Bitmap loadThumbnail(AlarmInfo info, int type, int position, int width, int height, boolean download) {
        return loadThumb(info, type, position, width, height, download);
    }

    /**
     * Fetches the picture of the alarm (scaled to width x height when both are above 0) and hands
     * it to the given callback, or to the one set with setCallback when it is null.
     */
    public void download(AlarmInfo info, int type, int width, int height, int position, PicDownloadCallback callback) {
        if (info == null) {
            deliver(callback, false, null, null, type, position);
            return;
        }
        enqueue(info, type, width, height, position, callback, null);
    }

    public void downloadPicture(AlarmInfo info, int type, int width, int height, int position, PicDownloadCallback callback) {
        download(info, type, width, height, position, callback);
    }

    public void requestThumb(AlarmInfo info, int type, int width, int height, int position, PicDownloadCallback callback) {
        download(info, type, width, height, position, callback);
    }

    /** Holds queued downloads until resumeDownload. */
    public void pauseDownload() {
        paused = true;
    }

    public void resumeDownload(boolean resume) {
        if (resume) {
            synchronized (pauseLock) {
                paused = false;
                pauseLock.notifyAll();
            }
        } else {
            pauseDownload();
        }
    }

    public void setActive(boolean active) {
        cancelled = false;
        resumeDownload(active);
    }

    /** Stops the loader: no further results are delivered; with stop true the queue is shut down too. */
    public void cancel(boolean stop) {
        cancelled = true;
        if (stop) {
            executor.shutdownNow();
        }
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    /** Forgets the loaded thumbnails; with delete true the downloaded files are removed too. */
    public void clear(boolean delete) {
        memoryCache.evictAll();
        synchronized (pending) {
            pending.clear();
        }
        if (delete) {
            synchronized (downloadedFiles) {
                for (File file : downloadedFiles) {
                    file.delete();
                }
                downloadedFiles.clear();
            }
        }
    }

    private void enqueue(final AlarmInfo info, final int type, final int width, final int height,
                         final int position, final PicDownloadCallback target, final String key) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                if (cancelled) {
                    if (key != null) {
                        synchronized (pending) {
                            pending.remove(key);
                        }
                    }
                    return;
                }
                File file = localFile(info);
                boolean ok = file.exists() && file.length() > 0 || fetch(info.getPic(), file);
                Bitmap bitmap = ok ? decode(file, width, height) : null;
                if (key != null) {
                    if (bitmap != null) {
                        memoryCache.put(key, bitmap);
                    }
                    synchronized (pending) {
                        pending.remove(key);
                    }
                }
                deliver(target != null ? target : callback, ok && bitmap != null,
                        ok ? file.getAbsolutePath() : null, bitmap, type, position);
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused && !cancelled) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void deliver(final PicDownloadCallback target, final boolean success, final String path,
                         final Bitmap bitmap, final int type, final int position) {
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    target.onThumbLoaded(success, path, bitmap, type, position);
                }
            }
        });
    }

    private File localFile(AlarmInfo info) {
        String dir = MyApplication.cachePath;
        if (dir == null && context != null) {
            dir = context.getCacheDir().getAbsolutePath();
        }
        return new File(dir, devId + "_" + info.getId() + ".jpg");
    }

    private boolean fetch(String url, File file) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File part = new File(file.getPath() + ".part");
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                return false;
            }
            synchronized (downloadedFiles) {
                downloadedFiles.add(file);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    /** The file as a bitmap, subsampled so that it is not much larger than width x height. */
    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private String cacheKey(AlarmInfo info, int type, int width, int height) {
        return devId + "_" + info.getId() + "_" + type + "_" + width + "x" + height;
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}
