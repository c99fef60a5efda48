/*
 * Drives a horizontal time-of-day timeline for playback, turning the scroll position into minutes
 * and seconds held in the model and turning model time back into a scroll position. A scroll
 * listener reports when scrolling starts, when it goes idle and when the user drags the time to a
 * new value. One second after scrolling stops, a Timer task snaps the time to the nearest recorded
 * minute in the shared channel flags, then posts to a Handler that scrolls there and notifies the
 * PlaybackCallback. When no recording is found, scrolling is suppressed so that onScrolled stops
 * changing the time. createContentView must build the views before the model and adapter.
 */
package com.sydevia.activity.playback;

import app.ui.adapter.TimelineAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMRecyclerView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.model.PlayBackByTimeModel;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import device.ability.AbilityManager;

import common.DeviceUtils;

import player.PlaybackCallback;

public class PlayBackByTimeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public interface OnTimeChangeListener {
		void onScrollStart();

		void onTimeChanged(int timeValue);

		void onScrollIdle();
	}

	public LinearLayout recordTypeColorLayout, cloudTipLayout;
	public ButtonCheck calendarButton;
	public PlayBackByTimeModel model;
	public TimelineAdapter adapter;
	public XMRecyclerView timeRecyclerView;
	public RelativeLayout bannerLayout;
	public LinearLayoutManager layoutManager;
	/**
	 * Holds the last time value passed to onTimeChanged, so that offsets falling within the same
	 * second are not reported again.
	 */
	public int lastSearchTime;
	public Timer scrollTimer;
	public Handler handler;
	public PlaybackCallback callback;
	public OnTimeChangeListener timeChangeListener;
	public int recordImageHandle, channelId;
	/**
	 * suppressScroll is written from both the Timer thread and the UI thread under lock, and while
	 * it is true onScrolled leaves the model time unchanged; dragging is true only between the
	 * start of a drag and the next idle state.
	 */
	public boolean suppressScroll = false, dragging;
	public byte[] lock = new byte[1];
	public boolean showCloudTip = false;

	//修改了时间条的时间粒度
	public void setTimeInterval(int newInterval) {
		// The model is changed first so the adapter can be refilled with the model's list and
		// count for the new interval.
		model.changeInterval(newInterval);
		adapter.updateData(model.mList, model.mCount, newInterval);
		adapter.notifyDataSetChanged();
	}

	//更新云视频服务提示的显示状态
	public void updateCloudTipVisibility() {
		// Returns early when called before initViews has run or when the fragment has no activity.
		if (calendarButton == null || cloudTipLayout == null || getActivity() == null) {
			return;
		}
		try {
			//检查设备是否支持云视频服务
			boolean supportCloudService = DeviceUtils.isSupportCloudService(getActivity());
			// The tip shows only when the device supports cloud service and showCloudTip is set.
			if (supportCloudService && showCloudTip) {
				cloudTipLayout.setVisibility(View.VISIBLE);
			} else {
				cloudTipLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//清除回放模型数据和界面显示
	public void clearData() {
		model.clearData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Snaps the model time to the recorded minute nearest mMinutes in the channel flags, which are
	 * keyed by minute, and returns whether one was found. If mMinutes itself is flagged, it
	 * returns true without moving; otherwise it scans forward up to flags.size() and back to 0.
	 * Ties go back: from 100, records at 98 and 102 pick 98, while 98 and 101 pick 101. Seconds
	 * reset to 0, and with no record the model stays unchanged.
	 */
	public final boolean seekToNearestRecord() {
		TreeMap<Integer, Boolean> flags = DataCenter.getInstance().getChannelFlags();
		boolean foundRecord = true, foundPrevRecord = false, foundNextRecord = false;
		if (flags == null) {
			return false;
		}

		if (flags.containsKey(model.mMinutes)
				&& Boolean.TRUE.equals(flags.get(model.mMinutes))) { // 返回true,代表当前时间有录像
			return foundRecord;
		} else {
			foundRecord = false;
		}

		// From here flags is dereferenced; a null map has already returned false above.
		int nextPos = model.mMinutes + 1;
		int prevPos = model.mMinutes - 1;

		while (nextPos < flags.size()) {
			if (Boolean.TRUE.equals(flags.get(nextPos))) {
				foundNextRecord = true;
				break;
			}
			nextPos++;
		}

		while (prevPos >= 0) {
			if (Boolean.TRUE.equals(flags.get(prevPos))) {
				foundPrevRecord = true;
				break;
			}
			prevPos--;
		}

		if (foundPrevRecord && foundNextRecord) {
			if (Math.abs(nextPos - model.mMinutes) < Math.abs(prevPos
					- model.mMinutes)) {
				model.mMinutes = nextPos;
				model.mSecond = 0;
			} else {
				model.mMinutes = prevPos;
				model.mSecond = 0;
			}
		} else if (foundNextRecord) {
			model.mMinutes = nextPos;
			model.mSecond = 0;
		} else if (foundPrevRecord) {
			model.mMinutes = prevPos;
			model.mSecond = 0;
		}

		if (!foundNextRecord && !foundPrevRecord) {
			foundRecord = false;
		} else {
			foundRecord = true;
		}
		return foundRecord;
	}

	public int getCurrentSeconds() {
		// Example: minute 90 and second 15 give 5415 seconds.
		return model.mMinutes * 60 + model.mSecond;
	}

	public PlayBackByTimeModel getModelInstance() {
		return model;
	}

	public final void initModelAndAdapter() {
		// 创建数据模型
		model = new PlayBackByTimeModel();

		// Runs after initViews, because timeRecyclerView is created there.
		adapter = new TimelineAdapter(activity, model.mList, screenWidth,
				model.mCount, model.mTimeUnit);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
		timeRecyclerView.setAdapter(adapter);

		// A no-argument Handler binds to the creating thread's looper, so the Timer task can post
		// here and the scroll and callback then run on that thread rather than on the timer
		// thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				scrollToTime(getCurrentSeconds());
				notifyTimeChanged();
			}
		};
	}

	public final void initViews() {
		cloudTipLayout = contentView
				.findViewById(R.id.ll_cloud_service_tip);

		recordTypeColorLayout = contentView
				.findViewById(R.id.remoteplay_record_type_color);

		calendarButton = contentView
				.findViewById(R.id.btn_show_calendar);
		// Opens the date picker of whichever playback activity hosts the fragment, and returns
		// false to ButtonCheck in every case.
		calendarButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
				if (getActivity() instanceof PlayBackActivity) {
					((PlayBackActivity) getActivity()).openCalendar();

					//日历事件上报
					new AnalyticsEvent(TrackEvent.CLICK_CARD_PLAY_BACK_CALENDER)
							.putParam("rect_point", "\u4e2d\u95f4")
							.report();
				}else if (getActivity() instanceof CloudPlayBackActivity) {
					((CloudPlayBackActivity) getActivity()).showCalendarDialog();
				}else if (getActivity() instanceof PlayBackPortraitActivity) {
					((PlayBackPortraitActivity) getActivity()).showDatePicker();
				}else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
					((CloudPlayBackPortraitActivity) getActivity()).showDateDialog();
				}
				return false;
			}
		});

		// 点击开通服务
		contentView.findViewById(R.id.tv_buy_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysDevAbilityInfoBean sysPellaNiaInfoBean = AbilityManager.getInstance().getAbilityBean(getContext(), DataCenter.getInstance().getCurrentDeviceId());
				if (sysPellaNiaInfoBean != null) {
					// The presence of this config key alone decides whether the channel extras
					// below are added.
					boolean isNvr = sysPellaNiaInfoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
					Intent intent;
					if (DeviceUtils.useNewCloudWeb()) {
						intent = new Intent(getContext(), CloudWebActivity.class);
					} else {
						intent = new Intent(getContext(), OldCloudWebActivity.class);
					}
					intent.putExtra("goodsType", "xmc.css");
					intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceId());
					intent.putExtra("devType", DataCenter.getInstance().getIpValue());
					if (isNvr) {
						intent.putExtra("isNvr", true);
						// A negative channelId is sent as channel 0.
						intent.putExtra("chnId", Math.max(channelId, 0));
					}
					startActivity(intent);
				}
			}
		});

		bannerLayout = contentView
				.findViewById(R.id.banner_rl);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 实例化时间轴控件Recycler View
		timeRecyclerView = new XMRecyclerView(activity, null);
		// The arrow image is added after the timeline, so RelativeLayout draws it on top, centered
		// over the strip.
		bannerLayout.addView(timeRecyclerView);

		ImageView imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.arrows);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bannerLayout.addView(imageView, layoutParams);

		// 设置时间轴布局
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		timeRecyclerView.setLayoutManager(layoutManager);

		// 监听时间轴滑动
		timeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
				// A new drag cancels any pending snap task and lifts suppression, so the time
				// follows the finger again.
				case RecyclerView.SCROLL_STATE_DRAGGING:
					// 取消计时器
					if (scrollTimer != null) {
						scrollTimer.cancel();
						scrollTimer = null;
					}
					// 解除滑动禁锢
					synchronized (lock) {
						suppressScroll = false;
					}
					if (timeChangeListener != null) {
						timeChangeListener.onScrollStart();
					}
					dragging = true;
					break;
				case RecyclerView.SCROLL_STATE_IDLE:
					// 取消计时任务
					if (scrollTimer != null) {
						scrollTimer.cancel();
						scrollTimer = null;
					}
					// 启动新计时任务，一秒后定位到最近的录像并对时，没有录像则禁锢滑动
					scrollTimer = new Timer();
					scrollTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// This runs on the Timer thread: the model is updated there, and the
							// UI work is posted to the handler.
							if (seekToNearestRecord()) {
								if (scrollTimer != null) {
									scrollTimer.cancel();
									scrollTimer = null;
								}
								handler.sendEmptyMessage(0);

							} else {
								synchronized (lock) {
									// With no flagged minute in either direction, later onScrolled
									// calls keep the current time until the next drag.
									suppressScroll = true;
								}
							}
						}
					}, 1000);

					if (timeChangeListener != null) {
						timeChangeListener.onScrollIdle();
					}
					dragging = false;
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 判断是否禁锢滑动
				if (suppressScroll) {
					return;
				}
				// 根据偏移量计算当前时间
				int mFirstItem = layoutManager.findFirstVisibleItemPosition();
				View view = timeRecyclerView.getChildAt(0);
				int left = view.getLeft();
				// Each cell is screenWidth / mCount pixels wide and spans mTimeUnit minutes, and
				// multiplying before dividing keeps integer precision. Example: a width of 1080,
				// 12 cells, a 10-minute unit and a first cell at left -45 give 45*12*10*60/1080 =
				// 300 seconds, so with first item 3, mMinutes is 35 and mSecond is 0.
				int mSeconds = -1 * left * model.mCount * model.mTimeUnit * 60
						/ screenWidth;
				model.mMinutes = mFirstItem * model.mTimeUnit + mSeconds / 60;
				model.mSecond = mSeconds % 60;
				if (timeChangeListener != null) {
					int timeValue = FunSDK.ToTimeType(new int[] {
							model.mCalendar.get(Calendar.YEAR),
							model.mCalendar.get(Calendar.MONTH) + 1,
							model.mCalendar.get(Calendar.DATE),
							model.mMinutes / 60, model.mMinutes % 60,
							model.mSecond });

					// Only a change of the combined date-time value is reported, and only during a
					// user drag, so programmatic scrolls update the model without notifying.
					if (lastSearchTime != timeValue) {
						lastSearchTime = timeValue;
						if (dragging && timeChangeListener != null) {
							timeChangeListener.onTimeChanged(lastSearchTime);
						}
					}

				}
			}
		});
	}

	public boolean isSuppressScrollSynced() {
		synchronized (lock) {
			return suppressScroll;
		}
	}

	public void resetPlayTime() {
		model.mMinutes = 0;
		model.mSecond = 0;
		// A nonzero handle marks a pending record-image download; zeroing it keeps a later reset
		// from cancelling it again.
		if (recordImageHandle != 0) {
			FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getCurrentDeviceId(), recordImageHandle);
			recordImageHandle = 0;
		}
	}

	public final void notifyTimeChanged() {
		if (callback != null) {
			// The fragment's class is passed as the source of the time change.
			callback.onPlayTimeChanged(getClass(), getCurrentSeconds());
		}
	}

	//设置时间轴关联的日历记录数据
	public void setRecordData(Calendar calendar, char[][] recordData) {
		// The calendar is set before setData; Calendar.MONTH is zero-based, hence the +1 in the
		// yyyy/MM/dd button text.
		model.mCalendar = calendar;
		model.setData(recordData);
		calendarButton.setRightText(String.format("%04d/%02d/%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE)));
	}

	public void setCallback(PlaybackCallback callback) {
		this.callback = callback;
	}

	public void setTimeListener(OnTimeChangeListener listener) {
		this.timeChangeListener = listener;
	}

	public void setRecordTypeColorVisible(boolean isV) {
		recordTypeColorLayout.setVisibility(isV ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSuppressScrollSynced(boolean isSuppressScroll) {
		synchronized (lock) {
			suppressScroll = isSuppressScroll;
		}
	}

	public void setSecond(int second) {
		this.model.mSecond = second;
	}

	// 设置Fragment整体可见性
	public void setRootVisible(boolean isV) {
		this.contentView.setVisibility(isV ? View.VISIBLE : View.INVISIBLE);
	}

	// 点击了时间间断处，定位到之后最近的录像并通知回调
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with 12 cells and a 10-minute unit, clicking position 8 gives a start minute of
		// (8 - 6) * 10 = 20.
		int startItem = (position - model.mCount / 2) * model.mTimeUnit;

		TreeMap<Integer, Boolean> flags = DataCenter.getInstance().getChannelFlags();

		if (flags == null || flags.isEmpty()) {
			return;
		}

		// Scans from that minute up to flags.size() and stops at the first flagged minute;
		// negative minutes get null and are skipped, and if nothing matches the model is not
		// changed.
		for (int i = startItem; i < flags.size(); i++) {
			if (flags.get(i) != null && flags.get(i)) {
				int diff = model.mTimeUnit;
				int minutes = i / diff;
				int remain = i % diff;

				// Continuing the example on a 1080 px screen, flagged minute 23 gives cell 2,
				// remain 3 and an offset of 1080 / 12 * 3 / 10 = 27 px, so the timeline scrolls to
				// cell 2 shifted 27 px left.
				int offset = screenWidth / model.mCount * remain / diff;
				// remain is the record's minutes into the cell, as in offset above.
				model.mMinutes = minutes * diff + remain;
				model.mSecond = 0;

				layoutManager.scrollToPositionWithOffset(minutes, -1 * offset);
				notifyTimeChanged();
				break;
			}
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record_by_time,
				container, false);
		contentView = view;
		// initViews must run first, because initModelAndAdapter attaches the adapter to the
		// timeline that initViews creates.
		initViews();
		initModelAndAdapter();
		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onDestroy() {
		// The field is read once because the Timer task may set it to null on its own thread
		// between the check and the cancel.
		Timer timer = scrollTimer;
		if (timer != null) {
			timer.cancel();
			scrollTimer = null;
		}
		super.onDestroy();
	}

	public void setCloudTipShown(boolean show) {
		this.showCloudTip = show;
		// Re-evaluates right away so the new flag takes effect without waiting for another
		// trigger.
		updateCloudTipVisibility();
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/** 更新日期显示*/
	public void updateDateText(Calendar temp) {
		calendarButton.setRightText(String.format("%04d/%02d/%02d",
				temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1,
				temp.get(Calendar.DATE)));
	}


	//-----时间轴直接定位到时间-----
	//p:当前需要定位到的具体时间,单位秒
	public void scrollToTime(long p){
		//转成hh:MM:ss的时间格式
		model.mSecond =  (int)(p % 60);

		// Example: p = 5415 with a 10-minute unit, 12 cells and 1080 px gives second 15, minute
		// 90, index 9, remain 0, seMin 0.25, ratio 90 and an offset of 2 px.
		int minutes = (int)(p / 60);
		long h   = p / 3600;
		long m   = (p % 3600) / 60;

		int diff = model.mTimeUnit;

		int index = minutes / diff; //时间位置
		int remain = minutes % diff;
		float seMin = model.mSecond / 60.0f; //转换秒钟为浮点
		seMin += remain;//得到当前秒钟分钟和位置的叠加值
		// screenWidth / mCount is integer division done before the float conversion, so any
		// remainder pixels are dropped.
		float ratio = (screenWidth / model.mCount);
		//需要计算当前显示位置相对于原点的横坐标
		int offset = (int)(seMin * ratio / diff );

		layoutManager.scrollToPositionWithOffset(index, -1 * offset);

	}
	//-----时间轴直接定位到时间-----
	public void scrollToTimeStrings(String[] timeV){
		//解析hh:MM:ss格式的时间

		String hour = timeV[0];
		String min = timeV[1];
		String secs = timeV[2];
		// Expects at least three fields. Only the first two characters of the seconds field are
		// parsed, so "05.5" reads as 5. Non-digits there make parseInt throw, and a field shorter
		// than two characters makes substring throw.
		secs=secs.substring(0,2);
		model.mSecond =  Integer.parseInt(secs);
		int minutes = Integer.parseInt(hour) * 60 + Integer.parseInt(min);
		
		int diff = model.mTimeUnit;

		int index = minutes / diff;     //时间位置
		int remain = minutes % diff;	
		float seMin = model.mSecond/60.0f; //转换秒钟为浮点
		seMin += remain;//得到当前秒钟和位置
		// Uses the same placement math as scrollToTime, starting from parsed hours and minutes
		// instead of a second count.
		float ratio = (screenWidth / model.mCount); 
		//需要计算当前显示位置相对于原点的横坐标
		int offset = (int)(seMin * ratio / diff );
		layoutManager.scrollToPositionWithOffset(index, -1 * offset);
	}
}
