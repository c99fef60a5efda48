/*
 * Builds a settings panel for a device's white light and its day/night color mode. It reads both
 * configurations from the device and writes each change straight back. Showing the panel requests
 * Camera.WhiteLight, and that result fills the mode, timing and intelligent controls. It then
 * chains a Camera.Param request, whose result fills the color control and marks the settings
 * loaded. Once data is loaded, each spinner listener edits the shared whiteLight or cameraParam
 * object and sends it back. The time rows open a picker whose answer returns through onTimeSet,
 * and OnFunSDKResult hides the progress shown while requests run.
 */
package app.whitelight;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;

import common.DeviceUtils;
import ui.selectlist.SelectListAdapter;
import bytes.ByteUtils;

public class WhiteLightSettingView extends BasePanel implements View.OnClickListener{

    /**
     * Mode row; its spinner chooses the work mode, and it also owns the collapse state of the
     * timing and intelligent sub-layouts.
     */
    public ListSelectItem switchItem;
    public ExtraSpinner modeSpinner;
    public TextView openTimeText;
    public TextView closeTimeText;
    public LinearLayout timeSettingLayout;
    public LinearLayout intelligentLayout;

    public ListSelectItem durationItem;
    /**
     * Options are indexes 0–5; the seconds value is parsed back out of durationNames, not taken
     * from the spinner data.
     */
    public ExtraSpinner<Integer> durationSpinner;
    public String[] durationNames;
    public ListSelectItem sensitivityItem;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public String[] sensitivityNames;
    public ListSelectItem colorItem;
    public ExtraSpinner<Integer> colorSpinner;
    public String[] modeNames;

    /**
     * Set only when a Camera.WhiteLight result parses; listeners check it for null before editing
     * it.
     */
    public WhiteLight whiteLight;
    /**
     * Set from a parsed Camera.Param result and re-sent whole when the color spinner changes
     * DayNightColor.
     */
    public CameraParamBean cameraParam;

