/*
 * Shows a bottom popup calendar for one device and marks the days that have recordings, fetching
 * marks one month at a time. Each pager page is a month offset from initialCalendar. createPage
 * builds a CalendarPageView, caches it in pageViews by that offset and sends a device, cloud or
 * alarm query chosen by sourceType, passing the offset as the request seq. OnFunSDKResult merges
 * each reply into recordMap, which is the same map month owns, and redraws the page found by the
 * returned seq. A FunSDK registration is taken in initData or show and released when the popup
 * dismisses; changing the channel clears all cached pages and marks so they are queried again.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.errors.ErrorManager;
import app.ui.adapter.ItemPagerAdapter;
import app.util.DeviceFeatures;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.widget.ViewPager;

import device.ability.AbilityManager;

import utils.DateUtils;
import common.PreferenceHelper;

import bytes.ByteUtils;

import calendar.OnDaySelectListener;

import callback.ItemViewFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ui.selectlist.SelectListAdapter;

/**
 * @function 底部弹框日历拾取器
 */
public class CalendarPopup implements ItemViewFactory, View.OnClickListener, ViewPager.OnPageChangeListener, OnDaySelectListener, IFunSDKResult {
	public Activity activity;
	public PopupWindow popupWindow;
	/**
	 * FunSDK registration handle for reply callbacks; -1 means unregistered, set by the dismiss
	 * listener and re-registered by show.
	 */
	public int regId;
	public ViewPager pager;
	public TextView dateText;// 月份
	public ImageView prevButton;
	public ImageView nextButton;
	public BtnColorBK cancelButton;// 取消按钮
	public ListSelectItem channelItem;
	public ExtraSpinner<Integer> channelSpinner;
	/**
	 * Calendar pages keyed by month offset from initialCalendar, the same key used as the request
	 * seq and as currentPage.
	 */
	public HashMap<Integer, CalendarPageView> pageViews;
	public HashMap<Object, Boolean> recordMap;// 做了回放文件的天
	public ItemPagerAdapter adapter;
	public DismissCallback dismissCallback; // PopupWindow消失后的回掉
	public int currentPage;
	public View rootView;// 填充的根布局
	public String deviceSn; // 设备sn
	/** 优雅的请求回放时间 **/
	public Calendar initialCalendar;
	/**
	 * Shared request and parse object; every write to it happens under synchronized(month),
	 * because createPage and the reply handler both set its month and year.
	 */
	public OPSCalendarMonth month;// 获取月信息
	public String codec = "h264";// 编码格式
	public CalendarDialog.DateSelectListener dateSelectListener;
	public boolean initialized = true;// 表明是否已经初始化了
	public int sourceType;// 0设备方式搜索 //1云相册方式搜索 //2报警方式搜索
	public int extraFlag;// 哪个页面使用该功能的标识
	public boolean isCloudDevice;// 是否为云设备
	public boolean visibleFlag = true;// 可见标识
	/**
	 * Zero-based channel; labels and the OPSCalendar JSON use channelIndex + 1.
	 */
	public int channelIndex = 0;// 通道 默认为0

	/**
	 * With a null activity the constructor returns early, so no views or popup exist and show and
	 * dismiss do nothing. A null deviceSn falls back to the current device and a null
	 * initialCalendar to now. initViews must run first because initData uses pager and
	 * channelItem.
	 */
	public CalendarPopup(Activity activity, Calendar initialCalendar, String deviceSn, String codec, int sourceType,
			int extraFlag, boolean isCloudDevice) {
		this.activity = activity;
		if (activity == null) {
			return;
		}
		this.deviceSn = deviceSn != null ? deviceSn : DataCenter.getInstance().getCurrentDeviceId();
		this.initialCalendar = initialCalendar != null ? initialCalendar : Calendar.getInstance();
		this.codec = codec;
		this.sourceType = sourceType;
		this.extraFlag = extraFlag;
		this.isCloudDevice = isCloudDevice;
		initViews();// popwind 和设备无关
		initData();// 设备有关
	}

