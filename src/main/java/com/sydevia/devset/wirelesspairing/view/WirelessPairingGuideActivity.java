/*
 * Walks the user through three guide steps before wireless pairing, then opens
 * WirelessPairingActivity. The current step is not stored in a field; it is read from which of the
 * three layouts (rlDlgAddDevWifi1, rlDlgAddDevWifi2, rlTriggerBaseStationConfig) is visible.
 * onViewClick moves forward one step, and goBack (used by both the title's left button and the
 * back key) moves back one. On the last step, either Next or a tap on the guide image starts
 * pairing and closes this screen. onResume colours a leading phrase and a bracketed phrase in two
 * tip texts with the theme colour.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.errors.BaseActivity2;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import db.DevConfigStore;
import com.bumptech.glide.Glide;
import permission.DeviceInfo;

public class WirelessPairingGuideActivity extends BaseActivity2 {
    public RelativeLayout rlDlgAddDevWifi1;
    public RelativeLayout rlDlgAddDevWifi2;
    public RelativeLayout rlTriggerBaseStationConfig;
    public XTitleBar remindTitle;
    public ImageView ivAddDevByWifi1;
    public ImageView ivAddDevByWifi2;
    public ImageView ivStartPairingGuide;
    public Button btnNext;

    /**
     * The three guide images are loaded through Glide rather than set directly on the views. Both
     * the Next button and the last guide image route their clicks to onViewClick.
     */
    public final void initView() {
        remindTitle = findViewById(R.id.remind_title);
        rlDlgAddDevWifi1 = findViewById(R.id.rl_dlg_add_dev_wifi_1);
        rlDlgAddDevWifi2 = findViewById(R.id.rl_dlg_add_dev_wifi_2);
        rlTriggerBaseStationConfig = findViewById(R.id.rl_trigger_base_station_config);

        ivAddDevByWifi1 = findViewById(R.id.iv_add_dev_by_wifi_1);
        ivAddDevByWifi2 = findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        ivStartPairingGuide = findViewById(R.id.iv_start_pairing_guide);
        ivStartPairingGuide.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        remindTitle.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                goBack();
            }
        });

        Glide.with(this).load(R.drawable.start_pairing_tips_1).into(ivAddDevByWifi1);
        Glide.with(this).load(R.drawable.start_pairing_tips_2).into(ivAddDevByWifi2);
        Glide.with(this).load(R.drawable.start_pairing_tips_3).into(ivStartPairingGuide);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_next) {
            // The branches test visibility in step order: step 1 to step 2, step 2 to step 3, then
            // the last step launches pairing. Reordering them would skip steps.
            if (rlDlgAddDevWifi1.getVisibility() == View.VISIBLE && rlDlgAddDevWifi2.getVisibility() == View.GONE) {
                rlDlgAddDevWifi1.setVisibility(View.GONE);
                rlDlgAddDevWifi2.setVisibility(View.VISIBLE);
                rlTriggerBaseStationConfig.setVisibility(View.GONE);
                remindTitle.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            } else if (rlDlgAddDevWifi1.getVisibility() == View.GONE && rlDlgAddDevWifi2.getVisibility() == View.VISIBLE) {
                rlDlgAddDevWifi1.setVisibility(View.GONE);
                rlDlgAddDevWifi2.setVisibility(View.GONE);
                rlTriggerBaseStationConfig.setVisibility(View.VISIBLE);
                remindTitle.setTitleText(FunSDK.TS("TR_Trigger_Base_Station_Config_Net"));
            } else if (rlTriggerBaseStationConfig.getVisibility() == View.VISIBLE) {
                // The guide is finished after starting the pairing page, so going back from
                // pairing does not return here. The transition is overridden right after finish so
                // it uses these animations.
                startPageWithDevId(WirelessPairingActivity.class);
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        } else if (id == R.id.iv_start_pairing_guide) {
            // Tapping the guide image acts like Next, but only on the last step; on earlier steps
            // the tap does nothing.
            if (rlTriggerBaseStationConfig.getVisibility() == View.VISIBLE) {
                startPageWithDevId(WirelessPairingActivity.class);
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * On step 1 the screen closes. On later steps it shows the previous layout and restores that
     * step's title and left button.
     */
    public final void goBack() {
        //WIFI配网的步骤1
        if (rlDlgAddDevWifi1.getVisibility() == View.VISIBLE && rlDlgAddDevWifi2.getVisibility() == View.GONE) {
            finish();
        }
        //Wifi配网的步骤2
        else if (rlDlgAddDevWifi2.getVisibility() == View.VISIBLE && rlDlgAddDevWifi1.getVisibility() == View.GONE) {
            rlDlgAddDevWifi1.setVisibility(View.VISIBLE);
            rlDlgAddDevWifi2.setVisibility(View.GONE);
            rlTriggerBaseStationConfig.setVisibility(View.GONE);
            remindTitle.setLeftBtnValue(0);
            remindTitle.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
        } else if (rlTriggerBaseStationConfig.getVisibility() == View.VISIBLE) {
            rlDlgAddDevWifi1.setVisibility(View.GONE);
            rlDlgAddDevWifi2.setVisibility(View.VISIBLE);
            rlTriggerBaseStationConfig.setVisibility(View.GONE);
            remindTitle.setLeftBtnValue(0);
            remindTitle.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.wireless_pairing_guide);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to goBack, so it steps back through the guide
        // instead of always leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Colours the text up to and including the first comma, trying the full-width comma first
        // and then the ASCII one. For example, "abc，def" gives strList[0] = "abc" and end = 4, so
        // "abc，" is coloured. With no comma, end stays 0 and the span is empty.
        TextView tvContent = (TextView) findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String allList = tvContent.getText().toString();
        String[] strList = allList.split("，");
        int end = 0;
        if (strList.length > 1) {
            end = strList[0].length() + 1;
        }
        if (end == 0) {
            strList = allList.split(",");
            if (strList.length > 1) {
                end = strList[0].length() + 1;
            }
        }
        android.text.SpannableStringBuilder style = new android.text.SpannableStringBuilder(tvContent.getText());
        style.setSpan(new android.text.style.ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(style);

        tvContent = (TextView) findViewById(R.id.tv_start_pairing_tips_1);
        allList = tvContent.getText().toString();
        int start = 0;
        end = 0;
        // Uses the first open and first close bracket, full-width first, and the span includes the
        // closing bracket. For example, "Press (SET)" gives start 6 and end 10, so the span runs
        // from 6 to 11. start > 0 skips text whose bracket is at index 0.
        if (allList.contains("（") && allList.contains("）")) {
            start = allList.indexOf("（");
            end = allList.indexOf("）");
        } else if (allList.contains("(") && allList.contains(")")) {
            start = allList.indexOf("(");
            end = allList.indexOf(")");
        }
        if (start > 0 && end > start) {
            style = new SpannableStringBuilder(allList);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(style);
        }

    }


    /**
     * The remaining overrides do nothing or return fixed values: no view model, no always-alive
     * status checker and no device wake-up.
     */
    @Override
    public void onChannelState(String option, int value, int text, boolean isChecked) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionResult(boolean goSettings, DeviceInfo deviceInfo) {

    }

    @Override
    public DevConfigStore createViewModel() {
        return null;
    }

    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return false;
    }

    @Override
    public boolean needWakeupDevice() {
        return false;
    }
}
