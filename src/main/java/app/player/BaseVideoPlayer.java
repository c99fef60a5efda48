/*
 * Abstract base player that ties one playback session (playInfo, whose nonzero playHandle marks an
 * open native stream) to a single-window VideoWndCtrl. SDK results arrive in OnFunSDKResult and
 * become play-state changes, login dialogs, snapshot and config callbacks, or frame metadata for
 * onFrameData. onFrameData parses fish-eye and multi-lens structures, stores per
 * device-and-channel preference flags and a cached frame, and pushes the frame to the window
 * through dispatchFrame and setFrame. State changes go through setPlayState, which updates window
 * 0 and reports through notifyStateChanged. playInfo is the shared monitor for handle access, and
 * syncLock guards the recording timer.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.PipRenraNiaInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.AppDialogs;

import intelligence.IntelligentAnalysis;
import app.AppContext;
import bytes.ByteUtils;
import app.util.FileUtils2;
import common.PreferenceHelper;
import common.TimeFormatter;

import app.util.CallbackManager;
import app.util.FishEyeFrameCache;
import app.util.DeviceTypeChecker;
import app.util.DeviceFeatures;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.DeviceListener2;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayListener;
import listener.PlayerListener;
import listener.ViewListener;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import media.FrameInfoHolder;
import media.PlayInfo;
import media.PlayerInterface;
import media.VideoType;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import app.monitor.player.MonitorPlayer;
import app.playback.PanoramaPlayer;

/**
 * T is the session record type a subclass picks. The window controller is built in the
 * constructor, while most calls also need setPlayInfo to have run first.
 */
public abstract class BaseVideoPlayer<T extends PlayInfo> implements PlayerInterface, IFunSDKResult, StateListener, PlayVideoWnd.OnPlayViewClickListener
{
	public int playMode = 1;
	public T playInfo;
	public Context context;
	public VideoWndCtrl wndCtrl;
	public int connectAttempts = 0;
	/**
	 * Incremented once per second by RecordTimerTask while a recording runs, and reset to 0 by
	 * startRecord. messageHandler reports it to playListener.onRecordTime, and isRetryExhausted
	 * compares it with 4.
	 */
	public int retryCount = 0;
	/**
	 * One-byte array used only as a monitor for recordTask and recordExecutor, kept apart from the
	 * playInfo monitor.
	 */
	public byte[] syncLock = new byte[1];
	public String pendingPath = "";
	public ChannelSwitchListener mediaListener;
	public PlayerObserver observer;
	public PlayListener playListener;
	public ViewListener viewListener;
	public PlayerListener displayRegion;
	public RawDataListener dataListener;
	/**
	 * When false, onFrameData still notifies frameListener but skips dispatchFrame, so the
	 * window's frame setup is left unchanged.
	 */
	public boolean frameDispatchEnabled = true;
	public FrameCallback frameListener;
	public DeviceListener2 loginCallback;
	/**
	 * Makes 5501 login errors open at most one dialog. It is cleared again only by
	 * setStateReconnecting and onUserReconnect.
	 */
	public boolean pwdDialogShown = false;
	public PlayStateListener stateListener;
	/**
	 * Final gate in isFishEyeDisplayed. When false, fish-eye is reported as not shown whatever the
	 * frames say.
	 */
	public boolean fishEyeEnabled = true;
	public MessageListener msgListener;
	public boolean touchEnabled = true;
	/**
	 * Set by setTouchMode when a draw mode should be applied because touch was turned off. It is
	 * cleared whenever touch is turned back on.
	 */
	public boolean pendingShow = false;

	/**
	 * Last tracking box applied in onFrameData for frame type 11. These start at -1, so a first
	 * box far from the origin passes the movement thresholds.
	 */
	public int lastCenterX = -1, lastCenterY = -1, lastWidth = -1, lastHeight = -1;
	public boolean renraNiaEnabled = true;
	/**
	 * Set by snapshotForUser. While true, a successful 5507 result skips
	 * displayRegion.onSnapResult, and the value persists until the next snapshotForUser call.
	 */
	public boolean suppressSnapCallback = false;
	/**
	 * Read on 5513. True ignores the message; false stops playback and asks the user to reconnect.
	 */
	public boolean allowReconnect = true;
	/**
	 * When true, frame type 12 keeps the lens type from the frame instead of forcing it to 7.
	 */
	public boolean keepLensType = false;

	/**
	 * Created lazily by registerSensor and set back to null by unregisterSensor. hasSensor reports
	 * whether it is non-null.
	 */
	public SensorManager sensorManager;
	public Sensor sensor;

	public boolean recordingFlag = false;
	public CallbackManager configCenter;
	public int shapeIndex = -1;
	public boolean shapeFlag;
	public int[] displayRects;
	/**
	 * Set when any non-multi-lens fish-eye frame is parsed, and cleared again for types 13 and 14.
	 * It alone makes isFishEyeDisplayed true, even without a cached frame or preference.
	 */
	public boolean fishEyeFrameReceived = false;

	/**
	 * onStreamLost is raised after stopPlay when a 5501 result carries -215124.
	 */
	public interface PlayStateListener{
		public void onStreamLost();
		public void onStreamResumed();
	}

