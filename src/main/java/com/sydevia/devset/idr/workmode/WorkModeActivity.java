/*
 * Lets the user choose a device work mode (mode type 0 is low power, 1 is smart) and edit a
 * no-sleep period with an on/off switch, a start and end time and repeat days. The presenter
 * delivers a WorkModeBean through showWorkMode, and every later edit changes that one bean in
 * place. The time and weekday editors are separate activities whose results come back in
 * onActivityResult. The title bar's right button sends the bean to presenter.saveWorkMode, and
 * onSaveSuccess closes the screen. All editors do nothing until a bean has arrived.
 */
package com.sydevia.devset.idr.workmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import app.dratelix.BaseMvpActivity;

import workmode.WorkModePresenter;
import workmode.WorkModePresenterImpl;
import workmode.WorkModeView;

public class WorkModeActivity extends BaseMvpActivity<WorkModePresenter> implements WorkModeView {
	public XTitleBar titleBar;

	public ListSelectItem lowPowerItem;
	public ListSelectItem smartModeItem;
	public LinearLayout workModeLayout;
	public ListSelectItem timeItem;
	public ListSelectItem repeatItem;
	public ListSelectItem noSleepItem;

	/**
	 * Shared by all click handlers and result handling; it stays null until showWorkMode delivers
	 * one.
	 */
	public WorkModeBean workModeBean;

	@Override
	public void initActivity(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState);
		setContentView(R.layout.activity_work_mode);

