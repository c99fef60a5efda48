/*
 * Presents live video from a two-lens device and switches lenses as the user zooms. setDeviceId
 * must run first, so that the SensorController and getDeviceId are ready. bindViews then creates a
 * primary and a secondary player on the same stream type. When playback reports state 0, sensor
 * info is requested, and each fisheye frame reports which sensor is main. onZoomChanged compares
 * the zoom with switchThreshold to ask the device to switch sensors, while the primary player gets
 * a local zoom within the current lens.
 */
package fisheye;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.devices.DeviceInfoManager;
import app.host.FisheyeLiveView;
import app.sensor.ResultCallback;
import app.sensor.SensorController;
import app.touch.TouchListener;
import app.util2.StorageUtils;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.xm.activity.base.BasePresenter;

import password.DeviceLoginHelper;

import java.io.File;
import java.util.ArrayList;

import player.LivePlayView;
import command.CommandSender;
import common.DeviceUtils;
import playback.PlayerBase;
import playinfo.PlayerChannel;

public class FisheyeLivePresenter extends BasePresenter<CommandSender>
		implements PlayerBase.PlayerListener, PlayerBase.PlayerCallback, SensorController.SensorListener {
	public SensorController fishEyeHelper;
	// 避免重复开关镜头模式的标志位
	public int lastLensMode = -1;
	public int mainSensorIndex;

	public float zoomRatio;
	public boolean atThreshold = false;
	public LivePlayView primaryPlayer;
	public LivePlayView secondaryPlayer;

	/**
	 * Used as the stream type of both players and passed to every sensor call.
	 */
	public int channel = 1;
	public float switchThreshold = 1.6f;

	public FisheyeLiveView view;

	public FisheyeLivePresenter(FisheyeLiveView view) {
		this.view = view;
	}

	@Override
	public void onPlayStateChanged(PlayerChannel channel, int result) {// 播放器反馈的状态信息

		view.setPlayProgress(result);
		switch (result) {
		case 19:
			if (view != null) {
				view.showText(channel.getTitle());
			}
			break;
		case 0:
			fishEyeHelper.getSensorInfo(channel.getDevId(), this.channel,
					-1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFishEyeFrame(PlayerChannel channel, SDK_FishEyeFrame frame) {

		if (channel.getStreamType() != this.channel) {
			return;
		}

		if (frame instanceof MultiLensParam) {
			mainSensorIndex = ((MultiLensParam) frame).st_1_sensorMain;

			// The first frame seeds the view scale from the main sensor: index 0 gives 0, and
			// index 1 gives 1.6 with the default threshold.
			if (lastLensMode == -1) {
				lastLensMode = mainSensorIndex;
				float initZoom = mainSensorIndex * switchThreshold;
				if (view != null) {
					view.setScale(initZoom);
				}

			} else if (mainSensorIndex == lastLensMode) {
				// The remainder maps the overall zoom into a per-lens scale starting at 1: zoom
				// 2.0 with threshold 1.6 gives 0.4 + 1 = 1.4.
				float scale = zoomRatio % switchThreshold + 1;
				primaryPlayer.setZoomScale(scale);
			}
		}
	}

	@Override
	public void onSensorInfo(String id, int switchResult, SensorInfoBean info) {

	}

	@Override
	public void onSensorFlLoaded(String id, ArrayList<Float> data) {
	}

	@Override
	public void onSensorSwitched(String id, boolean confirmResult) {
	}

	@Override
	public void onScaleTimesSet(String id, float scale, boolean confirmResult) {
	}

	@Override
	public void onMediaMsg(PlayerChannel channel, MsgContent arg1) {

	}

	@Override
	public void onPasswordChecked(PlayerChannel channel, boolean play, String key,
			String defaultPwd) {

	}

	@Override
	public void onPlayError(PlayerChannel channel, int msgId, int errorId) {
		// Only this error code goes to the login helper, whose callback restarts the primary
		// player; other errors are ignored.
		if (errorId == -11301) {
			SDBDeviceInfo devInfo = DeviceInfoManager.getInstance().getDevice(getDeviceId()).getDeviceInfo();
			DeviceLoginHelper.handleLoginError(view.getActivity(), devInfo,
					msgId, new ResultCallback() {

						@Override
						public void onResult(int result) {
							startPrimary();
						}
					});
		}
	}

	@Override
	public void onViewClicked(View view) {
	}

	public void onZoomChanged(float scale) {
		// Crossing the threshold upward selects sensor 1 and crossing it downward selects sensor
		// 0, each sent once per crossing because lastLensMode is compared first. Example: going
		// from 1.5 to 1.7 with threshold 1.6 sets lastLensMode to 1 and sends a switch.
		// atThreshold is set when the zoom moves without reaching the switching side and cleared
		// when a switch is sent.
		if (scale > zoomRatio) {
			zoomRatio = scale;
			if (zoomRatio >= switchThreshold) {
				if (lastLensMode != 1) {
					lastLensMode = 1;
					fishEyeHelper.switchSensor(getDeviceId(), lastLensMode,
							channel, -1);
					atThreshold = false;
				}
			} else {
				atThreshold = true;
			}
		} else if (scale < zoomRatio) {

			zoomRatio = scale;
			if (zoomRatio < switchThreshold) {
				if (lastLensMode != 0) {
					lastLensMode = 0;
					fishEyeHelper.switchSensor(getDeviceId(), lastLensMode,
							channel, -1);
					atThreshold = false;
				}
			} else {
				atThreshold = true;
			}
		}

		// When the reported main sensor matches the chosen lens, the primary player gets the
		// per-lens zoom and the sensor switch is sent as well.
		if (mainSensorIndex == lastLensMode) {
			float agScale = zoomRatio % switchThreshold + 1;
			primaryPlayer.setZoomScale(agScale);
			fishEyeHelper.switchSensor(getDeviceId(), lastLensMode,
					channel, -1);
		} 
	}

	@Override
	public void setDeviceId(String id) {
		super.setDeviceId(id);
		// onPlayStateChanged and onZoomChanged use this controller, so they depend on the device
		// id having been set.
		fishEyeHelper = SensorController.getInstance(this);
	}

	/**
	 * The device's name, shown as the page title.
	 */
	public String getTitleText() {
		return DeviceUtils.getDeviceName(getDeviceId());
	}

	public void setSavePath() {
		primaryPlayer
				.setSavePath(StorageUtils.generateBasePath(view.getActivity()) + File.separator);
	}


	public void startPrimary() {
		primaryPlayer.startPlay();
	}

	public void pauseAll() {
		primaryPlayer.pause();
		secondaryPlayer.pause();
	}

	public void pausePrimary() {
		if (primaryPlayer != null) {
			primaryPlayer.suspend();
		}
	}

	public void restartAll() {
		primaryPlayer.stop();
		secondaryPlayer.stop();
	}

    /**
     * 设置播放控件
     *
     * @param vgPrimary   主
     * @param vgSecondary 次
     */
    public void bindViews(ViewGroup vgPrimary, ViewGroup vgSecondary) {
        // Both players come from the model and take this presenter as listener; only the primary
        // also gets the callback, gestures and a touch listener.
        primaryPlayer = model.createPlayer(vgPrimary, getDeviceId());
        primaryPlayer.setGestureEnabled(true);
        primaryPlayer.setStreamType(channel);
        primaryPlayer.setPlayerListener(this);
        primaryPlayer.setPlayerCallback(this);

        primaryPlayer.setTouchListener(new TouchListener() {
            @Override
            public void onTouch2(float x, float y, View v, MotionEvent event) {
            }

            @Override
            public void onEnabledChanged(boolean enabled, boolean b) {
            }

            @Override
			public void onScroll2(float touchX, float touchY) {
			}
		});

		secondaryPlayer = model.createPlayer(vgSecondary,
				getDeviceId());
		secondaryPlayer.setStreamType(channel);
		secondaryPlayer.setPlayerListener(this);
	}

	/**
	 * 切换镜头
	 */
	public void toggleLensMode() {
		primaryPlayer.stop();
		// Flips the primary player between stream types 0 and 1; any other type becomes 0.
		int nextMode = primaryPlayer.getStreamType() == 0 ? 1 : 0;
		primaryPlayer.setStreamType(nextMode);
		primaryPlayer.startPlay();
	}

    @Override
    public CommandSender createModel() {
        return CommandSender.getInstance();
    }

    public boolean isPlaying() {
        return primaryPlayer != null && primaryPlayer.isPlaying();
    }
}
