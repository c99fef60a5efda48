/*
 * Runs the app's startup steps as soon as it is constructed. It requests the region code list,
 * resets the saved start-up guide version in preferences and the config file, creates a
 * single-thread daemon scheduler and creates the ad status fetcher. Later calls read the country
 * code, refetch ad status, toggle the enabled flag under the scheduler's lock, or tear everything
 * down. After shutdown the scheduler is null, so setEnabled does nothing.
 */
package app.startup;

import ad.status.AdManager;
import ad.status.AdStatusFetcher;
import activityprovider.ActivityProvider;
import region.RegionLoader;
import app.util.AppConfig;
import app.util.AppLogger;
import common.PreferenceHelper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class AppStartupManager {
    public ScheduledExecutorService scheduler;
    public boolean enabled;
    public boolean loading;
    public AdStatusFetcher adLoader;
    public boolean ready;
    public int retryCount = 3;
    public ActivityProvider appContext;
    public boolean started = false;
    public AdManager countryCodeManager;

    public AppStartupManager(ActivityProvider appContext) {
        this.appContext = appContext;
        initialize();
    }

    /**
     * Returns the manager's target URL, or an empty string when no manager is set.
     */
    public String getCountryCode() {
        String countryCode = "";
        if (countryCodeManager != null) {
            countryCode = countryCodeManager.getTargetUrl();
        }
        return countryCode;
    }

    public final void initialize() {
        AppLogger.logLong("CountryCodeManager", "getSupportAeraCodeList\u8bf7\u6c42\u5f00\u59cb welcome");
        RegionLoader.getInstance(appContext.getActivity()).requestCodeList(null);
        //清空pref中的启动引导页版本号
        PreferenceHelper.getInstance(appContext.getActivity()).putString("show_app_start_up_guide_version", "0");
        //清空cfg文件中的启动引导页版本号
        AppConfig.removeKey(appContext.getActivity(), "APP_START_UP_GUIDE_VERSION");
        // One core thread with daemon threads, so pending ad tasks never keep the process alive on
        // exit.
        scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
        adLoader = new AdStatusFetcher(appContext.getActivity());
    }

    public void reloadAds() {
        if (adLoader != null) {
            adLoader.fetchAdStatus();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The flag changes only while a scheduler exists; once shutdown has run, this call is ignored.
     */
    public void setEnabled(boolean isEnable) {
        if (null != scheduler) {
            synchronized (scheduler) {
                this.enabled = isEnable;
            }

        }
    }

    public void shutdown() {
        if (null != scheduler) {
            // shutdownNow interrupts running tasks and drops queued ones; nulling the field marks
            // the manager as shut down for setEnabled.
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (countryCodeManager != null) {
            countryCodeManager.cancelPending();
        }
        this.loading = false;
    }


}
