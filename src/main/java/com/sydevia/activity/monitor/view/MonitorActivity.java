package com.sydevia.activity.monitor.view;

import android.view.View;

import com.mobile.base.BaseActivity;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

public class MonitorActivity extends BaseActivity {
    /** Device names whose live view hides the PTZ control. */
    public static List<String> supportedDeviceIds;
    public boolean firstPlay = true;
    /** Press-to-talk handler of the live view, given to the talk buttons of its menus. */
    public View.OnTouchListener talkTouchListener;

    public void reportPlaySuccess() {
        // The play-success event is reported once per activity instance.
        if (firstPlay) {
            firstPlay = false;
            new AnalyticsEvent(TrackEvent.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    public void reportError(int errorCode) {
        new AnalyticsEvent(TrackEvent.PAGE_MONITOR_ERROR).put("errorCode", errorCode + "").report();
    }
}