	public final void initViews() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_calender_select, null);
		channelItem = rootView.findViewById(R.id.lsi_chn_selector);
		// 处理字符串
		BaseActivity.translateViews(findRootGroup(rootView));
		pager = (ViewPager) rootView.findViewById(R.id.dlg_calendar_viewpager);
		pager.setOnPageChangeListener(this);
		dateText = (TextView) rootView.findViewById(R.id.dlg_calendar_date_tv);
		prevButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_left_tv);
		prevButton.setOnClickListener(this);
		nextButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_right_tv);
		nextButton.setOnClickListener(this);
		cancelButton = (BtnColorBK) rootView.findViewById(R.id.popup_calender_cancel);
		cancelButton.setOnClickListener(this);
		popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 使其聚集,如果不设置，PopupWindow中的控件就不能得到焦点.
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);// false时外部的区域不会被popupWindow捕获到，也就是不能通过点击外部区域来消除窗口,但是back键仍然有效
		// 设置背景为透明色
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画ids
		popupWindow.setOnDismissListener(dismissListener);// 设置关闭现实监听器

	}

	// 取消的监听器
	public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (activity == null) {
				System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
				return;
			}
			//改变透明度
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 1f;
			lp.dimAmount = 1f;
			activity.getWindow().setAttributes(lp);
			if (regId != -1) {
				FunSDK.UnRegUser(regId);
				regId = -1;
			}
			if (dismissCallback != null) {
				dismissCallback.onDismissed();
			}
		}
	};

	/**
	 * @function 初始化数据
	 *
	 */
	public final void initData() {
		// 页面适配器
		adapter = new ItemPagerAdapter(this);
		pager.setAdapter(adapter);
		// Starts in the middle of the page range so the user can page backward and forward; page
		// Integer.MAX_VALUE / 2 is offset 0, the month of initialCalendar, and one page lower is
		// the month before it.
		pager.setCurrentItem(Integer.MAX_VALUE / 2);
		regId = FunSDK.RegUser(this);
		pageViews = new HashMap<Integer, CalendarPageView>();
		month = new OPSCalendarMonth();
		// Query all events, for the given codec, with an empty Rev field; these feed both
		// buildCalendarJson and month.getSendMsg.
		month.setEvent("*");
		month.setFileType(codec);
		month.setRev("");
		// 标记
		recordMap = month.getRecordMap();
		// 刷新通道按钮
		refreshChannelSpinner();
	}

	/**
	 * 刷新通道按钮
	 */
	public final void refreshChannelSpinner() {
		String[] items = null;
		Integer[] values = null;
		// 设备信息
		SDBDeviceInfo devinfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
		if ((isCloudDevice && DeviceFeatures.hasMultipleChannels(activity, deviceSn))
				|| (!isCloudDevice && devinfo != null && devinfo.getChnCount() > 1)) {
			// 云设备、本地设备
			if (isCloudDevice && DeviceFeatures.hasMultipleChannels(activity, deviceSn)) {
				// 检测是否获取到ability
				// 未获取到则展示云设备的通道信息
				if (!AbilityManager.getInstance().isVidEnabled(activity, deviceSn)) {
					channelItem.setVisibility(View.VISIBLE);
					int cnt = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + deviceSn, 0);
					items = new String[cnt];
					values = new Integer[cnt];
					for (int i = 0; i < items.length; i++) {
						items[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
						values[i] = i;
					}
				} else {
					List<Integer> channels = AbilityManager.getInstance().getEnabledChannels(activity, deviceSn);
					if (channels != null && channels.size() > 0) {
						channelItem.setVisibility(View.VISIBLE);
						items = new String[channels.size()];
						values = new Integer[channels.size()];
						for (int i = 0; i < channels.size(); i++) {
							items[i] = FunSDK.TS("TR_CHANNEL") + (channels.get(i) + 1);
							values[i] = channels.get(i);
						}
					}
				}
			} else if (!isCloudDevice && devinfo.getChnCount() > 1) {
				channelItem.setVisibility(View.VISIBLE);
				items = new String[devinfo.getChnCount()];
				values = new Integer[devinfo.getChnCount()];
				for (int i = 0; i < items.length; i++) {
					items[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
					values[i] = i;
				}
			}
		}
		// With no items the spinner is not set up and channelItem keeps its current visibility.
		if (items != null && items.length > 0) {
			// 设置起始值
			channelSpinner = channelItem.getExtraSpinner();
			channelSpinner.initDataAt(items, values, R.layout.xm_ui_item_extraspinner_cz);
			channelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
				@Override
				public void onItemSelected(int position, String text, Integer obj) {
					channelItem.setCollapsed(true);
					channelItem.setRightText("" + (obj.intValue() + 1));
					// Picking a different channel drops every cached page and every mark, and
					// notifyDataSetChanged makes the pager call createPage again, which queries
					// the new channel.
					if (obj.intValue() != channelIndex) {
						channelIndex = obj;
						pageViews.clear();
						recordMap.clear();
						adapter.notifyDataSetChanged();
					}
				}
			});
			// 点击收缩下拉框
			channelItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					channelItem.refreshCollapseState();
				}
			});
			// Clamps a negative index from selectChannel to the first channel before it is shown.
			if (channelIndex < 0) {
				channelIndex = 0;
			}
			channelSpinner.setValue(channelIndex);
			channelItem.setRightText("" + (channelIndex + 1));
		}
	}

	@Override
	// 获取到查询数据
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		if (msg.arg1 < 0) {
			ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}
		switch (msg.what) {
		// Device reply as UTF-8 OPSCalendar text. month's month and year are reset from
		// initialCalendar plus seq before parsing, since another page's request may have changed
		// them; with initial month 6 and seq -2, Calendar.MONTH is 3 and month is set to 4.
		case 5131: {
			if (msgContent.pData != null) {
				String text = ByteUtils.bytesToString(msgContent.pData, "UTF-8");
				if (!StringUtils.isStringNULL(text)) {
					synchronized (month) {
						Calendar cal = initialCalendar != null ? initialCalendar : Calendar.getInstance();
						cal = (Calendar) cal.clone();
						cal.add(Calendar.MONTH, msgContent.seq);
						month.setMonth(cal.get(Calendar.MONTH) + 1);
						month.setYear(cal.get(Calendar.YEAR));
						if (month.parseJson(text)) {// 固件返回数据解析
							// 更新页面
							CalendarPageView pageView = pageViews.get(msgContent.seq);// 获取当前月对应的View
							if (pageView != null) {
								pageView.setFileCalendars(recordMap);
							}
						}
					}
				}
			}
		}
			break;
		case 6201: {
			if (msgContent.pData != null) {
				MediaDates media = new MediaDates();
				ByteUtils.bytesToObject(media, msgContent.pData);
				// Each date in the binary MediaDates result is added to recordMap as a day with
				// files.
				for (int i = 0; i < media.st_3_nItemCount; i++) {
					recordMap.put(media.st_4_date[i].getDate(), true);
				}
				// Cloud and alarm replies are drawn onto the page that sent the request, found by
				// the month offset sent as seq.
				CalendarPageView pageView = pageViews.get(msgContent.seq);// 获取当前月对应的View
				if (pageView != null) {
					pageView.setFileCalendars(recordMap);
				}
			}
		}
			break;
		case 6202: {
			// Replies 6202 and 6014 are both parsed as JSON into a CloudMediaDatesBean, handed to
			// month, and the page for seq is redrawn from recordMap.
			CloudMediaDatesBean result = new CloudMediaDatesBean();
			result = result.parseJson(msgContent.str);
			month.setRecordMap(result);
			CalendarPageView pageView = pageViews.get(msgContent.seq);// 获取当前月对应的View
			if (pageView != null) {
				pageView.setFileCalendars(recordMap);
			}
		}
			break;
		case 6014: {
			CloudMediaDatesBean result = new CloudMediaDatesBean();
			result = result.parseJson(msgContent.str);
			month.setRecordMap(result);
			CalendarPageView pageView = pageViews.get(msgContent.seq);// 获取当前月对应的View
			if (pageView != null) {
				pageView.setFileCalendars(recordMap);
			}
		}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Builds the request body with an OPSCalendar object holding Event, FileType, Month, Rev, Year
	 * and the one-based Channel, so channelIndex 0 is sent as 1. Returns null if fastjson throws
	 * JSONException.
	 */
	public String buildCalendarJson(OPSCalendarMonth data) {
		JSONObject root = new JSONObject();
		JSONObject contents;
		try {
			root.put("Name", "OPSCalendar");
			root.put("SessionID", "0x00000001");
			contents = new JSONObject();
			root.put("OPSCalendar", contents);
			contents.put("Event", data.getEvent());
			contents.put("FileType", data.getFileType());
			contents.put("Month", data.getMonth());
			contents.put("Rev", data.getRev());
			contents.put("Year", data.getYear());
			contents.put("Channel", channelIndex + 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return root.toString();
	}

	@Override
	/**
	 * @function 刷新当前月的标题和日历页
	 */
	public void onPageSelected(int index) {
		// Converts the pager position back to a month offset, sets the yyyy/MM title for it and
		// rebinds the cached page for that offset, if any, to this listener and to recordMap.
		currentPage = index - Integer.MAX_VALUE / 2;
		Calendar cal = initialCalendar != null ? initialCalendar : Calendar.getInstance();
		cal = (Calendar) cal.clone();
		cal.add(Calendar.MONTH, currentPage);
		dateText.setText(DateUtils.formatDate("yyyy/MM", cal.getTime()));

		// Any cached page for this offset is refreshed here.
		if (pageViews != null) {
			CalendarPageView pageView = pageViews.get(currentPage);
			if (pageView != null) {
				pageView.setOnDaySelectListener(this);
				pageView.setInitCalendar(initialCalendar);
				pageView.setCurrentMonth(cal);
				pageView.setFileCalendars(recordMap);
			}
		}
	}

	/**
	 * 选择日期监听器
	 **/
	@Override
	public void onDaySelected(Calendar calendar) {
		// The popup closes only when the listener returns true from onDateConfirmed; otherwise it
		// stays open on the same month.
		if (dateSelectListener != null && dateSelectListener.onDateConfirmed(sourceType, calendar.getTime(), deviceSn,
				channelIndex)) {
			dismiss();
		}
	}

	@Override
	public View createPage(int index) {
		// Returns no page while the popup is hidden, so no queries are sent before show.
		if (!isShowing())
			return null;

		// Works on a clone so adding months never changes initialCalendar.
		Calendar now = (Calendar) (initialCalendar != null ? initialCalendar : Calendar.getInstance()).clone();
		CalendarPageView dayPage = new CalendarPageView(activity);
		dayPage.setOnDaySelectListener(this);
		now.add(Calendar.MONTH, index);

		dayPage.setInitCalendar(initialCalendar);
		dayPage.setCurrentMonth(now);
		dayPage.setFileCalendars(recordMap);
		// The index is used as the month offset, matching the key onPageSelected looks up and the
		// seq the reply carries back.
		pageViews.put(index, dayPage);
		// 发送查询 设备 云 报警
		if (sourceType == 0) { // 设备方式搜索
			synchronized (month) {
				month.setMonth(now.get(Calendar.MONTH) + 1);
				month.setYear(now.get(Calendar.YEAR));
				SDBDeviceInfo devinfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
				// 判断当前是否是最新的搜索方法
				if (devinfo == null
						|| DeviceFeatures.isKnownCode(devinfo.st_7_nType) || DeviceFeatures.hasMultipleChannels(
								activity, devinfo.getSN())) {
					FunSDK.DevCmdGeneral(regId, deviceSn, 1446, "OPSCalendar", channelIndex, 10000,
							buildCalendarJson(month).getBytes(), -1, index);
				} else {
					FunSDK.DevCmdGeneral(regId, deviceSn, 1446, "OPSCalendar", channelIndex, 10000,
							month.getSendMsg().getBytes(), -1, index);
				}
			}
		} else if (sourceType == 1) {// 云相册方式搜索
			synchronized (month) {
				month.setMonth(now.get(Calendar.MONTH) + 1);
				month.setYear(now.get(Calendar.YEAR));
				// Start time as year, one-based month, day of month and zero hour, minute and
				// second, converted to a FunSDK time value for the month search.
				int[] startTime = new int[] {
						// 起始时间
						now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 0, 0, 0
						/** 对应date中的参数 **/
				};
				int timeType = FunSDK.ToTimeType(startTime);
				// Cloud album search for this month and channel on the "Main" stream; the reply is
				// handled in OnFunSDKResult by seq index.
				CloudDirectory.SearchMediaByMoth(regId, deviceSn, channelIndex, "Main", timeType, index);
			}
		} else if (sourceType == 2) {// 报警方式搜索
			synchronized (month) {
				month.setMonth(now.get(Calendar.MONTH) + 1);
				month.setYear(now.get(Calendar.YEAR));
				int[] startTime = new int[] {
						// 起始时间
						now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 0, 0, 0
						/** 对应date中的参数 **/
				};
				int timeType = FunSDK.ToTimeType(startTime);
				// Alarm search with the same arguments as the cloud search, sent through
				// MpsClient.
				MpsClient.SearchAlarmByMoth(regId, deviceSn, channelIndex, "Main", timeType, index);
			}
		}
		return dayPage;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onDayClicked(View view, Calendar cal) {

	}

	/**
	 * Returns the layoutRoot group if the layout has one; otherwise walks up from the activity's
	 * focused view to its topmost parent, and returns null when nothing has focus.
	 */
	public ViewGroup findRootGroup(View view) {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.layoutRoot);
		if (group != null) {
			return group;
		}
		ViewParent parent;
		View mostParentView = activity.getCurrentFocus();
		if (mostParentView != null) {
			while ((parent = mostParentView.getParent()) != null)
				mostParentView = (View) parent;
			return (ViewGroup) mostParentView;
		}
		return (ViewGroup) mostParentView;
	}

	@Override
	public void onClick(View v) {
		// Closes the popup, then resumes playback in the host activity if its flag for that
		// activity type is set.
		if (v.getId() == R.id.left_btn) { // 返回
			dismiss();
			if (activity instanceof PlayBackActivity) {
				if (((PlayBackActivity) activity).savePlayState) {
					((PlayBackActivity) activity).resumePlay();
				}
			} else if (activity instanceof CloudPlayBackActivity) {
				if (((CloudPlayBackActivity) activity).wasPlaying) {
					((CloudPlayBackActivity) activity).resumePlayback();
				}
			}

			if (activity instanceof PlayBackPortraitActivity) {
				if (((PlayBackPortraitActivity) activity).wasPlaying) {
					((PlayBackPortraitActivity) activity).playback.resumePlay();
				}
			}

			if (activity instanceof CloudPlayBackPortraitActivity) {
				if (((CloudPlayBackPortraitActivity) activity).playerIdle) {
					((CloudPlayBackPortraitActivity) activity).cloudPlayback.resumePlay();
				}
			}
		} else if (v.getId() == R.id.dlg_calendar_left_tv) {
			// Moving the pager one page triggers onPageSelected, and createPage for months not yet
			// built.
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		} else if (v.getId() == R.id.dlg_calendar_right_tv) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else if (v.getId() == R.id.popup_calender_cancel) {
			dismiss();
		}
	}

	/**
	 * Returns true when there is no activity, meaning the caller must stop; rebuilds the views if
	 * the popup window is missing.
	 */
	public final boolean ensurePopup() {
		if (activity == null) {
			System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
			return true;
		}
		if (popupWindow == null) {
			System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
			initViews();// 初始化界面
			System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
		}
		return false;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	// 取消！
	public void dismiss() {
		if (ensurePopup()) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 拉起
	public void show() {
		if (ensurePopup()) {
			return;
		}
		if (popupWindow.isShowing()) {
			return;
		}
		// A dismiss released the registration, so a second show registers again before any page
		// can query.
		if (regId == -1) {
			regId = FunSDK.RegUser(this);
		}
		// 改变透明度
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the activity window while the popup is open; the dismiss listener restores it to 1.
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		activity.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sets the channel and re-runs refreshChannelSpinner so the spinner and label show it.
	 */
	public void selectChannel(int channel) {
		channelIndex = channel;
		refreshChannelSpinner();
	}

	public void setDateSelectListener(CalendarDialog.DateSelectListener dateSelectListener) {
		this.dateSelectListener = dateSelectListener;
	}

	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	public interface DismissCallback {
		void onDismissed();
	}
}
