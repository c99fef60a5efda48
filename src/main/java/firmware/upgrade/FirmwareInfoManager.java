/*
 * Fetches device firmware info over HTTP, caches it per uuid and reports it to every registered
 * callback. The single upgrading flag lets only one request run at a time: a batch query is
 * skipped while it is set, and requestNext takes one uuid from pendingQueue only when it is clear.
 * Response callbacks parse the body as an array or a single object, cache each result, dispatch
 * it, clear the flag and may continue with the queue. pendingQueue also serves as the lock for
 * queue and flag changes.
 */
package firmware.upgrade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;

import http.ApiClient;
import http.ApiResponse;
import http.Call2;
import http.Callback2;

import remote.FirmwareApi;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 单例, 查询并缓存设备固件信息
 */
public class FirmwareInfoManager {

    public FirmwareApi api;

    /**
     * Created lazily by getInstance and set to null by reset, so the next getInstance builds a
     * fresh manager.
     */
    public static FirmwareInfoManager instance;

    /**
     * True while a request is in flight; cleared on every response path and on synchronous send
     * failures.
     */
    public boolean upgrading;

    /**
     * Holds at most 200 uuids; its monitor guards the queue and the flag during responses.
     */
    public Queue<String> pendingQueue = new LinkedBlockingDeque<>(200);

    public HashMap<Integer , FirmwareCallback> callbacks = new HashMap<>();

    /**
     * Keyed by the uuid reported in each response, not by the uuid requested.
     */
    public HashMap<String , DevFirmwareInfoBean> infoCache = new HashMap<>();

    public FirmwareInfoManager(){
        api = new ApiClient.Builder()
                .baseUrl("https://upgrade.example/")
                .build()
                .create(FirmwareApi.class);
    }

    /**
     * 单例模式 , 需注册监听器
     */
    public static FirmwareInfoManager getInstance(FirmwareCallback cb){
        // Every call, not just the first, registers cb, so a caller gets the instance and a
        // listener together.
        if (instance == null){
            instance = new FirmwareInfoManager();
        }
        instance.register(cb);
        return instance;
    }

    public boolean queryFirmwareInfos(String [] devUuids){
        // At least one callback must be registered, since results only arrive through callbacks.
        if(devUuids == null || callbacks == null || callbacks.isEmpty()){
            return false;
        }
        // While a request is in flight the query is dropped. Every path returns false; results
        // come later through the callbacks.
        if(api != null && !upgrading) {
            upgrading = true;
            try {
                String json = JSON.toJSONString(devUuids);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                api.getFirmwareInfos(body).enqueue(createCallback());
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag after a synchronous failure keeps later queries from being
                // blocked.
                upgrading = false;
            }
        }
        return false;
    }


    public boolean queryFirmwareInfo(String devUuid){
        if (api == null){
            return false;
        }
        // Serves only cached info and makes no network request; returns true when the cached entry
        // is non-null.
        if (!StringUtils.isStringNULL(devUuid) && callbacks != null && !callbacks.isEmpty()) {
            if(infoCache.containsKey(devUuid)){
                dispatchInfo(devUuid, infoCache.get(devUuid));
                return infoCache.get(devUuid) != null;
            }
        }
        return false;
    }

    /**
     * 从队列取出下一个设备并请求其固件信息
     */
    private void requestNext(){
        synchronized (pendingQueue) {
            // Leaves the queue untouched while a request runs; the response callback calls this
            // again.
            if (pendingQueue.isEmpty() || upgrading) {
                return;
            }
            upgrading = true;
            String devUuid = pendingQueue.poll();
            try {
                api.getFirmwareInfo(devUuid).enqueue(createCallback());
            } catch (Exception e) {
                e.printStackTrace();
                // Dispatching null tells callbacks that this uuid produced no info.
                dispatchInfo(devUuid, null);
                upgrading = false;
            }
        }
    }

