/*
 * Adds live-stream playback through FunSDK on top of PlayerBase. If the channel has no play handle
 * yet, startPlay opens a real-time stream and applies attributes chosen by the mode from
 * setPlayMode. Otherwise it calls MediaPause on the existing handle. OnFunSDKResult reacts to a
 * few media messages before passing every message on to PlayerBase.
 */
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import playback.PlayerBase;
import playinfo.PlayerChannel;

public class LivePlayView extends PlayerBase {
    /**
     * Read one second after a matching message; the fluency call is sent only if it is still true
     * then.
     */
    public boolean fluencyPending;
    public String thumbnailPath;

    public LivePlayView(ViewGroup vg, PlayerChannel channel) {
        super(vg, channel);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		case 5501:
			if (msg.arg1 >= 0) {
				if (msgContent.arg3 == 2) {
					// The delayed task runs on the main looper, so the flag's value at that later
					// moment decides the call.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (fluencyPending)
								FunSDK.MediaSetFluency(playerChannel.getPlayHandle(), 0, 0);
						}
					}, 1000);
				}
			}
			break;
		case 5517:
			// A thumbnail is requested only once thumbnailPath is set, using the message's sender
			// as the handle.
			if (!StringUtils.isStringNULL(thumbnailPath))
				FunSDK.MediaGetThumbnail(msgContent.sender, thumbnailPath,
						-1);
			break;
		case 5537:
			dispatchState(2);
			break;
			
		case 5529:

			// Only listeners that implement PlayerEventListener receive these events; others are
			// skipped.
			if (m_mListener != null
					&& m_mListener instanceof PlayerEventListener) {
				((PlayerEventListener) m_mListener).onMediaEvent(msg.arg1);
			}

			break;
		case 5528:
			if (m_mListener != null
					&& m_mListener instanceof PlayerEventListener) {
				((PlayerEventListener) m_mListener).onDecodeStateChanged();
			}
			break;
		}
        return super.OnFunSDKResult(msg, msgContent);
    }

    public void startPlay() {
        super.preparePlay();

        if (playerChannel == null)
            return;
        if (playerChannel.getPlayHandle() == 0) {
            int handle = FunSDK.MediaRealPlay(userHandle, playerChannel.getDevId(), playerChannel.getChannel(), playerChannel.getStreamType(),
                    displayView, 0);
			// Modes 1 and 2 pass the user handle in different attributes; any other mode sets one
			// attribute to 1.
			switch (titleBar) {
				case 1:
					FunSDK.SetIntAttr(handle, 10015, 0);
					FunSDK.SetIntAttr(handle, 10014, userHandle);
					break;
				case 2:
					FunSDK.SetIntAttr(handle, 10016, userHandle);
					break;
				default:
					FunSDK.SetIntAttr(handle, 10015, 1);
					break;
			}
			FunSDK.SetIntAttr(handle, 10012, 100);
            playerChannel.setPlayHandle(handle);
            dispatchState(28);
        } else {
            FunSDK.MediaPause(playerChannel.getPlayHandle(), 0, 0);
            dispatchState(0);
        }
    }

    public void setDevId(String devId) {
        playerChannel.devId = devId;
    }

    /** How the stream is opened (see startPlay); the channel carries it as its type. */
    public void setPlayMode(int mode) {
        titleBar = mode;
        playerChannel.type = mode;
    }
}
