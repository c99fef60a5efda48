/*
 * Opens a live view for the device named first in the launching intent, gives it to a
 * MonitorPlayer attached to the monitor container, and places a MonitorBottomFragment below it
 * whose function buttons call back into this activity. The activity also serves as the player's
 * PlayerView, so the player and the panels reach titles, toasts, the loading dialog, full screen,
 * PTZ commands and capture through the overrides here. Playback follows the lifecycle: resuming
 * puts the player into its reconnecting state, pausing stops play, and destruction closes the
 * player. Analytics events are reported on entry, on the first successful play and on each error.
 */
package com.sydevia.activity.monitor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.xm.ui.widget.XTitleBar;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.monitor.player.MonitorPlayer;
import app.player.view.PlayerView;
import app.util.DeviceModelChecker;
import app.whitelight.WhiteLightProgressCallback;
import common.DeviceUtils;
import loading.LoadingDialog;

/**
 * Live view of the first device its caller passes ("devIds", "devTypes", and "reviewHandles"
 * when a stream was opened before), with press-to-talk for the menus that host a talk button, and
 * the live view's bottom panel (MonitorBottomFragment: talk, PTZ, presets and tours, ...) below it.
 * Its light panel's reads and saves show the Loading here.
 */
public class MonitorActivity extends BaseActivity implements PlayerView, WhiteLightProgressCallback {
    /** Device names whose live view hides the PTZ control. */
    public static List<String> supportedDeviceIds;
    /**
     * Set to false by the first reportPlaySuccess call, so the play-success event goes out once
     * per activity instance.
     */
    public boolean firstPlay = true;
    /** Press-to-talk handler of the live view, given to the talk buttons of its menus. */
    public View.OnTouchListener talkTouchListener;
    /**
     * Parallel arrays read from the intent; index 0 is the one used here, and capture reads
     * devIds[0] again later.
     */
    public String[] devIds;
    public int[] devTypes;
    public int[] reviewHandles;
    public String fromActivity;
    /**
     * Created in initViews; it stays null when the activity finishes early for lack of a device
     * id, which is why most overrides check it before use.
     */
    public MonitorPlayer player;
    public XTitleBar titleBar;
    public MonitorBottomFragment bottomFragment;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_monitor);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        fromActivity = getIntent().getStringExtra("fromActivity");
        // With no usable first id there is nothing to play, so the activity closes, and the return
        // keeps the rest of initViews from running with a null id.
        if (devIds == null || devIds.length == 0 || devIds[0] == null) {
            finish();
            return;
        }
        String devId = devIds[0];
        // Recording the device as current lets other screens read it, such as the main screen's
        // square tab when it picks a device.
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
            // A positive first handle is taken as an already open stream and passed as the extra
            // constructor argument; zero or a negative value falls through to the plain
            // constructor.
            player = new MonitorPlayer(this, 1, devId, 0, 0, reviewHandles[0]);
        } else {
            player = new MonitorPlayer(this, 1, devId, 0, 0);
        }
        player.attachWnd((ViewGroup) findViewById(R.id.monitor_container));
        // Must be built before initBottomFragment runs, since that method hands this listener to
        // the fragment and would otherwise pass null. Returning false leaves the touch unconsumed,
        // so the touched button still runs its own touch handling.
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
        initBottomFragment(devId);
        new AnalyticsEvent(TrackEvent.INTO_PAGE_MONITOR).report();
    }

    public final void initBottomFragment(String devId) {
        bottomFragment = new MonitorBottomFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", devId);
        bottomFragment.setArguments(args);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        // Function index 4 is enabled or disabled by whether DeviceModelChecker reports PTZ
        // support for channel 0 of this device.
        bottomFragment.setFunEnabled(4, DeviceModelChecker.supportsPtz(devId, 0));
        bottomFragment.setFunListener(new MonitorBottomFragment.MonitorFunListener() {
            @Override
            public void onLightClick() {
            }

            @Override
            public void onPtzClick() {
                // A toggle: a shown PTZ panel is hidden and a hidden one is shown.
                bottomFragment.showPtzPanel(!bottomFragment.isPtzShown());
            }

            @Override
            public void onAlarmClick() {
                startActivity(new Intent(MonitorActivity.this, DevAlarmPushSetActivity.class));
            }

            @Override
            public void onRecordClick() {
                // The grid's record item starts and stops recording; videos go to the snapshot folder
                // (MyApplication's folder names are crossed).
                if (player.isRecording()) {
                    player.stopRecord();
                } else {
                    player.startRecord(MyApplication.buildSnapshotPath(devId));
                }
                // The state is read back from the player after the toggle, so the grid's record
                // item (index 13) shows whether recording is actually running.
                bottomFragment.onFunChecked(13, player.isRecording());
            }

            @Override
            public void onTalkClick() {
                bottomFragment.showIntercomPanel(true);
            }

            @Override
            public void onCaptureClick() {
                capture();
            }

            @Override
            public void onPirClick() {
            }

            @Override
            public void onVideoCallClick() {
                // The user calls the device (VideoCallActivity's caller side); hanging up comes back here.
                Intent call = new Intent(MonitorActivity.this, VideoCallActivity.class);
                call.putExtra("devId", devId);
                call.putExtra("INTENT_IS_LISTENER", false);
                startActivity(call);
            }

            @Override
            public void onScreenClick() {
                bottomFragment.showScreenPanel(true);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
    }

    @Override
    public boolean isPlaying() {
        // A play state of 0 counts as playing; a missing player counts as not playing.
        return player != null && player.getPlayState() == 0;
    }

    @Override
    public boolean isRecording() {
        return player != null && player.isRecording();
    }

    /** Full screen: the video turns to landscape without the title and the bottom panel. */
    @Override
    public void setFullScreen(boolean fullScreen) {
        // Sensor landscape lets the phone be turned either way while full screen; leaving full
        // screen fixes portrait again and brings back the title and the bottom panel.
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.fragment_container).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /** The bottom panel's Records menu opens card playback, the album and local playback only while the live video plays. */
    @Override
    public boolean isMuted() {
        return isPlaying();
    }

    @Override
    public void setMuted(boolean mute) {
        if (player != null) {
            // Sound is enabled exactly when not muted; without a player the call does nothing.
            player.setSoundEnabled(!mute);
        }
    }

    /** A PTZ command (8 zoom out, 9 zoom in, ...) started or stopped on the device. */
    @Override
    public void setChannelState(int command, boolean stop) {
        // The command goes through the bottom panel's device info rather than through the player.
        bottomFragment.deviceInfo.controlPtz(command, stop);
    }

    @Override
    public void setStreamState(int direction, boolean stop) {
        // Stream direction commands are sent as PTZ commands with the same number.
        setChannelState(direction, stop);
    }

    @Override
    public MonitorPlayer getMediaPlayer() {
        return player;
    }

    @Override
    public void onResume2() {
        if (player != null) {
            // Pairs with the stopPlay in onPause2: each return to the foreground moves the player
            // into its reconnecting state.
            player.setStateReconnecting();
        }
    }

    @Override
    public void onPause2() {
        if (player != null) {
            player.stopPlay();
        }
    }

    @Override
    public void hideControls() {
        bottomFragment.hideAllPanels();
    }

    @Override
    public void onSnapshot(boolean fromSdCard, Bitmap bitmap, int channel, int timeStamp) {
        // The arguments are ignored; a snapshot request from the player takes the same picture as
        // the capture button.
        capture();
    }

    /** Shows (or takes away) a panel's view over the video. */
    @Override
    public void attachView(ViewGroup view, boolean isUpdate) {
        ViewGroup container = findViewById(R.id.monitor_container);
        if (view == null) {
            return;
        }
        // A view can have only one parent and addView throws if it already has one, so the panel
        // is detached first; with isUpdate false the detach alone takes the panel away.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (isUpdate) {
            container.addView(view);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void hideProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void showTitle(String message) {
        titleBar.setTitleText(message);
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onPanelChanged() {
        // After a panel is added or removed, the video container is laid out again so its children
        // are measured against the new space.
        findViewById(R.id.monitor_container).requestLayout();
    }

    @Override
    public void startDetectTrack() {
        // Goes through the bottom panel's device info, as the PTZ commands do.
        bottomFragment.deviceInfo.setDetectTrackEnable(1);
    }

    @Override
    public void capture() {
        // The picture is written under the record path built for the first device; the success
        // toast appears only when snapshot returns a non-null result, and a failure shows nothing.
        if (player != null && player.snapshot(MyApplication.buildRecordPath(devIds[0])) != null) {
            showMessage(FunSDK.TS("Save_Success"));
        }
    }

    @Override
    public void onZoomClick() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the base activity's resume work comes before the player's.
        onResume2();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPause2();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The player is closed before super.onDestroy, so the stream is released before the
            // base class tears the activity down.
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
        // Static, so any holder of the activity can pass a device state on; the state goes to the
        // player unchanged, and nothing happens while no player exists.
        if (activity.player != null) {
            activity.player.onStatusChanged(state);
        }
    }

    public void reportPlaySuccess() {
        if (firstPlay) {
            firstPlay = false;
            new AnalyticsEvent(TrackEvent.PAGE_MONITOR_PLAY_SUCCESS).report();
        }
    }

    public void reportError(int errorCode) {
        // The code is sent as text under "errorCode", so -1 becomes "-1"; every call sends its own
        // event, unlike the one-time success report.
        new AnalyticsEvent(TrackEvent.PAGE_MONITOR_ERROR).put("errorCode", errorCode + "").report();
    }
}
