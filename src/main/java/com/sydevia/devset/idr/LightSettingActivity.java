/*
 * Shows a device's light settings (status LED, voice tip, light type, day/night sensitivity and
 * breathing lamp) and writes changes back to the device. queryConfigs asks FunSDK for up to four
 * named JSON configurations. Each reply comes back through OnFunSDKResult with code 5128, where it
 * is parsed into a bean field and its row is made visible. Rows stay hidden until their data
 * arrives, and the empty view is hidden once any row is shown. Any toggle or selection calls
 * saveSettings, which resends every bean that was loaded, not only the one that changed. The two
 * counters let the progress helper close when the last reply arrives.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import ui.selectlist.SelectListAdapter;
import bytes.ByteUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightSettingActivity extends BaseActivity {
    public ListSelectItem openLampItem;
    public ListSelectItem openVoiceItem;
    public ListSelectItem lightItem; // 灯光类型
    public ExtraSpinner<Integer> typeSpinner;
    public ListSelectItem sensibilityItem; // 灵敏度
    public ListSelectItem breathLampItem; //呼吸灯
    public SeekBar dncSeekBar;

    /**
     * Each bean stays null until its read succeeds. sendSettings writes only non-null beans, so a
     * failed or skipped read means that configuration is never written back.
     */
    public FbExtraStateCtrlBean fbExtraState; //开关灯/开关声音
    public LP4GLedParameterBean ledParam; //灯光类型
    public CameraParamBean cameraParam; //灯光灵敏度
    public NotifyLightBean notifyLight; //消息提醒 - 开关呼吸灯

    /**
     * pendingGets counts outstanding reads and pendingSets outstanding writes. Both are created in
     * queryConfigs, so that must run before any save.
     */
    public AtomicInteger pendingGets;
    public AtomicInteger pendingSets;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LightSettingActivity.class));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_light);

        // The views must be bound before queryConfigs, because the replies it triggers write into
        // these rows.
        initViews();

        queryConfigs();
    }

    public final void initViews() {
        openLampItem = findViewById(R.id.set_open_lamp);
        openVoiceItem = findViewById(R.id.set_open_voice);
        lightItem = findViewById(R.id.lsi_light);
        sensibilityItem = findViewById(R.id.lsi_dev_image_sensibility);
        breathLampItem = findViewById(R.id.adv_breath_lamp);

        openLampItem.setOnClickListener(this);
        openVoiceItem.setOnClickListener(this);
        lightItem.setOnClickListener(this);
        breathLampItem.setOnClickListener(this);

        XTitleBar titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(() -> onLeftClick());
        titleBar.setRightTvClick(() -> onRightClick());
    }

    @Override
    public void onPageEvent(int viewId) {
        if (viewId == R.id.set_open_lamp) {
            // The local switch is flipped first because saveSettings reads the new state from the
            // row.
            openLampItem.setSwitchState(openLampItem.getSwitchState() == 1 ? 0 : 1);
            saveSettings();
        } else if (viewId == R.id.set_open_voice) {
            openVoiceItem.setSwitchState(openVoiceItem.getSwitchState() == 1 ? 0 : 1);
            saveSettings();
        } else if (viewId ==  R.id.lsi_light) {

        } else if (viewId == R.id.lsi_dev_image_sensibility) {

        } else if (viewId == R.id.adv_breath_lamp) {
            breathLampItem.setSwitchState(breathLampItem.getSwitchState() == 1 ? 0 : 1);
            saveSettings();
        }
    }

    public final void queryConfigs() {
        // The counters are recreated on every query, so a count left over from an earlier query is
        // dropped.
        pendingGets = new AtomicInteger();
        pendingSets = new AtomicInteger();
        pendingGets.set(0);

        // 开关灯,开关声音
        pendingGets.incrementAndGet();
        // The counter is raised before each request so that the matching reply's decrement
        // balances it.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);

        // The light-type config is requested only when the device reports this capability with a
        // value above zero; otherwise ledParam stays null and is never saved.
        int ability = FunSDK.GetPellaNia(getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch");
        if (ability > 0) { // 灯光类型
            pendingGets.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Dev.LP4GLedParameter", 1024, -1, 8000, 0);
        }

        // 灵敏度
        pendingGets.incrementAndGet();
        // Camera.Param is read for the current channel number, while the other configs pass -1.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", 1024, getChannelNumber(), 8000, 0);

        int useNotifyLight = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportNotifyLight");
        if (useNotifyLight > 0) { // 开关呼吸灯
            pendingGets.incrementAndGet();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Consumer.NotifyLight", 1024, -1, 8000, 0);
        }

        // FbExtraStateCtrl and Camera.Param are always requested, so the count is at least 2 here
        // and the helper is always shown.
        if (pendingGets.get() > 0) {
            getHelper().show();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: // 获取配置结果
                // The decrement happens before the error check, so failed replies also count
                // toward closing the helper.
                if (pendingGets.decrementAndGet() == 0) {
                    getHelper().dismiss();
                }

                if (msg.arg1 < 0) {
                    // A failed Camera.Param read is silent and only hides the sensitivity row by
                    // leaving cameraParam null. Any other failure closes the helper at once and
                    // reports the error.
                    if (!StringUtils.contrast(msgContent.str, "Camera.Param")) { // 灵敏度获取失败不报错
                        getHelper().dismiss();
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    if (StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {//  灯/声音
                        HandleConfigData<FbExtraStateCtrlBean> data = new HandleConfigData<>();
                        // The raw bytes are turned into a string and parsed into the bean. If
                        // parsing fails, the field keeps its previous value and no row is shown.
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), FbExtraStateCtrlBean.class)) {
                            if (data.getObj() instanceof FbExtraStateCtrlBean) {
                                fbExtraState = data.getObj();
                                applyFbExtraState();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) { // 灯光类型
                        HandleConfigData<LP4GLedParameterBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), LP4GLedParameterBean.class)) {
                            ledParam = data.getObj();
                            applyLedParam();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Camera.Param")) { // 灵敏度
                        HandleConfigData<CameraParamBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // Camera.Param may come back as a list; only the first element is
                            // used, and an empty list leaves cameraParam unchanged.
                            if (data.getObj() instanceof List) {
                                List<CameraParamBean> params = (List<CameraParamBean>) data.getObj();
                                if (params != null && params.size() > 0) {
                                    cameraParam = params.get(0);
                                }
                            } else {
                                cameraParam = data.getObj();
                            }

                            if (cameraParam != null) {
                                setupDncSeekBar();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")) { // 开关呼吸灯
                        HandleConfigData<NotifyLightBean> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), NotifyLightBean.class)) {
                            notifyLight = data.getObj();
                            // The breathing-lamp row appears only after a successful read, and its
                            // switch shows the enable flag (true → 1).
                            if (notifyLight != null) {
                                hideEmptyView();
                                breathLampItem.setVisibility(View.VISIBLE);
                                breathLampItem.setSwitchState(notifyLight.isEnable() ? 1 : 0);
                            }

                        }
                    }
                }
                break;
            case 5129: // 保存配置结果
                // A failed write closes the helper without decrementing pendingSets. The counter
                // therefore cannot reach zero for that batch and no success toast appears.
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                // Only these four names decrement pendingSets.
                if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")
                        || StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")
                        || StringUtils.contrast(msgContent.str, "Camera.Param")
                        || StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")) { // 呼吸灯
                    // The toast appears only on the last successful reply. For example, with three
                    // beans sent the counter starts at 3, and the third success brings it to 0.
                    if (pendingSets.decrementAndGet() == 0) {
                        getHelper().dismiss();
                        Toast.makeText(LightSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
        return 0;
    }

    /**
     * Both switches come from the same bean, but each is shown only when its own device capability
     * is above zero. The empty view is hidden only when one of them is shown.
     */
    public final void applyFbExtraState() {
        if (fbExtraState != null) {
            int ability = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportStatusLed");
            if (ability > 0) {//开关灯
                openLampItem.setVisibility(View.VISIBLE);
                openLampItem.setSwitchState(fbExtraState.getIson());
                hideEmptyView();
            } else {
                openLampItem.setVisibility(View.GONE);
            }

            int supportCloseVoiceTip = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportCloseVoiceTip");
            if (supportCloseVoiceTip > 0) {//开关声音
                openVoiceItem.setVisibility(View.VISIBLE);
                openVoiceItem.setSwitchState(fbExtraState.getPlayVoiceTip());
                hideEmptyView();
            } else {
                openVoiceItem.setVisibility(View.GONE);
            }
        }
    }

    public final void applyLedParam() {
        hideEmptyView();

        lightItem.setVisibility(View.VISIBLE);
        typeSpinner = lightItem.getExtraSpinner();
        if (typeSpinner != null) {
            String[] names = {FunSDK.TS("TR_BW_Vision"),
                    FunSDK.TS("TR_Spotlight_Vision")};
            // The values pair by index with the names, so value 1 is the first label and value 2
            // the second. setValue below selects the entry by the device's type.
            Integer[] values = {1, 2};
            typeSpinner.initDataAt(names, values,
                    R.layout.xm_ui_item_extraspinner_cz);

            lightItem.setOnClickListener(v -> onLightItemClick(v));

            typeSpinner.setValue(ledParam.getType());
            // The row text for type 1 uses a different label from the spinner's first name. Any
            // type other than 1 or 2 leaves the row text unchanged.
            if (ledParam.getType() == 1) {
                lightItem.setRightText(FunSDK.TS("TR_Infrared_Light"));
            } else if (ledParam.getType() == 2) {
                lightItem.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
            }

            typeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(int position, String name, Integer value) {
                    // Picking an entry updates the bean's type and then resends every loaded
                    // config, not just the LED one.
                    if (ledParam != null) {
                        ledParam.setType(value);
                    }
                    lightItem.setRightText(name);

                    saveSettings();
                }
            });
        }
    }

    public final void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    public final void setupDncSeekBar() {
        int supportDncThrChange = FunSDK.GetPellaNia(getDevId(),
                "OtherFunction/SupportDNChangeByImage");
        // The sensitivity row is shown only when the device supports day/night switching by image;
        // otherwise it is hidden even though cameraParam is still saved.
        if (0 < supportDncThrChange) {
            hideEmptyView();
            sensibilityItem.setVisibility(View.VISIBLE);
            dncSeekBar = sensibilityItem.getExtraSeekbar();
            dncSeekBar.setOnSeekBarChangeListener(LightSettingActivity.this);
            // Progress runs from 0 to 10, which maps to DncThr values from 50 down to 10 in steps
            // of 4.
            dncSeekBar.setMax(10);
            // Example: DncThr 30 gives (50-30)/4 = 5. Integer division drops remainders, so DncThr
            // 31 also shows 4 and would save back as 34.
            dncSeekBar.setProgress((50 - cameraParam.DncThr) / 4);

            dncSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (cameraParam != null) {
                        // This inverts the mapping when the user releases the bar, for example
                        // progress 5 → 50 - 20 = 30. Only then is the configuration saved.
                        cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                    }

                    saveSettings();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    // The row text follows the bar live while dragging, but nothing is sent until
                    // the touch ends.
                    sensibilityItem.setRightText(progress + "");
                }
            });

            sensibilityItem.setRightText("" + dncSeekBar.getProgress());
            sensibilityItem.setOnClickListener(this::onSensibilityClick);
        } else {
            sensibilityItem.setVisibility(View.GONE);
        }
    }

    private void onLightItemClick(View v) {
        lightItem.refreshCollapseState();

    }

    private void onSensibilityClick(View v) {
        sensibilityItem.refreshCollapseState();
    }

    public final void saveSettings() {
        sendSettings();
    }

    public final void sendSettings() {
        // The counter is reset before counting this batch. Each non-null bean below adds one and
        // sends one request.
        pendingSets.set(0);

        if (fbExtraState != null) {
            // FbExtraStateCtrl is sent only if at least one of its rows is visible. A hidden row's
            // field keeps the value read from the device.
            if (openLampItem.getVisibility() == View.VISIBLE || openVoiceItem.getVisibility() == View.VISIBLE) {
                pendingSets.incrementAndGet();
                if (openLampItem.getVisibility() == View.VISIBLE) {
                    fbExtraState.setIson(openLampItem.getRightValue());
                }
                if (openVoiceItem.getVisibility() == View.VISIBLE) {
                    fbExtraState.setPlayVoiceTip(openVoiceItem.getRightValue());
                }
                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "FbExtraStateCtrl", HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", fbExtraState), -1, 8000, 0);
            }
        }

        if (ledParam != null) {
            pendingSets.incrementAndGet();
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Dev.LP4GLedParameter", HandleConfigData.getSendData(appendChannelIndex("Dev.LP4GLedParameter", -1), "0x01", ledParam), -1, 8000, 0);
        }

        if (cameraParam != null) {
            pendingSets.incrementAndGet();
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.Param", HandleConfigData.getSendData(appendChannel("Camera.Param"), "0x01", cameraParam), getChannelNumber(), 8000, 0);
        }

        if (notifyLight != null) {
            pendingSets.incrementAndGet();
            // The enable flag is copied from the switch just before sending: state 1 means
            // enabled.
            notifyLight.setEnable(breathLampItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Consumer.NotifyLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight", -1), "0x01", notifyLight), -1, 8000, 0);
        }

        pendingSets.get();
    }

    private void onLeftClick() {
        // Back closes the screen only when no selector is expanded; otherwise this press just
        // collapses it.
        if (hasNoUnsavedChanges()) {
            finish();
        }
    }

    private void onRightClick() {
        // The title's right button resends all loaded configs, but only when no selector is
        // expanded.
        if (hasNoUnsavedChanges()) {
            sendSettings();
        }
    }

    // 若有展开的选择项则先收起
    public final boolean hasNoUnsavedChanges() {
        // The light selector is checked first. Only one expanded item is collapsed per call, and
        // false is returned so the caller stops there.
        if (lightItem.isLeftImageVisible()) {
            lightItem.setCollapsed(true);
            return false;
        }

        if (sensibilityItem.isLeftImageVisible()) {
            sensibilityItem.setCollapsed(true);
            return false;
        }

        return true;
    }
}
