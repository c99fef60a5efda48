package com.sydevia.activity.monitor.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.XTitleBar;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.monitor.player.MonitorPlayer;
import common.DeviceUtils;

/**
 * Live view of the first device its caller passes ("devIds", "devTypes", and "reviewHandles"
 * when a stream was opened before), with press-to-talk for the menus that host a talk button.
 */
public class MonitorActivity extends BaseActivity {
    /** Device names whose live view hides the PTZ control. */
    public static List<String> supportedDeviceIds;
    public boolean firstPlay = true;
    /** Press-to-talk handler of the live view, given to the talk buttons of its menus. */
    public View.OnTouchListener talkTouchListener;
    public String[] devIds;
    public int[] devTypes;
    public int[] reviewHandles;
    public String fromActivity;
    public MonitorPlayer player;
    public XTitleBar titleBar;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        fromActivity = getIntent().getStringExtra("fromActivity");
        if (devIds == null || devIds.length == 0 || devIds[0] == null) {
            finish();
            return;
        }
        String devId = devIds[0];
        DataCenter.getInstance().setCurrentDeviceId(devId);
        titleBar = findViewById(R.id.monitor_title_bar);
        titleBar.setTitleText(DeviceUtils.getDeviceName(this, devId));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // A stream opened before (e.g. by the device list) is taken over instead of opening a new one.
        if (reviewHandles != null && reviewHandles.length > 0 && reviewHandles[0] > 0) {
            player = new MonitorPlayer(this, 1, devId, 0, 0, reviewHandles[0]);
        } else {
            player = new MonitorPlayer(this, 1, devId, 0, 0);
        }
        player.attachWnd((ViewGroup) findViewById(R.id.monitor_container));
        talkTouchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    player.startTalk(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    player.stopTalk();
                }
                return false;
            }
        };
        new AnalyticsEvent(TrackEvent.INTO_PAGE_MONITOR).report();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setStateReconnecting();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.closePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * A device state change (e.g. the login was given again) reopens the window's stream.
     */
    public static void updateWindowAt(MonitorActivity activity, int state) {
        if (activity.player != null) {
            activity.player.onStatusChanged(state);
        }
    }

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
