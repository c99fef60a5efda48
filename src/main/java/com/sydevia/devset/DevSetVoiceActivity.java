/*
 * Lets the user turn a device's keyword-detection setting on or off and shows a tip picture
 * fetched over HTTP. On start, it reads "Detect.KeyWordDetect" from the device with command 1042
 * and requests a picture URL at the same time. Device replies come back through OnFunSDKResult as
 * message 5131. A 1042 reply fills keyWordDetect and the switch; any other reply for the same
 * config is treated as the answer to a save. Tapping the switch changes the local object and sends
 * it back with command 1040. The picture lookup retries once with the "en" path when the first URL
 * comes back empty.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectKeyWordDetect;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import region.RegionLoader;

import app.errors.ErrorManager;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.TimeFormatter;

import com.bumptech.glide.Glide;

import app.util.ToastUtils;

import http.ApiResponse;
import retrofit2.Call;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.network.ApiClient;
import app.network.MallApi;

/**
 * 语音助手
 */
public class DevSetVoiceActivity extends BaseActivity {

    /**
     * Switch row whose state 1 or 0 mirrors keyWordDetect's enable flag.
     */
    private ListSelectItem voiceSwitchItem;
    private ImageView tipsImage;

    /**
     * Config read from the device. It stays null until a 1042 reply parses, and until then taps on
     * the switch are ignored.
     */
    private DetectKeyWordDetect keyWordDetect;
    /**
     * Set once the localized picture path has returned an empty URL. It makes loadVoicePic use the
     * "en" path and stops any further retry.
     */
    private boolean fallbackLoaded;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_voice);
        XTitleBar titleBar = findViewById(R.id.xb_set_voice);
        titleBar.setLeftClick(this::finish);
        voiceSwitchItem = findViewById(R.id.lsi_voice_switch);
        tipsImage = findViewById(R.id.iv_voice_tips);
        voiceSwitchItem.setOnClickListener(this);
        // The first 5131 reply hides this loading indicator, whether it reports success or
        // failure.
        getHelper().showLoading();
        // The read is asynchronous with an 8000 timeout. Its answer arrives in OnFunSDKResult, not
        // here.
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "Detect.KeyWordDetect",
                -1, 8000, null, -1, 0);
        loadVoicePic();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what){
            // Message 5131 answers both the read (1042) and the save (1040). msgContent.arg3 tells
            // them apart below.
            case 5131:
                getHelper().hideLoading();
                // A negative arg1 is an error code passed to ErrorManager. The switch keeps
                // whatever state it already showed.
                if (msg.arg1 < 0){
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }else if ("Detect.KeyWordDetect".equals(msgContent.str)){
                    if (msgContent.arg3 == 1042){
                        HandleConfigData<DetectKeyWordDetect> handleConfigData = new HandleConfigData<>();
                        // If parsing fails, keyWordDetect keeps its earlier value, which is null
                        // on the first load.
                        if (handleConfigData.getDataObj(
                                ByteUtils.toBytes(msgContent.pData), DetectKeyWordDetect.class)){
                            keyWordDetect = handleConfigData.getObj();
                            if (null != keyWordDetect){
                                voiceSwitchItem.setSwitchState(keyWordDetect.isEnable() ? 1 : 0);
                            }
                        }
                    }else {
                        // The toast reports the flag already set locally in onPageEvent, not a
                        // value read back from the device.
                        if (keyWordDetect.isEnable()){
                            ToastUtils.showShortToast(this, FunSDK.TS("TR_Setting_Voice_Assistant_On"), true);
                        }else {
                            ToastUtils.showShortToast(this, FunSDK.TS("TR_Setting_Voice_Assistant_Off"), true);
                        }
                    }
                }

                break;

            default:
                break;
        }

        return 0;
    }

    @Override
    public void onPageEvent(int eventId) {
        switch (eventId) {
            case R.id.lsi_voice_switch:
                // Taps that arrive before the initial read completes are ignored.
                if (null != keyWordDetect){
                    // The switch is flipped first and its new state is then copied into the
                    // object, so the value sent matches what the user sees. Example: switch 1
                    // becomes 0, so setEnable(false) is called.
                    voiceSwitchItem.setSwitchState(voiceSwitchItem.getSwitchState() == 1 ? 0 : 1);
                    keyWordDetect.setEnable(voiceSwitchItem.getSwitchState() == 1);
                    saveVoiceSwitch();
                }
                break;

            default:
                break;
        }
    }

    /**
     *  保存语音开关
     */
    private void saveVoiceSwitch() {
        getHelper().showLoadingMessage(FunSDK.TS("Saving"));

        // Sends the whole object wrapped by getSendData. The reply comes back as 5131 with a
        // command other than 1042.
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1040,
                "Detect.KeyWordDetect", -1, 8000,
                HandleConfigData.getSendData("Detect.KeyWordDetect", "0x01", keyWordDetect).getBytes(), -1, 0);
    }

    private void loadVoicePic() {
        String pid = DeviceUtils.getPid(this, getDevId());
        // Without a pid no request is sent, and tipsImage keeps its layout content.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        String languageCode = getLocaleCode();
        //如果 远程配置路径下没有资源，使用默认路径下的
        String prePath = fallbackLoaded ? "/Configuration/VoiceControl/en/voice_img.png" : "/Configuration/VoiceControl/%s/voice_img.png";
        params.put("pid", pid);
        params.put("path", String.format(prePath, languageCode));
        MallApi mallApi = ApiClient.createService(MallApi.class);
        H5IPConfigBean ipConfigBean = RegionLoader.getLoader(MyApplication.getInstance()).getConfig();
        String requestUrl = "https://devicefiles.example/device/file/get";
        // The region's JVSS base URL replaces the default host only when the region config exists
        // and the URL is non-empty. The endpoint path stays the same.
        if (ipConfigBean != null && !StringUtils.isStringNULL(ipConfigBean.getJvssUrl())){
            requestUrl = ipConfigBean.getJvssUrl() + "/device/file/get";
        }
        final Call<BaseResponse> call = mallApi.postForm(requestUrl, params);
        call.enqueue(new RequestCallBack<BaseResponse>() {

            @Override
            public void onSuccess(ApiResponse<BaseResponse> apiResponse) {
                BaseResponse baseResponse = apiResponse.getBody();
                if (baseResponse != null) {
                    FunSDK.Log("Http-request:[" + TimeFormatter.format(System.currentTimeMillis()) + "]getSmartSpeakerPic----->" + call.request().url() + " requestBody:" + params);

                    FunSDK.Log("Http-response:[" + TimeFormatter.format(System.currentTimeMillis()) + "]getSmartSpeakerPic----->" + apiResponse.toString());
                    // Only a String data field is used. A null or non-String value leaves the
                    // image unchanged and triggers no retry.
                    if (baseResponse.getData() != null && baseResponse.getData() instanceof String) {
                        String picUrl = (String) baseResponse.getData();
                        FunSDK.Log("getSmartSpeakerPic data:" + picUrl);
                        if (!TextUtils.isEmpty(picUrl)) {
                            // The reply may come after the screen is closed, when Glide refuses
                            // to load for it.
                            if (!isDestroyed()) {
                                Glide.with(DevSetVoiceActivity.this).load(picUrl).into(tipsImage);
                            }
                        } else {
                            // An empty URL triggers one retry with the fallback path. A second
                            // empty result ends the chain because fallbackLoaded is already true.
                            if (!fallbackLoaded) {
                                fallbackLoaded = true;
                                loadVoicePic();
                            }
                        }

                    }
                }
            }

            @Override
            public void showError(String errorMessage) {
            }
        });
    }

    /**
     * Maps the default locale to the language segment of the picture path. "zh" becomes "ch", and
     * Portuguese becomes "pt-BR" or "pt-PT" depending on the lowercased country. Anything else
     * passes through as the bare language code, e.g. de_DE gives "de" and pt_AO gives "pt".
     */
    private String getLocaleCode() {
        Locale aLocale = Locale.getDefault();
        String language = aLocale.getLanguage();
        String country = aLocale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            language = "ch"; // 中文（简体）
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR"; // Brazil
            } else if ("pt".equals(country)) {
                language = "pt-PT";  // Portugal
            }
        }
        return language;
    }

}
