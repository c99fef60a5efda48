/*
 * Edits a device's do-not-disturb settings: a master switch that shows or hides the detail list, a
 * time range, and toggles for the breath lamp, calls, push messages and deep sleep. The presenter
 * fills the views through the set callbacks, and setTimeRange also parses the range into the
 * startTime, endTime and interDay fields that saving reads back. Each toggle, the title bar's
 * right icon and a returned time-picker result all call saveSettings. saveSettings rebuilds full
 * date-time strings from those fields and sends every value to the presenter in one call.
 * onLoadComplete shows the success toast and clears the changed flag that every toggle sets.
 */
package com.sydevia.devset.idr.nodisturb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.dratelix.BaseMvpActivity;

import app.dnd.DndPresenter;
import app.dnd.DndPresenterImpl;
import app.dnd.DndView;

public class NoDisturbActivity extends BaseMvpActivity<DndPresenter> implements DndView, CompoundButton.OnCheckedChangeListener {
    /**
     * Toggle rows are read as getRightValue() == 1 on save; the breath lamp and call rows can be
     * hidden when unsupported, but their values are still sent.
     */
    public ListSelectItem noDisturbManagerItem;
    public ListSelectItem noDisturbTimeItem;
    public ListSelectItem breathLampItem;
    public ListSelectItem callItem;
    public ListSelectItem pushItem;
    public ListSelectItem deepSleepItem;

    // 配置是否改变
    // 成功后 FunSDK.TS("Save_Success") 为false
    public boolean changed = false;
    // 开始时间
    public int[] startTime;
    // 结束时间
    public int[] endTime;
	/**
	 * Device id for load and save, read from getDevId() when the view is created and on each
	 * refreshLoading, so onDeviceChanged reloads whichever id was read last.
	 */
	public String deviceSn;
	// 是否是跨天
	public boolean interDay;

	@Override
	public void setMessageDnd(boolean isEnable) {
		pushItem.setRightImage(isEnable ? 1: 0);
	}

	@Override
	public void setEnableDnd(boolean isEnable) {
		noDisturbManagerItem.setRightImage(isEnable ? 1 : 0);
		// The detail list under the master switch is visible only while do-not-disturb is enabled.
		setViewVisibility(R.id.ll_no_disturb_item,isEnable?View.VISIBLE:View.GONE);

	}

	@Override
	public void setNotifyLightDnd(boolean isEnable) {
		breathLampItem.setRightImage(isEnable ? 1 : 0);
	}

	@Override
	public void setNotifyLightSupported(boolean isSupported) {
		breathLampItem.setVisibility(isSupported?View.VISIBLE:View.GONE);
	}

	@Override
	public void onDeviceChanged(boolean b) {
		presenter.loadDevice(deviceSn,0);
	}

	@Override
	public void refreshLoading(boolean result) {
		super.refreshLoading(result);
		deviceSn = getDevId();
	}

	@Override
	public DndPresenter createPresenter() {
		return new DndPresenterImpl(this);
	}

	@Override
	public void setTimeRange(final String startTimeStr,final String endTimeStr) {
		// Either string empty means no range: the row shows the No_Set text and the stored
		// startTime, endTime and interDay keep their previous values.
		if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
			noDisturbTimeItem.setRightText(FunSDK.TS("No_Set"));
			return;
		}
		// Input must match yyyy-MM-dd HH:mm:ss; only the time part is displayed, and a
		// day-of-month difference between the two marks the range as crossing midnight.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