    private Callback2<ResponseBody> createCallback(){
        return new Callback2<ResponseBody>() {
            @Override
            public void onFailure(Call2<ResponseBody> call, Throwable t) {
                // Synchronized blocks are reentrant, so calling requestNext while holding the lock
                // is allowed.
                synchronized (pendingQueue) {
                    upgrading = false;
                    requestNext();
                }
            }

            @Override
            public void onResponse(Call2<ResponseBody> call, ApiResponse<ResponseBody> response) {
                synchronized (pendingQueue) {
                    boolean hasResult = false;
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                // The body is URL-decoded before parsing; an array reply is a
                                // batch result and an object reply a single one.
                                String json = URLDecoder.decode(body.string() , "UTF-8");
                                if(json != null) {
                                    Object o = JSON.parse(json);
                                    if(o != null) {
                                        if (o instanceof JSONArray) {
                                            ArrayList<DevFirmwareInfoBean> infoBeans = (ArrayList<DevFirmwareInfoBean>)
                                                    JSON.parseArray(json,
                                                    DevFirmwareInfoBean.class);
                                            if (infoBeans != null) {
                                                for (DevFirmwareInfoBean devFirmwareInfoBean : infoBeans) {
                                                    infoCache.put(devFirmwareInfoBean.getUuid(), devFirmwareInfoBean);
                                                    dispatchInfo(devFirmwareInfoBean.getUuid(), devFirmwareInfoBean);
                                                }
                                            }
                                            // The array branch clears the flag but does not call
                                            // requestNext, unlike the single-object branch.
                                            hasResult = true;
                                            upgrading = false;
                                        } else if (o instanceof JSONObject) {
                                            DevFirmwareInfoBean devFirmwareInfoBean =
                                                    JSON.parseObject(json, DevFirmwareInfoBean.class);
                                            if(devFirmwareInfoBean != null) {
                                                infoCache.put(devFirmwareInfoBean.getUuid(), devFirmwareInfoBean);
                                                dispatchInfo(devFirmwareInfoBean.getUuid(), devFirmwareInfoBean);
                                            }
                                            upgrading = false;
                                            requestNext();
                                            hasResult = true;
                                        }
                                    }
                                }
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Empty bodies, non-JSON text and parse exceptions all end here: flag cleared,
                    // queue continued.
                    if(!hasResult) {
                        upgrading = false;
                        requestNext();
                    }
                }
            }
        };
    }


    /**
     * Calls every non-null callback in turn; from responses this runs while the pendingQueue lock
     * is held.
     */
    private void dispatchInfo(String uuid , DevFirmwareInfoBean infoBean){
        if(callbacks != null){
            Iterator<Map.Entry<Integer, FirmwareCallback>> iterator = callbacks.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<Integer, FirmwareCallback> entry = iterator.next();
                FirmwareCallback cb = entry.getValue();
                if(cb != null){
                    cb.onFirmwareInfo(uuid, infoBean);
                }
            }
        }
    }

    public void reset(){
        upgrading = false;
        callbacks.clear();
        instance = null;
        infoCache.clear();
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }
    }

    public void removeInfo(String uuid){
        if(infoCache != null && infoCache.containsKey(uuid)){
            infoCache.remove(uuid);
            // Dispatching null tells callbacks the info for this uuid is gone.
            dispatchInfo(uuid , null);
        }
    }

    public void unregister(FirmwareCallback cb){
        if(callbacks != null && callbacks.containsValue(cb)){
            // Removal uses the hash key from register, so it drops whichever callback is stored
            // under that hash.
            callbacks.remove(cb.hashCode());
        }
    }


    public void register(FirmwareCallback cb){
        if(cb != null){
            // Registering the same object twice keeps one entry; different callbacks with equal
            // hash codes replace each other.
            callbacks.put(cb.hashCode(), cb);
        }
    }


    public interface FirmwareCallback{

        void onFirmwareInfo(String uuid , DevFirmwareInfoBean infoBean);
    }


}
