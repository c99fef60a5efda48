/*
 * Builds and sends month recording-calendar queries for one device channel, either as a device
 * command (type 0) or as a cloud media search (type 1). Replies arrive in OnFunSDKResult, which
 * shares the calendarMonth object with requestMonth. When the first reply (seq 0) shows no
 * recordings, the handler steps back one month and queries again with seq 1. That second reply
 * always goes to the callback, so the step back happens at most once, and a failed reply reports
 * false with a null month.
 */
package com.sydevia.activity.playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;

import bytes.ByteUtils;

import java.util.Calendar;

public class CalendarMonthLoader implements IFunSDKResult {

	public interface Callback2 {
		void onResult(boolean success, OPSCalendarMonth calendarMonth);
	}

	public OPSCalendarMonth calendarMonth;
	public Callback2 callback;

	public int funSdkHandle;
	public int channel;
	public String deviceId;

	public CalendarMonthLoader(String deviceId, int channel) {
		this.deviceId = deviceId;
		this.channel = channel;
		// funSdkHandle is still 0 here; GetId is given this object as the result receiver, and its
		// return value is the handle that every later request uses.
		this.funSdkHandle = FunSDK.GetId(funSdkHandle, this);

		// 初始化
		calendarMonth = new OPSCalendarMonth();
		calendarMonth.setEvent("*");
		calendarMonth.setFileType("h264");
		calendarMonth.setRev("");
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// 获取日历信息失败
		if (msg.arg1 < 0) {
			if (callback != null) {
				callback.onResult(false, null);
			}
			return 0;
		}
		// 设备端月录像日历的返回
		if (msg.what == 5131) {
			if (ex.pData == null) {
				return 0;
			}
			String json = ByteUtils.bytesToString(ex.pData, "UTF-8");
			if (!StringUtils.isStringNULL(json)) {
				synchronized (calendarMonth) {
					if (calendarMonth.parseJson(json)) {
						// 如果有有效数据，直接通知回调
						if (ex.seq != 0 || calendarMonth.getMask() > 0) {
							if (callback != null) {
								callback.onResult(true, calendarMonth);
							}
						} else {
							Calendar temp = Calendar.getInstance();
							if (calendarMonth.getMonth() == 1) {
								temp.set(calendarMonth.getYear() - 1, 12 - 1, 31);
							} else {
								// The stored month is one-based and Calendar months are
								// zero-based, so this sets day 0 of the current month, which
								// Calendar rolls back to the last day of the previous month: a
								// stored month of 5 gives the last day of month 4.
								temp.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
							}
							//本月没有录像，查询上一个月
							requestMonth(temp, 0, 1);
						}
					}
				}
			}
		// 云端月录像日期的返回
		} else if (msg.what == 6202) {
			calendarMonth.setRecordMap(new CloudMediaDatesBean().parseJson(ex.str));
			if (ex.seq == 0 && calendarMonth.getRecordMap().size() == 0) {
				Calendar temp = Calendar.getInstance();
				//1月份时回退到上一年的12月
				if (calendarMonth.getMonth() == 1) {
					temp.set(calendarMonth.getYear() - 1, 11, 31);
				} else {
					temp.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
				}
				requestMonth(temp, 1, 1);
			} else {
				if (callback != null) {
					callback.onResult(true, calendarMonth);
				}
			}
		}
		return 0;
	}

	public void requestMonth(Calendar temp, int type, int seq) {
		if (type == 0) {
			// 请求回放存储类型为SD卡时的月录像图
			calendarMonth.setMonth(temp.get(Calendar.MONTH) + 1);
			calendarMonth.setYear(temp.get(Calendar.YEAR));
			FunSDK.DevCmdGeneral(funSdkHandle,
					deviceId, 1446,
					"OPSCalendar", channel,
					10000, calendarMonth.getSendMsg().getBytes(),
					-1, seq);
		}
		//请求回放存储类型为云服务时的月录像信息
		else if (type == 1) {
			calendarMonth.setMonth(temp.get(Calendar.MONTH) + 1);
			calendarMonth.setYear(temp.get(Calendar.YEAR));
			int[] time = {temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DATE), 0, 0, 0};
			int tick = FunSDK.ToTimeType(time);
			CloudDirectory.SearchMediaByMoth(funSdkHandle, deviceId, channel, "Main", tick, seq);
		}
	}

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}
}
