/*
 * Device activity base that binds a DevConfigStore view model to a device id and can keep the
 * device alive or wake it up. onCreate builds the view model before the parent's setup. It then
 * optionally starts a keep-alive, which onRestart restarts and onStop stops. Wakeup shows a
 * helper, registers as a channel-state listener, requests config, starts upload and arms two
 * chained 15 s timers. If isWakeupSuccess is still false when the second timer fires, the page
 * shows a toast and finishes. onDestroy cancels pending timers and undoes the registration.
 */
package app.errors;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import db.DevConfigStore;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.RemoteKeepAlive;

public abstract class BaseActivity2<T extends DevConfigStore> extends BaseActivity3
		implements DeviceChannelStateManager.ChannelStateListener {
	public boolean isWakeupSuccess;
	public DeviceChannelStateManager mChannelStateManager;
	public RemoteKeepAlive mRemoteKeepAlive;
	private final Handler mWakeupHandler = new Handler(Looper.getMainLooper());

	public T viewModel;

	public boolean isMultiSensor;

	public abstract T createViewModel();

	public abstract boolean usesAlwaysAliveStatusChecker();
	/**
	 * 是否需要唤醒设备
	 */
	public abstract boolean needWakeupDevice();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view model gets its id before super.onCreate, so code reached from the parent's
		// onCreate already sees it.
		this.viewModel = createViewModel();

		if (viewModel != null) {
			String devId = getIntent().getStringExtra("devId");
			// When the intent's devId extra is reported as null-like, getDevId() supplies the id
			// instead.
			if (StringUtils.isStringNULL(devId)) {
				devId = getDevId();
			}
			this.viewModel.setDevId(devId);
		}

		super.onCreate(savedInstanceState);

		if (usesAlwaysAliveStatusChecker()) {
			mRemoteKeepAlive = new RemoteKeepAlive();
			// Multi-sensor devices use the channel count known to DataCenter; all other devices
			// use getChannelNumber().
			mRemoteKeepAlive.startKeepAlive(getDevId(), isMultiSensor ? getDeviceChnCount() : getChannelNumber());
		}

		if (needWakeupDevice()) {
			getHelper().show();
			mChannelStateManager = DeviceChannelStateManager.getInstance();
			mChannelStateManager.addStateListener(this);
			mChannelStateManager.requestConfig(getDevId());
			mChannelStateManager.startUpload(this, getDevId());
			// Both waits use 15000 ms, so without success the page closes about 30 s after
			// creation.
			final int wakeupTimeoutTimer = 15000;
			mWakeupHandler
					.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 15s内没有唤醒
							if (!isWakeupSuccess) {
								if (mChannelStateManager != null) {
									// First timeout only asks for the config again and then starts
									// the final wait.
									mChannelStateManager
											.requestConfig(getDevId());
								}
								// 再等待15s后提示唤醒失败并关闭页面
								mWakeupHandler
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												// Re-checked because success may arrive during the
												// second wait.
												if (isWakeupSuccess) {
													return;
												}
												Toast.makeText(
														BaseActivity2.this,
														FunSDK.TS("TR_Chn_Wake_Up_Failed"),
														Toast.LENGTH_LONG)
														.show();
												finish();
											}
										}, wakeupTimeoutTimer);
							}
						}
					}, wakeupTimeoutTimer);
		} else {
			// Without wakeup the device counts as awake from the start.
			isWakeupSuccess = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops both pending timeout runnables so neither can toast or call finish after
		// destruction.
		mWakeupHandler.removeCallbacksAndMessages(null);
		mRemoteKeepAlive = null;
		if(mChannelStateManager != null) {
			// Reverses the startUpload and addStateListener calls made in onCreate.
			mChannelStateManager.stopUpload(this, getDevId());
			mChannelStateManager.removeStateListener(this);
			mChannelStateManager = null;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The null check skips activities that never created a keep-alive in onCreate.
		if(mRemoteKeepAlive != null && usesAlwaysAliveStatusChecker()) {
			mRemoteKeepAlive.startKeepAlive(getDevId(), isMultiSensor ? getDeviceChnCount() : getChannelNumber());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mRemoteKeepAlive != null  && usesAlwaysAliveStatusChecker()) {
			mRemoteKeepAlive.stopKeepAlive();
		}
	}

	@Override
	public void onChannelState(String devId, int chl, int status,
			boolean motionSensor) {

	}

	/**
	 * Looks the device up in DataCenter by its id and uses its channel count, falling back to
	 * getChannelNumber() when it is not found.
	 */
	private int getDeviceChnCount(){
	    int chnCount = 0;
        SDBDeviceInfo sdbDevInfo = DataCenter.getInstance()
                .getDeviceByMac(getDevId());
        if(sdbDevInfo == null) {
            chnCount = getChannelNumber();
        } else {
            chnCount = sdbDevInfo.getChnCount();
        }
        return chnCount;
    }
}
