/*
 * Holds one WeakUp object per device serial number in a HashMap and routes each per-device request
 * to that device's entry. Requests include state queries, state refreshes, the weakUp call, and
 * its cancellation. Devices come from the constructor or from addDevice. destroy() calls onDestroy
 * on every entry, then empties the map. An empty serial number or an unknown device makes a call
 * return false, or Integer.MIN_VALUE for getIDRWeakState.
 */
package com.xm.device.idr.model;

import android.text.TextUtils;

import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IDRDevListModel {
    private HashMap<String, WeakUp> mWeakUpHashMap = new HashMap<>();

    /**
     * A null or empty array leaves the map empty. A repeated serial number in the array replaces
     * the earlier entry with a new WeakUp.
     */
    public IDRDevListModel(String[] deviceList) {
        if (null == deviceList || 0 >= deviceList.length) {
            return;
        }
        for (int i = 0; i < deviceList.length; i++) {
            mWeakUpHashMap.put(deviceList[i], new WeakUp(deviceList[i]));
        }
    }

    public boolean addDevice(String addSN) {
        if (TextUtils.isEmpty(addSN)) {
            return false;
        }

        if (null == mWeakUpHashMap) {
            mWeakUpHashMap = new HashMap<>();
        }

        // An existing entry is kept, so adding a known device still returns true and keeps its
        // current WeakUp.
        if (!mWeakUpHashMap.containsKey(addSN)) {
            mWeakUpHashMap.put(addSN, new WeakUp(addSN));
        }

        return true;
    }

    public boolean cancelWeakUp(String devSN) {
        if (TextUtils.isEmpty(devSN)) {
            return false;
        }

        WeakUp weakUp = mWeakUpHashMap.get(devSN);
        if (null == weakUp) {
            return false;
        }

        weakUp.cancelWeakUp();
        return true;
    }

    public boolean delDevice(String delSN) {
        if (TextUtils.isEmpty(delSN)) {
            return false;
        }

        // This drops the entry without calling its onDestroy. That call happens only in destroy().
        if (null != mWeakUpHashMap && mWeakUpHashMap.containsKey(delSN)) {
            mWeakUpHashMap.remove(delSN);
            return true;
        }

        return false;
    }

    public void destroy() {
        if (null != mWeakUpHashMap) {
            Iterator<Map.Entry<String, WeakUp>> iterator = mWeakUpHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WeakUp> entry = iterator.next();
                // Null values are skipped, so a null entry cannot stop the loop before the other
                // entries are destroyed.
                if (null == entry.getValue()) {
                    continue;
                }

                entry.getValue().onDestroy();
            }

            mWeakUpHashMap.clear();
        }
    }

    public boolean getDevStateFromServer(String devSN, CallBack callBack) {
        if (TextUtils.isEmpty(devSN)) {
            return false;
        }

        WeakUp weakUp = mWeakUpHashMap.get(devSN);
        if (null == weakUp) {
            return false;
        }

        return weakUp.getDevStateFromServer(callBack);
    }

    /**
     * Integer.MIN_VALUE signals an empty serial number, an unknown device, or a null entry.
     * Otherwise the value is whatever the entry's getState returns.
     */
    public int getIDRWeakState(String devSN) {
        if (TextUtils.isEmpty(devSN)) {
            return Integer.MIN_VALUE;
        }

        if (null != mWeakUpHashMap && mWeakUpHashMap.containsKey(devSN)) {
            WeakUp weakUp = mWeakUpHashMap.get(devSN);
            if (null == weakUp) {
                return Integer.MIN_VALUE;
            }

            return weakUp.getState();
        }

        return Integer.MIN_VALUE;
    }

    /**
     * The new state goes only to a device already in the map. An unknown serial number returns
     * false and adds no entry.
     */
    public boolean refreshState(String refreshSN, int state) {
        if (TextUtils.isEmpty(refreshSN)) {
            return false;
        }

        if (null != mWeakUpHashMap && mWeakUpHashMap.containsKey(refreshSN)) {
            WeakUp weakUp = mWeakUpHashMap.get(refreshSN);
            weakUp.setState(state);
            return true;
        }

        return false;
    }

    /**
     * The boolean result comes from the device's own WeakUp.weakUp, so true here only means that
     * call reported true.
     */
    public boolean weakUp(String SN, CallBack callBack) {
        if (TextUtils.isEmpty(SN)) {
            return false;
        }

        WeakUp weakUp = mWeakUpHashMap.get(SN);
        if (null == weakUp) {
            return false;
        }

        return weakUp.weakUp(callBack);
    }
}
