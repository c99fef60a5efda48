/*
 * Shows and edits a camera's fish-eye light settings and its day/night colour mode through FunSDK
 * JSON config requests, with replies handled in OnFunSDKResult. When the view is first attached,
 * it requests Camera.FishEye. That reply fills the mode row, seek bar and time rows, then requests
 * Camera.Param, whose reply sets the colour spinner and marks the panel loaded. Each user edit
 * (mode, open/close time, timing switch, brightness) changes the shared fishEyeConfig object and
 * at once resends all of it through saveConfig. Mode spinner positions 0, 1 and 2 stand for work
 * modes 1, 2 and 0.
 */
package app.whitelight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import bytes.ByteUtils;
import ui.selectlist.SelectListAdapter;
import common.DeviceUtils;
import common.PreferenceHelper;

/**
 * 鱼眼灯设置面板
 */
public class FishEyeLightPanel extends BasePanel implements View.OnClickListener, ButtonCheck.ButtonCheckListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Mode row; its right text holds the current mode name, and onStopTrackingTouch compares that
     * text with the translated names.
     */
    public ListSelectItem switchItem;
    /**
     * Spinner positions 0, 1 and 2 are open, close and timing, which map to work modes 1, 2 and 0.
     */
    public ExtraSpinner modeSpinner;
    public String[] modeNames;
    /**
     * Both texts must stay in "HH:mm" form, because other methods read the hour from the first two
     * characters and the minute from index 3; "07:30" gives 7 and 30.
     */
    public TextView openTimeText, closeTimeText;
    public RelativeLayout openTimeRow, closeTimeRow, timingSwitchRow;
    public RelativeLayout showControlLayout;
    public ButtonCheck timingSwitch;
    public SeekBar lightSeekBar;
    /**
     * Filled from the FishEyePlatform reply; only LedAbility is read from it.
     */
    public FishEyePlatformBean platformConfig;
    /**
     * Last decoded Camera.FishEye object, null until the first reply arrives. Every edit changes
     * this object, and saveConfig sends it whole.
     */
    public CameraFishEyeBean fishEyeConfig;
    /**
     * Camera.Param object; only DayNightColor is read and written, through the colour spinner.
     */
    public CameraParamBean cameraParam;

    /**
     * Creates instance.
     *
     * @param context  context
     * @param deviceId device id
     */
    public FishEyeLightPanel(Context context, String deviceId) {
        attachContext(context);
        this.deviceId = deviceId;
        LayoutInflater inFlater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is built at once with no parent, so every view field is set before any SDK
        // reply or listener can use it.
        createView(inFlater, null);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Base handling runs first; the cases below only update this panel.
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            // Config-get reply; msgContent.str names which config the JSON payload holds.
            case 5128: // 获取配置的反馈
                if ("Camera.Param".equals(msgContent.str)) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            cameraParam = (CameraParamBean) configHandler.getObj();
                            if (cameraParam != null) {
                                // DayNightColor such as "0x1": dropping the "0x" and parsing it as
                                // hex gives 1, which is used directly as the colour spinner
                                // position.
                                int hexPosition = Integer.parseInt(cameraParam.DayNightColor.substring(2), 16);
                                Spinner eSpinner = (Spinner) rootView.findViewById(R.id.setting_expert_color);
                                // This programmatic selection calls onItemSelected, which does
                                // nothing unless expertColorTouched was set by a real touch, so
                                // the loaded value is not sent back.
                                eSpinner.setSelection(hexPosition);
                                if (progressCallback != null) {
                                    progressCallback.hideProgress();
                                }
                                // Stops onViewAttached from requesting the configs again.
                                paramLoaded = true;
                            }
                        }
                    }
                } else if ("Camera.FishEye".equals(msgContent.str)) //灯参数
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        if (configHandler.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraFishEyeBean.class)) {
                            fishEyeConfig = (CameraFishEyeBean) configHandler.getObj();
                            if (fishEyeConfig != null) {
                                switch (fishEyeConfig.getWorkMode()) {
                                    // Timing mode; the UI is filled only when LightOnSec is
                                    // present, otherwise the mode row is left as it was.
                                    case 0:
                                        if (fishEyeConfig.LightOnSec != null) {
                                            modeSpinner.setValue(2);
                                            switchItem.setRightText(modeSpinner.getSelectedName());
                                            timingSwitch.setBtnValue(fishEyeConfig.LightOnSec.getEnable());
                                            String openTime = TimeFormat.formatTime(fishEyeConfig.LightOnSec.getSHour(), fishEyeConfig.LightOnSec.getSMinute());
                                            String closeTime = TimeFormat.formatTime(fishEyeConfig.LightOnSec.getEHour(), fishEyeConfig.LightOnSec.getEMinute());
                                            openTimeText.setText(openTime);
                                            closeTimeText.setText(closeTime);
                                            showTimeRows();
                                        }
                                        break;
                                    case 1:
                                        modeSpinner.setValue(0);
                                        switchItem.setRightText(modeSpinner.getSelectedName());
                                        showControlLayout.setVisibility(View.VISIBLE);
                                        // Brightness is restored here for open mode; in timing
                                        // mode showTimeRows restores it.
                                        lightSeekBar.setProgress(fishEyeConfig.getDuty());
                                        break;
                                    case 2:
                                        modeSpinner.setValue(1);
                                        switchItem.setRightText(modeSpinner.getSelectedName());
                                        showControlLayout.setVisibility(View.GONE);
                                        break;
                                }
                            }
                            // Camera.Param is requested only after a Camera.FishEye reply decodes,
                            // even if the object is null, so the colour setting always loads after
                            // the light setting.
                            FunSDK.DevGetConfigByJson(funSdkId, deviceId, "Camera.Param", 1024, 0, 8000, 0);
                        }
                    }
                break;
            // Set-config reply; it hides progress whatever the outcome, with no result check here.
            case 5129: // 设置配置的反馈
                if (progressCallback != null) {
                    progressCallback.hideProgress();
                }
                break;
            case 5131: // 下载设备的配置信息的反馈
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<FishEyePlatformBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
                            platformConfig = handleConfigData.getObj();
                            if (platformConfig != null) {
                                // Stores LedAbility per device under the key deviceId +
                                // "_LedAbility": 1 when the value is 1 and -1 otherwise. Only the
                                // value 1 goes on to fetch Camera.FishEye.
                                if (platformConfig.LedAbility == 1) {
                                    PreferenceHelper.getInstance(context.getApplicationContext())
                                            .putInt(deviceId + "_LedAbility", 1);
                                    requestFishEyeConfig();
                                } else {
                                    PreferenceHelper.getInstance(context.getApplicationContext())
                                            .putInt(deviceId + "_LedAbility", -1);
                                }
                            }
                        }
                    }
                    break;
                }
        }
        // Every message returns 0, whether or not it was handled.
        return 0;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
    }

    @Override
    public void saveConfig() {
        super.saveConfig();
        // Sends the whole fishEyeConfig, so callers must have a loaded, non-null config. The reply
        // comes back as message 5129.
        FunSDK.DevSetConfigByJson(funSdkId, deviceId, "Camera.FishEye",
                HandleConfigData.getSendData("Camera.FishEye", "0x01", fishEyeConfig),
                -1, 8000, 0);
    }

    @Override
    public boolean onTimeSet(int hour, int minute, boolean val) {
        // True means the open (start) time and false the close (end) time, the same flag onClick
        // passes to the picker.
        if (val) {
            // twoDigits keeps the "HH:mm" form that onClick and onButtonCheckChanged parse later.
            openTimeText.setText(TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            // Assumes fishEyeConfig and its LightOnSec are loaded; each time picked is saved at
            // once.
            fishEyeConfig.LightOnSec.setSHour(hour);
            fishEyeConfig.LightOnSec.setSMinute(minute);
            saveConfig();
        } else {
            closeTimeText.setText(TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            fishEyeConfig.LightOnSec.setEHour(hour);
            fishEyeConfig.LightOnSec.setEMinute(minute);
            saveConfig();
        }
        return true;
    }

    @Override
    public boolean onButtonCheckChanged(ButtonCheck check, boolean checked) {
        // Toggling the timing switch forces work mode 0 and rebuilds LightOnSec from the displayed
        // texts, so "07:30" / "19:05" gives start 7:30 and end 19:05.
        if (fishEyeConfig != null) {
            fishEyeConfig.setWorkMode(0);
            TextView openTextView = (TextView) rootView.findViewById(R.id.open_setting_text);
            String openTime = openTextView.getText().toString().trim();
            TextView closeTextView = (TextView) rootView.findViewById(R.id.close_setting_text);
            String closeTime = closeTextView.getText().toString().trim();

            fishEyeConfig.LightOnSec.setSHour(Integer.parseInt(openTime.substring(0, 2)));
            fishEyeConfig.LightOnSec.setSMinute(Integer.parseInt(openTime.substring(3)));
            fishEyeConfig.LightOnSec.setEHour(Integer.parseInt(closeTime.substring(0, 2)));
            fishEyeConfig.LightOnSec.setEMinute(Integer.parseInt(closeTime.substring(3)));

            // A progress of 0 is stored as duty 1, so brightness is never saved as 0; a progress
            // of 50 stays 50.
            fishEyeConfig.setDuty(lightSeekBar.getProgress() == 0 ? 1 : lightSeekBar.getProgress());
            // A button value of 0 stores Enable 1; any other value stores Enable 0. The config is
            // saved either way.
            if (timingSwitch.getBtnValue() == 0) {
                fishEyeConfig.LightOnSec.setEnable(1);
                saveConfig();
            } else {
                fishEyeConfig.LightOnSec.setEnable(0);
                saveConfig();
            }
        }
        return true;
    }

    @Override
    public void onViewAttached(ViewGroup v, ViewGroup.LayoutParams p) {
        super.onViewAttached(v, p);
        // Loads only once per panel. Progress shown here is hidden when the Camera.Param reply
        // arrives.
        if (!paramLoaded) {
            if (progressCallback != null) {
                progressCallback.showProgress();
            }
            requestFishEyeConfig();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onClick(View v) {
        // Opens the time picker seeded with the row's current "HH:mm" text; the third argument
        // tells onTimeSet which end is being edited.
        switch (v.getId()) {
            case R.id.setting_close_time_rl:
                String closeTime = closeTimeText.getText().toString().trim();
                timePicker.showTimePicker(Integer.parseInt(closeTime.substring(0, 2)), Integer.parseInt(closeTime.substring(3)), false);
                break;
            case R.id.setting_open_time_rl:
                String openTime = openTimeText.getText().toString().trim();
                timePicker.showTimePicker(Integer.parseInt(openTime.substring(0, 2)), Integer.parseInt(openTime.substring(3)), true);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Guard set in onTouch on ACTION_DOWN; it drops selections made by code, such as the
        // setSelection in OnFunSDKResult.
        if (!expertColorTouched) {
            return;
        }
        if (parent.getId() == R.id.setting_expert_color) {
            if (cameraParam != null) {
                progressCallback.showProgress();
                // Turns a position back into the hex string that OnFunSDKResult parses; position 2
                // gives "0x2".
                String[] valueString = {"0x0", "0x1", "0x2"};
                cameraParam.DayNightColor = valueString[position];
                // Progress shown above is hidden when the 5129 set reply arrives.
                FunSDK.DevSetConfigByJson(funSdkId, deviceId, "Camera.Param",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.Param", 0), "0x01", cameraParam),
                        0, 8000, 0);
                // Cleared after one send, so the next programmatic selection is ignored again.
                expertColorTouched = false;
            } else {
                // Shown when a colour is picked before Camera.Param has loaded.
                Toast.makeText(context.getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the seek bar saves the duty only when the mode text equals the translated open
        // or timing name; in close mode nothing is sent.
        if (fishEyeConfig != null) {
            String rightText = switchItem.getRightText();
            if (StringUtils.contrast(rightText, FunSDK.TS("open"))) {
                fishEyeConfig.setDuty(lightSeekBar.getProgress() == 0 ? 1 : lightSeekBar.getProgress());
                saveConfig();
            } else if (StringUtils.contrast(rightText, FunSDK.TS("timing"))) {
                fishEyeConfig.setDuty(lightSeekBar.getProgress() == 0 ? 1 : lightSeekBar.getProgress());
                saveConfig();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only marks that the colour spinner was touched. Returning false lets the spinner still
        // handle the touch normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.setting_expert_color:
                    expertColorTouched = true;
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * The reply arrives in OnFunSDKResult as message 5128 with str "Camera.FishEye".
     */
    public final void requestFishEyeConfig() {
        FunSDK.DevGetConfigByJson(funSdkId, deviceId, "Camera.FishEye",
                1024, -1, 8000, 0);
    }

    /**
     * 隐藏时间相关的行
     */
    public final void hideTimeRows() {
        // Also copies the seek bar into the duty (0 becomes 1), so fishEyeConfig must be non-null;
        // the mode listener checks this before calling.
        fishEyeConfig.setDuty(lightSeekBar.getProgress() == 0 ? 1 : lightSeekBar.getProgress());
        openTimeRow.setVisibility(View.GONE);
        closeTimeRow.setVisibility(View.GONE);
        timingSwitchRow.setVisibility(View.GONE);
        // Hidden-state cleanup on the mode row is skipped when switchItem is not set.
        if (switchItem != null) {
            switchItem.removeHiddenState(openTimeRow);
            switchItem.removeHiddenState(closeTimeRow);
            switchItem.removeHiddenState(timingSwitchRow);
        }
    }

    public final void initModeSpinner() {
        String open = FunSDK.TS("open");
        String close = FunSDK.TS("close");
        String timing = FunSDK.TS("timing");
        // The array order defines spinner positions, which the mode listener maps to work modes.
        modeNames = new String[]{
                open, close, timing
        };

        // The row tip lists every mode name joined together.
        switchItem.setTip(DeviceUtils.joinNames(modeNames));

        modeSpinner = switchItem.getExtraSpinner();
        // Item values 0, 1 and 2 equal their positions.
        modeSpinner.initDataAt(
                modeNames,
                new Integer[]{0, 1, 2},
                R.layout.xm_ui_item_extraspinner_cz
        );

        // Tapping the row toggles its collapsed list inside rootView.
        switchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchItem.refreshCollapseStateWithView(rootView);
            }
        });
        modeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, Object arg) {
                // Each choice sets the work mode, updates the visible controls and saves at once;
                // nothing happens to the config if it has not loaded.
                if (fishEyeConfig != null) {
                    switch (position) {
                        case 0:
                            fishEyeConfig.setWorkMode(1);
                            // Restores the last saved duty to the seek bar before showing the
                            // brightness control.
                            lightSeekBar.setProgress(fishEyeConfig.getDuty());
                            showControlLayout.setVisibility(View.VISIBLE);
                            hideTimeRows();
                            saveConfig();
                            break;
                        case 1:
                            fishEyeConfig.setWorkMode(2);
                            showControlLayout.setVisibility(View.GONE);
                            switchItem.removeHiddenState(showControlLayout);
                            hideTimeRows();
                            saveConfig();
                            break;
                        case 2:
                            // Timing: work mode 0. The rows are filled from LightOnSec when it is
                            // present.
                            if (fishEyeConfig.LightOnSec != null) {
                                showTimeRows();
                                timingSwitch.setBtnValue(fishEyeConfig.LightOnSec.getEnable());
                                String openTime = TimeFormat.formatTime(fishEyeConfig.LightOnSec.getSHour(),
                                        fishEyeConfig.LightOnSec.getSMinute());
                                String closeTime = TimeFormat.formatTime(fishEyeConfig.LightOnSec.getEHour(),
                                        fishEyeConfig.LightOnSec.getEMinute());
                                openTimeText.setText(openTime);
                                closeTimeText.setText(closeTime);
                            }
                            // The work mode is set and saved even when LightOnSec is null; in that
                            // case the rows keep their old text.
                            fishEyeConfig.setWorkMode(0);
                            saveConfig();
                            break;
                    }
                }
                // The row text updates and the list collapses even when the config is not loaded.
                switchItem.setRightText(text);
                switchItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        // Inflated without a parent; onViewAttached receives the container later.
        rootView = layoutInflater.inflate(R.layout.fish_eye_light, null);
        switchItem = (ListSelectItem) rootView.findViewById(R.id.lsi_fish_eye_switch);
        openTimeText = (TextView) rootView.findViewById(R.id.open_setting_text);
        openTimeRow = (RelativeLayout) rootView.findViewById(R.id.setting_open_time_rl);
        closeTimeRow = (RelativeLayout) rootView.findViewById(R.id.setting_close_time_rl);
        timingSwitchRow = (RelativeLayout) rootView.findViewById(R.id.timing_switch_rl);
        openTimeRow.setOnClickListener(this);
        closeTimeRow.setOnClickListener(this);
        closeTimeText = (TextView) rootView.findViewById(R.id.close_setting_text);
        timingSwitch = (ButtonCheck) rootView.findViewById(R.id.timing_switch);
        timingSwitch.setOnButtonClick(this);
        lightSeekBar = (SeekBar) rootView.findViewById(R.id.change_light);
        showControlLayout = (RelativeLayout) rootView.findViewById(R.id.show_control_light);
        Spinner expertSpinner = (Spinner) rootView.findViewById(R.id.setting_expert_color);
        expertSpinner.setOnItemSelectedListener(this);
        // The touch listener pairs with the item-selected listener so that only user-driven colour
        // changes are sent.
        rootView.findViewById(R.id.setting_expert_color).setOnTouchListener(this);
        String[] colorNames = {FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")};
        int[] indexValues = {0, 1, 2};
        // The item order must match the DayNightColor hex values 0 to 2 used in OnFunSDKResult and
        // onItemSelected.
        addSpinnerItems(R.id.setting_expert_color, colorNames, indexValues);
        lightSeekBar.setOnSeekBarChangeListener(this);
        BaseActivity.translateViews((ViewGroup) rootView);
        // Runs last, because it needs switchItem and rootView set above.
        initModeSpinner();
        return rootView;
    }

    /**
     * 显示时间相关的行
     */
    public final void showTimeRows() {
        // Timing mode also shows the brightness control, so the duty is restored along with the
        // time rows.
        lightSeekBar.setProgress(fishEyeConfig.getDuty());
        showControlLayout.setVisibility(View.VISIBLE);
        openTimeRow.setVisibility(View.VISIBLE);
        closeTimeRow.setVisibility(View.VISIBLE);
        timingSwitchRow.setVisibility(View.VISIBLE);
    }
}
