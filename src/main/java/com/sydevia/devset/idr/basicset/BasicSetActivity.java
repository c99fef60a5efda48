/*
 * Shows and edits one device's basic settings: name with an OSD text preview, sleep time, talk
 * mode, lamp, light mode, turn speed, speaker and mic volume, image flip and PTZ toggles. The
 * presenter loads values from the device and calls back the show* and refresh* methods, which
 * reveal and fill the matching rows. User taps go through onViewClicked and set the shared
 * modified flag, which onBackPressed checks before leaving. The title bar's right button runs
 * saveSettings, which writes some values to local preferences, renders the OSD text to a dot
 * bitmap and passes the rest to the presenter. onSaveFinished then posts an event and closes the
 * screen.
 */
package com.sydevia.devset.idr.basicset;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import app.channel2.ChannelSettingPresenter;
import app.channel2.ChannelSettingPresenterImpl;
import app.channel2.ChannelSettingView;
import bytes.ByteUtils;
import app.util.DeviceModelChecker;
import app.device.dialog.ModifyDevNameDialog;
import app.dratelix.BaseMvpActivity;
import ui.selectlist.SelectListAdapter;
import app.store.PrefsStore;
import common.DeviceUtils;
import common.PreferenceHelper;

/**
 * 设备配置
 */
public class BasicSetActivity extends BaseMvpActivity<ChannelSettingPresenter> implements ChannelSettingView,ModifyDevNameDialog.NameConfirmListener {

	/**
	 * Its right text is both the displayed name and the name sent by saveSettings.
	 */
	private ListSelectItem nameItem;

	private SpinnerSelectItem sleepTimeItem, languageItem;
	private ListSelectItem talkModeItem;

	private TextView osdText;

	/**
	 * Set by any row click or a confirmed never-sleep choice and cleared only in onSaveFinished;
	 * while true, back press asks before leaving.
	 */
	private boolean modified = false;
	private ModifyDevNameDialog nameEditor;

	// ========= "断电模式" 相关

	// 用于记录Spinner当前用户操作前的选项值
	private int sleepPosition;
	// 是否通过点击改变Spinner
	private boolean spinnerTouched = false;
	/**
	 * Inner spinner of sleepTimeItem; loadSettings fills its labels and values, and saveSettings
	 * reads the selected value.
	 */
	private Spinner sleepSpinner;

	/** 灯光 */
	private ListSelectItem lampItem;

	// === 双灯切换控件
	private ListSelectItem doubleLightItem;
	/**双灯切换模式*/
	private ExtraSpinner<Integer> lightModeSpinner;
	/**转向速度控件*/
	private ListSelectItem speedItem;
	/**转向速度下拉*/
	private ExtraSpinner speedSpinner;
	private ListSelectItem audioVolumeItem,micVolumeItem;
	private ListSelectItem flipLrItem;
	private ListSelectItem flipUdItem;
	private ListSelectItem ptzLeftItem,ptzUpItem;
	/**
	 * Read from preferences in loadSettings and applied to the PTZ rows in showDeviceSettings.
	 */
	private boolean ptzLeftControl = false,ptzUpControl = false;

	@Override
	public void onNameConfirmed(String name) {
		// An empty or null name is ignored, so the previous name and OSD preview stay.
		if(!TextUtils.isEmpty(name))
		{
			nameItem.setRightText(name);
			setOsdText(name);
		}
	}

