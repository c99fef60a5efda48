/*
 * Stores translation JSON per suffix in preferences, caches the parsed list for the current
 * language, and downloads each entry's image into a cache folder. downloadPictures counts entries
 * with a URL in the shared static pendingCount and starts one Glide load for each of them; each
 * PicDownloadTarget callback decrements that count. Failed entries collect in the static
 * translations list, and successes remove their entry again. When the count reaches zero the
 * leftovers are written to preferences, or, with none left, a success flag is set and an event
 * tracked.
 */
package alarm.push;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.PmsTranslateBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import common.DeviceUtils;
import common.PreferenceHelper;
import com.bumptech.glide.Glide;
import app.util.DrawableUtils;
import app.util.Logger;
import com.google.gson.reflect.TypeToken;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PmsTranslateManager {

    /**
     * Entries whose image failed to load; it is created on the first failure and serves as its own
     * lock in the callbacks.
     */
    public static List<PmsTranslateBean> translations;
    /**
     * Outstanding image loads across all downloadPictures calls; a second batch started before the
     * first finishes adds to the same count.
     */
    public static AtomicInteger pendingCount = new AtomicInteger(0);

    public static PmsTranslateManager instance;

    public List<PmsTranslateBean> cachedTranslations;

    public static List getTranslations() {
        return translations;
    }

    public static List setTranslations(List list) {
        translations = list;
        return translations;
    }

    public static AtomicInteger getPendingCount() {
        return pendingCount;
    }

    public static void saveFailedTranslations(Context ctx, List list) {
        saveFailedToPrefs(ctx, list);
    }

    public static PmsTranslateManager getInstance() {
        if (instance == null) {
            instance = new PmsTranslateManager();
        }
        return instance;
    }

    // 存储加载失败的翻译到Preference
    public static void saveFailedToPrefs(Context ctx, List<PmsTranslateBean> failed) {
        if (ctx == null) return;
        Type type = new TypeToken<List<PmsTranslateBean>>() {}.getType();
        PreferenceHelper.getInstance(ctx).putString(
                "load_failed_pms_translate",
                new Gson().toJson(failed, type)
        );
    }


    public void downloadPictures(Context ctx, List<PmsTranslateBean> list) {
        if (ctx == null) {
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        String picPath = DeviceUtils.getCacheRoot(ctx) + File.separator + "pmsFilePath";
        File file = new File(picPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Counting finishes before any load starts, so an early callback cannot bring the count to
        // zero while loads are still to come. Entries rejected by isStringNULL are skipped here
        // and in the load loop alike, keeping the count equal to the loads started.
        for (int i = 0; i < list.size(); i++) {
            if (!StringUtils.isStringNULL(list.get(i).getUrl())) {
                pendingCount.incrementAndGet();
            }
        }

        if (pendingCount.intValue() > 0) {
            new AnalyticsEvent(TrackEvent.DOWNLOAD_PMS_PIC_START).track();
            // The success flag is cleared up front and set again only by the last successful
            // callback when no failures remain.
            PreferenceHelper.getInstance(ctx).putBoolean("pms_translate_down_load_success", false);
        }

        int i = 0;
        while (i < list.size()) {
            PmsTranslateBean pmsTranslate = list.get(i);
            if (!StringUtils.isStringNULL(pmsTranslate.getUrl())) {
                // Each image is named after its getEt value, e.g. cache root /c and et abc give
                // /c/pmsFilePath/abc.png, so two entries with the same et write the same file.
                String fileImgName = picPath + File.separator + pmsTranslate.getEt() + ".png";
                Glide.with(ctx)
                        .asDrawable()
                        .load(pmsTranslate.getUrl())
                        .into(new PicDownloadTarget(fileImgName, pmsTranslate, ctx));
            }
            i++;
        }
    }

    public String getTranslateJson(String pmsTranslateVersion, Context ctx) {
        if (ctx == null) {
            return "";
        }
        // The suffix is whatever the caller passes; fetchTranslations passes the current language.
        // A missing key yields an empty string.
        return PreferenceHelper.getInstance(ctx).getString("pms_translate" + pmsTranslateVersion, "");
    }

    public void loadFailedTranslations(Context ctx) {
        try {
            String json = PreferenceHelper.getInstance(ctx)
                    .getString("load_failed_pms_translate", "");
            if (StringUtils.isStringNULL(json)) {
                return;
            }

            Type type = new TypeToken<List<PmsTranslateBean>>() {}.getType();
            // Replaces the static failed list as a whole, discarding failures recorded earlier in
            // this process, so a later successful retry can remove restored entries.
            translations = (List<PmsTranslateBean>) new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 获取缓存的Translations
    public List<PmsTranslateBean> fetchTranslations() {
        try {
            // 看看缓存里面有没有值
            if (cachedTranslations == null || cachedTranslations.size() == 0) {
                // 获取当前语言的翻译
                String content = getTranslateJson(DeviceUtils.getLanguage(), MyApplication.getInstance());
                // 解析json
                Type type = new TypeToken<List<PmsTranslateBean>>() {}.getType();
                cachedTranslations =  (List<PmsTranslateBean>) new Gson().fromJson(content, type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedTranslations;
    }

    public boolean saveTranslateJson(String jsonStr, String pmsTranslateVersion, Context ctx) {
        if (ctx == null) {
            return false;
        }
        PreferenceHelper.getInstance(ctx).putString("pms_translate" + pmsTranslateVersion, jsonStr);
        return true;
    }

    public void setCachedTranslations(List<PmsTranslateBean> t) {
        this.cachedTranslations = t;
    }

    public static class PicDownloadTarget extends SimpleTarget<Drawable> {
        public final String filePath;
        public final PmsTranslateBean translation;
        public final Context context;

        public PicDownloadTarget(String filePath, PmsTranslateBean translation, Context context) {
            this.filePath = filePath;
            this.translation = translation;
            this.context = context;
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            super.onLoadFailed(drawable);
            Logger.logError("PmsTranslate", "onLoadFailed for file: " + filePath);

            // The list is created on the first failure so the synchronized block below has an
            // object to lock on.
            if (PmsTranslateManager.getTranslations() == null) {
                PmsTranslateManager.setTranslations(new ArrayList());
            }

            synchronized (PmsTranslateManager.getTranslations()) {
                boolean contains = false;
                for (PmsTranslateBean ft : (List<PmsTranslateBean>) PmsTranslateManager.getTranslations()) {
                    // Entries are matched by getEt through StringUtils.contrast, so an entry that
                    // fails more than once is listed once.
                    if (StringUtils.contrast(translation.getEt(), ft.getEt())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    PmsTranslateManager.getTranslations().add(translation);
                }
            }

            int pc = getPendingCount().decrementAndGet();
            // Only the callback that brings the count to zero writes; the success flag stays false
            // from downloadPictures.
            if (pc == 0 && getTranslations().size() > 0) {
                saveFailedTranslations(context, getTranslations());
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (resource != null) {
                // The image is saved first; then any entry with the same et is removed from the
                // failed list, clearing entries restored by loadFailedTranslations once their
                // retry succeeds.
                DeviceUtils.saveImage(DrawableUtils.toBitmap(resource), this.filePath);

                int remainingIndex = -1;
                boolean hasFailedTrans = false;
                if (PmsTranslateManager.getTranslations() != null) {
                    synchronized (PmsTranslateManager.getTranslations()) {
                        int i = 0;
                        while (true) {
                            if (i >= PmsTranslateManager.getTranslations().size()) {
                                break;
                            }
                            if (StringUtils.contrast(translation.getEt(), ((PmsTranslateBean) PmsTranslateManager.getTranslations().get(i)).getEt())) {
                                remainingIndex = i;
                                hasFailedTrans = true;
                                break;
                            }
                            i++;
                        }
                        if (hasFailedTrans) {
                            PmsTranslateManager.getTranslations().remove(remainingIndex);
                        }
                    }
                }
                int n = getPendingCount().decrementAndGet();
                // At zero, remaining failures are saved; otherwise the batch is marked successful.
                // E.g. three loads with one failure: the count goes 3, 2, 1, 0 and the last
                // callback saves a one-entry list.
                if (n == 0) {
                    if (PmsTranslateManager.getTranslations() != null && PmsTranslateManager.getTranslations().size() > 0) {
                        saveFailedTranslations(context, PmsTranslateManager.getTranslations());
                    } else {
                        new AnalyticsEvent(TrackEvent.DOWNLOAD_PMS_PIC_SUCCESS).track();
                        PreferenceHelper.getInstance(context).putBoolean("pms_translate_down_load_success", true);
                    }
                }
            }
        }


    }
}
