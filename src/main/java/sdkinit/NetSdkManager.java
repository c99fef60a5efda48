/*
 * Lazily built holder that initializes FunSDK. Construction calls Init with the device locale's
 * language, and initNetSdk runs the network-SDK init at most once per instance. The language
 * written into the init parameters is the lowercase country code for Chinese in Taiwan or Hong
 * Kong, and the plain language code otherwise.
 */
package sdkinit;

import com.lib.FunSDK;
import com.lib.sdk.struct.SInitParam;

import viewmodel.ViewModelHolder;

import bytes.ByteUtils;

import java.util.Locale;

public class NetSdkManager extends ViewModelHolder {
    public static NetSdkManager instance = null;
    public boolean initialized;


    public int netType = 0;


    public NetSdkManager() {
        initDefault();
    }

    public static NetSdkManager getInstance() {
        if (instance == null) {
            instance = new NetSdkManager();
        }
        return instance;
    }

    public int getNetType() {
        return netType;
    }

    public boolean initNetSdk() {
        if (!initialized) {
            FunSDK.MyInitNetSDK();
            initialized = true;
        }
        // Always returns true, whether or not this call did the init.
        return true;
    }


    public final void initDefault() {
        initSdk(0, (String) null, (String) null, 0);
    }

    public final void initSdk(int initType, String serverAddress, String serverName, int serverPort) {
        SInitParam sInitParam = new SInitParam();
        sInitParam.st_0_nAppType = 5;
        String country = Locale.getDefault().getCountry();
        // For example, zh-TW writes "tw", zh-CN writes "zh", and en-US writes "en".
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")))
            ByteUtils.writeString(sInitParam.st_2_language, country.toLowerCase());
        else
            ByteUtils.writeString(sInitParam.st_2_language, Locale.getDefault().getLanguage());
        // When both server arguments are null, as in initDefault, plain Init is used; if either is
        // non-null, InitExV2 receives all four values.
        if (serverName == null && serverAddress == null)
            FunSDK.Init(0, ByteUtils.toBytes(sInitParam));
        else
            FunSDK.InitExV2(0, ByteUtils.toBytes(sInitParam), initType, serverAddress, serverName, serverPort);
    }

    public boolean isInitialized() {
        return initialized;
    }
}
