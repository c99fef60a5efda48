/*
 * Runs a 60-second search in which the device is told to start adding a new device, and hands the
 * found device ID back to the caller. initViews sends a StartAddDev command through FunSDK, naming
 * it OPConsumerProCmd or OPDoorLockProCmd by the "type" extra. It also starts a one-second Timer
 * whose ticks pass through the handler to update the seconds label. When the SDK answers with
 * result 5131, the timer and radar stop and, on success with data, the DevID is returned in a
 * RESULT_OK intent. Cancel, back and onDestroy send StopAddDev with the same command name.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.RadarSearchLayout;

import bytes.ByteUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AddAlarmDetectionActivity extends BaseActivity {

	public XTitleBar titleBar;
	public RadarSearchLayout radarLayout;
	public TextView secondText;
	public BtnColorBK cancelButton;
	/**
	 * Seconds left on screen; each timer tick posts the current value and then decrements it, so
	 * the value reaching 0 ends the countdown.
	 */
	public int countdown = 60;
	/**
	 * Rebuilt by each start and stop send, so it only holds the last command.
	 */
	public OPConsumerProCmdBean consumerCmd;
	/**
	 * 0 selects OPConsumerProCmd and 1 selects OPDoorLockProCmd; any other value sends no command
	 * at all.
	 */
	public int addType = 0;
	public Timer timer;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_alarm_detection);
		addType = getIntent().getIntExtra("type", 0);
		setupViews();
		startCountdown();

		// 发送信息给设备获取
		consumerCmd = new OPConsumerProCmdBean();
		consumerCmd.setCmd("StartAddDev");
		// "60000" matches the 60 * 1000 ms timeout passed to DevCmdGeneral and the 60-second
		// countdown.
		consumerCmd.setArg1("60000");
		if (addType == 0) {
			FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 2046,
					"StartAddDev", 0, 60 * 1000,
					HandleConfigData.getSendData("OPConsumerProCmd", "0x01",
							consumerCmd).getBytes(), -1, 0);
		} else if (addType == 1) {
			FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 2046,
					"StartAddDev", 0, 60 * 1000,
					HandleConfigData.getSendData("OPDoorLockProCmd", "0x01",
							consumerCmd).getBytes(), -1, 0);
		}
	}

	public final void startCountdown() {
		timer = new Timer();
		// Delay 0 and period 1000 make the first tick immediate. The task runs off the main
		// thread, so it only posts the number as the message's what and leaves the TextView to the
		// handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Post-decrement: the first run posts 60 and leaves 59, so the label reads 60' at
				// once and 0' after about 60 seconds.
				handler.sendEmptyMessage(countdown--);
			}
		}, 0, 1000);
	}

	public final void setupViews() {
		titleBar = (XTitleBar) findViewById(R.id.alarm_dection_title);
		radarLayout = (RadarSearchLayout) findViewById(R.id.radar);
		secondText = (TextView) findViewById(R.id.tvSecond);
		cancelButton = (BtnColorBK) findViewById(R.id.alarm_dection_cancel_btn);
		// The cancel button's id is handled in onPageEvent.
		cancelButton.setOnClickListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				stopAddDev();
				finish();
			}
		});
		radarLayout.setSearching(true);
	}

	/**
	 * Same command names as the start path, with an 8-second timeout and no Arg1.
	 */
	public final void stopAddDev() {
		consumerCmd = new OPConsumerProCmdBean();
		consumerCmd.setCmd("StopAddDev");
		if (addType == 0) {
			FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 2046,
					"StopAddDev", 0, 1000 * 8,
					HandleConfigData.getSendData("OPConsumerProCmd", "0x01",
							consumerCmd).getBytes(), -1, 0);
		} else if (addType == 1) {
			FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 2046,
					"StopAddDev", 0, 1000 * 8,
					HandleConfigData.getSendData("OPDoorLockProCmd", "0x01",
							consumerCmd).getBytes(), -1, 0);
		}

	}

	@Override
	public void onDestroy() {
		radarLayout.setSearching(false);
		if (timer != null) {
			// The timer is cancelled before messages are removed, so no tick can be posted after
			// the queue is cleared.
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		stopAddDev();
		super.onDestroy();
	}

	@Override
	public void onPageEvent(int id) {
		if (id == R.id.alarm_dection_cancel_btn) {
			stopAddDev();
			finish();
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		// Searching ends on this result whether it succeeded or not.
		case 5131:
			radarLayout.setSearching(false);
			if (timer != null) {
				// Not set to null here; onDestroy cancels it again.
				timer.cancel();
			}
			handler.removeCallbacksAndMessages(null); // 删除所有
			// A negative arg1 is an SDK error and goes to ErrorManager without closing the screen.
			if (msg.arg1 < 0) {
				ErrorManager.getInstance().handleError(msg.what, msg.arg1,
						msgContent.str, true);
				return 0;
			} else {
				// Only the StartAddDev reply is acted on; any other string in this result just
				// breaks out.
				if ("StartAddDev".equals(msgContent.str)) {
					if (null != msgContent.pData) {
						// pData is read as JSON of the form {"StartAddDev":{"DevID":...}}.
						JSONObject pDJsonObject = JSON
								.parseObject(ByteUtils
										.bytesToString(msgContent.pData));
						JSONObject startAddDev = pDJsonObject
								.getJSONObject("StartAddDev");
						String devID = startAddDev.getString("DevID");
						Intent req = new Intent();
						// A missing DevID is returned as an empty string rather than null.
						req.putExtra("DevId", devID == null ? "" : devID);
						this.setResult(Activity.RESULT_OK, req);
						finish();
					} else {
						Toast.makeText(this,
								FunSDK.TS("request_data_error"),
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
		return 0;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 刷新消息
			secondText.setText(msg.what + "'");
			// Here the timer stops at zero. The device result, cancel and destroy paths are the
			// other points where searching ends.
			if (msg.what == 0) {
				// Nulled so onDestroy skips it; the screen stays open after the countdown ends.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				radarLayout.setSearching(false);
			}

		}
	};
}
