package playback;

import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import bytes.ByteUtils;

import app.touch.TouchListener;
import playinfo.PlayerChannel;

/**
 * Plays one device channel into a surface it puts in the given group. Subclasses open the stream;
 * this class holds the SDK user, the channel and the listeners, and reports the play state:
 * 0 playing, 1 failed, 2 paused, 3 stopped, 19 a picture saved (the channel's title is its path).
 */
public class PlayerBase implements IFunSDKResult {
    public final ViewGroup container;
    public final PlayerChannel playerChannel;
    public SurfaceView displayView;
    public int userHandle;
    /** How the stream is opened (see subclasses); 0 by default. */
    public int titleBar;
    public PlayerListener m_mListener;
    public PlayerCallback playerCallback;
    public TouchListener touchListener;
    public boolean gestureEnabled;
    public String savePath;
    public int state = 3;

    public PlayerBase(ViewGroup vg, PlayerChannel channel) {
        this.container = vg;
        this.playerChannel = channel;
        this.userHandle = FunSDK.RegUser(this);
    }

    /**
     * Puts the surface into the group once, so there is a view to play into.
     */
    public void preparePlay() {
        if (displayView != null) {
            return;
        }
        displayView = new SurfaceView(container.getContext());
        container.addView(displayView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        displayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_mListener != null) {
                    m_mListener.onViewClicked(v);
                }
            }
        });
        displayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureEnabled && touchListener != null) {
                    touchListener.onTouch2(event.getX(), event.getY(), v, event);
                }
                return false;
            }
        });
    }

    public void dispatchState(int state) {
        this.state = state;
        if (m_mListener != null) {
            m_mListener.onPlayStateChanged(playerChannel, state);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5501) {
            if (msg.arg1 < 0) {
                stop();
                if (m_mListener != null) {
                    m_mListener.onPlayError(playerChannel, msg.what, msg.arg1);
                }
                dispatchState(1);
            } else {
                dispatchState(0);
            }
        } else if (msg.what == 5548 && playerCallback != null && msgContent.pData != null
                && msgContent.pData.length > 8) {
            // The lens parameters follow an 8-byte head.
            MultiLensParam param = new MultiLensParam();
            byte[] data = new byte[msgContent.pData.length - 8];
            System.arraycopy(msgContent.pData, 8, data, 0, data.length);
            ByteUtils.fill(param, data);
            playerCallback.onFishEyeFrame(playerChannel, param);
        } else if (msg.what == 5507 && msg.arg1 >= 0) {
            playerChannel.title = msgContent.str;
            dispatchState(19);
        }
        if (m_mListener != null) {
            m_mListener.onMediaMsg(playerChannel, msgContent);
        }
        return 0;
    }

    public boolean isPlaying() {
        return playerChannel != null && playerChannel.getPlayHandle() != 0 && state == 0;
    }

    public void pause() {
        if (playerChannel == null || playerChannel.getPlayHandle() == 0) {
            return;
        }
        FunSDK.MediaPause(playerChannel.getPlayHandle(), 1, 0);
        dispatchState(2);
    }

    /**
     * Stops the stream when the page goes away; the next start opens it again.
     */
    public void suspend() {
        stop();
    }

    public void stop() {
        if (playerChannel == null || playerChannel.getPlayHandle() == 0) {
            return;
        }
        FunSDK.MediaStop(playerChannel.getPlayHandle());
        playerChannel.setPlayHandle(0);
        dispatchState(3);
    }

    public int getStreamType() {
        return playerChannel != null ? playerChannel.getStreamType() : 0;
    }

    /**
     * Takes effect at the next start.
     */
    public void setStreamType(int streamType) {
        if (playerChannel != null) {
            playerChannel.setStreamType(streamType);
        }
    }

    public void setZoomScale(float scale) {
        if (displayView != null) {
            displayView.setScaleX(scale);
            displayView.setScaleY(scale);
        }
    }

    /**
     * Saves a picture of the playing stream into this folder.
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
        if (isPlaying()) {
            FunSDK.MediaSnapImage(playerChannel.getPlayHandle(), savePath + System.currentTimeMillis() + ".jpg", 0);
        }
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.m_mListener = listener;
    }

    public void setListener(PlayerListener listener) {
        setPlayerListener(listener);
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Hears the player: its state, its SDK messages, a failed play, the device password check and
     * a click on the video.
     */
    public interface PlayerListener {
        void onPlayStateChanged(PlayerChannel<?> channel, int state);

        void onMediaMsg(PlayerChannel<?> channel, MsgContent msgContent);

        void onPlayError(PlayerChannel<?> channel, int msgId, int errorId);

        void onPasswordChecked(PlayerChannel<?> channel, boolean play, String key, String defaultPwd);

        void onViewClicked(View view);
    }

    /**
     * Gets the fisheye frames of the stream.
     */
    public interface PlayerCallback {
        void onFishEyeFrame(PlayerChannel<?> channel, SDK_FishEyeFrame frame);
    }
}
