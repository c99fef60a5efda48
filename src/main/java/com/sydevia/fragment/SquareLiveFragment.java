/*
 * Shows a device's live video above a WebView page and keeps the two in step through
 * javascript:AppVideo calls that pass the video height or send the page back. createContentView
 * sizes the video area to 16:9 of the screen width and starts LivePlayer. It then places a
 * SwitchFishEyeView over the video; the player must exist first because the view is built around
 * it. Player callbacks switch to a square video area and show a fisheye or 180 menu when the
 * stream is in one of those modes. Rotating to landscape fills the window in fullscreen, and
 * portrait restores playHeight and clears the flags. The player is released in onDestroy.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.widget.SwitchFishEyeView;

import listener.ChannelSwitchListener;
import listener.MessageListener;

import app.monitor.player.LivePlayer;

public class SquareLiveFragment extends BaseFragment implements ChannelSwitchListener, VideoWndCtrl.GestureListener, MessageListener {

    public WebView webView;

    /**
     * Layout params of the video container, kept so later size changes can alter them in place.
     */
    public RelativeLayout.LayoutParams videoLayoutParams;

    public RelativeLayout videoContainer;

    public RelativeLayout videoWrapper;

    public LivePlayer livePlayer;

    /**
     * Portrait height of the video area in pixels. It starts at 16:9 and becomes the full screen
     * width for fisheye or 180 streams.
     */
    public int playHeight;

    public String deviceId;

    public SwitchFishEyeView fishEyeView;

    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_livevideo_web, container, false);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.rtsp_videoview);
        videoWrapper = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        videoLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives 1080 / 1.7777778 = 607.5, which is truncated to
        // 607.
        playHeight = (int) (screenWidth / 1.7777778f);
        videoLayoutParams.height = playHeight;

        // Order matters: addFishEyeView passes livePlayer into SwitchFishEyeView, so the player is
        // created first.
        setupPlayer();
        addFishEyeView();
        XTitleBar television_title_bar = (XTitleBar) rootView.findViewById(R.id.title_layout);
        television_title_bar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // In landscape the back button only rotates the screen. Portrait is forced, then
                // after one second the orientation is set to unspecified so the system may choose
                // it again.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 1000);
                } else {
                    // In portrait, back leaves the video page instead.
                    exitFullscreen();
                }
            }
        });

        return rootView;
    }

    public final void setupPlayer() {
        // Listeners for channel switches, gestures and messages are set before start(), so they
        // are in place when playback begins.
        livePlayer = new LivePlayer(activity, 1, deviceId, videoWrapper);
        livePlayer.init();
        livePlayer.setChannelSwitchListener(this);
        livePlayer.getVideoView().setOnViewSimpleGestureListener(this);
        livePlayer.setMessageListener(this);
        livePlayer.start();
    }

    public final void addFishEyeView() {
        // 鱼眼 -- start
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored at the bottom-left corner of the video container.
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fishEyeView = new SwitchFishEyeView(activity, livePlayer);
        fishEyeView.setLayoutParams(param);
        videoContainer.addView(fishEyeView);
        // 鱼眼 -- end
    }

    public void exitFullscreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // After forcing portrait, asks the page through its AppVideo JavaScript object to go back.
        webView.loadUrl("javascript:AppVideo.goBack()");
    }


    @Override
    public void onPlayStateUpdate(MsgContent msgContent) {
        // Fisheye is checked first, so a stream that reports both modes shows only the fisheye
        // menu.
        boolean isFish = false;
        if (livePlayer.isFishEyeMode()) {
            // 显示模式的浮动菜单
            fishEyeView.showFishMenu();
            isFish = true;
        } else if (livePlayer.is180Mode()) {
            // 显示模式的浮动菜单
            fishEyeView.show180Menu();
            isFish = true;
        }

        if (isFish) {
            // Fisheye and 180 streams get a square area whose height equals the screen width, for
            // example 1080 × 1080. The page is told the new height so its content below the video
            // lines up.
            playHeight = (int) (screenWidth / 1.0F);
            videoLayoutParams.height = playHeight;
            webView.loadUrl("javascript:AppVideo.setPlayHeight(" + playHeight + ")");
        }
    }

    @Override
    public void onPlayInfoUpdate(String devId, int state, int channel, int result) {
        // Same mode handling as onPlayStateUpdate, but only while getMode() returns 0.
        if (livePlayer.getMode() == 0) {

            boolean isFish = false;
            if (livePlayer.isFishEyeMode()) {
                // 显示模式的浮动菜单
                fishEyeView.showFishMenu();
                isFish = true;
            } else if (livePlayer.is180Mode()) {
                // 显示模式的浮动菜单
                fishEyeView.show180Menu();
                isFish = true;
            }

            if (isFish) {
                playHeight = (int) (screenWidth / 1.0F);
                videoLayoutParams.height = playHeight;
                webView.loadUrl("javascript:AppVideo.setPlayHeight(" + playHeight + ")");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                // 横屏
                videoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                videoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                activity.getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                // Returning to portrait uses the last playHeight, so a square height set for a
                // fisheye stream survives rotation.
                videoLayoutParams.height = playHeight;
                videoLayoutParams.width = screenWidth;
                //取消全屏
                WindowManager.LayoutParams attr = activity.getWindow()
                        .getAttributes();
                // Clears only the fullscreen bit in the window attributes and leaves the other
                // flags as they were.
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow()
                        .setAttributes(attr);
                activity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player's resources are freed here, when the fragment is destroyed.
        livePlayer.release();
    }

    @Override
    public boolean onDownEvent(View view, MotionEvent motionEvent) {
        // Returning false leaves these gesture events unconsumed by this fragment.
        return false;
    }

    @Override
    public void onSingleTapEvent(View view, MotionEvent motionEvent) {

    }

    @Override
    public boolean onShowPressEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScrollEvent(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onLongPressEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFlingEvent(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onViewTouch(View v, MotionEvent event) {
        // Any touch on the video hides the fisheye install hint. Returning false lets the touch
        // carry on to the video view.
        fishEyeView.hideInstallHint();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent motionEvent) {
        return false;
    }
}
