/*
 * Collects ability beans for the account's own devices that report xmc.service.support and for
 * which the user has cloud web view permission, and hands them to an AbilityView; it also drives
 * an interstitial ad. refreshAbilities creates the collections on first use, can clear them, and
 * runs queryAbilities on a new thread when no fetch is open. queryAbilities makes one fetch per
 * device not yet seen and counts the open fetches in pendingCount. It shows abilityList once that
 * count reaches zero. loadedIds stops a device from being fetched or added twice across refreshes.
 */
package app.devicecheck;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import ad.status.AdManager;

import app.devicelist2.AbilityView;

import device.ability.AbilityManager;
import device.ability.DeviceAbilityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceAbilityLoader {
    public AbilityView view;
    public List<SysDevAbilityInfoBean> abilityList;
    public List<SDBDeviceInfo> deviceList;
    /**
     * Ids of devices already added; only the presence of a key is checked, never the value.
     */
    public HashMap<String, Boolean> loadedIds;
    public boolean hasSupportedDevice;
    public AtomicInteger pendingCount;//待发起状态查询的任务数，只有在任务数为0时，告知视图显示设备列表

    public AdManager adController;

    /**
     * Requests the interstitial with the view's channel count and ability type, then calls loadAd.
     * The three collections stay null until refreshAbilities creates them.
     */
    public DeviceAbilityLoader(AbilityView view) {
        this.view = view;
        pendingCount = new AtomicInteger();
        adController = new AdManager(view.getContext(), AdManager.AdType.INTERSTITAL);
        adController.requestAd(view.getChannelCount(), view.getAbilityType(), AdManager.AdType.INTERSTITAL, null);
        loadAd();
    }

    public final void queryAbilities() {
        try {
            List<SDBDeviceInfo> deviceInfos = DataCenter.getInstance().getDevices();
            pendingCount.set(0);
            for (SDBDeviceInfo deviceInfo : deviceInfos) {
                // Skips null entries, devices whose SN isStringNULL reports empty, shared devices,
                // and devices already in loadedIds.
                if (deviceInfo == null || StringUtils.isStringNULL(deviceInfo.getSN()) || deviceInfo.isSharedDev() || loadedIds.containsKey(deviceInfo.getSN())) {// 已经查询的不再重复查询
                    continue;
                }
                pendingCount.incrementAndGet();
                AbilityManager.getInstance().fetchAbilityBean(view.getContext(), deviceInfo.getSN(), true, new DeviceAbilityCallback<SysDevAbilityInfoBean>() {
                    @Override
                    public void onResult(SysDevAbilityInfoBean result, boolean supported) {
                        pendingCount.decrementAndGet();
                        if (result != null) {
                            if (loadedIds.containsKey(result.getDevId())) {
                                // 已经查询的不再重复查询
                            } else {
                                if (result.isConfigSupport("xmc.service.support", false)) {
                                    if (DataCenter.getInstance().hasViewCloudWebPermission(result.getDevId())) {
                                        // hasSupportedDevice gates the in-callback display; it is
                                        // reset after showing so the next batch must find a new
                                        // device, or have none at all, before showing again.
                                        hasSupportedDevice = hasSupportedDevice || supported;
                                        abilityList.add(result);
                                        // The bean's device id is looked up with getDeviceByMac.
                                        // When nothing matches, the bean is still listed but
                                        // deviceList gets no entry, so the two lists can differ in
                                        // length.
                                        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(result.getDevId());
                                        if (device != null) {
                                            deviceList.add(device);
                                        }
                                        loadedIds.put(result.getDevId(), true);
                                    }
                                }
                            }
                        }
                        // When no result in the batch qualifies, the empty list is shown.
                        if (pendingCount.get() <= 0 && (hasSupportedDevice || abilityList.isEmpty())) {
                            view.showAbilities(abilityList, true);
                            hasSupportedDevice = false;
                        }
                    }

                    @Override
                    public void onComplete(SysDevAbilityInfoBean result) {
                    }
                });
            }
            // Shows the current list when no fetch was started, for example when every device was
            // already loaded.
            if (pendingCount.get() <= 0) {
                view.showAbilities(abilityList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.showAbilities(null, false);
        }
    }

    /**
     * Returns the ad controller's target URL, or null when there is no controller.
     */
    public String getAdId() {
        if (adController != null) {
            return adController.getTargetUrl();
        } else {
            return null;
        }
    }

    public List<SDBDeviceInfo> getDevices() {
        return deviceList;
    }

    /**
     * Calls showError(null) on the view whenever the interstitial is not blocked.
     */
    public final void loadAd() {
        if (!adController.isInterstitialBlocked()) {
            view.showError(null);
        }
    }

    /**
     * Does nothing when the controller or the view is null; showAd follows the same rule.
     */
    public void setAdMuted(boolean muted) {
        if (adController != null && view != null) {
            adController.setNeverShowCloudAd(muted);
        }
    }

    public void showAd(ImageView imageView, ViewGroup adContainer, int marginLeft, int marginRight) {
        if (adController != null && view != null) {
            adController.loadAdInto(imageView, adContainer, marginLeft, marginRight);
        }
    }

    /**
     * With resetList true all three collections are cleared, so every device is fetched again.
     * With false, loadedIds is kept and only devices not seen before are fetched. showAbilities
     * calls made directly by queryAbilities run on the new thread, not the caller's.
     */
    public void refreshAbilities(boolean resetList) {
        synchronized (pendingCount) {
            if (pendingCount.get() <= 0) {//当没有正在发起的状态查询时，才执行刷新
                if (abilityList == null) {
                    abilityList = new ArrayList<>();
                }
                if (deviceList == null) {
                    deviceList = new ArrayList<>();
                }
                if (loadedIds == null) {
                    loadedIds = new HashMap<>();
                }
                if (resetList) {
                    abilityList.clear();
                    deviceList.clear();
                    loadedIds.clear();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        queryAbilities();
                    }
                }).start();
            }
        }
    }

}
