/*
 * Decides which of the logged-in account's devices to list by comparing each device's abilities
 * with those of the device held in deviceId, and separately fetches the account's coupons over
 * HTTP. loadDevices reads the current device's cellular ability into supported and then calls
 * checkDevices, which starts one ability query per other owned device, counts the queries still
 * open in pendingCount, and calls view.showDevices when that count reaches zero. requestDeviceAuth
 * and queryCoupons send HTTP requests whose replies come back through newCallback, where the int
 * picks the parser: 0 for the device result and 1 for the coupon result. All outcomes reach the
 * view only as an empty-state flag or a refreshing flag.
 */
package app.devicecheck;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloud.CouponsInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.devicelist2.DeviceListView;

import cloudapi.CouponApi;

import bytes.ByteUtils;

import common.HashUtils;

import app.util.IdGenerator;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import http.ApiResponse;
import http.ApiRetrofit;
import http.Call2;
import http.Callback2;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public class CloudServiceChecker {
    public CouponApi couponApi;// 请求云服务相关的
    public boolean supported;// 当前设备是否支持蜂窝网络
    /**
     * Gets a new empty list at each loadDevices round and is filled by checkDevices callbacks;
     * requestDeviceAuth reads it by index.
     */
    public List<SDBDeviceInfo> devices;
    /**
     * Built from the same client and interface as couponApi, but used only for the device auth
     * call.
     */
    public CouponApi authApi;
    /**
     * The current device's id: loadDevices reads its abilities into supported, and checkDevices
     * skips any device for which StringUtils.contrast(deviceId, mac) is true.
     */
    public String deviceId;
    public String platform;
    public String signKey;
    public String productType;
    public String userName;
    public String password;
    public int signType;
    public String apiVersion = "v1";
    public DeviceListView view;
    public AtomicInteger pendingCount;//待发起状态查询的任务数，只有在任务数为0时，告知视图显示设备列表

    /**
     * When the user is not logged in the constructor returns before setting anything, so view,
     * both APIs and pendingCount stay null. loadDevices then returns at once, and
     * requestDeviceAuth sends nothing.
     */
    public CloudServiceChecker(DeviceListView view) {
        if (!DataCenter.getInstance().isLoggedIn(view.getContext()))
            return;
        this.view = view;
        initCouponApi(view.getContext());
        pendingCount = new AtomicInteger();
    }

    /**
     * Sends an auth request for the device at index i. A null list or an index past the end sends
     * nothing and leaves the view as it is. A fresh request id goes into both the signature and
     * the request, so each call carries its own vcode. The reply is handled by parseDeviceResult
     * through newCallback(0).
     */
    public void requestDeviceAuth(int i) {
        if (authApi == null) {
            return;
        }
        if (devices != null && i < devices.size()) {
            String mac = ByteUtils.bytesToString(devices.get(i).st_0_Devmac);
            String requestId = IdGenerator.generateId();
            try {
                String vcode = HashUtils.getSignature(userName, password, signKey, requestId, signType);
                authApi.checkDeviceAuth(userName, password, apiVersion, requestId, vcode, deviceId, mac, productType, platform).enqueue(this.newCallback(0));
            } catch (Exception e) {
                e.printStackTrace();
                if (view != null) {
                    view.setEmptyState(false);
                }
            }
        }
    }

    /**
     * showView picks the parser and the view flag that a bad body resets. With 0 the decoded body
     * goes to parseDeviceResult and a failure calls setEmptyState(false); with 1 it goes to
     * parseCouponResult and a failure calls setRefreshing(false). Any other value parses nothing.
     * A transport failure calls setEmptyState(false) whatever the code is.
     */
    public final Callback2<ResponseBody> newCallback(int showView) {
        return new Callback2<ResponseBody>() {
            @Override
            public void onResponse(Call2<ResponseBody> call, ApiResponse<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // The whole body is URL-decoded as UTF-8 before the JSON is parsed, so
                        // percent escapes become characters and '+' becomes a space.
                        String jsonResult = URLDecoder.decode(body.string(), "UTF-8");
                        switch (showView) {
                            case 0:
                                parseDeviceResult(jsonResult);
                                break;
                            case 1:
                                parseCouponResult(jsonResult);
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyFailure(showView);
                    }
                } else {
                    notifyFailure(showView);
                }
            }

            @Override
            public void onFailure(Call2<ResponseBody> call, Throwable t) {
                if (view != null) {
                    view.setEmptyState(false);
                }
            }
        };
    }

    private void notifyFailure(int showView) {
        if (view == null) {
            return;
        }
        if (showView == 0) {
            view.setEmptyState(false);
        } else if (showView == 1) {
            view.setRefreshing(false);
        }
    }
    /**
     * Sets the empty state to true only when the text parses, has a code of 2000 and has a
     * non-null data value. Every other case falls through to setEmptyState(false): null input, a
     * parse error, a missing code, another code or null data. For example,
     * {"code":2000,"data":"x"} gives true, while {"code":2000} gives false.
     */
    public final void parseDeviceResult(String jsonResult) {
        System.out.println("jsonResult:" + jsonResult);
        if (jsonResult != null) {
            JSONObject result = null;
            try {
                result = JSON.parseObject(jsonResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result != null && result.containsKey("code")) {
                int code = result.getIntValue("code");
                if (code == 2000) {
                    String message = result.getString("data");
                    if (message != null) {
                        if (view != null) {
                            view.setEmptyState(true);
                        }
                        return;
                    }
                } else {
                    System.out.println("error:" + code);
                }
            }
        }
        if (view != null) {
            view.setEmptyState(false);
        }
    }

    /**
     * When fastjson maps the text to a CouponsInfoBean, the refreshing flag takes the bean's
     * isEffective value. A null bean or a parse exception sets the flag to false.
     */
    public final void parseCouponResult(String jsonResult) {
        System.out.println("jsonResult:" + jsonResult);
        try {
            CouponsInfoBean datum = JSON.parseObject(jsonResult, CouponsInfoBean.class);
            if (datum != null) {
                if (view != null) {
                    view.setRefreshing(datum.isEffective());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            view.setRefreshing(false);
        }
    }

    /**
     * Each query is counted up before it starts and counted down at the start of its callback, so
     * the callback that brings the count to zero shows the list. Shared devices and the current
     * device are never queried.
     */
    public final void checkDevices() {
        pendingCount.set(0);
        for (SDBDeviceInfo deviceInfo : DataCenter.getInstance().getDevices()) {
            String mac = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
            if (deviceInfo.isSharedDev()
                    || StringUtils.contrast(deviceId, mac))
                continue;
            pendingCount.incrementAndGet();
            AbilityManager.getInstance().queryAbilities(view.getContext(), mac, false, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> map) {
                    pendingCount.decrementAndGet();
                    if (map != null) {
                        boolean vidSupported = false, cellularSupported = false;
                        if (map.containsKey("xmc.css.vid.support")) {
                            vidSupported = (boolean) map.get("xmc.css.vid.support");
                        }
                        if (map.containsKey("net.cellular.support")) {
                            cellularSupported = (boolean) map.get("net.cellular.support");
                        }
                        // A device is kept only when its cellular flag matches supported. If both
                        // are true, the device is kept. If both are false, it is kept only when it
                        // reports xmc.css.vid.support as true. For example, supported false with
                        // the device's flags cellular false and vid true keeps it, while supported
                        // true with device cellular false drops it.
                        if (cellularSupported && supported) {//两者都支持插卡
                            devices.add(deviceInfo);
                        } else if (!cellularSupported && !supported) {//两者都不支持插卡
                            if (vidSupported) {//需要支持服务鉴权
                                devices.add(deviceInfo);
                            }
                        }
                    }
                    // The count also goes down when the map is null, so a failed query does not
                    // keep the list from showing.
                    if (pendingCount.get() <= 0) {
                        view.showDevices(devices);
                    }
                }
            }, "xmc.service");
        }
        // Shows the list when every device was skipped and so no callback will ever show it.
        if (pendingCount.get() <= 0) {
            view.showDevices(devices);
        }
    }

    /**
     * Requests the coupons for the user name that FunSDK returns for attribute 12, and
     * parseCouponResult handles the reply. When couponApi is null or enqueueing throws, the
     * refreshing flag is cleared here instead.
     */
    public void queryCoupons() {
        if (couponApi != null) {
            String userName = FunSDK.GetFunStrAttr(12);
            try {
                couponApi.getCoupons(userName).enqueue(this.newCallback(1));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view != null) {
            view.setRefreshing(false);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Both API fields are created from one client with the same base URL and the same interface.
     */
    public final void initCouponApi(Context context) {
        ApiRetrofit retrofit = new ApiRetrofit.Builder()
                .baseUrl("https://api.cloud.example/")
                .build();
        couponApi = retrofit.create(CouponApi.class);
        authApi = retrofit.create(CouponApi.class);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Starts a new round only when no ability query is open, so a call made while a round is
     * running is ignored. The round replaces devices with an empty list and reads the current
     * device's cellular flag into supported, which is false when the map or key is missing. Only
     * after that does it call checkDevices, which depends on supported. The lock covers the check
     * and the start, while callbacks change the count outside it.
     */
    public void loadDevices() {
        if (pendingCount == null) {
            return;
        }
        synchronized (pendingCount) {
            if (pendingCount.get() <= 0) {
                devices = new ArrayList<>();
                AbilityManager.getInstance().queryAbilities(view.getContext(), deviceId, false, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        if (map != null && map.containsKey("net.cellular.support")) {
                            supported = (boolean) map.get("net.cellular.support");
                        } else {
                            supported = false;
                        }
                        checkDevices();
                    }
                });
            }
        }
    }
}