	@Override
	public void refreshDeviceInfo() {
		// The row is hidden here, and saveSettings stores the speed only when the row is visible.
		speedItem.setVisibility(View.GONE);
		//旋转速度下拉初始化
		String[] rotSpeedList = new String[] {
				FunSDK.TS("Slow"),
				FunSDK.TS("Normal"),
				FunSDK.TS("Fast")
		};
		// Ranks equal list indices, so a stored rank can index rotSpeedList directly.
		Integer[] rotSpeedRanks = new Integer[]{
				0, 1, 2
		};
		speedSpinner = speedItem.getExtraSpinner();
		speedSpinner.initDataAt(rotSpeedList,rotSpeedRanks, R.layout.xm_ui_item_extraspinner_cz);

		// Stored per device under "turn_around_speed" plus the device id; the default 1 selects
		// "Normal".
		int defvValue = PreferenceHelper.getInstance(getApplicationContext())
				.getInt("turn_around_speed"+getDevId(),1);
		// Values of 3 or more fall back to 0 so the label lookup stays in range, e.g. a stored 5
		// becomes 0 and shows "Slow".
		if(defvValue>=3)
			defvValue = 0;
		speedSpinner.setValue(defvValue);
		speedItem.setRightText(rotSpeedList[defvValue]);
		speedItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speedItem.refreshCollapseState();
			}
		});

	}

	@Override
	public void showCameraParam(CameraParamBean mCameraParamBean) {
		if (mCameraParamBean != null) {
			flipLrItem.setVisibility(View.VISIBLE);
			flipUdItem.setVisibility(View.VISIBLE);
			// Flip values above 1 are shown as off, e.g. a PictureMirror of 2 gives image 0.
			int pictureMirror = ByteUtils.toInt(mCameraParamBean.PictureMirror);
			int pictureFlip = ByteUtils.toInt(mCameraParamBean.PictureFlip);
			flipLrItem.setRightImage(pictureMirror>1?0:pictureMirror);
			flipUdItem.setRightImage(pictureFlip>1?0:pictureFlip);
		}
	}

	@Override
	public void onDeviceChanged(boolean success) {
		talkModeItem.setEnabled(true);
		// The talk-mode toggle comes from the locally stored flag, not from the device; settings
		// for channel 0 are then reloaded.
		talkModeItem.setRightImage(PrefsStore.isTalkMode(this, getDevId()) ? 1 : 0);
		presenter.loadChannelSettings(getDevId(), 0);
	}

	@Override
	public void onViewClicked(int id) {
		// Any click counts as a change, including only expanding a volume row.
		modified = true;
		switch(id){
			case R.id.basic_set_name: // 修改设备名
				nameEditor = new ModifyDevNameDialog(this, nameItem.getRightText());
				nameEditor.setCallback(this);
				nameEditor.showDialog();
				break;
			case R.id.set_dev_audio_volume:
				audioVolumeItem.refreshCollapseState();
				break;
			case R.id.set_dev_mic_volume:
				micVolumeItem.refreshCollapseState();
				break;
			case R.id.set_flip_lr:
				// Each toggle row flips its right image value between 0 and 1.
				flipLrItem.setRightImage(flipLrItem.getRightValue()==0?1:0);
				break;
			case R.id.set_flip_ud:
				flipUdItem.setRightImage(flipUdItem.getRightValue()==0?1:0);
				break;
			case R.id.set_ptz_left:
				ptzLeftItem.setRightImage(ptzLeftItem.getRightValue()==0?1:0);
				break;
			case R.id.set_ptz_up:
				ptzUpItem.setRightImage(ptzUpItem.getRightValue()==0?1:0);
				break;
			case R.id.basic_talk_mode:
				talkModeItem.setRightImage(talkModeItem.getRightValue()==0?1:0);
				break;
		}
	}

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.idrset_basic_set_act);
		// bindViews must run first, because loadSettings uses the spinner and rows it assigns.
		bindViews();
		loadSettings();
	}

	@Override
	public void selectAudioMode(int mode) {
		languageItem.setSelection(mode);
	}

	@Override
	public void refreshLoading(boolean synchronizing) {
		super.refreshLoading(synchronizing);
	}

	@Override
	public void onSaveFinished() {
		modified = false;
		// Event code 2 with the device id tells other subscribers the settings were saved.
		EventBus.getDefault().post(new MessageEvent(2, this.getDevId()));
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void showShutDownMode(int mode) {
		sleepTimeItem.setEnabled(true);
		// For this device type, -2 selects the third "Never sleep" entry that loadSettings adds.
		// Otherwise mode 15 or less gives position 0 and 16–30 gives position 1, e.g. mode 20
		// selects "30s". Values above 30 leave the selection as it is.
		if(DataCenter.getInstance().getDeviceType(getDevId()) == 285409282)
		{
			if (mode == -2)
			{
				sleepSpinner.setSelection(2);
			}
			else if (mode <= 15)
			{
				sleepSpinner.setSelection(0);
			} else if (mode <= 30)
			{
				sleepSpinner.setSelection(1);
			}
		}else{
			// Other types have only two entries, so -2 falls into the first branch and selects
			// position 0.
			if (mode <= 15) {
				sleepSpinner.setSelection(0);
			} else if (mode <= 30) {
				sleepSpinner.setSelection(1);
			}
		}
	}

	@Override
	public void showVolumeBean(final DevVolumeBean volume) {
		audioVolumeItem.setVisibility(View.VISIBLE);
		SeekBar audioSeekbar = audioVolumeItem.getExtraSeekbar();
		audioSeekbar.setMax(100);
		audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 0 is pushed back to 1, which fires this listener again with 1, so the
				// bean never gets a volume below 1.
				if(progress<=0){
					seekBar.setProgress(1);
					return;
				}
				// Both channels of the bean passed in get the same value.
				volume.setLeftVolume(progress);
				volume.setRightVolume(progress);
				audioVolumeItem.setRightText(""+progress);
			}
		});
		// If this differs from the current progress, the listener fires and also copies the right
		// volume into the left.
		audioSeekbar.setProgress(volume.getRightVolume());
		audioVolumeItem.setRightText(""+volume.getRightVolume());
	}

	@Override
	public ChannelSettingPresenter createPresenter() {
		return new ChannelSettingPresenterImpl(this);
	}

	private void loadSettings() {
		// Labels and values pair by position; -2, the never-sleep value, is offered only for this
		// device type.
		if(DataCenter.getInstance().getDeviceType(getDevId()) == 285409282) {
			String[] IData = {
					15 + FunSDK.TS("s"), 30 + FunSDK.TS("s"),FunSDK.TS("Never_sleep")
			};
			int[] IValue = {
					15, 30,-2
			};
			setSpinnerItems(sleepSpinner, IData, IValue);
		}else{
			String[] IData = {
					15 + FunSDK.TS("s"), 30 + FunSDK.TS("s")
			};
			int[] IValue = {
					15, 30
			};
			setSpinnerItems(sleepSpinner, IData, IValue);
		}
		// Both PTZ flags are keyed by device id and default to false.
		ptzLeftControl = PreferenceHelper.getInstance(getBaseContext())
				.getBoolean("no_use_ptz_is_control_left"+getDevId(),false);
		ptzUpControl = PreferenceHelper.getInstance(getBaseContext())
				.getBoolean("no_use_ptz_is_control_up"+getDevId(),false);
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());

		// If no device matches, the name row stays disabled from bindViews.
		if (deviceInfo != null) {
			nameItem.setEnabled(true);
			nameItem.setRightText(deviceInfo.getDevName());
			setOsdText(deviceInfo.getDevName());
		}
	}

	@Override
	public void setAudioModeOptions(String[] data, int[] values) {
		setViewVisibility(R.id.device_language,View.VISIBLE);
		setSpinnerItemsById(R.id.device_language, data, values);
	}

	@Override
	public void onBackPressed(){
		if(modified)
		{
			// Confirming leaves without saving, so the edits are discarded; cancel has no action.
			AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null);
		}
		else
			super.onBackPressed();
	}

	/**
	 * Runs on every showLedType call, re-initialising the spinner data each time.
	 */
	private void setupLightModeSpinner(){
		doubleLightItem.setVisibility(View.VISIBLE);
		String[] mDoubleLightTxt = {
				FunSDK.TS("TR_Infrared_Light"),
				FunSDK.TS("TR_White_Light")
		};
		// Values 1 and 2 pair by position with the infrared and white labels.
		Integer[] mDoubleLightValue = {
				1, 2
		};
		lightModeSpinner = doubleLightItem.getExtraSpinner();
		lightModeSpinner.initDataAt(mDoubleLightTxt,mDoubleLightValue, R.layout.xm_ui_item_extraspinner_cz);

		doubleLightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doubleLightItem.refreshCollapseState();
			}
		});

		lightModeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
			@Override
			public void onItemSelected(int position, String name, Integer mdoe) {
				doubleLightItem.setRightText(name);
				// The row collapses once a mode is picked.
				doubleLightItem.setCollapsed(true);
			}
		});
	}

	private void bindViews() {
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
		osdText = findViewById(R.id.osd_tv);
		nameItem = findViewById(R.id.basic_set_name);
		sleepTimeItem = findViewById(R.id.basic_sleep_time);
		sleepSpinner = sleepTimeItem.getSpinner();
		talkModeItem = findViewById(R.id.basic_talk_mode);
		lampItem = findViewById(R.id.basic_open_lamp);
		languageItem = findViewById(R.id.device_language);

		// These rows stay disabled until data arrives: the name in loadSettings, sleep time in
		// showShutDownMode and talk mode in onDeviceChanged.
		nameItem.setEnabled(false);
		sleepTimeItem.setEnabled(false);
		talkModeItem.setEnabled(false);

		int ip = DataCenter.getInstance().getIpValue();
		// Talk mode is hidden depending on the check of the IP value from DataCenter.
		if(PrefsStore.isVideoCode(ip)){
			talkModeItem.setVisibility(View.GONE);
		}else{
			talkModeItem.setVisibility(View.VISIBLE);
		}

		nameItem.setOnClickListener(this);
		talkModeItem.setOnClickListener(this);
		nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem sender, View rightView) {
				// A tap on the right icon is forwarded as a row click, so it opens the name dialog
				// too.
				sender.performClick();
			}
		});
		talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem sender, View rightView) {
				// The item has already toggled its image; a row click would toggle it back.
				modified = true;
			}
		});
		// The touch listener sets spinnerTouched, so programmatic selections made before any
		// touch, such as those from showShutDownMode, do not raise the never-sleep dialog.
		sleepSpinner.setOnItemSelectedListener(sleepItemListener);
		sleepSpinner.setOnTouchListener(sleepTouchListener);
		doubleLightItem = findViewById(R.id.lsi_double_light_switch);
		speedItem = findViewById(R.id.lsi_speed_turn_round);
		audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
		micVolumeItem = findViewById(R.id.set_dev_mic_volume);
		audioVolumeItem.setOnClickListener(this);
		micVolumeItem.setOnClickListener(this);

		flipLrItem = findViewById(R.id.set_flip_lr);
		flipUdItem = findViewById(R.id.set_flip_ud);
		flipLrItem.setOnClickListener(this);
		flipUdItem.setOnClickListener(this);
		ptzLeftItem = findViewById(R.id.set_ptz_left);
		ptzUpItem = findViewById(R.id.set_ptz_up);
		ptzLeftItem.setOnClickListener(this);
		ptzUpItem.setOnClickListener(this);

	}

	@Override
	public Context getContext() {
		return this;
	}

	// 将OSD文字转换为点阵数据
	private SDK_TitleDot buildOsdDot() {
		// Stays null if the text view cannot be turned into dot bytes, and null is then passed on
		// to the save.
		SDK_TitleDot titleDot = null;
		byte[] dotBitmapBytes = DeviceUtils.viewToDotBytes(osdText);
		if (dotBitmapBytes != null) {
			// Uses the laid-out view size, whose width setOsdText pads to a multiple of 8; both
			// sizes are narrowed to short for the struct.
			titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
			ByteUtils.copyBytes(titleDot.st_3_pDotBuf, dotBitmapBytes);
			titleDot.st_0_width = (short) osdText.getWidth();
			titleDot.st_1_height = (short) osdText.getHeight();
		}
		return titleDot;
	}

	private void saveSettings() {

		// 先收起已展开的选项
		if(speedItem.isLeftImageVisible())
		{
			speedItem.setCollapsed(true);
		}
		if(audioVolumeItem.isLeftImageVisible()){
			audioVolumeItem.setCollapsed(true);
		}
		if(micVolumeItem.isLeftImageVisible()){
			micVolumeItem.setCollapsed(true);
			return;
		}

		if(speedItem.getVisibility() == View.VISIBLE) {
			PreferenceHelper.getInstance(getApplicationContext())
					.putInt("turn_around_speed"+getDevId(),
					         (int)speedSpinner.getSelectedValue());
		}
		// Both PTZ preferences depend on the up row's visibility.
		if (ptzUpItem.getVisibility() == View.VISIBLE){
			PreferenceHelper.getInstance(getBaseContext())
					.putBoolean("no_use_ptz_is_control_up"+getDevId(),
							ptzUpItem.getRightValue()==1);
			PreferenceHelper.getInstance(getBaseContext())
					.putBoolean("no_use_ptz_is_control_left"+getDevId(),
							ptzLeftItem.getRightValue()==1);
		}
		
		int sleepTime = getViewIntValue(sleepSpinner);
		// The lamp value stays 0 unless showLightState has revealed the row.
		int xyl = 0;
		if (lampItem.getVisibility() == View.VISIBLE) {
			xyl = lampItem.getRightValue();
		}

		SDK_TitleDot titleDot = buildOsdDot();

		// lightModeSpinner stays null until showLedType runs, and 0 is sent in that case.
		presenter.saveChannelSettings(getDevId(), 0,
				nameItem.getRightText(), sleepTime,
				titleDot, xyl, languageItem.getSelectedItemPosition(),
				     lightModeSpinner!=null?lightModeSpinner.getSelectedValue():0,
				flipLrItem.getRightValue(),flipUdItem.getRightValue());

		// Talk mode is stored locally right after the save request is issued, without waiting for
		// its result.
		PrefsStore.saveTalkMode(this, getDevId(), talkModeItem.getRightValue() == 1);

	}

	private void setOsdText(final String text) {
		osdText.setText(text);
		// The width is padded up to a multiple of 8 px. For example, 53.4 truncates to 53 with
		// remainder 5, giving 56.4 and a width of 56. A width of 64.7 has remainder 0 and sets 64.
		float w = osdText.getPaint().measureText(text);
		int i = (int) w;
		int remain = i % 8;
		if (remain != 0) {
			w = w + 8 - remain;
			osdText.setWidth((int) w);
		} else {
			osdText.setWidth(i);
		}
		findViewById(R.id.osd_tv).requestLayout();
	}

	private AdapterView.OnItemSelectedListener sleepItemListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
		    // Ignores selections made before the user has touched the spinner.
		    if (!spinnerTouched)
		    	return;
			switch (position) {
			case 0:
			case 1:
				break;
			case 2:
				// Position 2 (never sleep) needs confirmation: confirming marks the screen
				// modified, and cancelling restores the position recorded at touch-down.
				AppDialogs.showConfirmCancelGravityDialog(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modified = true;
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sleepSpinner.setSelection(sleepPosition);
					}
				}, 3);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private View.OnTouchListener sleepTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records the selection before the user's change, so a cancelled never-sleep choice
			// can be undone.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				spinnerTouched = true;
				sleepPosition = sleepSpinner.getSelectedItemPosition();
			}
			// Returning false lets the spinner still handle the touch and open its list.
			return false;
		}
	};

	@Override
	public void showDeviceSettings() {

		// The PTZ rows are set to GONE in both branches; for PTZ-capable channels their toggles
		// are also preloaded from the stored flags.
		if(DeviceModelChecker.supportsPtz(getDevId(),getChannelNumber())){
			ptzUpItem.setVisibility(View.GONE);
			ptzLeftItem.setVisibility(View.GONE);
			ptzUpItem.setRightImage(ptzUpControl?1:0);
			ptzLeftItem.setRightImage(ptzLeftControl?1:0);
		}else{
			ptzUpItem.setVisibility(View.GONE);
			ptzLeftItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLedType(final int state) {
		setupLightModeSpinner();
		// state is the light mode value, 1 or 2, and the row shows the name matching it.
		lightModeSpinner.setValue(state);
		doubleLightItem.setRightText(lightModeSpinner.getSelectedName());
	}

	@Override
	public void showLightState(int state) {
		lampItem.setVisibility(View.VISIBLE);
		// state is used directly as the toggle value, which saveSettings later sends as the lamp
		// value.
		lampItem.setRightImage(state);
	}

	@Override
	public void setChannelName(String name) {
	}

	@Override
	public void showSubVolumeBean(final DevVolumeBean subVolume) {
		// A null bean leaves the mic row hidden.
		if (subVolume != null) {
			micVolumeItem.setVisibility(View.VISIBLE);
			SeekBar audioSeekbar = micVolumeItem.getExtraSeekbar();
			audioSeekbar.setMax(100);
			audioSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(progress<=0){
						seekBar.setProgress(1);
						return;
					}
					subVolume.setLeftVolume(progress);
					subVolume.setRightVolume(progress);
					micVolumeItem.setRightText(""+progress);
				}
			});
			audioSeekbar.setProgress(subVolume.getRightVolume());
			micVolumeItem.setRightText(""+subVolume.getRightVolume());
		}
	}
}