    /**
     * devId must be assigned before createView, because initModeSpinner and initColorSpinner query
     * per-device options with it.
     */
    public WhiteLightSettingView(Context context, String devId) {
        initBase(context);
        this.devId = devId;
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),null);
    }

    /**
     * Inflates the layout and caches its views, then builds the four spinners. They must be built
     * after the item views are found, since each takes its ExtraSpinner from its item.
     */
    public View createView(LayoutInflater inflater,ViewGroup container){
        contentView = inflater.inflate(R.layout.white_light, null);
        switchItem = contentView.findViewById(R.id.lsi_white_light_switch);
        openTimeText = contentView.findViewById(R.id.open_setting_text_white_light);
        contentView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        contentView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = contentView.findViewById(R.id.close_setting_text_white_light);
        timeSettingLayout = contentView.findViewById(R.id.time_setting);

        intelligentLayout = contentView.findViewById(R.id.intelligent_model_setting);
        durationItem = contentView.findViewById(R.id.lsi_intelligent_duration);
        sensitivityItem = contentView.findViewById(R.id.lsi_intelligent_sensitivity);
        colorItem = contentView.findViewById(R.id.lsi_expert_color_white_light);
        BaseActivity.translateViews((ViewGroup) contentView);

        initModeSpinner();
        initDurationSpinner();
        initSensitivitySpinner();
        initColorSpinner();
        return contentView;
    }

    /**
     * Fills the mode spinner and wires the handler that turns a chosen mode into a WorkMode string
     * and saves it at once.
     */
    public final void initModeSpinner(){
        //工作模式
        modeSpinner = switchItem.getExtraSpinner();

        // A positive GetPellaNia value for this key gives a three-entry list without the Auto and
        // Intelligent entries. The data values stay 1–3, so the shared switch below handles them
        // the same way, and cases 0 and 4 cannot arrive.
        if (FunSDK.GetPellaNia(devId, "OtherFunction/NotSupportAutoAndIntelligent") > 0) {
            modeNames = new String[]{FunSDK.TS("TR_Turn_light_on"),
                    FunSDK.TS("TR_Turn_light_off"),
                    FunSDK.TS("timing")};
            modeSpinner.initDataAt(modeNames,
                    new Integer[]{1, 2, 3},
                    R.layout.xm_ui_item_extraspinner_cz);
        } else {
            modeNames = new String[]{FunSDK.TS("Auto_model"),
                    FunSDK.TS("TR_Turn_light_on"),
                    FunSDK.TS("TR_Turn_light_off"),
                    FunSDK.TS("timing"),
                    FunSDK.TS("Intelligent_Vigilance")};
            modeSpinner.initDataAt(modeNames,
                    new Integer[]{0, 1, 2, 3, 4},
                    R.layout.xm_ui_item_extraspinner_cz);
        }
        switchItem.setTip(DeviceUtils.buildTip(modeNames));

        // Clicking the row toggles the dropdown open or closed against contentView.
        switchItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchItem.refreshCollapseStateWithView(contentView);
            }
        });

        // The switch works on the data value, not the position, so the same cases serve both
        // lists.
        modeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String showName, Integer data) {
                // Before the first load whiteLight is null, so a selection only updates the row
                // label and nothing is saved.
                if (whiteLight != null) {
                    switch (data) {
                        case 0:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            switchItem.removeHiddenState(intelligentLayout);
                            switchItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Auto");
                            saveWhiteLight();
                            break;
                        case 1:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            switchItem.removeHiddenState(intelligentLayout);
                            switchItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("KeepOpen");
                            saveWhiteLight();
                            break;
                        case 2:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentLayout.setVisibility(View.GONE);
                            switchItem.removeHiddenState(intelligentLayout);
                            switchItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Close");
                            saveWhiteLight();
                            break;
                        // Timing shows the period already stored in whiteLight, and only the mode
                        // is changed here. New times are saved later through onTimeSet.
                        case 3:
                            String openTime = TimeFormat.formatTime(whiteLight.getWorkPeriod().getSHour(), whiteLight.getWorkPeriod().getSMinute());
                            String closeTime = TimeFormat.formatTime(whiteLight.getWorkPeriod().getEHour(), whiteLight.getWorkPeriod().getEMinute());
                            openTimeText.setText(openTime);
                            closeTimeText.setText(closeTime);

                            whiteLight.setWorkMode("Timing");
                            timeSettingLayout.setVisibility(View.VISIBLE);
                            intelligentLayout.setVisibility(View.GONE);
                            switchItem.removeHiddenState(intelligentLayout);
                            saveWhiteLight();
                            break;
                        // Intelligent mode is applied only when the light has a MoveTrigLight
                        // block. Without one, nothing is set or saved, but the label still changes
                        // below.
                        case 4:
                            if (whiteLight.getMoveTrigLight() != null) {
                                whiteLight.setWorkMode("Intelligent");
                                intelligentLayout.setVisibility(View.VISIBLE);
                                timeSettingLayout.setVisibility(View.GONE);
                                switchItem.removeHiddenState(timeSettingLayout);
                                int level = whiteLight.getMoveTrigLight().getLevel();
                                int duration = whiteLight.getMoveTrigLight().getDuration();
                                // Reverses the level encoding used by the sensitivity listener:
                                // level = 2·position+1. For example, level 3 gives (3−1)/2 = 1
                                // (Middle), and an even level 4 also gives 1 through integer
                                // division.
                                sensitivitySpinner.setValue((level - 1) / 2);
                                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                                // Finds the entry whose number matches the stored duration. For
                                // example, "30s" minus its last character parses to 30. A duration
                                // with no matching entry, such as 45, leaves the spinner
                                // unchanged.
                                for (int i = 0; i < durationNames.length; i++) {
                                    if (Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1)) == duration) {
                                        durationSpinner.setValue(i);
                                        durationItem.setRightText(durationSpinner.getSelectedName());
                                    }
                                }
                                saveWhiteLight();
                            }
                            break;
                    }
                }
                // Runs for every selection, even when whiteLight is still null, and collapses the
                // dropdown afterwards.
                switchItem.setRightText(showName);
                switchItem.setCollapsedWithView(true,contentView);
            }
        });
    }

    /**
     * Offers fixed durations; each name must end in exactly one unit character, because the code
     * strips the last character and parses the rest as an integer.
     */
    public final void initDurationSpinner(){
        //持续时间项
        durationNames = new String[]{"5s", "10s", "30s", "60s", "90s", "120s",};
        durationSpinner = durationItem.getExtraSpinner();
        durationSpinner.initDataAt(durationNames,
                new Integer[]{0, 1, 2, 3, 4, 5},
                R.layout.xm_ui_item_extraspinner_cz);
        durationItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                durationItem.refreshCollapseStateWithView(contentView);
            }
        });
        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String showName, Object data) {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null){
                    // Uses position to index durationNames. For example, position 3 is "60s",
                    // which is stored as a duration of 60.
                    whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationNames[position].substring(0,durationNames[position].length() - 1)));
                    saveWhiteLight();
                }else {
                    Toast.makeText(context.getApplicationContext(),"当前灯泡不支持该模式",Toast.LENGTH_SHORT).show();
                }
                durationItem.setRightText(showName);
                durationItem.setCollapsedWithView(true,contentView);
            }
        });
    }

    /**
     * Offers three sensitivity levels that map to odd device levels 1, 3 and 5.
     */
    public final void initSensitivitySpinner(){
        //灵敏度
        sensitivityNames = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(sensitivityNames,
                new Integer[]{0, 1, 2},
                R.layout.xm_ui_item_extraspinner_cz);
        sensitivityItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.refreshCollapseStateWithView(contentView);
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String showName, Object data) {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null){
                    // Position 0/1/2 becomes level 1/3/5; the Intelligent branches reverse this
                    // with (level−1)/2.
                    whiteLight.getMoveTrigLight().setLevel(2 * position + 1);
                    saveWhiteLight();
                }else {
                    Toast.makeText(context.getApplicationContext(),"当前灯泡不支持该模式",Toast.LENGTH_SHORT).show();
                }
                sensitivityItem.setRightText(showName);
                sensitivityItem.setCollapsedWithView(true,contentView);
            }
        });
    }

    /**
     * Fills the color spinner, which changes DayNightColor inside Camera.Param rather than inside
     * the white-light config.
     */
    public final void initColorSpinner(){
        colorSpinner = colorItem.getExtraSpinner();
        // This option is checked for exactly 1, unlike the mode option above, which accepts any
        // positive value.
        if (FunSDK.GetPellaNia(devId, "OtherFunction/SupportSoftPhotosensitive") == 1) {
            colorSpinner.initDataAt(new String[]{FunSDK.TS("Auto_Color"),
                            FunSDK.TS("Setting_Color"),
                            FunSDK.TS("Setting_White_Black"),
                            FunSDK.TS("WhiteLamp_Auto"),
                            FunSDK.TS("IrLamp_Auto")},
                    new Integer[]{0, 1, 2, 4, 5},
                    R.layout.xm_ui_item_extraspinner_cz);

        } else {
            colorSpinner.initDataAt(new String[]{FunSDK.TS("Auto_Color"),
                            FunSDK.TS("Setting_Color"),
                            FunSDK.TS("Setting_White_Black")},
                    new Integer[]{0, 1, 2},
                    R.layout.xm_ui_item_extraspinner_cz);
        }

        colorSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String showName, Integer data) {
                // Without a loaded cameraParam there is nothing whole to send, so the user gets a
                // data-exception toast instead.
                if (cameraParam != null){
                    progressCallback.showProgress(); // 设置中
                    // The chosen data value is turned into a hex string by ByteUtils and sent back
                    // in the full Camera.Param object.
                    cameraParam.DayNightColor = ByteUtils.toHexString(data);
                    FunSDK.DevSetConfigByJson(userId, devId, "Camera.Param",
                            HandleConfigData.getSendData(HandleConfigData
                                            .getFullName("Camera.Param", 0),
                                    "0x01", cameraParam),
                            0, 8000, 0);
                }else {
                    Toast.makeText(context.getApplicationContext(),
                            FunSDK.TS("Data_exception"),
                            Toast.LENGTH_SHORT).show();
                }
                colorItem.setRightText(showName);
                colorItem.setCollapsedWithView(true, contentView);
            }
        });

        colorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorItem.refreshCollapseStateWithView(contentView);
            }
        });
    }


    /**
     * Handles device replies. Message 5128 carries a config named in msgContent.str, and message
     * 5129 only ends the progress display. The return value is always 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The base class sees every message first.
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what){
            case 5128:{
                // The first stage of loading parses the white-light config and mirrors it into the
                // controls.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        // When parsing fails or the payload is empty, the chain stops here, so
                        // progress is hidden and Camera.Param is never requested.
                        if (dataParser.getDataObj(
                                ByteUtils.bytesToString(msgContent.pData),
                                WhiteLight.class)) {
                            whiteLight = (WhiteLight) dataParser.getObj();
                            if (whiteLight != null) {
                                // Maps the WorkMode string to the same spinner values the mode
                                // listener writes. Intelligent is applied only when MoveTrigLight
                                // exists; otherwise no branch matches and the spinner is left as
                                // it was.
                                if (whiteLight.getWorkMode().equals("Auto")) {
                                    modeSpinner.setValue(0);
                                    switchItem.setRightText(modeSpinner.getSelectedName());
                                } else if (whiteLight.getWorkMode().equals("KeepOpen")) {
                                    modeSpinner.setValue(1);
                                    switchItem.setRightText(modeSpinner.getSelectedName());
                                } else if (whiteLight.getWorkMode().equals("Timing")) {
                                    modeSpinner.setValue(3);
                                    switchItem.setRightText(modeSpinner.getSelectedName());
                                    timeSettingLayout.setVisibility(View.VISIBLE);
                                    String openTime = TimeFormat.formatTime(whiteLight.getWorkPeriod().getSHour(), whiteLight.getWorkPeriod().getSMinute());
                                    String closeTime = TimeFormat.formatTime(whiteLight.getWorkPeriod().getEHour(), whiteLight.getWorkPeriod().getEMinute());
                                    openTimeText.setText(openTime);
                                    closeTimeText.setText(closeTime);
                                } else if (whiteLight.getWorkMode().equals("Close")) {
                                    modeSpinner.setValue(2);
                                    switchItem.setRightText(modeSpinner.getSelectedName());
                                } else if (whiteLight.getWorkMode().equals("Intelligent") && whiteLight.getMoveTrigLight() != null) {
                                    modeSpinner.setValue(4);
                                    switchItem.setRightText(modeSpinner.getSelectedName());
                                    intelligentLayout.setVisibility(View.VISIBLE);
                                    int level = whiteLight.getMoveTrigLight().getLevel();
                                    int duration = whiteLight.getMoveTrigLight().getDuration();
                                    sensitivitySpinner.setValue((level - 1) / 2);
                                    sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                                    for (int i = 0; i < durationNames.length; i++) {
                                        if (Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1)) == duration) {
                                            durationSpinner.setValue(i);
                                            durationItem.setRightText(durationSpinner.getSelectedName());
                                        }
                                    }
                                }
                                // Chains the second stage. Progress stays visible until the
                                // Camera.Param reply hides it.
                                FunSDK.DevGetConfigByJson(userId, devId, "Camera.Param", 1024, 0, 8000, 0);
                            }else {
                                Toast.makeText(context.getApplicationContext(),
                                        FunSDK.TS("Data_exception"),
                                        Toast.LENGTH_SHORT).show();
                                if (progressCallback != null){
                                    progressCallback.hideProgress();
                                }
                            }
                        } else if (progressCallback != null) {
                            progressCallback.hideProgress();
                        }
                    } else {
                        if (progressCallback != null){
                            progressCallback.hideProgress();
                        }
                    }
                }else if ("Camera.Param".equals(msgContent.str)){
                    // A missing or empty payload ends loading with progress hidden and
                    // settingsLoaded still false.
                    if (msgContent.pData == null || msgContent.pData.length <= 0) {
                        if (progressCallback != null){
                            progressCallback.hideProgress();
                        }
                        return 0;
                    }
                    if (dataParser.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            CameraParamBean.class)) {
                        cameraParam = (CameraParamBean) dataParser.getObj();
                        if (cameraParam != null) {
                            // Drops the first two characters of DayNightColor and parses the rest
                            // as hexadecimal. For example, a remainder of "04" yields 4.
                            String colorStr = cameraParam.DayNightColor.substring(2);
                            int color = Integer.parseInt(colorStr, 16);
                            colorSpinner.setValue(color);
                            colorItem.setRightText(colorSpinner.getSelectedName());
                            // Set only here, after both configs are parsed, so a failed load is
                            // retried the next time the panel is shown.
                            settingsLoaded = true;
                        }
                    }
                    // Hides progress whether or not parsing succeeded.
                    if (progressCallback != null){
                        progressCallback.hideProgress();
                    }
                }
                break;
            }
            case 5129:{
                if (progressCallback != null){
                    progressCallback.hideProgress();
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Collapses any open dropdown; it skips items not yet created by createView.
     */
    @Override
    public void closeDropDowns() {
        if (switchItem != null && switchItem.isLeftImageVisible()) {
            switchItem.setCollapsed(true);
        }
        if (durationItem != null && durationItem.isLeftImageVisible()) {
            durationItem.setCollapsed(true);
        }
        if (sensitivityItem != null && sensitivityItem.isLeftImageVisible()) {
            sensitivityItem.setCollapsed(true);
        }
        if (colorItem != null && colorItem.isLeftImageVisible()) {
            colorItem.setCollapsed(true);
        }
    }

    /**
     * Runs the base save and then sends the whole current whiteLight object as Camera.WhiteLight.
     */
    @Override
    public void saveWhiteLight() {
        super.saveWhiteLight();
        FunSDK.DevSetConfigByJson(userId, devId, "Camera.WhiteLight",
                HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight),-1,8000,0);
    }

    /**
     * Receives the picker's result. It rejects a time that StringUtils.contrast matches with the
     * other time shown, and otherwise updates the text, the work period and the device. It returns
     * true on every path.
     */
    @Override
    public boolean onTimeSet(int hour, int minute, boolean isOpenTime) {
        if (isOpenTime) {
            // Builds the same hour:minute text layout that onClick later parses by position.
            String openTime = TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute);
            String closeTime = closeTimeText.getText().toString().trim();
            // A rejected time only shows a toast; the label and whiteLight keep their old values,
            // and nothing is sent.
            if (StringUtils.contrast(openTime,closeTime)){
                Toast.makeText(context,FunSDK.TS("TR_Open_Time_Not_Equal_Close_Time"), Toast.LENGTH_LONG).show();
                return true;
            }
            openTimeText.setText(openTime);
            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minute);
            saveWhiteLight();
        } else {
            String closeTime = TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute);
            String openTime = openTimeText.getText().toString().trim();
            if (StringUtils.contrast(closeTime,openTime)){
                Toast.makeText(context,FunSDK.TS("TR_Open_Time_Not_Equal_Close_Time"), Toast.LENGTH_LONG).show();
                return true;
            }
            closeTimeText.setText(closeTime);
            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minute);
            saveWhiteLight();
        }
        return true;
    }

    /**
     * Starts loading only while settings are not yet loaded, so reopening the panel after a full
     * load sends no requests.
     */
    @Override
    public void onSettingShown(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        if (!settingsLoaded){
            if (progressCallback != null){
                progressCallback.showProgress();
            }
            FunSDK.DevGetConfigByJson(userId, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }
        super.onSettingShown(parent, layoutParams);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    /**
     * Opens the time picker preset from the visible text. The text must hold two hour digits at
     * index 0–1 and the minutes from index 3 on, the layout onTimeSet and the Timing branches
     * write.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_open_time_rl_white_light:
                String openTime = openTimeText.getText().toString().trim();
                timePickerHost.showTimePicker(Integer.parseInt(openTime.substring(0, 2)), Integer.parseInt(openTime.substring(3)), true);
                break;
            case R.id.setting_close_time_rl_white_light:
                String closeTime = closeTimeText.getText().toString().trim();
                timePickerHost.showTimePicker(Integer.parseInt(closeTime.substring(0, 2)), Integer.parseInt(closeTime.substring(3)), false);
                break;
        }
    }
}
