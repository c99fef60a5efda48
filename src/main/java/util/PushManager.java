package util;

import android.content.Context;

import com.google.gson.Gson;
import com.mobile.main.MyApplication;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;

import org.greenrobot.eventbus.EventBus;

import app.util.CountryHelper;
import common.PreferenceHelper;
import region.RegionLoader;

/**
 * The server addresses the app talks to, chosen by the user's country: serverUrl is the
 * configuration (caps) server, baseUrl the account (ams) server. init reads them for the saved
 * country; switchAddress saves another country and switches to its servers.
 */
public class PushManager {
    public static final PushManager INSTANCE = new PushManager();
    public static final PushManager instance = INSTANCE;

    public Context context;
    public String serverUrl;
    public String baseUrl;

    /** Reads the addresses and announces them (sticky: a screen that opens later still hears it). */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        loadAddresses();
        EventBus.getDefault().postSticky(new AddressChangeEvent());
    }

    public final void loadAddresses() {
        H5IPConfigBean config = RegionLoader.getInstance(context).getH5IPConfig();
        serverUrl = config.getCapsUrl();
        baseUrl = config.getAmsUrl();
    }

    public String getServerUrl() {
        refresh();
        return serverUrl;
    }

    public String getBaseUrl() {
        refresh();
        return baseUrl;
    }

    /**
     * The getters give the current region's addresses: the cloud's region answer may come after
     * init, and a first start with the privacy consent given on the login screen never runs init.
     */
    private void refresh() {
        if (context == null && MyApplication.getInstance() != null) {
            context = MyApplication.getInstance();
        }
        if (context != null) {
            loadAddresses();
        }
    }

    /**
     * Saves the country as the user's, tells the SDK and switches to the country's servers;
     * notify also announces the change with an AddressChangeEvent.
     */
    public void switchAddress(Context context, CountryItem countryItem, boolean notify) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        PreferenceHelper.getInstance(context).putString("RegisterCountryItem", new Gson().toJson(countryItem));
        CountryHelper.companion.syncSysInitCountry(countryItem);
        loadAddresses();
        if (notify) {
            EventBus.getDefault().post(new AddressChangeEvent());
        }
    }

    /** switchAddress with notify left out (mask bit 4): no event is posted. */
    public static void switchAddress$default(PushManager manager, Context context, CountryItem countryItem,
                                             boolean notify, int mask, Object unused) {
        if ((mask & 4) != 0) {
            notify = false;
        }
        manager.switchAddress(context, countryItem, notify);
    }
}