	public void setRegion(double[] displayRect)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setRegion(displayRect);
		}
	}

	public void setDisplayRect(int[] displayRect)
	{
		displayRects = displayRect;
	}
	public String getDevSn()
	{
		return getDeviceSn();
	}

	public String getDeviceSn()
	{
		if(playInfo != null)
			return playInfo.devId;
		return null;
	}
	public void setFrameDispatchEnabled(boolean enabled){
		frameDispatchEnabled = enabled;
	}
	public boolean isFrameDispatchEnabled(){
		return frameDispatchEnabled;
	}

	/**
	 * For example, devId "abc" and channel 2 give "abc:2". Without a session it returns the empty
	 * string, not null.
	 */
	public String getChannelKey(){
		return playInfo != null ? playInfo.devId + ":" + playInfo.channel : "";
	}

	public void setKeepLensType(boolean keep){
		keepLensType = keep;
	}

	public int getDeviceType(){
		return playInfo != null?playInfo.devType:0;
	}

	public void setOffsetX(float f){
		if(wndCtrl != null){
			wndCtrl.setOffsetX(f);
		}
	}
	public FrameLayout getLeftExtraLayout(){
		return wndCtrl != null?wndCtrl.getLeftExtraLayout():null;
	}
	public void setOffsetY(float f){
		if(wndCtrl != null){
			wndCtrl.setOffsetY(f);
		}
	}
	/**
	 * Returns 0.0 when there is no window controller.
	 */
	public float toViewScale(double videoWidth, double videoHeight){
		return wndCtrl != null?wndCtrl.toViewScale(videoWidth, videoHeight):0.0f;
	}

	/**
	 * The listener is installed on window 0 only for VR-capable sessions or when the
	 * "is_single_pip" preference for this device and channel is set. onFrameData writes that
	 * preference for frame type 12. The preference key reads playInfo.
	 */
	public void setGestureListener(GestureDetector.OnGestureListener onGestureListener)
	{
		if(onGestureListener != null && wndCtrl != null)
		{
			if(isVRSupported() || PreferenceHelper.getInstance(context).getBoolean("is_single_pip" + playInfo.devId + playInfo.channel, false))
			{
				wndCtrl.setOnGestureListener(0, onGestureListener);
			}
		}
	}

	public int getWindowMode()
	{
		return wndCtrl.getWndCount(0);
	}

	public void setMediaListener(ChannelSwitchListener channelSwitchListener)
	{
		mediaListener = channelSwitchListener;
	}

	/**
	 * Reads the handle under the playInfo monitor, the same lock stopPlay holds while zeroing it.
	 * Callers therefore see either the live handle or 0.
	 */
	public int getPlayHandle()
	{
		if(playInfo != null)
		{
			synchronized(playInfo)
			{
				return playInfo.playHandle;
			}
		}
		return 0;
	}

	/**
	 * Wraps the caller's listener. On event 1 the analysis engine is always destroyed, and it is
	 * restarted with tracking on this window only for shape 0 while touch is enabled. The caller's
	 * listener, if any, is invoked afterwards.
	 */
	public void setVRShapeListener(final VRSoftGLView.OnVRShapeChangeListener listener)
	{
		if(wndCtrl != null && isVRSupported())
		{
			wndCtrl.setOnVRShapeChangeListener(0, new VRSoftGLView.OnVRShapeChangeListener()
			{
				@Override
				public void onVRShapeChange(int event, int shape)
				{
					if(event == 1)
					{
						IntelligentAnalysis.getInstance().destroy();
						if(shape == 0 && touchEnabled)
						{
							IntelligentAnalysis.getInstance().initEngine();
							IntelligentAnalysis.getInstance().startTracking(wndCtrl);
						}
					}
					if(listener != null)
					{
						listener.onVRShapeChange(event, shape);
					}
				}
			});
		}

	}

	/**
	 * Returns 4 with no session or a zero handle, the same value setPlayInfo and stopPlay set.
	 * Otherwise it returns window 0's own state.
	 */
	public int getPlayState()
	{
		if(playInfo == null)
		{
			return 4;
		}
		synchronized(playInfo)
		{
			System.out.println("info.lPlayHandle:" + playInfo.playHandle);
			return (playInfo.playHandle == 0 ? 4 : this.wndCtrl.getState(0));
		}
	}

	public void setViewGestureListener(VideoWndCtrl.OnViewSimpleGestureListener gestureListener)
	{
		wndCtrl.setOnViewSimpleGestureListener(gestureListener);
	}

	public ButtonCheck getCheckButton()
	{
		if(wndCtrl != null)
		{
			return wndCtrl.getStateButton(0);
		}
		return null;
	}

	public void setZoomListener(int index, Object listener)
	{
		wndCtrl.setOnZoomListener(index, listener);
	}

	public float getRelativeXOffset()
	{
		if(wndCtrl != null)
		{
			return wndCtrl.getRelativeXOffset();
		}
		return 0.0f;
	}

	public void setPlayStateListener(PlayStateListener playStateListener){
		this.stateListener = playStateListener;
	}

	public float getStreamRate()
	{
		return playInfo.streamRate;
	}

	/**
	 * Returns early when the state is unchanged, so listeners hear each transition once. Calls
	 * that set state 1 twice produce only one notification.
	 */
	public void setPlayState(int state)
	{
		if(wndCtrl.getState(0) == state)
		{
			return;
		}
		wndCtrl.setState(0, state);
		notifyStateChanged(state);
	}

	public int getWindowStatus()
	{
		return wndCtrl.getZoomState(0);
	}

	public void setRecordingFlag(boolean flag)
	{
		recordingFlag = flag;
	}

	public int getStreamType()
	{
		return playInfo != null?playInfo.streamType:1;
	}

	public void setDataListener(RawDataListener rawDataListener)
	{
		dataListener = rawDataListener;
	}

	/**
	 * Returns -1 when there is no window controller.
	 */
	public int getTwoLensesScreen()
	{
		if(wndCtrl != null)
		{
			return wndCtrl.getTwoLensesScreen();
		}
		return -1;
	}


	public void setRecordingEnabled(boolean b)
	{
		wndCtrl.setRecording(0, b);
	}

	/**
	 * Dispatches on message.what with arg1 as the result code, where negative means failure, and
	 * always returns 0. Unlisted message types are ignored.
	 */
	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {
		switch (message.what){
			case 5501:
				// Any failure pauses the stream first, which also stops an active recording,
				// before the code-specific handling below.
				if(message.arg1 < 0){
					pausePlayOnError();
					int errorCode = message.arg1;
					// Codes -11301/-11318 and -11302 open the same login dialog, differing only in
					// title key and mode argument (2 vs 1). Listeners that are
					// ChannelActionListener get the full dialog with their login listener; others
					// get the simple one. Exceptions while building it are printed and swallowed.
					if(errorCode == -11301 || errorCode == -11318)
					{
						try{
							// The dialog opens only when the player's context is of the same class
							// as AppContext.get(), and only while pwdDialogShown is false.
							if(!pwdDialogShown
									&& context.getClass().getName().equals(AppContext.get().getClass().getName()))
							{
								pwdDialogShown = true;
								if(loginCallback instanceof ChannelActionListener) {
									AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, FunSDK.TS("input_device_psd"), 2, true, this, ((ChannelActionListener) loginCallback).getLoginListener());
								}else{
									AppDialogs.showDeviceLoginErrorDialogSimple(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, this, true);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					else if(errorCode == -11302)
					{
						try{
							if(!pwdDialogShown
									&& context.getClass().getName().equals(AppContext.get().getClass().getName()))
							{
								pwdDialogShown = true;
								if(loginCallback instanceof ChannelActionListener) {
									AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, this, ((ChannelActionListener) loginCallback).getLoginListener());
								}else{
									AppDialogs.showDeviceLoginErrorDialogSimple(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, this, true);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					else if(errorCode == -70127){
						stopPlay();
						setPlayState(14);
					}else if(isDeviceNotExist(errorCode)){
						setPlayState(11);
					}else if(DeviceFeatures.isSpecialCode(playInfo.devType) && message.arg1 == -70121){
						System.out.println(playInfo.channel + " 前端数字通道未连接");
						stopPlay();
						setPlayState(20);
					}else if(message.arg1 == -70128){
						stopPlay();
						setPlayState(21);
					}else if(message.arg1 == -215124){
						stopPlay();
						if(stateListener != null){
							stateListener.onStreamLost();
						}
					}
					else{
						ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
						setPlayState(1);
					}
				}
				return 0;
			// These three result types all mean playback is running and set state 0.
			case 5520:
			case 5514:
			case 5525:
				setPlayState(0);
				return 0;
			// Notifies 17 directly instead of through setPlayState, so window 0 keeps the state 4
			// that stopPlay set.
			case 5545:
				stopPlay();
				notifyStateChanged(17);
				if(context != null) {
					AppDialogs.showSimpleConfirmDialog(context, FunSDK.TS("TR_Video_Data_Error"), null);
				}
				return 0;
			// The payload must exceed 8 bytes; the first 8 are skipped before the rest fills
			// MultiLensParam. For example, a 40-byte payload fills the struct from 32 bytes. The
			// result is forwarded only when a window and frameListener exist.
			case 5548:
				if(playInfo == null){
					return 0;
				}
				MultiLensParam info = null;
				if(msgContent.pData != null && msgContent.pData.length > 8)
				{

					info = new MultiLensParam();
					byte[] paramData = new byte[msgContent.pData.length - 8];
					System.arraycopy(msgContent.pData, 8, paramData, 0, paramData.length);
					ByteUtils.fill(info, paramData);
				}
				if((info != null) && (wndCtrl != null) && frameListener != null){
					frameListener.onFrameInfo(playInfo, info);
				}
				return 0;
			// Both types route the payload to onFrameData, with arg2 as the frame type.
			case 5551:
			case 5526:
				onFrameData(msgContent.pData, message.arg2);
				return 0;
			// With reconnect allowed this returns at once. Otherwise the stream is stopped and a
			// confirm dialog's positive button calls onUserReconnect.
			case 5513:
				if(allowReconnect){
					return 0;
				}else{
					stopPlay();
					if(context != null) {
						AppDialogs.showConfirmCancelDismissDialog(context, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onUserReconnect();
							}
						}, null);
					}
				}
				return 0;
			case 5505:
				if(message.arg1 < 0) {
					ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
				}
				return 0;
			// On success the text goes to the CallbackManager second-listener slot 1, the same
			// slot stopPlay uses for a finished recording path.
			case 5506:
				if(message.arg1 >= 0) {
					configCenter.notifySecondListener(1, msgContent.str);
				}else {
					ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
				}
				return 0;
			// A seq of -1 is ignored entirely. On success the text goes to the first-listener slot
			// 0, and displayRegion gets the result unless suppressSnapCallback is set.
			case 5507:
				if(msgContent.seq == -1){
					return 0;
				}
				if(message.arg1 < 0){
					ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
				}else{
					configCenter.notifyFirstListener(0, msgContent.str);
					if(displayRegion != null && !suppressSnapCallback){
						displayRegion.onSnapResult(message.arg1, msgContent.str, getPlayHandle());
					}
				}
				return 0;
			// Login errors get the same dialogs as 5501 but without the pwdDialogShown or context
			// checks. On success, state 0 is set and, while fish-eye is shown, the text is parsed
			// as window 0's channel time.
			case 5508:
				if(playInfo == null){
					return 0;
				}
				if(message.arg1 == -11301 || message.arg1 == -11318){
					pausePlayOnError();
					if(loginCallback instanceof ChannelActionListener) {
						AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, FunSDK.TS("input_device_psd"), 2, true, this, ((ChannelActionListener) loginCallback).getLoginListener());
					}else{
						AppDialogs.showDeviceLoginErrorDialogSimple(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, this, true);
					}
				}else if(message.arg1 == -11302){
					pausePlayOnError();
					if(loginCallback instanceof ChannelActionListener) {
						AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, this, ((ChannelActionListener) loginCallback).getLoginListener());
					}else{
						AppDialogs.showDeviceLoginErrorDialogSimple(AppContext.get(), DataCenter.getInstance().getDeviceByMac(playInfo.devId), message.what, this, true);
					}
				}else{
					setPlayState(0);
					if(isFishEyeDisplayed()){
						wndCtrl.setChnTime(0, TimeFormatter.parseDateTime(msgContent.str));
					}
				}
				return 0;
			case 5509:
				stopPlay();
				return 0;
			case 5516:
				setPlayState(2);
				return 0;
			case 5517:
				setPlayState(0);
				if(msgListener != null){
					msgListener.onMediaMessage(msgContent);
				}
				return 0;
			case 5518:
				notifyStateChanged(16);
				return 0;
			// arg1 is taken as the byte count copied from the start of the payload. The copy is
			// handed over with arg2 and arg3.
			case 5524:
				if(dataListener != null){
					byte data[] = new byte[message.arg1];
					System.arraycopy(msgContent.pData, 0, data, 0, message.arg1);
					dataListener.onRawData(data, message.arg2, msgContent.arg3);
				}
				return 0;
			default:
				return 0;
		}
	}

	public int getVRSoftShapeType()
	{
		if(wndCtrl != null)
		{
			return wndCtrl.getVRSoftShapeType();
		}
		return -1;
	}

	public void setRecordingTime(int i)
	{
		wndCtrl.setRecordingTime(0, i);
	}

	public VideoWndCtrl getWndCtrl()
	{
		return wndCtrl;
	}

	/**
	 * Adds 1 before passing on, so 0.5 becomes 1.5. setScaleRatio passes its value unchanged.
	 */
	public void setScale(float f)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setScale(f + 1.0f);
		}
	}

	public VideoWndCtrl getVideoWndCtrl()
	{
		return wndCtrl;
	}

	public void setScaleLevel(int i)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setScaleLevel(i);
		}
	}

	/**
	 * Maps the frame type to a struct: 3 gives HW, 4/12/13/14 give SW, 5 gives CM unless the
	 * device is exempt, and 10 gives MultiLensParam. Type 11 only moves the tracking box. Payloads
	 * of 8 bytes or less, types 11 and other types, and exempt type 5 leave the struct null, and
	 * the tail then clears every fish-eye flag and the cached frame.
	 */
	public void onFrameData(byte data[], int frameType)
	{
		if(playInfo == null){
			return;
		}
		SDK_FishEyeFrame fishEyeFrame = null;
		if(data  != null && data.length > 8){
			if(frameType == 3){
				// Logs the whole buffer in hex, including the 8 skipped bytes.
				logFrameBytes(data);
				fishEyeFrame = new SDK_FishEyeFrameHW();
				byte[] frameData = new byte[data.length - 8];
				System.arraycopy(data, 8, frameData, 0, frameData.length);
				ByteUtils.fill(fishEyeFrame, frameData);
			}else if(frameType == 4
					|| frameType == 12
					|| frameType == 13
					|| frameType == 14)
			{
				logFrameBytes(data);
				fishEyeFrame = new SDK_FishEyeFrameSW();
				byte[] frameData = new byte[data.length - 8];
				System.arraycopy(data, 8, frameData, 0, frameData.length);
				ByteUtils.fill(fishEyeFrame, frameData);
			}else if(frameType == 5){
				logFrameBytes(data);
				if(!DeviceTypeChecker.getInstance().isExempt(playInfo.devId)) {
					fishEyeFrame = new SDK_FishEyeFrameCM();
					byte[] frameData = new byte[data.length - 8];
					System.arraycopy(data, 8, frameData, 0, frameData.length);
					ByteUtils.fill(fishEyeFrame, frameData);
					ByteUtils.fill(fishEyeFrame, frameData);
				}
			}else if(frameType == 10){
				fishEyeFrame = new MultiLensParam();
				byte[] frameData = new byte[data.length - 8];
				System.arraycopy(data, 8, frameData, 0, frameData.length);
				ByteUtils.fill(fishEyeFrame, frameData);
			}else if(frameType == 11){
				// Tracking runs only when the per-device follow preference is on and human
				// detection has not been disabled through setRenraNiaEnabled.
				if(PreferenceHelper.getInstance(context).getBoolean("is_single_pip_follow" + playInfo.devId, false) && renraNiaEnabled)
				{
					PipRenraNiaInfo pipRenraNiaInfo = new PipRenraNiaInfo();
					// parseInfo reads the full buffer, unlike the struct fills above that drop the
					// first 8 bytes.
					pipRenraNiaInfo.parseInfo(data);
					if(pipRenraNiaInfo.points != null
							&& pipRenraNiaInfo.points.length > 1
							&& playInfo.videoScale > 0.0f)
					{
						int p1x = pipRenraNiaInfo.points[0].x;
						int p2x = pipRenraNiaInfo.points[1].x;
						int p1y = pipRenraNiaInfo.points[0].y;
						int p2y = pipRenraNiaInfo.points[1].y;
						// For example, points (100,200) and (500,600) give w=400, h=400 and center
						// (300,400). A previous center of (100,400) differs by 200 in x, which is
						// over 150, so the window recenters on the box.
						int w = p2x - p1x;
						int h = p2y - p1y;
						int centerX = (p2x + p1x) / 2;
						int centerY = (p2y + p1y) / 2;
						// Only move the tracking box when the target moved or resized noticeably
						if(Math.abs(lastCenterX - centerX) > 150
								|| Math.abs((lastCenterY - centerY)) > 150
								|| Math.abs((lastWidth - w)) > 400
								|| Math.abs(lastHeight - h) > 400)
						{
							lastCenterX = centerX;
							lastCenterY = centerY;
							lastWidth = w;
							lastHeight = h;
							wndCtrl.centerOnRect(0, p1x, p1y, p2x, p2y);
						}
					}
				}
			}
		}
		// Nothing below runs without a window controller. Multi-lens parameters only reach
		// frameListener, with no preference or cache updates.
		if(fishEyeFrame != null && wndCtrl != null){
			if((fishEyeFrame instanceof MultiLensParam)){
				if(frameListener != null){
					frameListener.onFrameInfo(playInfo, fishEyeFrame);
				}
			}else{
				fishEyeFrameReceived = true;
				// A device whose stored type is still 0 gets 17 for frame type 4 or 10 for frame
				// type 3, and the updated record is pushed to the SDK. Other frame types leave it
				// at 0, so nothing is pushed.
				SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(playInfo.devId);
				if(sdbDeviceInfo != null && sdbDeviceInfo.st_7_nType == 0){
					if(frameType == 4){
						sdbDeviceInfo.st_7_nType = 17;
					}else if(frameType == 3){
						sdbDeviceInfo.st_7_nType = 10;
					}
					if(sdbDeviceInfo.st_7_nType != 0){
						FunSDK.SysChangeDevInfo(0, ByteUtils.toBytes(sdbDeviceInfo), "", "", 0);
					}
				}
				if(fishEyeFrame instanceof SDK_FishEyeFrameSW){
					// Type 12 forces lens type 7 unless keepLensType is set, and marks the channel
					// as single-PIP, which setGestureListener reads.
					if(frameType == 12){
						if(!keepLensType) {
							((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType = 7;
						}
						PreferenceHelper.getInstance(context)
								.putBoolean("is_single_pip" + this.playInfo.devId + this.playInfo.channel, true);
					}else if(frameType == 13){
						fishEyeFrameReceived = false;
						if(((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 1)
						{
							((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType = 8;
						}

					}else if(frameType == 14){
						// Type 14 always forces lens type 9 and records the two-lens view
						// preference.
						fishEyeFrameReceived = false;
						((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType = 9;
						PreferenceHelper.getInstance(context).putBoolean("is_two_lens_view" + playInfo.devId + playInfo.channel, true);
					}else{
						// Plain type 4 derives the lens flags. Types 1 or 2 mean 360 and types 3
						// or 6 mean 180. Type 6 also marks VR support, so applyLensMode then
						// switches the view to shape 5.
						this.playInfo.lens360 = ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 1 || ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 2;
						PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + this.playInfo.devId + this.playInfo.channel, playInfo.lens360);
						this.playInfo.lens180 = ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 3 || ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 6;
						if(((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 6){
							playInfo.vrSupported = true;
							PreferenceHelper.getInstance(context).putBoolean("is_support_vr_follow" + this.playInfo.devId, true);
						}
						PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + this.playInfo.devId + this.playInfo.channel, playInfo.lens180);
						PreferenceHelper.getInstance(context).putBoolean("is_fish" + this.playInfo.devId + this.playInfo.channel, true);
						applyLensMode();
					}
				}else if(fishEyeFrame instanceof SDK_FishEyeFrameHW){

					PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + this.playInfo.devId + this.playInfo.channel, true);
					PreferenceHelper.getInstance(context).putBoolean("is_fish" + this.playInfo.devId + this.playInfo.channel, true);

				}else if(fishEyeFrame instanceof SDK_FishEyeFrameCM){

					PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + this.playInfo.devId + this.playInfo.channel, true);

				}
				// Keyed by devId and channel joined with no separator, so "abc" and 1 give "abc1".
				// The cached entry is replaced only when it differs by equals.
				SDK_FishEyeFrame fishEyeFrameCached = FishEyeFrameCache.getInstance().getFrame(playInfo.devId + playInfo.channel);
				if(fishEyeFrameCached == null || !fishEyeFrameCached.equals(fishEyeFrame)){
					FishEyeFrameCache.getInstance().putFrame(playInfo.devId + playInfo.channel, fishEyeFrame);
				}
				// frameListener is told in both branches. Only the enabled branch first
				// reconfigures the window through dispatchFrame.
				if(isFrameDispatchEnabled()){
					dispatchFrame(fishEyeFrame);
					if(frameListener != null){
						frameListener.onFrameInfo(playInfo, fishEyeFrame);
					}
				}else {
					if(frameListener != null){
						frameListener.onFrameInfo(playInfo, fishEyeFrame);
					}
				}

			}
		}
		// Runs for every call that produced no struct, so the channel is treated as non-fish-eye
		// afterwards.
		if(fishEyeFrame == null){
			PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + this.playInfo.devId + this.playInfo.channel, false);
			PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + this.playInfo.devId + this.playInfo.channel, false);
			PreferenceHelper.getInstance(context).putBoolean("is_fish" + this.playInfo.devId + this.playInfo.channel, false);

			PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + this.playInfo.devId + this.playInfo.channel, false);

			PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + this.playInfo.devId + this.playInfo.channel, false);
			FishEyeFrameCache.getInstance().removeFrame(playInfo.devId + playInfo.channel);
		}

	}

	public void setShape(int shapeType)
	{
		wndCtrl.setShape(0, shapeType);
	}

	public void clearWindow()
	{
		wndCtrl.clearWndInfo(0);
	}

	public void setRenraNiaEnabled(boolean flag){
		renraNiaEnabled = flag;
	}

	/**
	 * Checks the session's own state, set by setPlayMode, and not window 0's state. It is true for
	 * 0, 4 or 8, and also when there is no session.
	 */
	public boolean isPlayableState(){
		return playInfo != null ? playInfo.getState() == 0 || playInfo.getState() == 4 || playInfo.getState() == 8 : true;
	}

	public void setWifiSignalVisible(boolean visibale, boolean visibaleFullScreen)
	{
		wndCtrl.setShowWifiSignal(visibale, visibaleFullScreen);
	}

	public boolean isLens180(){
		return playInfo != null?playInfo.lens180:false;
	}

	public void setSignalFullScreen(boolean isFullScreen){
		if(wndCtrl != null){
			wndCtrl.setSignalIconFullScreen(isFullScreen);
		}
	}

	public boolean isLens360(){
		return playInfo != null ? playInfo.lens360: false;
	}

	public void setStopZoom(boolean stopZoom){
		if(wndCtrl != null){
			wndCtrl.setStopZoom(stopZoom);
		}
	}

	public boolean isZoomed()
	{
		if(wndCtrl != null)
		{
			return wndCtrl.isZoomed(0);
		}
		return false;
	}

	public boolean isRecording()
	{
		return playInfo != null && playInfo.recording;
	}

	public void setTwoLensesDrawMode(int mode)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setTwoLensesDrawMode(mode);
		}
	}

	/**
	 * Since retryCount counts recording ticks, this turns true from the fourth second of a
	 * recording and false again after startRecord.
	 */
	public boolean isRetryExhausted()
	{
		return retryCount >= 4;
	}

	public void setTwoLensesScreenMode(int mode)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setTwoLensesScreen(mode);
		}
	}

	/**
	 * Only the channel-state button reacts, and only while the view is enabled.
	 */
	@Override
	public void onPlayViewClick(View view, int id)
	{
		if(!view.isEnabled())
		{
			return;
		}
		if(view.getId() == R.id.btn_chn_state)
		{
			togglePause();
		}
	}

	public boolean hasSensor()
	{
		return sensorManager != null;
	}
	/**
	 * The channel argument is ignored. Only the stored stream type changes, with no SDK call.
	 */
	public void setStreamType(int chn, int type)
	{
		if(playInfo != null)
		{
			playInfo.streamType = type;
		}
	}

	/**
	 * Adds the window only to an empty group, filling the parent. Otherwise it logs an error and
	 * leaves the group unchanged.
	 */
	public void attachWnd(ViewGroup viewGroup)
	{
		if(viewGroup.getChildCount() == 0)
		{
			viewGroup.addView(wndCtrl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
					.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else
		{
			Log.e("XMMediaPlayer", "窗口已经绑定");
		}
	}

	/**
	 * True when the channel has both a cached frame and the "is_fish" preference, or when
	 * fishEyeFrameReceived is set, and in all cases only while fishEyeEnabled is true. It
	 * dereferences playInfo.
	 */
	public boolean isFishEyeDisplayed()
	{
		boolean isDisplayed = (FishEyeFrameCache.getInstance().getFrame(playInfo.devId + playInfo.channel) !=
				null
				&& PreferenceHelper.getInstance(context).getBoolean("is_fish" + this.playInfo.devId + this
				.playInfo.channel, false))
				|| fishEyeFrameReceived;
		return isDisplayed && fishEyeEnabled;
	}

	/**
	 * Width over height of the video once its size is known, else 0.
	 */
	public float getVideoRatio()
	{
		if(playInfo == null || playInfo.width <= 0 || playInfo.height <= 0)
		{
			return 0;
		}
		// For example, 1920x1080 gives about 1.78. The guard above keeps a zero height from
		// reaching the division.
		return (float) playInfo.width / playInfo.height;
	}

	/**
	 * Prefers deviceSn and falls back to devId, whereas getDeviceSn always returns devId.
	 */
	public String getDevId()
	{
		if(playInfo == null)
		{
			return null;
		}
		return playInfo.deviceSn != null ? playInfo.deviceSn : playInfo.devId;
	}

	/**
	 * The fish-eye frames go to the listener (it takes the place of the frame listener).
	 */
	public void setOnFishEyeFrameListener(final OnFishEyeFrameListener listener)
	{
		setFrameListener(new FrameCallback()
		{
			@Override
			public void onFrameInfo(PlayInfo info, SDK_FishEyeFrame frame)
			{
				listener.onFishEyeFrame(info, frame);
			}
		});
	}

	public interface OnFishEyeFrameListener
	{
		void onFishEyeFrame(PlayInfo playInfo, SDK_FishEyeFrame frame);
	}

	public void setFrameListener(FrameCallback frameCallback)
	{
		frameListener = frameCallback;
	}
	public void setWifiSignalIcon(int resFullScreen)
	{
		setWifiSignal(resFullScreen, false);
	}

	/**
	 * Unpauses through the SDK and sets state 0. There is no effect without a handle, and unlike
	 * togglePause it does not stop recording.
	 */
	public void resumePlay()
	{
		if(playInfo == null)
		{
			return;
		}
		int playHandle = playInfo.playHandle;
		if(playHandle != 0)
		{
			FunSDK.MediaPause(playHandle, 0, 0);
			playInfo.pauseState = 0;
			setPlayState(0);
		}
	}

	/**
	 * Sets volume 100 and notifies 9, while disableSound sets 0 and notifies 10. Both return false
	 * only without a session, since a zero handle is still passed to the SDK.
	 */
	public boolean enableSound()
	{
		if(playInfo == null)
		{
			return false;
		}
		playInfo.soundOn = true;
		FunSDK.MediaSetSound(playInfo.playHandle, 100, 0);
		notifyStateChanged(9);
		return true;
	}

	public void setWifiSignal(int res, boolean fullScreen)
	{
		wndCtrl.setWiFiSignalIco(0, res, fullScreen);
	}

	/**
	 * Requires a live handle and window state 0, and otherwise shows a toast and returns null. The
	 * path is dir/<devId>_<millis>.jpg. The returned path is only the requested target, and the
	 * outcome arrives later as a 5507 result.
	 */
	public String snapshot(String path)
	{
		if(playInfo == null)
		{
			return null;
		}
		synchronized(playInfo)
		{
			if(playInfo.playHandle == 0)
			{
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		if(wndCtrl.getState(0) != 0)
		{
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}
		String snapPath = getDeviceSn() + "_" + System.currentTimeMillis();
		snapPath = path + File.separator + snapPath + ".jpg";
		FunSDK.MediaSnapImage(playInfo.playHandle, snapPath, 0);
		return snapPath;
	}

	/**
	 * Flips pauseState between 1 and 0 with matching SDK pause calls and states 1 and 0. In both
	 * directions an active recording is stopped.
	 */
	public boolean togglePause()
	{
		if(playInfo == null)
			return false;
		int i = playInfo.playHandle;
		if(i != 0)
		{
			if(playInfo.pauseState != 1)
			{
				FunSDK.MediaPause(i, 1, 0);
				playInfo.pauseState = 1;
				setPlayState(1);
			}
			else
			{
				FunSDK.MediaPause(i, 0, 0);
				playInfo.pauseState = 0;
				setPlayState(0);
			}
			stopRecord();
			return true;
		}
		return false;
	}


	public void setExtraButton(PlayVideoWnd.ExtraButtonType buttonType, View.OnClickListener onClickListener)
	{
		wndCtrl.getWnd(0).setExtraButton(buttonType, onClickListener);
	}

	/**
	 * A new session starts marked paused with state 4 in a single selected window. State 4 is
	 * announced only if window 0 held a different state.
	 */
	public void setPlayInfo(T t)
	{
		playInfo = t;
		t.pauseState = 1;
		wndCtrl.setPlayInfo(0, t);
		wndCtrl.setSelect(0);
		wndCtrl.setWndCount(1);
		setPlayState(4);
	}

	public void setDrawMode(int mode)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setDrawMode(mode);
		}
	}

	/**
	 * Pauses in one direction only. When already paused the SDK call is skipped, but a recording
	 * is still stopped.
	 */
	public void pausePlayOnError()
	{
		if(playInfo == null)
		{
			return;
		}
		int playHandle = playInfo.playHandle;
		if(playHandle != 0)
		{
			if(playInfo.pauseState != 1)
			{
				FunSDK.MediaPause(playHandle, 1, 0);
				playInfo.pauseState = 1;
				setPlayState(1);
			}
			stopRecord();
		}
	}

	public void setVRSoftShape(int shape)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setVRSoftShapeType(shape);
		}
	}

	@Override
	public void onStatusChanged(int status)
	{
		notifyStateChanged(status);
	}

	@Override
	public void onFinished()
	{
		ListenerHelper.handleListener(this);
	}

	public void setVRTouchListener(View.OnTouchListener onTouchListener)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setVRSoftTouchListener(onTouchListener);
		}
	}

	public boolean isVRSupported()
	{
		return this.playInfo != null && this.playInfo.vrSupported;
	}

	public boolean isSoundEnabled()
	{
		return this.playInfo != null && this.playInfo.soundOn;
	}

	public void setDoorBellMode(boolean flag)
	{
		wndCtrl.setDoorBellWallMode(0, flag);
	}

	public void setVRDoubleClick(boolean flag)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setVRDoubleClickEnable(0, flag, null);
		}
	}

	public void setMsgListener(MessageListener msgListener)
	{
		this.msgListener = msgListener;
	}

	/**
	 * GL2JNIView uses the gyroscope with always-scroll turned off. VRSoftGLView uses the
	 * accelerometer for type 0 with mount 0 and orientation for type 1; otherwise the sensor stays
	 * null. The sensor is chosen only while the manager is null, so later calls reuse the first
	 * choice until unregisterSensor.
	 */
	public void registerSensor()
	{
		SurfaceView view = wndCtrl.getSurfaceView(0);
		if(!(view instanceof GL2JNIView))
		{
			if(view instanceof VRSoftGLView)
			{
				if(sensorManager == null)
				{
					sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					VRSoftGLView VRSoftGLView = (VRSoftGLView) view;
					int type = VRSoftGLView.getType();
					int cameraMount = VRSoftGLView.getCameraMount();
					if(type == 0 && cameraMount == 0)
					{
						sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					}
					else if(type == 1)
					{
						sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
					}
				}
				sensorManager.registerListener((VRSoftGLView) view, sensor, SensorManager.SENSOR_DELAY_UI);
			}
			return;
		}
		if(sensorManager == null)
		{
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		}
		((GL2JNIView) view).setAlwaysScroll(false);
		sensorManager.registerListener((GL2JNIView) view, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	public boolean disableSound()
	{
		if(playInfo == null)
		{
			return false;
		}
		playInfo.soundOn = false;
		FunSDK.MediaSetSound(playInfo.playHandle, 0, 0);
		notifyStateChanged(10);
		return true;
	}

	/**
	 * Unregisters the session user and drops mediaListener, so later state changes go unreported.
	 * The stream is not stopped here.
	 */
	public void releasePlayer()
	{
		if(playInfo != null)
		{
			FunSDK.UnRegUser(playInfo.userId);
		}
		mediaListener = null;
	}


	public void setChannel(int i)
	{
		if(playInfo != null)
		{
			playInfo.channel = i;

		}
	}

	public int getChannel()
	{
		return playInfo != null ? playInfo.channel : 0;
	}

	/**
	 * Bound to the Looper of the thread that constructs the player. RecordTimerTask posts to it
	 * from the executor thread, so onRecordTime runs on the constructing thread.
	 */
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			if(playListener != null)
				playListener.onRecordTime(retryCount);
			super.handleMessage(message);
		}
	};

	/**
	 * The int argument is unused, and the window controller is always created with 1.
	 */
	public BaseVideoPlayer(Context context, int i)
	{
		this.context = context;
		wndCtrl = new VideoWndCtrl(context, 1, this, this);
		configCenter = CallbackManager.getInstance();
	}

	/**
	 * Also attaches the window at index 0 filling the parent, without the empty-group check that
	 * attachWnd makes.
	 */
	public BaseVideoPlayer(Context context, int i, ViewGroup viewGroup)
	{
		this.context = context;
		wndCtrl = new VideoWndCtrl(context, 1, this, this);
		configCenter = CallbackManager.getInstance();
		viewGroup.addView(wndCtrl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Does nothing without a handle. The sound call runs before stopPlay clears the handle, so it
	 * reaches the playing stream.
	 */
	public void closePlayer()
	{
		// Sound is muted before stopPlay runs, and the sensor and surface are released after it.
		// With a zero handle nothing happens at all.
		if(playInfo == null)
		{
			return;
		}
		if(playInfo.playHandle != 0)
		{
			FunSDK.MediaSetSound(playInfo.playHandle, 0, 0);
			stopPlay();
			playInfo.soundOn = false;
			unregisterSensor();
			wndCtrl.releaseSurface(0);
		}
	}
	public void setPlayMode(int mode) {
		if(playInfo != null)
		playInfo.setState(mode);
	}

	/**
	 * Exceptions from building the holder or applying it are printed and swallowed, so frame
	 * parsing continues.
	 */
	public void dispatchFrame(SDK_FishEyeFrame fishEyeFrame) {
		try{
			this.setFrame(new FrameInfoHolder(fishEyeFrame));
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Returns false only without a session. Attribute 10015 is set to 0 before the surface is
	 * released and set back to 1 after the new surface is bound to the handle, bracketing the
	 * swap.
	 */
	public boolean setFrame(FrameInfoHolder frameInfoHolder)
	{
		if (this.playInfo == null){
			return false;
		}
		SurfaceView surfaceView = this.wndCtrl.getSurfaceView(0);
		if (!frameInfoHolder.isViewCompatible(surfaceView)) {
			// Rebind the play view so the new frame type takes effect
			FunSDK.SetIntAttr(this.playInfo.playHandle, 10015, 0);


			this.wndCtrl.releaseSurface(0);
			this.wndCtrl.setFrameInfo(-1, frameInfoHolder);
			FunSDK.MediaSetPlayView(this.playInfo.playHandle, this.wndCtrl.getSurfaceView(0), 0);
			FunSDK.SetIntAttr(this.playInfo.playHandle, 10015, 1);

		} else {
			this.wndCtrl.setFrameInfo(-1, frameInfoHolder);
		}
		if (this.viewListener != null) {
			this.viewListener.onViewUpdated();
		}
		return true;
	}

	/**
	 * Acts only for VR-capable sessions. It passes the user id to the SDK and then selects shape
	 * 5.
	 */
	public final void applyLensMode(){
		if(playInfo == null){
			return;
		}
		if(playInfo.vrSupported){
			FunSDK.SetIntAttr(playInfo.playHandle, 10014, playInfo.userId);
			setShape(5);
		}
	}

	public void stopPlay()
	{
		if(playInfo == null)
		{
			return;
		}
		// The handle, recording flag and timer change under the playInfo monitor, with syncLock
		// nested inside. startRecord takes the two locks one after the other, never nested.
		synchronized(playInfo)
		{
			if(playInfo.playHandle != 0)
			{
				// A recording in progress with a valid file path is reported to slot 1 before the
				// stream stops.
				if(playInfo.recording && FileUtils2.isFilePath(playInfo.recordPath))
				{
					configCenter.notifySecondListener(1, playInfo.recordPath);
				}
				FunSDK.MediaStop(playInfo.playHandle);
				playInfo.playHandle = 0;
				playInfo.recording = false;
				synchronized(syncLock)
				{
					if(recordExecutor != null)
					{
						recordExecutor.shutdown();
						recordExecutor = null;
						recordTask = null;
					}
				}
			}
		}
		// Runs outside the lock and even when there was no handle, so the window always ends in
		// state 4.
		setPlayState(4);
	}

	/**
	 * Needs a session. The second argument tags the player kind: 7 for PanoramaPlayer, 6 for
	 * MonitorPlayer, -1 otherwise.
	 */
	public void notifyStateChanged(int state)
	{
		if(this.playInfo == null){
			return;
		}
		if(mediaListener != null)
		{
			if(this instanceof PanoramaPlayer){
				mediaListener.onChannelStateChanged(this.getDeviceSn(), 7, this.playInfo.channel, state);
			}else if(this instanceof MonitorPlayer){
				mediaListener.onChannelStateChanged(this.getDeviceSn(), 6, this.playInfo.channel, state);
			}else{
				mediaListener.onChannelStateChanged(this.getDeviceSn(), -1, this.playInfo.channel, state);
			}

		}
	}

	public void setZoomArea(double x1, double y1, double x2, double y2)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setZoomArea(x1, y1, x2, y2);
		}
	}

	public void resetView()
	{
		wndCtrl.resetView(0);
	}

	/**
	 * Applied only while isPlayableState is true.
	 */
	public void setVideoSize(boolean keepRatio, int width, int height)
	{
		if(wndCtrl != null && isPlayableState())
		{
			wndCtrl.setVideoSize(0, keepRatio, width, height);
		}
	}

	public void clearSelection()
	{
		if(wndCtrl != null)
		{
			wndCtrl.clearSelection();
		}
	}

	/**
	 * Sets state 7 and re-arms the 5501 login dialog. onUserReconnect does the same with state 11.
	 */
	public void setStateReconnecting(){
		setPlayState(7);
		pwdDialogShown = false;
	}

	public void setScaleRatio(float f)
	{
		wndCtrl.setScale(f);
	}

	public void onUserReconnect(){
		setPlayState(11);
		pwdDialogShown = false;
	}

	/**
	 * Needs a live handle and window state 0, unless a recording is already running, in which case
	 * the checks pass. A new recording then replaces the running timer. The file is always
	 * saveDir/<devId>_<millis>.mp4.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean startRecord(String saveDir)
	{
		if(playInfo == null)
		{
			return false;
		}
		synchronized(playInfo)
		{
			if(playInfo.playHandle == 0)
			{
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if(wndCtrl.getState(0) == 1 && !playInfo.recording)
		{
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(wndCtrl.getState(0) != 0 && !playInfo.recording)
		{
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		synchronized(syncLock)
		{
			playInfo.recording = true;
			String recordName = playInfo.devId + "_" + System.currentTimeMillis();
			SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(playInfo.devId + playInfo.channel);
			if(frame != null)
			{
				FrameInfoHolder frameInfo = new FrameInfoHolder(frame);
				if(frameInfo.videoType == VideoType.GENERAL_VIDEO)
				{
					playInfo.recordPath = saveDir + File.separator + recordName + ".mp4";
				}
				else
				{
					playInfo.recordPath = saveDir + File.separator + recordName + ".mp4";
				}
			}
			else
			{
				playInfo.recordPath = saveDir + File.separator + recordName + ".mp4";
			}
			FunSDK.MediaStartRecord(playInfo.playHandle, playInfo.recordPath, 0);
			if(recordTask != null && recordExecutor != null)
			{
				recordExecutor.shutdown();
				recordExecutor = null;
				recordTask = null;
			}
			recordTask = new RecordTimerTask();
			recordExecutor = Executors.newScheduledThreadPool(1);
			// The first tick comes after one second and then every second, and each tick advances
			// retryCount, which is zeroed just below.
			recordExecutor.scheduleAtFixedRate(this.recordTask, 1000, 1000, TimeUnit.MILLISECONDS);
			retryCount = 0;
			return true;
		}
	}

	/**
	 * Returns the recording path, or null when nothing is recording. The timer is shut down before
	 * the SDK stop call.
	 */
	public String stopRecord()
	{
		if(playInfo == null || !playInfo.recording)
		{
			return null;
		}
		synchronized(syncLock)
		{
			if(recordTask != null && recordExecutor != null)
			{
				recordExecutor.shutdown();
				recordExecutor = null;
				recordTask = null;
			}
			FunSDK.MediaStopRecord(playInfo.playHandle, 0);
			playInfo.recording = false;
			return playInfo.recordPath;
		}
	}
	public BaseVideoPlayer<T>.RecordTimerTask recordTask;
	public ScheduledExecutorService recordExecutor;

	public void setShapeState(boolean flag, int state)
	{
		shapeFlag = flag;
		shapeIndex = state;
	}

	public int getPlayerState()
	{
		return playInfo != null?playInfo.getState():0;
	}

	public void setCrop(float ratio, int state, int centerX, int centerY)
	{
		wndCtrl.setCrop(ratio, state, centerX, centerY);
	}

	/**
	 * Turning touch off while the window status is nonzero resets the shape to 0 and schedules the
	 * draw mode after 500 ms. The delayed task applies the mode only if touch is still off then.
	 * With status 0, the mode is applied immediately through pendingShow. Turning touch on clears
	 * pendingShow.
	 */
	public void setTouchMode(final int mode, boolean touchEnabled)
	{
		if(this.touchEnabled && !touchEnabled)
		{
			if(getWindowStatus() != 0)
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						pendingShow = !BaseVideoPlayer.this.touchEnabled;
						if(pendingShow)
						{
							wndCtrl.setDrawMode(0, mode);
						}
					}
				}, 500L);
			}
			else
			{
				pendingShow = true;
			}
		}
		this.touchEnabled = touchEnabled;
		if(touchEnabled)
		{
			pendingShow = false;
		}
		if(getWindowStatus() != 0)
		{
			setShape(0);
		}
		if(pendingShow)
		{
			wndCtrl.setDrawMode(0, mode);
		}
	}

	public void setCameraMount(int cameraMount)
	{
		wndCtrl.setCameraMount(0, cameraMount);
	}

	public void setReconnectAllowed(boolean flag)
	{
		allowReconnect = flag;
	}

	public void setCloudTipsSupported(boolean flag)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setSupportCloudTips(flag);
		}
	}

	public void setWndSize(int width, int height)
	{
		wndCtrl.setWndSize(width, height);
	}

	public void setObserver(PlayerObserver playerObserver)
	{
		observer = playerObserver;
	}

	/**
	 * Same checks and path as snapshot, and also sets suppressSnapCallback to isUser, which
	 * governs every later 5507 result.
	 */
	public String snapshotForUser(String path, boolean isUser)
	{
		if(playInfo == null)
		{
			return null;
		}
		synchronized(playInfo)
		{
			if(playInfo.playHandle == 0)
			{
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		if(wndCtrl.getState(0) != 0)
		{
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}
		String snapPath = getDeviceSn() + "_" + System.currentTimeMillis();
		snapPath = path + File.separator + snapPath + ".jpg";
		suppressSnapCallback = isUser;
		FunSDK.MediaSnapImage(playInfo.playHandle, snapPath, 0);
		return snapPath;
	}

	public void setLogicalZoomArea(double x1, double y1, double x2, double y2)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setLogicZoom(x1, y1, x2, y2);
		}
	}

	public void setMaxScale(float f)
	{
		if(wndCtrl != null)
		{
			wndCtrl.setMaxScale(f);
		}
	}

	public void setViewListener(ViewListener viewListener)
	{
		this.viewListener = viewListener;
	}

	@Override
	public void onDataChanged(Object data, boolean changed)
	{

	}

	@Override
	public void onStateChanged(Object data, boolean changed)
	{

	}


	/**
	 * Restores always-scroll on the GL view and nulls the manager and sensor, so the next
	 * registerSensor chooses the sensor again.
	 */
	public void unregisterSensor()
	{
		SurfaceView view = wndCtrl.getSurfaceView(0);
		if(view instanceof GL2JNIView)
		{
			if(sensorManager != null)
			{
				((GL2JNIView) view).setAlwaysScroll(true);
				sensorManager.unregisterListener((GL2JNIView) view);
				sensorManager = null;
				sensor = null;
			}
		}
		else if(view instanceof VRSoftGLView)
		{
			if(sensorManager != null)
			{
				sensorManager.unregisterListener((VRSoftGLView) view);
				sensorManager = null;
				sensor = null;
			}
		}
	}

	/**
	 * Writes each byte as two hex digits and a space, so {0x0A, 0xFF} logs as "0a ff ".
	 */
	public final void logFrameBytes(byte[] bs){
		String data = "";
		for (int i = 0; i < bs.length; i++) {
			data += String.format("%02x ", bs[i] & 0xFF);
		}
		Log.d("test", "--> Frame : " + data);
	}

	public void setSnapListener(PlayerListener playerListener)
	{
		this.displayRegion = playerListener;
	}


	/**
	 * Only -10005 counts, and OnFunSDKResult maps it to state 11.
	 */
	public boolean isDeviceNotExist(int code){
		return code == -10005 ? true : false;
	}

	public static interface PlayerObserver{

	}

	/**
	 * Called on 5524 with a copy of the first arg1 payload bytes plus arg2 and arg3.
	 */
	public static interface RawDataListener
	{
		public void onRawData(byte data[], int mediaType, int offset);
	}

	// Counts recorded seconds and notifies the play listener on the main thread
	public final class RecordTimerTask implements Runnable
	{

		@Override
		public void run()
		{
			// Runs on the executor thread. The count is advanced first, then message 0 tells
			// messageHandler to report it.
			BaseVideoPlayer.this.retryCount++;
			BaseVideoPlayer.this.messageHandler.sendEmptyMessage(0);
		}
	}

}