		initViews();
		initListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// start/end time result
		case 241: {
			if (resultCode == RESULT_OK) {
				// The bean is updated before startTime and endTime are checked for null, so a
				// missing array reaches the bean setters as null.
				int[] startTime = data.getIntArrayExtra("startTime");
				int[] endTime = data.getIntArrayExtra("endTime");
				//更新WorkModeBean实例的时间
				if(workModeBean != null){
					workModeBean.setStartTimeBySelMode(startTime);
					workModeBean.setEndTimeBySelMode(endTime);
				}

				boolean interDay = data.getBooleanExtra("interDay", false);
				if (startTime != null && endTime != null) {
					// Each array is read as hour then minute. For example {22,0} to {6,30} with
					// interDay shows "22:00-06:30" plus the translated "Next_Day" suffix.
					String time = String.format("%02d:%02d-%02d:%02d",
							startTime[0], startTime[1], endTime[0], endTime[1]);
					if (interDay) {
						time += "(" + FunSDK.TS("Next_Day") + ")";
					}
					timeItem.setRightText(time);
				}
			}
		}
		break;
		// request code passed to WeekSelectActivity.startForResult
		case 255: {
			// Unlike the time case, resultCode is not checked here, so any returned Intent is
			// applied and a missing WeekMask extra counts as 0.
			if (data != null) {
				try {
					int WeekMask = data.getIntExtra("WeekMask", 0);
					if(workModeBean != null){
						workModeBean.setWeekMaskBySelMode(WeekMask);
					}
					repeatItem.setRightText(WeekSelectActivity.formatWeekMask(WeekMask));

				} catch(Exception e) {
                    e.printStackTrace();
				}
			}
		}
		break;
		default:
			break;
		}
	}

	@Override
	public WorkModePresenter createPresenter() {
		return new WorkModePresenterImpl(this);
	}

	@Override
	public void showWorkMode(WorkModeBean workModeBean) {
		this.workModeBean = workModeBean;
		// A null bean hides both mode rows. A mode type other than 0 or 1 leaves the selection
		// images unchanged, where image 1 marks the chosen row.
		if (workModeBean != null) {
			lowPowerItem.setVisibility(View.VISIBLE);
			smartModeItem.setVisibility(View.VISIBLE);
			if(workModeBean.getModeType() == 0){
				lowPowerItem.setRightImage(1);
				smartModeItem.setRightImage(0);
			}else if(workModeBean.getModeType() == 1){
				lowPowerItem.setRightImage(0);
				smartModeItem.setRightImage(1);
			}
			// Refreshes the no-sleep section, since whether it is shown depends on the mode type
			// just displayed.
			updateNoSleepViews();
		}else{
			lowPowerItem.setVisibility(View.GONE);
			smartModeItem.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSaveSuccess() {
		finish();
	}

	/**
	 * Ignores the success flag and reloads through saveWorkMode.
	 */
	@Override
	public void onDeviceChanged(boolean success) {
		saveWorkMode();
	}

	public final void saveWorkMode() {
		getHelper().show();
		// Shows the progress helper and asks the presenter to load this device's work mode with -1
		// as the second argument, and the result comes back through showWorkMode.
		presenter.loadWorkMode(getDevId(), -1);
	}

	public final void initListeners() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				presenter.saveWorkMode(getDevId(), -1, workModeBean);
			}
		});

		// Both mode rows act like a radio pair: they switch the images, set the mode type on the
		// bean and then re-check whether the chosen mode allows a no-sleep time.
		lowPowerItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerItem.setRightImage(1);
				smartModeItem.setRightImage(0);
				if(workModeBean != null){
					workModeBean.setModeType(0);
				}
				updateNoSleepViews();
			}
		});

		smartModeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerItem.setRightImage(0);
				smartModeItem.setRightImage(1);
				if(workModeBean != null){
					workModeBean.setModeType(1);
				}
				updateNoSleepViews();
			}
		});

		timeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(workModeBean != null){
					// Opens the editor with the bean's current start and end times, and the result
					// returns under request code 241.
					StartEndTimeSetActivity.startForResult(WorkModeActivity.this, getDevId(), workModeBean.getStartTimeBySelMode(), workModeBean.getEndTimeBySelMode(), false);
				}

			}
		});

		repeatItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(workModeBean != null){
					// The chosen mask comes back under request code 255 as the "WeekMask" extra.
					WeekSelectActivity.startForResult(WorkModeActivity.this, workModeBean.getWeekMaskBySelMode(), 0xFF);
				}
			}
		});

		noSleepItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(workModeBean != null){
					// Flips the enable flag and then reads it back from the bean, so the image
					// follows the stored value.
					workModeBean.setEnableBySelMode(!workModeBean.isEnableBySelMode());
					noSleepItem.setRightImage(workModeBean.isEnableBySelMode() ? 1 : 0);
				}
			}
		});
	}

	public final void initViews() {
		titleBar = findViewById(R.id.xb_work_mode);

		lowPowerItem = findViewById(R.id.lsi_low_power_mode);
		noSleepItem = findViewById(R.id.lsi_no_sleep_period);
		repeatItem = findViewById(R.id.lsi_repeat);
		smartModeItem = findViewById(R.id.lsi_smart_mode);
		timeItem = findViewById(R.id.lsi_time);
		workModeLayout = findViewById(R.id.ll_work_mode);


	}

	/**
	 * Called after a bean arrives and after every mode change. It shows the time, repeat and
	 * enable rows only when the bean supports a time setting for the current mode type, and it
	 * fills them from NoSleepTimeSection when that section exists. Any exception is printed and
	 * otherwise ignored, so a bad bean leaves the views as they were.
	 */
	public final void updateNoSleepViews(){

		try {
			if(workModeBean == null){
				return;
			}
			int model = workModeBean.getModeType();
			if(workModeBean.isSupportTimeSet(model)){
				workModeLayout.setVisibility(View.VISIBLE);
				WorkModeBean.NoSleepTimeSection sleepTimeSection = workModeBean.getNoSleepTimeSection();
				if(sleepTimeSection != null){
					noSleepItem.setRightImage(sleepTimeSection.isEnable() ? 1 : 0);
					timeItem.setRightText(sleepTimeSection.getStartTime()+"-"+sleepTimeSection.getEndTime());
					repeatItem.setRightText(WeekSelectActivity.formatWeekMask(sleepTimeSection.getWeekMask()));
				}

			}else{
				workModeLayout.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

}
