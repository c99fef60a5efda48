/*
 * Shows a device's battery level and charging state and lets the user switch between two recording
 * modes. initViews binds the views, then creates the presenter and the battery model, then fetches
 * the current mode. Battery reports come through batteryLevelListener and the mode comes through
 * onWorkModeLoaded. The loading dialog closes only once both have arrived, whichever is last. Row
 * clicks reach presenter.changeMode through onPageEvent. The modeSelected flag tells showError
 * whether a failure came from loading the screen or from a mode change.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;
import app.util.ToastUtils;
import app.workmode.WorkModeController;
import app.workmode.WorkModePresenter;
import app.workmode.WorkModeView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;

public class BatteryWorkModeActivity extends BaseActivity implements WorkModeView{
    public RelativeLayout liveModeLayout;
    public RelativeLayout alarmModeLayout;
    public ImageView alarmModeSelect;
    public ImageView liveModeSelect;
    public TextView chargingView;
    public TextView normalModeTipView;
    public XTitleBar titleBar;
    public TextView remainingLabel;
    public TextView batteryPercentView;
    public WorkModeController presenter;
    public IDRModel model;
    //用于标记是否处于点击状态
    public boolean  modeSelected= false;

    public boolean batteryInfoReady = false;
    public boolean workModeReady = false;

    public IdrDevBatteryManager.OnBatteryLevelListener batteryLevelListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        @Override
        public void onBatteryLevel(int isSupport, int chargeStatus, int alarmStatus, int batteryLevel) {
            // A chargeStatus of 1 is read as charging, and any other value hides the charging
            // label.
            boolean isCharging = chargeStatus == 1;
            chargingView.setVisibility(isCharging?View.VISIBLE:View.GONE);
            batteryPercentView.setVisibility(View.VISIBLE);
            batteryPercentView.setText( batteryLevel+"%");
            String batRemaining =FunSDK.TS("TR_Battery_Remaining")+":"+batteryLevel+"%";
            Spannable sp = new SpannableString(batRemaining);
            sp.setSpan(new ForegroundColorSpan(BatteryWorkModeActivity.this.getApplicationContext().getResources().getColor(R.color.theme_color)),
                    batRemaining.indexOf(":") + 1, batRemaining.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Both flags are checked here and in onWorkModeLoaded, so whichever result arrives
            // second closes the loading dialog.
            batteryInfoReady = true;
            if (batteryInfoReady && workModeReady){
                dismissLoading();
            }
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_battery_work_mode);
        // The views must be bound before initPresenter, because the battery and mode callbacks
        // write straight into these view fields.
        findViews();
        initPresenter();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the IDRModel made in initPresenter, which the battery listener was registered on.
        model.clear();
    }

    public final void initPresenter() {
        presenter = new WorkModePresenter(getDevId(), getChannelNumber(), this);
        model = new IDRModel(this, 21, getDevId());
        // Registers the listener, so each battery report runs onBatteryLevel above.
        model.reReceiveBatteryInfo(batteryLevelListener);

        presenter.release();
        presenter.fetchWorkMode();
    }

    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The activity itself is the click listener, and onPageEvent matches these two row ids.
        liveModeLayout.setOnClickListener(this);
        alarmModeLayout.setOnClickListener(this);
    }

    @Override
    public void onWorkModeLoaded(WorkModeBean workModeBean) {
        // The flag is set even for a null bean, so loading still ends; a null bean only leaves the
        // icons and tip unchanged.
        workModeReady = true;
        if (workModeBean != null) {
            updateModeSelection(workModeBean.getModeType());
            int power = workModeBean.getPowerThreshold();
            setPowerThresholdTip(FunSDK.TS("TR_SmartPowerTips"), power);
        }
        if (workModeReady && batteryInfoReady) {
            dismissLoading();
        }
    }

    @Override
    public void onPageEvent(int viewId) {
        // Live recording sends mode 1 and alarm recording sends 0, the same values
        // updateModeSelection reads. modeSelected is set before the request, so a later failure is
        // treated as a failed change.
        if (viewId == R.id.rl_live_recording_mode) {
            modeSelected = true;
            presenter.changeMode(1);
        } else if (viewId == R.id.rl_alarm_recording_mode) {
            modeSelected = true;
            presenter.changeMode(0);
        }
    }

    public final void findViews(){
        titleBar = findViewById(R.id.battery_working_mode_title);
        remainingLabel = findViewById(R.id.tv_battery_remaining);
        // Only the label and colon are set here, and the percentage goes into its own view when
        // the battery report arrives.
        remainingLabel.setText(FunSDK.TS("TR_Battery_Remaining")+":");
        batteryPercentView = findViewById(R.id.tv_battery_percent);
        chargingView = findViewById(R.id.tv_charging);
        normalModeTipView = findViewById(R.id.tv_normal_working_mode_tip);
        liveModeLayout = findViewById(R.id.rl_live_recording_mode);
        alarmModeLayout = findViewById(R.id.rl_alarm_recording_mode);
        alarmModeSelect = findViewById(R.id.iv_alarm_mode_select);
        liveModeSelect = findViewById(R.id.iv_live_mode_select);
    }

    /**
     * @param text SDK 配置的文本内容
     * @param powerThreshold 智能电源阀值
     */
    public final void setPowerThresholdTip(String text, int powerThreshold) {
        // The first literal "30%" in the translated text is replaced by the real threshold, which
        // is then coloured. For example, with a threshold of 20, "below 30% power" becomes "below
        // 20% power" and "20%" is tinted. A text without "30%" is shown as it is.
        String[] splitText = text.split("30%", 2);
        // The split limit of 2 cuts only at the first "30%". Fewer than two parts means the marker
        // is absent. A text ending in "30%" still gives two parts, the second empty.
        if (splitText.length < 2) {
            normalModeTipView.setText(text);
            return;
        }
        String value = String.valueOf(powerThreshold) + "%";
        Spannable sp = new SpannableString(splitText[0]+value+splitText[1] );
        // The tint runs from the end of the prefix over the new value. With prefix "Below " and
        // threshold 20, it covers indices 6 to 9, the text "20%".
        sp.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.theme_color)),
                splitText[0].length() , splitText[0].length() + value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        normalModeTipView.setText(sp);
    }

    public final void updateModeSelection(int mode) {
        // Only 1 marks live mode, and every other value, 0 included, marks alarm mode.
        if (mode == 1) {
            liveModeSelect.setImageResource(R.drawable.correct_sel);
            alarmModeSelect.setImageResource(R.drawable.correct_nor);
        } else {
            liveModeSelect.setImageResource(R.drawable.correct_nor);
            alarmModeSelect.setImageResource(R.drawable.correct_sel);
        }
    }

    /**
     * The presenter is made in initViews, once the device and channel are known.
     */
    @Override
    public WorkModeController createPresenter() {
        // Returns the field, which stays null until initPresenter has run.
        return presenter;
    }

    @Override
    public void dismissLoading() {
        getHelper().dismiss();
    }

    @Override
    public void showError(Message msg, MsgContent ex, String message) {
        // Before any row is clicked, every error is taken as a failed load, and the screen closes
        // after a toast. workModeReady is set so the loading checks see the mode step as done.
        if (!modeSelected){
            workModeReady = true;
            Toast.makeText(this,FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        }else{
            // After a click, code -70184 gets the charging tip, and any other code goes to
            // ErrorManager with the message's what, arg1 and the error text.
            if (msg.arg1 == -70184) {
                ToastUtils.showToast(this, FunSDK.TS("TR_Charging_Tips"), Toast.LENGTH_LONG);
            }else {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            }
        }
    }

    @Override
    public void showLoading(boolean show, String msg) {

        // Neither argument is read. Every call shows the helper dialog and lets the user cancel
        // it.
        getHelper().show();
        getHelper().setCancelable(true);
    }
}
