/*
 * Drives a per-device upload of Wi-Fi and battery data, caching the latest reading per channel and
 * forwarding each one to a single listener. startUpload sends a start request built from
 * uploadParam, and a failed start result is retried up to three times. Upload data is routed by
 * dispatchUploadData to the Wi-Fi or battery parser. pauseUpload blocks retries and further
 * starts; any stop result lifts that block and, when uploadActive is 1, schedules a restart one
 * second later.
 */
package app.jalsazo;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;

import app.store.DebugLog;
import bytes.ByteUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class WifiElectMonitor implements IFunSDKResult {

    public interface WifiElectListener {
        void onWifiLevel(int chl, int level, int percent);
        void onBatteryLevel(int chl, int electable, int level, int percent);
    }

    public int sdkId;
    /**
     * The single listener: setListener replaces it and destroy clears it.
     */
    public WifiElectListener listener;
    /**
     * JSON request body shared by the start and stop calls. It stays null if building it throws.
     */
    public String uploadParam;
    /**
     * Holds the pending one-second restart so that destroy can cancel it.
     */
    public Disposable disposable;

    //上报信息
    public HashMap<Integer, WiFiInfoBean> wifiInfos;
    /**
     * Last parsed battery bean per channel number. Each push overwrites the entry for its channel.
     */
    public HashMap<Integer, ElectCapacityBean>electCapacities;

    //上报任务
    public int retryCount = 0;
    public int uploadActive = 0; //0 不需要自动重发上报请求；1需要上报请求

    public boolean stopped = false; //是否停止上报


    /**
     * Builds uploadParam once, with fastjson serialising the OPTUpDataBean, whose specific type is
     * "wifi/elect", into the OPTUpData field.
     */
    public WifiElectMonitor() {
        sdkId = FunSDK.GetId(sdkId, this);
        JSONObject json = new JSONObject();
        try {
            json.put("Name", "OPTUpData");
            json.put("SessionID", "0x08");
            OPTUpDataBean optUpDataBean = new OPTUpDataBean();
            optUpDataBean.setSpecificType("wifi/elect");
            optUpDataBean.setUpLoadDataType(8);
            json.put("OPTUpData", optUpDataBean);
            uploadParam = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wifiInfos = new HashMap<>();
        electCapacities = new HashMap<>();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5135: // start upload result
                DebugLog.logState("start upload result " + retryCount + "   " + msg.arg1 + " " + msgContent.seq);
                if (msg.arg1 < 0) {
                    // startUpload sets retryCount to 0, so a failed start is resent at most three
                    // times, for up to four requests in total. pauseUpload and stop results raise
                    // the count so that no retry follows.
                    if (retryCount < 3) {
                        ++retryCount;
                        FunSDK.DevGeneralStartUploadData(sdkId, msgContent.str, uploadParam, 0, 8, 3);
                    }
                }
                break;
            case 5136: // stop upload result
                // Any stop result ends retries and lifts a pause, whether the stop came from
                // pauseUpload or from elsewhere.
                retryCount = 3;      //暂停监听时，不需要重发上报请求
                stopped = false;
                if (uploadActive == 1) {
                    // restart the upload after one second
                    disposable = Flowable.just(0).delay(1L, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // Clearing the flag again means a pauseUpload that ran during the
                            // delay does not block this restart.
                            stopped = false;
                            startUpload(msgContent.str);
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    });
                }
                break;
            case 5137: // uploaded data
                dispatchUploadData(ByteUtils.bytesToString(msgContent.pData));
                break;
            default:
                break;
        }
        return 0;
    }

    //解析电量和wifi信息
    public final void dispatchUploadData(String data) {
        if (StringUtils.isStringNULL(data)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            // The type key is spelled "dateType". Its "Remote" value is read as text and holds a
            // JSON array of per-channel entries, and types other than "wifi" and "elect" are
            // ignored.
            if (jsonObject != null && jsonObject.containsKey("dateType")) {
                String dataType = jsonObject.getString("dateType");
                String params = jsonObject.getString("Remote");
                if (StringUtils.contrast(dataType, "wifi")) {
                    parseWifiInfos(params);
                } else if (StringUtils.contrast(dataType, "elect")) {
                    parseElectCapacities(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry carries Channel and an ElectCapacity object, which is bound to ElectCapacityBean,
     * cached, and sent to the listener. The catch sits outside the loop, so an entry that fails,
     * such as one with a missing Channel or a null bean, ends processing of the rest of the array.
     */
    public final void parseElectCapacities(String params) {
        if (StringUtils.isStringNULL(params)) {
            return;
        }
        try {
            JSONArray channels = JSON.parseArray(params);
            if (channels != null) {
                for (int i = 0; i < channels.size(); ++i) {
                    JSONObject channelJson = channels.getJSONObject(i);
                    if (channelJson != null) {
                        int chl = channelJson.getInteger("Channel");
                        String val = channelJson.getString("ElectCapacity");
                        ElectCapacityBean electCapacityBean = JSON.parseObject(val, ElectCapacityBean.class);
                        electCapacities.put(chl, electCapacityBean);
                        if (listener != null) {
                            listener.onBatteryLevel(chl, electCapacityBean.getElectable(), electCapacityBean.getLevel(), electCapacityBean.getPercent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as parseElectCapacities, with a Wifi object bound to WiFiInfoBean and
     * its level and percent sent to onWifiLevel.
     */
    public final void parseWifiInfos(String params) {
        if (StringUtils.isStringNULL(params)) {
            return;
        }
        try {
            JSONArray channels = JSON.parseArray(params);
            if (channels != null) {
                for (int i = 0; i < channels.size(); ++i) {
                    JSONObject channelJson = channels.getJSONObject(i);
                    if (channelJson != null) {
                        int chl = channelJson.getInteger("Channel");
                        String val = channelJson.getString("Wifi");
                        WiFiInfoBean wFiInfoBean = JSON.parseObject(val, WiFiInfoBean.class);
                        wifiInfos.put(chl, wFiInfoBean);
                        if (listener != null) {
                            listener.onWifiLevel(chl, wFiInfoBean.getLevel(), wFiInfoBean.getPercent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a stop without changing retryCount, stopped or uploadActive. The resulting stop result
     * still sets retryCount to 3, and it schedules a restart if uploadActive is 1.
     */
    public void stopUploadData(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        FunSDK.DevGeneralStopUploadData(sdkId, sn, uploadParam, 0, 8, 0);
    }

    /**
     * Returns the last battery reading for the channel, or null if none has arrived.
     */
    public ElectCapacityBean getElectCapacity(int channel) {
        if (electCapacities != null && electCapacities.containsKey(channel)) {
            return electCapacities.get(channel);
        }
        return null;
    }

    public WiFiInfoBean getWifiInfo(int channel) {
        if (wifiInfos != null && wifiInfos.containsKey(channel)) {
            return wifiInfos.get(channel);
        }
        return null;
    }

    /**
     * Pausing first sends the stop while sdkId is still registered and sets uploadActive to 0. The
     * listener is nulled so that late pushes are not delivered, and any pending restart is
     * disposed.
     */
    public void destroy(String sn) {
        pauseUpload(sn);
        listener = null;
        FunSDK.UnRegUser(sdkId);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setListener(WifiElectListener listener) {
        this.listener = listener;
    }

    /**
     * Resets retryCount so that each fresh start gets its three retries.
     */
    public void startUpload(String sn) {
        // Does nothing after pauseUpload until a stop result clears the flag.
        if (stopped) {
            return ;
        }
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        retryCount = 0;
        FunSDK.DevGeneralStartUploadData(sdkId, sn, uploadParam, 0, 8, 3);
    }

    /**
     * Integer.MAX_VALUE keeps the retry check false until startUpload resets it. stopped blocks
     * startUpload until a stop result arrives, and uploadActive 0 keeps that result from
     * scheduling a restart.
     */
    public void pauseUpload(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        retryCount = Integer.MAX_VALUE;
        stopped = true;
        uploadActive = 0;
        FunSDK.DevGeneralStopUploadData(sdkId, sn, uploadParam, 0, 8, 0);
    }
}
