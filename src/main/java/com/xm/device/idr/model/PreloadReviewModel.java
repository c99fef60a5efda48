/*
 * Keeps up to five preload sessions keyed by MAC string in one map. preload creates and starts a
 * session for a new key, first evicting one session when the map is full. The other methods look
 * up a key to stop, destroy or read a session's handle, and onDestroy tears down every session and
 * empties the map.
 */
package com.xm.device.idr.model;

import android.text.TextUtils;

import com.xm.device.idr.entity.PreloadReview;

import java.util.HashMap;
import java.util.Map;

public class PreloadReviewModel {
    private static final int MAX_PRELOAD = 5;
    private HashMap<String, PreloadReview> mPreloadMap = new HashMap<>();

    /**
     * Walks every entry and replaces the current pick only when its compareTo against the next
     * value returns exactly 1, ending with the smallest by that ordering; returns null on an empty
     * map.
     */
    private PreloadReview compareEach() {
        PreloadReview old = null;
        for (Map.Entry<String, PreloadReview> map : mPreloadMap.entrySet()) {
            if (old == null) {
                old = map.getValue();
            } else {
                if (old.compareTo(map.getValue()) == 1) {
                    old = map.getValue();
                }
            }
        }

        return old;
    }

    public void destroyPreload(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        if (!mPreloadMap.containsKey(mac)) {
            return;
        }

        PreloadReview idrReview = mPreloadMap.remove(mac);
        idrReview.onDestroy();
    }

    public int getPreloadReviewHandle(String mac) {
        if (TextUtils.isEmpty(mac)) {
            // An empty or unknown MAC yields 0 instead of a handle.
            return 0;
        }

        if (!mPreloadMap.containsKey(mac)) {
            return 0;
        }

        return mPreloadMap.get(mac).getPreviewHandle();
    }

    public void onDestroy() {
        if (mPreloadMap != null &&
                !mPreloadMap.isEmpty()) {
            // Each session is stopped before it is destroyed, and the map is cleared only after
            // the loop so the iteration is not disturbed.
            for (Map.Entry<String, PreloadReview> map : mPreloadMap.entrySet()) {
                map.getValue().stop();
                map.getValue().onDestroy();
            }

            mPreloadMap.clear();
        }
    }

    public boolean preload(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        if (mPreloadMap.containsKey(mac)) {
            return false;
        }

        // When the cap is reached, the session chosen by compareEach is stopped, destroyed and
        // removed before the new one is created.
        if (mPreloadMap.size() >= MAX_PRELOAD) {
            PreloadReview idrReview = compareEach();
            idrReview.stop();
            idrReview.onDestroy();
            mPreloadMap.remove(idrReview.getSN());
        }

        // 开始预加载
        PreloadReview preloadReview = new PreloadReview(mac);
        preloadReview.preload();
        mPreloadMap.put(mac, preloadReview);
        return true;
    }

    public void stopPreload(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }

        if (!mPreloadMap.containsKey(mac)) {
            return;
        }

        // Only stops the session and leaves it in the map, so preload for this MAC still returns
        // false until destroyPreload removes it.
        mPreloadMap.get(mac).stop();
    }
}
