/*
 * Keeps pan-tilt preferences for one device locally, with no request to the device. One speed
 * level out of three and two direction switches are read from PreferenceHelper, each under a key
 * with the device id appended. Every change writes all of them back and shows a success toast.
 * FunSDK results are ignored.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import common.PreferenceHelper;
import ui.selectlist.SelectListAdapter;

public class PantiltSettingActivity extends BaseActivity {
    public ListSelectItem speedItem;
    public ListSelectItem leftItem;
    public ListSelectItem upItem;
    public XTitleBar titleBar;

    // 速度设置
    public ExtraSpinner speedSpinner;
    public String[] speedLabels;
    public Integer[] speedValues;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PantiltSettingActivity.class));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_pantilt);
        speedItem = findViewById(R.id.lsi_speed_turn_round);
        leftItem = findViewById(R.id.set_ptz_left);
        upItem = findViewById(R.id.set_ptz_up);
        titleBar = findViewById(R.id.xtb_title);

        initSpeedSpinner();

        speedItem.setOnClickListener(this);
        leftItem.setOnClickListener(this);
        upItem.setOnClickListener(this);

        titleBar.setLeftClick(() -> onBackClick());
        titleBar.setRightTvClick(() -> onRightTitleClick());

        // Each switch is read from the preference for this device, and a missing key gives false,
        // so the switch shows 0.
        leftItem.setSwitchState(PreferenceHelper.getInstance(getBaseContext())
                .getBoolean("no_use_ptz_is_control_left" + getDevId(), false) ? 1 : 0);
        upItem.setSwitchState(PreferenceHelper.getInstance(getBaseContext())
                .getBoolean("no_use_ptz_is_control_up" + getDevId(), false) ? 1 : 0);
    }

    public void initSpeedSpinner() {
        speedItem.setVisibility(View.VISIBLE);

        speedLabels = new String[] {
                FunSDK.TS("slow_speed"), FunSDK.TS("medium_speed"),
                FunSDK.TS("high_speed")
        };

        // The values equal their indices, so a stored value can be used both to select the spinner
        // entry and to index speedLabels.
        speedValues = new Integer[] { 0, 1, 2};

        // 获取下拉列表框
        speedSpinner = speedItem.getExtraSpinner();
        // 初始化下来列表框
        speedSpinner.initDataAt(speedLabels, speedValues,
                R.layout.xm_ui_item_extraspinner_cz);
        speedSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String value, Object obj) {
                speedItem.setRightText(value);
                saveSettings();
            }
        });

        // A missing preference defaults to 1, the middle level. A stored value of 3 or more falls
        // back to 0; for example, 3 becomes 0 and shows the slow label.
        int position = PreferenceHelper.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getDevId(), 1);//默认为中档
        if (position >= speedValues.length) {
            position = 0;
        }
        speedSpinner.setValue(position);

        speedItem.setRightText(speedLabels[position]);
    }

    @Override
    public void onPageEvent(int viewId) {
        switch (viewId) {
            case R.id.lsi_speed_turn_round:
                speedItem.refreshCollapseState();
                break;
            
            case R.id.set_ptz_left:
                // The switch is flipped first because saveSettings reads the new state.
                leftItem.setSwitchState(leftItem.getSwitchState() == 0 ? 1 : 0);

                saveSettings();
                break;

            case R.id.set_ptz_up:
                upItem.setSwitchState(upItem.getSwitchState() == 0 ? 1 : 0);
                saveSettings();
                break;
        }
    }

    public static void onRightTitleClick() {
    }

    private void onBackClick() {
        // The first back press only collapses an open speed selector; the next one finishes the
        // screen.
        if (speedItem.isLeftImageVisible()) {
            speedItem.setCollapsed(true);
            return;
        }
        finish();
    }

    public final void saveSettings() {
        if (speedItem.getVisibility() == View.VISIBLE) {
            // The selected spinner value is stored and read back in initSpeedSpinner under the
            // same key.
            PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed" + getDevId(), (Integer) speedSpinner.getSelectedValue());// 本地保存速度值
        }

        // Both direction switches are saved together, but only when the left row is visible; the
        // up row's own visibility is not checked.
        if (leftItem.getVisibility() == View.VISIBLE) {
            //保存横向控制开关
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("no_use_ptz_is_control_left" + getDevId(), leftItem.getSwitchState() == 1);
            //保存纵向控制开关
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("no_use_ptz_is_control_up" + getDevId(), upItem.getSwitchState() == 1);
        }

        // The toast is shown on every call, whatever was written.
        Toast.makeText(PantiltSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