		StringBuffer sb = new StringBuffer();
		try {
			Date stTime = inputFormat.parse(startTimeStr);
			Date etTime = inputFormat.parse(endTimeStr);

			String stTimeStr = outputFormat.format(stTime);
			String etTimeStr = outputFormat.format(etTime);

			sb.append(stTimeStr);
			sb.append("-");
			sb.append(etTimeStr);
			// 判断是不是跨天
			interDay = stTime.getDate() != etTime.getDate();
			// Example: a start at 22:00 and an end at 07:00 on the next day show as 22:00-07:00
			// plus the Next_Day text, and store startTime {22, 0} and endTime {7, 0}.
			if (interDay){
				sb.append("("+FunSDK.TS("Next_Day")+")");
			}
			startTime = parseTime(stTimeStr);
			endTime = parseTime(etTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		noDisturbTimeItem.setRightText(sb.toString());
	}

	@Override
	public void setRingDownDnd(boolean isEnable) {
		callItem.setRightImage(isEnable ? 1 : 0);
	}

	@Override
	public void setRingSupported433(boolean isSupported) {
		callItem.setVisibility(isSupported?View.VISIBLE:View.GONE);
	}

	@Override
	public void setDeepSleepDnd(boolean isDeepSleepDnd) {
		deepSleepItem.setRightImage(isDeepSleepDnd ? 1 : 0);
	}

	@Override
	public void onLoadComplete() {
		changed = false;
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changed = true;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		setContentView(R.layout.idrset_no_disturb_act);
		deviceSn = getDevId();
		initViews();
	}

	// 初始化控件
	public final void initViews() {
		((XTitleBar)findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});

		((XTitleBar)findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				saveSettings();
			}
		});

		noDisturbManagerItem = (ListSelectItem) findViewById(R.id.no_disturb_manager);
		noDisturbTimeItem =  (ListSelectItem) findViewById(R.id.no_disturb_time);

		breathLampItem =  (ListSelectItem) findViewById(R.id.ls_breath_lamp);
		callItem = (ListSelectItem) findViewById(R.id.ls_call);
		pushItem = (ListSelectItem) findViewById(R.id.ls_push);
		deepSleepItem = (ListSelectItem) findViewById(R.id.ls_deep_sleep);


		// Shows or hides the detail list from the switch's new value, then saves at once.
		noDisturbManagerItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				changed = true;
				setViewVisibility(R.id.ll_no_disturb_item,item.getRightValue() == 1 ? View.VISIBLE:View.GONE);
				saveSettingsAsync();
			}
		});
		breathLampItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				changed = true;
				saveSettingsAsync();
			}
		});
		callItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				changed = true;
				saveSettingsAsync();
			}
		});
		pushItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				changed = true;
				saveSettingsAsync();
			}
		});
		deepSleepItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View v) {
				changed = true;
				saveSettingsAsync();
			}
		});

		// The master switch starts off until the presenter calls setEnableDnd.
		noDisturbManagerItem.setRightImage(0);
		// Opens the start and end picker with the current {hour, minute} arrays, which are null
		// until a range has been loaded or picked; its result comes back through onActivityResult.
		noDisturbTimeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击设置时间段
				StartEndTimeSetActivity.launch(NoDisturbActivity.this,deviceSn,startTime,endTime,true);

			}
		});
	}


	/**
	 * Calls saveSettings directly on the calling thread.
	 */
	public final void saveSettingsAsync() {
		saveSettings();
	}
	/**
	 * 保存配置
	 */
	public final void saveSettings() {
		// With no stored range the time strings stay empty, and the switches are still saved.
		String startTimeStr = "";
		String endTimeStr = "";
		if (startTime!= null && endTime!=null){
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Start and end are rebuilt on the current day with zero seconds, and interDay moves
			// the end one day later; Calendar rolls an overflow into the next month. Example: {22,
			// 0} to {7, 0} across midnight gives today 22:00:00 and tomorrow 07:00:00, and without
			// interDay both fall on today.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,startTime[0]);
			calendar.set(Calendar.MINUTE,startTime[1]);
			calendar.set(Calendar.SECOND,00);
			startTimeStr = outputFormat.format(calendar.getTime());

			if (interDay){
				calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
			}

			calendar.set(Calendar.HOUR_OF_DAY,endTime[0]);
			calendar.set(Calendar.MINUTE,endTime[1]);

			endTimeStr = outputFormat.format(calendar.getTime());
		}
		presenter.saveNoDisturbing(deviceSn,
				noDisturbManagerItem.getRightValue() == 1,
				breathLampItem.getRightValue() == 1,
				callItem.getRightValue() == 1,
				pushItem.getRightValue() == 1,
				deepSleepItem.getRightValue() == 1,
				startTimeStr,
				endTimeStr
				);
	}

	/**
	 * Turns HH:mm into {hour, minute}, so 07:30 gives {7, 30}. An empty string or one that does
	 * not split into exactly two parts returns null, and non-numeric parts make Integer.parseInt
	 * throw NumberFormatException.
	 */
	public final int[] parseTime(String timeStr){
		if (!TextUtils.isEmpty(timeStr)) {
			String[] ts = timeStr.split(":");
			if (ts != null && ts.length == 2) {
				return new int[]{Integer.parseInt(ts[0]), Integer.parseInt(ts[1])};
			}
		}
		return null;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request 241 with RESULT_OK; the returned arrays and interDay replace the
		// stored range.
		if (requestCode == 241 && resultCode == Activity.RESULT_OK){
			startTime = data.getIntArrayExtra("startTime");
			endTime = data.getIntArrayExtra("endTime");
			interDay = data.getBooleanExtra("interDay",false);
			if (startTime != null && endTime != null) {
				// Example: {8, 5} and {18, 30} give 08:05-18:30.
				String endTimeStr = String
						.format("%02d:%02d-%02d:%02d",startTime[0],startTime[1],endTime[0],endTime[1]);
				if (interDay) {
					endTimeStr += "(" + FunSDK.TS("Next_Day") + ")";
				}
				noDisturbTimeItem.setRightText(endTimeStr);
			}
			// Saves even when either array came back null, in which case empty time strings are
			// sent.
			saveSettingsAsync();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
