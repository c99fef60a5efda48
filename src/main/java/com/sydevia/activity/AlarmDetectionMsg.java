/*
 * Lists the alarm records of the current device for one day, filtered to a single sub-device.
 * initViews takes the device serial from a push intent or from DataCenter and resets the stored
 * push counter. It then builds the list and requests that day's alarm info through MpsClient. The
 * result 6003 is split record by record from pData into AlarmInfo objects, and matching ones fill
 * the adapter's list. Pull to refresh repeats the same request.
 */
package com.sydevia.activity;

import app.ui.adapter.AlarmListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MyListView;

import app.ringtone.RingtonePlayer;

import bytes.ByteUtils;

import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmDetectionMsg extends BaseActivity implements MyListView.RefreshListener {
	public XTitleBar titleBar;
	public MyListView listView;
	public AlarmListAdapter adapter;
	public String deviceSn;
	/**
	 * Records are kept only when their sub-serial matches this value.
	 */
	public String subSn;
	public List<AlarmInfo> alarmList;
	/**
	 * Set once in setupViews, so every refresh queries the same calendar day the screen was opened
	 * on.
	 */
	public Date startDate;
	public XPMS_SEARCH_ALARMINFO_REQ searchRequest;

	@Override
	public void initViews(Bundle savedInstanceState) {
		// Stops any alarm ringtone still playing when the screen opens.
		RingtonePlayer.getInstance(this).stop();
		setContentView(R.layout.alarm_detection_msg_activity);
		// A push opens this screen with its own serial, which also becomes the current device in
		// DataCenter.
		if(getIntent().getBooleanExtra("push_notice", false)) {
			deviceSn = getIntent().getStringExtra("sn_val");
			DataCenter.getInstance().setCurrentDeviceId(deviceSn);
		} else {
			deviceSn = DataCenter.getInstance().getCurrentDeviceId();
		}
		subSn = getIntent().getStringExtra("subSn");
		// The key joins "sensor_push", the serial and subSn; a null subSn is appended as the text
		// "null". The counter is set to 0.
		PreferenceHelper.getInstance(this).putInt("sensor_push"+ deviceSn + subSn, 0);
		// Must run before requestAlarmInfo, which reads startDate set here.
		setupViews();
		requestAlarmInfo();
	}

	public final void requestAlarmInfo() {
		// Dismissed at the top of OnFunSDKResult for any result.
		getHelper().show("");
		searchRequest = new XPMS_SEARCH_ALARMINFO_REQ();
		ByteUtils.setString(searchRequest.st_00_Uuid, deviceSn);
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		//  设置开始时间
		searchRequest.st_02_StarTime.st_0_year = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so March (2) is sent as 3.
		searchRequest.st_02_StarTime.st_1_month = cal.get(Calendar.MONTH) + 1;
		searchRequest.st_02_StarTime.st_2_day = cal.get(Calendar.DATE);
		// The range covers the whole day, from 00:00:00 to 23:59:59 on the same date.
		searchRequest.st_02_StarTime.st_4_hour = 0;
		searchRequest.st_02_StarTime.st_5_minute = 0;
		searchRequest.st_02_StarTime.st_6_second = 0;
		// 设置结束时间
		searchRequest.st_03_EndTime.st_0_year = cal.get(Calendar.YEAR);
		searchRequest.st_03_EndTime.st_1_month = cal.get(Calendar.MONTH) + 1;
		searchRequest.st_03_EndTime.st_2_day = cal.get(Calendar.DATE);
		searchRequest.st_03_EndTime.st_4_hour = 23;
		searchRequest.st_03_EndTime.st_5_minute = 59;
		searchRequest.st_03_EndTime.st_6_second = 59;
		searchRequest.st_04_Channel = 0;
		searchRequest.st_06_Number = 0;
		MpsClient.SearchAlarmInfoByTime(getFunSdkId(),
				ByteUtils.objectToBytes(searchRequest), 0);
	}

	public final void setupViews() {
		titleBar = (XTitleBar) findViewById(R.id.msg_title);
		listView = (MyListView) findViewById(R.id.msg_list_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		alarmList = new ArrayList<>();
		adapter = new AlarmListAdapter(this, alarmList);
		listView.setAdapter(adapter);
		startDate = new Date();
	}

	@Override
	public void onRefresh() {
		requestAlarmInfo();
		// The rows change only when the result arrives; this notify redraws the current list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onPageEvent(int event_Id) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		getHelper().dismiss();
		// The refresh spinner is stopped before the error checks, so no result path leaves it
		// running.
		if(listView.isRefreshing()) {
			listView.stopRefresh();
		}
		// This code is shown as a "no alarm info" toast instead of going to ErrorManager; the list
		// is not cleared, so earlier rows stay.
		if (msg.arg1 == -222400) {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			return 0;
		}
		if (msg.arg1 < 0) {
			ErrorManager.getInstance().handleError(msg.what, msg.arg1,
					msgContent.str, false);
			return 0;
		}
		switch (msg.what) {
			case 6003:
				// Cleared first so a refresh replaces the rows instead of adding to them.
				if (alarmList != null && alarmList.size() > 0) {
					alarmList.clear();
				}
				// readString writes the end offset of each string into index[0], which becomes the
				// start of the next; arg3 gives the record count.
				int[] index = {0};
				int endIndex = 0;
				for (int i = 0; i < msgContent.arg3; ++i) {
					String record = ByteUtils.readString(msgContent.pData, endIndex, index);
					endIndex = index[0];
					AlarmInfo alarmInfo = new AlarmInfo();
					if (!alarmInfo.onParse(record)) {
						// A string that fails to parse is retried with a leading brace. The
						// retried record is handled like any other, and only records whose sub-serial
						// matches subSn are kept.
						if (!alarmInfo.onParse("{" + record)) {
							continue;
						}
					}
					// Records without a LinkCenterExt are dropped, as are those for another
					// sub-device.
					if(alarmInfo.getLinkCenterExt() != null
							&& StringUtils.contrast(subSn, alarmInfo.getLinkCenterExt().getSubSn())) {
						alarmList.add(alarmInfo);
					}
				}
				// The toast covers lists emptied by the filter; the adapter is still notified so
				// the empty list is drawn.
				if(alarmList.size() <= 0) {
					Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
				break;
		}
		return 0;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent only stops the ringtone; the device and list are not reloaded.
		RingtonePlayer.getInstance(this).stop();
	}

}
